/*
 * Lists favourite facts, with a tap target and a delete button on each row. setFavourites replaces
 * the list and redraws it. Tapping a row passes its position and the whole list to onFactClick.
 * The delete button first reports the factId to onFavouriteRemove, then removes the row from the
 * local list and notifies the RecyclerView. Both callbacks are abstract, so a subclass decides
 * what they do.
 */
package app.welletro

import adapter.BaseRecyclerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlanix.data.model.FactDetails
import com.indemand.fotd.R
import java.util.ArrayList

abstract class FavouritesAdapter(private var context: Context) :
    BaseRecyclerAdapter<FavouritesAdapter.FavouriteViewHolder>() {
    /**
     * This list is shared with the caller by reference, so the delete button's removals also
     * change the list that was passed to setFavourites.
     */
    var favourites: ArrayList<FactDetails> = ArrayList()
        private set

    /**
     * Each row's views are found once, at creation; the container and the delete button are
     * reached through getters.
     */
    class FavouriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rl_item_favourite: RelativeLayout = itemView.findViewById(R.id.item_favourite_rl)
        private val iv_delete: AppCompatImageView = itemView.findViewById(R.id.item_favourite_iv_delete)
        val factText: AppCompatTextView
            get() = view_textView
        private val view_textView: AppCompatTextView = itemView.findViewById(R.id.item_favourite_tv)

        fun getContainer(): RelativeLayout {
            return rl_item_favourite
        }

        fun getDeleteButton(): AppCompatImageView {
            return iv_delete
        }
    }

    fun setFavourites(listOfFavourites: ArrayList<FactDetails>) {
        this.favourites = listOfFavourites
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return favourites.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_favourites, parent, false)
        return FavouriteViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavouriteViewHolder, position: Int) {
        // Binding indexes by adapterPosition. The click handlers read it again at tap time, so
        // they act on where the row is now, after any earlier deletions.
        val favourite = favourites[holder.adapterPosition]
        holder.factText.text = favourite.fact
        holder.getContainer().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onFactClick(holder.adapterPosition, favourites)
            }
        })
        holder.getDeleteButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The order matters: factId is read before removeAt, because after removal that
                // index holds the next favourite or is past the end. For example, deleting the row
                // at index 2 of 5 reports that item's factId; the list then has 4 items, and the
                // old index 3 moves to 2.
                onFavouriteRemove(favourites[holder.adapterPosition].factId)

                favourites.removeAt(holder.adapterPosition)
                // notifyItemRemoved animates the single row away. notifyItemRangeChanged then
                // rebinds rows starting from that index, so their stored positions match the
                // shorter list.
                notifyItemRemoved(holder.adapterPosition)
                notifyItemRangeChanged(holder.adapterPosition, favourites.size)
            }
        })
    }

    /**
     * The subclass receives the full list together with the tapped index, not just the single
     * fact.
     */
    abstract fun onFactClick(position: Int, favourites: ArrayList<FactDetails>)
    abstract fun onFavouriteRemove(factId: Int)
}
