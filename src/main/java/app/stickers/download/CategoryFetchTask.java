/*
 * Fills a caller-supplied list of CategoryItem objects from a categories JSON document. It reads
 * from the network when a connection is available and from the cached categories file under
 * AppConfig.stickerDir when it is not. onPreExecute calls listener.onStart, doInBackground parses
 * into models and sets succeeded, and onPostExecute turns that flag into onSuccess or onFailure on
 * the UI thread. The listener must be assigned before execute for any callback to fire. The models
 * list belongs to the caller and is only appended to, never cleared.
 */
package app.stickers.download;

import android.app.Activity;
import android.os.AsyncTask;

import app.core.AppConfig;
import app.model.CategoryItem;
import common.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads categories from the server when AppUtils.isOnline(ctx) is true and caches the response in the categories
 * file. Otherwise it falls back to that file.
 */
public class CategoryFetchTask extends AsyncTask<Activity, Void, Void> {
    public DownloadListener listener;
    /**
     * Starts false and becomes true only after every entry has been parsed, so any early exit
     * reports onFailure.
     */
    public boolean succeeded;
    public List<CategoryItem> models;
    public CategoryFetchTask(List<CategoryItem> models) {
       this.models = models;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public Void doInBackground(Activity... activities) {
        // Only the first argument is used, so execute needs at least one Activity.
        Activity ctx = activities[0];
        JSONObject jsonCategories = null;

        try {
            // Path shared by the online write and the offline read, so each successful online run
            // replaces the cache the next offline run reads.
            String categoriesPath = AppConfig.stickerDir + "/" + "categories";
            if (AppUtils.isOnline(ctx)) {
                try {
                    URL urlStr = new URL(AppUtils.url("https://cdn.example/app/api/v1/getsticks"));
                    HttpURLConnection conn = (HttpURLConnection) urlStr.openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type", "application/json");

                    conn.setRequestMethod("GET");
                    conn.connect();
                    InputStream input = conn.getInputStream();
                    String jsonStr = AppUtils.readText(input);
                    // Parsed before saving, so an unparsable response keeps the cached copy.
                    jsonCategories = new JSONObject(jsonStr);

                    // A failed write is printed and swallowed by writeFile, so it does not change
                    // succeeded.
                    writeFile(jsonStr, categoriesPath);

                } catch (IOException e) {
                    // A network failure leaves jsonCategories null and succeeded false; this run
                    // does not fall back to the cached file.
                    e.printStackTrace();
                }

            } else if (AppUtils.exists(categoriesPath)) {
                String jsonStr = null;
                try (FileInputStream inStream = new FileInputStream(new File(categoriesPath))) {
                    byte[] bytes = new byte[inStream.available()];
                    inStream.read(bytes);
                    jsonStr = new String(bytes, "UTF-8");
                } catch (IOException e) {
                    // An unreadable file fails the task like a missing one.
                    e.printStackTrace();
                    return null;
                }
                // A malformed cache throws JSONException, which the outer catch turns into
                // failure.
                jsonCategories = new JSONObject(jsonStr);
            } else {
                // Offline with no cache file, so there is nothing to parse.
                this.succeeded = false;
            }
            if (jsonCategories != null) {

                // Read only to require the field; the value is not used
                jsonCategories.getInt("number_categories");
                // Expected shape is {"number_categories": n, "content": {"models": [ {key, name,
                // icon, number, sku, is_new}, ... ]}}, and any missing field throws JSONException.
                JSONObject content = jsonCategories.getJSONObject("content");
                JSONArray stickerCategories = content.getJSONArray("models");
                // When the task is cancelled, AsyncTask calls onCancelled instead of
                // onPostExecute, so the listener receives no result.
                for (int i = 0; i < stickerCategories.length() && !isCancelled(); i++) {
                    JSONObject categoryItem = stickerCategories.getJSONObject(i);
                    CategoryItem item = new CategoryItem();
                    item.key = categoryItem.getString("key");
                    item.name = categoryItem.getString("name");
                    item.icon = "" + categoryItem.getString("icon");
                    item.number = categoryItem.getInt("number");
                    item.sku = categoryItem.getString("sku");
                    // Any is_new value other than 1, such as 0 or 2, gives false.
                    item.is_new = categoryItem.getInt("is_new") == 1;
                    // Only the first category, at index 0, starts active.
                    item.active = i == 0;
                    // If a later entry lacks a field, the items before it stay in models while
                    // succeeded ends up false.
                    this.models.add(item);
                }

                this.succeeded = true;

            }
        } catch (JSONException e) {
            this.succeeded = false;
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void avoid) {
        super.onPostExecute(avoid);
        if (listener != null) {
            if (succeeded) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    /**
     * Creates the file if it is absent and then overwrites it whole (append is false), so the
     * cache always holds the latest response.
     */
    public final void writeFile(String jsonStr, String categoriesPath ) {
        try {
            if (!AppUtils.exists(categoriesPath)) {
                File file = new File(categoriesPath);
                file.createNewFile();
            }
            try (FileWriter fileWriter = new FileWriter(categoriesPath, false)) {
                fileWriter.write(jsonStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
