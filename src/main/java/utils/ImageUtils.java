/*
 * Stacks two bitmaps into one image and writes it as a PNG into the app's image folder.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds and saves the image that the review screens share.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * The folder the FileProvider's paths (xml/provider_paths) reach.
     */
    static File imageFolder(Context context) {
        // The folder lies in the app's external files directory; NumberFormatter.initialize
        // creates it.
        return new File(context.getExternalFilesDir(null), "images");
    }

    public static Bitmap combineBitmaps(Context context, Bitmap top, Bitmap bottom) {
        // Width is the wider of the two and height their sum, e.g. a 1080×400 and a 1000×600
        // bitmap give 1080×1000; the narrower one leaves a transparent strip.
        Bitmap combined = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()), top.getHeight() + bottom.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(top, 0f, 0f, null);
        // The bottom bitmap starts where the top one ends.
        canvas.drawBitmap(bottom, 0f, top.getHeight(), null);
        return combined;
    }

    /**
     * Writes the bitmap as a PNG into the image folder and returns its path.
     */
    public static String saveImage(Context context, Bitmap bitmap) {
        // Every save overwrites the same file, and the folder must already exist.
        File file = new File(imageFolder(context), "answers.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed open or write surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }
}
