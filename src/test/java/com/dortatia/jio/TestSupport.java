package com.dortatia.jio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatia.jio.utility.App_Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Points the app at the backend stand-in on this machine (port from -Dbackend.port) and waits for
 * its replies.
 */
public class TestSupport {

    public static final String BACKEND = "http://127.0.0.1:" + System.getProperty("backend.port", "8093") + "/sec_jio/index.php/";

    /** A loopback port where nothing listens: a request there fails as it does with no network. */
    public static final String NO_SERVER = "http://127.0.0.1:1/";

    public static void useBackend() {
        App_Constants.WS_URL = BACKEND;
    }

    /** Grants what Splash_Screen asks for: camera, storage and location. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until no progress dialog shows, that is until every web-service reply has come. */
    public static void waitForReplies() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Taps a dropdown field, then the dialog's row that shows the given text. */
    public static void choose(Activity activity, int fieldId, String rowText) {
        activity.findViewById(fieldId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lvLocations);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tvLocation)).getText().toString().equals(rowText)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    public static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** A mobile number no other test uses. */
    public static String uniqueMobile() {
        return String.valueOf(System.nanoTime() % 10000000000L);
    }

    /** Posts form fields ("name", "value", ...) to an endpoint of the stand-in and returns the reply. */
    public static String post(String endpoint, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BACKEND + "ser_login_registration/" + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a user of the given trans_type ("0" driver, "1" customer) with the given fields. */
    public static void register(String transType, String mobile, String email, String password, String... fields) throws Exception {
        String[] all = new String[fields.length + 10];
        System.arraycopy(new String[]{"frm_mode", "get_register", "trans_type", transType, "trans_mobile", mobile,
                "trans_email", email, "trans_password", password}, 0, all, 0, 10);
        System.arraycopy(fields, 0, all, 10, fields.length);
        post("get_register", all);
    }

    /**
     * Registers a user, then goes through the app's own start: Splash_Screen stores the menus,
     * Login_Screen signs in, and the Home_Screen it opens is started.
     */
    public static Home_Screen signedInHome(String transType, String password, String... fields) throws Exception {
        String mobile = uniqueMobile();
        register(transType, mobile, mobile + "@mail.example", password, fields);
        return signedInHomeAs(transType, mobile, password);
    }

    /** Signs in a registered user through Splash_Screen and Login_Screen, and starts Home_Screen. */
    public static Home_Screen signedInHomeAs(String transType, String mobile, String password) throws Exception {
        useBackend();
        grantPermissions();
        Robolectric.buildActivity(Splash_Screen.class).setup();
        Login_Screen login = Robolectric.buildActivity(Login_Screen.class).setup().get();
        login.findViewById(transType.equals("0") ? R.id.btnDriver : R.id.btnCustomer).performClick();
        ((EditText) login.findViewById(R.id.etEmail)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
        waitUntil(login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(Home_Screen.class, home).setup().get();
    }
}
