/*
 * Filter behind the member search field that decides whether to start a remote search rather than
 * filtering locally. performFiltering skips a repeat of the running query and any query typed
 * while the anchor is unfocused. Otherwise it cancels the previous search job, posts a request to
 * show the drop down and launches a MemberSearchTask in the search's scope. It returns only the
 * cached list, and publishResults only logs, so this class never changes the shown suggestions
 * itself.
 */
package app.groups;

import android.util.Log;
import android.view.View;
import android.widget.Filter;

import jobs.LoadJob;
import launching.CoroutineBuilders;
import support.KotlinSupport;

public final class MemberSearchFilter extends Filter {
    public final MemberSearch adapter;

    public MemberSearchFilter(MemberSearch memberSearch) {
        this.adapter = memberSearch;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        MemberSearch memberSearch = this.adapter;
        Log.i(memberSearch.tag, "Performing filter: " + ((Object) charSequence));
        String query;
        // A null constraint is treated as the empty query.
        if (charSequence == null || (query = charSequence.toString()) == null) {
            query = "";
        }
        View view = memberSearch.anchor;
        if (view == null) {
            Filter.FilterResults results = new Filter.FilterResults();
            results.count = 1;
            return results;
        }
        // For example, typing "ann" and then refiltering "ann" while searchJob is still set
        // returns here and starts nothing.
        if (KotlinSupport.isEqual(query, memberSearch.currentSearch) && memberSearch.searchJob != null) {
            Log.i(memberSearch.tag, "Skipping search, same as current, focused: " + view.hasFocus());
            Filter.FilterResults results = new Filter.FilterResults();
            results.count = 1;
            return results;
        }
        if (!view.hasFocus()) {
            Log.i(memberSearch.tag, "Skipping search, not focused");
            Filter.FilterResults results = new Filter.FilterResults();
            // A count of -1 marks the unfocused skip; the other early returns use 1.
            results.count = -1;
            return results;
        }
        Log.i(memberSearch.tag, "Performing filter: " + query + ", focused: " + view.hasFocus());
        memberSearch.currentSearch = query;
        // currentSearch is already updated at this point, so with no account ID the query is
        // recorded but no job is started.
        if (KotlinSupport.isEqual(memberSearch.accountId, "")) {
            Log.w(memberSearch.tag, "no accountID with which to search");
        } else {
            LoadJob loadJob = memberSearch.searchJob;
            if (loadJob != null) {
                KotlinSupport.cancelJob(loadJob);
            }
            memberSearch.searching = true;
            if (view != null) {
                // performFiltering runs on the Filter's worker thread, so showing the drop down is
                // posted to the view's thread instead of being done here.
                view.post(new DropDownShowRunnable(memberSearch, 0));
            }
            memberSearch.currentSearch = query;
            MemberSearchTask memberSearchTask = new MemberSearchTask(memberSearch, query, null);
            memberSearch.searchJob = CoroutineBuilders.launch(memberSearch.scope, null, memberSearchTask, 3);
        }
        Filter.FilterResults results = new Filter.FilterResults();
        // These are the results held from before this search, not those of the task just launched.
        results.values = memberSearch.cachedResults;
        results.count = 1;
        return results;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        String str = this.adapter.tag;
        String str2 = this.adapter.currentSearch;
        Integer numValueOf = filterResults != null ? Integer.valueOf(filterResults.count) : null;
        Log.i(str, "'Publishing' results, constraint: " + ((Object) charSequence) + " curSearch: " + str2 + " results: " + numValueOf);
    }
}
