/*
 * Draws its image like a plain ImageView and, while the corner flag is on, paints a red dot over
 * it; both toggles invalidate so the change is redrawn at once.
 */
package com.example.universalsdk.Float.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * The float icon; it can carry a small red dot on its top right corner.
 */
public class FloatImage extends ImageView {

    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showCorner = false;

    public FloatImage(Context context) {
        super(context);
        cornerPaint.setColor(Color.RED);
    }

    public void showCorner() {
        showCorner = true;
        invalidate();
    }

    public void hideCorner() {
        showCorner = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCorner) {
            // The radius is an eighth of the width, so a 96 pixel wide icon gets a 12 pixel dot
            // centred at (84, 12), touching the top and right edges.
            float radius = getWidth() / 8f;
            canvas.drawCircle(getWidth() - radius, radius, radius, cornerPaint);
        }
    }
}
