/*
 * Finishes a prompt by appending a middle and an end to the builder itself, then returns the whole
 * text.
 */
package helpers;

public final class TextHelper {
    private TextHelper() {
    }

    public static String join(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }
}
