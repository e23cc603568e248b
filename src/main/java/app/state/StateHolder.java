/*
 * Holds a mutable PopupState reference and an integer constant zero.
 */
package app.state;

import popup.PopupState;

public final class StateHolder
{
    public static final int INITIAL_STATE = 0;
    public PopupState state;
}
