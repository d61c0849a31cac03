/*
 * Settings screen with two links that both open Policy_Terms_Screen; they differ only in the
 * Screen_Title extra and the Privacy-Policy-Flag boolean, and each finishes the host activity
 * after starting it.
 */
package com.dortatia.jio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortatia.jio.Policy_Terms_Screen;
import com.dortatia.jio.R;

public class Settings_Fragment extends Fragment {

    private View parentView;
    private Context context;
    private TextView tvPrivacyPolicy, tvTermsCondition;

    public Settings_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_settings, container, false);
        context = getActivity();

        tvPrivacyPolicy = parentView.findViewById(R.id.tvPrivacyPolicy);
        // Privacy link sends the title Privacy Policy with the flag set to true. Because the host
        // activity is finished, pressing back from the new screen will not return here.
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Policy_Terms_Screen.class).putExtra("Screen_Title", "Privacy Policy").putExtra("Privacy-Policy-Flag", true));
                getActivity().finish();
            }
        });
        tvTermsCondition = parentView.findViewById(R.id.tvTermsCondition);
        // Terms link opens the same screen with the title Terms & Conditions and the flag set to
        // false. These two extras are all that set it apart from the privacy link.
        tvTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Policy_Terms_Screen.class).putExtra("Screen_Title", "Terms & Conditions").putExtra("Privacy-Policy-Flag", false));
                getActivity().finish();
            }
        });

        return parentView;
    }
}
