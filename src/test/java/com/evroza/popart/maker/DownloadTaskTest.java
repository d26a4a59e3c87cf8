/*
 * Each test gets fresh sticker and font folders, a cleared PrefsStore singleton and a running
 * StubServer. The server's base URL goes into a system property so the tasks' server URLs reach
 * it. Tasks run asynchronously and report through listeners that append to heard, and awaitEnd
 * polls until a success or failure appears. The stub records each request path in server.requests
 * and calls onRequest for each one. Tests use these to check skipped fetches and to cancel a run
 * midway. Downloaded bytes are compared with the stub's own files under stubs/data.
 */
package com.evroza.popart.maker;

import static com.evroza.popart.maker.PosterTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import app.core.AppConfig;
import app.core.PrefsStore;
import app.model.CategoryItem;
import app.stickers.download.CategoryFetchTask;
import app.stickers.download.CategoryLoadTask;
import app.stickers.download.CategorySaveTask;
import app.stickers.download.DownloadListener;
import app.stickers.download.DownloadProgressListener;
import app.stickers.download.FontDownloadTask;
import app.stickers.download.StickerDownloadTask;

import com.evroza.popart.maker.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download tasks against the stub server on 127.0.0.1: their branches and the downloaded-categories file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * A new temporary folder is made per test and removed afterwards, so downloads never see an
     * earlier test's files.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private String base;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** What the listener heard: "start N", "progress N", "success", "failure". */
    private final List<String> heard = new ArrayList<>();

    /**
     * Events are recorded in arrival order, so heard.get(0) is the start event.
     */
    private final DownloadProgressListener progress = new DownloadProgressListener() {
        public void onStart(int total) { heard.add("start " + total); }
        public void onProgress(int n) { heard.add("progress " + n); }
        public void onSuccess() { heard.add("success"); }
        public void onFailure() { heard.add("failure"); }
    };
    /**
     * Tasks given this listener record only their ending, with no start entry.
     */
    private final DownloadListener plain = new DownloadListener() {
        public void onStart() {}
        public void onSuccess() { progress.onSuccess(); }
        public void onFailure() { progress.onFailure(); }
    };

    @Before
    public void setUp() throws Exception {
        // Dropping the singleton makes each test read preferences afresh.
        PrefsStore.instance = null;
        AppConfig.stickerDir = tmp.newFolder("sticker").getPath();
        AppConfig.fontDir = tmp.newFolder("font").getPath();
        server = new StubServer();
        // start returns the base URL that the tests build request URLs from.
        base = server.start();
        System.setProperty(StubServer.PROPERTY, base);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property makes URLs resolve as written again for later tests.
        System.clearProperty(StubServer.PROPERTY);
    }

    /** Waits for the task's end and returns what it reported. */
    private String awaitEnd() throws InterruptedException {
        waitFor(() -> heard.contains("success") || heard.contains("failure"));
        return heard.get(heard.size() - 1);
    }

    private static byte[] bytes(String path) throws Exception { return Files.readAllBytes(new File(path).toPath()); }

    @Test
    public void stickerPackKeepsExistingFilesAndRefetchesEmptyOnes() throws Exception {
        // 1.png holds one byte, 2.png is empty, and 3.png and 4.png are missing.
        File pack = new File(AppConfig.stickerDir, "shapes");
        pack.mkdirs();
        Files.write(new File(pack, "1.png").toPath(), new byte[] {7});
        new File(pack, "2.png").createNewFile();

        StickerDownloadTask task = new StickerDownloadTask("shapes", 4, base + "/apps/maker/sticker/icon/shapes.png", false);
        task.listener = progress;
        task.execute(ctx);
        assertEquals("success", awaitEnd());
        assertEquals("start 4", heard.get(0));
        // Progress reaches 100 by the end of the pack.
        assertTrue(heard.contains("progress 100"));
        assertArrayEquals(new byte[] {7}, bytes(pack + "/1.png"));
        // The non-empty file is kept and never requested. The empty 2.png is fetched like the
        // missing ones.
        assertFalse(server.requests.contains("/apps/maker/sticker/shapes/1.png"));
        for (int i = 2; i <= 4; i++) {
            assertArrayEquals(bytes("stubs/data/apps/maker/sticker/shapes/" + i + ".png"), bytes(pack + "/" + i + ".png"));
        }
        // The icon is saved beside the pack folder as shapes.png.
        assertArrayEquals(bytes("stubs/data/apps/maker/sticker/icon/shapes.png"), bytes(AppConfig.stickerDir + "/shapes.png"));
    }

    @Test
    public void unknownHostAndMissingFileLeaveNothing() throws Exception {
        StickerDownloadTask task = new StickerDownloadTask("shapes", 1, null, false);
        String path = AppConfig.stickerDir + "/x.png";
        // 1 for a host that cannot resolve (the reserved .invalid domain never does), 2 for a path
        // the stub lacks. Both leave no file behind.
        assertEquals(1, task.downloadFile(ctx, "http://nohost.invalid/x.png", path, "x"));
        assertFalse(new File(path).exists());
        assertEquals(2, task.downloadFile(ctx, base + "/apps/maker/sticker/shapes/99.png", path, "x"));
        assertFalse(new File(path).exists());

        // Sends every task URL to a host that cannot be reached.
        System.setProperty(StubServer.PROPERTY, "http://nohost.invalid");
        FontDownloadTask fonts = new FontDownloadTask(false);
        fonts.listener = progress;
        fonts.execute(ctx);
        assertEquals("failure", awaitEnd());
        // A failed font run writes nothing into the font folder.
        assertEquals(0, new File(AppConfig.fontDir).list().length);
    }

    @Test
    public void fontDownloadStopsWhenCancelled() throws Exception {
        File stale = new File(AppConfig.fontDir, "old.ttf");
        stale.createNewFile();
        FontDownloadTask task = new FontDownloadTask(true);
        task.listener = progress;
        // Runs on each request. Cancelling while the third font is being fetched lets that file
        // finish but stops before the fourth.
        server.onRequest = path -> {
            if (path.equals("/apps/maker/font/3.ttf")) task.cancelled = true;
        };
        task.execute(ctx);
        assertEquals("success", awaitEnd());
        // The start event announces 172 fonts, although only 3 are fetched.
        assertEquals("start 172", heard.get(0));
        assertTrue(heard.contains("progress 3"));
        // Only fonts 1 to 3 were requested, and the run still reported success. This run also
        // removed the stale file.
        assertEquals(3, server.requests.size());
        assertTrue(new File(AppConfig.fontDir, "3.ttf").length() > 0);
        assertFalse(new File(AppConfig.fontDir, "4.ttf").exists());
        assertFalse(stale.exists());

        // Cancelled before the first pass: nothing is fetched and it reports failure.
        heard.clear();
        FontDownloadTask early = new FontDownloadTask(false);
        early.listener = progress;
        // Cancelled before execute: no request is made, so the count stays 3, and the task reports
        // failure.
        early.cancelled = true;
        early.execute(ctx);
        assertEquals("failure", awaitEnd());
        assertEquals(3, server.requests.size());
    }

    @Test
    public void categoriesFetchedFromServer() throws Exception {
        List<CategoryItem> models = new ArrayList<>();
        CategoryFetchTask task = new CategoryFetchTask(models);
        task.listener = plain;
        // A created Activity gives the task a context with a connectivity service.
        task.execute(Robolectric.buildActivity(Activity.class).create().get());
        assertEquals("success", awaitEnd());
        assertEquals(2, models.size());
        CategoryItem first = models.get(0);
        assertEquals("shapes", first.key);
        assertTrue(first.number == 4 && first.sku.equals("sticker_shapes") && first.is_new && first.active && !models.get(1).active);
        // The icon URL is built on the stub base, which shows the property rewrite was applied.
        assertEquals(base + "/apps/maker/sticker/icon/shapes.png", first.icon);
        // The fetched list is also cached in the categories file.
        assertTrue(new File(AppConfig.stickerDir, "categories").exists());
    }

    @Test
    public void offlineUnreadableCacheReportsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // With no active network, the task has to use the cached file.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A folder in place of the cache file makes that read fail.
        new File(AppConfig.stickerDir, "categories").mkdir();
        CategoryFetchTask task = new CategoryFetchTask(new ArrayList<>());
        task.listener = plain;
        task.execute(activity);
        assertEquals("failure", awaitEnd());
    }

    private void save(String key, String name, int number) throws InterruptedException {
        CategoryItem item = new CategoryItem();
        item.key = key;
        item.name = name;
        item.number = number;
        item.sku = "sticker_" + key;
        item.is_new = true;
        // Cleared first, so awaitEnd sees only this save's result.
        heard.clear();
        CategorySaveTask task = new CategorySaveTask(item);
        task.listener = plain;
        task.execute();
        assertEquals("success", awaitEnd());
    }

    @Test
    public void saveMergesByKeyAndLoadReadsItBack() throws Exception {
        save("shapes", "Shapes", 4);
        save("signs", "Signs", 3);
        // The same key again: the stored entry stays as first saved.
        save("shapes", "Renamed", 9);

        JSONArray stored = new JSONObject(new String(bytes(AppConfig.stickerDir + "/categories_downloaded"), "UTF-8")).getJSONArray("models");
        assertEquals(2, stored.length());
        JSONObject shapes = stored.getJSONObject(0);
        // is_new is stored as 0 although it was saved true, and the icon becomes the local file
        // path.
        assertTrue(shapes.getString("name").equals("Shapes") && shapes.getInt("number") == 4 && shapes.getInt("is_new") == 0);
        assertEquals(AppConfig.stickerDir + "/shapes.png", shapes.getString("icon"));

        List<CategoryItem> models = new ArrayList<>();
        heard.clear();
        CategoryLoadTask load = new CategoryLoadTask(models);
        load.listener = plain;
        load.execute();
        assertEquals("success", awaitEnd());
        // Load returns the entries in the order they were saved.
        assertTrue(models.get(0).key.equals("shapes") && models.get(1).key.equals("signs") && models.get(1).number == 3);
        assertTrue(models.get(0).active && !models.get(1).active);
    }
}
