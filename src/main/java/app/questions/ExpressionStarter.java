/*
 * Starts a prompt builder with its first number, which the other appenders then extend.
 */
package app.questions;

public final class ExpressionStarter {
    private ExpressionStarter() {
    }

    /**
     * A prompt that starts with the number.
     */
    public static StringBuilder start(int value) {
        return new StringBuilder().append(value);
    }
}
