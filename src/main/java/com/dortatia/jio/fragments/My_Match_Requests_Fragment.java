/*
 * Fetches the matched requests for the session's trans_id when the view is created and lists them.
 * onCreateView binds the list and the empty-state text before sending the call, because
 * getResultBack parses matched_request_arry and switches between those two views. Each row shows a
 * reformatted date, a city and a name. Tapping a row opens Request_Details_Driver_Screen with that
 * item as JSON and closes the current activity.
 */
package com.dortatia.jio.fragments;

import android.annotation.SuppressLint;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.R;
import com.dortatia.jio.Request_Details_Driver_Screen;
import com.dortatia.jio.lists.MatchRequestsLists;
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

public class My_Match_Requests_Fragment extends Fragment implements ActivityCallbackInterface {
    private View parentView;
    private Context context;
    private ActivityCallbackInterface activityCallback;
    private SessionData sessionData;
    private UniversalCode universalCode;
    private ListView lvRequests;
    private TextView tvNoData;

    //-----------OnCreateView------------------//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_my_match_requests, container, false);
        context = getActivity();
        activityCallback = this;
        sessionData = new SessionData(context);
        universalCode = new UniversalCode(context);
        lvRequests = parentView.findViewById(R.id.lvRequests);
        tvNoData = parentView.findViewById(R.id.tvNoData);
        // The call goes out on every view creation, so returning to this view reloads the list.
        getRequestWSCalled();
        return parentView;
    }

    //--------Service Called--------//
    public void getRequestWSCalled() {
        String request_url = App_Constants.WS_URL + "ser_login_registration/my_matched_requests";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "get_my_matched_request");
        params.put("trans_id", sessionData.getObjectAsString(App_Constants.Trans_Id));
        // getAllRequests (0) is passed with the call, and getResultBack acts only on replies
        // carrying that code.
        new WS_Called(context, request_url, params, getAllRequests).callWS(activityCallback);
    }

    private final int getAllRequests = 0;
    private ArrayList<MatchRequestsLists> requestsLists = new ArrayList<>();

    @Override
    public void getResultBack(JSONObject result, int requestCode) throws JSONException {
        if (requestCode == getAllRequests) {
            TypeToken<ArrayList<MatchRequestsLists>> token = new TypeToken<ArrayList<MatchRequestsLists>>() {};
            Gson gson = new Gson();
            // If matched_request_arry is missing, getString throws JSONException, and no adapter
            // is set and no visibility changes.
            requestsLists = gson.fromJson(result.getString("matched_request_arry"), token.getType());
            // Each reply gets a new adapter wrapping the parsed list, replacing whatever the
            // ListView showed before.
            RequestListsAdapter adapter = new RequestListsAdapter(requestsLists);
            lvRequests.setAdapter(adapter);
            // An empty list hides the ListView and shows tvNoData, and a non-empty one does the
            // reverse, so exactly one of the two is visible after a reply.
            if (requestsLists.isEmpty()) {
                tvNoData.setVisibility(View.VISIBLE);
                lvRequests.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.GONE);
                lvRequests.setVisibility(View.VISIBLE);
            }
        }   //end if
    }   //end method

//----------Adapter---------------//

    private class RequestListsAdapter extends BaseAdapter {

        private class ViewHolder {
            public TextView reqDate;
            public TextView tvLocation;
            public TextView tvDescription;
        }   //end viewHolder

        private LayoutInflater inflater;
        private ArrayList<MatchRequestsLists> list;

//   -------Constructor----------//

        public RequestListsAdapter(ArrayList<MatchRequestsLists> list) {
            // The adapter keeps the list it is given, so getCount and getView read the reply
            // parsed in getResultBack.
            this.list = list;
            inflater = LayoutInflater.from(context);
        }   //end Constructor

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
            // Item ids are simply row positions.
            return i;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, so findViewById runs only
            // for newly inflated rows.
            if (view == null) {
                // The row is inflated with no parent, so the inflater does not apply the row
                // root's layout params.
                view = inflater.inflate(R.layout.request_list_item, null);
                holder = new ViewHolder();
                holder.reqDate = view.findViewById(R.id.reqDate);
                holder.tvLocation = view.findViewById(R.id.tvLocation);
                holder.tvDescription = view.findViewById(R.id.tvDescription);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }   //end holder
            // req_date is converted from yyyy-MM-dd to dd-MMM-yyyy: day, short month name,
            // four-digit year.
            holder.reqDate.setText(UniversalCode.change_Date_Format(list.get(position).req_date, "yyyy-MM-dd", "dd-MMM-yyyy"));
            holder.tvLocation.setText(list.get(position).trans_by_city);
            holder.tvDescription.setText(list.get(position).trans_by_name);
            // The listener is set again on every bind, so a recycled row opens the item now at its
            // position, not the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, Request_Details_Driver_Screen.class)
                            .putExtra("Request-Details", new Gson().toJson(list.get(position))));
                    // The host activity finishes right after the details screen starts, so going
                    // back from there does not return to this list.
                    getActivity().finish();
                }
            });

            return view;
        }   //end getView

    }   //end class
}   //end parent class
