/*
 * Shows today's fact and turns taps into presenter calls, while the presenter pushes results back
 * through showFact and shareFact. The lifecycle order matters here. onAttach stores the context,
 * and onCreate builds the presenter before onCreateView inflates the layout and asks it to load.
 * onViewCreated wires the click handlers once the view exists, and onDestroyView passes teardown
 * on to the presenter. Every view lookup goes through requireView, so these methods only work
 * while the fragment's view is alive.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseFragment
import app.helpers.AppUtils
import com.dorlanix.ui.myfacts.CommentsActivity
import com.indemand.fotd.R

class HomeFragment : BaseFragment(), HomeView, View.OnClickListener {

    private lateinit var mPresenter: HomePresenter
    private lateinit var mContext: Context

    /**
     * Plays a 300 ms fade from 20% to full opacity as tap feedback, and sets alpha to 1 so the
     * view ends fully opaque after the animation.
     */
    private fun fadeIn(view: View) {
        val fadeIn = AlphaAnimation(0.2f, 1.0f)
        fadeIn.duration = 300L
        view.alpha = 1.0f
        view.startAnimation(fadeIn)
    }

    /**
     * The fragment itself is the listener for each of these views, and onClick tells them apart by
     * view id.
     */
    private fun setClickListeners(){
        requireView().findViewById<AppCompatImageView>(R.id.today_iv_comment_fact).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.today_iv_share_fact).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.today_rl_like).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.today_rl_dislike).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.today_iv_add_favourite).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.today_iv_comment_fact).setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * The presenter chooses the icon arguments as drawable resource ids, and the counts arrive
     * already formatted as text. Guests see neither the comment icon nor the favourite icon,
     * because isGuest hides both.
     */
    override fun showFact(
        userName: String, fact: String, likeIcon: Int, likeCount: String, dislikeIcon: Int,
        dislikeCount: String, favIcon: Int, isGuest: Boolean
    ) {
        requireView().findViewById<AppCompatTextView>(R.id.today_tv_name).text = userName
        requireView().findViewById<AppCompatTextView>(R.id.today_tv_fact).text = fact

        requireView().findViewById<AppCompatImageView>(R.id.today_iv_like).setImageResource(likeIcon)
        requireView().findViewById<AppCompatImageView>(R.id.today_iv_dislike).setImageResource(dislikeIcon)
        requireView().findViewById<AppCompatTextView>(R.id.today_tv_like_count).text = likeCount
        requireView().findViewById<AppCompatTextView>(R.id.today_tv_dislike_count).text = dislikeCount
        requireView().findViewById<AppCompatImageView>(R.id.today_iv_add_favourite).setImageResource(favIcon)
        requireView().findViewById<AppCompatImageView>(R.id.today_iv_comment_fact).visibility =
            if (isGuest) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.today_iv_add_favourite).visibility =
            if (isGuest) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created here so that it already exists when onCreateView asks it for
        // the fact.
        mPresenter = HomePresenterImpl(this)
        mPresenter.onStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // Loading is requested before the inflated view is returned, and the result reaches the
        // screen later through showFact.
        requestTodayFact()
        return view
    }

    override fun onClick(view: View?) {
        // Like and dislike are RelativeLayout rows, so their row ids are matched here, while the
        // fade runs on the icon inside each row.
        when(view!!.id){
            R.id.today_iv_add_favourite ->{
                fadeIn(requireView().findViewById<AppCompatImageView>(R.id.today_iv_add_favourite))
                mPresenter.addFavourite()
            }
            R.id.today_iv_comment_fact -> {
                fadeIn(requireView().findViewById<AppCompatImageView>(R.id.today_iv_comment_fact))
                val intent = Intent(mContext, CommentsActivity::class.java)
                // CommentsActivity receives the current fact's id under the "factId" extra.
                intent.putExtra("factId", mPresenter.factId)
                startActivity(intent)
            }
            R.id.today_iv_share_fact -> {
                mPresenter.share()
                fadeIn(requireView().findViewById<AppCompatImageView>(R.id.today_iv_share_fact))
            }
            R.id.today_rl_dislike -> {
                fadeIn(requireView().findViewById<AppCompatImageView>(R.id.today_iv_dislike))
                mPresenter.likeOrDislike(false)
            }
            R.id.today_rl_like -> {
                fadeIn(requireView().findViewById<AppCompatImageView>(R.id.today_iv_like))
                mPresenter.likeOrDislike(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hands teardown to the presenter once the view it renders into is gone.
        mPresenter.onDestroy()
    }

    fun requestTodayFact() {
        mPresenter.loadTodayFact()
    }

    override fun shareFact(fact: String) {
        // Receives the fact text from the presenter's share, which only calls here once a fact has
        // loaded.
        AppUtils.shareFact(mContext, fact)
    }
}
