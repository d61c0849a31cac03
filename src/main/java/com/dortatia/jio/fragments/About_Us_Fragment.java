/*
 * Shows the about-us string resource in one TextView inflated from the shared fragment_text
 * layout.
 */
package com.dortatia.jio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortatia.jio.R;

public class About_Us_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast relies on the root of fragment_text being a TextView.
        TextView parentView = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        parentView.setText(R.string.about_us);
        return parentView;
    }
}
