/*
 * Shows one transport request passed in as JSON. onCreate parses the "Request-Details" extra into
 * a RequestsLists, copies its fields into the text views and wires two buttons. Submit stores the
 * request id in SessionData under COMP_REQ_ID and opens My_Accepted_Requests_Screen without
 * closing this screen. Back, from either the toolbar icon or the system key, goes through
 * onBackPressed to Home_Screen.
 */
package com.dortatia.jio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.lists.RequestsLists;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;
import com.dortatia.jio.utility.UniversalCode;

import java.lang.reflect.Type;

public class Request_Details_Screen extends AppCompatActivity {
    private TextView tvDescription, tvDateTime, tvSourceAddress, tvDestinationAddress, tvApproximateBudget, tvMaterialType, tvPackingType;
    private Context context;
    private ImageView ivBack;
    private RequestsLists requestsData;
    private SessionData sessionData;
    private Button btnSubmit;
    private UniversalCode universalCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_details_screen);

        context = this;

        sessionData = new SessionData(context);
        universalCode = new UniversalCode(context);

        Type requestType = new TypeToken<RequestsLists>() {
        }.getType();
        // Precondition: the starting Intent must carry extras with a "Request-Details" JSON
        // string. getExtras() is null when there are no extras, and every field read below needs
        // requestsData to be non-null.
        requestsData = new Gson().fromJson(getIntent().getExtras().getString("Request-Details"), requestType);
        Log.e("Request Details", getIntent().getExtras().getString("Request-Details"));

        ivBack = findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        tvMaterialType.setText(requestsData.material_type);
        tvPackingType.setText(requestsData.packing_type);
        // The budget field is shown as it is with a "Rs. " prefix, and no number formatting is
        // applied here.
        tvApproximateBudget.setText("Rs. " + requestsData.req_appx_budget);
        tvSourceAddress.setText(requestsData.req_address);
        tvDestinationAddress.setText(requestsData.req_desti_address);
        tvDescription.setText(requestsData.req_desc);
        // Date and time share one view on two lines. The date is passed with its input pattern
        // yyyy-MM-dd and the display pattern dd-MMM-yyyy.
        tvDateTime.setText(UniversalCode.change_Date_Format(requestsData.req_date, "yyyy-MM-dd", "dd-MMM-yyyy") + "\n" + requestsData.req_time);

        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is written before startActivity, so it is already in the session when
                // My_Accepted_Requests_Screen starts.
                sessionData.setObjectAsString(App_Constants.COMP_REQ_ID, requestsData.req_id);

                startActivity(new Intent(context, My_Accepted_Requests_Screen.class));
            }

        });
    }

    /**
     * Does not call super, so the back key never just pops this activity; it opens Home_Screen and
     * then finishes this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, Home_Screen.class));
        finish();
    }
}
