/*
 * Deferred task, posted by TextToolPanel, that builds the panel's colour adapter from the panel's
 * colour items, hooks it to the panel's colour listener and attaches it to the colour list.
 */
package app.dialog;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;

public class ColorListLoader implements Runnable {
    public final Context context;
    public final RecyclerView recyclerView;
    public final TextToolPanel panel;

    public ColorListLoader(TextToolPanel panel, Context context, RecyclerView recyclerView) {
        this.panel = panel;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    // Runs after layout so the list height is known
    @Override
    public void run() {
        // A list 120 pixels high passes 110 to the adapter.
        this.panel.colorAdapter = new ColorAdapter(this.context, this.panel.colorItems, this.recyclerView.getHeight() - 10);
        this.panel.colorAdapter.listener = this.panel.colorChangeListener;
        this.recyclerView.setAdapter(this.panel.colorAdapter);
    }
}
