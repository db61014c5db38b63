/*
 * Stand-in for the Facebook SDK's FacebookCallback (facebook-core, a sign-in service that cannot
 * work here): how a login ends.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
