package app.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers for sharing: a caption drawn on a product image, and the image saved as a file.
 */
public class ImageUtils {

    /**
     * Returns a copy of the image with the text written in white on a dark band along its bottom
     * edge, or null when no copy can be made. The image passed in is left as it is.
     */
    public static Bitmap addTextToImage(Bitmap image, Context context, String text) {
        Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, true);
        if (copy == null) {
            return null;
        }
        Canvas canvas = new Canvas(copy);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Math.max(copy.getWidth() / 24f, 12f));
        float bandHeight = textPaint.getTextSize() * 1.8f;
        Paint bandPaint = new Paint();
        bandPaint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawRect(0, copy.getHeight() - bandHeight, copy.getWidth(), copy.getHeight(), bandPaint);
        canvas.drawText(text, textPaint.getTextSize() / 2,
                copy.getHeight() - (bandHeight - textPaint.getTextSize()) / 2 - textPaint.descent(), textPaint);
        return copy;
    }

    /**
     * Writes the image as a JPEG named fileName in the app's external files directory (its cache
     * directory when there is no external storage). Returns the file, or null if it could not be
     * written.
     */
    public static File saveBitmap(Bitmap image, Context context, String fileName) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
