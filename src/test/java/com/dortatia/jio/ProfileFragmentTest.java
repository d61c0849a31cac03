/*
 * Signs in a driver whose stored fields are codes, opens the profile from drawer row 0 and checks
 * the form shows them as names (city 2 as Pune, vehicle 2 as Tempo, 1 as Individual). It then
 * saves an edit with a new photo and document and reads the result back through the my_profile
 * call. It also checks that another user's email is refused and that a send to an unreachable
 * server offers a retry.
 */
package com.dortatia.jio;

import static com.dortatia.jio.TestSupport.text;
import static com.dortatia.jio.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private Home_Screen openProfile() throws Exception {
        Home_Screen home = TestSupport.signedInHome("0", "secret", "trans_name", "Ravi Kumar", "trans_city", "2",
                "vehicle_type", "2", "company_indivi", "1", "trans_address", "12 Station Road", "latitude", "18.5", "longitude", "73.8");
        // Idling before the tap lets the drawer lay out its rows, so
        // findViewHolderForAdapterPosition returns a holder.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.drawerList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The profile loads from the server; waiting keeps the field checks from reading an empty
        // form.
        TestSupport.waitForReplies();
        return home;
    }

    private String myProfile(Home_Screen home) throws Exception {
        // Reads the saved profile straight from the backend as raw JSON text, independent of what
        // the screen shows.
        return TestSupport.post("my_profile", "trans_id", new SessionData(home).getObjectAsString(App_Constants.Trans_Id));
    }

    @Test
    public void showsTheStoredUserAndSavesAnEditWithNewPhotoAndDocument() throws Exception {
        Home_Screen home = openProfile();
        assertEquals("Ravi Kumar", text(home, R.id.etFullName));
        assertEquals("Pune", text(home, R.id.etCity));
        assertEquals("Tempo", text(home, R.id.etVehicleType));
        assertEquals("Individual", text(home, R.id.etIndividualDriver));
        // The location field joins the stored latitude and longitude with ", ".
        assertEquals("18.5, 73.8", text(home, R.id.etMapLocation));

        type(home, R.id.etFullName, "Ravi Sharma");
        Sign_Up_ScreenTest.pickDocument(home, R.id.etDrivingLicence, "licence-profile.pdf");
        Sign_Up_ScreenTest.pickPicture(home, 700, 900);
        home.findViewById(R.id.btnUpdate).performClick();
        TestSupport.waitForReplies();

        assertEquals("User profile update successfully.", ShadowToast.getTextOfLatestToast());
        String profile = myProfile(home);
        assertTrue(profile, profile.contains("\"trans_name\":\"Ravi Sharma\""));
        // The licence must be stored as an http URL ending in the picked file name and the photo
        // as a .png URL, showing both uploads went through with the save.
        assertTrue(profile, profile.matches(".*\"trans_dri_lice\":\"http[^\"]*licence-profile.pdf\".*"));
        assertTrue(profile, profile.matches(".*\"trans_photo\":\"http[^\"]*\\.png\".*"));
    }

    @Test
    public void refusesAnEmailAnotherUserHoldsAndOffersRetryWhenTheSendFails() throws Exception {
        String other = TestSupport.uniqueMobile();
        TestSupport.register("1", other, other + "@mail.example", "pw");
        Home_Screen home = openProfile();
        Sign_Up_ScreenTest.pickDocument(home, R.id.etDrivingLicence, "licence-other.pdf");

        type(home, R.id.etEmail, other + "@mail.example");
        home.findViewById(R.id.btnUpdate).performClick();
        TestSupport.waitForReplies();

        assertEquals("Email-Id already exists", TestSupport.dialogMessage());
        // The refused update left the stored name unchanged.
        assertTrue(myProfile(home).contains("\"trans_name\":\"Ravi Kumar\""));

        // Pointing WS_URL at NO_SERVER makes the next update fail to send. useBackend runs right
        // after the wait, so the following steps and tests reach the backend again.
        App_Constants.WS_URL = TestSupport.NO_SERVER;
        home.findViewById(R.id.btnUpdate).performClick();
        TestSupport.waitForReplies();
        TestSupport.useBackend();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).isShown());
    }
}
