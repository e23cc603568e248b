/*
 * Draws grid cells and borders through an S5.a_2 argument, using the Canvas in its d field for
 * borders. drawRow places each cell of a row, shrinks it by the clamped inset on every side and
 * hands it to drawCell, which RoundedBorderPainter overrides to round the cells.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RectBorderPainter {
    public final int cellSize;
    public final int inset;

    public RectBorderPainter(int cellSize, int inset) {
        this.cellSize = cellSize;
        int maxInset = cellSize / 2;
        F3.c_2 inputRange = new F3.c_2(0, maxInset, 1);
        if (inputRange.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + inputRange + '.');
        }

        int clampedInset;
        // Negative insets become 0, so a cell never exceeds cellSize; values above inputRange.n
        // are cut down to n.
        if (inset < 0) {
            clampedInset = 0;
        } else if (inset > inputRange.n) {
            clampedInset = inputRange.n;
        } else {
            clampedInset = inset;
        }

        this.inset = clampedInset;
    }

    public void drawBorder(
        int cellX,
        int cellY,
        int pixelX_sum,
        int pixelY_sum,
        int strokeColor,
        double strokeThickness,
        S5.a_2 canvas
    ) {
        // Every edge moves inward by adjust, derived from half the stroke thickness; pixelX_sum
        // and pixelY_sum act as width and height, giving cellX + adjust to cellX + pixelX_sum -
        // adjust.
        int adjust = l1.b_2.L0(strokeThickness / 2.0);
        Rect borderRect = new Rect(
            cellX + adjust,
            cellY + adjust,
            cellX + pixelX_sum - adjust,
            cellY + pixelY_sum - adjust
        );

        Canvas drawBuffer = canvas.d;
        Paint borderPaint = canvas.b(strokeColor, Paint.Style.STROKE, strokeThickness);
        drawBuffer.drawRect(borderRect, borderPaint);
    }

    public final void drawRow(int cellX, int rowY, int cellY, int pixelX_sum, S5.a_2 canvas) {
        F3.a_2 iter = h1.a_2.Q(h1.a_2.R(0, 5), cellY);
        int cellIndex = iter.m;
        int last = iter.n;
        int step = iter.o;

        // The guard skips the loop when the step points away from last, and the equality break
        // stops exactly on last, so both ends are drawn.
        if (step > 0 && cellIndex <= last || step < 0 && last <= cellIndex) {
            while (true) {
                // Example: cellSize 10, inset 2, cellX 0 and cellIndex 3 give pixelX 32 and width
                // 6.
                int pixelX = cellIndex * this.cellSize + cellX + this.inset;
                int pixelY = rowY + this.inset;
                int pixelWidth = this.cellSize - this.inset * 2;
                int pixelHeight = this.cellSize - this.inset * 2;
                this.drawCell(pixelX, pixelY, pixelWidth, pixelHeight, pixelX_sum, canvas);
                if (cellIndex == last) {
                    break;
                }

                cellIndex += step;
            }
        }
    }

    public void drawCell(
        int cellX,
        int cellY,
        int pixelX_sum,
        int pixelY_sum,
        int cellColor,
        S5.a_2 canvas
    ) {
        canvas.a(cellX, cellY, pixelX_sum, pixelY_sum, cellColor);
    }
}
