/*
 * onCreateView inflates the list layout, keeps the list and empty-state views, and starts the
 * web-service call. WS_Called passes the reply to getResultBack, which hands the notification
 * array to showDrivers. showDrivers is static and takes every view as an argument, so
 * My_Accepted_Requests_Screen reuses the same parsing, adapter and empty-state switch for its own
 * reply.
 */
package com.dortatia.jio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.R;
import com.dortatia.jio.lists.Accepted_Request_Drivers_Lists;
import com.dortatia.jio.utility.ActivityCallbackInterface;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;
import com.dortatia.jio.utility.UniversalCode;
import com.dortatia.jio.utility.WS_Called;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer's notifications: the drivers who accepted any of its requests.
 */
public class Company_Notifications_Fragment extends Fragment implements ActivityCallbackInterface {
    /**
     * Kept from onCreateView so that getResultBack, which runs later, can fill the list.
     */
    private ListView lvRequests;
    private TextView tvNoData;
    /**
     * Request code of the single call this fragment makes.
     */
    private final int getNotifications = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_my_match_requests, container, false);
        lvRequests = parentView.findViewById(R.id.lvRequests);
        tvNoData = parentView.findViewById(R.id.tvNoData);

        String url = App_Constants.WS_URL + "ser_login_registration/my_notifications";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "get_my_notifications");
        params.put("trans_id", new SessionData(getActivity()).getObjectAsString(App_Constants.Trans_Id));
        // The call runs on every onCreateView, so each time the view is recreated the list is
        // fetched again.
        new WS_Called(getActivity(), url, params, getNotifications).callWS(this);
        return parentView;
    }

    @Override
    public void getResultBack(JSONObject result, int requestCode) throws JSONException {
        if (requestCode == getNotifications) {
            showDrivers(getActivity(), result.getString("notification_arry"), lvRequests, tvNoData);
        }
    }

    /**
     * Lists the drivers of the JSON array in lvRequests, or shows tvNoData when there are none.
     */
    public static void showDrivers(Context context, String driversJson, ListView lvRequests, TextView tvNoData) {
        // Gson fills one Accepted_Request_Drivers_Lists per JSON object, matching fields by name.
        // The TypeToken keeps the element type that the erased ArrayList class would lose.
        ArrayList<Accepted_Request_Drivers_Lists> drivers = new Gson().fromJson(driversJson,
                new TypeToken<ArrayList<Accepted_Request_Drivers_Lists>>() {
                }.getType());
        lvRequests.setAdapter(new DriversAdapter(context, drivers));
        // The two views always get opposite visibility: an empty array "[]" shows only tvNoData.
        tvNoData.setVisibility(drivers.isEmpty() ? View.VISIBLE : View.GONE);
        lvRequests.setVisibility(drivers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Static, so it holds no reference to a fragment; only showDrivers builds it, from the list it
     * has just parsed.
     */
    private static class DriversAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<Accepted_Request_Drivers_Lists> list;

        DriversAdapter(Context context, ArrayList<Accepted_Request_Drivers_Lists> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused and only inflated when none is offered. Every text field is
            // set again below, so no text from an earlier row is left behind.
            if (view == null) {
                view = inflater.inflate(R.layout.request_list_item, parent, false);
            }
            // The request date is turned from the yyyy-MM-dd pattern into dd-MMM-yyyy with an
            // English month abbreviation. A value that does not parse is shown unchanged.
            Accepted_Request_Drivers_Lists driver = list.get(position);
            ((TextView) view.findViewById(R.id.reqDate)).setText(UniversalCode.change_Date_Format(driver.req_date, "yyyy-MM-dd", "dd-MMM-yyyy"));
            ((TextView) view.findViewById(R.id.tvLocation)).setText(driver.trans_city);
            ((TextView) view.findViewById(R.id.tvDescription)).setText(driver.trans_name + " - " + driver.trans_mobile);
            return view;
        }
    }
}
