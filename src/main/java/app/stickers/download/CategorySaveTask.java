/*
 * Records one CategoryItem in the categories_downloaded JSON file under AppConfig.stickerDir so
 * that CategoryLoadTask can list it later. doInBackground reads any existing models array and
 * copies each entry into a new array. It then appends the item's stored form unless an entry with
 * the same key is already there, and rewrites the whole file. succeeded follows the write result,
 * and onPostExecute passes it to the listener.
 */
package app.stickers.download;

import android.os.AsyncTask;

import app.core.AppConfig;
import app.model.CategoryItem;
import common.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorySaveTask extends AsyncTask<Void, Void, Void> {
    public DownloadListener listener;
    public boolean succeeded;
    /**
     * Only key, name, number and sku are read from this item.
     */
    public CategoryItem model;
    public CategorySaveTask(CategoryItem model) {
       this.model = model;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }
    /**
     * Builds the stored form. is_new is always 0, active is not stored, and icon becomes the local
     * path stickerDir/key.png, the pattern StickerDownloadTask uses for a pack icon.
     */
    public final JSONObject toJson(CategoryItem c) {
        JSONObject categoryItem = new JSONObject();
        try {
            categoryItem.put("key", c.key );
            categoryItem.put("name", c.name);
            categoryItem.put("is_new", 0);
            categoryItem.put("icon",AppConfig.stickerDir + "/" + c.key + ".png");
            categoryItem.put("number", c.number);
            categoryItem.put("sku", c.sku);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryItem;
    }
    @Override
    public Void doInBackground(Void... voids) {
        JSONObject jsonCategories = null;
        try {
            String categoriesDownloadedPath = AppConfig.stickerDir + "/"+"categories_downloaded";
            if (AppUtils.exists(categoriesDownloadedPath)) {
                String jsonStr = null;
                try (FileInputStream inStream = new FileInputStream(new File(categoriesDownloadedPath))) {
                    byte[] bytes = new byte[inStream.available()];
                    inStream.read(bytes);
                    jsonStr = new String(bytes, "UTF-8");
                } catch (IOException e) {
                    // An unreadable file fails the task like a missing one.
                    e.printStackTrace();
                    return null;
                }
                // Malformed contents throw JSONException, so the file is not rewritten and the
                // task fails.
                jsonCategories = new JSONObject(jsonStr);
            }

            JSONArray stickerCategories = new JSONArray();
            if (jsonCategories != null) {
                // An existing file without a "models" array also fails here, before anything is
                // written.
                JSONArray downloadedCategories = jsonCategories.getJSONArray("models");
                JSONObject downloaded = toJson(this.model);
                boolean add = true;
                // Existing entries keep their order and content; the loop finishes even after a
                // duplicate is found.
                for (int i = 0; i < downloadedCategories.length(); i++) {
                    stickerCategories.put(downloadedCategories.getJSONObject(i));
                    // Matches on key alone: saving "cats" when "cats" is already stored leaves the
                    // stored entry as it was and adds nothing.
                    if (downloaded.getString("key").equals(  downloadedCategories.getJSONObject(i).getString("key") ) ) {
                        add=false;
                    }
                }
                if (add) {
                    stickerCategories.put(downloaded);
                }
            } else {
                // No earlier file, so the new array holds just this item.
                stickerCategories.put(toJson(this.model));
            }
            // The rewritten file holds only "models"; any other top-level field of the old file is
            // dropped.
            jsonCategories = new JSONObject();
            jsonCategories.put("models",stickerCategories);
            // A failed write fails the task.
            this.succeeded = writeFile(jsonCategories.toString(), categoriesDownloadedPath);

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
     * Returns true only when the whole string was written; the file is created first if absent and
     * then fully replaced.
     */
    private boolean writeFile(String jsonStr, String categoriesPath ) {
        try {
            if (!AppUtils.exists(categoriesPath)) {
                File file = new File(categoriesPath);
                file.createNewFile();
            }
            try (FileWriter fileWriter = new FileWriter(categoriesPath, false)) {
                fileWriter.write(jsonStr);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
