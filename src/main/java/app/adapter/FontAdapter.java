/*
 * Lists fonts for the text tool panel, drawing each row in its own typeface and highlighting the
 * selected one. Typefaces come from a process-wide cache keyed by path, which both binding and
 * clicks use. A click goes through the panel's font listener. It applies the chosen typeface to
 * the current text sticker, lays the sticker out again and redraws the canvas. It then marks only
 * that font as selected and refreshes the panel's font adapter.
 */
package app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.TextToolPanel;
import app.model.FontItem;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.EditActivity;
import com.evroza.popart.maker.sticker.TextSticker;

import java.util.Hashtable;
import java.util.List;

/**
 * RecyclerView.Adapter per serie di font.
 */
public class FontAdapter extends RecyclerView.Adapter {

    /**
     * Used to open app assets when typefaces are loaded during binding.
     */
    public Context context;

    public List<FontItem> fonts;

    /**
     * While null, rows ignore clicks. Otherwise it must be a TextToolPanel.FontPanelListener for
     * the cast in the click handler.
     */
    public FontClickListener listener;

    public FontAdapter(Context context, List<FontItem> fonts) {
        this.fonts = fonts;
        this.context = context;
    }

    public int getItemCount() {
        return fonts.size();
    }

    @TargetApi(17)
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FontViewHolder holder = (FontViewHolder) viewHolder;
        FontItem fontItem = fonts.get(position);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        holder.itemView.setLayoutParams(layoutParams);
        // Both branches set a background, so a recycled row never keeps the highlight from its
        // earlier position.
        if (fontItem.selected) {
            holder.root.setBackgroundColor(Color.parseColor("#EB8E8888"));
        } else {
            holder.root.setBackgroundColor(Color.TRANSPARENT);
        }
        // After the first bind of a path, the typeface comes from the cache instead of being read
        // again.
        holder.label.setTypeface(TypefaceCache.load(context, fontItem.path, fontItem.fromAsset));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
    }

    public static class TypefaceCache {
        /**
         * Shared by every adapter instance and kept for the life of the process, with one Typeface
         * per path.
         */
        public static final Hashtable<String, Typeface> cache = new Hashtable<>();

        /**
         * Returns the cached typeface for the path or creates it on a miss. If creation throws, it
         * returns null and caches nothing, so a later call for the same path tries again. For
         * example, the first load of a.ttf creates and stores it, and the second returns that same
         * instance.
         */
        public static Typeface load(Context context, String path, boolean fromAssets) {
            // Locking makes the check and the put one step, so two threads can't both create the
            // same typeface.
            synchronized (cache) {
                if (!cache.containsKey(path)) {
                    try {
                        // With fromAssets the path is resolved inside the app's assets; otherwise
                        // it is a filesystem path.
                        cache.put(path, fromAssets ? Typeface.createFromAsset(context.getAssets(), path) : Typeface.createFromFile(path));

                    } catch (Exception e) {
                        return null;
                    }
                }
                return cache.get(path);
            }
        }
    }

    /**
     * Marker interface; a click only checks it for null and then casts it.
     */
    public interface FontClickListener {
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public ViewGroup root;

        public FontViewHolder(View rootView) {
            super(rootView);
            root = (ViewGroup) rootView.findViewById(R.id.itemRoot);
            label = (TextView) rootView.findViewById(R.id.itemFont);
            root.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FontClickListener fontClickListener = getAdapter().listener;
                    if (fontClickListener != null) {
                        int position = getAdapterPosition();
                        TextToolPanel textToolPanel = ((TextToolPanel.FontPanelListener) fontClickListener).textToolPanel;
                        TextToolPanel.TextToolListener textToolListener = textToolPanel.listener;
                        // A position of NO_POSITION (-1), or one past the panel's list, skips
                        // applying a typeface.
                        if (textToolListener != null && position >= 0 && position < textToolPanel.fonts.size()) {
                            String path = textToolPanel.fonts.get(position).path;
                            boolean fromAsset = textToolPanel.fonts.get(position).fromAsset;
                            EditActivity activity = (EditActivity) textToolListener;
                            if (activity.canvas.getCurrentST() != null && activity.canvas.getCurrentST() instanceof TextSticker) {
                                Typeface typeface = TypefaceCache.load(activity, path, fromAsset);
                                ((TextSticker) activity.canvas.getCurrentST()).textPaint.setTypeface(typeface);
                                ((TextSticker) activity.canvas.getCurrentST()).updateLayout();
                                activity.canvas.invalidate();
                            }
                        }
                        // Leaves exactly one font marked as selected, the one at the clicked
                        // position.
                        for (int i = 0; i < textToolPanel.fonts.size(); i++) {
                            if (i == position) {
                                textToolPanel.fonts.get(i).selected = true;
                            } else {
                                textToolPanel.fonts.get(i).selected = false;
                            }
                        }
                        RecyclerView.Adapter adapter = textToolPanel.fontAdapter;
                        if (adapter != null) {
                            // Rebinds every row so the old highlight goes away.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        final FontAdapter getAdapter() {
            return FontAdapter.this;
        }
    }
}
