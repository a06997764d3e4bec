/*
 * Drives the profile screen. loadData posts the stored access token to user/loginViaAccessToken,
 * then keeps the returned token and details and fills the view. The other actions (notification
 * toggle, avatar choice and save, photo upload, sign-out) send user/editProfile or user/logout
 * requests through the base class's API client and report results to the view. Most callbacks
 * touch the view only while isActive() holds. The avatars list is shared state: onProfileClicked
 * fills it and hands it to the view, and saveProfile later reads the isSelected flags on those
 * same objects. The order of calls matters: loadData must succeed before the profile and
 * notification actions do anything.
 */
package app.profile

import app.network.ApiResponse
import app.base.ApiCallback
import app.base.BasePresenter
import com.dorlanix.data.model.AvatarObj
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.UserAPIResponse
import com.dorlanix.data.model.UserDetails
import com.indemand.fotd.R
import java.net.URLEncoder
import java.io.File
import java.util.TimeZone

/**
 * The view is only read, never reassigned, in this class. Every view call inside a callback is
 * guarded by isActive() from BasePresenter.
 */
class ProfilePresenter(private var view: MoreView) : BasePresenter(), MorePresenter {
    /**
     * Only loadData() assigns this; until it has succeeded, a click on the profile, or on
     * notifications while online, does nothing.
     */
    private lateinit var userDetails: UserDetails
    /**
     * Captured once, at construction, from the default zone's toString() and sent as
     * timezone_info. A zone change after that is not picked up.
     */
    private val timeZoneInfo: String = TimeZone.getDefault().toString()
    /**
     * rawOffset is in milliseconds, so dividing by 60000 gives minutes; for example, UTC+5:30
     * gives 19800000 / 60000 = 330. rawOffset leaves out daylight saving.
     */
    private val timeZoneOffset: Long = TimeZone.getDefault().rawOffset / 60000L
    /**
     * Rebuilt on each onProfileClicked; empty until then, so saveProfile finds no selection before
     * the avatars have been shown.
     */
    private var avatars: ArrayList<AvatarObj> = arrayListOf()

    /**
     * Offline, this shows an error; online, it does nothing until loadData has stored userDetails.
     * The request asks for the opposite of the stored flag: a flag of 1 sends 0, and any other
     * value sends 1.
     */
    override fun onNotificationsClicked() {
        if (!isNetworkAvailable()) {
            view.showMessageResource(R.string.error_no_internet, 0)
        } else if (::userDetails.isInitialized) {
            // toggle notification
            view.setNotificationText(
                if (userDetails.notificationEnabled == 1)
                    getString(R.string.profile_tv_notifications_on)
                else
                    getString(R.string.profile_tv_notifications_off)
            )

            // notification_enabled holds an Int, and onSuccess reads it back with an Int cast, so
            // the value built here must stay an Int or the cast throws.
            val params: Map<String, Any> = mapOf(
                "access_token" to Dependencies.getAccessToken(),
                "timezone" to timeZoneOffset.toString(),
                "timezone_info" to timeZoneInfo,
                "notification_enabled" to (if (userDetails.notificationEnabled == 1) 0 else 1)
            )

            getApiClient().post(
                "user/editProfile",
                params,
                object : ApiCallback {
                    // onError shows the message the API client delivers, and onFailure shows a
                    // generic retry prompt; both are dropped once the presenter is inactive.
                    override fun onError(message: String) {
                        if (isActive()) {
                            view.showMessage(message, 0)
                        }
                    }

                    // No isActive() check here because only the stored preference is changed, not
                    // the view; the stored flag takes the value this request sent.
                    override fun onSuccess(response: ApiResponse) {
                        // save notification pref
                        userDetails.notificationEnabled = params["notification_enabled"] as Int
                        // The whole details object is persisted again, carrying the flipped flag,
                        // so the next toggle starts from the new value.
                        Dependencies.saveUserDetails(userDetails)
                    }

                    override fun onFailure() {
                        if (isActive()) {
                            view.showMessageResource(R.string.please_try_again, 0)
                        }
                    }
                })
        }
    }

    /**
     * Guests get a sheet with Sign up and Not now labels and a single action, openSignUp.
     * Signed-in users go straight to the add-fact screen.
     */
    override fun onAddClicked() {
        if (Dependencies.isGuest()) {
            view.showBottomSheetWithButtons(
                getString(R.string.more_guest_add_fact_title),
                getString(R.string.more_guest_add_fact_message),
                true,
                getString(R.string.text_sign_up),
                getString(R.string.text_not_now),
                {
                    // Passing this presenter lets the shared openSignUp() helper reach its view
                    // from the sign-up callback.
                    openSignUp(this)
                },
                null
            )
        } else {
            view.openAddFact()
        }
    }

    override fun onProfileClicked() {
        // Without this guard, reading the lateinit property below would throw
        // UninitializedPropertyAccessException.
        if (!::userDetails.isInitialized) return
        // Each call lists one unselected entry per avatar.
        avatars.clear()
        // Because the list is cleared first, flags set during an earlier showing are lost.
        // Duplicate URLs in userDetails.avatars give duplicate entries.
        for (image in userDetails.avatars) {
            avatars.add(
                AvatarObj(
                    image,
                    false
                )
            )
        }
        // The view gets this same list instance, so any isSelected changes made to these objects
        // are what hasSelectedAvatar and getSelectedAvatarUrl read later.
        view.showAvatars(avatars)
    }

    /**
     * Scans in list order and returns the first selected entry's URL. It returns an empty string
     * when nothing is selected or the list is empty; saveProfile calls it only after
     * hasSelectedAvatar is true.
     */
    fun getSelectedAvatarUrl(): String {
        for (ai in avatars) {
            if (ai.isSelected) {
                return ai.avatarURL
            }
        }
        return ""
    }

    /**
     * Uses the same scan as getSelectedAvatarUrl and stops at the first selected entry. It is
     * false for an empty list, for example before onProfileClicked has run.
     */
    fun hasSelectedAvatar(): Boolean {
        for (ai in avatars) {
            if (ai.isSelected) {
                return true
            }
        }
        return false
    }

    /**
     * The checks run in order, network first and then selection, so offline is reported even when
     * nothing is selected. A selection can exist only after onProfileClicked filled avatars, which
     * needed userDetails set, so the write in onSuccess meets an initialized property.
     */
    override fun saveProfile() {
        if (!isNetworkAvailable()) {
            view.showMessageResource(R.string.error_no_internet, 0)
        } else if (!hasSelectedAvatar()) {
            view.showSelectAvatarPrompt()
        } else {
            // Progress shows before the post and is hidden in each of the three callbacks, but
            // only while isActive().
            view.showProgress()
            val params: Map<String, Any> = mapOf(
                "access_token" to Dependencies.getAccessToken(),
                "profile_image" to getSelectedAvatarUrl()
            )

            getApiClient().post(
                "user/editProfile",
                params,
                object : ApiCallback {
                    override fun onError(message: String) {
                        if (isActive()) {
                            view.hideProgress()
                            view.showMessage(message, 0)
                        }
                    }

                    override fun onSuccess(response: ApiResponse) {
                        if (isActive()) {
                            view.hideProgress()

                            // The image this request sent is saved, even if the selection changed
                            // while it was in flight.
                            userDetails.profileImage = params["profile_image"] as String
                            Dependencies.saveUserDetails(userDetails)

                            // The view is updated from the value just stored, which is the URL
                            // this request sent.
                            view.updateProfileImage(userDetails.profileImage)
                        }
                    }

                    override fun onFailure() {
                        if (isActive()) {
                            view.hideProgress()
                            view.showMessageResource(R.string.please_try_again, 0)
                        }
                    }
                })
        }
    }

    /**
     * Offline, this does nothing at all, with no message, unlike the other actions.
     */
    override fun loadData() {
        if (isNetworkAvailable()) {
            val params: Map<String, Any> = mapOf(
                "access_token" to Dependencies.getAccessToken()
            )

            getApiClient().post("user/loginViaAccessToken", params, object : ApiCallback {
                override fun onError(message: String) {
                    if (isActive()) {
                        view.showMessage(message, 0)
                    }
                }

                override fun onSuccess(response: ApiResponse) {
                    if (isActive()) {
                        val userAPIResponse: UserAPIResponse =
                            response.parse(UserAPIResponse::class.java)
                        // The token returned by the server is saved first, then the details are
                        // kept both in this presenter and through Dependencies.
                        Dependencies.saveAccessToken(userAPIResponse.userDetails.accessToken)
                        userDetails = userAPIResponse.userDetails
                        Dependencies.saveUserDetails(userAPIResponse.userDetails)

                        // Despite its name, this holds label text. A flag of 1 picks the off
                        // string and any other value the on string, which is the reverse of what
                        // onNotificationsClicked picks for the same flag.
                        val isNotificationEnabled = if (userDetails.notificationEnabled == 1)
                            getString(R.string.profile_tv_notifications_off)
                        else
                            getString(R.string.profile_tv_notifications_on)
                        view.setProfile(
                            userDetails.name,
                            userDetails.email,
                            userDetails.rewards,
                            userDetails.userFactCount.approvedCount,
                            userDetails.userFactCount.pendingCount,
                            userDetails.userFactCount.rejectedCount,
                            userDetails.profileImage,
                            isNotificationEnabled,
                            Dependencies.isGuest()
                        )
                    }
                }

                override fun onFailure() {
                    if (isActive()) {
                        view.showMessageResource(R.string.please_try_again, 0)
                    }
                }
            })
        }
    }

    /**
     * Offline, this shows the no-internet message. The one-argument URLEncoder.encode uses the
     * platform default charset and leaves digits and '-' unchanged, so an offset of -300 is sent
     * as -300.
     */
    override fun uploadImage(userImage: File) {
        if (!isNetworkAvailable()) {
            view.showMessageResource(R.string.error_no_internet, 0)
        } else {
            // Unlike the other requests, these values are URL-encoded here before being handed to
            // put(); the picture goes as a file part.
            val params: Map<String, Any> = mapOf(
                "access_token" to URLEncoder.encode(Dependencies.getAccessToken()),
                "timezone" to URLEncoder.encode(timeZoneOffset.toString()),
                "timezone_info" to URLEncoder.encode(timeZoneInfo),
                "profile_image" to userImage
            )

            getApiClient().put(
                "user/editProfile",
                params,
                object : ApiCallback {
                    override fun onError(message: String) {
                        if (isActive()) {
                            view.showMessage(message, 0)
                        }
                    }

                    override fun onFailure() {
                        if (isActive()) {
                            view.showMessageResource(R.string.please_try_again, 0)
                        }
                    }

                    override fun onSuccess(response: ApiResponse) {
                        if (isActive()) {
                        }
                    }
                })
        }
    }

    /**
     * Takes the presenter explicitly and reaches the network check, the API client and the view
     * through it; signOut passes this. The FCM device token is sent along with the access token.
     */
    private fun logout(presenter: ProfilePresenter) {
        if (!presenter.isNetworkAvailable()) {
            presenter.view.showMessageResource(R.string.error_no_internet, 0)
        } else {
            presenter.view.showProgress()
            val params: Map<String, Any> = mapOf(
                "device_token" to Dependencies.getFCMToken(),
                "access_token" to Dependencies.getAccessToken()
            )
            presenter.getApiClient().post(
                "user/logout",
                params,
                object : ApiCallback {
                    override fun onError(message: String) {
                        if (presenter.isActive()) {
                            presenter.view.hideProgress()
                            presenter.view.showMessage(message, 0)
                        }
                    }

                    override fun onSuccess(response: ApiResponse) {
                        if (presenter.isActive()) {
                            // clearData runs before progress is hidden and before the view hears
                            // of the logout, and only while isActive().
                            Dependencies.clearData()
                            presenter.view.hideProgress()
                            presenter.view.onLogoutSuccess()
                        }
                    }

                    override fun onFailure() {
                        if (presenter.isActive()) {
                            presenter.view.hideProgress()
                            presenter.view
                                .showMessageResource(R.string.please_try_again, 0)
                        }
                    }
                })
        }
    }

    /**
     * Only asks for confirmation: nothing is sent until the sheet runs positiveTask, which calls
     * logout.
     */
    override fun signOut() {
        val positiveTask = Runnable { logout(this) }
        view.showBottomSheetWithButtons(
            null,
            getString(R.string.ask_logout),
            true,
            getString(R.string.text_cancel),
            getString(R.string.text_logout),
            null,
            positiveTask
        )
    }

    /**
     * Opens sign-up.
     * @param presenter instance
     */
    private fun openSignUp(presenter: ProfilePresenter) {
        presenter.view.openSignUp()
    }
}
