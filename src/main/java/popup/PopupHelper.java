/*
 * Shows a menu popup anchored to a view. createPopup builds the popup on first use, choosing one
 * of two implementations by screen size and handing it the menu, listener, anchor, adapter,
 * overlap flag and gravity, then caches it. show goes through createPopup, and dismiss drops the
 * cache so the next show rebuilds from the current fields.
 */
package popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
    public final Context context;
    public final MenuBuilder menu;
    /**
     * Null until createPopup runs and again after dismiss; settings changed while it is cached do
     * not reach it.
     */
    public MenuPopup popup;
    public MenuAdapter adapter;
    public int gravity = Gravity.START;
    public final InternalListener internalListener = new InternalListener(this);
    public final int defStyleAttr;
    public final int defStyleRes;
    public PopupWindow.OnDismissListener dismissListener;
    public View anchorView;
    public boolean overlapAnchor;
    public final boolean showOverflow;

    public PopupHelper(int defStyleAttr, int defStyleRes, Context context, View anchorView, MenuBuilder menu, boolean showOverflow) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.showOverflow = showOverflow;
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
    }

    public final MenuPopup createPopup() {
        if (popup == null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // The real display size is used, so the choice does not depend on rotation, e.g.
            // 1080x2340 gives 1080 either way.
            int shortestEdge = Math.min(point.x, point.y);
            // dimension resource: shortest screen edge from which the ViewPopup variant is used
            int screenMinimumWidth = context.getResources().getDimensionPixelSize(2131099670);

            MenuPopup popupToShow;
            if (shortestEdge >= screenMinimumWidth) {
                popupToShow = new ViewPopup(context, anchorView, defStyleAttr, defStyleRes, showOverflow);
            } else {
                popupToShow = new LegacyPopup(defStyleAttr, defStyleRes, context, anchorView, menu, showOverflow);
            }

            popupToShow.l(menu);
            popupToShow.r(internalListener);
            popupToShow.n(anchorView);
            popupToShow.f(adapter);
            popupToShow.o(overlapAnchor);
            popupToShow.p(gravity);

            popup = popupToShow;
        }

        return popup;
    }

    public final boolean isShowing() {
        PopupInterface popupInterface = popup;
        return popupInterface != null ? popupInterface.isShowing() : false;
    }

    public void dismiss() {
        MenuPopup current = popup;
        // The cache is cleared before dismissing, so it ends up empty even if the popup was not
        // showing.
        popup = null;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }

        // Runs on every call, even when no popup existed or it was already hidden.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public final void show(int x, int y, boolean alignBottom, boolean positionRelativeToParent) {
        MenuPopup popup = createPopup();
        popup.s(positionRelativeToParent);
        if (alignBottom) {
            // START is resolved against the anchor's layout direction and masked to the horizontal
            // bits; 5 is Gravity.RIGHT, e.g. START in a right-to-left layout.
            int gravityInDirection = Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection()) & 7;
            // Moves x left by the anchor width, e.g. x 300 with a 120px anchor gives 180.
            if (gravityInDirection == 5) x = x - anchorView.getWidth();
            popup.q(x);
            popup.t(y);
            // Half of 48dp in pixels, e.g. density 2.0 gives 48, so the epicenter is a 96px square
            // centred on (x, y).
            int halfIconSize = (int) (context.getResources().getDisplayMetrics().density * 48.0F / 2.0F);
            popup.epicenterBounds = new Rect(x - halfIconSize, y - halfIconSize, x + halfIconSize, y + halfIconSize);
        }

        popup.c();
    }
}
