/*
 * Shows one transport request to a driver and lets them accept it, reject it or phone the
 * customer. The request arrives as JSON text in the "Request-Details" extra and is parsed with
 * Gson into a MatchRequestsLists object, which every view, the dialer and both web calls read.
 * Accept and reject each post the stored trans_id and the request's req_id to their own endpoint.
 * Responses return through getResultBack, told apart by request code, and a "success" reply
 * returns to Home_Screen.
 */
package com.dortatia.jio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.lists.MatchRequestsLists;
import com.dortatia.jio.utility.ActivityCallbackInterface;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;
import com.dortatia.jio.utility.UniversalCode;
import com.dortatia.jio.utility.WS_Called;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request_Details_Driver_Screen extends AppCompatActivity implements ActivityCallbackInterface {

    private Context context;
    private SessionData sessionData;
    private UniversalCode universalCode;
    private ActivityCallbackInterface activityCallback;

    private ImageView ivBack;
    private ImageView ivCall;
    private TextView tvCustomerName;
    private TextView tvCustomerLocation;
    private TextView tvReqDate;
    private TextView tvMaterialType;
    private TextView tvPackingType;
    private TextView tvApproximateBudget;
    private TextView tvSourceAddress;
    private TextView tvDestinationAddress;
    private TextView tvDescription;
    private TextView tvDateTime;
    private TextView tvCall;
    private Button btnAccept;
    private Button btnReject;
    private RelativeLayout relayCallCustomer;
    private RelativeLayout relayBottom;
    private RelativeLayout relayIcons;

    /**
     * Request codes passed to WS_Called and matched in getResultBack; they must differ.
     */
    private final int bidRequestAccept = 1;
    private final int bidRequestReject = 2;

    /**
     * Filled once in onCreate before any click listener is attached, so every handler can read it.
     */
    private MatchRequestsLists requestsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_details_driver_screen);

        context = this;
        activityCallback = this;
        sessionData = new SessionData(context);
        universalCode = new UniversalCode(context);

        TypeToken<MatchRequestsLists> details = new TypeToken<MatchRequestsLists>() {
        };
        Gson gson = new Gson();
        // The starting screen must put the request JSON under "Request-Details"; Gson fills the
        // MatchRequestsLists fields whose names match the JSON keys.
        requestsData = gson.fromJson(getIntent().getExtras().getString("Request-Details"), details.getType());
        Log.e("Request Details", getIntent().getExtras().getString("Request-Details"));

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvDescription = findViewById(R.id.tvDescription);
        tvDateTime = findViewById(R.id.tvDateTime);
        tvSourceAddress = findViewById(R.id.tvSourceAddress);
        tvDestinationAddress = findViewById(R.id.tvDestinationAddress);
        tvApproximateBudget = findViewById(R.id.tvApproximateBudget);
        tvMaterialType = findViewById(R.id.tvMaterialType);
        tvPackingType = findViewById(R.id.tvPackingType);
        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvCustomerLocation = findViewById(R.id.tvCustomerLocation);
        tvReqDate = findViewById(R.id.tvReqDate);

        tvCustomerName.setText(requestsData.trans_by_name);
        tvCustomerLocation.setText(requestsData.trans_by_city);
        // The server date comes as yyyy-MM-dd and is shown as dd-MMM-yyyy.
        tvReqDate.setText(UniversalCode.change_Date_Format(requestsData.req_date,
                "yyyy-MM-dd", "dd-MMM-yyyy"));
        tvMaterialType.setText(requestsData.material_type);
        tvPackingType.setText(requestsData.packing_type);
        // The budget is shown with the prefix "Rs. ", for example "Rs. 5000".
        tvApproximateBudget.setText("Rs. " + requestsData.req_appx_budget);
        tvSourceAddress.setText(requestsData.req_address);
        tvDestinationAddress.setText(requestsData.req_desti_address);
        tvDescription.setText(requestsData.req_desc);
        // The same converted date, with the request time on a second line.
        tvDateTime.setText(UniversalCode.change_Date_Format(requestsData.req_date,
                "yyyy-MM-dd", "dd-MMM-yyyy") + "\n" + requestsData.req_time);

        btnAccept = findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidRequestAcceptWSCalled();
            }
        });

        btnReject = findViewById(R.id.btnReject);
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidRequestRejectWSCalled();
            }
        });

        relayCallCustomer = findViewById(R.id.relayCallCustomer);
        // Four views (this layout, relayIcons, tvCall and ivCall) all dial, so any of these tap
        // targets works.
        relayCallCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToCustomer();
            }
        });

        relayIcons = findViewById(R.id.relayIcons);
        relayIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToCustomer();
            }
        });

        tvCall = findViewById(R.id.tvCall);
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToCustomer();
            }
        });

        ivCall = findViewById(R.id.ivCall);
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToCustomer();
            }
        });

        // Accept/reject buttons are hidden once the request is accepted
        relayBottom = findViewById(R.id.relayBottom);
        // Only the exact string "1" hides the accept and reject bar; any other value leaves it
        // visible.
        if (requestsData.acc_status.equals("1")) {
            relayBottom.setVisibility(View.GONE);
        } else {
            relayBottom.setVisibility(View.VISIBLE);
        }
    }

    public void callToCustomer() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + requestsData.trans_by_mobile));
        startActivity(intent);
    }

    public void bidRequestRejectWSCalled() {
        String url = App_Constants.WS_URL + "ser_login_registration/reject_bid";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "reject_bid");
        params.put("trans_id", sessionData.getObjectAsString(App_Constants.Trans_Id));
        // The request is identified by req_id from the parsed extra; trans_id comes from the
        // session.
        params.put("req_id", requestsData.req_id);

        new WS_Called(context, url, params, bidRequestReject).callWS(activityCallback);
    }

    public void bidRequestAcceptWSCalled() {
        String url = App_Constants.WS_URL + "ser_login_registration/bid_request";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "get_bid_request");
        params.put("trans_id", sessionData.getObjectAsString(App_Constants.Trans_Id));
        params.put("req_id", requestsData.req_id);

        new WS_Called(context, url, params, bidRequestAccept).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject output, int code) throws JSONException {
        switch (code) {

            case bidRequestAccept:

                // On any reply other than "success", the server's error text itself is shown in
                // the dialog.
                if (output.getString("error").equals("success")) {
                    universalCode.showToast(context, "Request has been accepted successfully!");
                    onBackPressed();
                } else {
                    universalCode.single_button_dialog(context, output.getString("error"), "OK");
                }
                break;

            case bidRequestReject:

                if (output.getString("error").equals("success")) {
                    universalCode.showToast(context, "Request has been rejected successfully!");
                    onBackPressed();
                } else {
                    universalCode.single_button_dialog(context, output.getString("error"), "OK");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back, and each successful accept or reject, opens Home_Screen and finishes this screen.
        context.startActivity(new Intent(context, Home_Screen.class));
        finish();
    }
}
