package com.evroza.popart.maker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import c.c.b.d.u.v;
import c.c.c.r.g_2;
import c.c.c.r.q.l;
import app.core.PrefsStore;
import app.ad.AdLoadRunnable;
import app.ads.InterstitialAdManager;

import com.evroza.popart.maker.R;

import java.util.UUID;

/**
 * Home menu. Each creation also sets up ads, reads the rt_unlock remote flag and refreshes the
 * daily guid.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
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

        // Ads are initialised and the container is shown only when neither remove_ads nor buy_all
        // is set.
        if (!PrefsStore.getInstance(this).prefs.getBoolean("remove_ads", false) && !PrefsStore.getInstance(this).prefs.getBoolean("buy_all", false)) {
            InterstitialAdManager.getInstance().initAd(this);
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.post(new AdLoadRunnable(adContainer));
            }
        }
        // Static, so the value 12 is shared process-wide and is written again on every onCreate.
        unlockLevel = 10 + 2;

        g_2 remoteConfig = g_2.a();
        boolean unlocked = false;
        l config = remoteConfig.h;
        String str = l.c(config.a, "rt_unlock");
        // A match on l.c_4 sets unlocked, and a match on l.d ends the lookup with unlocked false.
        // Anything else, including null, falls through to the second source.
        readUnlock:
        {
            if (str != null) {
                if (l.c_4.matcher(str).matches()) {
                    unlocked = true;
                    break readUnlock;
                }
                if (l.d.matcher(str).matches()) {
                    break readUnlock;
                }
            }

            // Fall back to the default value when the active one is missing or not a boolean
            str = l.c(config.b, "rt_unlock");

            if (str != null) {
                if (l.c_4.matcher(str).matches()) {
                    unlocked = true;
                } else if (!l.d.matcher(str).matches()) {
                    l.d("rt_unlock", "Boolean");
                }
            } else {
                l.d("rt_unlock", "Boolean");
            }
        }
        // Stays false unless one source matched l.c_4.
        rtUnlocked = unlocked;

        /// Reset guid
        final String currentDate = v.W();
        // A new guid is written whenever the stored "date" differs from v.W(), including on first
        // run, when "date" reads as "".
        if (!currentDate.equals(PrefsStore.getInstance(this).prefs.getString("date", ""))) {
            String guid = UUID.randomUUID().toString();
            final SharedPreferences prefs = PrefsStore.getInstance(this).prefs;
            prefs.edit().putString("guid", guid).apply();
            final PrefsStore p = PrefsStore.getInstance(this);
            p.prefs.edit().putString("date", v.W()).apply();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu1:
                startActivity(new Intent(this, CropActivity.class));
                break;
            case R.id.menu2:
                v.v0(this, "Coming soon");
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
