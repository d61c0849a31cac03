/*
 * All of the setup is in onCreate, and both texts are fixed string resources. Two intent extras
 * choose the text and set the title.
 */
package com.dortatia.jio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy or the terms, as the "Privacy-Policy-Flag" extra says, under the
 * "Screen_Title" extra. Back opens Home_Screen.
 */
public class Policy_Terms_Screen extends AppCompatActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_terms_screen);

        context = this;

        TextView tvTitle = findViewById(R.id.tvTitle);
        // A missing Screen_Title extra gives null, which leaves the title blank.
        tvTitle.setText(getIntent().getStringExtra("Screen_Title"));

        TextView tvText = findViewById(R.id.tvText);
        // The flag defaults to true, so an intent without it shows the privacy policy.
        if (getIntent().getBooleanExtra("Privacy-Policy-Flag", true)) {
            tvText.setText(R.string.privacy_policy);
        } else {
            tvText.setText(R.string.terms_conditions);
        }

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts Home_Screen explicitly and finishes, instead of relying on the default back
        // behaviour.
        startActivity(new Intent(context, Home_Screen.class));
        finish();
    }
}
