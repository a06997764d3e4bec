/*
 * Gates the splash screen on three events, each tracked by its own flag: a one-second timer, an
 * FCM token delivered to onTokenReceived, and an app version reply. start launches the timer,
 * passes the presenter to MyFirebaseMessagingService.begin as its listener, and posts the version
 * request. Each completion sets its flag and calls proceedIfReady. Once all three flags are set,
 * that check chooses between a forced-update sheet, an optional-update sheet and a login with the
 * stored access token. The login opens home with refreshed user data, or clears stored data and
 * shows the login screen.
 */
package app.splash

import android.os.Handler
import app.base.ApiCallback
import app.base.ApiClient
import app.base.BasePresenter
import com.dorlanix.data.model.AppVersionDtls
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.UserAPIResponse
import com.dorlanix.fcm.MyFirebaseMessagingService
import com.indemand.fotd.R
import app.service.ServiceListener
import app.network.ApiResponse

class SplashPresenterImpl(private var view: SplashView) :
    BasePresenter(),
    SplashPresenter,
    ServiceListener {

    private lateinit var appVersionDtls: AppVersionDtls
    private lateinit var message: String

    /**
     * Set once by the timer and never reset, so a retry through start does not wait another
     * second.
     */
    private var delayElapsed = false
    /**
     * Set on any onTokenReceived call, even with a null token, and not reset by start.
     */
    private var fcmTokenReceived = false
    private var versionLoaded = false

    override val apiRequester: ApiClient = ApiClient()

    /**
     * The token is saved before proceedIfReady so that loginWithAccessToken can send it as
     * device_token.
     */
    override fun onTokenReceived(token: String?) {
        fcmTokenReceived = true
        Dependencies.saveFCMToken(token)
        proceedIfReady()
    }

    fun loginWithAccessToken() {
        // An empty stored token means there is no session, so data is cleared and login is shown
        // without any network call.
        if (Dependencies.getAccessToken().isEmpty()) {
            Dependencies.clearData()
            view.showLogin()
        } else {
            val params = mapOf<String, Any?>(
                "access_token" to Dependencies.getAccessToken(),
                "device_token" to Dependencies.getFCMToken(),
                "device_type" to 2,
                "device_name" to "ANDROID"

            )
            apiRequester.postRequestAlt(
                "user/loginViaAccessToken", params,
                object :
                    ApiCallback {
                    override fun onSuccess(response: ApiResponse) {
                        // The reply is applied only while isActive holds; the token, user details
                        // and guest flag are all saved before showHome.
                        if (isActive) {
                            val apiResponse = response.parse(UserAPIResponse::class.java)
                            Dependencies.saveAccessToken(apiResponse.userDetails.accessToken)
                            Dependencies.saveUserDetails(apiResponse.userDetails)
                            Dependencies.saveGuestDtls(apiResponse.userDetails.isGuest)
                            view.showHome()
                        }
                    }

                    override fun onError(message: String) {
                        // Stored data is cleared whether or not the presenter is still active;
                        // only the navigation depends on isActive.
                        Dependencies.clearData()
                        if (isActive) {
                            view.showLogin()
                        }
                    }

                    override fun onFailure() {
                        Dependencies.clearData()
                        if (isActive) {
                            view.showLogin()
                        }
                    }
                })
        }
    }

    fun fetchAppVersion() {
        val params = mapOf<String, Any?>(
            "app_version" to 167,
            "device_type" to 2
        )

        apiRequester.postRequest(
            "app/version",
            params,
            object : ApiCallback {
                override fun onSuccess(response: ApiResponse) {
                    if (isActive) {
                        versionLoaded = true
                        // The reply's message is kept as the text shown in the update bottom sheet.
                        message = response.message()!!
                        appVersionDtls = response.parse(AppVersionDtls::class.java)
                        Dependencies.saveAppData(appVersionDtls)
                        proceedIfReady()
                    }
                }

                // Errors and failures of the version request go straight to login, without an
                // isActive check and without clearing stored data.
                override fun onError(message: String) {
                    view.showLogin()
                }

                override fun onFailure() {
                    view.showLogin()
                }
            }
        )
    }


    override fun start() {
        // Only the version flag is reset, so a retry repeats the version request while the delay
        // and token flags keep their earlier values.
        versionLoaded = false
        startDelayTimer()
        if (isNetworkConnected()) {
            MyFirebaseMessagingService.begin(this)
            fetchAppVersion()
        } else {
            // Offline, the timer's proceedIfReady call cannot pass because versionLoaded stays
            // false; the retry action runs start again.
            view.showBottomSheet(
                getString(R.string.text_oh_dear), getString(R.string.error_internet_not_connected), false, getString(R.string.text_retry), Runnable { start() })
        }
    }

    // Continues only once the splash delay has passed, the FCM token has arrived and the version info is loaded.
    private fun proceedIfReady() {
        // Whichever of the three events comes last passes this check. For example, with the
        // version reply at 300 ms and the token at 600 ms, the timer callback at 1000 ms proceeds.
        if (delayElapsed && fcmTokenReceived && versionLoaded) {
            // Forced update wins over manual update; the forced sheet offers only the store
            // action, so login cannot be reached from it.
            if (appVersionDtls.isForceUpdate) {
                view.showBottomSheet(
                    getString(R.string.text_new_update),message, false, getString(R.string.text_update),Runnable {
                        openUpdateStore()
                    }
                )
            } else if (appVersionDtls.isManualUpdate) {
                // The second runnable is the "not now" path, which continues to
                // loginWithAccessToken.
                view.showBottomSheetWithButtons(
                    getString(R.string.text_new_update),message, false, getString(R.string.text_update),getString(R.string.text_not_now),Runnable {
                        openManualUpdateStore()
                    }, Runnable { loginWithAccessToken() }
                )
            } else {
                loginWithAccessToken()
            }
        }
    }


    private fun openUpdateStore() {
        val packageName = appVersionDtls.packageName
        val link = appVersionDtls.link
        view.openStore(packageName, link)
    }

    /**
     * Both store helpers pass the same packageName and link from the version reply to openStore.
     */
    private fun openManualUpdateStore() {
        val packageName = appVersionDtls.packageName
        val link = appVersionDtls.link
        view.openStore(packageName, link)
    }

    private fun startDelayTimer() {
        if (!delayElapsed) {
            // Handler() uses the calling thread's Looper, so the flag change and proceedIfReady
            // run on that thread; navigation cannot happen before this 1000 ms delay has passed.
            Handler().postDelayed({
                delayElapsed = true
                proceedIfReady()
            }, 1000)
        }
    }

    override fun onDestroy2() {
    }
}
