/*
 * Asks the user, through a checkbox, to grant a fixed set of runtime permissions, saves the answer
 * as the string "true" or "false" in private shared preferences, and then moves on to
 * RegisterAccountActivity. When the box is ticked, setPermissions either shows the system prompt,
 * whose answer arrives in onRequestPermissionsResult, or, if everything is already granted,
 * schedules the move after 10 seconds on myHandler. Unticking the box or destroying the activity
 * removes a pending delayed move. BACK does nothing, so this screen is left only through
 * registration.
 */
package za.co.calvalin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PermissionsActivity extends AppCompatActivity {

    private ProgressBar myProgressBar;
    private TextView myLoadingText;
    private int myProgressStatus = 0;
    /**
     * Handler tied to the thread that creates the activity; it holds the delayed move posted by
     * delayHandler, and removeCallbacksAndMessages(null) clears it.
     */
    private Handler myHandler = new Handler();

 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
    }


    //--------------- Permission checks Section ------------
    public void infoPermissionsCheckbox (View checkBoxPermissions) {

        // The view passed in is cast to CheckBox, so this handler must only be wired to a
        // checkbox.
        boolean permissionsChecked = ((CheckBox) checkBoxPermissions).isChecked();
        System.out.println("=====> permissionsChecked=" + permissionsChecked + " <======");
        if (permissionsChecked) {
            setPermissions();
            saveToLocalStore("true");
        }
        else {
            // Cancels a 10 second move still pending from an earlier tick, so unticking before it
            // fires keeps the user here.
            myHandler.removeCallbacksAndMessages(null);
            saveToLocalStore("false");
        }
    }

    public void saveToLocalStore(String permissionsChecked) {
        // The answer is stored as a string, not a boolean; commit writes synchronously before
        // returning.
        SharedPreferences sharedPref = getSharedPreferences("com.qelio.calvalin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("com.qelio.calvalin.permissionsRequested", permissionsChecked);
        editor.commit();
    }


    public void setPermissions() {
        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS
        };

        // Request code 1 is not checked in onRequestPermissionsResult, which moves on for any
        // code.
        if(!hasPermissions(this, permissions)){
            ActivityCompat.requestPermissions(this, permissions,1);
        } else {
            // With everything already granted no prompt appears, so the move to registration is
            // scheduled here instead.
            delayHandler();
        }
    }

    // Continue to registration once the user has answered the permission prompt
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not inspected; registration opens whatever the user chose.
        continueRegisterActivity();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the loop is skipped and true is
        // returned; a null context or array also yields true. Example: on API 26 with
        // READ_CONTACTS denied, the loop returns false at that entry.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void delayHandler() {
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Continue to registration after 10s
                System.out.println("----------- Im in Handler ----------");
                continueRegisterActivity();
            }
        }, 10000);
    }


    public void continueRegisterActivity() {
        Intent continueIntent = new Intent(this, RegisterAccountActivity.class);
        // This activity is not finished, so it stays on the back stack beneath registration.
        startActivity(continueIntent);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed start so it cannot open registration after this activity is
        // gone.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // The BACK button is disabled on this screen
    @Override
    public void onBackPressed() {
    }

}
