/*
 * Walks requests end to end. A customer fills Put_Request_Screen through its pickers and choosers,
 * submits, and finds the request in its list with matching details. The form's local checks are
 * tried with typed values. A driver views, calls, accepts and rejects seeded requests, after which
 * the customer sees who accepted. Each screen is built from the intent the previous activity
 * started, and each screen that loads from the server is followed by waiting for replies.
 */
package com.dortatia.jio;

import static com.dortatia.jio.TestSupport.choose;
import static com.dortatia.jio.TestSupport.text;
import static com.dortatia.jio.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /** Opens a bottom-bar tab and waits for its list. */
    private ListView tab(Home_Screen home, int tabId) throws Exception {
        home.findViewById(tabId).performClick();
        TestSupport.waitForReplies();
        // The list is looked up inside whatever fragment now fills container_body, so this must
        // follow the wait that lets the tab switch and load finish.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.lvRequests);
    }

    /** The list's rows that show the text. */
    private List<View> rows(ListView list, String shown) {
        List<View> rows = new ArrayList<>();
        // A null adapter, as before the list has loaded, yields no rows instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Rows are created fresh from the adapter with no recycled view, so this works even if
            // the list itself has not been laid out.
            View row = list.getAdapter().getView(i, null, list);
            // A row matches when its date, location or description contains the text; the break
            // stops after the first matching field, so each row is added at most once.
            for (int id : new int[]{R.id.reqDate, R.id.tvLocation, R.id.tvDescription}) {
                if (((TextView) row.findViewById(id)).getText().toString().contains(shown)) {
                    rows.add(row);
                    break;
                }
            }
        }
        return rows;
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // start can be opened only once.
        T next = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
        TestSupport.waitForReplies();
        return next;
    }

    private void pickDate(Activity screen, int fieldId, Calendar date) {
        screen.findViewById(fieldId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes through unchanged.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work queued by the confirm click run, so the field holds the date before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String loginId(String mobile, String type) throws Exception {
        // Signs in through the API directly to learn the trans_id the backend assigned, so
        // requests can be seeded for that customer. Registrations that use this helper must use
        // the password "pw".
        return new JSONObject(TestSupport.post("get_login", "trans_type", type, "trans_mobile", mobile, "trans_password", "pw")).getString("trans_id");
    }

    @Test
    public void customerPutsARequestAndSeesItsDetails() throws Exception {
        Home_Screen home = TestSupport.signedInHome("1", "secret");
        tab(home, R.id.relayRequests);
        home.findViewById(R.id.putRequest).performClick();
        Put_Request_Screen put = open(home, Put_Request_Screen.class);

        type(put, R.id.etDescription, "Move a sofa");
        Calendar from = Calendar.getInstance();
        // The from date is two days ahead and the to date five, so both lie in the future and in
        // the order the form requires.
        from.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(put, R.id.etFromDate, from);
        from.add(Calendar.DAY_OF_MONTH, 3);
        pickDate(put, R.id.etToDate, from);
        put.findViewById(R.id.etTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's 9 and 5 are shown zero-padded as "09:05".
        assertEquals("09:05", text(put, R.id.etTime));
        type(put, R.id.etSourceAddress, "Kothrud, Pune");
        type(put, R.id.etDestinationAddress, "Andheri, Mumbai");
        type(put, R.id.etApproximateBudget, "5000");
        choose(put, R.id.etVehicleType, "Tempo");
        choose(put, R.id.etVehicleSize, "Medium");
        choose(put, R.id.etMaterialType, "Furniture");
        choose(put, R.id.etPackingType, "Boxes");
        Sign_Up_ScreenTest.pickMapLocation(put);
        put.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitForReplies();
        assertEquals("Request sent successfully", ShadowToast.getTextOfLatestToast());

        // A successful submit starts Home_Screen, which is rebuilt here from that intent.
        home = open(put, Home_Screen.class);
        rows(tab(home, R.id.relayRequests), "Move a sofa").get(0).performClick();
        Request_Details_Screen details = open(home, Request_Details_Screen.class);
        assertEquals("Kothrud, Pune", text(details, R.id.tvSourceAddress));
        assertEquals("Rs. 5000", text(details, R.id.tvApproximateBudget));
        assertEquals("Furniture", text(details, R.id.tvMaterialType));
        // The details screen shows the budget with a "Rs. " prefix and puts the time on its own
        // line after the dates.
        assertTrue(text(details, R.id.tvDateTime).endsWith("\n09:05"));
    }

    @Test
    public void putRequestRefusesAnEmptyFieldAndToDateBeforeFromDate() throws Exception {
        TestSupport.useBackend();
        Put_Request_Screen put = Robolectric.buildActivity(Put_Request_Screen.class).setup().get();
        TestSupport.waitForReplies();
        // Every field except the two dates gets a value, and only the from date is typed. The
        // first submit therefore fails the mandatory check on the empty to date.
        int[] fields = {R.id.etDescription, R.id.etTime, R.id.etSourceAddress, R.id.etDestinationAddress, R.id.etApproximateBudget,
                R.id.etVehicleType, R.id.etVehicleSize, R.id.etMaterialType, R.id.etPackingType, R.id.etMapLocation};
        for (int field : fields) {
            type(put, field, "x");
        }
        type(put, R.id.etFromDate, "20-Jan-2031");
        put.findViewById(R.id.btnSubmit).performClick();
        assertEquals("All fields are mandatory!", TestSupport.dialogMessage());

        // With both dates set, 19-Jan-2031 falls before 20-Jan-2031, so the order check fires
        // instead.
        type(put, R.id.etToDate, "19-Jan-2031");
        put.findViewById(R.id.btnSubmit).performClick();
        assertEquals("From Date Must be less than To Date!", TestSupport.dialogMessage());
    }

    @Test
    public void driverAcceptsOrRejectsAndTheCustomerSeesWhoAccepted() throws Exception {
        String customerMobile = TestSupport.uniqueMobile(), customer = "Shop " + customerMobile;
        TestSupport.register("1", customerMobile, "", "pw", "trans_name", customer);
        String customerId = loginId(customerMobile, "1");
        // Two requests are seeded with vehicle type 3, matching the driver signed in below, so
        // both should reach that driver's notifications tab.
        for (String description : new String[]{"Carry steel", "Carry glass"}) {
            TestSupport.post("send_request", "trans_id", customerId, "req_desc", description, "vehicle_type", "3",
                    "material_type", "1", "packing_type", "2", "req_from_date", "2031-01-20", "req_to_date", "2031-01-22");
        }
        String driver = "Driver " + TestSupport.uniqueMobile();

        Home_Screen home = TestSupport.signedInHome("0", "secret", "trans_name", driver, "vehicle_type", "3");
        assertEquals(2, rows(tab(home, R.id.relayNotifications), customer).size());
        rows(tab(home, R.id.relayRequests), customer).get(0).performClick();
        Request_Details_Driver_Screen details = open(home, Request_Details_Driver_Screen.class);
        String description = text(details, R.id.tvDescription);
        details.findViewById(R.id.ivCall).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + customerMobile, dial.getDataString());
        SessionData session = new SessionData(details);
        String driverId = session.getObjectAsString(App_Constants.Trans_Id);
        // Setting the stored Trans_Id to "0" makes the accept go out under an id the backend
        // answers with "fail". The real id is put back before accepting again.
        session.setObjectAsString(App_Constants.Trans_Id, "0");
        details.findViewById(R.id.btnAccept).performClick();
        TestSupport.waitForReplies();
        assertEquals("fail", TestSupport.dialogMessage());
        session.setObjectAsString(App_Constants.Trans_Id, driverId);
        details.findViewById(R.id.btnAccept).performClick();
        TestSupport.waitForReplies();
        assertEquals("Request has been accepted successfully!", ShadowToast.getTextOfLatestToast());

        home = open(details, Home_Screen.class);
        // Each of the customer's rows is opened in turn. Only a details screen whose accept and
        // reject bar is visible gets rejected, and the accepted request shows that bar hidden, as
        // checked below.
        for (View row : rows(tab(home, R.id.relayRequests), customer)) {
            row.performClick();
            // open reads the intent this row click started, so each click must be followed by
            // opening its details before the next one.
            details = open(home, Request_Details_Driver_Screen.class);
            if (details.findViewById(R.id.relayBottom).getVisibility() == View.VISIBLE) {
                details.findViewById(R.id.btnReject).performClick();
                TestSupport.waitForReplies();
                assertEquals("Request has been rejected successfully!", ShadowToast.getTextOfLatestToast());
            }
        }
        home = open(details, Home_Screen.class);
        // After the reject, none of this customer's requests remain in notifications, and only the
        // accepted one is still listed.
        assertEquals(0, rows(tab(home, R.id.relayNotifications), customer).size());
        List<View> left = rows(tab(home, R.id.relayRequests), customer);
        assertEquals(1, left.size());
        left.get(0).performClick();
        details = open(home, Request_Details_Driver_Screen.class);
        assertEquals(description, text(details, R.id.tvDescription));
        assertEquals(View.GONE, details.findViewById(R.id.relayBottom).getVisibility());

        // Signs in again as the customer, with the password used at registration, to check the
        // other side of the accept.
        home = TestSupport.signedInHomeAs("1", customerMobile, "pw");
        assertEquals(1, rows(tab(home, R.id.relayNotifications), driver).size());
        rows(tab(home, R.id.relayRequests), description).get(0).performClick();
        Request_Details_Screen request = open(home, Request_Details_Screen.class);
        request.findViewById(R.id.btnSubmit).performClick();
        // The details screen's submit starts the accepted-requests list, which should hold exactly
        // one row naming this driver.
        My_Accepted_Requests_Screen accepted = open(request, My_Accepted_Requests_Screen.class);
        assertEquals(1, rows(accepted.findViewById(R.id.lvRequests), driver).size());
    }
}
