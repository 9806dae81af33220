/*
 * Writes a sign, then a number, then a closing tail onto a prompt that is already being built.
 */
package app.questions;

public final class ExpressionAppender {
    private ExpressionAppender() {
    }

    /**
     * Appends the sign, the number and the tail, e.g. "-", 7, ") = " gives "-7) = ".
     */
    public static void append(StringBuilder builder, String sign, int value, String tail) {
        builder.append(sign).append(value).append(tail);
    }
}
