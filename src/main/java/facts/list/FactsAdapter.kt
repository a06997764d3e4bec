/*
 * Shows a list of fact texts as RecyclerView rows and hands row taps to a subclass. setFacts swaps
 * in a new backing list and redraws every row. onCreateViewHolder inflates item_facts, and
 * onBindViewHolder fills the row's text and attaches a click listener. A tap passes the tapped
 * position and the whole list to onFactClicked, which each subclass must implement.
 */
package facts.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlanix.data.model.FactDetails
import com.indemand.fotd.R

abstract class FactsAdapter(private val context: Context) : RecyclerView.Adapter<FactsAdapter.FactViewHolder>() {

    private var facts: ArrayList<FactDetails> = ArrayList()

    fun setFacts(facts: ArrayList<FactDetails>) {
        // The list reference itself is kept, so the adapter and the caller share one list object.
        this.facts = facts
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FactViewHolder {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_facts, parent, false)
        return FactViewHolder(view)
    }

    override fun onBindViewHolder(holder: FactViewHolder, position: Int) {

        // The holder's current adapter position is used instead of the bound position argument.
        val factDetails = facts[holder.adapterPosition]
        holder.textView.text = factDetails.fact

        holder.itemView.setOnClickListener {
            onItemClick(holder, it)
        }
    }

    private fun onItemClick(holder: FactViewHolder, view: View) {

        // The position is read when the tap happens, not when the row was bound.
        onFactClicked(holder.adapterPosition, facts)
    }

    abstract fun onFactClicked(position: Int, facts: ArrayList<FactDetails>)

    override fun getItemCount(): Int = facts.size

    class FactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The text view is found once per holder and reused every time the holder is bound.
         */
        val textView = itemView.findViewById<AppCompatTextView>(R.id.item_facts_tv)
    }
}
