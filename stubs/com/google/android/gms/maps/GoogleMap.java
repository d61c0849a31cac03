/* Stand-in for Google Play services on the device (not to be had here): called members only. */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no map: its view lists the title of each marker, a line each. A tap on the view is the
 * point under it: the camera target at the view's centre, 360/(256*2^zoom) degrees a pixel.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private TextView view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMapClickListener onMapClickListener;

    @SuppressLint("ClickableViewAccessibility")
    void setView(TextView mapView) {
        view = mapView;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && onMapClickListener != null) {
                    double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
                    onMapClickListener.onMapClick(new LatLng(
                            target.latitude - (event.getY() - v.getHeight() / 2f) * degreesPerPixel,
                            target.longitude + (event.getX() - v.getWidth() / 2f) * degreesPerPixel));
                }
                return true;
            }
        });
        refresh();
    }

    void refresh() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers) {
            text.append(marker.getTitle()).append('\n');
        }
        view.setText(text.toString().trim());
    }

    /**
     * This is ignored here; on the real map it turns on the my-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    /**
     * The camera jumps at once, as moveCamera does, with none of the real map's animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        refresh();
        return marker;
    }

    /**
     * The adapter is dropped, so the stub never draws an info window, while the real map uses the
     * adapter for marker windows.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }
}
