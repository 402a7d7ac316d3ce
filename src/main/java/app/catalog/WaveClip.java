package app.catalog;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

public class WaveClip implements Clipper {
    public int height, width;

    public Path path;
    @Override
    public void clip(Canvas canvas, float position, View view) {
        // Only the first non-zero size is kept, so later view resizes do not change the path.
        captureSize(view.getWidth(), view.getHeight());
        buildPath();
        // Position 1 lifts the zigzag a full view height. With DIFFERENCE, only the part outside
        // the path stays drawable.
        path.offset(0, -(position) * height);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
    }

    // Zigzag edge of 32 segments along the bottom, closed over the area above it
    public final void buildPath() {
        path = new Path();
        float cWidth = (float)width / 32f;
        // Tooth height is taken from the width, so teeth are square: width 320 gives 10 by 10
        // segments.
        float cHeight = (float)width / 32f;
        float y = height - cHeight;
        float x = cWidth;
        path.moveTo(0, y);
        y+=cHeight;
        for (int i = 0; i < 32; i++) {
            path.lineTo(x, y);
            x += cWidth;
            y += i % 2 == 0 ? cHeight : -cHeight;
        }
        // The path runs 100 past the right edge before closing over the top.
        path.lineTo(width+100, height - cHeight);
        path.lineTo(width+100,0);
        path.lineTo(0,0);
        path.close();
    }

    // Only the first non-zero size is kept
    public final void captureSize(int width, int height) {
        if (this.width == 0 || this.height == 0) {
            this.width = width;
            this.height = height;
        }
    }
}
