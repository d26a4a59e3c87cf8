/*
 * Rebuilds the caller's CategoryItem list from the categories_downloaded file that
 * CategorySaveTask writes, with no network access. A missing or unreadable file, or malformed
 * JSON, reports onFailure. A parse that completes reports onSuccess through the same listener
 * pattern used by the other category tasks.
 */
package app.stickers.download;

import android.os.AsyncTask;

import app.core.AppConfig;
import app.model.CategoryItem;
import common.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLoadTask extends AsyncTask<Void, Void, Void> {
    public DownloadListener listener;
    public boolean succeeded;
    public List<CategoryItem> models;
    public CategoryLoadTask(List<CategoryItem> models) {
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
    public Void doInBackground(Void... voids) {
        JSONObject jsonCategories = null;
        try {
            // Same file and path that CategorySaveTask writes.
            String categoriesPath = AppConfig.stickerDir + "/"+"categories_downloaded";
            if (AppUtils.exists(categoriesPath)) {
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
                // Malformed contents throw JSONException, which the outer catch turns into
                // failure.
                jsonCategories = new JSONObject(jsonStr);
            } else {
                this.succeeded = false;
            }
            if (jsonCategories != null) {

                // This file has a flat {"models": [...]} shape with no "content" wrapper, matching
                // what CategorySaveTask writes.
                JSONArray stickerCategories = jsonCategories.getJSONArray("models");
                for (int i = 0; i < stickerCategories.length() && !isCancelled(); i++) {
                    JSONObject categoryItem = stickerCategories.getJSONObject(i);
                    CategoryItem item = new CategoryItem();
                    item.key = categoryItem.getString("key");
                    item.name = categoryItem.getString("name");
                    // Holds the local icon path that CategorySaveTask.toJson stored, not a server
                    // URL.
                    item.icon = categoryItem.getString("icon");
                    item.number = categoryItem.getInt("number");
                    item.sku = categoryItem.getString("sku");
                    // CategorySaveTask always stores 0 here, so items read from this file load
                    // with is_new false.
                    item.is_new = categoryItem.getInt("is_new") == 1;
                    item.active = i == 0;
                    this.models.add(item);
                }

                // Also reached when the models array is empty, which gives success with nothing
                // added.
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
}
