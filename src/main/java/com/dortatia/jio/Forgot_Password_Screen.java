/*
 * Collects an email address, checks it locally and posts it to the server's forgot-password
 * endpoint through WS_Called. The JSON reply comes back through getResultBack, which this activity
 * implements as its own callback, and the request tag is compared with the reply's flag to route
 * it. A successful reply and the back key both open the login activity and finish this one.
 */
package com.dortatia.jio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dortatia.jio.utility.ActivityCallbackInterface;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.UniversalCode;
import com.dortatia.jio.utility.WS_Called;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgot_Password_Screen extends AppCompatActivity implements ActivityCallbackInterface {

    private Context context;
    private ActivityCallbackInterface activityCallback;

    // Universal Code
    private UniversalCode universalCode;

    // W.S. Called
    private final int getForgotPassword = 1;

    // Edit Texts
    private EditText etEmail;

    // Buttons
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_screen);

        context = this;
        universalCode = new UniversalCode(context);

        // The activity registers itself so WS_Called can deliver the server reply to
        // getResultBack.
        activityCallback = this;

        etEmail = findViewById(R.id.etEmail);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked first so an empty field gets its own message instead of the
                // invalid-format one; a request is sent only when both checks pass.
                if (universalCode.isEtEmpty(etEmail)) {
                    universalCode.single_button_dialog(context, "Please enter an Email-Id!", "OK");
                } else if (!universalCode.isEmailValid(etEmail)) {
                    universalCode.single_button_dialog(context, "Please enter valid Email-Id!", "OK");
                } else {
                    getForgotPasswordWSCalled();
                }
            }
        });
    }

    /**
     * Call W.S. with params and get result
     */
    public void getForgotPasswordWSCalled() {
        String serverUrl = App_Constants.WS_URL + "ser_login_registration/get_forgot_password";

        // put some params in Map to be posted on server
        Map<String, String> param = new HashMap<String, String>();
        param.put("frm_mode", "get_forgot_password");
        // Trimmed so spaces typed around the address are not sent to the server.
        param.put("trans_email", etEmail.getText().toString().trim());

        // Call web-service with required parameters
        new WS_Called(context, serverUrl, param, getForgotPassword).callWS(activityCallback);
    }

    /**
     * Get W.S. callback results
     * @param jsonObject
     * @param flag
     */
    @Override
    public void getResultBack(JSONObject jsonObject, int flag) throws JSONException {
        // Replies tagged with any other flag are ignored, since this screen issues only one
        // request type.
        if (flag == getForgotPassword) {
            // The server reports the outcome in the error field: the literal "success" means the
            // mail went out, and any other value is shown to the user as the dialog text. A
            // missing field makes getString throw JSONException to the caller.
            if (jsonObject.getString("error").equals("success")) {
                universalCode.showToast(context, "Please check your email to reset password!");
                // Reuses onBackPressed so success returns to login the same way the back key does.
                onBackPressed();
            } else {
                universalCode.single_button_dialog(context, jsonObject.getString("error"), "OK");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never returns to a previous activity; it starts a new login activity and finishes
        // this one.
        startActivity(new Intent(context, Login_Screen.class));
        finish();
    }
}
