/*
 * Shows and edits the signed-in user's profile in one of two layouts, picked by the server's
 * trans_type: one with driver, vehicle and licence fields, the other with material, packing and
 * ID-document fields. Loading runs as a chain. onCreateView asks for the lookup arrays,
 * getResultBack stores them and only then requests the profile, so stored ids can be turned into
 * readable titles. Picker dialogs write a visible title into a field and a hidden id into a
 * fragment field; the update request reads both later. Picked photos and documents arrive through
 * onActivityResult and getUploadFile, and WS_Upload_File sends everything as one multipart POST
 * whose JSON reply comes back through getResultBack.
 */
package com.dortatia.jio.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.MapsActivity;
import com.dortatia.jio.R;
import com.dortatia.jio.lists.CityLists;
import com.dortatia.jio.lists.VehicleLists;
import com.dortatia.jio.utility.ActivityCallbackInterface;
import com.dortatia.jio.utility.ActivityUploadFileInterface;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.CircleTransform;
import com.dortatia.jio.utility.SessionData;
import com.dortatia.jio.utility.UniversalCode;
import com.dortatia.jio.utility.Upload_Pick_Photo;
import com.dortatia.jio.utility.WS_Called;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for two helpers: WS_Called and WS_Upload_File report parsed JSON
 * through getResultBack, and Upload_Pick_Photo hands over the chosen image through getUploadFile.
 */
public class ProfileFragment extends Fragment implements ActivityCallbackInterface, ActivityUploadFileInterface {

    private View parentView;
    private Upload_Pick_Photo upload_pick_photo;
    private SessionData sessionData;
    private UniversalCode universalCode;
    private Dialog editProfileDialog, selectDropDownDialog;
    private Context context;
    private Activity activity;
    private ActivityCallbackInterface activityCallback;
    private ActivityUploadFileInterface activityUploadFileInterface;
    private ImageView ivProfile;

    private RadioButton rbVOwner, rbVDriver;
    private EditText etFullName, etEmail, etMobile, etCity, etAddress, etVehicleType, etVehicleSize, etIndividualDriver, etDrivingLicence, etRCBook, etVehicleDetails, etCompanyName, etMaterialType, etPackingType, etIdProof, etCompanyDocument, etMapLocation;
    private Button btnUpdate;
    private LinearLayout linearDriver, linearCustomer;
    private RelativeLayout relayRadios;

    /**
     * Request codes passed to WS_Called and handed back to getResultBack, where they choose the
     * branch; updateProfileWS is passed back by the nested upload task instead.
     */
    private final int getProfile = 1, getAllArrays = 2, updateProfileWS = 3;
    /**
     * originalCityLists keeps the full server list, while cityLists is the filtered copy that
     * locationAdapter displays; the search box rebuilds cityLists from originalCityLists on every
     * keystroke.
     */
    private ArrayList<CityLists> cityLists = new ArrayList<CityLists>(), originalCityLists = new ArrayList<CityLists>();
    private ArrayList<VehicleLists> vehicleTypeLists = new ArrayList<VehicleLists>(), vehicleSizeLists = new ArrayList<VehicleLists>(), materialTypeLists = new ArrayList<VehicleLists>(), packingTypeLists = new ArrayList<VehicleLists>();
    /**
     * Parallel lists: the label at index i belongs to the code at the same index, so "Company"
     * maps to "0" and "Individual" to "1"; both lookups and DriverTypeListAdapter rely on that
     * pairing.
     */
    private ArrayList<String> IndividualLists = new ArrayList<String>(), IndividualListsTypes = new ArrayList<String>();
    private CityListAdapter locationAdapter;
    /**
     * Chooses which of the four lookup lists the shared selectVehicleDialog shows and which field
     * VehicleTypeListAdapter fills: 1 vehicle type, 2 vehicle size, 3 material type, 4 packing
     * type; -1 until a field is tapped.
     */
    private int inputType = -1;
    /**
     * Ids chosen in the pickers or loaded from the profile; these, not the visible titles, are
     * what the upload sends.
     */
    private String individualTypes = "", cityId = "", vehicleType = "", vehicleSize = "", materialType = "", packingType = "";

    /**
     * transportType true selects the driver layout and trans_type "0", false the customer layout
     * and "1". Each is*Uploaded flag decides whether the upload sends a file part or an empty
     * string for its key, and imagePickGallery records where the last image came from so
     * getUploadFile knows whether to resize it.
     */
    private boolean transportType = true, imagePickGallery = true, isProfilePickUploaded = false, isDrivingLiscenceUploaded = false, isRCBookUploaded = false, isIdProffUploaded = false, isCompanyDocumentUploaded = false;
    private File uploadImageFile, uploadDrivingLisenceFile, uploadRCBookFile, uploadIdProofFile, uploadCompanyDocFile;
    /**
     * fileType tells onActivityResult which document field gets the picked file: 1 driving
     * licence, 2 RC book, 3 ID proof, 4 company document. MAX_ATTACHMENT_COUNT limits the document
     * picker to one file.
     */
    private int fileType = -1, MAX_ATTACHMENT_COUNT = 1;
    private ArrayList<String> docPaths = new ArrayList<>();
    /**
     * The password read from the profile is kept only so it can be sent back unchanged on save;
     * the coordinates stay null until the profile response or the map broadcast fills them.
     */
    private String stUserPassword = "", userSelLatitude, userSelLongitude;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.profile_fragment, container, false);

        context = getActivity();
        activity = getActivity();
        sessionData = new SessionData(context);
        universalCode = new UniversalCode(context);
        // Both callback fields point at this fragment, so helper results come back to
        // getResultBack and getUploadFile.
        activityCallback = this;
        activityUploadFileInterface = this;
        upload_pick_photo = new Upload_Pick_Photo(context, activity, universalCode, activityUploadFileInterface);

        // The lists are cleared before they are filled so that a second onCreateView on the same
        // fragment instance does not add duplicate labels and codes.
        IndividualLists.clear();
        IndividualListsTypes.clear();
        IndividualLists.add("Company");
        IndividualLists.add("Individual");
        IndividualListsTypes.add("0");
        IndividualListsTypes.add("1");

        rbVOwner = parentView.findViewById(R.id.rbVOwner);
        rbVDriver = parentView.findViewById(R.id.rbVDriver);
        ivProfile = parentView.findViewById(R.id.ivProfile);
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both storage write and camera permission must already be granted; this check
                // only reports the result and does not request either one.
                if (isPermissionAllow()) {
                    openDialogChangePicture();
                } else {
                    universalCode.showToast(context, "Please Enable Permission From App Settings!");
                }
            }
        });
        linearDriver = parentView.findViewById(R.id.linearDriver);
        linearCustomer = parentView.findViewById(R.id.linearCustomer);
        relayRadios = parentView.findViewById(R.id.relayRadios);
        etFullName = parentView.findViewById(R.id.etFullName);
        etEmail = parentView.findViewById(R.id.etEmail);
        etMobile = parentView.findViewById(R.id.etMobile);
        etCity = parentView.findViewById(R.id.etCity);
        etCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCityDialog();
            }
        });
        etAddress = parentView.findViewById(R.id.etAddress);
        etVehicleType = parentView.findViewById(R.id.etVehicleType);
        etVehicleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // inputType has to be set before the dialog opens, because selectVehicleDialog
                // reads it to pick the title and list, and the item click reads it again to pick
                // the target field.
                inputType = 1;
                selectVehicleDialog();
            }
        });
        etVehicleSize = parentView.findViewById(R.id.etVehicleSize);
        etVehicleSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputType = 2;
                selectVehicleDialog();
            }
        });
        etIndividualDriver = parentView.findViewById(R.id.etIndividualDriver);
        etIndividualDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCompanyIndividualDialog();
            }
        });
        etDrivingLicence = parentView.findViewById(R.id.etDrivingLicence);
        etDrivingLicence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fileType is set before the picker starts because the result comes back later in
                // onActivityResult, which uses it to decide which field and file to fill.
                fileType = 1;
                onPickDoc();
            }
        });
        etRCBook = parentView.findViewById(R.id.etRCBook);
        etRCBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileType = 2;
                onPickDoc();
            }
        });
        etVehicleDetails = parentView.findViewById(R.id.etVehicleDetails);
        etCompanyName = parentView.findViewById(R.id.etCompanyName);
        etMaterialType = parentView.findViewById(R.id.etMaterialType);
        etMaterialType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputType = 3;
                selectVehicleDialog();
            }
        });
        etPackingType = parentView.findViewById(R.id.etPackingType);
        etPackingType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputType = 4;
                selectVehicleDialog();
            }
        });
        etIdProof = parentView.findViewById(R.id.etIdProof);
        etIdProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileType = 3;
                onPickDoc();
            }
        });
        etCompanyDocument = parentView.findViewById(R.id.etCompanyDocument);
        etCompanyDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileType = 4;
                onPickDoc();
            }
        });
        etMapLocation = parentView.findViewById(R.id.etMapLocation);
        etMapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen location is not returned as an activity result; it comes back through
                // the broadcast that broadcastReceiver handles.
                startActivity(new Intent(context, MapsActivity.class));
            }
        });
        btnUpdate = parentView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Driver layout requires name, mobile, address, driving licence and map location.
                // When any is empty, only the first missing one in the message order below is
                // reported, so one tap shows one message.
                if (transportType) {
                    if (universalCode.isEtEmpty(etFullName) || universalCode.isEtEmpty(etMobile) || universalCode.isEtEmpty(etAddress) || universalCode.isEtEmpty(etDrivingLicence) || universalCode.isEtEmpty(etMapLocation)) {
                        if (universalCode.isEtEmpty(etFullName)) {
                            universalCode.single_button_dialog(context, "Full Name is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etMobile)) {
                            universalCode.single_button_dialog(context, "Mobile is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etDrivingLicence)) {
                            universalCode.single_button_dialog(context, "Driving Licence is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etAddress)) {
                            universalCode.single_button_dialog(context, "Address is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etMapLocation)) {
                            universalCode.single_button_dialog(context, "Map Location is mandatory!", "OK");
                        }
                    } else {
                        // The name format is checked only after every required field is filled,
                        // and the request goes out only if it passes.
                        if (!universalCode.isNameValid(etFullName)) {
                            universalCode.single_button_dialog(context, "Please enter valid Full Name!", "OK");
                        } else {
                            callEditProfileWS();
                        }
                    }
                } else {
                    // Customer layout needs name, mobile, address, material type, packing type, ID
                    // proof and map location instead of the driver fields.
                    if (universalCode.isEtEmpty(etFullName) || universalCode.isEtEmpty(etMobile) || universalCode.isEtEmpty(etAddress) || universalCode.isEtEmpty(etMaterialType) || universalCode.isEtEmpty(etPackingType) || universalCode.isEtEmpty(etIdProof) || universalCode.isEtEmpty(etMapLocation)) {
                        if (universalCode.isEtEmpty(etFullName)) {
                            universalCode.single_button_dialog(context, "Full Name is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etMobile)) {
                            universalCode.single_button_dialog(context, "Mobile is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etMaterialType)) {
                            universalCode.single_button_dialog(context, "Material Type is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etPackingType)) {
                            universalCode.single_button_dialog(context, "Packing Type is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etIdProof)) {
                            universalCode.single_button_dialog(context, "Id Proof is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etAddress)) {
                            universalCode.single_button_dialog(context, "Address is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etMapLocation)) {
                            universalCode.single_button_dialog(context, "Map Location is mandatory!", "OK");
                        }
                    } else {
                        if (!universalCode.isNameValid(etFullName)) {
                            universalCode.single_button_dialog(context, "Please enter valid Full Name!", "OK");
                        } else {
                            callEditProfileWS();
                        }
                    }
                }
            }
        });
        // Starts the load chain; the profile request is sent from the getAllArrays branch of
        // getResultBack once the lookup arrays have arrived.
        getAllArraysWSCalled();

        // Listens for the location chosen in MapsActivity; onDestroy undoes this registration.
        context.registerReceiver(broadcastReceiver, new IntentFilter(App_Constants.BROADCAST_ACTION));

        return parentView;
    }

    /**
     * Copies the Latitude and Longitude extras into the fields that the upload sends, and shows
     * them joined by a comma, for example "10.5, 20.25". An absent extra yields null, which is
     * shown as the text "null".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            userSelLatitude = intent.getStringExtra("Latitude");
            userSelLongitude = intent.getStringExtra("Longitude");
            etMapLocation.setText(userSelLatitude + ", " + userSelLongitude);
        }
    };

    /**
     * No parameters are built here; the upload task reads the form fields and the fragment state
     * itself in onPreExecute, at the moment it runs.
     */
    public void callEditProfileWS() {
        String url = App_Constants.WS_URL + "ser_login_registration/save_profile";
        Log.e("WS URL", url);
        new WS_Upload_File(context, url).callUploadFileWS(activityCallback);
    }

    /**
     * Sends an empty parameter map; the response holds the five lookup arrays parsed in
     * getResultBack.
     */
    public void getAllArraysWSCalled() {
        String url = App_Constants.WS_URL + "ser_login_registration/get_register";
        HashMap<String, String> params = new HashMap<String, String>();
        new WS_Called(context, url, params, getAllArrays).callWS(activityCallback);
    }

    /**
     * The session's trans_id selects whose profile the server returns.
     */
    public void getProfileWSCalled() {
        String url = App_Constants.WS_URL + "ser_login_registration/my_profile";
        Map<String, String> params = new HashMap<String, String>();
        params.put("frm_mode", "get_my_profile");
        params.put("trans_id", sessionData.getObjectAsString(App_Constants.Trans_Id));
        new WS_Called(context, url, params, getProfile).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject jsonObject, int requestType) throws JSONException {
        if (requestType == getProfile) {
            // "1" selects the customer layout and any other value selects the driver layout,
            // hiding the owner/driver radios in the customer case.
            String transport_type = jsonObject.getString("trans_type");
            if (transport_type.equals("1")) {
                transportType = false;
                relayRadios.setVisibility(View.GONE);
                linearDriver.setVisibility(View.GONE);
                linearCustomer.setVisibility(View.VISIBLE);
            } else {
                transportType = true;
                relayRadios.setVisibility(View.VISIBLE);
                linearDriver.setVisibility(View.VISIBLE);
                linearCustomer.setVisibility(View.GONE);
            }
            // Maps the stored code back to its label through the parallel lists; with no match the
            // field keeps whatever text it had.
            individualTypes = jsonObject.getString("company_indivi");
            for (int u = 0; u < IndividualListsTypes.size(); u++) {
                if (individualTypes.equals(IndividualListsTypes.get(u))) {
                    etIndividualDriver.setText(IndividualLists.get(u));
                    break;
                }
            }
            // "0" checks Owner; any other value checks Driver.
            String ownerDriver = jsonObject.getString("owner_driver");
            if (ownerDriver.equals("0")) {
                rbVOwner.setChecked(true);
                rbVDriver.setChecked(false);
            } else {
                rbVOwner.setChecked(false);
                rbVDriver.setChecked(true);
            }
            stUserPassword = jsonObject.getString("trans_password");
            etFullName.setText(jsonObject.getString("trans_name"));
            etEmail.setText(jsonObject.getString("trans_email"));
            etMobile.setText(jsonObject.getString("trans_mobile"));
            etAddress.setText(jsonObject.getString("trans_address"));
            etVehicleDetails.setText(jsonObject.getString("vehicle_details"));
            // The ID proof and driving licence fields share the trans_dri_lice value, and the
            // company document and RC book fields share vehicle_rc_book, the same keys the upload
            // uses for whichever layout is active.
            etIdProof.setText(jsonObject.getString("trans_dri_lice"));
            etCompanyDocument.setText(jsonObject.getString("vehicle_rc_book"));
            etDrivingLicence.setText(jsonObject.getString("trans_dri_lice"));
            etRCBook.setText(jsonObject.getString("vehicle_rc_book"));
            // Only ids arrive here; the loops below look each one up in the lookup arrays to show
            // its title.
            cityId = jsonObject.getString("trans_city");
            vehicleType = jsonObject.getString("vehicle_type");
            vehicleSize = jsonObject.getString("vehicle_size");
            materialType = jsonObject.getString("material_type");
            packingType = jsonObject.getString("packing_type");
            userSelLatitude = jsonObject.getString("latitude");
            userSelLongitude = jsonObject.getString("longitude");
            etMapLocation.setText(userSelLatitude + ", " + userSelLongitude);

            Log.e("Photo Url", jsonObject.getString("trans_photo"));
            String profile_image = jsonObject.getString("trans_photo");
            // Glide first shows a half-size thumbnail, crops the photo to a circle, and caches
            // both original and transformed images on disk.
            Glide.with(getContext()).load(profile_image).thumbnail(0.5f).crossFade().transform(new CircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivProfile);

            // Each lookup works because the arrays were stored before this request was sent; an id
            // with no match leaves its field unchanged. The loops stop at the first match.
            for (int u = 0; u < cityLists.size(); u++) {
                if (cityId.equals(cityLists.get(u).city_id)) {
                    etCity.setText(cityLists.get(u).city_name);
                    break;
                }
            }
            for (int v = 0; v < vehicleTypeLists.size(); v++) {
                if (vehicleType.equals(vehicleTypeLists.get(v).id)) {
                    etVehicleType.setText(vehicleTypeLists.get(v).m_title);
                    break;
                }
            }
            for (int w = 0; w < vehicleSizeLists.size(); w++) {
                if (vehicleSize.equals(vehicleSizeLists.get(w).id)) {
                    etVehicleSize.setText(vehicleSizeLists.get(w).m_title);
                    break;
                }
            }
            for (int v = 0; v < materialTypeLists.size(); v++) {
                if (materialType.equals(materialTypeLists.get(v).id)) {
                    etMaterialType.setText(materialTypeLists.get(v).m_title);
                    break;
                }
            }
            for (int w = 0; w < packingTypeLists.size(); w++) {
                if (packingType.equals(packingTypeLists.get(w).id)) {
                    etPackingType.setText(packingTypeLists.get(w).m_title);
                    break;
                }
            }

        } else if (requestType == getAllArrays) {
            // TypeToken keeps the generic element type so Gson builds VehicleLists objects rather
            // than untyped maps.
            Type listType = new TypeToken<ArrayList<VehicleLists>>() {
            }.getType();
            vehicleTypeLists = new Gson().fromJson(jsonObject.getString("vehicle_type_arry"), listType);
            vehicleSizeLists = new Gson().fromJson(jsonObject.getString("vehicle_size_arry"), listType);
            materialTypeLists = new Gson().fromJson(jsonObject.getString("material_type_arry"), listType);
            packingTypeLists = new Gson().fromJson(jsonObject.getString("packing_type_arry"), listType);
            listType = new TypeToken<ArrayList<CityLists>>() {
            }.getType();
            // The city array is parsed twice so cityLists and originalCityLists are separate list
            // objects; clearing the filtered list during a search then cannot empty the full one.
            cityLists = new Gson().fromJson(jsonObject.getString("city_arry"), listType);
            originalCityLists = new Gson().fromJson(jsonObject.getString("city_arry"), listType);
            // Second step of the load chain, now that ids in the profile can be resolved.
            getProfileWSCalled();
        } else if (requestType == updateProfileWS) {
            // A failed update shows a message only when error is "exist"; other error values show
            // nothing.
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                universalCode.showToast(context, "User profile update successfully.");
            } else {
                String error = jsonObject.getString("error");
                if (error.equals("exist")) {
                    universalCode.single_button_dialog(context, "Email-Id already exists", "OK");
                }
            }
        }
    }

    /**
     * Each call builds a new dialog and adapter; selectDropDownDialog is shared with the other
     * pickers, so the adapters dismiss whichever was opened last.
     */
    public void selectCityDialog() {
        selectDropDownDialog = new Dialog(context);
        selectDropDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDropDownDialog.setContentView(R.layout.home_city_dialog);
        selectDropDownDialog.setCancelable(true);
        // Restores the full list because a search in an earlier dialog may have left cityLists
        // filtered.
        cityLists.clear();
        cityLists.addAll(originalCityLists);
        ListView lvLocations = selectDropDownDialog.findViewById(R.id.lvLocations);
        TextView tvNoRecords = selectDropDownDialog.findViewById(R.id.tvNoRecords);
        TextView tvTitle = selectDropDownDialog.findViewById(R.id.tvTitle);

        EditText etSearch = selectDropDownDialog.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            // Filters by case-insensitive substring: typing "an" keeps every city whose lowercased
            // name contains "an". An empty query restores the full list, and an empty result swaps
            // the list for the "no records" text.
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String charString = charSequence.toString();
                Log.e("Char String", charString);
                cityLists.clear();
                if (charString.isEmpty()) {
                    cityLists.addAll(originalCityLists);
                    locationAdapter.notifyDataSetChanged();
                } else {
                    for (CityLists row : originalCityLists) {
                        if (row.city_name.toLowerCase().contains(charString.toLowerCase())) {
                            cityLists.add(row);
                        }
                    }
                    locationAdapter.notifyDataSetChanged();
                }
                if (cityLists.isEmpty()) {
                    lvLocations.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                } else {
                    lvLocations.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        tvTitle.setText("Select City");
        // The adapter holds the same cityLists object the watcher edits, so notifyDataSetChanged
        // is enough to show each new filter result.
        locationAdapter = new CityListAdapter(cityLists);
        lvLocations.setAdapter(locationAdapter);
        if (cityLists.isEmpty()) {
            lvLocations.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        } else {
            lvLocations.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        }
        selectDropDownDialog.show();
    }

    @Override
    public void getUploadFile(File imageFile) {
        if (imagePickGallery) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.fromFile(imageFile));
                // A gallery image is rejected only when both sides are small: 500x600 fails since
                // 500 < 533 and 600 < 704, while 600x500 passes because its width is not below
                // 533.
                if (bitmap.getWidth() < 533 && bitmap.getHeight() < 704) {
                    universalCode.single_button_dialog(context, "Please select High-Resolution Image!", "OK");
                } else {
                    // The accepted image is scaled to 533x704 and written as PNG to the helper's
                    // file path; PNG is lossless, so the quality value of 100 is ignored.
                    bitmap = upload_pick_photo.getResizedBitmap(bitmap, 533, 704);
                    String path = upload_pick_photo.getFilePath();
                    File file = new File(path);
                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                    uploadImageFile = file;
                    isProfilePickUploaded = true;
                    Uri imageUri = Uri.fromFile(uploadImageFile);
                    Glide.with(getContext())
                            .load(imageUri)
                            .transform(new CircleTransform(context))
                            .into(ivProfile);
                    // Closes the change-picture dialog that openDialogChangePicture opened.
                    editProfileDialog.dismiss();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Camera images skip the resolution check and resizing and are uploaded as captured.
            uploadImageFile = imageFile;
            isProfilePickUploaded = true;
            Log.e("File Path", imageFile.getAbsolutePath());
            Uri imageUri = Uri.fromFile(uploadImageFile);
            Glide.with(getContext())
                    .load(imageUri)
                    .transform(new CircleTransform(context))
                    .into(ivProfile);
            editProfileDialog.dismiss();
        }
    }

    /**
     * Copies the list chosen by inputType into a new list for the adapter; with inputType still -1
     * no branch matches, the list stays empty, and the "no records" text is shown.
     */
    public void selectVehicleDialog() {
        selectDropDownDialog = new Dialog(context);
        selectDropDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDropDownDialog.setContentView(R.layout.home_cat_dialog);
        selectDropDownDialog.setCancelable(true);
        ListView lvLocations = selectDropDownDialog.findViewById(R.id.lvLocations);
        TextView tvNoRecords = selectDropDownDialog.findViewById(R.id.tvNoRecords);
        TextView tvTitle = selectDropDownDialog.findViewById(R.id.tvTitle);
        ArrayList<VehicleLists> vehicleLists = new ArrayList<VehicleLists>();

        if (inputType == 1) {
            tvTitle.setText("Select Vehicle Type");
            vehicleLists.addAll(vehicleTypeLists);
        } else if (inputType == 2) {
            tvTitle.setText("Select Vehicle Size");
            vehicleLists.addAll(vehicleSizeLists);
        } else if (inputType == 3) {
            tvTitle.setText("Select Material Type");
            vehicleLists.addAll(materialTypeLists);
        } else if (inputType == 4) {
            tvTitle.setText("Select Packing Type");
            vehicleLists.addAll(packingTypeLists);
        }
        VehicleTypeListAdapter vehicleTypeListAdapter = new VehicleTypeListAdapter(vehicleLists);
        lvLocations.setAdapter(vehicleTypeListAdapter);

        if (vehicleLists.isEmpty()) {
            lvLocations.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        } else {
            lvLocations.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        }
        selectDropDownDialog.show();
    }

    /**
     * Lists the labels from IndividualLists; the adapter turns the tapped position into the
     * matching code.
     */
    public void selectCompanyIndividualDialog() {
        selectDropDownDialog = new Dialog(context);
        selectDropDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDropDownDialog.setContentView(R.layout.home_cat_dialog);
        selectDropDownDialog.setCancelable(true);
        ListView lvLocations = selectDropDownDialog.findViewById(R.id.lvLocations);
        TextView tvNoRecords = selectDropDownDialog.findViewById(R.id.tvNoRecords);
        TextView tvTitle = selectDropDownDialog.findViewById(R.id.tvTitle);
        tvTitle.setText("Select Driver Type");
        lvLocations.setAdapter(new DriverTypeListAdapter(IndividualLists));

        if (IndividualLists.isEmpty()) {
            lvLocations.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        } else {
            lvLocations.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        }
        selectDropDownDialog.show();
    }

    /**
     * The guard compares docPaths with the limit, but onActivityResult clears docPaths after each
     * pick, so the picker normally opens. Its result comes back to this fragment's
     * onActivityResult.
     */
    public void onPickDoc() {
        String[] pdfExtensions = {".pdf"};
        String[] docExtensions = {".doc", ".docx"};
        if (docPaths.size() == MAX_ATTACHMENT_COUNT) {
            Toast.makeText(context, "Cannot select more than " + MAX_ATTACHMENT_COUNT + " items", Toast.LENGTH_SHORT).show();
        } else {
            // Allows one file, limited to .pdf, .doc and .docx, sorted by name; passing docPaths
            // pre-selects any earlier choice.
            FilePickerBuilder.getInstance().setMaxCount(MAX_ATTACHMENT_COUNT)
                    .setSelectedFiles(docPaths)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .setActivityTitle("Please select doc")
                    .addFileSupport("PDF", pdfExtensions)
                    .addFileSupport("DOC", docExtensions)
                    .enableDocSupport(true)
                    .enableSelectAll(true)
                    .sortDocumentsBy(SortingTypes.name)
                    .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .pickFile(this);
        }
    }

    /**
     * True only when both storage write and camera are granted.
     */
    private boolean isPermissionAllow() {
        int write = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        boolean isStoragePermission = write == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED;
        Log.e("Permission Allow Flag", "" + isStoragePermission);
        return isStoragePermission;
    }

    /**
     * Full-screen dialog with a transparent background; the gallery and camera buttons start
     * Upload_Pick_Photo, whose result runs through onActivityResult and then getUploadFile, which
     * dismisses this dialog.
     */
    public void openDialogChangePicture() {
        editProfileDialog = new Dialog(context, R.style.AppTheme);
        editProfileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editProfileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editProfileDialog.setContentView(R.layout.edit_profile_dialog);
        // Not cancelable, so it closes only through Cancel or a successful image pick.
        editProfileDialog.setCancelable(false);
        changeStatusBarColor(context, editProfileDialog);

        Button btnCancel = editProfileDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfileDialog.dismiss();
            }
        });

        Button btnChangePhoto = editProfileDialog.findViewById(R.id.btnChangePhoto);
        btnChangePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upload_pick_photo.checkPermissions()) {
                    upload_pick_photo.openImageGallery();
                }
            }
        });

        Button btnTakePhoto = editProfileDialog.findViewById(R.id.btnTakePhoto);
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upload_pick_photo.checkPermissions()) {
                    upload_pick_photo.openCamera();
                }
            }
        });
        editProfileDialog.show();
    }

    /**
     * Colors the status bar to match the app while the full-screen dialog covers it; on versions
     * below Lollipop nothing changes.
     */
    public void changeStatusBarColor(Context context, Dialog dialog) {
        int color = context.getResources().getColor(R.color.colorPrimaryDark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Result Code", "" + resultCode);
        Log.e("Request Code", "" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == Upload_Pick_Photo.GALLERY_REQUEST) {
                    // Set before the helper runs because the helper's callback, getUploadFile,
                    // reads it to decide whether to resize.
                    imagePickGallery = true;
                    upload_pick_photo.get_Image_File_Path_Gallery(data, MediaStore.Images.Media.DATA);
                } else if (requestCode == Upload_Pick_Photo.CAMERA_REQUEST) {
                    imagePickGallery = false;
                    upload_pick_photo.getImageFilePathCamera();
                } else if (data != null) {
                    docPaths = new ArrayList<>();
                    // Only the first path is used, since the picker allows one file; fileType
                    // chooses which field and file receive it.
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    Log.e("Selected Files", new Gson().toJson(docPaths));
                    if (fileType == 1) {
                        uploadDrivingLisenceFile = new File(docPaths.get(0));
                        etDrivingLicence.setText(uploadDrivingLisenceFile.getName());
                        isDrivingLiscenceUploaded = true;
                    } else if (fileType == 2) {
                        uploadRCBookFile = new File(docPaths.get(0));
                        etRCBook.setText(uploadRCBookFile.getName());
                        isRCBookUploaded = true;
                    } else if (fileType == 3) {
                        uploadIdProofFile = new File(docPaths.get(0));
                        etIdProof.setText(uploadIdProofFile.getName());
                        isIdProffUploaded = true;
                    } else if (fileType == 4) {
                        uploadCompanyDocFile = new File(docPaths.get(0));
                        etCompanyDocument.setText(uploadCompanyDocFile.getName());
                        isCompanyDocumentUploaded = true;
                    }
                    // Clearing the list lets the next onPickDoc open the picker again with nothing
                    // pre-selected.
                    docPaths.clear();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, using the same context.
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Holds the caller's list by reference rather than copying it, so the city search can change
     * its contents in place.
     */
    private class CityListAdapter extends BaseAdapter {

        private ArrayList<CityLists> list = new ArrayList<CityLists>();
        private LayoutInflater inflater;

        public CityListAdapter(ArrayList<CityLists> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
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
            return position;
        }

        /**
         * Uses a ViewHolder to avoid repeated findViewById on recycled rows. The click listener is
         * replaced on every bind because a recycled row may now show a different position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.category_item, null);
                holder = new ViewHolder();
                holder.tvLocation = view.findViewById(R.id.tvLocation);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvLocation.setText(list.get(position).city_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the id that the upload sends as trans_city, shows the name, and
                    // closes the shared dropdown dialog.
                    cityId = list.get(position).city_id;
                    etCity.setText(list.get(position).city_name);
                    selectDropDownDialog.dismiss();
                }
            });
            return view;
        }

        private class ViewHolder {
            public TextView tvLocation;
        }
    }

    /**
     * Shared by the four lookup pickers; which field a tap fills is decided by inputType at click
     * time.
     */
    private class VehicleTypeListAdapter extends BaseAdapter {

        private ArrayList<VehicleLists> list = new ArrayList<VehicleLists>();
        private LayoutInflater inflater;

        public VehicleTypeListAdapter(ArrayList<VehicleLists> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.category_item, null);
                holder = new ViewHolder();
                holder.tvLocation = view.findViewById(R.id.tvLocation);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvLocation.setText(list.get(position).m_title);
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
                    selectDropDownDialog.dismiss();
                }
            });
            return view;
        }

        private class ViewHolder {
            public TextView tvLocation;
        }
    }

    /**
     * Row positions index both IndividualLists and IndividualListsTypes, so a tap on "Individual"
     * sets individualTypes to "1".
     */
    private class DriverTypeListAdapter extends BaseAdapter {

        private ArrayList<String> list = new ArrayList<String>();
        private LayoutInflater inflater;

        public DriverTypeListAdapter(ArrayList<String> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.category_item, null);
                holder = new ViewHolder();
                holder.tvLocation = view.findViewById(R.id.tvLocation);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvLocation.setText(list.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    individualTypes = IndividualListsTypes.get(position);
                    etIndividualDriver.setText(list.get(position));
                    selectDropDownDialog.dismiss();
                }
            });
            return view;
        }

        private class ViewHolder {
            public TextView tvLocation;
        }
    }


    /**
     * Constructing it shows a progress dialog straight away, and the context must be an Activity
     * because of the cast used for runOnUiThread. callUploadFileWS then starts the upload task or
     * shows a retry dialog.
     */
    public class WS_Upload_File {

        private String strURL;
        private ProgressDialog progressDialog;
        private Dialog noInternetConnectionDialog;
        private UniversalCode universalCode;
        private ActivityCallbackInterface activityCallbackInterface;
        private Context context;
        private Activity activity;
        /**
         * isWSRunning is set in onPreExecute and reset when the retry dialog opens; Retry checks
         * it so a second upload does not start while one is running.
         */
        private boolean showProgressBar, isWSRunning = false;

        public WS_Upload_File(Context context, String strURL) {
            this.context = context;
            this.strURL = strURL;
            universalCode = new UniversalCode(context);
            showProgressBar = true;
            showProgressDialog(context);
            this.activity = (Activity) context;
        }

        /**
         * Each call creates a new ProgressDialog and replaces the reference, so later dismiss
         * calls act on the newest one.
         */
        public void showProgressDialog(Context context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            if (showProgressBar) {
                progressDialog.show();
            }
        }

        public void callUploadFileWS(ActivityCallbackInterface activityCallback) {
            activityCallbackInterface = activityCallback;
            // Without a connection the progress dialog is closed and the retry dialog is shown
            // instead of starting the task.
            if (universalCode.checkInternet()) {
                new uploadFilesWS().execute();
            } else {
                progressDialog.dismiss();
                noInternetConnectionDialog(context, "");
            }
        }

        public void noInternetConnectionDialog(Context context, String uploadFilePath) {
            isWSRunning = false;
            noInternetConnectionDialog = new Dialog(context, R.style.AppTheme);
            noInternetConnectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetConnectionDialog.setContentView(R.layout.no_internet_dialog);
            noInternetConnectionDialog.setCancelable(false);

            Button btnRetry = noInternetConnectionDialog.findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry does nothing until a connection is present and no upload is running;
                    // it builds a fresh task, so the request is rebuilt from the current form.
                    if (universalCode.checkInternet() && !isWSRunning) {
                        showProgressDialog(context);
                        new uploadFilesWS().execute();
                    }
                }
            });
            noInternetConnectionDialog.show();
        }

        /**
         * onPreExecute builds the request on the UI thread because it reads views, doInBackground
         * performs the POST, and onPostExecute passes the parsed reply to getResultBack.
         */
        public class uploadFilesWS extends AsyncTask<Void, Void, Void> {

            private HttpEntity resEntity;
            private String response_str;
            private MultipartEntity reqEntity;

            /**
             * Builds two copies side by side: the multipart entity that is sent, and a JSONObject
             * that is only written to the log.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isWSRunning = true;
                try {
                    reqEntity = new MultipartEntity();
                    JSONObject jsonObject = new JSONObject();
                    // A part is a file only when one was picked during this session; otherwise the
                    // key is sent as an empty string.
                    if (isProfilePickUploaded) {
                        reqEntity.addPart("trans_photo", new FileBody(uploadImageFile));
                        jsonObject.put("trans_photo", uploadImageFile.getAbsolutePath());
                    } else {
                        reqEntity.addPart("trans_photo", new StringBody(""));
                        jsonObject.put("trans_photo", "");
                    }
                    // Driver layout: type "0", owner/driver from the radios, and material and
                    // packing sent as "0".
                    if (transportType) {
                        reqEntity.addPart("trans_type", new StringBody("0"));
                        jsonObject.put("trans_type", "0");
                        if (rbVOwner.isChecked()) {
                            reqEntity.addPart("owner_driver", new StringBody("0"));
                            jsonObject.put("owner_driver", "0");
                        } else {
                            reqEntity.addPart("owner_driver", new StringBody("1"));
                            jsonObject.put("owner_driver", "1");
                        }
                        reqEntity.addPart("company_indivi", new StringBody(individualTypes));
                        jsonObject.put("company_indivi", individualTypes);
                        if (isDrivingLiscenceUploaded) {
                            reqEntity.addPart("trans_dri_lice", new FileBody(uploadDrivingLisenceFile));
                            jsonObject.put("trans_dri_lice", uploadDrivingLisenceFile.getAbsolutePath());
                        } else {
                            reqEntity.addPart("trans_dri_lice", new StringBody(""));
                            jsonObject.put("trans_dri_lice", "");
                        }
                        if (isRCBookUploaded) {
                            reqEntity.addPart("vehicle_rc_book", new FileBody(uploadRCBookFile));
                            jsonObject.put("vehicle_rc_book", uploadRCBookFile.getAbsolutePath());
                        } else {
                            reqEntity.addPart("vehicle_rc_book", new StringBody(""));
                            jsonObject.put("vehicle_rc_book", "");
                        }
                        reqEntity.addPart("vehicle_details", new StringBody(etVehicleDetails.getText().toString()));
                        jsonObject.put("vehicle_details", etVehicleDetails.getText().toString());
                        reqEntity.addPart("vehicle_type", new StringBody(vehicleType));
                        jsonObject.put("vehicle_type", vehicleType);
                        reqEntity.addPart("vehicle_size", new StringBody(vehicleSize));
                        jsonObject.put("vehicle_size", vehicleSize);
                        reqEntity.addPart("material_type", new StringBody("0"));
                        jsonObject.put("material_type", "0");
                        reqEntity.addPart("packing_type", new StringBody("0"));
                        jsonObject.put("packing_type", "0");
                    } else {
                        // Customer layout: type "1", vehicle fields, company_indivi and
                        // owner_driver sent as "0", and the ID proof and company document sent
                        // under the licence and RC-book keys.
                        reqEntity.addPart("trans_type", new StringBody("1"));
                        jsonObject.put("trans_type", "1");
                        reqEntity.addPart("material_type", new StringBody(materialType));
                        jsonObject.put("material_type", materialType);
                        reqEntity.addPart("packing_type", new StringBody(packingType));
                        jsonObject.put("packing_type", packingType);
                        if (isIdProffUploaded) {
                            reqEntity.addPart("trans_dri_lice", new FileBody(uploadIdProofFile));
                            jsonObject.put("trans_dri_lice", uploadIdProofFile.getAbsolutePath());
                        } else {
                            reqEntity.addPart("trans_dri_lice", new StringBody(""));
                            jsonObject.put("trans_dri_lice", "");
                        }
                        if (isCompanyDocumentUploaded) {
                            reqEntity.addPart("vehicle_rc_book", new FileBody(uploadCompanyDocFile));
                            jsonObject.put("vehicle_rc_book", uploadCompanyDocFile.getAbsolutePath());
                        } else {
                            reqEntity.addPart("vehicle_rc_book", new StringBody(""));
                            jsonObject.put("vehicle_rc_book", "");
                        }
                        reqEntity.addPart("vehicle_details", new StringBody("0"));
                        jsonObject.put("vehicle_details", "");
                        reqEntity.addPart("vehicle_type", new StringBody("0"));
                        jsonObject.put("vehicle_type", "0");
                        reqEntity.addPart("vehicle_size", new StringBody("0"));
                        jsonObject.put("vehicle_size", "0");
                        reqEntity.addPart("company_indivi", new StringBody("0"));
                        jsonObject.put("company_indivi", "0");
                        reqEntity.addPart("owner_driver", new StringBody("0"));
                        jsonObject.put("owner_driver", "0");
                    }
                    // Fields common to both layouts follow, including the session id and the form
                    // mode the server expects for a save.
                    reqEntity.addPart("trans_id", new StringBody(sessionData.getObjectAsString(App_Constants.Trans_Id)));
                    jsonObject.put("trans_id", sessionData.getObjectAsString(App_Constants.Trans_Id));
                    reqEntity.addPart("frm_mode", new StringBody("get_save_profile"));
                    jsonObject.put("frm_mode", "get_save_profile");
                    reqEntity.addPart("trans_name", new StringBody(etFullName.getText().toString()));
                    jsonObject.put("trans_name", etFullName.getText().toString());
                    reqEntity.addPart("trans_email", new StringBody(etEmail.getText().toString()));
                    jsonObject.put("trans_email", etEmail.getText().toString());
                    reqEntity.addPart("trans_mobile", new StringBody(etMobile.getText().toString()));
                    jsonObject.put("trans_mobile", etMobile.getText().toString());
                    reqEntity.addPart("trans_city", new StringBody(cityId));
                    jsonObject.put("trans_city", cityId);
                    reqEntity.addPart("trans_address", new StringBody(etAddress.getText().toString()));
                    jsonObject.put("trans_address", etAddress.getText().toString());
                    reqEntity.addPart("trans_password", new StringBody(stUserPassword));
                    // the logged copy only carries a masked password
                    jsonObject.put("trans_password", "****");

                    reqEntity.addPart("latitude", new StringBody(userSelLatitude));
                    jsonObject.put("latitude", userSelLatitude);
                    reqEntity.addPart("longitude", new StringBody(userSelLongitude));
                    jsonObject.put("longitude", userSelLongitude);
                    Log.e("WS Parameters", new Gson().toJson(jsonObject));
                } catch (Exception e) {
                    Log.e("Debug", "error: " + e.getMessage(), e);
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // A new client is made for each request and posts to the save_profile URL
                    // given in the constructor.
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(strURL);

                    httppost.setEntity(reqEntity);

                    // Making server call
                    HttpResponse responseBody = httpClient.execute(httppost);

                    resEntity = responseBody.getEntity();
                    // The body is read as a string for onPostExecute. Any exception is logged and
                    // can leave resEntity null, which onPostExecute treats as failure.
                    response_str = EntityUtils.toString(resEntity);
                    Log.e("WS Response", response_str);

                } catch (Exception e) {
                    Log.e("Debug", "error: " + e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute already runs on the UI thread, and runOnUiThread runs the Runnable
                // at once when called from that thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply is parsed and passed on as updateProfileWS; a body that is not
                        // valid JSON is only printed, and no message is shown.
                        if (resEntity != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response_str);
                                activityCallbackInterface.getResultBack(jsonObject, updateProfileWS);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The progress dialog closes in every case, and any open retry dialog is
                        // dismissed before the result decides whether a new one is needed.
                        progressDialog.dismiss();
                        if (noInternetConnectionDialog != null) {
                            noInternetConnectionDialog.dismiss();
                        }
                        // No response entity means the request failed, so a new retry dialog is
                        // opened; its Retry button rebuilds and resends the whole request.
                        if (resEntity == null) {
                            noInternetConnectionDialog(context, "");
                        }
                    }
                });
            }
        }
    }
}
