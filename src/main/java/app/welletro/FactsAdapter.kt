/*
 * Lists facts in a RecyclerView and reports taps. setFacts replaces the list and redraws it, each
 * row shows its fact text, and tapping a row passes that row's FactDetails to onFactClick, which a
 * subclass must implement.
 */
package app.welletro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlanix.data.model.FactDetails
import com.indemand.fotd.R
import java.util.ArrayList

abstract class FactsAdapter(private var context: Context) :
    RecyclerView.Adapter<FactsAdapter.FactViewHolder>() {
    /**
     * Other code can read this list but can only replace it through setFacts, which also tells the
     * RecyclerView to redraw.
     */
    var facts: ArrayList<FactDetails> = ArrayList()
        private set

    class FactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val view_textView: AppCompatTextView
        val factText: AppCompatTextView
            get() = view_textView

        init {
            view_textView = itemView.findViewById(R.id.item_facts_tv)
        }
    }

    fun setFacts(listOfFacts: ArrayList<FactDetails>) {
        this.facts = listOfFacts
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return facts.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FactViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_facts, parent, false)
        return FactViewHolder(view)
    }

    override fun onBindViewHolder(holder: FactViewHolder, position: Int) {
        // Binding uses the position argument, but the click listener below reads the position
        // again when the row is tapped.
        val fact = facts[position]
        holder.factText.text = fact.fact
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A row can have no adapter position, for example while it is being removed. A tap
                // at that moment is ignored instead of indexing with NO_POSITION.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) onFactClick(facts[holder.adapterPosition])
            }
        })
    }

    abstract fun onFactClick(fact: FactDetails)
}
