/*
 * Hosts the main screen, where a navigation drawer fragment and a row of bottom buttons both drive
 * displayView. displayView swaps a fragment into the container, sets the toolbar title and stores
 * the chosen position in SessionData, so onCreate reopens the same view on the next start. The
 * user type read from the session ("0" versus any other value) decides which of two fragment
 * variants appears for the near-by, requests and notifications views. Drawer titles come from a
 * menu list rebuilt from JSON stored in the session and indexed by the NAV_ constants. The back
 * key returns to the profile view before it offers to exit the app.
 */
package com.dortatia.jio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.adapters.NavigationDrawerAdapter;
import com.dortatia.jio.fragments.About_Us_Fragment;
import com.dortatia.jio.fragments.Company_Notifications_Fragment;
import com.dortatia.jio.fragments.Contact_Us_Fragment;
import com.dortatia.jio.fragments.Driver_Notifications_Fragment;
import com.dortatia.jio.fragments.MainFragmentDrawer;
import com.dortatia.jio.fragments.Map_Fragment;
import com.dortatia.jio.fragments.Map_Near_By_Request_Fragment;
import com.dortatia.jio.fragments.My_Match_Requests_Fragment;
import com.dortatia.jio.fragments.ProfileFragment;
import com.dortatia.jio.fragments.Request_Company_Fragment;
import com.dortatia.jio.fragments.Settings_Fragment;
import com.dortatia.jio.lists.AppMenus;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Class Home Screen: Will hold the fragment of a particular position.
 */
public class Home_Screen extends AppCompatActivity implements MainFragmentDrawer.FragmentDrawerListener, MainFragmentDrawer.GetAdapterListener {

    // TAG of the class
    private String TAG = Home_Screen.class.getSimpleName();

    // Context
    private Context context;

    // Bottom Navigation View
    private RelativeLayout relaySetting, relayNotifications, relayNearBy, relayRequests, relayContact;

    // Navigation Drawer menu array list
    private ArrayList<AppMenus> appMenus = new ArrayList<>();

    // Type of transport
    public boolean trasportType = true;

    // Profile fragment that receives activity results
    private Fragment profileFragment;

    // Static navigation position to be selected when Activity is resumed
    public static final int NAV_PROFILE = 0;
    /**
     * Positions double as indexes into appMenus for titles, so the stored menu JSON must list its
     * entries in this order. Only positions 0 to 4 are read from it, because settings and
     * notifications use fixed titles.
     */
    public static final int NAV_NEAR_BY = 1;
    public static final int NAV_REQUESTS = 2;
    public static final int NAV_ABOUT = 3;
    public static final int NAV_CONTACT = 4;
    public static final int NAV_LOG_OUT = 5;
    public static final int NAV_SETTINGS = 6;
    public static final int NAV_NOTIFICATIONS = 7;

    // Toolbar used as action bar
    private Toolbar mToolbar;

    // To be added on App Bar of Activity
    public TextView tvTitle;

    // Navigation Drawer Fragment
    private MainFragmentDrawer drawerFragment;
    /**
     * Stays null until the drawer fragment hands it over through getAdapterObject or an item
     * selection, which is why every use checks for null.
     */
    private NavigationDrawerAdapter navigationDrawerAdapter;

    // Currently selected drawer position
    private int draPosition = 0;

    // Session Data
    private SessionData sessionData;

    /**
     * Holds this activity so the drawer fragment can call back getAdapterObject.
     */
    public MainFragmentDrawer.GetAdapterListener getAdapterListener;

    /*
     * When the Activity is started
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);

        context = this;

        sessionData = new SessionData(context);

        // Check the transport type is driver/customer from local data
        String userTranType = sessionData.getObjectAsString(App_Constants.Trans_Type);
        // A stored value of "0" sets trasportType to true. Any other value sets it to false and
        // selects the second fragment variant in displayView.
        if (userTranType.equals("0")) {
            trasportType = true;
        } else {
            trasportType = false;
        }

        getAdapterListener = this;

        // Get the last selected navigation position
        draPosition = sessionData.getObjectAsInt(App_Constants.NAV_POS);

        Log.e("Drawer Position", draPosition + "");

        // Used as title for opened activity
        tvTitle = findViewById(R.id.tvTitle);

        // App menus json string
        String menuString = sessionData.getObjectAsString(App_Constants.APP_MENUS);

        // Set app menus list
        Type objType = new TypeToken<ArrayList<AppMenus>>() {
        }.getType();

        // Gson rebuilds the menu list from the stored JSON. This must run before the first
        // displayView call, which reads titles from the list by position.
        appMenus = new Gson().fromJson(menuString, objType);

        // Set title of the action bar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar installed on the line above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Will hold menu items
        drawerFragment = (MainFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp ties the drawer to its layout and toolbar. The two listeners set next route item
        // taps to onDrawerItemSelected and hand the drawer's adapter to this activity.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        drawerFragment.setGetAdapterListener(getAdapterListener);

        // Display the last selected fragment
        displayView(draPosition);

        relaySetting = findViewById(R.id.relaySetting);
        // Each bottom button shows its view and then, once the drawer has supplied its adapter,
        // makes the drawer list redraw after the position change.
        relaySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayView(NAV_SETTINGS);
                if (navigationDrawerAdapter != null) {
                    navigationDrawerAdapter.notifyDataSetChanged();
                }
            }
        });

        relayNotifications = findViewById(R.id.relayNotifications);
        relayNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayView(NAV_NOTIFICATIONS);
                if (navigationDrawerAdapter != null) {
                    navigationDrawerAdapter.notifyDataSetChanged();
                }
            }
        });

        relayNearBy = findViewById(R.id.relayNearBy);
        relayNearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayView(NAV_NEAR_BY);
                if (navigationDrawerAdapter != null) {
                    navigationDrawerAdapter.notifyDataSetChanged();
                }
            }
        });

        relayRequests = findViewById(R.id.relayRequests);
        relayRequests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayView(NAV_REQUESTS);
                if (navigationDrawerAdapter != null) {
                    navigationDrawerAdapter.notifyDataSetChanged();
                }
            }
        });

        relayContact = findViewById(R.id.relayContact);
        relayContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayView(NAV_CONTACT);
                if (navigationDrawerAdapter != null) {
                    navigationDrawerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Handle display fragment view
     */
    public void displayView(int position) {
        // Stays null for log-out and for any position not in the switch. The transaction below is
        // then skipped, so neither the title nor the stored position changes.
        Fragment fragment = null;
        String title = getString(R.string.app_name);

        switch (position) {
            case NAV_PROFILE:
                fragment = new ProfileFragment();
                profileFragment = fragment;
                // The title is read from the menu list at the same index as the position.
                title = appMenus.get(NAV_PROFILE).app_menu_name;
                draPosition = NAV_PROFILE;
                break;

            case NAV_NEAR_BY:
                // true (stored type "0") shows the near-by request map, and false shows the other
                // map fragment.
                if (trasportType) {
                    fragment = new Map_Near_By_Request_Fragment();
                } else {
                    fragment = new Map_Fragment();
                }
                title = appMenus.get(NAV_NEAR_BY).app_menu_name;
                draPosition = NAV_NEAR_BY;
                break;

            case NAV_REQUESTS:
                if (trasportType) {
                    fragment = new My_Match_Requests_Fragment();
                } else {
                    fragment = new Request_Company_Fragment();
                }
                title = appMenus.get(NAV_REQUESTS).app_menu_name;
                draPosition = NAV_REQUESTS;
                break;

            case NAV_ABOUT:
                fragment = new About_Us_Fragment();
                title = appMenus.get(NAV_ABOUT).app_menu_name;
                draPosition = NAV_ABOUT;
                break;

            case NAV_CONTACT:
                fragment = new Contact_Us_Fragment();
                title = appMenus.get(NAV_CONTACT).app_menu_name;
                draPosition = NAV_CONTACT;
                break;

            case NAV_LOG_OUT:
                // Log-out clears the stored id, finishes this screen and opens login. No fragment
                // is set, so the stored position is not changed here.
                sessionData.setObjectAsString(App_Constants.Trans_Id, SessionData.EMPTY_STRING);
                finish();
                startActivity(new Intent(context, Login_Screen.class));
                break;

            case NAV_SETTINGS:
                fragment = new Settings_Fragment();
                draPosition = NAV_SETTINGS;
                title = "Setting";
                break;

            case NAV_NOTIFICATIONS:
                if (trasportType) {
                    fragment = new Driver_Notifications_Fragment();
                } else {
                    fragment = new Company_Notifications_Fragment();
                }
                draPosition = NAV_NOTIFICATIONS;
                title = "Notifications";
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment is in the container before adding the new one.
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            tvTitle.setText(title);
            // Storing draPosition lets onCreate reopen this view on the next start; for example,
            // tapping the requests button stores 2.
            sessionData.setObjectAsInt(App_Constants.NAV_POS, draPosition);
        }
    }

    /**
     * Handle selection of navigation items
     *
     * @param view Clicked item view
     */
    @Override
    public void onDrawerItemSelected(View view, int position, NavigationDrawerAdapter adapter, DrawerLayout drawer, View hView) {
        // The raw position is stored before displayView runs. For log-out (5) it stays stored,
        // because displayView does not overwrite it, and Login_Screen resets it to NAV_NEAR_BY
        // when it opens.
        sessionData.setObjectAsInt(App_Constants.NAV_POS, position);
        displayView(position);

        // Set navigation adapter for selected item
        this.navigationDrawerAdapter = adapter;
        adapter.notifyDataSetChanged();
    }

    /**
     * Handle clicking on back button
     */
    @Override
    public void onBackPressed() {

        // If the drawer is closed
        if (!drawerFragment.checkDrawerisOpen()) {

            // On the profile, show the exit dialog
            if (draPosition == NAV_PROFILE) {
                // From the profile view, back asks before finishing; from any other view it
                // returns to profile. While the drawer is open, this method ignores the key.
                exitAppDialog();
            } else {
                // Go to profile screen
                sessionData.setObjectAsInt(App_Constants.NAV_POS, NAV_PROFILE);
                if (navigationDrawerAdapter != null) {
                    navigationDrawerAdapter.notifyDataSetChanged();
                }
                displayView(NAV_PROFILE);
            }
        }
    }

    /**
     * Handle keypad close when the user taps anywhere on the screen
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before the event is dispatched, so the keyboard check applies only when an
        // EditText had focus as the touch began.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            // Focus is read again after dispatch, because the touch may have moved it to another
            // view.
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the view's parent coordinates: the on-screen
            // origin is subtracted and left/top are added back, so x and y compare directly with
            // getLeft and getRight. Example: a view with left 20 drawn at screen x 50 and a tap at
            // raw x 40 gives x = 40 + 20 - 50 = 10. That is below 20, so the tap is outside the
            // view.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only a finger lift outside the focused field hides the keyboard. Taps inside the
            // field, and any other action, leave it open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    public void exitAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        // The dialog is not cancelable, so it closes only through its buttons; No simply dismisses
        // it.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.exitAppMessage));
        builder.setPositiveButton(getString(R.string.yesMsg), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.noMsg), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forward activity results to the profile fragment
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        result data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Activity Result", "Called");
        Log.e("Activity requestCode", requestCode + "");
        Log.e("Activity resultCode", resultCode + "");
        // Results go only to the profile fragment last created by displayView. A result that
        // arrives before any profile view has been shown is dropped.
        if (profileFragment != null) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void getAdapterObject(NavigationDrawerAdapter adapter) {
        // Called by the drawer fragment through the listener registered in onCreate.
        this.navigationDrawerAdapter = adapter;
    }
}
