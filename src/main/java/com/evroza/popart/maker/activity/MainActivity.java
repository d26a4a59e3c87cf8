/*
 * Main menu screen: four buttons open the crop, gallery and more-apps screens, one of them only
 * showing a "Coming soon" toast. onCreate also starts ads unless a purchase flag is stored, sets
 * the static unlock values, and replaces the stored guid at most once per day.
 */
package com.evroza.popart.maker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.util.AppUtils;
import app.core.PrefsStore;
import app.ad.AdLoadRunnable;
import app.ads.InterstitialAdManager;

import com.evroza.popart.maker.R;

import java.util.UUID;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it lives for the whole process; each onCreate overwrites it with 12.
     */
    public static int unlockLevel = 1;

    public static boolean rtUnlocked = false;

    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.menu1).setOnClickListener(this);
        findViewById(R.id.menu2).setOnClickListener(this);
        findViewById(R.id.menu3).setOnClickListener(this);
        findViewById(R.id.menu4).setOnClickListener(this);
        adContainer = findViewById(R.id.ad_contain);

        // Ads are set up only when neither remove_ads nor buy_all is stored; the loader is posted
        // to the container's queue, so it runs after onCreate returns.
        if (!PrefsStore.getInstance(this).prefs.getBoolean("remove_ads", false) && !PrefsStore.getInstance(this).prefs.getBoolean("buy_all", false)) {
            InterstitialAdManager.getInstance().initAd(this);
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.post(new AdLoadRunnable(adContainer));
            }
        }
        unlockLevel = 10 + 2;

        // Takes whatever rt_unlock value remote config has active at this moment.
        rtUnlocked = FirebaseRemoteConfig.getInstance().getBoolean("rt_unlock");

        /// Reset guid
        final String currentDate = AppUtils.today();
        // A new guid is written whenever the stored "date" differs from AppUtils.today(), including on first
        // run, when "date" reads as "".
        if (!currentDate.equals(PrefsStore.getInstance(this).prefs.getString("date", ""))) {
            String guid = UUID.randomUUID().toString();
            final SharedPreferences prefs = PrefsStore.getInstance(this).prefs;
            // The guid and the new date go to the same preferences, so a later launch on the same
            // day skips this block.
            prefs.edit().putString("guid", guid).apply();
            final PrefsStore p = PrefsStore.getInstance(this);
            p.prefs.edit().putString("date", AppUtils.today()).apply();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu1:
                startActivity(new Intent(this, CropActivity.class));
                break;
            case R.id.menu2:
                AppUtils.showToast(this, "Coming soon");
                break;
            case R.id.menu3:
                startActivity(new Intent(this, GalleryActivity.class));
                break;
            case R.id.menu4:
                startActivity(new Intent(this, MoreAppActivity.class));
                break;
        }
    }

}
