/*
 * The More tab is the view that ProfilePresenter drives. Taps on the rows in clickableIds either
 * call the presenter or start screens directly. The presenter answers through the MoreView
 * callbacks, which fill the header, the counts and the notification row, or open the avatar
 * chooser. The presenter is made in onCreate, but data loads only once the view exists in
 * onViewCreated. It loads again on each refreshData call and when an added fact comes back with an
 * OK result.
 */
package app.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseFragment
import app.helpers.AppUtils
import com.bumptech.glide.Glide
import com.dorlanix.data.model.AvatarObj
import com.dorlanix.ui.about.AboutActivity
import com.dorlanix.ui.add.AddFactActivity
import com.dorlanix.ui.changepass.ChangePasswordActivity
import com.dorlanix.ui.feedback.AddFeedbackActivity
import com.dorlanix.ui.login.LoginActivity
import com.dorlanix.ui.myfacts.FavouritesActivity
import com.dorlanix.ui.myfacts.MyFactsActivity
import com.dorlanix.ui.search.SearchActivity
import com.dorlanix.ui.signup.SignupActivity
import com.dorlanix.util.CircleImageView
import com.indemand.fotd.R

/**
 * HomeActivity's third tab: the profile on top, then one text row per action.
 */
class MoreFragment : BaseFragment(), MoreView, View.OnClickListener {

    private lateinit var presenter: MorePresenter
    private lateinit var context: Context

    /**
     * onActivityResult matches this code, so only a finished add-fact screen triggers a reload.
     */
    private val requestAddFact = 10103

    /**
     * Every id here must exist in fragment_more. onViewCreated looks each one up to attach this
     * listener, and onClick switches on the same ids.
     */
    private val clickableIds = intArrayOf(
        R.id.more_iv_profile, R.id.more_tv_change_avatar, R.id.more_tv_pending, R.id.more_tv_approved,
        R.id.more_tv_rejected, R.id.more_tv_add_fact, R.id.more_tv_favourites, R.id.more_tv_search,
        R.id.more_tv_notifications, R.id.more_tv_change_password, R.id.more_tv_feedback,
        R.id.more_tv_about, R.id.more_tv_share, R.id.more_tv_rate, R.id.more_tv_instagram,
        R.id.more_tv_sign_out
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored for intents, Glide and dialogs. onAttach runs before onCreate, so every later
        // callback can read it.
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onStart runs here before any view exists, so the first load waits for onViewCreated.
        presenter = ProfilePresenter(this)
        presenter.onStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners go on before the first load, so the views are in place when the presenter
        // answers. text() and updateProfileImage use requireView, which throws before this point.
        for (id in clickableIds) view.findViewById<View>(id).setOnClickListener(this)
        refreshData()
    }

    /** Called by HomeActivity when the tab is shown again. */
    fun refreshData() {
        presenter.loadData()
    }

    override fun onClick(v: View) {
        // The photo and the change-avatar row lead to the same presenter call. The three count
        // rows open MyFactsActivity with status 0, 1 or 2. Add and notifications go through the
        // presenter, and the other rows start screens or helpers directly.
        when (v.id) {
            R.id.more_iv_profile, R.id.more_tv_change_avatar -> presenter.onProfileClicked()
            R.id.more_tv_pending -> openMyFacts(0)
            R.id.more_tv_approved -> openMyFacts(1)
            R.id.more_tv_rejected -> openMyFacts(2)
            R.id.more_tv_add_fact -> presenter.onAddClicked()
            R.id.more_tv_favourites -> open(FavouritesActivity::class.java)
            R.id.more_tv_search -> open(SearchActivity::class.java)
            R.id.more_tv_notifications -> presenter.onNotificationsClicked()
            R.id.more_tv_change_password -> open(ChangePasswordActivity::class.java)
            R.id.more_tv_feedback -> open(AddFeedbackActivity::class.java)
            R.id.more_tv_about -> open(AboutActivity::class.java)
            R.id.more_tv_share -> AppUtils.shareApp(requireActivity())
            R.id.more_tv_rate -> AppUtils.openPlayStore(context)
            R.id.more_tv_instagram -> AppUtils.openInstagram(context)
            R.id.more_tv_sign_out -> presenter.signOut()
        }
    }

    private fun open(activityClass: Class<*>) {
        startActivity(Intent(context, activityClass))
    }

    // status: 0 pending, 1 approved, 2 rejected
    private fun openMyFacts(status: Int) {
        // The status travels as the extra_fact_status extra; for example, the rejected row puts 2.
        startActivity(Intent(context, MyFactsActivity::class.java).putExtra("extra_fact_status", status))
    }

    /**
     * Looks the id up in the current view on every call, so it throws if called before
     * onViewCreated or after onDestroyView.
     */
    private fun text(id: Int): AppCompatTextView = requireView().findViewById(id)

    override fun setProfile(
        name: String?, email: String?, rewards: Int, approvedCount: Int, pendingCount: Int,
        rejectedCount: Int, profileImage: String?, notificationText: String, isGuest: Boolean
    ) {
        text(R.id.more_tv_name).text = name
        text(R.id.more_tv_email).text = email
        // The counts are passed as format arguments; for example, 5 rewards fills the placeholder
        // of more_label_rewards.
        text(R.id.more_tv_rewards).text = getString(R.string.more_label_rewards, rewards)
        text(R.id.more_tv_approved).text = getString(R.string.more_count_approved, approvedCount)
        text(R.id.more_tv_pending).text = getString(R.string.more_count_pending, pendingCount)
        text(R.id.more_tv_rejected).text = getString(R.string.more_count_rejected, rejectedCount)
        setNotificationText(notificationText)
        updateProfileImage(profileImage)
    }

    override fun setNotificationText(text: String) {
        text(R.id.more_tv_notifications).text = text
    }

    override fun updateProfileImage(imageUrl: String?) {
        // ic_loading shows until the image arrives, and dontAnimate swaps it in with no
        // transition.
        Glide.with(context).load(imageUrl).dontAnimate().placeholder(R.drawable.ic_loading)
            .into(requireView().findViewById<CircleImageView>(R.id.more_iv_profile))
    }

    // One row per avatar; a tap marks it selected, Save sends it
    override fun showAvatars(avatars: ArrayList<AvatarObj>) {
        // The adapter reads the same list the dialog changes, so flipping isSelected and notifying
        // redraws the labels.
        val adapter = object : ArrayAdapter<AvatarObj>(context, R.layout.item_avatar, avatars) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled row is reused when one is given; otherwise a new one is inflated.
                val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_avatar, parent, false)
                val avatar = avatars[position]
                Glide.with(context).load(avatar.avatarURL).dontAnimate().placeholder(R.drawable.ic_loading)
                    .into(row.findViewById<CircleImageView>(R.id.item_avatar_iv_image))
                // Labels count from 1, so the third avatar gets 3. The chosen avatar gets the
                // selected wording.
                row.findViewById<AppCompatTextView>(R.id.item_avatar_tv_label).text = getString(
                    if (avatar.isSelected) R.string.more_label_avatar_selected else R.string.more_label_avatar,
                    position + 1
                )
                return row
            }
        }
        // A checked item of -1 starts with no radio button checked. A tap sets isSelected on the
        // tapped avatar only and clears all the others. The flags are written into the list that
        // was passed in, so its holder sees the choice when Save calls saveProfile.
        AlertDialog.Builder(context)
            .setTitle(R.string.more_label_choose_avatar)
            .setSingleChoiceItems(adapter, -1) { _, which ->
                avatars.forEachIndexed { i, avatar -> avatar.isSelected = i == which }
                adapter.notifyDataSetChanged()
            }
            .setPositiveButton(R.string.more_label_save) { _, _ -> presenter.saveProfile() }
            .setNegativeButton(R.string.text_cancel, null)
            .show()
    }

    override fun showSelectAvatarPrompt() {
        showMessageResource(R.string.more_select_avatar, 0)
    }

    // Registered user's add fact
    override fun openAddFact() {
        startActivityForResult(Intent(context, AddFactActivity::class.java), requestAddFact)
    }

    // A submitted fact changes the counts
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the add screen reloads, so a cancelled add leaves the counts as
        // they were.
        if (requestCode == requestAddFact && resultCode == Activity.RESULT_OK) refreshData()
    }

    // Guest chose "Sign up"
    override fun openSignUp() {
        // false marks that sign-up was not opened from the login screen.
        startActivity(Intent(context, SignupActivity::class.java).putExtra("extra_is_from_login", false))
    }

    override fun onLogoutSuccess() {
        startActivity(Intent(context, LoginActivity::class.java))
        // Finishing the host removes it, so the back button on login does not return to the
        // signed-out tab.
        requireActivity().finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter's callbacks reach views through requireView, so it is released together
        // with the view.
        presenter.onDestroy()
    }
}
