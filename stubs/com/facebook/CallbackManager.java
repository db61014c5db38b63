/*
 * Stand-in for the Facebook SDK's CallbackManager (facebook-core, a sign-in service that cannot
 * work here): routes activity results to login callbacks. The stand-in's LoginButton answers its
 * callback at once, so no result is ever waiting here.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
