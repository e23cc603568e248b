package app.database.impl;

import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.concurrent.Executor;

import app.R;

import P0.b_2;

import x0.A_2;
import x0.w_2;

import S0.l_2;
import S0.m_2;

/**
 * Holds four untyped fields that serve either as DAO parts (database and adapters) or as providers
 * for get(), depending on which constructor is used.
 */
public final class GroupsDao implements b_2 {
    public Object database;
    public Object groupsAdapter;
    public Object keysAdapter;
    public Object draftsAdapter;

    /**
     * Each required view is checked in order; id tracks the last one looked up, so the error names
     * the first view that is missing.
     */
    public static GroupsDao bind(View rootView) {
        CardView cardView = (CardView) rootView;
        int id = R.id.groupSelect;
        ImageView imageView = (ImageView) h1.a_2.r(rootView, R.id.groupSelect);
        if (imageView != null) {
            id = R.id.groupTitle;
            TextView textView = (TextView) h1.a_2.r(rootView, R.id.groupTitle);
            if (textView != null) {
                return new GroupsDao(cardView, cardView, imageView, textView);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // builds the instance from the four held providers
    @Override
    public final Object get() {
        // Valid only when all four fields hold n3.a_2 providers; otherwise the cast throws.
        return new l_2((Executor) ((n3.a_2) this.database).get(), (T0.d_2) ((n3.a_2) this.groupsAdapter).get(), (m_2) ((n3.a_2) this.keysAdapter).get(), (U0.c_2) ((n3.a_2) this.draftsAdapter).get());
    }

    public final Object findGroupById(String groupId, r3.e_2 continuation) {
        // A one-parameter query; the task with kind 0 returns a single group or null.
        A_2 query = A_2.n(1, "SELECT * FROM groups WHERE _id = ?");
        query.bindString(1, groupId);
        return s1.k_2.N((w_2) this.database, new CancellationSignal(), new GroupQueryTask(this, query, 0), continuation);
    }

    public GroupsDao() {
    }

    public GroupsDao(Object database, Object groupsAdapter, Object keysAdapter, Object draftsAdapter) {
        this.database = database;
        this.groupsAdapter = groupsAdapter;
        this.keysAdapter = keysAdapter;
        this.draftsAdapter = draftsAdapter;
    }
}
