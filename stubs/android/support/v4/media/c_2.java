package android.support.v4.media;

/**
 * Replacement for a class that no served package holds: starts a StringBuilder with the text.
 */
public final class c_2 {
    private c_2() {
    }

    public static StringBuilder b(String text) {
        return new StringBuilder(text);
    }
}
