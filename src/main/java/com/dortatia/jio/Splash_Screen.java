/*
 * Entry screen that prepares session data and takes the user through runtime permissions before
 * choosing where to go. onCreate caches a OneSignal user id once, rewrites the six-item menu list
 * as JSON into SessionData and wires the sign-in and sign-up buttons. Each onResume starts a chain
 * of camera, then storage, then fine location; each step either asks for its permission or moves
 * on. The last step calls load_time only when GPSTracker reports that a location can be obtained.
 * When it cannot, a dialog that cannot be cancelled sends the user to the location settings, and
 * coming back resumes the activity and restarts the chain.
 */
package com.dortatia.jio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.dortatia.jio.lists.AppMenus;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.GPSTracker;
import com.dortatia.jio.utility.SessionData;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressWarnings({"FieldCanBeLocal"})
public class Splash_Screen extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    // btnSignIn is bound to the view with id btnSubmit. load_time makes both buttons visible when
    // no session exists.
    private Button btnSignIn, btnSignUp;
    private SessionData sessionData;
    private static final String TAG = "Splash Screen";
    // Each step of the permission chain has its own request code. onPermissionsGranted and the
    // @AfterPermissionGranted annotations use these codes to pick the next step.
    private static final int RC_CAMERA_PERM = 101;
    private static final int RC_STORAGE_PERM = 102;
    private static final int RC_ACCESS_LOCATION = 103;
    private GPSTracker gpsTracker;
    private ArrayList<AppMenus> appMenus;

    // Stops onResume from showing the GPS alert again while one is up. It is set when the alert is
    // built and cleared only by the Settings button, which is the alert's only way out because the
    // alert cannot be cancelled.
    private boolean isGPSDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        btnSignIn = findViewById(R.id.btnSubmit);
        btnSignUp = findViewById(R.id.btnSignUp);

        gpsTracker = new GPSTracker(Splash_Screen.this);

        sessionData = new SessionData(Splash_Screen.this);

        // The OneSignal id is fetched only while no token is stored. An empty userId is not saved,
        // so the next launch asks again.
        if (sessionData.getObjectAsString(App_Constants.USER_DEVICE_TOKEN).equals(SessionData.EMPTY_STRING)) {
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.e("loading", "oneSignalToken");
                    if (!userId.equals("")) {
                        sessionData.setObjectAsString(App_Constants.USER_DEVICE_TOKEN, userId);

                        Log.e("debug", "User: " + userId);
                        Log.e("debug", "Registration Token: " + registrationId);
                    }
                }
            });
        } else {
            Log.e("debug", "User: " + sessionData.getObjectAsString(App_Constants.USER_DEVICE_TOKEN));
        }

        // Rebuilt and written on every onCreate, which overwrites whatever APP_MENUS held before.
        // Each entry repeats its id as the third argument.
        appMenus = new ArrayList<>();
        appMenus.add(new AppMenus("1", "My Profile", "1"));
        appMenus.add(new AppMenus("2", "Near By", "2"));
        appMenus.add(new AppMenus("3", "Requests", "3"));
        appMenus.add(new AppMenus("4", "About", "4"));
        appMenus.add(new AppMenus("5", "Contact", "5"));
        appMenus.add(new AppMenus("6", "Logout", "6"));

        sessionData.setObjectAsString(App_Constants.APP_MENUS, new Gson().toJson(appMenus));

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash_Screen.this, Login_Screen.class));
                // finish() takes the splash off the back stack, so leaving the next screen does
                // not return here.
                finish();
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash_Screen.this, Sign_Up_Screen.class));
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new tracker is built on each resume. Coming back from the location settings screen
        // therefore checks location with a tracker made after that visit, not the one from
        // onCreate.
        gpsTracker = new GPSTracker(this);
        Log.e("On Resume Called", "OK");
        // The camera step leads on to storage and location, so the chain starts there alone;
        // starting each step here as well scheduled load_time, and so Home_Screen, three times.
        CameraPermission();
        // With location off, AccessFineLocationPermission skips load_time. The chain stalls until
        // location is enabled and the next onResume runs it again.
        if (!gpsTracker.canGetLocation() && !isGPSDialogShown) {
            showSettingsAlert();
        }
    }

    public void showSettingsAlert() {
        isGPSDialogShown = true;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Splash_Screen.this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isGPSDialogShown = false;
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("On Pause Called", "OK");
    }

    // The annotation marks this method for EasyPermissions to run again once RC_CAMERA_PERM is
    // granted. When the permission is already held, it goes straight to the storage step.
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void CameraPermission() {
        if (hasCameraPermission()) {
            InterStoragePermission();
        } else {
            EasyPermissions.requestPermissions(this, "Please enable camera permission so you will ge an app access", RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @AfterPermissionGranted(RC_STORAGE_PERM)
    public void InterStoragePermission() {
        if (hasStoragePermission()) {
            AccessFineLocationPermission();
        } else {
            EasyPermissions.requestPermissions(this, "Please enable Storage permission so you will ge an app access", RC_STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    // load_time is reached here only when the permission is held and GPSTracker reports that a
    // location can be obtained. If the permission is granted but location is off, nothing is
    // scheduled.
    @AfterPermissionGranted(RC_ACCESS_LOCATION)
    public void AccessFineLocationPermission() {
        if (hasAccessFineLocationPermission()) {
            if (gpsTracker.canGetLocation()) {
                load_time();
            }
        } else {
            EasyPermissions.requestPermissions(this, "Please enable Storage permission so you will ge an app access", RC_ACCESS_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean hasAccessFineLocationPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // Decides after a 3000 ms delay. An empty Trans_Id shows the sign-in and sign-up buttons; any
    // other value opens Home_Screen on Near By.
    public void load_time() {
        // The Handler is created on the calling thread, which is the main thread in these
        // lifecycle and permission callbacks, so the runnable changes the buttons on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once the timer is over: show sign in/up or go straight to the home screen
                if (sessionData.getObjectAsString(App_Constants.Trans_Id).equals(SessionData.EMPTY_STRING)) {
                    btnSignIn.setVisibility(View.VISIBLE);
                    btnSignUp.setVisibility(View.VISIBLE);
                } else {
                    // NAV_POS is the key that NavigationDrawerAdapter compares against row
                    // positions, so writing it before starting Home_Screen sets which drawer row
                    // is highlighted.
                    sessionData.setObjectAsInt(App_Constants.NAV_POS, Home_Screen.NAV_NEAR_BY);

                    startActivity(new Intent(Splash_Screen.this, Home_Screen.class));
                    finish();
                }
            }
        }, 3000);
    }

    // Routes a grant to the next step by its request code. A location grant calls load_time
    // directly, without the canGetLocation check that AccessFineLocationPermission makes.
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e("Request Code", requestCode + "");
        if (requestCode == RC_ACCESS_LOCATION) {
            load_time();
        } else if (requestCode == RC_STORAGE_PERM) {
            AccessFineLocationPermission();
        } else if (requestCode == RC_CAMERA_PERM) {
            InterStoragePermission();
        }
    }

    // A denial ends the chain for now, and the next onResume starts it again at the camera step.
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only shows a toast here. The permission chain restarts in onResume, which follows the
        // return from another activity.
        super.onActivityResult(requestCode, resultCode, data);

        // User returned from the app settings screen
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            Toast.makeText(this, R.string.returned_from_app_settings_to_activity, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // Both rationale callbacks only log; the flow continues through the permission callbacks.
        Log.e(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.e(TAG, "onRationaleAccepted:" + requestCode);
    }


}
