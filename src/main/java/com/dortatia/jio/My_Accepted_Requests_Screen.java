/*
 * onCreate reads a transaction id and a request id from SessionData and posts them through
 * WS_Called. WS_Called later passes the reply to getResultBack. The rows are drawn by
 * Company_Notifications_Fragment.showDrivers, so this screen and the customer notifications parse,
 * list and show empty state the same way.
 */
package com.dortatia.jio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortatia.jio.fragments.Company_Notifications_Fragment;
import com.dortatia.jio.utility.ActivityCallbackInterface;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;
import com.dortatia.jio.utility.WS_Called;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drivers who accepted the request stored as COMP_REQ_ID. Back opens Home_Screen.
 */
public class My_Accepted_Requests_Screen extends AppCompatActivity implements ActivityCallbackInterface {

    private Context context;
    private ListView lvRequests;
    private TextView tvNoData;
    /**
     * Request code of this screen's only call, so getResultBack can recognise its reply.
     */
    private final int getAcceptedDrivers = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_accepted_requests_screen);

        context = this;
        SessionData sessionData = new SessionData(context);

        lvRequests = findViewById(R.id.lvRequests);
        tvNoData = findViewById(R.id.tvNoData);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String url = App_Constants.WS_URL + "ser_login_registration/accepted_request_drivers";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "get_accepted_request_drivers");
        // Both ids are read once at creation, so the list belongs to whichever request is stored
        // at that moment.
        params.put("trans_id", sessionData.getObjectAsString(App_Constants.Trans_Id));
        params.put("req_id", sessionData.getObjectAsString(App_Constants.COMP_REQ_ID));
        // Passing this makes the activity the callback target; the reply arrives later, after the
        // background request finishes.
        new WS_Called(context, url, params, getAcceptedDrivers).callWS(this);
    }

    @Override
    public void getResultBack(JSONObject result, int requestCode) throws JSONException {
        if (requestCode == getAcceptedDrivers) {
            // A reply without accepted_driver_arry makes getString throw, and WS_Called only logs
            // that, so the screen stays as inflated.
            Company_Notifications_Fragment.showDrivers(context, result.getString("accepted_driver_arry"), lvRequests, tvNoData);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts Home_Screen and finishes this screen instead of simply popping to the
        // previous one.
        startActivity(new Intent(context, Home_Screen.class));
        finish();
    }
}
