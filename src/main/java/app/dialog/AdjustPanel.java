/*
 * Bottom-aligned panel for contrast, blur and four colors. Seekbar releases, the OK button and the
 * clear button each push all six values to the listener, which every call casts to EditActivity.
 * Tapping a color item opens a shared color picker with that item's marker shown. OK copies the
 * picker color into the item, while cancel and close only hide the picker. The int value fields
 * hold a saved state that clear restores into the widgets.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.evroza.popart.maker.R;
import com.evroza.popart.maker.activity.EditActivity;
import com.evroza.popart.maker.view.ColorPicker;
import com.evroza.popart.maker.view.DotSeekBar;
import com.evroza.popart.maker.view.ItemColorView;

public class AdjustPanel extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public DotSeekBar contrastSeekBar;
    public DotSeekBar blurSeekBar;
    public View colorChooseView;
    public ColorPicker colorPicker;
    public ItemColorView colorItem1;
    public ItemColorView colorItem2;
    public ItemColorView colorItem3;
    public ItemColorView colorItem4;
    public View chooseColor1;
    public View chooseColor2;
    public View chooseColor3;
    public View chooseColor4;
    public View closeButton;
    public View cancelButton;
    public View okButton;
    public View clearButton;
    /**
     * Saved values used by restoreValues and the clear button; they are separate from the widgets'
     * current state, which OK and seekbar releases read.
     */
    public int contrastValue;
    public int blurValue;
    public int color1Value;
    public int color2Value;
    public int color3Value;
    public int color4Value;

    /**
     * Set by showColorChooser and read by OK; hiding the choosers does not reset it, so a later OK
     * writes the picker's current color into the item picked last.
     */
    public ItemColorView selectedColorView;
    /**
     * Must be an EditActivity whenever it is non-null, since each notification casts it to that
     * class.
     */
    public AdjustPanelListener listener;

    /**
     * Declares no methods; it only types the listener field.
     */
    public interface AdjustPanelListener {
    }

    /**
     * Moves the saved values into the widgets. A programmatic setProgress does not trigger
     * onStopTrackingTouch, so this alone notifies nobody; the clear case notifies explicitly.
     */
    public final void restoreValues() {
        this.contrastSeekBar.setProgress(this.contrastValue);
        this.blurSeekBar.setProgress(this.blurValue);
        this.colorItem1.setColor(this.color1Value);
        this.colorItem2.setColor(this.color2Value);
        this.colorItem3.setColor(this.color3Value);
        this.colorItem4.setColor(this.color4Value);
    }

    public final void hideColorChoosers() {
        this.colorChooseView.setVisibility(View.GONE);
        this.chooseColor1.setVisibility(View.GONE);
        this.chooseColor2.setVisibility(View.GONE);
        this.chooseColor3.setVisibility(View.GONE);
        this.chooseColor4.setVisibility(View.GONE);
    }

    /**
     * Seeds the picker with the item's current color, hides all four markers and then shows only
     * the one passed, so exactly one is visible. Example: tapping color item 2 before any edit
     * shows chooseColor2 with the picker at green.
     */
    public final void showColorChooser(View chooseColorView, ItemColorView colorView) {
        this.colorPicker.setColor(colorView.getColor());
        this.colorPicker.invalidate();
        this.colorChooseView.setVisibility(View.VISIBLE);
        this.chooseColor1.setVisibility(View.GONE);
        this.chooseColor2.setVisibility(View.GONE);
        this.chooseColor3.setVisibility(View.GONE);
        this.chooseColor4.setVisibility(View.GONE);
        chooseColorView.setVisibility(View.VISIBLE);
        this.selectedColorView = colorView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel and close behave the same: they only hide the picker and drop the edit
            // without touching the item.
            case R.id.adjust_btn_cancel:
                hideColorChoosers();
                return;
            case R.id.adjust_btn_clear:
                hideColorChoosers();
                // Clear sends the saved fields, not the widget readings, so the listener gets the
                // same values restoreValues just set.
                restoreValues();
                if (this.listener != null) {
                    ((EditActivity) this.listener).applyAdjustments(this.contrastValue, this.blurValue, this.color1Value, this.color2Value, this.color3Value, this.color4Value);
                    return;
                }
                return;
            case R.id.adjust_btn_close:
                hideColorChoosers();
                return;
            case R.id.adjust_btn_ok:
                hideColorChoosers();
                // The picker color is committed first so that the colorItem getColor calls below
                // include it.
                if (this.selectedColorView != null) {
                    this.selectedColorView.setColor(this.colorPicker.getColor());
                }
                if (this.listener != null) {
                    ((EditActivity) this.listener).applyAdjustments(this.contrastSeekBar.getProgress(), this.blurSeekBar.getProgress(), this.colorItem1.getColor(), this.colorItem2.getColor(), this.colorItem3.getColor(), this.colorItem4.getColor());
                    return;
                }
                return;
            case R.id.adjust_color1:
                showColorChooser(this.chooseColor1, this.colorItem1);
                return;
            case R.id.adjust_color2:
                showColorChooser(this.chooseColor2, this.colorItem2);
                return;
            case R.id.adjust_color3:
                showColorChooser(this.chooseColor3, this.colorItem3);
                return;
            case R.id.adjust_color4:
                showColorChooser(this.chooseColor4, this.colorItem4);
                return;
            default:
                return;
        }
    }

    public void setListener(AdjustPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Dragging does nothing; values are sent only on release, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends all six current values, so moving either seekbar also resends the colors.
        if (this.listener != null) {
            ((EditActivity) this.listener).applyAdjustments(this.contrastSeekBar.getProgress(), this.blurSeekBar.getProgress(), this.colorItem1.getColor(), this.colorItem2.getColor(), this.colorItem3.getColor(), this.colorItem4.getColor());
        }
    }

    public AdjustPanel(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
        // The lookups below search the children added here, so they must follow this addView.
        addView(LinearLayout.inflate(getContext(), R.layout.view_tool_adjust, null), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.contrastSeekBar = (DotSeekBar) findViewById(R.id.adjust_contrast_seekbar);
        this.blurSeekBar = (DotSeekBar) findViewById(R.id.adjust_blur_seekbar);
        this.colorChooseView = findViewById(R.id.adjust_color_choose);
        this.closeButton = findViewById(R.id.adjust_btn_close);
        this.cancelButton = findViewById(R.id.adjust_btn_cancel);
        this.okButton = findViewById(R.id.adjust_btn_ok);
        this.clearButton = findViewById(R.id.adjust_btn_clear);
        this.colorPicker = (ColorPicker) findViewById(R.id.adjust_color_picker);
        this.closeButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.colorItem1 = (ItemColorView) findViewById(R.id.adjust_color1);
        this.colorItem2 = (ItemColorView) findViewById(R.id.adjust_color2);
        this.colorItem3 = (ItemColorView) findViewById(R.id.adjust_color3);
        this.colorItem4 = (ItemColorView) findViewById(R.id.adjust_color4);
        this.colorItem1.setOnClickListener(this);
        this.colorItem2.setOnClickListener(this);
        this.colorItem3.setOnClickListener(this);
        this.colorItem4.setOnClickListener(this);
        // Starting colors of the four items; the saved color fields are not set here.
        this.colorItem1.setColor(Color.RED);
        this.colorItem2.setColor(Color.GREEN);
        this.colorItem3.setColor(Color.BLUE);
        this.colorItem4.setColor(Color.GRAY);
        this.chooseColor1 = findViewById(R.id.adjust_choose_color1);
        this.chooseColor2 = findViewById(R.id.adjust_choose_color2);
        this.chooseColor3 = findViewById(R.id.adjust_choose_color3);
        this.chooseColor4 = findViewById(R.id.adjust_choose_color4);
        // Every marker and the picker start hidden until a color item is tapped.
        this.chooseColor1.setVisibility(View.GONE);
        this.chooseColor2.setVisibility(View.GONE);
        this.chooseColor3.setVisibility(View.GONE);
        this.chooseColor4.setVisibility(View.GONE);
        this.colorChooseView.setVisibility(View.GONE);
        this.contrastSeekBar.setOnSeekBarChangeListener(this);
        this.blurSeekBar.setOnSeekBarChangeListener(this);
    }
}
