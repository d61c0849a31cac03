/*
 * Signs the user in by posting the email/mobile field, the password and a driver/customer toggle
 * to the server's login endpoint. The JSON reply comes back through getResultBack. On success, the
 * returned id, type, name and photo are written to SessionData, which Home_Screen reads to choose
 * its fragments. The entered credentials are then kept or cleared according to the remember-me
 * toggle. Opening this screen also resets the stored navigation position to the near-by view.
 */
package com.dortatia.jio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dortatia.jio.utility.ActivityCallbackInterface;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;
import com.dortatia.jio.utility.UniversalCode;
import com.dortatia.jio.utility.WS_Called;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Screen extends AppCompatActivity implements ActivityCallbackInterface {

    private Context context;
    private ActivityCallbackInterface activityCallback;

    // Universal Code
    private UniversalCode universalCode;
    private SessionData sessionData;

    // W.S. Called
    private final int getLogin = 1;

    // Edit Texts
    private EditText etEmail, etPassword;

    // Text Views
    private TextView tvRememberMe, tvSignUp, tvForgotPassword;

    // Buttons
    private Button btnSignIn, btnDriver, btnCustomer;

    // Variables
    private boolean transportType = true, isRememberMe = false;

    // Spannable String Builder
    private String spannableText = "New in transport app? Sign Up";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);

        context = this;

        activityCallback = this;

        universalCode = new UniversalCode(context);
        sessionData = new SessionData(context);
        // With this reset, the home screen opens on near-by after login, and a stored log-out
        // position is never replayed.
        sessionData.setObjectAsInt(App_Constants.NAV_POS, Home_Screen.NAV_NEAR_BY);
        Log.e("Device Token", sessionData.getObjectAsString(App_Constants.USER_DEVICE_TOKEN));

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);

        tvRememberMe = findViewById(R.id.tvRememberMe);
        tvSignUp = findViewById(R.id.tvSignUp);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password only shows a fixed message here; no request is sent.
                universalCode.single_button_dialog(context, "To know your password please contact support@helpdesk.example", "OK");
            }
        });

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(context, Sign_Up_Screen.class));
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link and removes the default underline.
                ds.setColor(ContextCompat.getColor(Login_Screen.this, R.color.colorViolet));
                ds.setUnderlineText(false);
            }
        };

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableText);
        // The span covers exactly the words Sign Up: the start is their index in the text and the
        // end adds their length, so it runs from 22 to 29. EXCLUSIVE_EXCLUSIVE stops the span from
        // growing when text is inserted at its edges.
        spannableStringBuilder.setSpan(clickableSpan, spannableText.indexOf("Sign Up"),
                 spannableText.indexOf("Sign Up") + "Sign Up".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvSignUp.setText(spannableStringBuilder);
        // LinkMovementMethod makes the ClickableSpan respond to taps; without it the text would
        // only show the colour.
        tvSignUp.setMovementMethod(LinkMovementMethod.getInstance());

        // Any stored remember-me value other than SessionData.EMPTY_STRING puts the saved email
        // and password back into the fields.
        if (sessionData.getObjectAsString(App_Constants.Remember_Me).equals(SessionData.EMPTY_STRING)) {
            isRememberMe = false;
        } else {
            isRememberMe = true;
            etEmail.setText(sessionData.getObjectAsString(App_Constants.Trans_Email));
            etPassword.setText(sessionData.getObjectAsString(App_Constants.Trans_Password));
        }
        // Draws the box to match the state just read, before the user can toggle it.
        loadCheckBox();
        tvRememberMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRememberMe) {
                    isRememberMe = false;
                } else {
                    isRememberMe = true;
                }
                loadCheckBox();
            }
        });

        btnSignIn = findViewById(R.id.btnSubmit);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, and the format of either field is left to the
                // server.
                if (universalCode.isEtEmpty(etEmail) || universalCode.isEtEmpty(etPassword)) {
                    universalCode.single_button_dialog(context, "Both fields are mandatory!", "OK");
                } else {
                    getLoginWSCalled();
                }
            }
        });

        btnDriver = findViewById(R.id.btnDriver);
        btnDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If it's still Customer, change it
                if (!transportType) {
                    transportType = true;
                    changeButtonBackground();
                }
            }
        });

        btnCustomer = findViewById(R.id.btnCustomer);
        btnCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If it's still Driver, change it
                if (transportType) {
                    transportType = false;
                    changeButtonBackground();
                }
            }
        });

        // Paints the toggle once at start; transportType starts as true, so driver is shown as
        // selected.
        changeButtonBackground();
    }

    public void loadCheckBox() {
        if (!isRememberMe) {
            tvRememberMe.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_unselected, 0, 0, 0);
        } else {
            tvRememberMe.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_selected, 0, 0, 0);
        }
    }

    public void changeButtonBackground() {
        if (transportType) {
            // The selected side gets the violet background with white text, and the other side
            // gets white with violet text.
            btnDriver.setBackgroundResource(R.drawable.btn_voilet_left_curve);
            btnDriver.setTextColor(getResources().getColor(R.color.colorWhite));

            btnCustomer.setBackgroundResource(R.drawable.btn_white_right_curve);
            btnCustomer.setTextColor(getResources().getColor(R.color.colorViolet));
        } else {
            btnDriver.setBackgroundResource(R.drawable.btn_white_left_curve);
            btnDriver.setTextColor(getResources().getColor(R.color.colorViolet));

            btnCustomer.setBackgroundResource(R.drawable.btn_violet_right_curve);
            btnCustomer.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Call W.S. with params and get result
     */
    public void getLoginWSCalled() {
        String serverUrl = App_Constants.WS_URL + "ser_login_registration/get_login";

        // put some params in Map to be posted on server
        Map<String, String> param = new HashMap<String, String>();
        param.put("frm_mode", "get_login");
        param.put("notification_token", sessionData.getObjectAsString(App_Constants.USER_DEVICE_TOKEN));
        // true sends "0" and false sends "1". Home_Screen later compares the trans_type returned
        // by the server, not this value, with "0".
        if (transportType) {
            param.put("trans_type", "0");
        } else {
            param.put("trans_type", "1");
        }
        // The first field is posted as trans_mobile, though the success path stores it under
        // Trans_Email.
        param.put("trans_mobile", etEmail.getText().toString().trim());
        param.put("trans_password", etPassword.getText().toString().trim());

        // Call web-service with required parameters
        new WS_Called(context, serverUrl, param, getLogin).callWS(activityCallback);
    }

    /**
     * Get W.S. callback results
     * @param jsonObject
     * @param flag
     */
    @Override
    public void getResultBack(JSONObject jsonObject, int flag) throws JSONException {
        if (flag == getLogin) {
            // Failure is recognised only when trans_id is "0" and error is "invalid" at the same
            // time. Any other reply is treated as a successful login, and its four fields must be
            // present or getString throws JSONException.
            if (jsonObject.getString("trans_id").equals("0") && jsonObject.getString("error").equals("invalid")) {
                universalCode.single_button_dialog(context, "Enter valid credentials.", "OK");
            } else {
                // Home_Screen reads these values when it starts, and the stored type decides which
                // fragment variants it shows.
                sessionData.setObjectAsString(App_Constants.Trans_Id, jsonObject.getString("trans_id"));
                sessionData.setObjectAsString(App_Constants.Trans_Type, jsonObject.getString("trans_type"));
                sessionData.setObjectAsString(App_Constants.Trans_Name, jsonObject.getString("trans_name"));
                sessionData.setObjectAsString(App_Constants.Trans_Photo, jsonObject.getString("trans_photo"));

                // The email is saved on every successful login. The password and the remember-me
                // flag are kept only when remember-me is on and are cleared otherwise.
                sessionData.setObjectAsString(App_Constants.Trans_Email, etEmail.getText().toString().trim());
                if (isRememberMe) {
                    sessionData.setObjectAsString(App_Constants.Trans_Password, etPassword.getText().toString().trim());
                    sessionData.setObjectAsString(App_Constants.Remember_Me, "True");
                } else {
                    sessionData.setObjectAsString(App_Constants.Trans_Password, SessionData.EMPTY_STRING);
                    sessionData.setObjectAsString(App_Constants.Remember_Me, SessionData.EMPTY_STRING);
                }

                // Finishing this screen means back from the home screen does not return to login.
                startActivity(new Intent(context, Home_Screen.class));
                finish();
            }
        }
    }
}
