/*
 * Shows image files as a grid of square thumbnails and supports a selection mode. The adapter
 * binds each FileItem from its own list. It loads the file with Glide and shows either the plain
 * tap overlay or, in selection mode, the selection overlay plus a check icon on selected items.
 * Taps and long presses are handled in the holder, which casts the click listener to
 * GalleryActivity and edits that activity's items, selectedCount and adapter directly. Both lists
 * must therefore hold the same items in the same order.
 */
package app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FileItem;

import com.bumptech.glide.Glide;
import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.GalleryActivity;

import java.util.Iterator;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {
	public Context context;
	public List<FileItem> items;
	/**
	 * Cell width in pixels, supplied by the caller; the cell height adds the grid margin on top of
	 * it.
	 */
	public int itemSize;
	/**
	 * Read on every bind, so after it changes the visible cells must be rebound before their
	 * overlays follow.
	 */
	public boolean selectionMode;

	public GalleryAdapter(Context context, List<FileItem> items, int itemSize) {
		this.items = items;
		this.context = context;
		this.itemSize = itemSize;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@TargetApi(17)
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		GalleryHolder viewHolder = (GalleryHolder) holder;
		FileItem item = items.get(position);

		// Example: itemSize 300 and a margin dimension of 8.6px give a 300 by 308 cell, because
		// the margin is truncated to an int before it is added.
		TableRow.LayoutParams params = new TableRow.LayoutParams(itemSize, itemSize + (int) (context.getResources().getDimension(R.dimen.margin_item_grid)));
		viewHolder.itemView.setLayoutParams(params);

		// Glide receives a URI string here, so the raw path gets the file scheme prefix.
		Glide.with(context).load("file://" + item.path).into(viewHolder.image);

		// Every overlay is set in both branches because holders are recycled and would otherwise
		// keep the previous item's state.
		if (selectionMode) {
			viewHolder.chosenOverlay.setVisibility(View.VISIBLE);
			viewHolder.clickedOverlay.setVisibility(View.INVISIBLE);
			if (item.selected) {
				viewHolder.chosenIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.chosenIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.clickedOverlay.setVisibility(View.VISIBLE);
			viewHolder.chosenOverlay.setVisibility(View.INVISIBLE);
			viewHolder.chosenIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_gallery, parent, false);
		return new GalleryHolder(view);
	}

	public class GalleryHolder extends RecyclerView.ViewHolder {
		public RelativeLayout root;
		public ImageView image;
		public ImageView chosenIcon;
		public View chosenOverlay;
		public View clickedOverlay;

		public GalleryHolder(View itemView) {
			super(itemView);

			root = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
			image = (ImageView) itemView.findViewById(R.id.imgvItem);
			chosenIcon = (ImageView) itemView.findViewById(R.id.imgvChosen);
			chosenOverlay = itemView.findViewById(R.id.viewChosen);
			clickedOverlay = itemView.findViewById(R.id.viewClicked);

			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read through the enclosing adapter at click time, so it can
					// be assigned after the holders exist.
					GalleryClickListener listener = getOuter().clickListener;
					if (listener != null) {
						int position = getAdapterPosition();
						// The position indexes activity.items, so that list must stay in step
						// with this adapter's items.
						GalleryActivity activity = (GalleryActivity) listener;
						FileItem item = activity.items.get(position);
						// In selection mode a tap toggles the item, otherwise it opens the image
						if (activity.adapter.selectionMode) {
							// The compound XOR flips the flag and yields the new value: false
							// becomes true and adds one to the count, and true becomes false and
							// subtracts one.
							if (item.selected ^= true) {
								activity.selectedCount++;
							} else {
								activity.selectedCount--;
							}
							// Rebinds only the tapped cell, so its check icon follows the new
							// flag.
							activity.adapter.notifyItemRangeChanged(position, 1);
						} else {
							activity.showDetail(item.path);
						}
					}
				}
			});

			root.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					GalleryClickListener listener = getOuter().clickListener;
					if (listener != null) {
						int position = getAdapterPosition();
						GalleryActivity activity = (GalleryActivity) listener;
						if (activity.adapter.selectionMode) {
							// When the long press comes in selection mode, every item's flag is
							// cleared before the activity switches mode.
							Iterator<FileItem> iterator = activity.items.iterator();
							while (iterator.hasNext()) {
								iterator.next().selected = false;
							}
							activity.toggleSelectMode(true);
						} else {
							// Otherwise the pressed item is preselected and counted before the
							// mode changes.
							activity.items.get(position).selected = true;
							activity.selectedCount++;
							activity.toggleSelectMode(false);
						}
					}
					// Consumed, so the press does not also fire a click that would toggle the item back.
					return true;
				}
			});
		}

		final GalleryAdapter getOuter() {
			return GalleryAdapter.this;
		}
	}

    public GalleryClickListener clickListener;

	public interface GalleryClickListener {
	}
}
