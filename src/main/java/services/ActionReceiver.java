/*
 * Handles the trip notification's finish button: an intent whose "action" extra is "finish" stops
 * TravelService, and the notification drawer is then closed.
 */
package services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {


    private Context context;

    public ActionReceiver(){

    }


    public void stopTravelService()
    {
        context.stopService(new Intent(context, TravelService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Kept in the field because stopTravelService reads it; only onReceive sets it.
        this.context = context;
        String action = intent.getStringExtra("action");

        if(action.equals("finish")) {
            stopTravelService();
        }

        //close notification drawer after click button
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
