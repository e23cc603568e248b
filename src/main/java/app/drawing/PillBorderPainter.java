/*
 * Adds no drawing of its own; cell size, radius and inset pass unchanged to the rounded painter.
 */
package app.drawing;

import app.settings.ui.ViewModelFactories;

public final class PillBorderPainter extends RoundedBorderPainter {
    public static final ViewModelFactories DEFAULT_PILL = new ViewModelFactories(15, 0);

    public PillBorderPainter(int cellSize, int radius, int inset) {
        super(cellSize, radius, inset);
    }
}
