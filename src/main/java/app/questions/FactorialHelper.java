package app.questions;

public final class FactorialHelper {
    private FactorialHelper() {
    }

    /**
     * n! in int arithmetic, which overflows from 13! on.
     */
    public static int factorial(int n) {
        int result = 1;
        for (int i = 2; i <= n; i++) {
            result *= i;
        }
        return result;
    }
}
