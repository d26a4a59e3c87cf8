/*
 * Lists other apps with icon, name and description, and tapping a row opens that app's store page.
 * Icons load through Glide with a cache signature tied to MainActivity.unlockLevel. Clicks go
 * through the adapter's listener, which must be the MoreAppActivity. The package name is read from
 * that activity's apps list by adapter position, so that list and the bound items must be in the
 * same order.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MoreAppItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.MainActivity;
import com.evroza.popart.maker.activity.MoreAppActivity;

import java.util.List;

public class MoreAppAdapter extends RecyclerView.Adapter {
    public List<MoreAppItem> items;
    public Context context;
    /**
     * While null, taps do nothing. Otherwise it must be a MoreAppActivity, or the cast in the
     * click handler throws.
     */
    public AppClickListener listener;

    public MoreAppAdapter(Context context, List<MoreAppItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        MoreAppItem item = items.get(position);
        // Each row fills the width and takes the height of its content.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        holder.itemView.setLayoutParams(layoutParams);
        // The signature becomes part of Glide's cache key. When unlockLevel changes from 0 to 1,
        // the key changes from "0" to "1" and icons are loaded again instead of served from cache.
        // While the level stays the same, cached icons are reused.
        Glide.with(context).load(item.icon).signature(new ObjectKey(String.valueOf(MainActivity.unlockLevel))).into(holder.icon);
        holder.title.setText(item.name);
        holder.description.setText(item.description);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface AppClickListener {
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public RelativeLayout root;
        public TextView title;
        public TextView description;

        public AppViewHolder(View rootView) {
            super(rootView);
            root = (RelativeLayout) rootView.findViewById(R.id.rlItemRoot);
            icon = (ImageView) rootView.findViewById(R.id.imgvIcon);
            title = (TextView) rootView.findViewById(R.id.tvNameApp);
            description = (TextView) rootView.findViewById(R.id.tvDes);
            root.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppClickListener itemListener = getAdapter().listener;
                    if (itemListener != null) {
                        // The package name is looked up at this position in the activity's apps
                        // list, not in this adapter's items.
                        int pos = getAdapterPosition();
                        MoreAppActivity moreAppActivity = (MoreAppActivity) itemListener;
                        String packageName = moreAppActivity.apps.get(pos).packageName;
                        try {
                            // The market scheme is handled by an installed store app, if there is
                            // one.
                            moreAppActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            // When no activity accepts the market URI, startActivity throws
                            // ActivityNotFoundException, and the same package page is opened as a
                            // web URL instead.
                            moreAppActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                }
            });
        }

        final MoreAppAdapter getAdapter() {
            return MoreAppAdapter.this;
        }
    }
}
