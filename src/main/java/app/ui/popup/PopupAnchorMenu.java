/*
 * Shows a popup menu and keeps the owner's popup references in step with it. Mode 0 anchors a
 * submenu, and mode 1 opens the overflow menu aligned to the end edge. Both modes route menu
 * callbacks through the owner's popupCallback.
 */
package app.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import menu.PresenterCallback;
import popup.MenuBuilder;
import popup.NestedMenu;
import popup.PopupHelper;

public final class PopupAnchorMenu extends PopupHelper {
	
	// 0: popup of a submenu, 1: popup of the overflow menu
	public final int mode;
	
	public final Message2 owner;
	
	public PopupAnchorMenu(Message2 owner, Context ctx, NestedMenu menu, View anchor) {
		super(2130903075, 0, ctx, anchor, menu, false);
		this.mode = 0;
		this.owner = owner;
		// An item not shown as an action button anchors to the overflow button if present,
		// otherwise to the owner's menu view.
		if (!menu.item.isActionButton()) anchorView = owner.overflowButton != null ? owner.overflowButton : (View) owner.menuView;
		PresenterCallback callback = (PresenterCallback) (adapter = owner.popupCallback);
		if (menuPopup != null) menuPopup.setCallback(callback);
	}
	
	public PopupAnchorMenu(Message2 owner, Context ctx, MenuBuilder menu, IndexedCollection anchor) {
		super(2130903075, 0, ctx, (View) anchor, menu, true);
		this.mode = 1;
		this.owner = owner;
		gravity = Gravity.END;
		PresenterCallback callback = (PresenterCallback) (adapter = owner.popupCallback);
		if (menuPopup != null) menuPopup.setCallback(callback);
	}
	
	@Override
	public final void dismiss() {
		// Clears the owner's matching popup field before the base dismissal; the overflow mode
		// also closes the owner's menu.
		switch (mode) {
			case 0 -> owner.actionButtonPopup = null;
			default -> {
				if (owner.menu != null) owner.menu.close(true);
				owner.overflowPopup = null;
			}
		}
		super.dismiss();
	}
}
