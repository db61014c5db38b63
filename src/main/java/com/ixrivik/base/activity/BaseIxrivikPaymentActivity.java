package com.ixrivik.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.application.App;
import app.helpers.ActivityNavigator;
import app.helpers.AppUtils;
import app.res.StringRes;

import com.crashlytics.android.Crashlytics;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.PreferencesManager;

import lib.base.payment.PaymentBaseActivity;
import lib.base.payment.PaymentListener;

/**
 * Activity de pago
 *
 */
public class BaseIxrivikPaymentActivity extends PaymentBaseActivity implements PaymentListener{

    //Codigo para abrir la activity de login
    public static int LOGIN_REQUEST_CODE = 100;


    @Override
    public void onPaymentResult(int result) {
        // 1 is handled as a confirmed payment that turns ads off and opens Home. 2 only shows the
        // pending notice. Any other value just closes.
        if(result == 1) {
            ((IxrivikApp)getApplication()).setShowAds(false);
            Toast.makeText(this, getString(StringRes.validatedPayment), Toast.LENGTH_LONG).show();

            //Cierra la activity
            finish();

            //Abre el activity de inicio
            ActivityNavigator.openActivityByName(getApplicationContext(), ".Home");
        }else if(result == 2){
            Toast.makeText(this, getString(StringRes.validatePendingPayment), Toast.LENGTH_LONG).show();
            finish();
        }else{
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass only.
        if(requestCode == LOGIN_REQUEST_CODE){
            if(resultCode == RESULT_OK){
                PreferencesManager preferencesManager = new PreferencesManager(this);
                // The user may already be premium after logging in, in which case no payment is
                // launched.
                if(!preferencesManager.isPremium()){
                    //Lanza el pago
                    launchPayment();
                }else{
                    //Cierra la activity, el usuario es premium
                    finish();
                }
            }else{
                //EL usuario cancelo el login
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Obtiene el ID de la aplicacion
        int idAppId = getResources().getIdentifier("appID", "integer", getPackageName());
        int appId = getResources().getInteger(idAppId);

        //Inicializa los parametros de AdMob
        //El token de Facebook, IDs de UnitID AdMob, IDs de paquetes de AdMob, IDs de AdMob Icons
        if(((IxrivikApp) getApplication()).getToken() == null) {
            App app = (IxrivikApp) getApplication();
            if(appId != 4) {
                app.setUserData(
                        getString(getResources().getIdentifier("admobBannerNative", "string", getPackageName())),
                        getString(getResources().getIdentifier("admobAppId", "string", getPackageName())),
                        AppUtils.getAdIcons(this, appId),
                        AppUtils.getAdPackages(this, appId),
                        getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            }else{
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            }
        }

        super.onCreate(savedInstanceState);

        PreferencesManager preferencesManager = new PreferencesManager(this);

        //Obtiene el ID del producto de los resources
        int idProductSKUConsumable = getResources().getIdentifier("productSkuPublicity", "string", getPackageName());
        // The SKU, public key and listener must be set before launchPayment runs, either below or
        // after login returns.
        setProductSku(getString(idProductSKUConsumable));

        //ID de la clave publica
        int idPublicConsumable = getResources().getIdentifier("publicKey", "string", getPackageName());
        setPublicKey(getString(idPublicConsumable));

        setPaymentListener(this);

        //En caso de ser la version se Firebase, debe inicializarse
        if(appId == 1){
            // For appId 1 this is set before any launchPayment call in this method.
            setFirebaseOptions(AppUtils.createFirebaseOptions());
        }

        //Si el usuario ya esta autenticado, solo lanza el pago
        if(preferencesManager.isAuthenticated() && !preferencesManager.getFirebaseUserId().isEmpty()){
            launchPayment();
        }else{
            try {
                //Lanza la activity de Login
                Class instance = Class.forName("com.ixrivik.base.activity.NewBaseLoginActivity");
                Intent intent = new Intent(this, instance);

                //Inicia el activity de forma que se comunique con el
                //fin del mismo
                startActivityForResult(intent, LOGIN_REQUEST_CODE);

            } catch (ClassNotFoundException e) {
                //Registra el error en Crashlytics
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

    }
}
