package app.db.model;

import android.view.View;

import androidx.annotation.NonNull;

/** A row's view binding: its root and the two child views the holder keeps; kind names the row layout. */
public final class ViewBinding implements androidx.viewbinding.ViewBinding {
    public final View root;
    public final View firstView;
    public final View secondView;
    public final int kind;

    /**
     * The views are kept as given. Nothing checks that the two children belong to root.
     */
    public ViewBinding(View root, View firstView, View secondView, int kind) {
        this.root = root;
        this.firstView = firstView;
        this.secondView = secondView;
        this.kind = kind;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
