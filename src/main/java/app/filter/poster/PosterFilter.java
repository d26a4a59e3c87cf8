/*
 * Turns a bitmap into a four-tone poster. Optional contrast and blur passes prepare the source,
 * and each pixel is then mapped by channel thresholds onto the four extras colors. An optional
 * border frames the image, and an optional title band is added below it. The constructor sets the
 * options that filter reads and randomize rewrites; the gamma and blur helpers are reused, with
 * their first parameter set before each use.
 */
package app.filter.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.core.FontLibrary;
import app.filter.EffectBase;
import app.filter.blur.RadiusBlur;
import app.filter.gamma.GammaEffect;
import app.filter.option.BooleanOption;
import app.filter.option.ChoiceOption;
import app.filter.option.ColorOption;
import app.filter.option.RangeOption;
import app.filter.option.StringOption;
import app.palette.SwatchLibrary;
import common.util.AppUtils;

public class PosterFilter extends EffectBase {
	public GammaEffect contrast = new GammaEffect();
	public RadiusBlur blur = new RadiusBlur();
	public Context context = null;
	public Typeface[] typefaces = {Typeface.DEFAULT, Typeface.MONOSPACE, Typeface.SANS_SERIF, Typeface.SERIF};

	public PosterFilter(Context context) {
		this.context = context;

		// Filter skips the gamma pass while contrast stays at this default of 25.
		params[0] = new RangeOption("Contrast", "", 25, 0, 100);
		params[1] = new RangeOption("Blur", "", 0, 0, 50);

		flags[0] = new BooleanOption("Border", false);
		flags[1] = new BooleanOption("Draw Text", false);

		scales[0] = new StringOption("Text", "POSTER POPART");
		// Order matters to filter: 0 is the darkest tone and title band fill, 1 the dark tone, 2
		// the light tone and text color, 3 the lightest tone and the border and canvas background.
		extras = new ColorOption[]{
				new ColorOption("Dark Blue", Color.rgb(0, 50, 77)),
				new ColorOption("Red", Color.rgb(215, 26, 33)),
				new ColorOption("Light Blue", Color.rgb(124, 164, 174)),
				new ColorOption("White", Color.rgb(252, 228, 168)),
		};

		// Labels follow FontLibrary order, so filter uses a choice of 4 or more directly as a
		// FontLibrary index.
		String[] availableFonts= new String[FontLibrary.getFonts().size()];
		for (int i = 0; i < availableFonts.length; i++) {
			availableFonts[i] = FontLibrary.getFonts().get(i).name;
		}
		ranges[0] = new ChoiceOption("Font", 2, availableFonts, false);
		ranges[0].enabled = true;
	}

	@Override
	public Bitmap filter(Bitmap bitmap) {
		Bitmap result = null;

		try {
			Bitmap gammaBitmap = null;
			Bitmap destination = null;

			final int[] w = {
					bitmap.getWidth(),
					bitmap.getHeight()
			};

			// contrast
			if (this.params[0].value != 25) {
				this.contrast.params[0].setValue(this.params[0].value * 4);
				gammaBitmap = this.contrast.filter(bitmap);
			}

			// blur
			if (this.params[1].value > 1) {
				this.blur.params[0].setValue(this.params[1].value);
				if (gammaBitmap != null) {
					destination = this.blur.filter(gammaBitmap);
					gammaBitmap.recycle();
				} else {
					destination = this.blur.filter(bitmap);
				}
			} else {
				destination = gammaBitmap;
			}

			int[] pixels = new int[w[0] * w[1]];

			// use de/contrasted | original
			if (destination == null) bitmap.getPixels(pixels, 0, w[0], 0, 0, w[0], w[1]);
			else {
				// A null destination means neither pass ran; intermediate bitmaps are recycled as
				// soon as their pixels are copied out.
				destination.getPixels(pixels, 0, w[0], 0, 0, w[0], w[1]);
				destination.recycle();
			}

			final int border;
			int[] bordered;

			if (flags[0].value) {
				// add border
				border = Math.min(w[0], w[1]) * 46 / 1348;
				int[] pixelBorder = new int[(w[0] + border * 2) * (w[1] + border * 2)]; // bordered pixels array

				// fill border color
				for (int i = 0; i < pixelBorder.length; ++i) pixelBorder[i] = extras[3].color; // initialize with border color

				bordered = pixelBorder;
			} else {
				// Without a border the tones are written back into pixels itself, which works
				// because each index is read just before it is overwritten.
				bordered = pixels;
				border = 0;
			}

			int darkerR = extras[0].getRed();
			int darkerG = extras[0].getGreen();
			int darkerB = extras[0].color & 0xFF;

			int darkR = extras[1].getRed();
			int darkG = extras[1].getGreen();
			int darkB = extras[1].color & 0xFF;

			int lightR = extras[2].getRed();
			int lightG = extras[2].getGreen();
			int lightB = extras[2].color & 0xFF;

			int lighterR = extras[3].getRed();
			int lighterG = extras[3].getGreen();
			int lighterB = extras[3].color & 0xFF;

			// stripe height for the banded tone
			int correctedY = w[1] / 500 + 1;

			// build color map
			for (int y = 0; y < w[1]; y++) {
				int yPadding = y * w[0];

				for (int x = 0; x < w[0]; x++) {
					// get source color
					int pixel = pixels[yPadding + x];

					int r = (pixel >> 16) & 0xff; // extract red
					int g = (pixel >> 8) & 0xff; // extract green
					int b = pixel & 0xff; // extract blue

					int rN, gN, bN;
					// Darkest tone when at least two channels are under 80; the later branches
					// repeat the test at 120 and 160, so (70, 100, 90) lands on the dark tone.
					if ((r < 80 && g < 80) || (r < 80 && b < 80) || (g < 80 && b < 80)) {
						rN = darkerR;
						gN = darkerG;
						bN = darkerB;
					} else if ((r < 120 && g < 120) || (r < 120 && b < 120) || (g < 120 && b < 120)) {
						rN = darkR;
						gN = darkG;
						bN = darkB;
					} else if ((r < 160 && g < 160) || (r < 160 && b < 160) || (g < 160 && b < 160) || (r < 200 && g < 200 && y / correctedY % 2 == 0) || (r < 200 && b < 200 && y / correctedY % 2 == 0) || (g < 200 && b < 200 && y / correctedY % 2 == 0)) {
						rN = lightR;
						gN = lightG;
						bN = lightB;
					} else {
						rN = lighterR;
						gN = lighterG;
						bN = lighterB;
					}

					// Row start in the padded array, whose rows are w[0] + 2 * border wide; width
					// 100, border 5 and y 0 give 550, and adding border skips the left margin.
					int o = (w[0] + border * 2) * (y + border);

					bordered[o + x + border] = (pixel & 0xff000000) | ((rN << 16) & 0xff0000) | ((gN << 8) & 0xff00) | (bN & 0xff);
				}
			}

			result = Bitmap.createBitmap(bordered, border * 2 + w[0], border * 2 + w[1], Bitmap.Config.ARGB_8888);

			if (flags[1].value) {
				final Rect textBounds = new Rect();

				Paint paint = null;
				Typeface typeface = null;
				int color = extras[2].color;
				Paint.Style fillStyle = Paint.Style.FILL;

				paint = new Paint();
				paint.setColor(color);
				paint.setStyle(fillStyle);
				paint.setAntiAlias(true);
				final String smallTitle = scales[0].text;

				try {
					final int select = ranges[0].selected;

					// Indices 0 to 3 use the built-in typefaces; higher ones load that FontLibrary
					// entry, and any failure leaves typeface null for the fallback below.
					if (select < 4) {
						typeface = typefaces[select];
						paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
					} else {
						typeface = FontLibrary.getFonts().get(select).loadTypeface(context, true, false);
						paint.setTypeface(typeface);
					}
				} catch (Exception ignored) {}

				Typeface font;
				try {
					font = typeface == null ? Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD) : typeface;
				} catch (Exception e) {
					return result;
				}
				paint.setTypeface(font);

				// Text is fitted to the width minus an eighth, at least 20, and to half the
				// height; an 800-pixel width allows 700.
				paint.setTextSize(AppUtils.fitTextSize(paint, smallTitle, Math.max(20, w[0] - w[0] / 8), w[1] / 2));
				paint.getTextBounds(smallTitle, 0, smallTitle.length(), textBounds);
				int bandHeight = textBounds.height() * 3 / 2;

				// make room for title
				Bitmap titled = Bitmap.createBitmap(w[0] + border * 2, w[1] + border * 2 + bandHeight, Bitmap.Config.ARGB_8888);
				// The canvas covers image, border and a band 1.5 times the text height; erasing
				// fills every part not painted later with the lightest tone.
				titled.eraseColor(extras[3].color);
				Canvas titledCanvas = new Canvas(titled);

				// draw bitmap
				titledCanvas.drawBitmap(result, 0, 0, null);

				int recTop = w[1] + border;
				int recBot = recTop + bandHeight;
				int recColor = extras[0].color;
				Paint.Style paintStyle = Paint.Style.FILL;

				Paint recPaint = new Paint();
				recPaint.setColor(recColor);
				recPaint.setStyle(paintStyle);
				recPaint.setAntiAlias(false);

				titledCanvas.drawRect(border, recTop, border + w[0], recBot, recPaint);

				// The text is centered horizontally, with its baseline half the spare band height
				// above the band bottom: 40-pixel text in a 60-pixel band sits 10 above recBot.
				titledCanvas.drawText(
						smallTitle,
						(w[0] + border * 2 - textBounds.width()) / 2,
						recBot - (bandHeight - textBounds.height()) / 2,
						paint);

				// recycle previous bitmap
				if (result != null && !result.isRecycled()) result.recycle();

				result = titled;
			}
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public void randomize(boolean forUI) {
		randomizeRange(0);

		// random palette
		int colors[] = SwatchLibrary.randomSwatchColors(this.random, true);

		extras[0].color = colors[0];
		extras[1].color = colors[1];
		extras[2].color = colors[2];
		// The lightest tone is colors[3] half the time, colors[4] a quarter of the time, and
		// opaque white otherwise.
		extras[3].color = random.nextBoolean() ? colors[3] : (random.nextBoolean() ? colors[4] : 0xFFFFFFFF);
	}

	/**
	 * True when at least two channels are below value, the same test filter writes inline; 70, 90,
	 * 60 against 80 passes on red and blue.
	 */
	public final boolean hasTwoChannelsBelow(int value, int r, int g, int b) {
		return (r < value && g < value) || (r < value && b < value) || (g < value && b < value);
	}

}
