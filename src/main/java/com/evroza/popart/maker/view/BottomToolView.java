/*
 * Bottom bar of tabs that works like a radio group, where tapping the selected tab again deselects
 * it; selectedTab holds the one open tab, or null. Each click goes through setTabSelected, which
 * tells the listener to hide the old tab's panel before showing the new one, keyed by the tab's
 * view id. After every change, updateFontTab revisits the font tab, which is visible only while
 * the text tab is selected and toggles the text panel on its own. The listener must be an
 * EditActivity, because each notification casts it to one.
 */
package com.evroza.popart.maker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.EditActivity;

public class BottomToolView
    extends RelativeLayout
    implements View.OnClickListener {

    /**
     * Declares no methods; the listener is reached by casting it to EditActivity, so any other
     * implementation throws ClassCastException on the first tab change.
     */
    public interface BottomToolListener {
    }

    public BottomToolListener listener;

    public View shopTab;

    public View adjustTab;

    public View randomTab;

    public View stickerTab;

    public View textTab;

    public View fontTab;

    /**
     * Tab whose panel is currently shown, or null when none is; the font tab is never stored here,
     * since it only toggles the text panel.
     */
    public View selectedTab;

    /**
     * Whether the sticker tab responds to taps; while false, tapping it changes no selection.
     */
    public boolean showDraw = false;


    public BottomToolView(
        Context context,
        AttributeSet attrs) {

        super(context, attrs);

        // Inflated without a parent and then added with match-parent params, so the tab layout
        // fills this view.
        View view = RelativeLayout.inflate(getContext(), R.layout.view_bottom_tool, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        shopTab = view.findViewById(R.id.tab_shop);
        adjustTab = view.findViewById(R.id.tab_adjust);
        randomTab = view.findViewById(R.id.tab_random);
        stickerTab = view.findViewById(R.id.tab_sticker);
        textTab = view.findViewById(R.id.tab_text);
        fontTab = view.findViewById(R.id.tab_font);

        shopTab.setOnClickListener(this);
        adjustTab.setOnClickListener(this);
        randomTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        fontTab.setOnClickListener(this);

        // Starts with the sticker tab disabled until a caller passes true.
        setShowDraw(false);
    }

    /**
     * Keeps the font tab in step with the text tab. If the text tab is not selected, the font tab
     * is hidden and deselected, and the text panel is hidden. If the text tab is selected and the
     * font tab is not yet visible, the font tab is only revealed. Otherwise each call flips the
     * font tab's selection and shows or hides the text panel to match. So selecting text and then
     * tapping font twice gives visible, then selected with the panel shown, then deselected with
     * the panel hidden.
     */
    public final void updateFontTab() {

        if (!textTab.isSelected()) {

            if (listener != null) {
                ((EditActivity)listener).setTextPanelHidden(true);
            }
            fontTab.setSelected(false);
            // INVISIBLE rather than GONE, so the font tab still takes up its layout space.
            fontTab.setVisibility(INVISIBLE);

            return;
        }

        if (fontTab.getVisibility() != VISIBLE) {
            fontTab.setVisibility(VISIBLE);
        }
        else if (fontTab.isSelected()){

            if (listener != null) {
                ((EditActivity)listener).setTextPanelHidden(true);
            }
            fontTab.setSelected(false);
        }
        else {

            if (listener != null) {
                ((EditActivity)listener).setTextPanelHidden(false);
            }
            fontTab.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {

        setTabSelected(v.getId());
    }

    public void setListener(BottomToolListener listener) {

        this.listener = listener;
    }

    public void setShowDraw(boolean showDraw) {

        this.showDraw = showDraw;

        stickerTab.setEnabled(this.showDraw);
        // The inner view with id imv_bg_text is enabled in step with the tab.
        stickerTab.findViewById(R.id.imv_bg_text).setEnabled(this.showDraw);
    }

    /**
     * Toggles the tab with the given view id and moves selectedTab; ids that match no tab clear
     * the current selection instead.
     */
    public void setTabSelected(int topId) {

        switch (topId) {

            case R.id.tab_shop :

                // Tapping the already-selected tab closes its panel and leaves no tab selected.
                if (shopTab.isSelected()) {
                    if (listener != null) {
                        ((EditActivity)listener).hideTabPanel(shopTab.getId());
                    }
                    shopTab.setSelected(false);
                    selectedTab = null;
                }
                else {
                    // The old panel is hidden before the new one is shown, so the listener sees
                    // the close before the open.
                    if (selectedTab != null) {
                        if (listener != null) {
                            ((EditActivity)listener).hideTabPanel(selectedTab.getId());
                        }
                        selectedTab.setSelected(false);
                    }
                    if (listener != null) {
                        ((EditActivity)listener).showTabPanel(shopTab.getId());
                    }
                    shopTab.setSelected(true);
                    selectedTab = shopTab;
                }

                updateFontTab();

                break;

            case R.id.tab_adjust :

                if (adjustTab.isSelected()) {
                    if (listener != null) {
                        ((EditActivity)listener).hideTabPanel(adjustTab.getId());
                    }
                    adjustTab.setSelected(false);
                    selectedTab = null;
                }
                else {
                    if (selectedTab != null) {
                        if (listener != null) {
                            ((EditActivity)listener).hideTabPanel(selectedTab.getId());
                        }
                        selectedTab.setSelected(false);
                    }
                    if (listener != null) {
                        ((EditActivity)listener).showTabPanel(adjustTab.getId());
                    }
                    adjustTab.setSelected(true);
                    selectedTab = adjustTab;
                }

                updateFontTab();

                break;

            case R.id.tab_random :

                // Unlike the other tabs, random never toggles off: a repeat tap keeps it selected
                // and calls showTabPanel again, and only a different previously selected tab is
                // hidden first.
                if (selectedTab != null
                    && selectedTab.getId() != randomTab.getId()) {
                    if (listener != null) {
                        ((EditActivity)listener).hideTabPanel(selectedTab.getId());
                    }
                    selectedTab.setSelected(false);
                    selectedTab = null;
                }
                if (listener != null) {
                    ((EditActivity)listener).showTabPanel(randomTab.getId());
                }
                randomTab.setSelected(true);
                selectedTab = randomTab;

                updateFontTab();

                break;

            case R.id.tab_sticker :

                // With showDraw false the tap is ignored, apart from the font-tab refresh below.
                if (showDraw) {

                    if (stickerTab.isSelected()) {
                        if (listener != null) {
                            ((EditActivity)listener).hideTabPanel(stickerTab.getId());
                        }
                        stickerTab.setSelected(false);
                        selectedTab = null;
                    }
                    else {
                        if (selectedTab != null) {
                            if (listener != null) {
                                ((EditActivity)listener).hideTabPanel(selectedTab.getId());
                            }
                            selectedTab.setSelected(false);
                        }
                        if (listener != null) {
                            ((EditActivity)listener).showTabPanel(stickerTab.getId());
                        }
                        stickerTab.setSelected(true);
                        selectedTab = stickerTab;
                    }
                }

                updateFontTab();

                break;

            case R.id.tab_text :

                if (textTab.isSelected()) {
                    if (listener != null) {
                        ((EditActivity)listener).hideTabPanel(textTab.getId());
                    }
                    textTab.setSelected(false);
                    selectedTab = null;
                }
                else {
                    if (selectedTab != null) {
                        if (listener != null) {
                            ((EditActivity)listener).hideTabPanel(selectedTab.getId());
                        }
                        selectedTab.setSelected(false);
                    }
                    if (listener != null) {
                        ((EditActivity)listener).showTabPanel(textTab.getId());
                    }
                    textTab.setSelected(true);
                    selectedTab = textTab;
                }

                updateFontTab();

                break;

            // The font tab never becomes selectedTab; a tap only runs the toggle in updateFontTab.
            case R.id.tab_font :

                updateFontTab();

                break;

            default:

                // Any unknown id closes the open panel and clears the selection; with nothing
                // selected the call does nothing at all.
                if (selectedTab != null) {
                    if (listener != null) {
                        ((EditActivity)listener).hideTabPanel(selectedTab.getId());
                    }
                    selectedTab.setSelected(false);
                    selectedTab = null;

                    updateFontTab();
                }

                break;
        }
    }
}
