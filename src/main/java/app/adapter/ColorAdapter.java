/*
 * Shows the text tool's color swatches as fixed square cells, with a check mark on the selected
 * color. The view holder handles clicks itself. It casts the adapter's listener to the panel's
 * color listener, recolors the current text sticker on the edit canvas, and marks only the clicked
 * color as selected in the panel's list. It then refreshes the panel's adapter to redraw the
 * checks. The check marks follow a click only when the panel's colorItems is the list bound here.
 */
package app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.TextToolPanel;
import app.model.ColorItem;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.EditActivity;
import com.evroza.popart.maker.sticker.TextSticker;
import com.evroza.popart.maker.view.ItemColorView;

import java.util.List;

/**
 * RecyclerView.Adapter per serie di color.
 */
public class ColorAdapter extends RecyclerView.Adapter {
    /**
     * Bound list; each item's selected flag decides whether its check shows.
     */
    public List<ColorItem> colors;
    /**
     * Width and height in pixels of every cell, since TableRow.LayoutParams takes pixel sizes.
     */
    public int colorSize;
    /**
     * While null, clicks do nothing. Otherwise it must be a TextToolPanel.ColorPanelListener, or
     * the cast in the click handler throws ClassCastException.
     */
    public ColorPickListener listener;

    public ColorAdapter(Context context, List<ColorItem> colors, int colorSize) {
        this.colors = colors;
        this.colorSize = colorSize;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder holder = (ColorViewHolder) viewHolder;

        ColorItem colorItem = colors.get(position);

        // Square cell colorSize wide and high, centered.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(this.colorSize, this.colorSize);
        layoutParams.gravity = Gravity.CENTER;
        holder.itemView.setLayoutParams(layoutParams);

        // INVISIBLE keeps the check's layout space, so a cell is the same size whether it is
        // selected or not.
        if (colorItem.selected) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }
        holder.swatch.setColor(colorItem.color);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(itemView);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView check;
        public ItemColorView swatch;
        public ViewGroup root;

        public ColorViewHolder(View rootView) {
            super(rootView);
            root = ((ViewGroup) rootView.findViewById(R.id.vItemRoot));
            swatch = (ItemColorView) rootView.findViewById(R.id.vItemColor);
            check = (ImageView) rootView.findViewById(R.id.vChosen);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPickListener pickListener = getAdapter().listener;
                    if (pickListener != null) {
                        int position = getAdapterPosition();
                        // Skipped while a refresh leaves the position unknown.
                        if (position == RecyclerView.NO_POSITION) return;
                        TextToolPanel textToolPanel = ((TextToolPanel.ColorPanelListener) pickListener).textToolPanel;
                        TextToolPanel.TextToolListener textToolListener = textToolPanel.listener;
                        if (textToolListener != null) {
                            int color = textToolPanel.colorItems.get(position).color;
                            // The panel's listener must be the EditActivity itself, or this cast
                            // fails.
                            EditActivity activity = (EditActivity) textToolListener;
                            // Only a text sticker is recolored. With no sticker or another kind,
                            // the canvas is left alone, but the selection below still moves.
                            if (activity.canvas.getCurrentST() != null && activity.canvas.getCurrentST() instanceof TextSticker) {
                                ((TextSticker) activity.canvas.getCurrentST()).textPaint.setColor(color);
                                activity.canvas.invalidate();
                            }
                        }
                        // Clicking position 2 of 5 sets item 2 to true and items 0, 1, 3 and 4 to
                        // false, so exactly one color stays selected.
                        for (int i = 0; i < textToolPanel.colorItems.size(); i++) {
                            if (i == position) {
                                textToolPanel.colorItems.get(i).selected = true;
                            } else {
                                textToolPanel.colorItems.get(i).selected = false;
                            }
                        }
                        RecyclerView.Adapter colorAdapter = textToolPanel.colorAdapter;
                        if (colorAdapter != null) {
                            // A full refresh rebinds every cell, so the previous check mark is
                            // hidden.
                            colorAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        /**
         * Lets the anonymous click listener reach the enclosing adapter's current listener.
         */
        final ColorAdapter getAdapter() {
            return ColorAdapter.this;
        }
    }

    // listener per cambio colore
    public interface ColorPickListener {}
}
