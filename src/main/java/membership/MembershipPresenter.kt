/*
 * Adapts a fixed array of memberships to a RecyclerView. Each row shows an account name, and a tap
 * passes that row's membership to the onClick callback. The array is not copied or watched, so
 * changes to it show only after the adapter is notified.
 */
package membership

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.galrano.app.R
import io.galrano.models.Membership

/** The account list: a row per membership with its account name; a tap hands the membership on. */
class MembershipPresenter(
    private val memberships: Array<Membership>,
    val onClick: (Membership) -> Unit,
) : RecyclerView.Adapter<MembershipPresenter.Row>() {

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws while creating a row if membership_item has no accountName view.
         */
        val accountName: TextView = view.findViewById(R.id.accountName)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.membership_item, parent, false))

    override fun getItemCount(): Int = memberships.size

    override fun onBindViewHolder(holder: Row, position: Int) {
        val membership = memberships[position]
        holder.accountName.text = membership.accountname
        // The listener is set on every bind and captures this position's membership, so a recycled
        // row reports what it shows now.
        holder.itemView.setOnClickListener { onClick(membership) }
    }
}
