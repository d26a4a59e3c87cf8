/*
 * Text styling panel for the editor: a horizontal colour strip, a vertical font list, opacity and
 * shadow seek bars, three alignment buttons and upper and lower case buttons. The constructor
 * builds colour items from colorHexes, posts ColorListLoader so the colour adapter is made after
 * layout, fills and attaches the font list, and wires the bars and buttons. Each control acts only
 * once a listener is set, casting it to EditActivity to reach the canvas's current sticker or
 * applyTextStyle; opacity and shadow apply only when that sticker is a TextSticker.
 * usingTextSticker syncs the colour selection back from a sticker.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.EditActivity;

import app.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.core.AppConfig;
import app.core.PrefsStore;
import app.model.ColorItem;
import app.model.FontItem;
import com.evroza.popart.maker.sticker.TextSticker;

import java.util.ArrayList;
import java.util.List;

public class TextToolPanel extends RelativeLayout implements View.OnClickListener {
    /**
     * Every control casts this to EditActivity, so any other TextToolListener implementation would
     * fail with a ClassCastException when a control is used.
     */
    public TextToolListener listener;
    public RecyclerView fontList;
    public SeekBar opacitySeekBar;
    public SeekBar shadowSeekBar;
    /**
     * Null until ColorListLoader runs after layout; usingTextSticker checks for that.
     */
    public ColorAdapter colorAdapter;
    public FontAdapter fontAdapter;
    /**
     * Filled in place by loadFonts; the font adapter holds this same instance.
     */
    public List<FontItem> fonts;
    /**
     * One item per entry of colorHexes, in the same order, all unselected at start.
     */
    public List<ColorItem> colorItems;
    public View alignLeftButton;
    public View alignCenterButton;
    public View alignRightButton;
    public View upperCaseButton;
    public View lowerCaseButton;

    /**
     * Each entry is parsed by Color.parseColor in the constructor, so a malformed entry makes
     * construction throw IllegalArgumentException. Six-digit entries come out fully opaque, which
     * the comparison in usingTextSticker relies on.
     */
    public String[] colorHexes = new String[]{
            "#000000", "#1C1C1C", "#696969",
            "#BEBEBE", "#D3D3D3", "#F5F5F5",
            "#FFFFFF", "#CD0000", "#EE0000",
            "#fe0000", "#fe3200", "#fe6400",
            "#fd9800", "#fecb00", "#fde500",
            "#fefe00", "#fffe32", "#fefd65",
            "#fdfe98", "#fefecc", "#fefee6",
            "#008637", "#329f2a", "#64b71f",
            "#7ec11a", "#98ce16", "#cce609",
            "#e5f202", "#191970", "#27408B",
            "#0000CD", "#0000FF", "#436EEE",
            "#4876FF", "#1E90FF", "#63B8FF",
            "#98d7e6", "#caebf2", "#009fc6",
            "#32b2cf", "#66c4dd", "#98d7e8",
            "#ef007f", "#f33599", "#f567b1",
            "#f799cb", "#fbcbe3", "#fce4f1",
            "#f815db", "#e938d2", "#ef66dd",
            "#c840b6", "#ff43e7", "#3f0b44",
            "#310a35", "#af24bc", "#c328d1",
            "#d734e6", "#e63bf5"
    };
    public ColorAdapter.ColorPickListener colorChangeListener = new ColorPanelListener(this);
    public FontAdapter.FontClickListener fontChangeListener = new FontPanelListener(this);

    /**
     * Unlike the shadow bar, this one applies on every step of the drag.
     */
    public SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser filters out the constructor's setProgress(255) and any other programmatic
            // change; progress 128 sets paint alpha 128 of 255, about half opaque.
            if (fromUser && TextToolPanel.this.listener != null) {
                EditActivity editActivity = (EditActivity) TextToolPanel.this.listener;
                // The current sticker is checked for null and type before the cast; with no
                // selection or a non-text sticker the bar moves with no effect.
                if (editActivity.canvas.getCurrentST() != null && (editActivity.canvas.getCurrentST() instanceof TextSticker)) {
                    ((TextSticker) editActivity.canvas.getCurrentST()).textPaint.setAlpha(progress);
                    editActivity.canvas.invalidate();
                }
            }
        }
    };
    public SeekBar.OnSeekBarChangeListener shadowListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Applied once when the drag ends, not on each step, so programmatic setProgress calls
            // never reach the sticker. Radius is 0 to 25 with zero offsets and opaque black;
            // shadow keeps the same value.
            if (TextToolPanel.this.listener != null) {
                int progress = seekBar.getProgress();
                EditActivity editActivity = (EditActivity) TextToolPanel.this.listener;
                if (editActivity.canvas.getCurrentST() != null && (editActivity.canvas.getCurrentST() instanceof TextSticker)) {
                    TextSticker textSticker = (TextSticker) editActivity.canvas.getCurrentST();
                    textSticker.shadow = progress;
                    textSticker.textPaint.setShadowLayer(progress, 0.0f, 0.0f, Color.BLACK);
                    editActivity.canvas.invalidate();
                }
            }
        }
    };

    public TextToolPanel(Context context) {
        super(context);
        View inflate = RelativeLayout.inflate(getContext(), R.layout.view_tool_text, null);
        addView(inflate, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rvListColor);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.colorItems = new ArrayList();
        for (String parseColor : this.colorHexes) {
            ColorItem colorItem = new ColorItem();
            colorItem.color = Color.parseColor(parseColor);
            colorItem.selected = false;
            this.colorItems.add(colorItem);
        }
        // Until this posted task runs, colorAdapter is null and the strip has no adapter.
        post(new ColorListLoader(this, context, recyclerView));
        this.fontList = (RecyclerView) inflate.findViewById(R.id.rvListFont);
        this.fontList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Must come before the adapter below, which is given the fonts list that loadFonts
        // creates.
        loadFonts();
        this.fontAdapter = new FontAdapter(context, this.fonts);
        this.fontAdapter.listener = this.fontChangeListener;
        this.fontList.setAdapter(this.fontAdapter);
        this.opacitySeekBar = (SeekBar) inflate.findViewById(R.id.sbOpacity);
        this.opacitySeekBar.setMax(255);
        // Opacity starts at full, 255, the top of the paint alpha range; this setProgress is not
        // user-driven, so no sticker changes.
        this.opacitySeekBar.setProgress(255);
        this.opacitySeekBar.setOnSeekBarChangeListener(this.opacityListener);
        this.alignLeftButton = inflate.findViewById(R.id.btnAlignLeft);
        this.alignCenterButton = inflate.findViewById(R.id.btnAlignCenter);
        this.alignRightButton = inflate.findViewById(R.id.btnAlignRight);
        this.alignLeftButton.setOnClickListener(this);
        this.alignCenterButton.setOnClickListener(this);
        this.alignRightButton.setOnClickListener(this);
        this.upperCaseButton = inflate.findViewById(R.id.btnUpperCase);
        this.upperCaseButton.setOnClickListener(this);
        this.lowerCaseButton = inflate.findViewById(R.id.btnLowerCase);
        this.lowerCaseButton.setOnClickListener(this);
        this.shadowSeekBar = (SeekBar) inflate.findViewById(R.id.sbShadow);
        this.shadowSeekBar.setMax(25);
        // Set before the listener is attached, though that listener ignores programmatic changes
        // anyway.
        this.shadowSeekBar.setProgress(0);
        this.shadowSeekBar.setOnSeekBarChangeListener(this.shadowListener);
    }

    /**
     * Rebuilds fonts in place: 40 entries "fonts/1.ttf" to "fonts/40.ttf", all with fromAsset true
     * and only the first selected.
     */
    public final void loadFonts() {
        // Created on first call; later calls clear and refill the same list, so an adapter already
        // holding it sees the new entries.
        if (this.fonts == null) {
            this.fonts = new ArrayList();
        }
        this.fonts.clear();
        for (int i = 1; i <= 40; i++) {
            FontItem fontItem = new FontItem();
            fontItem.path = "fonts/" + i + ".ttf";
            if (i == 1) {
                fontItem.selected = true;
            }
            fontItem.fromAsset = true;
            this.fonts.add(fontItem);
        }
        // The 172 extra entries, fontDir + "/1.ttf" to fontDir + "/172.ttf" with fromAsset false, are added
        // only when the buy_font flag is true and isDownloaded confirms it; the list then holds
        // 212.
        if (PrefsStore.getInstance(getContext()).prefs.getBoolean("buy_font", false) && PrefsStore.getInstance(getContext()).isDownloaded("buy_font")) {
            for (int i2 = 1; i2 <= 172; i2++) {
                FontItem fontItem2 = new FontItem();
                fontItem2.path = AppConfig.fontDir + "/" + i2 + ".ttf";
                fontItem2.fromAsset = false;
                this.fonts.add(fontItem2);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each button maps to a fixed code passed to applyTextStyle: left 6, centre 7, right 8,
        // lower case 9, upper case 16. Without a listener a tap does nothing, and other ids fall
        // to default, which also does nothing.
        switch (view.getId()) {
            case R.id.btnAlignCenter:
                if (this.listener != null) {
                    ((EditActivity) this.listener).applyTextStyle(7);
                    return;
                }
                return;
            case R.id.btnAlignLeft:
                if (this.listener != null) {
                    ((EditActivity) this.listener).applyTextStyle(6);
                    return;
                }
                return;
            case R.id.btnAlignRight:
                if (this.listener != null) {
                    ((EditActivity) this.listener).applyTextStyle(8);
                    return;
                }
                return;
            case R.id.btnLowerCase:
                if (this.listener != null) {
                    ((EditActivity) this.listener).applyTextStyle(9);
                    return;
                }
                return;
            case R.id.btnUpperCase:
                if (this.listener != null) {
                    ((EditActivity) this.listener).applyTextStyle(16);
                    return;
                }
                return;
            default:
        }
    }

    /**
     * Marks only the colour cell of the sticker's text colour.
     */
    public void usingTextSticker(TextSticker textSticker) {
        for (ColorItem colorItem : this.colorItems) {
            // OR-ing 0xff000000 forces the paint colour's alpha to full so it can equal an opaque
            // parsed colour: a paint colour of 0x80FFFFFF becomes 0xFFFFFFFF and matches the item
            // parsed from #FFFFFF. A colour not in the list leaves every item unselected.
            colorItem.selected = colorItem.color == (textSticker.textPaint.getColor() | 0xff000000);
        }
        // Skipped while the colour adapter does not exist yet; the selections stay on the items,
        // which ColorListLoader later hands to the adapter.
        if (this.colorAdapter != null) {
            this.colorAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(TextToolListener textToolListener) {
        this.listener = textToolListener;
    }

    public interface TextToolListener {
    }

    /** The colour list's listener; ColorAdapter reaches the panel through textToolPanel. */
    public static class ColorPanelListener implements ColorAdapter.ColorPickListener {
        public final TextToolPanel textToolPanel;

        public ColorPanelListener(TextToolPanel textToolPanel) {
            this.textToolPanel = textToolPanel;
        }
    }

    /** The font list's listener; FontAdapter reaches the panel through textToolPanel. */
    public static class FontPanelListener implements FontAdapter.FontClickListener {
        public final TextToolPanel textToolPanel;

        public FontPanelListener(TextToolPanel textToolPanel) {
            this.textToolPanel = textToolPanel;
        }
    }
}
