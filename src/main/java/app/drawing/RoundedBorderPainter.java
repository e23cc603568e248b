/*
 * Rounds the corners of both the cell fill and the border, using one radius for the x and y corner
 * radii. drawRow, inherited unchanged, reaches the overriding drawCell, so whole rows come out
 * rounded.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import app.settings.ui.ViewModelFactories;

public class RoundedBorderPainter extends RectBorderPainter {
    public final int radius;

    public static final ViewModelFactories DEFAULT_CORNER = new ViewModelFactories(16, 0);

    public RoundedBorderPainter(int cellSize, int radius, int strokeWidth) {
        super(cellSize, strokeWidth);
        this.radius = radius;
    }

    @Override
    public void drawBorder(
        int cellX,
        int cellY,
        int pixelX_sum,
        int pixelY_sum,
        int strokeColor,
        double strokeThickness,
        S5.a_2 canvas
    ) {
        int adjust = l1.b_2.L0(strokeThickness / 2.0);
        Canvas drawBuffer = canvas.d;
        // Left and top move in by adjust and the size shrinks by twice adjust, so cellX 10, width
        // 40 and adjust 2 span 12 to 48, the same edges as the parent's rectangle in float form.
        RectF borderRect = new RectF(
            (float)(cellX + adjust),
            (float)(cellY + adjust),
            (float)((cellX + adjust) + (pixelX_sum - adjust * 2)),
            (float)((cellY + adjust) + (pixelY_sum - adjust * 2))
        );

        float radiusF = (float)this.radius;

        Paint borderPaint = canvas.b(strokeColor, Paint.Style.STROKE, strokeThickness);

        drawBuffer.drawRoundRect(borderRect, radiusF, radiusF, borderPaint);
    }

    @Override
    public void drawCell(
        int cellX,
        int cellY,
        int pixelX_sum,
        int pixelY_sum,
        int cellColor,
        S5.a_2 canvas
    ) {
        Canvas drawBuffer = canvas.d;
        // pixelX_sum and pixelY_sum are width and height; when called from drawRow the inset is
        // already applied.
        RectF cellRect = new RectF(
            (float)cellX,
            (float)cellY,
            (float)(cellX + pixelX_sum),
            (float)(cellY + pixelY_sum)
        );
        float radiusF = (float)this.radius;
        drawBuffer.drawRoundRect(
            cellRect,
            radiusF,
            radiusF,
            S5.a_2.c(canvas, cellColor)
        );
    }
}
