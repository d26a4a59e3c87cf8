/*
 * Shows sticker categories as square icons whose overlays reflect download, purchase-flag, new and
 * active state. The sizes and the PrefsStore singleton are fetched once in the constructor. Each
 * bind looks up the category's sku in that store to choose which overlay and action icon to show.
 * Taps are passed on as adapter positions to a StickerCategoryClickListener, which does all
 * further handling.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.PrefsStore;
import app.model.CategoryItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.MainActivity;

import java.util.List;

public class StickerCategoryAdapter extends RecyclerView.Adapter {
	public Context context;
	public List<CategoryItem> items;
    public PrefsStore stickerManager;
	public int iconSize;
	public int margin;

	public StickerCategoryAdapter(Context context, List<CategoryItem> items) {
		this.items = items;
		this.context = context;
        // Each dimension is truncated on its own before the subtraction: a 100.6px list height and
        // 12.4px padding give 100 - 12 = 88px.
        iconSize = (int) this.context.getResources().getDimension(R.dimen.sticker_category_list_height)
                - (int) this.context.getResources().getDimension(R.dimen.padding_icon);
        // Applied as the right margin of every cell.
        margin = (int) this.context.getResources().getDimension(R.dimen.margin_item_grid);
        stickerManager = PrefsStore.getInstance(this.context);
	}

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerCategoryHolder viewHolder = (StickerCategoryHolder) holder;
        CategoryItem item = items.get(position);

        TableRow.LayoutParams params = new TableRow.LayoutParams(iconSize, iconSize);
        params.gravity = Gravity.CENTER;
        params.rightMargin = margin;
        viewHolder.itemView.setLayoutParams(params);

        // Keying the request on the unlock level makes cached icons reload once the level changes.
        Glide.with(context).load(item.icon).signature(new ObjectKey(String.valueOf(MainActivity.unlockLevel))).into(viewHolder.image);
		viewHolder.nameText.setText(item.name.toUpperCase());

		// A downloaded category shows neither the overlay nor the action icon.
		if (stickerManager.isDownloaded(item.sku)) {
			viewHolder.overlay.setVisibility(View.INVISIBLE);
			viewHolder.actionIcon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.overlay.setVisibility(View.VISIBLE);
			viewHolder.actionIcon.setVisibility(View.VISIBLE);

            // Shows the download icon when this sku's flag is set or when either the
            // buy_all_sticker or the buy_all preference is true (both default to false when
            // absent). Only a category with none of these gets the shop icon.
            if (stickerManager.getFlag(item.sku) || stickerManager.prefs.getBoolean("buy_all_sticker", false) || stickerManager.prefs.getBoolean("buy_all", false)) {
				viewHolder.actionIcon.setImageResource(R.drawable.ic_download);
			} else {
				viewHolder.actionIcon.setImageResource(R.drawable.ic_shop);
			}
		}

        // The badge uses GONE, which frees its layout space, while the other overlays use
        // INVISIBLE and keep theirs.
        if (item.is_new && !stickerManager.isDownloaded(item.sku)) {
			viewHolder.newBadge.setVisibility(View.VISIBLE);
		} else {
			viewHolder.newBadge.setVisibility(View.GONE);
		}

		// Both branches set each view because a recycled holder keeps whatever state it showed
		// before.
		if (item.active) {
			viewHolder.chosenIcon.setVisibility(View.VISIBLE);
			viewHolder.chosenOverlay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.chosenIcon.setVisibility(View.INVISIBLE);
			viewHolder.chosenOverlay.setVisibility(View.INVISIBLE);
		}
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_sticker_category, parent, false);
        return new StickerCategoryHolder(view);
    }

    public class StickerCategoryHolder extends RecyclerView.ViewHolder {
		public RelativeLayout root;
		public ImageView image;
		public TextView nameText;
		public ImageView actionIcon;
		public View overlay;
		public View chosenOverlay;
		public ImageView newBadge;
		public ImageView chosenIcon;

		public StickerCategoryHolder(View itemView) {
			super(itemView);

			root = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
			image = (ImageView) itemView.findViewById(R.id.imgvItem);
			nameText = (TextView) itemView.findViewById(R.id.tvNameItem);
			actionIcon = (ImageView) itemView.findViewById(R.id.imgvOver);
			overlay = itemView.findViewById(R.id.viewOver);
			chosenOverlay = itemView.findViewById(R.id.viewChosen);
			newBadge = (ImageView) itemView.findViewById(R.id.imgvNew);
			chosenIcon = (ImageView) itemView.findViewById(R.id.imgvChosen);

			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StickerCategoryClickListener listener = getOuter().clickListener;
					if (listener != null) {
                        // getAdapterPosition gives RecyclerView.NO_POSITION (-1) for a holder that
                        // is no longer bound, and that value is passed on unchecked.
                        listener.onCategoryClick(getAdapterPosition());
					}
				}
			});
		}

		final StickerCategoryAdapter getOuter() {
			return StickerCategoryAdapter.this;
		}
	}

	public StickerCategoryClickListener clickListener;

	public interface StickerCategoryClickListener {
        void onCategoryClick(int position);
	}
}
