/*
 * Displays the activity_share layout and adds nothing beyond the standard activity lifecycle.
 */
package com.evroza.popart.maker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evroza.popart.maker.R;

public class ShareActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

}
