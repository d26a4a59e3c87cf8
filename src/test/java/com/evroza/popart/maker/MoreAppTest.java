/*
 * Drives MoreAppActivity against a local StubServer. Each test starts a fresh server and publishes
 * the value its start() returns under StubServer.PROPERTY. It then opens the activity, polls until
 * its loadTask finishes, and checks the loaded apps list, the laid-out RecyclerView rows and the
 * intents a row tap starts. Tests that need another answer stop the default server, then either
 * start one that serves files from the temporary folder or leave it stopped to make the load fail.
 * The waitFor helper from PosterTest runs the main looper while the background load and the Glide
 * icon fetch proceed.
 */
package com.evroza.popart.maker;

import static com.evroza.popart.maker.PosterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroza.popart.maker.activity.MoreAppActivity;
import com.evroza.popart.maker.stub.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** More apps: MoreAppActivity lists the apps the stub server (127.0.0.1) answers and opens the store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreAppTest {
    /**
     * A fresh folder for each test; the JSON answer in rowMissingAKeyEndsTheList is written
     * beneath it and removed afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // Set before any activity is built, so code reading StubServer.PROPERTY reaches this
        // server.
        System.setProperty(StubServer.PROPERTY, server.start());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a later test never sees the value of a stopped server.
        System.clearProperty(StubServer.PROPERTY);
    }

    private static MoreAppActivity openAndLoad() throws InterruptedException {
        // setup() takes the activity through create, start and resume; loadTask is then polled
        // until FINISHED, so apps is complete before any assertion.
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        waitFor(() -> activity.loadTask.getStatus() == AsyncTask.Status.FINISHED);
        return activity;
    }

    private static RecyclerView list(MoreAppActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rvApps);
        // Forces a measure and layout pass at 1080×1920; without it the RecyclerView may hold no
        // child rows and getChildCount could read 0.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void rowsAppearWithoutOwnPackageAndTapOpensStore() throws Exception {
        MoreAppActivity activity = openAndLoad();
        // The test expects exactly the two other packages in this order, with the app's own
        // package left out.
        assertEquals(2, activity.apps.size());
        assertEquals("com.example.cartoon.face", activity.apps.get(0).packageName);
        assertEquals("com.example.pencil.sketch", activity.apps.get(1).packageName);

        RecyclerView rv = list(activity);
        assertEquals(2, rv.getChildCount());
        assertEquals("Pencil Sketch", ((TextView) rv.getChildAt(1).findViewById(R.id.tvNameApp)).getText().toString());
        assertEquals("Draw your photo in pencil", ((TextView) rv.getChildAt(1).findViewById(R.id.tvDes)).getText().toString());
        // The icons come through Glide from the same server.
        ImageView icon = rv.getChildAt(0).findViewById(R.id.imgvIcon);
        // Polled because the icon arrives asynchronously; the request log then shows the image was
        // fetched from the stub server.
        waitFor(() -> icon.getDrawable() != null);
        assertTrue(server.requests.contains("/ads/icon/cartoon.png"));

        rv.getChildAt(1).findViewById(R.id.rlItemRoot).performClick();
        // Robolectric records the intent instead of launching anything; a row tap must send
        // ACTION_VIEW with a store URI for that row's package.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.pencil.sketch", intent.getDataString());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStoreAppTheWebPageOpens() throws Exception {
        MoreAppActivity activity = openAndLoad();
        // With checkActivities on, Robolectric starts only intents that a registered activity
        // resolves and throws ActivityNotFoundException otherwise. Only the web URL is registered
        // below, so the store intent fails and the activity must fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.example.cartoon.face";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        list(activity).getChildAt(0).findViewById(R.id.rlItemRoot).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rowMissingAKeyEndsTheList() throws Exception {
        server.stop();
        // Written at the request path beneath the folder the replacement server is given.
        File answer = new File(tmp.getRoot(), "api/ads/v1/GetAllActiveForMoreApps");
        answer.getParentFile().mkdirs();
        // Row B has no Icon key. Row C after it is complete but must still be absent, showing that
        // parsing stops at the first bad row instead of skipping it.
        Files.write(answer.toPath(), ("[{\"Name\":\"A\",\"Icon\":\"\",\"Description\":\"a\",\"Package\":\"p.a\"},"
                + "{\"Name\":\"B\",\"Description\":\"b\",\"Package\":\"p.b\"},"
                + "{\"Name\":\"C\",\"Icon\":\"\",\"Description\":\"c\",\"Package\":\"p.c\"}]").getBytes("UTF-8"));
        server = new StubServer(tmp.getRoot());
        System.setProperty(StubServer.PROPERTY, server.start());

        MoreAppActivity activity = openAndLoad();
        assertEquals(1, activity.apps.size());
        assertEquals("A", activity.apps.get(0).name);
    }

    @Test
    public void serverDownLeavesTheListEmpty() throws Exception {
        // Stopped before the activity opens, so the load fails; the test expects an empty list and
        // an activity that stays open.
        server.stop();
        MoreAppActivity activity = openAndLoad();
        assertEquals(0, activity.apps.size());
        assertEquals(0, list(activity).getChildCount());
        assertTrue(!activity.isFinishing());
    }
}
