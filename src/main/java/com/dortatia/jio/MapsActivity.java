/*
 * onCreate wires the Select button at once but only asks the map fragment for its map, so the two
 * handlers run in either order. onMapReady then sets the shared selectedLatLng and marker, and
 * each map tap overwrites both. The button reads selectedLatLng and does nothing while it is still
 * null.
 */
package com.dortatia.jio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.GPSTracker;

/**
 * Picks a point on the map: it opens at the device's location, a tap moves the marker, and Select
 * sends the point as the BROADCAST_ACTION broadcast, with "Latitude" and "Longitude" as strings.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * The single marker added in onMapReady; a tap moves it rather than adding another.
     */
    private Marker marker;
    /**
     * Null until onMapReady runs, so a Select tap before the map is ready is ignored.
     */
    private LatLng selectedLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Button btnSelect = findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each coordinate becomes a string by concatenation with an empty string, e.g.
                // 12.5 becomes "12.5".
                if (selectedLatLng != null) {
                    sendBroadcast(new Intent(App_Constants.BROADCAST_ACTION)
                            .putExtra("Latitude", selectedLatLng.latitude + "")
                            .putExtra("Longitude", selectedLatLng.longitude + ""));
                    // Finishing right after the broadcast returns the user to the screen
                    // underneath.
                    finish();
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        GPSTracker gpsTracker = new GPSTracker(this);
        // When GPSTracker has no cached location, both getters give 0.0 and the map opens at
        // latitude 0, longitude 0.
        selectedLatLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        marker = googleMap.addMarker(new MarkerOptions().position(selectedLatLng).title("Selected location"));
        // Zoom level 15 centres the camera closely on the starting point.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15));
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                selectedLatLng = latLng;
                marker.setPosition(latLng);
            }
        });
    }
}
