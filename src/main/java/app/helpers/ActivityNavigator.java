/*
 * Starts activities by class name, built by appending a suffix to the application's package name.
 * navigateToActivity uses the activity held in the static activity field and shows a shared
 * progress dialog while it starts the next screen; openActivityByName works from any Context and
 * starts the screen in a fresh task. The dialog is one static instance, created lazily by
 * showProgress and dropped by dismissProgress.
 */
package app.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityNavigator {

    public static final String TAG = "ActivityNavigator";

    public static AppCompatActivity activity;
    private static ProgressDialog progressDialog;

    public static void navigateToActivity(String clazz) {
        if (activity!=null) {
            try {

                showProgress(activity);

                // clazz is appended as is, so it must carry its leading dot: package "app.demo"
                // with ".MainActivity" loads "app.demo.MainActivity".
                Class c = Class.forName(activity.getApplicationContext().getPackageName() + clazz);
                Intent intent = new Intent(activity.getApplicationContext(), c);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                activity.startActivity(intent);
                dismissProgress();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                dismissProgress();
            }
        }
    }

    public static void openActivityByName(Context context, String clazz) {
        if (context!=null) {
            try {

                Class c = Class.forName(context.getApplicationContext().getPackageName() + clazz);
                Intent intent = new Intent(context.getApplicationContext(), c);
                // NEW_TASK allows starting from a non-activity context, and with CLEAR_TASK any
                // existing task is cleared first.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showProgress(AppCompatActivity activity) {

        if(progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            // The message string is looked up by its resource name at run time.
            progressDialog.setMessage(activity.getResources().getString(activity.getResources().getIdentifier("checkinServer", "string", activity.getPackageName())));
            progressDialog.setIndeterminate(true);
        }
        try {
            if (progressDialog != null ) {
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: "+e.getMessage());
        }
    }
    public static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
        // Cleared, shown or not, so the next showProgress builds a dialog for the current activity.
        progressDialog = null;
    }

}
