/*
 * Builds the shop panel, loads sticker categories through CategoryFetchTask into the shared
 * categories list, and sends every tap either to a billing purchase or to a download. Category
 * rows go through buyOrDownload and the four product buttons through onClick; both reach
 * purchase(), whose result arrives in purchaseListener. That listener records the sku flag and may
 * start a DownloadCallback. A DownloadCallback runs a sticker or font task behind a progress
 * dialog and, for stickers, saves the category before marking it downloaded.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.EditActivity;

import app.adapter.StickerCategoryAdapter;
import app.core.PrefsStore;
import app.model.CategoryItem;
import app.stickers.download.CategoryFetchTask;
import app.stickers.download.CategorySaveTask;
import app.stickers.download.DownloadListener;
import app.stickers.download.DownloadProgressListener;
import app.stickers.download.FontDownloadTask;
import app.stickers.download.StickerDownloadTask;
import common.util.AppUtils;
import lib.billing.BillingHelper;
import lib.billing.BillingResult;
import lib.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop panel: the server's sticker categories (tap to buy, or to download once bought) and the
 * buy_all_sticker, buy_font, buy_all and remove_ads purchases. A bought purchase is kept as a
 * PrefsStore flag under its sku.
 */
public class ShopView extends RelativeLayout implements View.OnClickListener, DownloadListener {
    /** The store's licence key for this app; without it no signed purchase passes the check. */
    public static final String PUBLIC_KEY = "";
    /**
     * Sent with every purchase flow this view launches.
     */
    public static final int REQUEST_CODE = 10001;
    public static final String FAILED = "Something went wrong. Please try again!";

    /**
     * Must be set before a purchase or a finished download: purchase passes it to the billing
     * flow, and DownloadCallback reads its panels.
     */
    public EditActivity activity;
    public ShopListener listener;
    /** False while a purchase flow runs, so a second one cannot start. */
    public boolean enabled = true;
    public BillingHelper billingHelper;
    /**
     * One list shared with the adapter and the fetch task, so filling it in place and notifying
     * the adapter is enough to refresh the rows.
     */
    public List<CategoryItem> categories = new ArrayList<>();
    public StickerCategoryAdapter categoryAdapter;
    public CategoryFetchTask fetchTask;
    public View processingView;

    public interface ShopListener {
    }

    public ShopView(Context context) {
        super(context);
        View view = RelativeLayout.inflate(getContext(), R.layout.view_shop, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RecyclerView categoryList = (RecyclerView) view.findViewById(R.id.rvShopCategory);
        categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new StickerCategoryAdapter(context, categories);
        categoryAdapter.clickListener = new StickerCategoryAdapter.StickerCategoryClickListener() {
            @Override
            public void onCategoryClick(int position) {
                // A new fetch can clear the list while a row is still shown, so stale positions
                // are ignored.
                if (position < categories.size()) {
                    buyOrDownload(categories.get(position));
                }
            }
        };
        categoryList.setAdapter(categoryAdapter);
        processingView = view.findViewById(R.id.v_processing);
        PrefsStore store = PrefsStore.getInstance(context);
        // Each button's tag is its sku. A price cached in PrefsStore is appended after two spaces;
        // with no cached price the label stays as it is.
        for (int id : new int[]{R.id.btnBuyAllSticker, R.id.btnBuyFont, R.id.btnBuyAll, R.id.btnRemoveAds}) {
            TextView button = (TextView) view.findViewById(id);
            button.setOnClickListener(this);
            String price = store.getPrice((String) button.getTag());
            if (!price.isEmpty()) {
                button.setText(button.getText() + "  " + price);
            }
        }
        billingHelper = new BillingHelper(context, PUBLIC_KEY);
        // Billing setup starts here; purchase() only checks that the helper exists.
        billingHelper.startSetup(new StateListener(this));
        // Created on the shop tab's first show, so the categories load then.
        fetchTask = new CategoryFetchTask(categories);
        fetchTask.listener = this;
        // The cast requires the context to be an Activity.
        fetchTask.execute((Activity) context);
    }

    public void setActivity(EditActivity activity) {
        this.activity = activity;
    }

    public void setListener(ShopListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        // Clears before the fetch refills the list, so a repeated fetch does not duplicate rows.
        processingView.setVisibility(View.VISIBLE);
        categories.clear();
    }

    @Override
    public void onSuccess() {
        processingView.setVisibility(View.GONE);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure() {
        processingView.setVisibility(View.GONE);
        AppUtils.showToast(getContext(), FAILED);
    }

    @Override
    public void onClick(View view) {
        // An unbought sku is purchased, and a bought font that is not yet downloaded is downloaded
        // again. Any other bought button does nothing.
        String sku = (String) view.getTag();
        PrefsStore store = PrefsStore.getInstance(getContext());
        if (!store.getFlag(sku)) {
            purchase(sku);
        } else if ("buy_font".equals(sku) && !store.isDownloaded(sku)) {
            new DownloadCallback(null).start();
        }
    }

    /** A downloaded category does nothing; a bought one downloads; any other is offered for sale. */
    public void buyOrDownload(CategoryItem item) {
        PrefsStore store = PrefsStore.getInstance(getContext());
        if (store.isDownloaded(item.sku)) {
            return;
        }
        // Either bundle flag unlocks every category for download without its own purchase.
        if (store.getFlag(item.sku) || store.getFlag("buy_all_sticker") || store.getFlag("buy_all")) {
            new DownloadCallback(item).start();
        } else {
            purchase(item.sku);
        }
    }

    public void purchase(String sku) {
        if (!enabled || billingHelper == null) {
            return;
        }
        // Stays false until onPurchaseFinished runs, which is the only place that sets it back to
        // true.
        enabled = false;
        billingHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE, purchaseListener);
    }

    /** A successful purchase sets its flag and starts the download of what it bought. */
    public BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            // Re-enabled before the result check, so a failed or cancelled flow does not block the
            // next purchase.
            enabled = true;
            if (!result.isSuccess() || purchase == null) {
                AppUtils.showToast(getContext(), result.message);
                return;
            }
            // onClick and buyOrDownload later test the flag stored under this sku; the refresh
            // lets the rows show it.
            PrefsStore.getInstance(getContext()).setFlag(purchase.sku, true);
            categoryAdapter.notifyDataSetChanged();
            if ("buy_font".equals(purchase.sku)) {
                new DownloadCallback(null).start();
            }
            // Only categories whose sku equals the purchased one start a download.
            for (CategoryItem item : categories) {
                if (purchase.sku.equals(item.sku)) {
                    new DownloadCallback(item).start();
                }
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (billingHelper != null) {
            // Releases the billing helper when the panel leaves the window.
            billingHelper.dispose();
        }
    }

    /**
     * Runs one download (a sticker pack, or the font pack when item is null) behind a
     * DownloadDialog that shows its progress; the dialog's Cancel stops it.
     */
    public class DownloadCallback implements DownloadDialog.DownloadDialogListener, DownloadProgressListener {
        public final CategoryItem item;
        public final DownloadDialog dialog = new DownloadDialog(getContext());
        public StickerDownloadTask stickerTask;
        public FontDownloadTask fontTask;
        /**
         * File count from onStart, used only for the font percentage.
         */
        public int total;
        /**
         * Set by cancel(). The tasks may still call back afterwards, and this flag turns those
         * calls into no-ops.
         */
        public boolean cancelled;

        public DownloadCallback(CategoryItem item) {
            this.item = item;
            dialog.listener = this;
        }

        public void start() {
            // The dialog is shown first so progress has somewhere to appear; item picks the
            // sticker or the font task.
            dialog.dialog.show();
            if (item != null) {
                stickerTask = new StickerDownloadTask(item.key, item.number, item.icon, false);
                stickerTask.listener = this;
                stickerTask.execute(getContext());
            } else {
                fontTask = new FontDownloadTask(false);
                fontTask.listener = this;
                fontTask.execute(getContext());
            }
        }

        public void cancel() {
            cancelled = true;
            if (stickerTask != null) {
                // The flags tell the running task to stop, and the dialog closes at once.
                stickerTask.cancelled = true;
            }
            if (fontTask != null) {
                fontTask.cancelled = true;
            }
            dialog.dialog.dismiss();
        }

        @Override
        public void onStart(int total) {
            this.total = total;
            dialog.progressView.setText("0%");
        }

        @Override
        public void onProgress(int progress) {
            // The sticker task reports a percentage, the font task the index of the file.
            dialog.progressView.setText((item != null ? progress : progress * 100 / Math.max(total, 1)) + "%");
        }

        @Override
        public void onSuccess() {
            if (cancelled) {
                return;
            }
            dialog.dialog.dismiss();
            if (item == null) {
                // Font pack done: mark it downloaded and reload the text panel's fonts if that
                // panel exists.
                PrefsStore.getInstance(getContext()).setDownloaded("buy_font", true);
                if (activity.textPanel != null) {
                    activity.textPanel.loadFonts();
                    activity.textPanel.fontAdapter.notifyDataSetChanged();
                }
                return;
            }
            // A sticker pack is saved first, and its downloaded flag is set only after the save
            // succeeds, so a failed save leaves the category open to another tap.
            CategorySaveTask saveTask = new CategorySaveTask(item);
            saveTask.listener = new DownloadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    PrefsStore.getInstance(getContext()).setDownloaded(item.sku, true);
                    categoryAdapter.notifyDataSetChanged();
                    activity.bottomTool.setShowDraw(true);
                    if (activity.stickerView != null) {
                        // Reloads the picker's categories if the sticker panel exists.
                        activity.stickerView.loadCategories();
                    }
                }

                @Override
                public void onFailure() {
                    AppUtils.showToast(getContext(), FAILED);
                }
            };
            saveTask.execute();
        }

        @Override
        public void onFailure() {
            // A cancelled download shows no error.
            if (!cancelled) {
                dialog.dialog.dismiss();
                AppUtils.showToast(getContext(), FAILED);
            }
        }
    }
}
