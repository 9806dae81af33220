/*
 * Computes exact factorials for the factorial topic.
 */
package app.questions;

import java.math.BigInteger;

public final class FactorialHelper {
    private FactorialHelper() {
    }

    /**
     * n! in BigInteger arithmetic, so that 13! and up stay exact.
     */
    public static BigInteger factorial(int n) {
        BigInteger result = BigInteger.ONE;
        // For n of 0, 1 or below the loop never runs and the result stays 1; for 5 it computes
        // 2·3·4·5 = 120.
        for (int i = 2; i <= n; i++) {
            result = result.multiply(BigInteger.valueOf(i));
        }
        return result;
    }
}
