/*
 * Exercises the signed-in home screen: which fragment fills container_body and which title shows
 * after taps on the bottom bar, the drawer and Back, plus how the near-by map reacts to location
 * fixes. Helpers idle the main looper before reading the shown fragment, because fragment
 * transactions and queued work run there. The near-by tests register users at fixed coordinates,
 * feed a fix close to one of them and read the map's marker text. They then check that location
 * update listeners are gone once the fragment is paused or replaced.
 */
package com.dortatia.jio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dortatia.jio.fragments.About_Us_Fragment;
import com.dortatia.jio.fragments.Contact_Us_Fragment;
import com.dortatia.jio.fragments.Map_Fragment;
import com.dortatia.jio.fragments.Map_Near_By_Request_Fragment;
import com.dortatia.jio.fragments.ProfileFragment;
import com.dortatia.jio.fragments.Settings_Fragment;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;
import com.google.android.gms.location.LocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class Home_ScreenTest {

    private Fragment shown(Home_Screen home) {
        // Idling first runs any committed but pending fragment transaction, so the lookup does not
        // return the fragment shown before the last tap.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private String title(Home_Screen home) {
        return ((TextView) home.findViewById(R.id.tvTitle)).getText().toString();
    }

    private ShadowLocationManager locations(Home_Screen home) {
        // Robolectric's shadow of the system LocationManager, used both to inject fixes and to
        // inspect which update listeners are registered.
        return shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Taps Near By, gives its screen a first fix before the map is ready, then another once it is, and
     * returns the map's markers.
     */
    private String markersAfterFix(Home_Screen home, double latitude, double longitude) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        home.findViewById(R.id.relayNearBy).performClick();
        // Running pending transactions synchronously makes the near-by fragment current, so the
        // lookup and cast below find it rather than the previous tab.
        home.getSupportFragmentManager().executePendingTransactions();
        ((LocationListener) home.getSupportFragmentManager().findFragmentById(R.id.container_body)).onLocationChanged(fix);
        // Idling lets the fragment's handling of the first fix and its map setup finish before the
        // second fix is injected.
        shadowOf(Looper.getMainLooper()).idle();
        // This second fix goes through the shadow LocationManager, so it reaches whatever listener
        // the fragment registered once the map was ready.
        locations(home).simulateLocation(fix);
        // The map child fragment's view is cast to TextView, and its text is read as the list of
        // marker titles.
        TextView map = (TextView) shown(home).getChildFragmentManager().findFragmentById(R.id.map).getView();
        // Markers appear only after the nearby lookup replies, so this polls until the text is
        // non-empty.
        TestSupport.waitUntil(() -> map.getText().length() > 0);
        return map.getText().toString();
    }

    @Test
    public void customerSeesTheDriversNearItsFixAndStopsUpdatesWhilePaused() throws Exception {
        // Unique mobiles inside the names make the marker checks match only users this run
        // registered.
        String near = "Near Driver " + TestSupport.uniqueMobile(), far = "Far Driver " + TestSupport.uniqueMobile();
        // The arguments after the password are field name and value pairs. With the fix used below
        // (19.0800, 72.8800), the near driver is about 0.004 degrees of latitude and 0.0023 of
        // longitude away, roughly half a kilometre. The far one is about 9.5 degrees north, over a
        // thousand kilometres away.
        TestSupport.register("0", TestSupport.uniqueMobile(), "", "pw", "trans_name", near, "latitude", "19.0760", "longitude", "72.8777");
        TestSupport.register("0", TestSupport.uniqueMobile(), "", "pw", "trans_name", far, "latitude", "28.6139", "longitude", "77.2090");
        // Signing in with type "1" opens the Near By tab, which shows the type "0" users
        // registered above.
        Home_Screen home = TestSupport.signedInHome("1", "secret");
        assertEquals("Near By", title(home));

        String markers = markersAfterFix(home, 19.0800, 72.8800);
        assertTrue(shown(home) instanceof Map_Fragment);

        assertTrue(markers, markers.contains(near));
        assertFalse(markers, markers.contains(far));

        Fragment nearBy = shown(home);
        // Capping the lifecycle at STARTED pauses the fragment without removing it. The empty
        // listener list shows updates stop while paused, and raising the cap to RESUMED must
        // register them again.
        home.getSupportFragmentManager().beginTransaction().setMaxLifecycle(nearBy, Lifecycle.State.STARTED).commitNow();
        assertTrue(locations(home).getLocationUpdateListeners().isEmpty());
        home.getSupportFragmentManager().beginTransaction().setMaxLifecycle(nearBy, Lifecycle.State.RESUMED).commitNow();
        assertFalse(locations(home).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void driverSeesTheCustomersNearItsFixAndStopsUpdatesOnLeaving() throws Exception {
        String near = "Near Store " + TestSupport.uniqueMobile();
        // This registered user is type "1". The fix below (18.5300, 73.8500) is about 1.1 km north
        // and 0.7 km west of it, so it should appear on the driver's map.
        TestSupport.register("1", TestSupport.uniqueMobile(), "", "pw", "trans_name", near, "latitude", "18.5204", "longitude", "73.8567");
        Home_Screen home = TestSupport.signedInHome("0", "secret");

        String markers = markersAfterFix(home, 18.5300, 73.8500);
        assertTrue(shown(home) instanceof Map_Near_By_Request_Fragment);

        assertTrue(markers, markers.contains(near));
        // Switching to Contact replaces the map fragment, so the empty listener list afterwards
        // shows that leaving it stops location updates.
        home.findViewById(R.id.relayContact).performClick();
        assertTrue(shown(home) instanceof Contact_Us_Fragment);
        assertTrue(locations(home).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void drawerAndBottomBarOpenTheirScreens() throws Exception {
        Home_Screen home = TestSupport.signedInHome("1", "secret", "trans_name", "Meera");
        RecyclerView rows = home.findViewById(R.id.drawerList);
        // Six drawer rows: the tests rely on position 0 opening the profile, 3 opening About and 5
        // logging out.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("Meera", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());

        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(shown(home) instanceof About_Us_Fragment);
        assertEquals("About", title(home));
        // The chosen drawer position is persisted under NAV_POS, and the row at that position is
        // drawn in selectedColor.
        assertEquals(3, new SessionData(home).getObjectAsInt(App_Constants.NAV_POS));
        TextView aboutRow = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.title);
        assertEquals(home.getResources().getColor(R.color.selectedColor), aboutRow.getCurrentTextColor());

        home.findViewById(R.id.relayContact).performClick();
        assertTrue(shown(home) instanceof Contact_Us_Fragment);
        assertTrue(((TextView) shown(home).getView()).getText().toString().contains("support@helpdesk.example"));

        home.findViewById(R.id.relaySetting).performClick();
        assertTrue(shown(home) instanceof Settings_Fragment);
        assertEquals("Setting", title(home));
    }

    @Test
    public void backGoesToProfileThenAsksBeforeExit() throws Exception {
        Home_Screen home = TestSupport.signedInHome("0", "secret");
        // From the driver's start tab, the first Back goes to the profile. The second shows the
        // exit prompt and leaves the activity running until it is answered.
        home.onBackPressed();
        assertTrue(shown(home) instanceof ProfileFragment);
        assertEquals("My Profile", title(home));

        home.onBackPressed();
        assertEquals(home.getString(R.string.exitAppMessage), TestSupport.dialogMessage());
        assertFalse(home.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        Home_Screen home = TestSupport.signedInHome("0", "secret");
        RecyclerView rows = home.findViewById(R.id.drawerList);
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();

        assertTrue(home.isFinishing());
        // After logout, Trans_Id reads back as an empty string, which is how the session counts as
        // cleared.
        assertEquals("", new SessionData(home).getObjectAsString(App_Constants.Trans_Id));
        assertEquals(Login_Screen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowThePolicyOrTheTerms() throws Exception {
        Home_Screen home = TestSupport.signedInHome("1", "secret");
        home.findViewById(R.id.relaySetting).performClick();
        // The terms link starts Policy_Terms_Screen through an intent. The test builds that
        // activity from the captured intent to check its title and text.
        shown(home).getView().findViewById(R.id.tvTermsCondition).performClick();

        Intent terms = shadowOf(home).getNextStartedActivity();
        Policy_Terms_Screen screen = Robolectric.buildActivity(Policy_Terms_Screen.class, terms).setup().get();
        assertEquals("Terms & Conditions", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(screen.getString(R.string.terms_conditions), ((TextView) screen.findViewById(R.id.tvText)).getText().toString());

        screen.findViewById(R.id.ivBack).performClick();
        // Back from the policy screen starts Home_Screen again.
        assertEquals(Home_Screen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
