package app.palette;

import c.c.b.d.u.v;

public class ColorSwatch {

    public int[] colors = null;
    public int[] sortedColors = null;

    /**
     * Both arrays always hold exactly five entries. colors keeps the argument order. sortedColors
     * is a separate array, so reordering it leaves colors unchanged.
     */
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


        // Orders the copy ascending by v.e0; the key of slot i is taken again after each swap.
        for (int i = 0; i < 4; i++) {

            int lightness = v.e0(sortedColors[i]);

            for (int j = i + 1; j < 5; j++) {

                if (v.e0(sortedColors[j]) < lightness) {
                    int temp = sortedColors[i];
                    sortedColors[i] = sortedColors[j];
                    sortedColors[j] = temp;
                    lightness = v.e0(sortedColors[i]);
                }

            }

        }



    }

}
