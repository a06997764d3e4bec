/*
 * Signs a user in, or registers a guest, against the server and stores the resulting session.
 * loginUser checks the email and password locally, posts them with the device token, and on
 * success saves the access token, user details and guest flag before calling onRegistered.
 * registerGuest builds guest credentials from the device id and posts a registration. If that
 * returns an error or fails, it falls back to logging in with the same derived credentials. Every
 * error or failure callback clears the stored data, and view updates wait for isActive.
 */
package auth

import app.base.ApiCallback
import app.base.BasePresenter
import app.helpers.AppUtils
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.UserAPIResponse
import com.indemand.fotd.R
import app.network.ApiResponse
import java.util.Locale
import java.util.TimeZone

class LoginPresenter(private var view: GuestRegisterView) : BasePresenter(), LoginView {
    private fun loginWithDeviceId(deviceId: String) {
        val email: String = "Guest".lowercase(Locale.getDefault()) + "_" + deviceId + "@mail.example"
        loginUser(email, deviceId, true)
    }

    override fun loginUser(email: String, password: String, isGuest: Boolean) {
        // The checks run in order and stop at the first problem: an invalid email, then an empty
        // password, then no network. Only after all pass is progress shown and the request sent.
        if (AppUtils.isInvalidEmail(email)) {
            view.showMessageResource(R.string.err_invalid_email, 0)
        } else if (password.isEmpty()) {
            view.showMessageResource(R.string.err_no_password, 0)
        } else if (!isNetworkConnected) {
            view.showMessageResource(R.string.error_no_internet, 0)
        } else {
            view.showProgress()
            val requestMap =
                mapOf(
                    "email" to email,
                    "password" to password,
                    "device_token" to Dependencies.getFCMToken(),
                    "device_type" to 2,
                    "device_name" to "ANDROID"
                )
            apiClient.post("user/login", requestMap, object : ApiCallback {
                override fun onError(message: String) {
                    // Stored data is cleared even when the screen is no longer active, because
                    // this call sits outside the isActive check.
                    Dependencies.clearData()
                    if (isActive) {
                        view.hideProgress()
                        view.showMessage(message, 0)
                    }
                }

                override fun onSuccess(response: ApiResponse) {
                    if (isActive) {
                        view.hideProgress()
                        val userResponse = response.parse(
                            UserAPIResponse::class.java
                        )
                        // The token, user details and guest flag are saved before onRegistered
                        // runs, so anything it triggers finds them already stored.
                        Dependencies.saveAccessToken(userResponse.getUserDetails().accessToken)
                        Dependencies.saveUserDetails(userResponse.getUserDetails())
                        Dependencies.saveGuestDtls(isGuest)
                        view.onRegistered()
                    }
                }

                override fun onFailure() {
                    Dependencies.clearData()
                    if (isActive) {
                        view.hideProgress()
                        view.showMessageResource(R.string.please_try_again, 0)
                    }
                }
            })
        }
    }

    override fun registerGuest(deviceId: String) {
        if (!isNetworkConnected) {
            view.showMessageResource(R.string.error_no_internet, 0)
        } else {
            view.showProgress()
            // The email and password are derived only from deviceId, so each device has one fixed
            // guest identity that loginWithDeviceId can rebuild.
            val email: String = "Guest".lowercase(Locale.getDefault()) + "_" + deviceId + "@mail.example"
            val name: String = "Guest_" + deviceId
            val password: String = deviceId
            val isGuest = 1
            var timezoneInfo: String = ""
            var timezone: Long = 0
            // rawOffset is in milliseconds, and dividing by 60000 gives minutes: for example,
            // 19800000 becomes 330. If reading the time zone throws, the request still goes out
            // with an empty timezone_info and timezone 0.
            try {
                timezoneInfo=TimeZone.getDefault().toString()
                timezone=TimeZone.getDefault().rawOffset / 60000L
            }catch (e: Exception) {
                e.printStackTrace()
            }
            val requestMap =
                mapOf(
                    "email" to email,
                    "name" to name,
                    "password" to password,
                    "is_guest" to isGuest,
                    "timezone" to timezone,
                    "timezone_info" to timezoneInfo,
                    "device_token" to Dependencies.getFCMToken(),
                    "device_type" to 2,
                    "device_name" to "ANDROID"
                )
            apiClient.post("user/register", requestMap, object : ApiCallback {
                override fun onError(message: String) {
                    Dependencies.clearData()
                    if (isActive) {
                        view.hideProgress()
                        // A failed registration falls back to a login with the same derived
                        // credentials, but only while the screen is still active. That login shows
                        // its own progress and messages.
                        loginWithDeviceId(deviceId)
                    }
                }

                override fun onSuccess(response: ApiResponse) {
                    if (isActive) {
                        view.hideProgress()
                        val userResponse = response.parse(
                            UserAPIResponse::class.java
                        )
                        Dependencies.saveAccessToken(userResponse.getUserDetails().accessToken)
                        Dependencies.saveUserDetails(userResponse.getUserDetails())
                        Dependencies.saveGuestDtls(true)
                        // onRegistered is wrapped in a runnable and passed to the bottom sheet, so
                        // it runs only when showBottomSheet invokes it, not straight away.
                        val runnable = Runnable {
                            view.onRegistered()
                        }
                        view.showBottomSheet(getString(R.string.text_success), getString(R.string.guest_register_success), false, getString(R.string.text_okay), runnable)
                    }
                }

                override fun onFailure() {
                    Dependencies.clearData()
                    if (isActive) {
                        view.hideProgress()
                        loginWithDeviceId(deviceId)
                    }
                }
            })
        }
    }
}
