/*
 * Robolectric tests drive Sign_Up_Screen as a user would. Setup points the app at the local
 * backend, grants permissions, builds the activity and waits until no progress dialog shows. The
 * static helpers feed the screen's pickers: a PNG written to external storage for the gallery, a
 * file chosen in a real FilePickerActivity, and a tap on the map view inside MapsActivity. Each
 * test fills fields, submits, waits for the replies, and then reads the latest toast, the latest
 * alert dialog or the next started activity.
 */
package com.dortatia.jio;

import static com.dortatia.jio.TestSupport.choose;
import static com.dortatia.jio.TestSupport.text;
import static com.dortatia.jio.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;

import droidninja.filepicker.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class Sign_Up_ScreenTest {

    /**
     * A fresh activity for each test, built in openSignUp; every helper below acts on it.
     */
    private Sign_Up_Screen signUp;

    @Before
    public void openSignUp() throws Exception {
        // WS_URL is a static field that one test points at NO_SERVER, so it is set back here
        // before the activity is built and can send anything.
        TestSupport.useBackend();
        TestSupport.grantPermissions();
        signUp = Robolectric.buildActivity(Sign_Up_Screen.class).setup().get();
        // setup() runs the activity through onResume. Waiting here lets replies to its start-up
        // requests land before a test reads fields or lists.
        TestSupport.waitForReplies();
    }

    /** A picture of the given size in the device's storage, as the gallery hands it back. */
    static Intent galleryPicture(int width, int height) throws Exception {
        // The name carries the width, so pictures of different widths don't overwrite each other;
        // two picks of the same width reuse one file.
        File file = new File(Environment.getExternalStorageDirectory(), "picture" + width + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // The bitmap is blank; only its size matters to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric's MediaStore reads a picture's size from these hints.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(file), width, height);
        // Like a gallery pick, the result holds only the file Uri and no extras.
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Taps the profile picture, chooses the gallery and hands back a picture of the given size. */
    static void pickPicture(Activity activity, int width, int height) throws Exception {
        activity.findViewById(R.id.ivProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChangePhoto).performClick();
        // This takes the next recorded start-for-result. The ACTION_PICK assertion checks that it
        // is the gallery request from btnChangePhoto and not some earlier start.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // receiveResult calls the activity's onActivityResult with the request code the intent was
        // started with, as if the gallery had returned RESULT_OK.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, galleryPicture(width, height));
    }

    /** Taps a document field and picks the named file in the file picker. */
    static void pickDocument(Activity activity, int fieldId, String name) throws Exception {
        // The file must exist on external storage for the picker to list it; createNewFile leaves
        // an existing file alone, so repeated picks are fine.
        new File(Environment.getExternalStorageDirectory(), name).createNewFile();
        activity.findViewById(fieldId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built from the very intent the screen sent, so it reads the same options.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        // The file list is taken to be the first child of the picker's content view; the cast
        // throws if that layout differs.
        ListView files = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < files.getCount(); i++) {
            // Rows are matched by equals against the name. If none matches, nothing is clicked and
            // the field stays empty, which a later assertion catches.
            if (files.getItemAtPosition(i).equals(name)) {
                files.performItemClick(null, i, i);
            }
        }
        // The picker's own result code and intent, set when the click finished it, are relayed to
        // the sign-up screen.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the map from the location field, taps 100 pixels right of the centre and selects. */
    static void pickMapLocation(Activity activity) throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5);
        here.setLongitude(73.8);
        here.setTime(System.currentTimeMillis());
        // The fix at 18.5, 73.8 goes into the platform LocationManager; the
        // FusedLocationProviderApi shown here forwards platform fixes, so MapsActivity gets this
        // as its current place.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        activity.findViewById(R.id.etMapLocation).performClick();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Idling runs posted work, including getMapAsync's onMapReady, so the map has its camera
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        View map = maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The tap is 100 pixels right of centre on the centre line, so latitude stays 18.5 and
        // longitude grows by 100 * 360/(256*2^zoom). At zoom 15 that is 36000/8388608, about
        // 0.0043 degrees.
        float x = map.getWidth() / 2f + 100, y = map.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP at the same point and time. The map view acts only on UP; DOWN keeps
        // the touch sequence whole.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        maps.findViewById(R.id.btnSelect).performClick();
        // Idling runs whatever btnSelect posted before the finish check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, maps.isFinishing());
    }

    /**
     * Fills every driver field with valid values. The mobile number also makes the email and the
     * licence file name, so each call gets unique values. Driver mode is the screen's starting
     * mode, since only the customer test taps a mode button.
     */
    private void fillDriverForm(String mobile) throws Exception {
        type(signUp, R.id.etFullName, "Ravi Kumar");
        type(signUp, R.id.etEmail, mobile + "@mail.example");
        type(signUp, R.id.etMobile, mobile);
        type(signUp, R.id.etAddress, "12 Station Road");
        type(signUp, R.id.etPassword, "secret");
        type(signUp, R.id.etConfirmPassword, "secret");
        choose(signUp, R.id.etCity, "Pune");
        choose(signUp, R.id.etVehicleType, "Tempo");
        choose(signUp, R.id.etVehicleSize, "Large");
        choose(signUp, R.id.etIndividualDriver, "Individual");
        pickDocument(signUp, R.id.etDrivingLicence, "licence" + mobile + ".pdf");
        pickMapLocation(signUp);
        pickPicture(signUp, 600, 800);
        // A tap on the terms text accepts them; the checks test shows that submit refuses without
        // it.
        signUp.findViewById(R.id.tvAcceptTermsCondition).performClick();
    }

    private void submit() throws InterruptedException {
        signUp.findViewById(R.id.btnSignUp).performClick();
        // The dialog or toast read next belongs to this submit's reply, because no progress dialog
        // is left showing.
        TestSupport.waitForReplies();
    }

    @Test
    public void driverSignsUpThroughTheWholeFormAndCanSignIn() throws Exception {
        String taken = TestSupport.uniqueMobile();
        // The number is registered first as trans_type 1, so the driver form's first submit is
        // refused. This shows the duplicate check covers the mobile across both types.
        TestSupport.register("1", taken, "", "pw");
        fillDriverForm(taken);
        assertEquals("licence" + taken + ".pdf", text(signUp, R.id.etDrivingLicence));
        // Latitude is unchanged and longitude has moved by the 100-pixel offset at zoom 15 from
        // pickMapLocation; the text is the two doubles as Java prints them, joined by ", ".
        assertEquals(18.5 + ", " + (73.8 + 100 * 360 / (256 * Math.pow(2, 15))), text(signUp, R.id.etMapLocation));

        submit();
        assertEquals("Mobile no already exists", TestSupport.dialogMessage());

        String mobile = TestSupport.uniqueMobile();
        // Only the mobile changes; every other field and the picked files stay from the refused
        // attempt.
        type(signUp, R.id.etMobile, mobile);
        submit();
        assertEquals("User has been register successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(Login_Screen.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());

        // Signing in as trans_type 0 with the typed password proves the driver row was stored with
        // the typed name.
        String profile = TestSupport.post("get_login", "trans_type", "0", "trans_mobile", mobile, "trans_password", "secret");
        assertEquals(true, profile.contains("\"trans_name\":\"Ravi Kumar\""));
    }

    @Test
    public void customerSignsUpThroughTheWholeForm() throws Exception {
        String mobile = TestSupport.uniqueMobile();
        // btnCustomer switches the form and hides the driver-only block.
        signUp.findViewById(R.id.btnCustomer).performClick();
        assertEquals(View.GONE, signUp.findViewById(R.id.linearDriver).getVisibility());
        type(signUp, R.id.etFullName, "Asha Rao");
        type(signUp, R.id.etMobile, mobile);
        type(signUp, R.id.etAddress, "4 Market Lane");
        type(signUp, R.id.etCompanyName, "Rao Traders");
        type(signUp, R.id.etPassword, "secret");
        type(signUp, R.id.etConfirmPassword, "secret");
        choose(signUp, R.id.etMaterialType, "Furniture");
        choose(signUp, R.id.etPackingType, "Boxes");
        pickDocument(signUp, R.id.etIdProof, "idproof" + mobile + ".pdf");
        pickMapLocation(signUp);
        // At 800x600 the picture is wider than high, so the square check below shows the loaded
        // image does not keep that aspect.
        pickPicture(signUp, 800, 600);
        ImageView picture = signUp.findViewById(R.id.ivProfile);
        // Glide loads off the main thread, so the test polls for up to ten seconds until its
        // bitmap drawable is in place.
        TestSupport.waitUntil(() -> picture.getDrawable() != null && picture.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        Bitmap circle = ((GlideBitmapDrawable) picture.getDrawable().getCurrent()).getBitmap();
        assertEquals(circle.getWidth(), circle.getHeight());
        signUp.findViewById(R.id.tvAcceptTermsCondition).performClick();

        submit();

        assertEquals("User has been register successfully.", ShadowToast.getTextOfLatestToast());
        // Signing in through the app's own screens as trans_type 1 shows the customer account
        // works.
        Home_Screen home = TestSupport.signedInHomeAs("1", mobile, "secret");
        assertEquals("1", new SessionData(home).getObjectAsString(App_Constants.Trans_Type));
    }

    @Test
    public void checksRefuseInTheirOrderAndAFailedSendOffersRetry() throws Exception {
        type(signUp, R.id.etFullName, "Ravi Kumar");
        submit();
        assertEquals("Mobile is mandatory!", TestSupport.dialogMessage());

        type(signUp, R.id.etMobile, "9000000001");
        type(signUp, R.id.etAddress, "12 Station Road");
        // Licence and location are typed rather than picked, so these checks look only at the
        // fields' text.
        type(signUp, R.id.etDrivingLicence, "licence.pdf");
        type(signUp, R.id.etMapLocation, "18.5, 73.8");
        type(signUp, R.id.etPassword, "secret");
        type(signUp, R.id.etConfirmPassword, "other");
        submit();
        assertEquals("Password do not match!", TestSupport.dialogMessage());

        type(signUp, R.id.etConfirmPassword, "secret");
        submit();
        assertEquals("Upload Profile Pick", TestSupport.dialogMessage());

        pickPicture(signUp, 100, 100);
        // 100x100 is refused on pick, before any submit. The 533x100 picture then passes, so a
        // height of 100 does not stop a width of 533.
        assertEquals("Please select High-Resolution Image!", TestSupport.dialogMessage());
        pickPicture(signUp, 533, 100);
        submit();
        assertEquals("Please accept terms & conditions", TestSupport.dialogMessage());

        signUp.findViewById(R.id.tvAcceptTermsCondition).performClick();
        // Nothing listens on this port, so the send fails. WS_URL is set back right after submit,
        // so later tests reach the backend again.
        App_Constants.WS_URL = TestSupport.NO_SERVER;
        submit();
        TestSupport.useBackend();
        // isShown needs the button and every parent visible, so this fails if the failure dialog
        // was dismissed.
        assertEquals(true, ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).isShown());
    }

    @Test
    public void citySearchNarrowsTheList() {
        signUp.findViewById(R.id.etCity).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView cities = dialog.findViewById(R.id.lvLocations);
        // Before any filtering, the dialog lists five cities.
        assertEquals(5, cities.getAdapter().getCount());

        ((android.widget.EditText) dialog.findViewById(R.id.etSearch)).setText("PUR");

        // "PUR" matches two names regardless of case, Nagpur first. The list narrows as the text
        // changes, with no tap needed.
        assertEquals(2, cities.getAdapter().getCount());
        assertEquals("Nagpur", ((com.dortatia.jio.lists.CityLists) cities.getAdapter().getItem(0)).city_name);
    }
}
