/*
 * Runs the sign-up form for two kinds of account, driver and customer, and sends it to the server
 * as one multipart request. On create, the dropdown data (cities, vehicle types and sizes,
 * material and packing types) is fetched through WS_Called and parsed in getResultBack. The user
 * fills the form, picks a profile photo through Upload_Pick_Photo (which calls back into
 * getUploadFile), picks PDF or Word documents through the file picker (handled in
 * onActivityResult), and picks a map location that comes back through a broadcast. Shared fields
 * such as transportType, inputType and fileType choose which dialog, list and field each click
 * fills. Once validation passes, the inner WS_Upload_File builds and posts the request and returns
 * the server's JSON to getResultBack with the signUpWS code.
 */
package com.dortatia.jio;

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
import android.graphics.Typeface;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.lists.CityLists;
import com.dortatia.jio.lists.VehicleLists;
import com.dortatia.jio.utility.ActivityCallbackInterface;
import com.dortatia.jio.utility.ActivityUploadFileInterface;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.CircleTransform;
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
import java.util.ArrayList;
import java.util.HashMap;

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
 * Serves as its own callback twice: ActivityCallbackInterface receives both server replies in
 * getResultBack, and ActivityUploadFileInterface receives the chosen profile photo in
 * getUploadFile.
 */
public class Sign_Up_Screen extends AppCompatActivity implements ActivityCallbackInterface, ActivityUploadFileInterface {

    /**
     * Created in openDialogChangePicture and dismissed in getUploadFile once a photo is accepted,
     * so a photo result is expected only after this dialog has been opened.
     */
    private Dialog editProfileDialog;
    private Context context;
    private Activity activity;
    private UniversalCode universalCode;
    private ActivityCallbackInterface activityCallback;
    private ActivityUploadFileInterface activityUploadFileInterface;
    private Button btnDriver, btnCustomer, btnSignUp;
    private RelativeLayout relayRadios;
    private LinearLayout linearDriver, linearCustomer;
    private RadioButton rbVOwner, rbVDriver;
    /**
     * transportType true shows the driver form and false shows the customer form; the upload sends
     * it as trans_type "0" or "1". isAcceptTermsCondition is flipped by each tap on the terms text
     * and must be true before sign-up runs.
     */
    private boolean transportType = true, isAcceptTermsCondition = false;
    private EditText etFullName, etEmail, etMobile, etCity, etAddress,
            etPassword, etConfirmPassword, etVehicleType, etVehicleSize, etIndividualDriver,
            etDrivingLicence, etRCBook, etVehicleDetails, etCompanyName, etMaterialType,
            etPackingType, etIdProof, etCompanyDocument, etMapLocation;
    private ImageView ivProfile;
    private Upload_Pick_Photo upload_pick_photo;
    private TextView tvAcceptTermsCondition;

    /**
     * Request codes: getAllArrays is handed to WS_Called, signUpWS is passed back by
     * uploadFilesWS, and getResultBack branches on which one arrives.
     */
    private final int getAllArrays = 1, signUpWS = 2;

    /**
     * Filled only by the broadcast receiver registered in onCreate, and null until a location has
     * arrived; the upload sends them as the latitude and longitude parts.
     */
    private String userSelLatitude, userSelLongitude;
    private BroadcastReceiver broadcastReceiver;

    /**
     * One field shared by the city, vehicle and driver-type dialogs; whichever was opened last is
     * the one the adapters' item clicks dismiss.
     */
    private Dialog selectDropDownDialog;
    /**
     * cityLists is the filtered list the city adapter shows, and originalCityLists keeps the full
     * server list so that clearing the filter can restore it.
     */
    private ArrayList<CityLists> cityLists = new ArrayList<>(), originalCityLists = new ArrayList<>();
    private CityListAdapter locationAdapter;

    private ArrayList<VehicleLists> vehicleTypeLists = new ArrayList<>(), vehicleSizeLists = new ArrayList<>(),
            materialTypeLists = new ArrayList<>(), packingTypeLists = new ArrayList<>();

    /**
     * Parallel lists: the label at an index maps to the code at the same index, so "Company" sends
     * "0" and "Individual" sends "1".
     */
    private ArrayList<String> IndividualLists = new ArrayList<>(), IndividualListsTypes = new ArrayList<>();
    private String individualTypes = "";
    /**
     * Server ids picked from the dropdowns; each stays an empty string until the user makes a
     * choice, and is sent as it stands.
     */
    private String cityId = "", vehicleType = "", vehicleSize = "", materialType = "", packingType = "";
    /**
     * Says which list the shared vehicle dialog serves: 1 vehicle type, 2 vehicle size, 3 material
     * type, 4 packing type; -1 until a field is tapped.
     */
    private int inputType = -1;

    /**
     * uploadImageFile comes from the photo flow, and the other four come from the document picker,
     * routed by fileType.
     */
    private File uploadImageFile, uploadDrivingLisenceFile, uploadRCBookFile, uploadIdProofFile, uploadCompanyDocFile;
    /**
     * Set in onActivityResult before the photo helper is called, so that getUploadFile knows
     * whether to run the gallery size check.
     */
    private boolean imagePickGallery = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_screen);

        context = this;
        universalCode = new UniversalCode(context);
        activityCallback = this;
        activityUploadFileInterface = this;
        activity = this;

        // Labels for the driver-type dialog, kept in step with IndividualListsTypes below.
        IndividualLists.add("Company");
        IndividualLists.add("Individual");

        IndividualListsTypes.add("0");
        IndividualListsTypes.add("1");

        // The helper receives this activity as its ActivityUploadFileInterface, which is how a
        // picked or captured photo reaches getUploadFile.
        upload_pick_photo = new Upload_Pick_Photo(context, activity, universalCode, activityUploadFileInterface);

        ivProfile = findViewById(R.id.ivProfile);
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires both storage-write and camera permission to be granted already; nothing
                // is requested here, and the user is only told to grant them in settings.
                if (isPermissionAllow()) {
                    openDialogChangePicture();
                } else {
                    universalCode.showToast(context, "Please Enable Permission From App Settings!");
                }
            }
        });

        relayRadios = findViewById(R.id.relayRadios);

        linearDriver = findViewById(R.id.linearDriver);
        linearCustomer = findViewById(R.id.linearCustomer);

        tvAcceptTermsCondition = findViewById(R.id.tvAcceptTermsCondition);
        tvAcceptTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag, then redraws the check-box drawable so the icon matches it.
                if (isAcceptTermsCondition) {
                    isAcceptTermsCondition = false;
                } else {
                    isAcceptTermsCondition = true;
                }
                loadCheckBox();
            }
        });
        // Draws the initial unchecked box, because the flag starts false.
        loadCheckBox();

        // Loads the font from the app's assets and applies it to the two owner/driver radio
        // buttons.
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        rbVOwner = findViewById(R.id.rbVOwner);
        rbVDriver = findViewById(R.id.rbVDriver);
        rbVOwner.setTypeface(tf);
        rbVDriver.setTypeface(tf);

        btnDriver = findViewById(R.id.btnDriver);
        btnDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on a real switch, so tapping the side already selected does nothing.
                if (!transportType) {
                    transportType = true;
                    changeButtonBackground();
                }
            }
        });

        btnCustomer = findViewById(R.id.btnCustomer);
        btnCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transportType) {
                    transportType = false;
                    changeButtonBackground();
                }
            }
        });
        // Applies the starting state, which is the driver form because transportType starts true.
        changeButtonBackground();

        btnSignUp = findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Driver branch: the grouped empty check decides whether to name a missing field,
                // and only a complete form reaches the later checks.
                if (transportType) {
                    if (universalCode.isEtEmpty(etFullName) || universalCode.isEtEmpty(etMobile)
                            || universalCode.isEtEmpty(etAddress) || universalCode.isEtEmpty(etPassword)
                            || universalCode.isEtEmpty(etConfirmPassword) || universalCode.isEtEmpty(etDrivingLicence)
                            || universalCode.isEtEmpty(etMapLocation)) {
                        // The else-if order sets which message appears when several fields are
                        // empty; for example, with Mobile and Password both blank, only "Mobile is
                        // mandatory!" is shown. The driving-licence field holds the picked file's
                        // name, set in onActivityResult.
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
                        } else if (universalCode.isEtEmpty(etPassword)) {
                            universalCode.single_button_dialog(context, "Password is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etConfirmPassword)) {
                            universalCode.single_button_dialog(context, "Confirm Password is mandatory!", "OK");
                        }
                    } else {
                        // Checks run in this order and stop at the first failure: a valid name,
                        // then password and confirmation equal after trimming (so "abc " matches
                        // "abc"), then a profile photo, then accepted terms.
                        if (!universalCode.isNameValid(etFullName)) {
                            universalCode.single_button_dialog(context, "Please enter valid Full Name!", "OK");
                        } else if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
                            universalCode.single_button_dialog(context, "Password do not match!", "OK");
                        } else if (!isProfilePickUploaded) {
                            universalCode.single_button_dialog(context, "Upload Profile Pick", "OK");
                        } else if (!isAcceptTermsCondition) {
                            universalCode.single_button_dialog(context, "Please accept terms & conditions", "OK");
                        } else {
                            callSignUpWS();
                        }
                    }
                } else {
                    // Customer branch: the company name, material type, packing type and id proof
                    // are required here instead of the driving licence.
                    if (universalCode.isEtEmpty(etFullName) || universalCode.isEtEmpty(etMobile)
                            || universalCode.isEtEmpty(etAddress) || universalCode.isEtEmpty(etPassword)
                            || universalCode.isEtEmpty(etConfirmPassword) || universalCode.isEtEmpty(etCompanyName)
                            || universalCode.isEtEmpty(etMaterialType) || universalCode.isEtEmpty(etPackingType)
                            || universalCode.isEtEmpty(etIdProof) || universalCode.isEtEmpty(etMapLocation)) {
                        if (universalCode.isEtEmpty(etFullName)) {
                            universalCode.single_button_dialog(context, "Full Name is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etMobile)) {
                            universalCode.single_button_dialog(context, "Mobile is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etCompanyName)) {
                            universalCode.single_button_dialog(context, "Company Name is mandatory!", "OK");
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
                        } else if (universalCode.isEtEmpty(etPassword)) {
                            universalCode.single_button_dialog(context, "Password is mandatory!", "OK");
                        } else if (universalCode.isEtEmpty(etConfirmPassword)) {
                            universalCode.single_button_dialog(context, "Confirm Password is mandatory!", "OK");
                        }
                    } else {
                        // Same order of checks as the driver branch, ending in the same upload
                        // call.
                        if (!universalCode.isNameValid(etFullName)) {
                            universalCode.single_button_dialog(context, "Please enter valid Full Name!", "OK");
                        } else if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
                            universalCode.single_button_dialog(context, "Password do not match!", "OK");
                        } else if (!isProfilePickUploaded) {
                            universalCode.single_button_dialog(context, "Upload Profile Pick", "OK");
                        } else if (!isAcceptTermsCondition) {
                            universalCode.single_button_dialog(context, "Please accept terms & conditions", "OK");
                        } else {
                            callSignUpWS();
                        }
                    }
                }
            }
        });



        // These EditTexts are bound after the sign-up listener is set up; that works because the
        // listener reads them only when clicked, by which point onCreate has finished.
        etFullName = findViewById(R.id.etFullName);
        etEmail = findViewById(R.id.etEmail);

        etMobile = findViewById(R.id.etMobile);

        etCity = findViewById(R.id.etCity);
        // The city field opens a searchable list instead of taking typed input.
        etCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCityDialog();
            }
        });

        etAddress = findViewById(R.id.etAddress);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        etVehicleType = findViewById(R.id.etVehicleType);
        etVehicleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inputType must be set before the dialog opens, because both the dialog's title
                // and list and the adapter's click handler read it.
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

        etIndividualDriver = findViewById(R.id.etIndividualDriver);
        etIndividualDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCompanyIndividualDialog();
            }
        });

        etDrivingLicence = findViewById(R.id.etDrivingLicence);
        etDrivingLicence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileType tells onActivityResult which field and file the picked document belongs
                // to: 1 licence, 2 RC book, 3 id proof, 4 company document.
                fileType = 1;
                onPickDoc();
            }
        });

        etRCBook = findViewById(R.id.etRCBook);
        etRCBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileType = 2;
                onPickDoc();
            }
        });

        etVehicleDetails = findViewById(R.id.etVehicleDetails);
        etCompanyName = findViewById(R.id.etCompanyName);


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

        etIdProof = findViewById(R.id.etIdProof);
        etIdProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileType = 3;
                onPickDoc();
            }
        });

        etCompanyDocument = findViewById(R.id.etCompanyDocument);
        etCompanyDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileType = 4;
                onPickDoc();
            }
        });

        etMapLocation = findViewById(R.id.etMapLocation);
        etMapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen coordinates come back through the broadcast receiver registered
                // below, not as an activity result.
                startActivity(new Intent(context, MapsActivity.class));
            }
        });

        // Fills the dropdown lists; until its reply is parsed, the vehicle dialogs show their
        // no-records text.
        getAllArraysWSCalled();

        // Stores the coordinates from a broadcast and shows them as "latitude, longitude" in the
        // map field, which satisfies that field's mandatory check.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                userSelLatitude = intent.getStringExtra("Latitude");
                userSelLongitude = intent.getStringExtra("Longitude");
                etMapLocation.setText(userSelLatitude + ", " + userSelLongitude);
            }
        };
        // Registered here and unregistered in onDestroy, so the two calls stay paired for the
        // activity's lifetime.
        registerReceiver(broadcastReceiver, new IntentFilter(App_Constants.BROADCAST_ACTION));
    }

    /**
     * Called only after all the click-handler checks pass; the reply arrives in getResultBack with
     * the signUpWS code.
     */
    public void callSignUpWS() {
        // Uses the same path as getAllArraysWSCalled; this request differs by its multipart body,
        // which carries frm_mode "get_register" and the form fields.
        String strURL = App_Constants.WS_URL + "ser_login_registration/get_register";
        // The constructor already shows the progress dialog, before any connectivity check.
        WS_Upload_File ws_upload_file = new WS_Upload_File(context, strURL);
        ws_upload_file.callUploadFileWS(activityCallback);
    }

    /**
     * The list comes from the two labels filled in onCreate, and a tap stores the matching code in
     * individualTypes.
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
        // IndividualLists always holds the two entries added in onCreate, so this dialog shows the
        // list.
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
     * Builds the list for the field named by inputType; for any other value the title stays unset
     * and the list is empty, so the no-records text shows.
     */
    public void selectVehicleDialog() {
        selectDropDownDialog = new Dialog(context);
        selectDropDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDropDownDialog.setContentView(R.layout.home_cat_dialog);
        selectDropDownDialog.setCancelable(true);

        ListView lvLocations = selectDropDownDialog.findViewById(R.id.lvLocations);
        TextView tvNoRecords = selectDropDownDialog.findViewById(R.id.tvNoRecords);
        TextView tvTitle = selectDropDownDialog.findViewById(R.id.tvTitle);

        // Copies into a fresh list so the adapter never holds one of the lists that getResultBack
        // replaces.
        ArrayList<VehicleLists> vehicleLists = new ArrayList<>();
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

        lvLocations.setAdapter(new VehicleTypeListAdapter(vehicleLists));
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
     * Set only by getUploadFile when a photo is accepted, and required by both sign-up branches.
     */
    private boolean isProfilePickUploaded = false;

    /**
     * Gallery photos must reach 533 wide or 704 high and are then scaled through the helper;
     * camera photos are used as they are.
     */
    @Override
    public void getUploadFile(File uploadFile) {
        if (imagePickGallery) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.fromFile(uploadFile));
                // Either dimension is enough: for example, a 400x800 image passes because 800 >=
                // 704 and is resized, while a 500x600 image fails both tests and is rejected.
                if (bitmap.getWidth() >= 533 || bitmap.getHeight() >= 704) {
                    Bitmap newBitmap = upload_pick_photo.getResizedBitmap(bitmap, 533, 704);
                    // The resized image is written to the helper's file path, and that new file,
                    // not the original pick, becomes uploadImageFile.
                    String path = upload_pick_photo.getFilePath();
                    File saveFile = new File(path);
                    OutputStream outPut = new BufferedOutputStream(new FileOutputStream(saveFile));
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outPut);
                    outPut.close();
                    uploadImageFile = saveFile;
                    isProfilePickUploaded = true;
                    Uri uri = Uri.fromFile(uploadImageFile);
                    Glide.with(this).load(uri).transform(new CircleTransform(this)).into(ivProfile);
                    // Closes the photo dialog only after a photo is accepted; a rejected image
                    // leaves it open for another try.
                    editProfileDialog.dismiss();
                } else {
                    // The photo is refused, so isProfilePickUploaded and uploadImageFile keep
                    // their earlier values.
                    universalCode.single_button_dialog(context, "Please select High-Resolution Image!", "OK");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Camera captures skip the size check and are loaded straight into the circular
            // profile view.
            uploadImageFile = uploadFile;
            isProfilePickUploaded = true;
            Log.e("File Path", uploadFile.getAbsolutePath());
            Uri uri = Uri.fromFile(uploadImageFile);
            Glide.with(this).load(uri).transform(new CircleTransform(this)).into(ivProfile);
            editProfileDialog.dismiss();
        }
    }

    /**
     * Each opening resets the filter so the whole city list shows, whatever was typed last time.
     */
    public void selectCityDialog() {
        selectDropDownDialog = new Dialog(context);
        selectDropDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDropDownDialog.setContentView(R.layout.home_city_dialog);
        selectDropDownDialog.setCancelable(true);

        // Refills the shared list in place instead of replacing it, because the adapter below is
        // built on this same list object.
        cityLists.clear();
        cityLists.addAll(originalCityLists);

        ListView lvLocations = selectDropDownDialog.findViewById(R.id.lvLocations);
        TextView tvNoRecords = selectDropDownDialog.findViewById(R.id.tvNoRecords);
        TextView tvTitle = selectDropDownDialog.findViewById(R.id.tvTitle);
        final EditText etSearch = selectDropDownDialog.findViewById(R.id.etSearch);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters by case-insensitive substring against originalCityLists; for example,
                // typing "NA" keeps a city named "Chennai", since "chennai" contains "na". An
                // empty query restores the full list.
                String charString = s.toString();
                Log.e("Char String", charString);
                cityLists.clear();
                if (charString.isEmpty()) {
                    cityLists.addAll(originalCityLists);
                    locationAdapter.notifyDataSetChanged();
                } else {
                    for (CityLists m_cityLists : originalCityLists) {
                        if (m_cityLists.city_name.toLowerCase().contains(charString.toLowerCase())) {
                            cityLists.add(m_cityLists);
                        }
                    }
                    locationAdapter.notifyDataSetChanged();
                }

                // Switches to the no-records text when nothing matches, so an empty search shows a
                // message instead of a blank list.
                if (cityLists.isEmpty()) {
                    lvLocations.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                } else {
                    lvLocations.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvTitle.setText("Select City");

        // The adapter holds a reference to cityLists, so the watcher's clear and add calls
        // followed by notifyDataSetChanged are enough to refresh it.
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

    /**
     * Draws the box icon on the left of the terms text according to isAcceptTermsCondition.
     */
    public void loadCheckBox() {
        if (!isAcceptTermsCondition) {
            tvAcceptTermsCondition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_unselected, 0, 0, 0);
        } else {
            tvAcceptTermsCondition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_selected, 0, 0, 0);
        }
    }


    /**
     * Sends an empty parameter map; the reply is expected to carry the dropdown arrays that
     * getResultBack reads.
     */
    public void getAllArraysWSCalled() {
        String strUrl = App_Constants.WS_URL + "ser_login_registration/get_register";
        HashMap<String, String> params = new HashMap<>();
        WS_Called ws_called = new WS_Called(context, strUrl, params, getAllArrays);
        ws_called.callWS(activityCallback);
    }

    /**
     * Styles the two toggle buttons as a pair, one filled and one outlined, and shows only the
     * matching form section.
     */
    public void changeButtonBackground() {
        if (transportType) {
            btnDriver.setBackgroundResource(R.drawable.btn_voilet_left_curve);
            btnDriver.setTextColor(getResources().getColor(R.color.colorWhite));
            btnCustomer.setBackgroundResource(R.drawable.btn_white_right_curve);
            btnCustomer.setTextColor(getResources().getColor(R.color.colorViolet));

            // The owner/driver radio buttons belong only to the driver form, so they are hidden
            // with it.
            relayRadios.setVisibility(View.VISIBLE);
            linearDriver.setVisibility(View.VISIBLE);
            linearCustomer.setVisibility(View.GONE);
        } else {
            btnDriver.setBackgroundResource(R.drawable.btn_white_left_curve);
            btnDriver.setTextColor(getResources().getColor(R.color.colorViolet));
            btnCustomer.setBackgroundResource(R.drawable.btn_violet_right_curve);
            btnCustomer.setTextColor(getResources().getColor(R.color.colorWhite));

            relayRadios.setVisibility(View.GONE);
            linearDriver.setVisibility(View.GONE);
            linearCustomer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Going back opens the splash screen and closes this one, instead of returning to whatever
     * screen came before.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, Splash_Screen.class));
        finish();
    }

    /**
     * Called from two places: with getAllArrays from WS_Called, and with signUpWS from
     * uploadFilesWS on the UI thread.
     */
    @Override
    public void getResultBack(JSONObject result, int calledWS) throws JSONException {
        if (calledWS == getAllArrays) {
            // One type token serves all four lists because they share the VehicleLists element
            // type; a missing key makes getString throw JSONException.
            TypeToken<ArrayList<VehicleLists>> vehicleTypeList = new TypeToken<ArrayList<VehicleLists>>() {
            };

            vehicleTypeLists = new Gson().fromJson(result.getString("vehicle_type_arry"),
                    vehicleTypeList.getType());

            vehicleSizeLists = new Gson().fromJson(result.getString("vehicle_size_arry"),
                    vehicleTypeList.getType());

            materialTypeLists = new Gson().fromJson(result.getString("material_type_arry"),
                    vehicleTypeList.getType());

            packingTypeLists = new Gson().fromJson(result.getString("packing_type_arry"),
                    vehicleTypeList.getType());

            TypeToken<ArrayList<CityLists>> cityList = new TypeToken<ArrayList<CityLists>>() {
            };

            // cityLists and originalCityLists are parsed separately into two distinct lists, so
            // filtering can clear the first without losing the full list.
            cityLists = new Gson().fromJson(result.getString("city_arry"),
                    cityList.getType());

            originalCityLists = new Gson().fromJson(result.getString("city_arry"),
                    cityList.getType());

        } else if (calledWS == signUpWS) {
            // Only "success" and "exist" are handled; any other error value leaves the screen as
            // it is, with no message.
            if (result.getString("error").equals("success")) {
                universalCode.showToast(context, "User has been register successfully.");
                startActivity(new Intent(context, Login_Screen.class));
                finish();
            } else if (result.getString("error").equals("exist")) {
                universalCode.single_button_dialog(context, "Mobile no already exists", "OK");
            }
        }
    }

    /**
     * Returns true only when both permissions are granted, and logs the outcome.
     */
    private boolean isPermissionAllow() {
        int write = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int camera = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);

        boolean flag = false;
        if (write == PackageManager.PERMISSION_GRANTED
                && camera == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        }
        Log.e("Permission Allow Flag", "" + flag);
        return flag;
    }

    public void openDialogChangePicture() {

        // Uses the full AppTheme style with a transparent window background, so the dialog's
        // layout covers the screen.
        editProfileDialog = new Dialog(context, R.style.AppTheme);
        editProfileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editProfileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        editProfileDialog.setContentView(R.layout.edit_profile_dialog);
        // Cannot be dismissed by back or an outside tap; it closes only through Cancel or once
        // getUploadFile accepts a photo.
        editProfileDialog.setCancelable(false);
        changeStatusBarColor(context, editProfileDialog);

        Button btnCancel = editProfileDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editProfileDialog.dismiss();
            }
        });

        Button btnChangePhoto = editProfileDialog.findViewById(R.id.btnChangePhoto);
        btnChangePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper runs its own permission check before starting the gallery or the
                // camera; its result reaches onActivityResult.
                if (upload_pick_photo.checkPermissions()) {
                    upload_pick_photo.openImageGallery();
                }
            }
        });

        Button btnTakePhoto = editProfileDialog.findViewById(R.id.btnTakePhoto);
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upload_pick_photo.checkPermissions()) {
                    upload_pick_photo.openCamera();
                }
            }
        });

        editProfileDialog.show();
    }

    /**
     * Colors the dialog's status bar with colorPrimaryDark, which the window supports only on API
     * 21 and above; older versions keep the default.
     */
    public void changeStatusBarColor(Context context, Dialog mDialog) {
        int colorPrimaryDark = context.getResources().getColor(R.color.colorPrimaryDark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mDialog.getWindow();

            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(colorPrimaryDark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are cancelled or failed are ignored for every request code.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {

                    case Upload_Pick_Photo.CAMERA_REQUEST:
                        // The flag is set before the helper call, because the helper may hand the
                        // file to getUploadFile, which reads it.
                        imagePickGallery = false;
                        upload_pick_photo.getImageFilePathCamera();
                        break;
                    case Upload_Pick_Photo.GALLERY_REQUEST:
                        imagePickGallery = true;
                        // The MediaStore DATA column holds the file path.
                        upload_pick_photo.get_Image_File_Path_Gallery(data, MediaStore.Images.Media.DATA);
                        break;
                    // document picker result
                    case 234:
                        if (resultCode == RESULT_OK && data != null) {
                            docPaths = new ArrayList<>();
                            // Only the first path is used, since the picker allows a single
                            // document; fileType, set by the tapped field, decides where it goes.
                            docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                            Log.e("Selected Files", new Gson().toJson(docPaths));
                            if (fileType == 1) {
                                uploadDrivingLisenceFile = new File(docPaths.get(0));
                                etDrivingLicence.setText(uploadDrivingLisenceFile.getName());
                            } else if (fileType == 2) {
                                uploadRCBookFile = new File(docPaths.get(0));
                                etRCBook.setText(uploadRCBookFile.getName());
                            } else if (fileType == 3) {
                                uploadIdProofFile = new File(docPaths.get(0));
                                etIdProof.setText(uploadIdProofFile.getName());
                            } else if (fileType == 4) {
                                uploadCompanyDocFile = new File(docPaths.get(0));
                                etCompanyDocument.setText(uploadCompanyDocFile.getName());
                            }
                            // Emptied after each pick, so the next onPickDoc passes its size check
                            // and the picker opens with nothing preselected.
                            docPaths.clear();
                        }
                        break;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * fileType stays at the last tapped document field until another one is tapped.
     */
    private int MAX_ATTACHMENT_COUNT = 1, fileType = -1;

    /**
     * Allows PDF, DOC and DOCX files; the chosen path comes back in onActivityResult under
     * "SELECTED_DOCS".
     */
    public void onPickDoc() {
        String[] pdfExtensions = {".pdf"};
        String[] docExtensions = {".doc", ".docx"};

        // docPaths is cleared after each result, so this branch is reached only if a pick was left
        // unprocessed.
        if (docPaths.size() == MAX_ATTACHMENT_COUNT) {
            Toast.makeText(this, "Cannot select more than " + MAX_ATTACHMENT_COUNT + " items", Toast.LENGTH_SHORT).show();
        } else {

            // MAX_ATTACHMENT_COUNT is one, so each pick yields a single document.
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
     * The shared selection list handed to the picker and filled from its result.
     */
    private ArrayList<String> docPaths = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(broadcastReceiver);
    }


    //--------------------------------------------------------------------------------------------------------------------
    //  =========== Inner Class =========
    //--------------------------------------------------------------------------------------------------------------------

    private class DriverTypeListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> name;

        /**
         * Shows the driver-type labels; position is the link back to the matching code in
         * IndividualListsTypes.
         */
        public DriverTypeListAdapter(ArrayList<String> name) {
            this.name = name;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return name.size();
        }

        @Override
        public Object getItem(int position) {
            return name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when no recycled view is offered, and keeps its TextView in the
            // tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.category_item, null);
                holder = new ViewHolder();
                holder.tvLocation = convertView.findViewById(R.id.tvLocation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvLocation.setText(name.get(position));

            // The listener is attached again on every bind because a recycled row may now stand
            // for a different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the code at the same index, so tapping "Individual" sets
                    // individualTypes to "1", which the upload sends as company_indivi.
                    individualTypes = IndividualListsTypes.get(position);
                    etIndividualDriver.setText(name.get(position));
                    selectDropDownDialog.dismiss();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView tvLocation;
        }
    }

    /**
     * One adapter serves all four vehicle and material lists; inputType decides which id and field
     * a tap fills.
     */
    private class VehicleTypeListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<VehicleLists> name;

        public VehicleTypeListAdapter(ArrayList<VehicleLists> name) {
            this.name = name;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return name.size();
        }

        @Override
        public Object getItem(int position) {
            return name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.category_item, null);
                holder = new ViewHolder();
                holder.tvLocation = convertView.findViewById(R.id.tvLocation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows show m_title, while the id is what gets stored and sent.
            holder.tvLocation.setText(name.get(position).m_title);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads inputType at tap time, which still holds the value set when the dialog
                    // was opened.
                    if (inputType == 1) {
                        vehicleType = name.get(position).id;
                        etVehicleType.setText(name.get(position).m_title);
                    } else if (inputType == 2) {
                        vehicleSize = name.get(position).id;
                        etVehicleSize.setText(name.get(position).m_title);
                    } else if (inputType == 3) {
                        materialType = name.get(position).id;
                        etMaterialType.setText(name.get(position).m_title);
                    } else if (inputType == 4) {
                        packingType = name.get(position).id;
                        etPackingType.setText(name.get(position).m_title);
                    }
                    selectDropDownDialog.dismiss();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView tvLocation;
        }
    }

    /**
     * Shows cityLists, which the search watcher filters in place.
     */
    private class CityListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<CityLists> name;

        /**
         * Keeps the caller's list object itself, which is why the watcher's in-place changes show
         * up after notifyDataSetChanged.
         */
        public CityListAdapter(ArrayList<CityLists> name) {
            this.name = name;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return name.size();
        }

        @Override
        public Object getItem(int position) {
            return name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.category_item, null);
                holder = new ViewHolder();
                holder.tvLocation = convertView.findViewById(R.id.tvLocation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvLocation.setText(name.get(position).city_name);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the server's city id for the upload, and shows the name in the field.
                    cityId = name.get(position).city_id;
                    etCity.setText(name.get(position).city_name);
                    selectDropDownDialog.dismiss();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView tvLocation;
        }
    }

    //--------------------------------------------------------------------------------------------------------------------
    //  =========== Inner Class =========
    //--------------------------------------------------------------------------------------------------------------------

    public class WS_Upload_File {

        private Context context;
        private UniversalCode universalCode;
        private String strURL;
        private ActivityCallbackInterface activityCallbackInterface;
        /**
         * isWSRunning is set in onPreExecute and cleared when the offline dialog is built; Retry
         * sends a request only while it is false.
         */
        private boolean showProgressBar, isWSRunning = false;
        private ProgressDialog progressDialog;
        private Dialog noInternetConnectionDialog;
        private Activity activity;

        /**
         * Shows the progress dialog straight away, because showProgressBar is set true before
         * showProgressDialog runs.
         */
        public WS_Upload_File(Context context, String strURL) {
            this.context = context;
            this.strURL = strURL;
            universalCode = new UniversalCode(context);
            showProgressBar = true;
            showProgressDialog(context);
            // The context must be an Activity, because onPostExecute uses it for runOnUiThread.
            activity = (Activity) context;
        }

        /**
         * Builds a new non-cancellable progress dialog on each call, replacing the field, so Retry
         * gets a fresh dialog.
         */
        public void showProgressDialog(Context context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            if (showProgressBar) {
                progressDialog.show();
            }
        }

        public void callUploadFileWS(ActivityCallbackInterface activityCallbackInterface) {
            this.activityCallbackInterface = activityCallbackInterface;
            // When there is no connection, the progress dialog opened by the constructor is closed
            // and the offline dialog takes its place.
            if (universalCode.checkInternet()) {
                new uploadFilesWS().execute();
            } else {
                progressDialog.dismiss();
                noInternetConnectionDialog(context, "");
            }
        }

        /**
         * Non-cancellable; the user stays on it until Retry succeeds in starting a request.
         */
        public void noInternetConnectionDialog(Context context, String cache) {
            isWSRunning = false;
            noInternetConnectionDialog = new Dialog(context, R.style.AppTheme);
            noInternetConnectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetConnectionDialog.setContentView(R.layout.no_internet_dialog);
            noInternetConnectionDialog.setCancelable(false);

            Button btnRetry = noInternetConnectionDialog.findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry does nothing while there is still no connection or a request is
                    // already running.
                    if (universalCode.checkInternet() && !isWSRunning) {
                        showProgressDialog(context);
                        new uploadFilesWS().execute();
                    }
                }
            });

            noInternetConnectionDialog.show();
        }


        /**
         * onPreExecute reads the form on the UI thread and builds the body, doInBackground only
         * sends it, and onPostExecute hands the parsed reply back.
         */
        public class uploadFilesWS extends AsyncTask<Void, Void, Void> {

            private HttpEntity resEntity;

            private String response_str;

            /**
             * Built on the UI thread and read by doInBackground, so the order of the AsyncTask
             * steps is what hands it over.
             */
            private MultipartEntity reqEntity;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Marks the request as running, so Retry on the offline dialog cannot start a
                // second one.
                isWSRunning = true;

                try {

                    // The form is read here because AsyncTask runs onPreExecute on the UI thread,
                    // where the views may be touched.
                    reqEntity = new MultipartEntity();

                    reqEntity.addPart("trans_photo", new FileBody(uploadImageFile));
                    // Mirrors the multipart parts with file paths in place of file bodies; it is
                    // used only for the log line below.
                    JSONObject jsonRequestTask = new JSONObject();
                    jsonRequestTask.put("trans_photo", uploadImageFile.getAbsolutePath());

                    // Driver accounts send the vehicle fields and fixed "0" material and packing
                    // types; customer accounts send the reverse.
                    if (transportType) {
                        reqEntity.addPart("trans_type", new StringBody("0"));
                        jsonRequestTask.put("trans_type", "0");

                        // An unchecked owner button sends "1", so an unselected radio group counts
                        // as driver.
                        if (rbVOwner.isChecked()) {
                            reqEntity.addPart("owner_driver", new StringBody("0"));
                            jsonRequestTask.put("owner_driver", "0");
                        } else {
                            reqEntity.addPart("owner_driver", new StringBody("1"));
                            jsonRequestTask.put("owner_driver", "1");
                        }


                        reqEntity.addPart("company_indivi", new StringBody(individualTypes));
                        jsonRequestTask.put("company_indivi", individualTypes);

                        reqEntity.addPart("trans_dri_lice", new FileBody(uploadDrivingLisenceFile));
                        jsonRequestTask.put("trans_dri_lice", uploadDrivingLisenceFile.getAbsolutePath());

                        // The RC book is optional, so an empty string part takes the file's place
                        // when none was picked.
                        if (uploadRCBookFile != null) {
                            reqEntity.addPart("vehicle_rc_book", new FileBody(uploadRCBookFile));
                            jsonRequestTask.put("vehicle_rc_book", uploadRCBookFile.getAbsolutePath());
                        } else {
                            reqEntity.addPart("vehicle_rc_book", new StringBody(""));
                            jsonRequestTask.put("vehicle_rc_book", "");
                        }


                        reqEntity.addPart("vehicle_details", new StringBody(etVehicleDetails.getText().toString()));
                        jsonRequestTask.put("vehicle_details", etVehicleDetails.getText().toString());

                        reqEntity.addPart("vehicle_type", new StringBody(vehicleType));
                        jsonRequestTask.put("vehicle_type", vehicleType);

                        reqEntity.addPart("vehicle_size", new StringBody(vehicleSize));
                        jsonRequestTask.put("vehicle_size", vehicleSize);

                        reqEntity.addPart("material_type", new StringBody("0"));
                        jsonRequestTask.put("material_type", "0");

                        reqEntity.addPart("packing_type", new StringBody("0"));
                        jsonRequestTask.put("packing_type", "0");
                    } else {
                        // Customer accounts reuse the driver field names: the id proof goes in
                        // trans_dri_lice and the company document in vehicle_rc_book.
                        reqEntity.addPart("trans_type", new StringBody("1"));
                        jsonRequestTask.put("trans_type", "1");


                        reqEntity.addPart("material_type", new StringBody(materialType));
                        jsonRequestTask.put("material_type", materialType);

                        reqEntity.addPart("packing_type", new StringBody(packingType));
                        jsonRequestTask.put("packing_type", packingType);

                        reqEntity.addPart("trans_dri_lice", new FileBody(uploadIdProofFile));
                        jsonRequestTask.put("trans_dri_lice", uploadIdProofFile.getAbsolutePath());

                        // The company document is optional; an empty string is sent when none was
                        // picked.
                        if (uploadCompanyDocFile != null) {
                            reqEntity.addPart("vehicle_rc_book", new FileBody(uploadCompanyDocFile));
                            jsonRequestTask.put("vehicle_rc_book", uploadCompanyDocFile.getAbsolutePath());
                        } else {
                            reqEntity.addPart("vehicle_rc_book", new StringBody(""));
                            jsonRequestTask.put("vehicle_rc_book", "");
                        }


                        // Vehicle-related parts are sent as "0" for customers, so the server
                        // receives the same set of fields for both account types.
                        reqEntity.addPart("vehicle_details", new StringBody("0"));
                        jsonRequestTask.put("vehicle_details", "");

                        reqEntity.addPart("vehicle_type", new StringBody("0"));
                        jsonRequestTask.put("vehicle_type", "0");

                        reqEntity.addPart("vehicle_size", new StringBody("0"));
                        jsonRequestTask.put("vehicle_size", "0");

                        reqEntity.addPart("company_indivi", new StringBody("0"));
                        jsonRequestTask.put("company_indivi", "0");

                        reqEntity.addPart("owner_driver", new StringBody("0"));
                        jsonRequestTask.put("owner_driver", "0");

                    }



                    // The mode part that sets this request apart from the arrays request on the
                    // same path.
                    reqEntity.addPart("frm_mode", new StringBody("get_register"));
                    jsonRequestTask.put("frm_mode", "get_register");

                    reqEntity.addPart("trans_name", new StringBody(etFullName.getText().toString()));
                    jsonRequestTask.put("trans_name", etFullName.getText().toString());

                    reqEntity.addPart("trans_email", new StringBody(etEmail.getText().toString()));
                    jsonRequestTask.put("trans_email", etEmail.getText().toString());

                    reqEntity.addPart("trans_mobile", new StringBody(etMobile.getText().toString()));
                    jsonRequestTask.put("trans_mobile", etMobile.getText().toString());

                    // cityId is the id stored by the city adapter, or an empty string when no city
                    // was picked.
                    reqEntity.addPart("trans_city", new StringBody(cityId));
                    jsonRequestTask.put("trans_city", cityId);

                    reqEntity.addPart("trans_address", new StringBody(etAddress.getText().toString()));
                    jsonRequestTask.put("trans_address", etAddress.getText().toString());

                    // the password is sent but kept out of the logged parameters
                    reqEntity.addPart("trans_password", new StringBody(etPassword.getText().toString()));

                    reqEntity.addPart("latitude", new StringBody(userSelLatitude));
                    jsonRequestTask.put("latitude", userSelLatitude);

                    reqEntity.addPart("longitude", new StringBody(userSelLongitude));
                    jsonRequestTask.put("longitude", userSelLongitude);

                    // Logs every sent field except the password, with file paths shown in place of
                    // file contents.
                    Log.e("WS Parameters", "" + new Gson().toJson(jsonRequestTask));

                } catch (Exception e) {
                    // A failure while building the body is only logged, and the request still goes
                    // out with whatever parts were added.
                    Log.e("Debug", "error: " + e.getMessage(), e);
                }

            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the UI thread; it posts the prepared body and reads the whole reply as
                // a string.
                try {
                    HttpClient httpclient = new DefaultHttpClient();


                    HttpPost httpPost = new HttpPost(strURL);
                    httpPost.setEntity(reqEntity);
                    HttpResponse response = httpclient.execute(httpPost);

                    resEntity = response.getEntity();
                    // resEntity is set only after execute returns, so it stays null when the
                    // request throws, and onPostExecute uses that to tell failure from success.
                    response_str = EntityUtils.toString(resEntity);

                    Log.e("WS Response", "" + response_str);

                } catch (Exception e) {
                    // The exception is only logged; the null resEntity is what signals failure
                    // afterward.
                    Log.e("Debug", "error: " + e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Posts to the UI thread the result handling, the dismissal of the dialogs and, on
                // failure, the offline dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // resEntity stays null when the request threw, and then no result is
                        // delivered: the offline dialog opens instead, and its Retry sends again.
                        if (resEntity != null) {
                            try {

                                // A reply that is not valid JSON only prints a stack trace, so
                                // getResultBack is not called.
                                JSONObject jsonObject = new JSONObject(response_str);
                                activityCallbackInterface.getResultBack(jsonObject, signUpWS);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Both dialogs close on every outcome, so a Retry that succeeds also
                        // removes the offline dialog.
                        progressDialog.dismiss();
                        if (noInternetConnectionDialog != null) {
                            noInternetConnectionDialog.dismiss();
                        }
                        // A failed request reopens the offline dialog, which also resets
                        // isWSRunning so Retry can send again.
                        if (resEntity == null) {
                            noInternetConnectionDialog(context, "");
                        }
                    }
                });
            }
        }
    }
}
