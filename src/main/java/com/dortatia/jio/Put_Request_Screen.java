/*
 * Lets a user fill in a transport request form and post it to the web service. On creation the
 * activity asks the get_register endpoint for four option lists (vehicle type, vehicle size,
 * material type and packing type) and registers a receiver for the location chosen on the map
 * screen. Tapping one of the four selection fields sets inputType and opens one shared list
 * dialog. The row click handler reads inputType again to decide which id and which text box to
 * fill. Submit checks the form and sends the request, and both web calls report back through
 * getResultBack, told apart by their request code.
 */
package com.dortatia.jio;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.lists.VehicleLists;
import com.dortatia.jio.utility.ActivityCallbackInterface;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.MyDatePicker;
import com.dortatia.jio.utility.MyTimePicker;
import com.dortatia.jio.utility.SessionData;
import com.dortatia.jio.utility.UniversalCode;
import com.dortatia.jio.utility.WS_Called;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Put_Request_Screen extends AppCompatActivity implements ActivityCallbackInterface {

    private Context context;
    private SessionData sessionData;
    private UniversalCode universalCode;
    private Dialog selectDropDownDialog;
    private ActivityCallbackInterface activityCallback;

    private MyDatePicker myDatePicker;
    private MyTimePicker myTimePicker;
    private ImageView ivBack;
    private EditText etDescription;
    private EditText etFromDate;
    private EditText etToDate;
    private EditText etTime;
    private EditText etSourceAddress;
    private EditText etDestinationAddress;
    private EditText etApproximateBudget;
    private EditText etVehicleType;
    private EditText etVehicleSize;
    private EditText etMaterialType;
    private EditText etPackingType;
    private EditText etMapLocation;
    private Button btnSubmit;

    /**
     * Request codes handed to WS_Called and returned to getResultBack, so they must stay distinct
     * for the switch to route each response.
     */
    private final int getAllArrays = 1;
    private final int sentRequest = 2;

    /**
     * The lists start empty, so tapping a field before the get_register response arrives shows the
     * no-records view instead of failing; getResultBack replaces all four.
     */
    private ArrayList<VehicleLists> vehicleTypeLists = new ArrayList<>();
    private ArrayList<VehicleLists> vehicleSizeLists = new ArrayList<>();
    private ArrayList<VehicleLists> materialTypeLists = new ArrayList<>();
    private ArrayList<VehicleLists> packingTypeLists = new ArrayList<>();

    /**
     * Records which selection field opened the dialog: 1 vehicle type, 2 vehicle size, 3 material
     * type, 4 packing type, -1 before any tap. Both selectVehicleDialog and the row click listener
     * read it, so it must be set before the dialog is built.
     */
    private int inputType = -1;
    /**
     * These hold the ids of the chosen options, which are what the request sends; the text boxes
     * only show the titles. Each stays empty until a row is picked.
     */
    private String vehicleType = "";
    private String vehicleSize = "";
    private String materialType = "";
    private String packingType = "";
    /**
     * Set only by broadcastReceiver and null until a broadcast arrives; submit needs etMapLocation
     * to be non-empty, and only that same receiver fills it.
     */
    private String userSelLatitude;
    private String userSelLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.put_request_screen);

        context = this;
        sessionData = new SessionData(context);
        universalCode = new UniversalCode(context);
        activityCallback = this;
        myDatePicker = new MyDatePicker(context);
        myTimePicker = new MyTimePicker(context);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        etDescription = findViewById(R.id.etDescription);
        etFromDate = findViewById(R.id.etFromDate);
        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putRequestWSCalled parses these date fields with the pattern dd-MMM-yyyy, so the
                // picker's text must follow that pattern.
                myDatePicker.callDatePickerDialog(etFromDate);
            }
        });

        etToDate = findViewById(R.id.etToDate);
        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDatePicker.callDatePickerDialog(etToDate);
            }
        });

        etTime = findViewById(R.id.etTime);
        etTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myTimePicker.callTimePickerDialog(etTime);
            }
        });

        etSourceAddress = findViewById(R.id.etSourceAddress);
        etDestinationAddress = findViewById(R.id.etDestinationAddress);
        etApproximateBudget = findViewById(R.id.etApproximateBudget);

        etVehicleType = findViewById(R.id.etVehicleType);
        etVehicleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selection field sets its own code before opening the dialog; the code picks
                // the dialog title and list, and later the field the click writes to.
                inputType = 1;
                selectVehicleDialog();
            }
        });

        etVehicleSize = findViewById(R.id.etVehicleSize);
        etVehicleSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputType = 2;
                selectVehicleDialog();
            }
        });

        etMaterialType = findViewById(R.id.etMaterialType);
        etMaterialType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputType = 3;
                selectVehicleDialog();
            }
        });

        etPackingType = findViewById(R.id.etPackingType);
        etPackingType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputType = 4;
                selectVehicleDialog();
            }
        });

        etMapLocation = findViewById(R.id.etMapLocation);
        etMapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked location does not come back as an activity result. It arrives through
                // the BROADCAST_ACTION broadcast handled by broadcastReceiver.
                context.startActivity(new Intent(context, MapsActivity.class));
            }
        });
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the visible text is checked, so a selection counts as filled once its title
                // has been written by a row click.
                if (universalCode.isEtEmpty(etDescription) || universalCode.isEtEmpty(etFromDate)
                        || universalCode.isEtEmpty(etToDate) || universalCode.isEtEmpty(etTime)
                        || universalCode.isEtEmpty(etSourceAddress) || universalCode.isEtEmpty(etDestinationAddress)
                        || universalCode.isEtEmpty(etApproximateBudget) || universalCode.isEtEmpty(etVehicleType)
                        || universalCode.isEtEmpty(etVehicleSize) || universalCode.isEtEmpty(etMaterialType)
                        || universalCode.isEtEmpty(etPackingType) || universalCode.isEtEmpty(etMapLocation)) {

                    universalCode.single_button_dialog(context, "All fields are mandatory!", "OK");

                } else if (!universalCode.compareDateGreator(etFromDate.getText().toString().trim(),
                        etToDate.getText().toString().trim())) {

                    // Reached when compareDateGreator returns false for the from and to texts,
                    // which are passed as typed, in dd-MMM-yyyy form.
                    universalCode.single_button_dialog(context,
                            "From Date Must be less than To Date!", "OK");

                } else {
                    putRequestWSCalled();
                }
            }
        });

        // The option lists load once per creation. The receiver registered here is unregistered in
        // onDestroy, so both calls must stay paired.
        getAllArraysWSCalled();
        registerReceiver(broadcastReceiver, new IntentFilter(App_Constants.BROADCAST_ACTION));
    }

    // Receives the location picked on the map screen
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // The map screen sends Latitude and Longitude as string extras. They are kept for the
        // request and shown joined by a comma, for example "12.97, 77.59".
        @Override
        public void onReceive(Context context, Intent intent) {

            userSelLatitude = intent.getStringExtra("Latitude");
            userSelLongitude = intent.getStringExtra("Longitude");
            etMapLocation.setText(userSelLatitude + ", " + userSelLongitude);
        }
    };

    public void putRequestWSCalled() {
        String url = App_Constants.WS_URL + "ser_login_registration/send_request";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "get_send_request");
        params.put("trans_id", sessionData.getObjectAsString(App_Constants.Trans_Id));
        params.put("req_desc", etDescription.getText().toString().trim());
        // Dates are converted from the displayed dd-MMM-yyyy pattern to yyyy-MM-dd before sending;
        // the time goes as typed.
        params.put("req_from_date", UniversalCode.change_Date_Format(etFromDate.getText().toString().trim(),
                "dd-MMM-yyyy", "yyyy-MM-dd"));
        params.put("req_to_date", UniversalCode.change_Date_Format(etToDate.getText().toString().trim(),
                "dd-MMM-yyyy", "yyyy-MM-dd"));
        params.put("req_time", etTime.getText().toString().trim());
        params.put("req_address", etSourceAddress.getText().toString().trim());
        params.put("req_desti_address", etDestinationAddress.getText().toString().trim());
        params.put("req_appx_budget", etApproximateBudget.getText().toString().trim());
        // These are the option ids stored by the row click handler, not the titles shown on
        // screen.
        params.put("vehicle_type", vehicleType);
        params.put("vehicle_size", vehicleSize);
        params.put("material_type", materialType);
        params.put("packing_type", packingType);
        params.put("latitude", userSelLatitude);
        params.put("longitude", userSelLongitude);

        // The response comes back through getResultBack with code sentRequest.
        new WS_Called(context, url, params, sentRequest).callWS(activityCallback);
    }

    public void getAllArraysWSCalled() {
        // No parameters are sent; the option arrays are read from this endpoint's reply.
        String url = App_Constants.WS_URL + "ser_login_registration/get_register";
        HashMap<String, String> params = new HashMap<>();
        new WS_Called(context, url, params, getAllArrays).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject output, int code) throws JSONException {
        switch (code) {

            case getAllArrays:

                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the element type, which erasure would
                // otherwise lose, so Gson builds VehicleLists objects.
                Type type = new TypeToken<ArrayList<VehicleLists>>() {
                }.getType();
                // Each key holds the array as JSON text. A missing key makes getString throw
                // JSONException out of this method, and the lists parsed before it stay replaced.
                vehicleTypeLists = gson.fromJson(output.getString("vehicle_type_arry"), type);
                vehicleSizeLists = gson.fromJson(output.getString("vehicle_size_arry"), type);
                materialTypeLists = gson.fromJson(output.getString("material_type_arry"), type);
                packingTypeLists = gson.fromJson(output.getString("packing_type_arry"), type);
                break;

            case sentRequest:

                // Only the exact value "success" counts as sent; any other value gets the generic
                // dialog.
                if (output.getString("error").equals("success")) {
                    universalCode.showToast(context, "Request sent successfully");
                    // Here this leads to Home_Screen and closes the form, discarding the entered
                    // data.
                    onBackPressed();
                } else {
                    universalCode.single_button_dialog(context,
                            "Sorry, Something went wrong.", "OK");
                }
                break;
        }
    }

    public void selectVehicleDialog() {
        // A new dialog is built on each tap and kept in the field so the row click handler can
        // dismiss it.
        selectDropDownDialog = new Dialog(context);
        selectDropDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDropDownDialog.setContentView(R.layout.home_cat_dialog);
        selectDropDownDialog.setCancelable(true);

        ListView lvLocations = selectDropDownDialog.findViewById(R.id.lvLocations);
        TextView tvNoRecords = selectDropDownDialog.findViewById(R.id.tvNoRecords);
        TextView tvTitle = selectDropDownDialog.findViewById(R.id.tvTitle);

        // Copies the chosen list's entries into a new list, so a later getResultBack replacing the
        // fields does not change an open dialog.
        ArrayList<VehicleLists> list = new ArrayList<>();

        if (inputType == 1) {
            tvTitle.setText("Select Vehicle Type");
            list.addAll(vehicleTypeLists);

        } else if (inputType == 2) {
            tvTitle.setText("Select Vehicle Size");
            list.addAll(vehicleSizeLists);

        } else if (inputType == 3) {
            tvTitle.setText("Select Material Type");
            list.addAll(materialTypeLists);

        } else if (inputType == 4) {
            tvTitle.setText("Select Packing Type");
            list.addAll(packingTypeLists);
        }

        lvLocations.setAdapter(new VehicleTypeListAdapter(list));

        // An empty list, for example before the options have loaded, hides the ListView and shows
        // tvNoRecords instead.
        if (list.isEmpty()) {
            lvLocations.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        } else {
            lvLocations.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        }
        selectDropDownDialog.show();
    }

    private class VehicleTypeListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<VehicleLists> list;

        public VehicleTypeListAdapter(ArrayList<VehicleLists> list) {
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
            // The position doubles as the id; the option's own id is read from the item on click.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row reuses the ViewHolder stored in its tag instead of looking up
            // tvLocation again.
            if (view == null) {
                view = inflater.inflate(R.layout.category_item, null);
                holder = new ViewHolder();

                holder.tvLocation = view.findViewById(R.id.tvLocation);

                view.setTag(holder);

            } else
                holder = (ViewHolder) view.getTag();

            holder.tvLocation.setText(list.get(position).m_title);

            // The listener is attached on every bind so the captured position matches the row's
            // current item even when the view was recycled.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inputType == 1) {
                        vehicleType = list.get(position).id;
                        etVehicleType.setText(list.get(position).m_title);
                    } else if (inputType == 2) {
                        vehicleSize = list.get(position).id;
                        etVehicleSize.setText(list.get(position).m_title);
                    } else if (inputType == 3) {
                        materialType = list.get(position).id;
                        etMaterialType.setText(list.get(position).m_title);
                    } else if (inputType == 4) {
                        packingType = list.get(position).id;
                        etPackingType.setText(list.get(position).m_title);
                    }
                    // Closes the dialog held in selectDropDownDialog, the one most recently
                    // opened.
                    selectDropDownDialog.dismiss();
                }
            });
            return view;
        }

        private class ViewHolder {
            public TextView tvLocation;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back always opens Home_Screen and finishes this screen, rather than returning to
        // whichever screen started it; the successful-submit path uses it too.
        context.startActivity(new Intent(context, Home_Screen.class));
        finish();
    }
}
