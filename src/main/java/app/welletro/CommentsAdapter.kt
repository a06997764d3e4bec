/*
 * Shows comments in a RecyclerView. setComments swaps in a new list and redraws every row,
 * onCreateViewHolder inflates item_comments rows, and onBindViewHolder fills each row's two text
 * views from the CommentDetails at that row. The class is abstract, so a subclass must provide the
 * instance.
 */
package app.welletro

import adapter.BaseRecyclerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlanix.data.model.CommentDetails
import com.indemand.fotd.R
import java.util.ArrayList

abstract class CommentsAdapter(private var context: Context) :
    BaseRecyclerAdapter<CommentsAdapter.CommentViewHolder>() {
    /**
     * setComments replaces this reference with the caller's list without copying it, so the
     * adapter reads whatever that list holds at bind time.
     */
    private var comments: ArrayList<CommentDetails> = ArrayList()

    /**
     * Both text views are found once, when the row is created, so binding a row does no view
     * lookup.
     */
    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView: AppCompatTextView
            get() = view_heading
        private val view_heading: AppCompatTextView =
            itemView.findViewById(R.id.item_comment_heading)
        private val view_text: AppCompatTextView = itemView.findViewById(R.id.item_comment_text)
        val textView: AppCompatTextView
            get() = view_text
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // The row is looked up by adapterPosition, not by the position argument.
        val comment: CommentDetails = comments[holder.adapterPosition]
        holder.headingView.text = comment.commentText
        val name=comment.userName
        // headingView gets the comment text and textView gets the name. Any name containing
        // "Guest" anywhere, such as "Guest_abc", shows as "Guest User"; other names show
        // unchanged.
        if(name.contains("Guest")){
            holder.textView.text = "Guest User"
        }else{
            holder.textView.text = comment.userName
        }
    }

    fun setComments(listOfComments: ArrayList<CommentDetails>) {
        this.comments = listOfComments
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_comments, parent, false)
        return CommentViewHolder(view)
    }
}
