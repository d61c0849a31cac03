package com.dortatia.jio.fragments;

import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;
import com.dortatia.jio.utility.WS_Called;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A driver's notifications: the matched requests he has not answered yet, listed and opened as
 * My_Match_Requests_Fragment lists and opens its rows.
 */
public class Driver_Notifications_Fragment extends My_Match_Requests_Fragment {

    // The request code that My_Match_Requests_Fragment.getResultBack takes its list from.
    private final int getNotifications = 0;

    @Override
    public void getRequestWSCalled() {
        String url = App_Constants.WS_URL + "ser_login_registration/my_notifications";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "get_my_notifications");
        params.put("trans_id", new SessionData(getActivity()).getObjectAsString(App_Constants.Trans_Id));
        new WS_Called(getActivity(), url, params, getNotifications).callWS(this);
    }

    @Override
    public void getResultBack(JSONObject result, int requestCode) throws JSONException {
        // The notification rows are matched-request rows under their own key.
        result.put("matched_request_arry", result.getJSONArray("notification_arry"));
        super.getResultBack(result, requestCode);
    }
}
