/*
 * Shows the logged-in user's transport requests in a list. onCreateView wires the views and starts
 * a web-service call with request code getAllRequests, passing this fragment as the callback.
 * getResultBack then parses the returned request_arry into RequestsLists, attaches a
 * RequestListsAdapter, and shows either the list or the no-data label. Tapping a row or the
 * floating button opens another screen and finishes the host activity, so the user leaves this
 * screen entirely.
 */
package com.dortatia.jio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.Put_Request_Screen;
import com.dortatia.jio.R;
import com.dortatia.jio.Request_Details_Screen;
import com.dortatia.jio.lists.RequestsLists;
import com.dortatia.jio.utility.ActivityCallbackInterface;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;
import com.dortatia.jio.utility.UniversalCode;
import com.dortatia.jio.utility.WS_Called;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request_Company_Fragment extends Fragment implements ActivityCallbackInterface {

    private View parentView;
    private Context context;
    private ActivityCallbackInterface activityCallback;
    private SessionData sessionData;
    /**
     * Request code handed to WS_Called and checked in getResultBack; a response carrying any other
     * code is ignored.
     */
    private final int getAllRequests = 0;
    private UniversalCode universalCode;
    private ListView lvRequests;
    private TextView tvNoData;
    /**
     * Replaced outright on each response rather than mutated, so each new adapter gets the freshly
     * parsed list.
     */
    private ArrayList<RequestsLists> requestsLists = new ArrayList<>();
    private FloatingActionButton putRequest;

    public Request_Company_Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_request_company, container, false);
        // context is the host activity, and it must be set before SessionData, UniversalCode and
        // the adapter's inflater are created from it.
        context = getActivity();
        // The fragment implements ActivityCallbackInterface itself, so web-service responses come
        // back to getResultBack below.
        activityCallback = this;
        sessionData = new SessionData(context);
        universalCode = new UniversalCode(context);

        lvRequests = parentView.findViewById(R.id.lvRequests);
        tvNoData = parentView.findViewById(R.id.tvNoData);
        putRequest = parentView.findViewById(R.id.putRequest);

        putRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Put_Request_Screen.class));
                // Finishing the host activity removes it from the back stack, so pressing back
                // from Put_Request_Screen will not return here.
                getActivity().finish();
            }
        });

        // Runs on every view creation, so the list is fetched again whenever the view is rebuilt.
        getRequestWSCalled();

        return parentView;
    }

    /**
     * Binds RequestsLists items to request_list_item rows, reusing recycled rows through
     * ViewHolder tags.
     */
    private class RequestListsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<RequestsLists> list;


        private class ViewHolder {
            public TextView reqDate, tvLocation, tvDescription;
        }

        public RequestListsAdapter(ArrayList<RequestsLists> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A null convertView means there is no recycled row, so a new one is inflated and its
            // child views are cached in the tag. Otherwise the cached holder is reused and
            // findViewById is skipped.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.request_list_item, null);
                holder = new ViewHolder();

                holder.reqDate = convertView.findViewById(R.id.reqDate);
                holder.tvLocation = convertView.findViewById(R.id.tvLocation);
                holder.tvDescription = convertView.findViewById(R.id.tvDescription);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Passes the stored date to UniversalCode's formatter with source pattern yyyy-MM-dd
            // and target pattern dd-MMM-yyyy.
            holder.reqDate.setText(UniversalCode.change_Date_Format(list.get(position).req_date, "yyyy-MM-dd", "dd-MMM-yyyy"));
            holder.tvLocation.setText(list.get(position).req_address);
            holder.tvDescription.setText(list.get(position).req_desc);

            // The listener is reattached on every bind, so a recycled row opens the item now at
            // this position rather than the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole item is sent as a Gson JSON string under the Request-Details
                    // extra, and the details screen has to read that key.
                    startActivity(new Intent(context, Request_Details_Screen.class).putExtra("Request-Details", new Gson().toJson(list.get(position))));
                    getActivity().finish();
                }
            });

            return convertView;
        }
    }

    /*Get All User Requests*/
    public void getRequestWSCalled() {

        // Endpoint path appended to the shared base URL.
        String urlLink = App_Constants.WS_URL + "ser_login_registration/my_request";
        Map<String, String> stringMap = new HashMap<String, String>();

        stringMap.put("frm_mode", "get_my_request");
        // Sends the stored user id as-is; if none is saved, the getter returns
        // SessionData.EMPTY_STRING instead.
        stringMap.put("trans_id", sessionData.getObjectAsString(App_Constants.Trans_Id));


        new WS_Called(context, urlLink, stringMap, getAllRequests).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject resultBack, int requestCode) throws JSONException {
        if (requestCode == getAllRequests) {

            Type listType = new TypeToken<ArrayList<RequestsLists>>() {
            }.getType();
            // The TypeToken keeps the element type RequestsLists for Gson. getString throws
            // JSONException when request_arry is missing, and that exception passes to the caller.
            requestsLists = new Gson().fromJson(resultBack.getString("request_arry"), listType);
            RequestListsAdapter adapter = new RequestListsAdapter(requestsLists);
            lvRequests.setAdapter(adapter);

            // Only one of the list and the no-data label is visible: an empty array shows the
            // label and hides the list.
            if (requestsLists.isEmpty()) {
                tvNoData.setVisibility(View.VISIBLE);
                lvRequests.setVisibility(View.GONE);

            } else {
                tvNoData.setVisibility(View.GONE);
                lvRequests.setVisibility(View.VISIBLE);
            }

        }
    }
}
