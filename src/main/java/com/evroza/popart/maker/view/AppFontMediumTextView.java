/*
 * Text view that, when inflated from layout XML, replaces its typeface with a font file read from
 * the app's assets.
 */
package com.evroza.popart.maker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AppFontMediumTextView
    extends AppCompatTextView {

    public AppFontMediumTextView(
        Context context,
        AttributeSet attrs) {

        super(context, attrs);

        // The typeface is created anew from assets for each instance.
        Typeface typeface = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(),
            "app_fonts/app_font_medium.ttf");
        setTypeface(typeface);
    }
}
