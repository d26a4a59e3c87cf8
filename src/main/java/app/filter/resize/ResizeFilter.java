/*
 * Scales a bitmap either by a preset percentage or to an explicit width and height. The larger
 * side is then capped at FontLibrary's cache size, and the method returns null when the size would
 * not change or on any error. randomize only sets the explicit dimensions and the aspect flag.
 */
package app.filter.resize;

import android.graphics.Bitmap;
import android.graphics.Point;

import app.core.FontLibrary;
import app.filter.EffectBase;
import app.filter.option.BooleanOption;
import app.filter.option.ChoiceOption;
import app.filter.option.RangeOption;
import common.util.BitmapUtils;

public class ResizeFilter extends EffectBase {
	/**
	 * sizes[i - 1] is the percentage for choice index i, since choice 0 is the blank entry meaning
	 * explicit dimensions; choice 3 gives 75.
	 */
	public final int[] sizes = {90, 80, 75, 70, 60, 50, 40, 30, 25, 20, 10};

	public ResizeFilter() {
		params[0] = new RangeOption("Width", "px", 100, 1, FontLibrary.getCacheSize());
		params[1] = new RangeOption("Height", "px", 100, 1, FontLibrary.getCacheSize());
		flags[0] = new BooleanOption("Keep aspect ratio", true);

		ranges[0] = new ChoiceOption("Percentage", 0, new String[]{"", "90%", "80%", "75%", "70%", "60%", "50%", "40%", "30%", "25%", "20%", "10%"}, false);
	}

	@Override
	public Bitmap filter(Bitmap bitmap) {
		if (bitmap == null) return null; // no image?

		// Stays null when the target size equals the current one, so callers get null rather than
		// a copy.
		Bitmap result = null;

		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			Point newSize;
			if (ranges[0].selected > 0) {
				newSize = new Point(width * sizes[ranges[0].selected - 1] / 100, height * sizes[ranges[0].selected - 1] / 100);
			} else {
				// With the aspect flag, height follows width: a 1200 by 800 source at width 400
				// becomes 400 by 266.
				newSize = new Point(params[0].value, (flags[0].value ? (params[0].value * height / width) : params[1].value));
			}

			// limit to cache size
			int cacheSize = FontLibrary.getCacheSize();
			// The larger side is cut to the cache size and the other keeps its proportion: with
			// 2048, 4000 by 3000 becomes 2048 by 1536.
			if (newSize.x > cacheSize || newSize.y > cacheSize) {
				if (newSize.x == newSize.y) {	//Square Size
					newSize.x = cacheSize;	// max W
					newSize.y = cacheSize;	// max H
				} else {
					if (newSize.x > newSize.y) { // Landscape
						newSize.y = newSize.y * cacheSize / newSize.x;
						newSize.x = cacheSize;
					} else { // Portrait
						newSize.x = newSize.x * cacheSize / newSize.y;
						newSize.y = cacheSize;
					}
				}
			}

			// anything to do?
			if (newSize.x != width || newSize.y != height) {
				int maxW = FontLibrary.getCacheSize(); // max W
				int maxH = maxW; // max H
				int origX = newSize.x;
				int origY = newSize.y;

				// get new size to fit into the maximum size
				if (newSize.x > maxW) {
					newSize.y = maxW * newSize.y / newSize.x;
					newSize.x = maxW;
				}

				if (newSize.y > maxH) {
					newSize.x = origX * maxH / origY;
					newSize.y = maxH;
				}

				if (newSize.x == bitmap.getWidth() && newSize.y == bitmap.getHeight()) {
					result = BitmapUtils.copy(bitmap);
				} else {
					result = Bitmap.createScaledBitmap(bitmap, newSize.x, newSize.y, true);
				}
			}
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public void randomize(boolean forUI) {
		// Width and height become 10 to 200 in steps of 10; with the aspect flag on, filter
		// derives the height from the width.
		params[0].setValue(10 + random.nextInt(20) * 10);
		params[1].setValue(10 + random.nextInt(20) * 10);
		flags[0].value = true;
	}
}
