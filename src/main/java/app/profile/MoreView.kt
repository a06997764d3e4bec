package app.profile

import app.base.BaseView
import com.dorlanix.data.model.AvatarObj

/**
 * What ProfilePresenter asks of the More tab.
 */
interface MoreView : BaseView {

    fun setNotificationText(text: String)

    // Registered user's add: opens the Add fact screen
    fun openAddFact()

    /**
     * The dialog changes isSelected on these objects in place.
     */
    fun showAvatars(avatars: ArrayList<AvatarObj>)

    fun showSelectAvatarPrompt()

    fun updateProfileImage(imageUrl: String?)

    fun setProfile(
        name: String?, email: String?, rewards: Int, approvedCount: Int, pendingCount: Int,
        rejectedCount: Int, profileImage: String?, notificationText: String, isGuest: Boolean
    )

    /**
     * MoreFragment opens the login screen and finishes its activity.
     */
    fun onLogoutSuccess()

    // Guest chose "Sign up": opens sign-up
    fun openSignUp()
}
