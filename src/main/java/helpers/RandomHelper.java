/*
 * Draws random integers from a fixed-size range for the question builders.
 */
package helpers;

import java.util.Random;

public final class RandomHelper {
    private static final Random RANDOM = new Random();

    private RandomHelper() {
    }

    /**
     * One of count numbers starting at from: randomInRange(3, 1) gives 1 to 3.
     */
    public static int randomInRange(int count, int from) {
        // count must be positive or nextInt throws; randomInRange(10, 5) gives 5 to 14.
        return from + RANDOM.nextInt(count);
    }
}
