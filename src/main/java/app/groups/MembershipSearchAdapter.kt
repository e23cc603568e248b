/*
 * Backs the member search drop-down of an AutoCompleteTextView. performFiltering records the
 * trimmed query, sets isLoading, cancels any running search and launches searchMembers in scope.
 * That job later fills items and notifies the adapter. While loading with no items, the count,
 * item, ID and view all describe a single progress row. A picked result becomes "firstname
 * lastname" text in the field.
 */
package app.groups

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.galrano.models.Membership
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.squareup.picasso.Picasso
import io.galrano.app.R

class MembershipSearchAdapter(
    val context: Context,
    val scope: CoroutineScope,
    val searchView: AutoCompleteTextView?,
    val accountID:String,
    val viewModel: AccountMemberViewModel,
) : BaseAdapter(), Filterable {
    val logTag = "MembershipSearchAdapter"
    /**
     * Each search waits this many milliseconds, so typing again within 500 ms cancels the pending
     * search.
     */
    val debounceMs = 500L
    /**
     * This list is replaced wholesale by searchMembers and is also handed out as the filter's
     * values.
     */
    val items = mutableListOf<Membership>()
    /**
     * searchMembers compares its query with this value to discard stale results.
     */
    var lastQuery = ""
    var isLoading = false
    var searchJob: Job? = null

    /**
     * For example, with isLoading true and no items the count is 1, the progress row. With 3 items
     * it is 3, even while loading.
     */
    override fun getCount(): Int {
        // Return one item if loading
        return if (isLoading && items.isEmpty()){
            1
        } else {
            items.size
        }
    }

    /**
     * A plain string stands in for the progress row, so callers must not assume a Membership here.
     */
    override fun getItem(position: Int): Any {
        return if (isLoading && items.isEmpty()){
            "loading"
        } else {
            items[position]
        }
    }

    /**
     * The progress row gets ID -1, and member rows use their position.
     */
    override fun getItemId(position: Int): Long {
        return if (isLoading && items.isEmpty()){
            -1
        } else return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Return progress view if loading
        if (isLoading && items.isEmpty()) {
            // A recycled FrameLayout can only be a previous progress row, so it is reused as is.
            return convertView as? FrameLayout
                ?: LayoutInflater.from(context).inflate(R.layout.progress_view,parent,false) as FrameLayout
        }

        // A FrameLayout convertView is a progress row and cannot show a member, so a fresh member
        // row is inflated.
        val view: LinearLayout = if (convertView is FrameLayout || convertView == null)  LayoutInflater.from(context).inflate(R.layout.item_account_user, parent, false) as LinearLayout
        else  convertView as LinearLayout

        view.apply {
            val membership = items[position]
            findViewById<TextView>(R.id.name).text = this@MembershipSearchAdapter.context.getString(R.string.user_full_name, membership.firstname, membership.lastname)
            findViewById<TextView>(R.id.icon_text).text = membership.avatarText

            val imageView = findViewById<ImageView>(R.id.icon_image)
            // With a URL, Picasso loads the avatar and the image is shown. Without one, the image
            // is hidden and only icon_text shows.
            membership.avatarUrl?.let{url ->
                Picasso.get().load(url).into(imageView)
                imageView.visibility = View.VISIBLE
            }?: run {
                imageView.visibility = View.GONE
            }
        }
        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Returns the items as they are now, not the search's results. Those arrive later
             * through searchMembers.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                constraint?.also{
                    constraint.toString().trim().also{query ->
                        lastQuery = query
                        /* Handled in search job to debounce input */
                        isLoading = true
                        // Only a job that is still active is cancelled, and a finished one is
                        // simply replaced.
                        searchJob?.also{job ->
                            if (job.isActive){
                                job.cancel()
                            }
                        }
                        searchJob = scope.launch { searchMembers(query) }
                    }
                }
                val filterResults = FilterResults()
                filterResults.count = items.size
                filterResults.values = items
                return filterResults
            }
            /**
             * Notifying lets the drop-down redraw from the current items, which may be the
             * progress row.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results == null) {
                    /* TODO dismiss drop down */
                } else notifyDataSetChanged()
            }

            override fun convertResultToString(resultValue: Any?): CharSequence {
                // For example, firstname Jo and lastname Lee give "Jo Lee" in the text field.
                return (resultValue as Membership).firstname +" "+ resultValue.lastname
            }
        }
    }
}
