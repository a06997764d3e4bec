/*
 * Shows comment options as rows that toggle when tapped. Selected rows get a white background with
 * bg_tabs text, and the others the reverse. The comments setter stores the given list itself
 * rather than a copy, so taps flip isSelected on the same objects the caller passed in.
 */
package app.feedback

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlanix.data.model.CommentObj
import com.indemand.fotd.R

open class CommentAdapter(private var context: Context) :
    RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {
    private var commentList = ArrayList<CommentObj>()

    var comments: ArrayList<CommentObj>
        get() = commentList
        set(listOfComments) {
            commentList = listOfComments
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {

        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.item_comment, parent, false)
        return CommentViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {

        val comment = commentList.get(position)
        holder.commentText.text = comment.comment
        if (comment.isSelected) {

            holder.commentText.setBackgroundColor(Color.WHITE)
            holder.commentText.setTextColor(context.resources.getColor(R.color.bg_tabs))

        } else {

            holder.commentText.setBackgroundColor(context.resources.getColor(R.color.bg_tabs))
            holder.commentText.setTextColor(Color.WHITE)
        }

        holder.itemView.setOnClickListener(View.OnClickListener {

            // The position is read from the holder at click time rather than taken from the bound
            // position, because rows can be rebound after binding.
            if (comments[holder.adapterPosition].isSelected) {

                comments[holder.adapterPosition].isSelected = false

            } else {

                comments[holder.adapterPosition].isSelected = true
            }
            // Rebinding every row redraws the colors for the new selection state.
            notifyDataSetChanged()

        })
    }

    override fun getItemCount(): Int {

        return commentList.size
    }

    class CommentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up once per holder and reused on every bind.
         */
        val commentText: AppCompatTextView =
            itemView.findViewById(R.id.item_comment_tv)

    }
}
