/*
 * Runs the shop inside a real EditActivity against a StubServer. It covers purchase, pack download
 * with progress and cancel, retry after a failed file, and how downloaded sticker and font packs
 * reach the sticker and text panels. BillingHelper.answerPaidForTests decides whether a purchase
 * succeeds, and PrefsStore records both the purchase flag and the downloaded state, which the
 * tests poll through waitFor. The server's requests log and its onRequest hook, run for each
 * request, let tests see, pause or fail single file fetches. The steps of the first test depend on
 * each other: the sticker panel check needs shapes downloaded and signs cancelled first.
 */
package com.evroza.popart.maker;

import static com.evroza.popart.maker.PosterTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import app.core.FontLibrary;
import app.core.PrefsStore;
import app.dialog.ShopView;
import app.dialog.StickerPanel;
import com.evroza.popart.maker.activity.EditActivity;
import com.evroza.popart.maker.stub.StubServer;
import lib.billing.BillingHelper;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop through the real EditActivity against the stub server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own server.
     */
    private final StubServer server = new StubServer();
    private EditActivity activity;

    @Before
    public void setUp() throws Exception {
        System.setProperty(StubServer.PROPERTY, server.start());
        // Dropped so getInstance builds a fresh store instead of keeping one made for an earlier
        // activity.
        PrefsStore.instance = null;
        FontLibrary.croppedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The paid answer is static, so it is reset to keep later tests on the failing purchase
        // path.
        BillingHelper.answerPaidForTests(false);
        System.clearProperty(StubServer.PROPERTY);
        server.stop();
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        // Waits for the row to be bound, since the adapter position may have no view holder until
        // a layout pass runs on the looper.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlItemRoot).performClick();
        // Runs what the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShopView openShop() throws InterruptedException {
        activity.findViewById(R.id.tab_shop).performClick();
        ShopView shop = activity.shopView;
        // Ready only when both categories have arrived and the loading overlay is hidden.
        waitFor(() -> shop.categories.size() == 2 && shop.findViewById(R.id.v_processing).getVisibility() == View.GONE);
        return shop;
    }

    @Test
    public void buyDownloadCancelAndUseStickerAndFontPacks() throws Exception {
        ShopView shop = openShop();
        assertEquals("shapes", shop.categories.get(0).key);
        assertEquals("sticker_signs", shop.categories.get(1).sku);
        PrefsStore store = PrefsStore.getInstance(activity);
        RecyclerView categoryList = shop.findViewById(R.id.rvShopCategory);

        // The stand-in as it is: the purchase fails, no flag, nothing downloads
        tap(categoryList, 0);
        // Without a paid answer the purchase fails with this toast, sets no flag, keeps the shop
        // enabled and fetches no sticker of the pack.
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertFalse(store.getFlag("sticker_shapes"));
        assertTrue(shop.enabled);
        assertFalse(server.requests.stream().anyMatch(p -> p.contains("/sticker/shapes/")));
        assertFalse(activity.bottomTool.showDraw);

        // Paid by this test: bought, downloaded with progress, saved, sticker tab on
        BillingHelper.answerPaidForTests(true);
        tap(categoryList, 0);
        assertTrue(store.getFlag("sticker_shapes"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> store.isDownloaded("sticker_shapes"));
        assertFalse(dialog.isShowing());
        // The dialog is dismissed once the pack is stored, and its progress text was left at 100%.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tvProgress)).getText().toString());
        assertTrue(new File(AppConfig.stickerDir, "shapes/4.png").length() > 0);
        assertTrue(activity.bottomTool.showDraw);

        // Cancel while the second pack's first file is on its way
        CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1);
        // Runs on the server for each request. It signals through asked that the download has
        // reached signs/1.png, then blocks that fetch until release.
        server.onRequest = p -> {
            if (p.endsWith("/signs/1.png")) {
                asked.countDown();
                try { release.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            }
        };
        tap(categoryList, 1);
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        Dialog cancelDialog = ShadowDialog.getLatestDialog();
        // Cancel must close the dialog at once, while the blocked fetch is still pending.
        cancelDialog.findViewById(R.id.tvCancelDownloading).performClick();
        assertFalse(cancelDialog.isShowing());
        release.countDown();
        // Once released, the pending request completes; the wait for the pack icon request, the
        // short sleep and the looper idle let the cancelled download settle before the checks.
        waitFor(() -> server.requests.contains("/apps/maker/sticker/icon/signs.png"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(store.isDownloaded("sticker_signs"));
        // After cancel the download must not go on to the next file, and the pack must stay
        // undownloaded.
        assertFalse(server.requests.contains("/apps/maker/sticker/signs/2.png"));

        // Sticker tab lists the downloaded pack; tapping a sticker adds it to the canvas
        activity.findViewById(R.id.tab_sticker).performClick();
        StickerPanel panel = activity.stickerView;
        // Only the shapes pack is listed, with its four stickers, because signs was cancelled.
        waitFor(() -> panel.categories.size() == 1 && panel.stickerList.getAdapter().getItemCount() == 4);
        assertEquals("shapes", panel.categories.get(0).key);
        tap(panel.stickerList, 0);
        assertEquals(1, activity.canvas.stickers.size());
        assertEquals(View.GONE, panel.getVisibility());
        // Choosing a sticker adds it to the canvas, hides the panel and clears the selected tab.
        assertNull(activity.bottomTool.selectedTab);

        // Font pack bought and downloaded: the text panel lists the 172 extra fonts
        shop.findViewById(R.id.btnBuyFont).performClick();
        assertTrue(store.getFlag("buy_font"));
        waitFor(() -> store.isDownloaded("buy_font"));
        assertTrue(new File(AppConfig.fontDir, "172.ttf").length() > 0);
        activity.findViewById(R.id.tab_text).performClick();
        // 40 built-in fonts plus the 172 of the pack.
        assertEquals(40 + 172, activity.textPanel.fonts.size());
    }

    @Test
    public void droppedStickerFileFailsThePackUntilTappedAgain() throws Exception {
        ShopView shop = openShop();
        PrefsStore store = PrefsStore.getInstance(activity);
        RecyclerView categoryList = shop.findViewById(R.id.rvShopCategory);
        server.onRequest = p -> {
            if (p.endsWith("/signs/2.png")) {
                // Thrown for this one file only; the test expects the whole pack to fail with the
                // FAILED toast.
                throw new IllegalStateException("connection dropped");
            }
        };
        BillingHelper.answerPaidForTests(true);
        tap(categoryList, 1);
        waitFor(() -> ShopView.FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(store.isDownloaded("sticker_signs"));

        server.onRequest = null;
        // With the hook cleared, a second tap must download the full pack, including files after
        // the one that failed.
        tap(categoryList, 1);
        waitFor(() -> store.isDownloaded("sticker_signs"));
        assertTrue(new File(AppConfig.stickerDir, "signs/3.png").length() > 0);
    }

    @Test
    public void fontsBoughtInTheShopReachTheOpenTextPanel() throws Exception {
        // The text panel is created before the purchase, so the test checks that it lists the new
        // fonts when reopened.
        activity.findViewById(R.id.tab_text).performClick();
        assertEquals(40, activity.textPanel.fontList.getAdapter().getItemCount());
        ShopView shop = openShop();
        BillingHelper.answerPaidForTests(true);
        shop.findViewById(R.id.btnBuyFont).performClick();
        waitFor(() -> PrefsStore.getInstance(activity).isDownloaded("buy_font"));
        activity.findViewById(R.id.tab_text).performClick();
        assertEquals(40 + 172, activity.textPanel.fontList.getAdapter().getItemCount());
    }

    @Test
    public void networkFailureWhileFetchingShowsTheFailureToast() throws Exception {
        // Stopped before the shop tab opens, so the category fetch fails and the list stays empty.
        server.stop();
        activity.findViewById(R.id.tab_shop).performClick();
        waitFor(() -> ShopView.FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.shopView.categories.isEmpty());
    }
}
