/*
 * Writes a sign, an opening bracket and a number onto a prompt builder that is already started.
 */
package app.questions;

public final class ExpressionWrapper {
    private ExpressionWrapper() {
    }

    /**
     * Appends the sign, the opening bracket and the number, e.g. "+", "(", 3 gives "+(3".
     */
    public static void append(StringBuilder builder, String sign, String open, int value) {
        builder.append(sign).append(open).append(value);
    }
}
