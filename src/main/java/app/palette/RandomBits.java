/*
 * Static helper for random colours; the caller supplies and owns the Random.
 */
package app.palette;

import java.util.Random;

public class RandomBits {

    /**
     * An opaque color with random red, green and blue.
     */
    public static int randomColor(Random random) {
        // The bound gives 0 to 0xFFFFFF, and the OR sets alpha to 255.
        return 0xff000000 | random.nextInt(0x1000000);
    }
}
