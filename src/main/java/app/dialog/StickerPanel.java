/*
 * Sticker picker panel with a horizontal strip of categories above a grid of stickers.
 * Construction inflates the layout, wires both lists and starts a category load on a list shared
 * with the category adapter. The load's callbacks show and hide the processing view, and on
 * success the first category is shown. Tapping a category marks it active and calls showCategory,
 * which rebuilds the sticker list and swaps a fresh grid adapter in after layout.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.evroza.popart.maker.R;

import app.adapter.StickerAdapter;
import app.adapter.StickerCategoryAdapter;
import app.core.AppConfig;
import app.model.CategoryItem;
import app.model.Sticker;
import app.stickers.download.CategoryLoadTask;
import app.stickers.download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class StickerPanel extends RelativeLayout implements View.OnClickListener, DownloadListener {
    /**
     * Held while a load runs; onSuccess and onFailure both reset it to null.
     */
    public CategoryLoadTask loadTask;
    public StickerListener listener;
    /**
     * This class assigns it only once, in the constructor, so the category adapter and the load
     * task keep the same instance and see each other's changes.
     */
    public List<CategoryItem> categories;
    public StickerCategoryAdapter.StickerCategoryClickListener categoryClickListener = new StickerCategoryAdapter.StickerCategoryClickListener() {
        @Override
        public void onCategoryClick(int position) {
            // Taps past the end of the list are ignored. The loop sets active on the tapped
            // category and clears it on all others, so at most one carries it.
            if (StickerPanel.this.categories != null && StickerPanel.this.categories.size() > position) {
                for (int index = 0; index < StickerPanel.this.categories.size(); index++) {
                    if (index == position) {
                        StickerPanel.this.categories.get(index).active = true;
                    } else {
                        StickerPanel.this.categories.get(index).active = false;
                    }
                }
                StickerPanel.this.categoryAdapter.notifyDataSetChanged();
                StickerPanel.this.showCategory(StickerPanel.this.categories.get(position));
            }
        }
    };
    public StickerAdapter.StickerClickListener stickerClickListener = new StickerClickHandler(this);
    public RecyclerView stickerList;
    public StickerCategoryAdapter categoryAdapter;
    public View detailLayout;
    public View processingView;
    /**
     * Backing list for the sticker grid; showCategory clears and refills it in place.
     */
    public List<Sticker> stickers;

    public StickerPanel(Context context) {
        super(context);
        // Inflated without a parent, then added with MATCH_PARENT in both directions so it fills
        // the panel.
        View inflate = RelativeLayout.inflate(getContext(), R.layout.view_tool_sticker, null);
        addView(inflate, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rvStickerCategory);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.categories = new ArrayList();
        this.categoryAdapter = new StickerCategoryAdapter(context, this.categories);
        this.categoryAdapter.clickListener = this.categoryClickListener;
        recyclerView.setAdapter(this.categoryAdapter);
        this.stickerList = (RecyclerView) findViewById(R.id.rvListSticker);
        this.stickerList.setLayoutManager(new GridLayoutManager(context, context.getResources().getInteger(R.integer.grid_sticker_col)));
        // Starts with an empty adapter of width 0 so the grid has one before any category is
        // shown; showCategory swaps it out later.
        this.stickerList.setAdapter(new StickerAdapter(context, new ArrayList(), 0));
        this.detailLayout = findViewById(R.id.layoutDetailCategory);
        this.processingView = findViewById(R.id.v_processing);
        this.stickers = new ArrayList();
        // Called last because the load callbacks use processingView, categories and
        // categoryAdapter, which must already be set.
        loadCategories();
    }

    @Override
    public void onStart() {
        // Shows the processing view and empties the category list so a reload does not keep the
        // old entries.
        this.processingView.setVisibility(View.VISIBLE);
        this.categories.clear();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onSuccess() {
        // Clears loadTask so another load may start, refreshes the strip, then shows the first
        // category; with an empty list the grid is left as it was.
        this.processingView.setVisibility(View.GONE);
        this.loadTask = null;
        RecyclerView.Adapter adapter = this.categoryAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        List<CategoryItem> list = this.categories;
        if (list != null && list.size() > 0) {
            showCategory(this.categories.get(0));
        }
    }

    @Override
    public void onFailure() {
        // Clears loadTask so a later loadCategories call can retry; the category list is not
        // touched here.
        this.processingView.setVisibility(View.GONE);
        this.loadTask = null;
        AppUtils.showToast(getContext(), "Something went wrong. Please try again!");
    }

    public void loadCategories() {
        // A call while a load is still running is ignored, so this method never starts a second
        // task over a running one.
        if (this.loadTask == null) {
            this.loadTask = new CategoryLoadTask(this.categories);
            this.loadTask.listener = this;
            this.loadTask.execute(new Void[0]);
        }
    }

    /**
     * Rebuilds the sticker list with entries numbered 1 to number; a number of 0 or less leaves
     * it empty. For i = 2, both path and thumbnail become stickerDir + "/" + the category's key +
     * "/2.png".
     */
    public final void showCategory(CategoryItem categoryItem) {
        if (this.stickers == null) {
            this.stickers = new ArrayList();
        }
        this.stickers.clear();
        for (int i = 1; i <= categoryItem.number; i++) {
            Sticker sticker = new Sticker();
            sticker.thumbnail = AppConfig.stickerDir + "/" + categoryItem.key + "/" + i + ".png";
            sticker.path = AppConfig.stickerDir + "/" + categoryItem.key + "/" + i + ".png";
            this.stickers.add(sticker);
        }
        // Built after layout so the adapter gets the measured width
        this.detailLayout.post(new Runnable() {
            @Override
            public void run() {
                // The new adapter holds the same stickers list as refilled above; passing true to
                // swapAdapter also removes and recycles the old adapter's views.
                StickerAdapter stickerAdapter = new StickerAdapter(StickerPanel.this.getContext(), StickerPanel.this.stickers, StickerPanel.this.detailLayout.getWidth());
                stickerAdapter.clickListener = StickerPanel.this.stickerClickListener;
                StickerPanel.this.stickerList.swapAdapter(stickerAdapter, true);
            }
        });
    }

    public void setListener(StickerListener stickerListener) {
        this.listener = stickerListener;
    }

    public interface StickerListener {
    }

    /** The grid's click listener; StickerAdapter reaches the panel through panel. */
    public static class StickerClickHandler implements StickerAdapter.StickerClickListener {
        public final StickerPanel panel;

        public StickerClickHandler(StickerPanel panel) {
            this.panel = panel;
        }
    }
}
