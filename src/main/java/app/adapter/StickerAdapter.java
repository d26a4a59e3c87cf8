/*
 * Builds a grid of sticker thumbnails sized to fit a given width and places the chosen sticker on
 * the editing canvas when it is tapped. The cell size is fixed once in the constructor. Each bind
 * gives the cell that square size and loads the thumbnail with Glide. A tap reaches the sticker
 * panel through the click listener, which must be a StickerPanel.StickerClickHandler. The handler
 * reads the sticker path from the panel's own list, decodes it into a drawable and hands it to the
 * EditActivity that serves as the panel's listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.StickerPanel;
import app.model.Sticker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.EditActivity;
import com.evroza.popart.maker.activity.MainActivity;
import com.evroza.popart.maker.sticker.AddStickerRunnable;
import com.evroza.popart.maker.sticker.StickerCanvas;
import com.evroza.popart.maker.sticker.StickerDrawable;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Sticker> items;
    public int itemSize;

    public StickerAdapter(Context context, List<Sticker> items, int width) {
        this.items = items;
        this.context = context;
        // Takes the width left after both side margins of the item and of the grid, and splits it
        // evenly over the column count. Example: width 1080, margin_item_grid 8px,
        // sticker_grid_margin 16px and 4 columns give (1080 - 16 - 32) / 4 = 258. Each doubled
        // margin is truncated after multiplying, and the division drops any remainder.
        itemSize = (width - (int) (context.getResources().getDimension(R.dimen.margin_item_grid) * 2) - (int) (context.getResources().getDimension(R.dimen.sticker_grid_margin) * 2))
                / context.getResources().getInteger(R.integer.grid_sticker_col);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerHolder viewHolder = (StickerHolder) holder;
        Sticker item = items.get(position);

        TableRow.LayoutParams params = new TableRow.LayoutParams(itemSize, itemSize);
        params.gravity = Gravity.CENTER;
        viewHolder.itemView.setLayoutParams(params);

        // The unlock level is part of Glide's cache key, so thumbnails are fetched again after it
        // changes instead of coming from the cache.
        Glide.with(context).load(item.thumbnail).signature(new ObjectKey(String.valueOf(MainActivity.unlockLevel))).into(viewHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_sticker, parent, false);
        return new StickerHolder(view);
    }

    public StickerClickListener clickListener;

    public interface StickerClickListener {
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView image;

        public StickerHolder(View itemView) {
            super(itemView);

            root = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
            image = (ImageView) itemView.findViewById(R.id.imgvItem);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerClickListener listener = getOuter().clickListener;
                    if (listener != null) {
                        // This position indexes the panel's stickers list, not this adapter's
                        // items, so the two lists must stay in the same order.
                        int position = getAdapterPosition();
                        StickerPanel.StickerClickHandler handler = (StickerPanel.StickerClickHandler) listener;
                        StickerPanel panel = handler.panel;
                        if (panel.listener != null) {
                            List<Sticker> stickers = panel.stickers;
                            // The size check stops positions past the end of the panel's list; the
                            // adapter's own item count does not ensure this.
                            if (stickers != null && stickers.size() > position) {
                                StickerPanel currentPanel = handler.panel;
                                StickerPanel.StickerListener callback = currentPanel.listener;
                                String path = currentPanel.stickers.get(position).path;
                                EditActivity activity = (EditActivity) callback;
                                // Returns null when the file cannot be decoded as an image, and in
                                // that case the tap changes nothing.
                                Drawable drawable = Drawable.createFromPath(path);
                                if (drawable != null) {
                                    StickerDrawable sticker = new StickerDrawable(drawable, false);
                                    StickerCanvas stickerView = activity.canvas;
                                    // Add right away if the canvas is laid out, otherwise once it is
                                    if (ViewCompat.isLaidOut(stickerView)) {
                                        stickerView.addSticker(sticker, 1);
                                    } else {
                                        stickerView.post(new AddStickerRunnable(stickerView, sticker, 1));
                                    }
                                    // After each successful add the sticker container is hidden if
                                    // the activity has one; the tab selection is reset either way.
                                    RelativeLayout stickerContainer = activity.stickerView;
                                    if (stickerContainer != null) {
                                        stickerContainer.setVisibility(View.GONE);
                                    }
                                    activity.bottomTool.setTabSelected(-1);
                                }
                            }
                        }
                    }
                }
            });
        }

        final StickerAdapter getOuter() {
            return StickerAdapter.this;
        }
    }
}
