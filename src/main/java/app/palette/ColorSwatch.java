/*
 * Holds one five-color palette in two separate arrays: colors keeps the order given, and
 * sortedColors is ordered by ascending AppUtils.lightness. The constructor does all the work, so
 * both arrays are complete once it returns.
 */
package app.palette;

import common.util.AppUtils;

public class ColorSwatch {

    public int[] colors = null;
    public int[] sortedColors = null;

    public ColorSwatch(int color0, int color1, int color2, int color3, int color4) {

        colors = new int[5];

        colors[0] = color0;
        colors[1] = color1;
        colors[2] = color2;
        colors[3] = color3;
        colors[4] = color4;

        sortedColors = new int[5];

        sortedColors[0] = colors[0];
        sortedColors[1] = colors[1];
        sortedColors[2] = colors[2];
        sortedColors[3] = colors[3];
        sortedColors[4] = colors[4];


        // Orders the copy ascending by AppUtils.lightness; the key of slot i is taken again after each swap.
        for (int i = 0; i < 4; i++) {

            int lightness = AppUtils.lightness(sortedColors[i]);

            for (int j = i + 1; j < 5; j++) {

                // The strict comparison leaves equal keys in place, yet a swap can still reorder
                // them. With keys 5, 5, 3, the first and third swap, which gives 3, 5, 5 with the
                // two fives reversed.
                if (AppUtils.lightness(sortedColors[j]) < lightness) {
                    int temp = sortedColors[i];
                    sortedColors[i] = sortedColors[j];
                    sortedColors[j] = temp;
                    lightness = AppUtils.lightness(sortedColors[i]);
                }

            }

        }



    }

}
