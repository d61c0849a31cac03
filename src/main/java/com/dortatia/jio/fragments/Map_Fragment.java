/*
 * Shows the device's position on a map and, once per fragment instance, marks the entries a web
 * service returns near the first fix, using truck icons. onCreateView asks for the map
 * asynchronously and builds a Play services location client. The client connects on each resume
 * and disconnects on each pause, and onConnected requests high-accuracy fixes. onMapReady stores
 * the map, and onLocationChanged keeps each fix in curLocationLat and curLocationLng. The first
 * fix that arrives after the map exists goes to mapSetup, which centres the camera and sends the
 * lookup. The reply reaches getResultBack, which parses the list, places markers, fits the camera
 * around them and installs the info-window layout.
 */
package com.dortatia.jio.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.R;
import com.dortatia.jio.lists.NearByWareHouse;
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
 * The fragment is its own web-service callback and its own map, location and connection listener,
 * so replies, fixes and client events all land on methods of this one instance.
 */
@SuppressWarnings("deprecation")
public class Map_Fragment extends Fragment implements ActivityCallbackInterface, OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private Context context;
    private SessionData sessionData;
    private UniversalCode universalCode;
    private Activity activity;
    private ActivityCallbackInterface activityCallback;
    private GoogleMap googleMap;
    /**
     * These hold the latest fix and are sent as the lookup's coordinates. They start at 0.0, but
     * mapSetup, the only path to the lookup here, runs only after onLocationChanged has
     * overwritten them.
     */
    private Double curLocationLat = 0.0;
    private Double curLocationLng = 0.0;
    /**
     * Only mapSetup sets this, and nothing here clears it. A later fix, even after a pause and
     * resume, therefore does not re-centre the camera or repeat the lookup.
     */
    private boolean isMapSetup = false;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * 1000 * 5 = 5000 ms between fixes. Because the fastest interval is the same, updates come no
     * more often than every five seconds.
     */
    private static final long INTERVAL = 1000 * 5;
    private static final long FASTEST_INTERVAL = 1000 * 5;

    //--------------OnCreateView------------------//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_map, container, false);
        // context and activity are both the host activity. They serve the permission checks, the
        // client builder, the web call and the info-window views.
        activity = getActivity();
        context = getActivity();
        universalCode = new UniversalCode(context);
        activityCallback = this;
        sessionData = new SessionData(context);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously. mapSetup uses googleMap, so fixes that come before
        // onMapReady are passed over and the first one after it sets the map up.
        mapFragment.getMapAsync(this);

        // onConnected sends this request. It exists before the first connect because onCreateView
        // runs before onResume in the fragment lifecycle.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The client is only built here, and onResume does the connecting. Its results come back
        // to this fragment's onConnected and onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        return parentView;
    }

    //------------onMapReady------------------//
    @Override
    public void onMapReady(GoogleMap mMap) {
        // The map is stored before the permission check, so the googleMap != null test in
        // onLocationChanged passes from here on, whatever the permissions are.
        googleMap = mMap;
        // Either fine or coarse location is enough to turn on the my-location layer. With neither
        // granted, the layer stays off.
        if ((ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume connects again, which leads to onConnected and a fresh request for updates.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates stop while the screen is away; the next resume connects and asks for them again.
        if (mGoogleApiClient.isConnected()) {
            // Removing updates needs a connected client, hence the check. Disconnect runs either
            // way.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // This uses the same permission rule as onMapReady. With neither permission granted, no
        // updates are requested, so onLocationChanged, mapSetup and the lookup never run.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Fixes go to this fragment's onLocationChanged at the interval and priority set in
        // onCreateView.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * With this body empty, a failed connect only means onConnected is not called. No fixes arrive
     * until a later resume connects again.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix overwrites the stored coordinates, but only the first one after the map is
        // ready is ever sent to the server.
        curLocationLat = location.getLatitude();
        curLocationLng = location.getLongitude();
        // Only the first fix once the map is ready reaches mapSetup, so the camera jump and the
        // lookup happen once per fragment instance.
        if (!isMapSetup && googleMap != null) {
            mapSetup(location);
        }   //end if
    }

    //---------------WS Called-------------------//
    public void getRequestWSCalled() {
        // The request carries the session's trans_id and the coordinates as text. Adding "" to a
        // Double gives its toString, so 12.5 becomes "12.5".
        String request_url = App_Constants.WS_URL + "ser_login_registration/near_by_warehouse";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "near_by_warehouse");
        params.put("trans_id", sessionData.getObjectAsString(App_Constants.Trans_Id));
        params.put("latitude", curLocationLat + "");
        params.put("longitude", curLocationLng + "");
        // activityCallback is this fragment, and it is passed as the callback for the reply.
        new WS_Called(context, request_url, params, getAllRequests).callWS(activityCallback);
    }

    //---------------MapSetUp-------------------//
    public void mapSetup(Location location) {
        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The camera zooms to level 18 on the fix. If markers come back, the bounds fit in
        // getResultBack replaces this view.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 18);
        googleMap.animateCamera(center);
        getRequestWSCalled();
        // The flag is set only after the lookup is sent. If building or sending it throws, the
        // flag stays false and the next fix tries again.
        isMapSetup = true;
    }

    /**
     * This is the request code for the lookup. getResultBack ignores any reply whose code is not
     * 0.
     */
    private final int getAllRequests = 0;
    /**
     * Each parsed reply replaces this list rather than adding to it.
     */
    private ArrayList<NearByWareHouse> requestsLists = new ArrayList<>();

    @Override
    public void getResultBack(JSONObject result, int requestCode) throws JSONException {
        if (requestCode == getAllRequests) {
            TypeToken<ArrayList<NearByWareHouse>> token = new TypeToken<ArrayList<NearByWareHouse>>() {};
            Gson gson = new Gson();
            // The list arrives as a JSON string under near_driver_arry, and Gson parses it into
            // NearByWareHouse items. getString throws JSONException if the key is missing, and
            // that exception propagates out of this method.
            requestsLists = gson.fromJson(result.getString("near_driver_arry"), token.getType());
            // An empty list adds no markers and leaves the camera at the zoom-18 view from
            // mapSetup.
            if (!requestsLists.isEmpty()) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < requestsLists.size(); i++) {
                    // Coordinates arrive as strings. A value that does not parse as a number
                    // throws NumberFormatException, which ends the loop and leaves the markers
                    // added so far on the map.
                    Double lat = Double.parseDouble(requestsLists.get(i).latitude);
                    Double lng = Double.parseDouble(requestsLists.get(i).longitude);
                    LatLng latLng = new LatLng(lat, lng);
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.truck);
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .title(requestsLists.get(i).trans_name)
                            .snippet("Address: " + universalCode.CapatilzeFirstLetter(requestsLists.get(i).trans_address) + "\nMobile No: " + requestsLists.get(i).trans_mobile)
                            .icon(icon);
                    Marker marker = googleMap.addMarker(options);
                    // Each marker widens the bounds, so the camera move below frames all of them.
                    builder.include(marker.getPosition());
                }
                // The 100-pixel padding keeps markers at the edge of the bounds off the screen
                // border.
                CameraUpdate center = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                googleMap.animateCamera(center);
                // One adapter serves every marker on the map, replacing any adapter set earlier.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(Marker marker) {
                        // The view is built fresh each time a window opens: a bold, black, centred
                        // title above the grey snippet. A plain TextView renders the snippet's \n,
                        // so the address and mobile number sit on separate lines.
                        LinearLayout info = new LinearLayout(context);
                        info.setOrientation(LinearLayout.VERTICAL);
                        TextView title = new TextView(context);
                        title.setTextColor(Color.BLACK);
                        title.setGravity(Gravity.CENTER);
                        title.setTypeface(null, Typeface.BOLD);
                        title.setText(marker.getTitle());
                        TextView snippet = new TextView(context);
                        snippet.setTextColor(Color.GRAY);
                        snippet.setText(marker.getSnippet());
                        info.addView(title);
                        info.addView(snippet);
                        return info;
                    }   //end GetInfo
//--------GetInfoWindow--------------//
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame, and getInfoContents
                        // supplies only what goes inside it.
                        return null;
                    }
                });
            }   //end if
        }   //end if
    }   //end method
}   //end class
