/*
 * Sets up the base splash screen with Home as the activity to open, the splash layout and a
 * product SKU, all before super.onCreate runs.
 */
package com.ixrivik.rutasmetrodf;

import android.os.Bundle;

import com.ixrivik.base.activity.SplashActivity;

public class SplashScreen extends SplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTargetClass(Home.class);
        setLayoutRes(R.layout.splash);
        setProductSku(getResources().getString(R.string.productSkuPublicity));
        setProductPrice(getString(R.string.publicKey));
        super.onCreate(savedInstanceState);
    }
}
