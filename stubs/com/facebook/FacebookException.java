/*
 * Stand-in for the Facebook SDK's FacebookException (facebook-core, a sign-in service that cannot
 * work here): an error of the SDK.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
