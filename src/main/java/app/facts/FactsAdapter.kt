/*
 * Binds a list of FactDetails into item_details rows, colouring each row by its position through
 * ColorCodes and turning taps into abstract callbacks that a subclass implements. setFacts swaps
 * the whole list and redraws it. onBindViewHolder reads the fact, picks pressed or default icons
 * from the like and favourite status, loads the author avatar with Glide and wires the click
 * listeners. Listeners read the holder's adapter position at tap time rather than the bound one.
 * FactViewHolder looks up each child view once, when the row is created.
 */
package app.facts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import com.bumptech.glide.Glide
import com.dorlanix.data.model.ColorCodes
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.FactDetails
import com.dorlanix.util.CircleImageView
import com.indemand.fotd.R
import java.util.ArrayList

/**
 * Subclasses decide what a vote, share, favourite or comment tap does; the adapter only reports
 * the position or the item.
 */
abstract class FactsAdapter(private var context: Context) : RecyclerView.Adapter<FactsAdapter.FactViewHolder>() {
    /**
     * Replaced wholesale by setFacts, and indexed by adapter position both in binding and in the
     * share tap.
     */
    private var facts: ArrayList<FactDetails>
    /**
     * isLike is true for taps on the like area and false for taps on the dislike area.
     */
    abstract fun onVoteRequested(position: Int, isLike: Boolean)
    /**
     * Receives the fact itself rather than a position; the share listener looks it up only while
     * the row still has an adapter position.
     */
    abstract fun onShareRequested(factDetails: FactDetails)
    abstract fun onFavouriteRequested(position: Int)
    abstract fun onCommentRequested(position: Int)

    fun getContext(): Context {
        return context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FactViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_details, parent, false)
        return FactViewHolder(view)
    }

    /**
     * Runs whenever a row is shown or reused, so it sets texts, colours, icons, the avatar and all
     * five listeners again, which keeps a recycled row from keeping the previous fact's state.
     */
    override fun onBindViewHolder(holder: FactViewHolder, position: Int) {
        val details = facts[holder.getAdapterPosition()]
        // Colours come from the position alone, not from the fact, so rows at the same index share
        // a palette.
        val color = ColorCodes.getColor(holder.getAdapterPosition())
        // Start from the default icons: like status 1 presses like, status 0 presses dislike, any
        // other status leaves both unpressed, and favourite status 1 presses the favourite icon.
        var likeResId = color.likeDefaultResId
        var dislikeResId = color.dislikeDefaultResId
        var favouriteResId = color.favDefaultResId

        //update ui based on like/dislike status
        if (details.getUserLikeStatus() == 1) likeResId = color.likePressedResId else if (details.getUserLikeStatus() == 0) dislikeResId = color.dislikePressedResId

        //update ui based on favourite status
        if (details.getUserFavStatus() == 1) favouriteResId = color.favPressedResId
        holder.getFactView().setText(details.getFact())
        holder.getLikeCountView().setText(java.lang.String.valueOf(details.getLikeCount()))
        holder.getDislikeCountView().setText(java.lang.String.valueOf(details.getDislikeCount()))
        holder.getNameView().setText(details.getAddedBy())
        holder.getTimeView().setText(AppUtils.timeAgo(details.getAddedOn()))
        // A failure while decoding or loading the avatar is printed and skipped, so the rest of
        // the row still binds.
        try {
            if (details.getUserImage() != null && details.getUserImage().length != 0) {
                // Values containing userAvatars are used as they are; any other value is
                // URL-decoded as UTF-8 first, so %2F becomes /.
                val url = if (details.getUserImage().contains("userAvatars")) details.getUserImage() else java.net.URLDecoder.decode(details.getUserImage(), "UTF-8")
                // dontAnimate shows the image at once, and ic_loading stays in place until it
                // arrives.
                Glide.with(context).load(url).dontAnimate()
                        .placeholder(R.drawable.ic_loading).into(holder.getUserAvatar())
            } else {
                // A recycled row drops the previous author's picture for the default one.
                Glide.with(context).clear(holder.getUserAvatar())
                holder.getUserAvatar().setImageResource(R.drawable.ic_loading)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The background and every text view take their colours from the same ColorCodes entry, so
        // each row keeps one palette.
        holder.getRootLayout().setBackgroundColor(context.getResources().getColor(color.bgColor))
        holder.getFactView().setTextColor(context.getResources().getColor(color.textColor))
        holder.getNameView().setTextColor(context.getResources().getColor(color.textColor))
        holder.getTimeView().setTextColor(context.getResources().getColor(color.textColor))
        holder.getLikeCountView().setTextColor(context.getResources().getColor(color.textColor))
        holder.getDislikeCountView().setTextColor(context.getResources().getColor(color.textColor))
        holder.getLikeIcon().setImageResource(likeResId)
        holder.getDislikeIcon().setImageResource(dislikeResId)
        holder.getFavouriteIcon().setImageResource(favouriteResId)
        holder.getShareIcon().setImageResource(color.shareResId)
        holder.getCommentIcon().setImageResource(color.commentsResId)
        // The whole like area, not just the icon, takes the tap.
        holder.getLikeLayout().setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                onVoteRequested(holder.getAdapterPosition(), true)
            }
        })
        holder.getDislikeLayout().setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                onVoteRequested(holder.getAdapterPosition(), false)
            }
        })
        // Only this listener skips a row with no adapter position, because it indexes facts
        // directly and -1 would throw.
        holder.getShareIcon().setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) onShareRequested(facts[holder.getAdapterPosition()])
            }
        })
        holder.getFavouriteIcon().setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                onFavouriteRequested(holder.getAdapterPosition())
            }
        })
        holder.getCommentIcon().setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                onCommentRequested(holder.getAdapterPosition())
            }
        })
        // For guest sessions the comment and favourite icons are hidden, so those taps never reach
        // the subclass.
        holder.getCommentIcon().setVisibility(if (Dependencies.isGuest()) View.GONE else View.VISIBLE)
        holder.getFavouriteIcon().setVisibility(if (Dependencies.isGuest()) View.GONE else View.VISIBLE)
    }

    override fun getItemCount(): Int {
        return facts.size
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row, since no item-level
     * change is reported.
     */
    fun setFacts(listOfFacts: ArrayList<FactDetails>) {
        facts = listOfFacts
        notifyDataSetChanged()
    }

    /**
     * Finds each child view once, at creation, so binding never repeats findViewById; the getters
     * only expose these fields.
     */
    class FactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootLayout: LinearLayoutCompat = itemView.findViewById(R.id.details_ll_parent)
        private val factText: AppCompatTextView
        private val nameText: AppCompatTextView
        private val timeText: AppCompatTextView
        private val userAvatar: CircleImageView
        private val likeLayout: RelativeLayout
        private val likeIcon: AppCompatImageView
        private val likeCountText: AppCompatTextView
        private val dislikeLayout: RelativeLayout
        private val dislikeIcon: AppCompatImageView
        private val dislikeCountText: AppCompatTextView
        private val favouriteIcon: AppCompatImageView
        private val shareIcon: AppCompatImageView
        private val commentIcon: AppCompatImageView

        init {
            factText = itemView.findViewById(R.id.details_tv_fact)
            nameText = itemView.findViewById(R.id.details_tv_name)
            timeText = itemView.findViewById(R.id.details_tv_time)
            userAvatar = itemView.findViewById(R.id.details_iv_user)
            likeLayout = itemView.findViewById(R.id.details_rl_like)
            likeIcon = itemView.findViewById(R.id.details_iv_like)
            likeCountText = itemView.findViewById(R.id.details_tv_like_count)
            dislikeLayout = itemView.findViewById(R.id.details_rl_dislike)
            dislikeIcon = itemView.findViewById(R.id.details_iv_dislike)
            dislikeCountText = itemView.findViewById(R.id.details_tv_dislike_count)
            favouriteIcon = itemView.findViewById(R.id.details_iv_add_favourite)
            shareIcon = itemView.findViewById(R.id.details_iv_share_fact)
            commentIcon = itemView.findViewById(R.id.details_iv_comment_fact)
        }

        fun getRootLayout(): LinearLayoutCompat {
            return rootLayout
        }

        fun getFactView(): AppCompatTextView {
            return factText
        }

        fun getNameView(): AppCompatTextView {
            return nameText
        }

        fun getTimeView(): AppCompatTextView {
            return timeText
        }

        fun getUserAvatar(): CircleImageView {
            return userAvatar
        }

        fun getLikeLayout(): RelativeLayout {
            return likeLayout
        }

        fun getLikeIcon(): AppCompatImageView {
            return likeIcon
        }

        fun getLikeCountView(): AppCompatTextView {
            return likeCountText
        }

        fun getDislikeLayout(): RelativeLayout {
            return dislikeLayout
        }

        fun getDislikeIcon(): AppCompatImageView {
            return dislikeIcon
        }

        fun getDislikeCountView(): AppCompatTextView {
            return dislikeCountText
        }

        fun getFavouriteIcon(): AppCompatImageView {
            return favouriteIcon
        }

        fun getShareIcon(): AppCompatImageView {
            return shareIcon
        }

        fun getCommentIcon(): AppCompatImageView {
            return commentIcon
        }
    }

    /**
     * Gives facts an empty list at construction, so getItemCount returns 0 until setFacts is
     * called.
     */
    init {
        facts = ArrayList()
    }
}
