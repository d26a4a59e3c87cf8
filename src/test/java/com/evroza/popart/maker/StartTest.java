/*
 * Starts the home screen and other activities from the manifest under Robolectric. It checks the
 * menus, the native ad area, the daily guid in preferences and values read from the remote config
 * defaults. The ad loaders, interstitial manager and PrefsStore keep static instances, so
 * resetSingletons clears them before each test and a loaded ad or cached preferences never carries
 * between tests. defaults reaches the application's private parser of the defaults XML by
 * reflection, supplying the expected values. Several tests start MainActivity twice to see what
 * the first start leaves for the second, advancing the main looper clock between them.
 */
package com.evroza.popart.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroza.popart.maker.activity.CropActivity;
import com.evroza.popart.maker.activity.GalleryActivity;
import com.evroza.popart.maker.activity.MainActivity;
import com.evroza.popart.maker.activity.MoreAppActivity;
import com.evroza.popart.maker.activity.ShareActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.ads.InterstitialAdLoader;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdBinder;
import app.ads.NativeAdLoader;
import app.core.PrefsStore;
import common.util.AppUtils;

/** The start: the app and its home screen as Robolectric creates them from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void resetSingletons() {
        NativeAdLoader.instance = null;
        InterstitialAdManager.instance = null;
        InterstitialAdLoader.instance = null;
        PrefsStore.instance = null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> defaults() throws Exception {
        // A private method, opened with setAccessible. It is invoked on the application instance,
        // which must therefore be a PopArtApplication, and is given the same application as its
        // Context.
        Method parse = PopArtApplication.class.getDeclaredMethod("parseDefaultsXmlToMap", android.content.Context.class);
        parse.setAccessible(true);
        return (Map<String, String>) parse.invoke(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
    }

    private static MainActivity start() {
        // setup() runs create, start and resume, so work done while the activity is created, such
        // as the ad load and preference updates, has happened when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static FrameLayout adArea(MainActivity activity) {
        return activity.findViewById(R.id.ad_contain);
    }

    @Test
    public void shareActivityOpensWithItsLayout() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // innerText collects the visible text of the whole view tree.
        assertTrue(shadowOf(activity.getWindow().getDecorView()).innerText().contains(activity.getString(R.string.share)));
    }

    @Test
    public void defaultsXmlHoldsEveryKeyTheCodeReads() throws Exception {
        Map<String, String> map = defaults();
        for (String key : new String[] {"tip_today", "adnative_interval", "native_temp", "p_interval", "rt_unlock"}) {
            assertTrue(key, map.containsKey(key));
        }
    }

    /** The README's start command: draws the home screen into target/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void homeScreenPicture() throws Exception {
        View decor = start().getWindow().getDecorView();
        // Shown only after layout, so the decor view already has the size used for the bitmap
        // below.
        assertTrue(decor.findViewById(R.id.menu1).isShown());
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // Written relative to the working directory; opening the stream fails if there is no
        // target folder there.
        try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity activity = start();
        activity.findViewById(R.id.menu1).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so the checks follow the
        // click order.
        assertEquals(CropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.menu2).performClick();
        // The second entry starts no activity and only shows this toast.
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.menu3).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.menu4).performClick();
        assertEquals(MoreAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adAreaShowsTipThenBindsTheLoadedNativeAd() throws Exception {
        FrameLayout first = adArea(start());
        assertEquals(View.VISIBLE, first.getVisibility());
        // Before any ad is ready the area holds one child, the tip text taken from tip_today.
        assertEquals(1, first.getChildCount());
        TextView tip = first.findViewById(R.id.tv_loading);
        assertEquals(defaults().get("tip_today"), tip.getText().toString());
        // The load detaches the container (as the code says), so the ad arrives for the next screen.
        NativeAdLoader loader = NativeAdLoader.getInstance();
        assertNotNull(loader.nativeAd);

        // The next bind waits adnative_interval seconds from the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1 + FirebaseRemoteConfig.getInstance().getLong("adnative_interval")));
        FrameLayout second = adArea(start());
        // The binder is stored as the container's tag, and the first child is the ad view filled
        // from the loaded ad; the test expects its icon view hidden.
        assertTrue(second.getTag() instanceof NativeAdBinder);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) second.getChildAt(0);
        assertEquals(loader.nativeAd.getHeadline(), ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals(loader.nativeAd.getBody(), ((TextView) adView.getBodyView()).getText().toString());
        assertEquals(View.GONE, adView.getIconView().getVisibility());
    }

    @Test
    public void failedLoadShowsHomePlaceholder() {
        // Set before start, so the home screen sees a failed load.
        NativeAdLoader.getInstance().loadFailed = true;
        FrameLayout area = adArea(start());
        // Advances the looper two seconds so that posted and delayed tasks run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, area.getChildCount());
        ImageView placeholder = (ImageView) area.getChildAt(0);
        assertEquals(R.drawable.home, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void guidIsRenewedOnlyWhenTheStoredDateIsNotToday() {
        SharedPreferences prefs = PrefsStore.getInstance(RuntimeEnvironment.getApplication()).prefs;
        // The stored date is not today, which start must detect.
        prefs.edit().putString("date", "2000-01-01").putString("guid", "old").commit();
        start();
        String guid = prefs.getString("guid", "");
        assertNotEquals("old", guid);
        // The guid changes and the date becomes AppUtils.today; a second start on the same day
        // must keep that guid.
        assertEquals(AppUtils.today(), prefs.getString("date", ""));
        start();
        assertEquals(guid, prefs.getString("guid", ""));
    }

    @Test
    public void rtUnlockIsReadFromRemoteConfig() throws Exception {
        start();
        // After a start the static flag must equal the default rt_unlock value.
        assertEquals(Boolean.parseBoolean(defaults().get("rt_unlock")), MainActivity.rtUnlocked);
        Map<String, Object> unlocked = new HashMap<>(defaults());
        unlocked.put("rt_unlock", "true");
        // The copy is typed Map<String, Object> because setDefaultsAsync takes Object values; the
        // next start must read the new true value into rtUnlocked.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(unlocked);
        start();
        assertTrue(MainActivity.rtUnlocked);
    }
}
