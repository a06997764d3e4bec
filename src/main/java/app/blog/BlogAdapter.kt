/*
 * Shows a list of FactDetails as rows inflated from item_blog and sends button taps to a subclass.
 * setFacts replaces the list and redraws every row. onBindViewHolder picks a background tint, text
 * colour and visible button from the first FactColors group containing the row's position, then
 * fills in the text and loads the avatar with Glide. Subclasses must implement onItemClick, which
 * gets the holder's adapter position read at the moment of the tap. Holders are reused, so every
 * bind resets each colour, visibility and listener it touches.
 */
package app.blog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import app.helpers.FactColors
import com.bumptech.glide.Glide
import com.dorlanix.data.model.FactDetails
import com.dorlanix.util.CircleImageView
import com.indemand.fotd.R
import java.net.URLDecoder

abstract class BlogAdapter(val context: Context) : RecyclerView.Adapter<BlogAdapter.BlogViewHolder>() {

    /**
     * Holds the list passed to setFacts itself, not a copy, so later changes to that list by the
     * caller only show after another notify.
     */
    private var facts: ArrayList<FactDetails> = ArrayList()

    /**
     * notifyDataSetChanged rebinds every visible row with no diffing, so even a one-item change
     * redraws the whole list.
     */
    fun setFacts(listOfFacts: ArrayList<FactDetails>) {
        this.facts = listOfFacts
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = facts.size

    /**
     * The parent is passed for layout params while attachToRoot is false, because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogViewHolder {
        val factView: View = LayoutInflater.from(context).inflate(R.layout.item_blog, parent, false)
        return BlogViewHolder(factView)
    }

    override fun onBindViewHolder(holder: BlogViewHolder, position: Int) {
        val factDetails: FactDetails = facts[position]

        // A fresh drawable is fetched and mutated on every bind so the tint applied here is not
        // carried to other rows that share the same resource.
        val bgShape: Drawable = context.resources.getDrawable(R.drawable.bg_featured_fact).mutate()
        val bgShapeWrap: Drawable = DrawableCompat.wrap(bgShape)

        // The first matching branch wins, so a position in several groups takes the earliest
        // colour in the order RED, L_BLUE, D_GREEN, D_BLUE, YELLOW, L_GREEN. For example, a
        // position found only in COLOR_YELLOW gets fact_bg_4, black text and the black button. A
        // position in no group falls to else.
        when {
            FactColors.COLOR_RED.contains(position) -> {
                DrawableCompat.setTint(
                    bgShapeWrap,
                    context.resources.getColor(R.color.fact_bg_0)
                )
                // Every branch sets all three text colours, because a reused holder would
                // otherwise keep the colours of the row it last showed.
                holder.factView.setTextColor(context.resources.getColor(R.color.white_default))
                holder.nameView.setTextColor(context.resources.getColor(R.color.white_default))
                holder.addedView.setTextColor(context.resources.getColor(R.color.white_default))

                // Each branch shows exactly one of the two buttons and hides the other, with white
                // on dark backgrounds and black on light ones.
                holder.blackButton.visibility = View.GONE
                holder.whiteButton.visibility = View.VISIBLE
            }
            FactColors.COLOR_L_BLUE.contains(position) -> {
                DrawableCompat.setTint(
                    bgShapeWrap,
                    context.resources.getColor(R.color.fact_bg_1)
                )
                holder.factView.setTextColor(context.resources.getColor(R.color.black_default))
                holder.nameView.setTextColor(context.resources.getColor(R.color.black_default))
                holder.addedView.setTextColor(context.resources.getColor(R.color.black_default))

                holder.blackButton.visibility = View.VISIBLE
                holder.whiteButton.visibility = View.GONE
            }
            FactColors.COLOR_D_GREEN.contains(position) -> {
                DrawableCompat.setTint(
                    bgShapeWrap,
                    context.resources.getColor(R.color.fact_bg_2)
                )
                holder.factView.setTextColor(context.resources.getColor(R.color.white_default))
                holder.nameView.setTextColor(context.resources.getColor(R.color.white_default))
                holder.addedView.setTextColor(context.resources.getColor(R.color.white_default))

                holder.blackButton.visibility = View.GONE
                holder.whiteButton.visibility = View.VISIBLE
            }
            FactColors.COLOR_D_BLUE.contains(position) -> {
                DrawableCompat.setTint(
                    bgShapeWrap,
                    context.resources.getColor(R.color.fact_bg_3)
                )
                holder.factView.setTextColor(context.resources.getColor(R.color.white_default))
                holder.nameView.setTextColor(context.resources.getColor(R.color.white_default))
                holder.addedView.setTextColor(context.resources.getColor(R.color.white_default))

                holder.blackButton.visibility = View.GONE
                holder.whiteButton.visibility = View.VISIBLE
            }
            FactColors.COLOR_YELLOW.contains(position) -> {
                DrawableCompat.setTint(
                    bgShapeWrap,
                    context.resources.getColor(R.color.fact_bg_4)
                )
                holder.factView.setTextColor(context.resources.getColor(R.color.black_default))
                holder.nameView.setTextColor(context.resources.getColor(R.color.black_default))
                holder.addedView.setTextColor(context.resources.getColor(R.color.black_default))

                holder.blackButton.visibility = View.VISIBLE
                holder.whiteButton.visibility = View.GONE
            }
            FactColors.COLOR_L_GREEN.contains(position) -> {
                DrawableCompat.setTint(
                    bgShapeWrap,
                    context.resources.getColor(R.color.fact_bg_5)
                )
                holder.factView.setTextColor(context.resources.getColor(R.color.black_default))
                holder.nameView.setTextColor(context.resources.getColor(R.color.black_default))
                holder.addedView.setTextColor(context.resources.getColor(R.color.black_default))

                holder.blackButton.visibility = View.VISIBLE
                holder.whiteButton.visibility = View.GONE
            }
            else -> {
                DrawableCompat.setTint(
                    bgShapeWrap,
                    context.resources.getColor(R.color.fact_bg_0)
                )
                holder.factView.setTextColor(context.resources.getColor(R.color.white_default))
                holder.nameView.setTextColor(context.resources.getColor(R.color.white_default))
                holder.addedView.setTextColor(context.resources.getColor(R.color.white_default))

                holder.blackButton.visibility = View.GONE
                holder.whiteButton.visibility = View.VISIBLE
            }
        }

        // The mutated drawable is set as this row's own background, so each row's tint stays
        // separate.
        holder.parentLayout.background = bgShape
        holder.factView.text = factDetails.fact
        holder.nameView.text = factDetails.addedBy
        holder.addedView.text = AppUtils.timeAgo(factDetails.addedOn)

        // URLDecoder.decode throws IllegalArgumentException on a malformed % escape. Such an
        // error, or one from Glide, is printed and the row keeps its text with no new image.
        try {
            // When the image is null or empty a recycled holder's load is cleared and the default
            // picture shown.
            if (!factDetails.userImage.isNullOrEmpty()) {
                val featureImage: String = factDetails.userImage
                // Avatar paths are used as they are, other image URLs are stored URL-encoded
                val image: String =
                    if (featureImage.contains("userAvatars")) featureImage else URLDecoder.decode(featureImage, "UTF-8")
                // The placeholder shows until the load finishes, and dontAnimate makes the result
                // appear without a transition.
                Glide.with(context)
                    .load(image)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_loading)
                    .into(holder.userImageView)
            } else {
                // Clearing cancels a request started for this view's earlier row, so a late result
                // cannot replace the default picture.
                Glide.with(context).clear(holder.userImageView)
                holder.userImageView.setImageResource(R.drawable.ic_loading)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Listeners are replaced on every bind. adapterPosition is read at click time rather than
        // captured, so the index follows moves; it is NO_POSITION (-1) while the item is pending
        // removal, and that value is passed on unchecked.
        holder.whiteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onItemClick(holder.adapterPosition)
            }
        })

        // Works the same way as the white button, which keeps taps consistent whichever button the
        // bind made visible.
        holder.blackButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onItemClick(holder.adapterPosition)
            }
        })
    }

    /**
     * Receives the tapped row's index into the list given to setFacts, or -1 as noted above.
     */
    abstract fun onItemClick(position: Int)

    /**
     * Finds each child view once per inflated row, so binds reuse these references instead of
     * searching the view tree again.
     */
    class BlogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentLayout: LinearLayoutCompat = itemView.findViewById(R.id.item_blog_ll_parent)
        val nameView: AppCompatTextView = itemView.findViewById(R.id.item_blog_tv_name)
        val addedView: AppCompatTextView = itemView.findViewById(R.id.item_blog_tv_added)
        val userImageView: CircleImageView = itemView.findViewById(R.id.item_blog_iv_user)
        val factView: AppCompatTextView = itemView.findViewById(R.id.item_blog_tv_fact)
        val whiteButton: AppCompatButton = itemView.findViewById(R.id.item_blog_btn_white)
        val blackButton: AppCompatButton = itemView.findViewById(R.id.item_blog_btn_black)
    }
}
