/*
 * Fetches a list of other apps from a remote JSON endpoint and shows them in a vertical list.
 * LoadAppsTask downloads and parses the array off the main thread, publishing each entry as it is
 * parsed, and onProgressUpdate appends it to apps and tells the adapter, so rows appear one at a
 * time. Destroying the activity cancels the task.
 */
package com.evroza.popart.maker.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;
import app.adapter.MoreAppAdapter;
import app.model.MoreAppItem;

import com.evroza.popart.maker.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity implements View.OnClickListener, MoreAppAdapter.AppClickListener {

    public LoadAppsTask loadTask;
    public List<MoreAppItem> apps;
    public MoreAppAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        findViewById(R.id.btn_back).setOnClickListener(this);

        final RecyclerView rvApps = findViewById(R.id.rvApps);
        LinearLayoutManager lm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvApps.setLayoutManager(lm);
        apps = new ArrayList<>();
        adapter = new MoreAppAdapter(this, apps);
        rvApps.setAdapter(adapter);
        adapter.listener = this;

        loadTask = new MoreAppActivity.LoadAppsTask();
        // The address passes through AppUtils.url and becomes the task's only argument, read back
        // as strings[0].
        loadTask.execute(AppUtils.url("https://ads.publisher.example/api/ads/v1/GetAllActiveForMoreApps"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) loadTask.cancel(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    public class LoadAppsTask extends AsyncTask<String, MoreAppItem, Void> {
        @Override
        public Void doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(10000);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");

                // The body is read as text and must be a JSON array; an HTTP error makes
                // getInputStream throw, which lands in the IOException handler with nothing
                // published.
                String json = AppUtils.readText(urlConnection.getInputStream());
                try {
                    JSONArray ads = new JSONArray(json);
                    // Each object needs Name, Icon, Description and Package; a missing key throws
                    // JSONException, which ends the loop while keeping entries already published.
                    // Cancellation also stops the loop between entries.
                    for (int i = 0; i < ads.length() && !isCancelled(); i++) {
                        JSONObject jo = ads.getJSONObject(i);
                        MoreAppItem item = new MoreAppItem();
                        item.name = jo.getString("Name");
                        item.icon = jo.getString("Icon");
                        item.description = jo.getString("Description");
                        item.packageName = jo.getString("Package");
                        // This app's own listing is left out.
                        if (!item.packageName.equals(getPackageName())) {
                            publishProgress(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            // The worker waits one more second after the network work, whether it succeeded or
            // failed, before the task completes.
            SystemClock.sleep(1000);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        public void onProgressUpdate(MoreAppItem... values) {
            super.onProgressUpdate(values);
            if (apps != null) {
                // Runs on the main thread once per publishProgress; the new row is the last index,
                // e.g. a fourth item notifies insertion at position 3.
                apps.add(values[0]);
                if (apps.size() > 0 && adapter != null) {
                    int position = apps.size() - 1;
                    adapter.notifyItemRangeInserted(position, 1);
                }
            }
        }
    }
}
