/*
 * Validates registration input, then posts it with device and time-zone details to user/register
 * and reports the outcome through the view. Progress is shown before the request and hidden when a
 * callback reaches the view. Success stores the returned user data through Dependencies and shows
 * a sheet whose button calls openHome. Error and failure clear stored data and show a message.
 */
package app.register

import app.base.ApiCallback
import app.base.BasePresenter
import app.helpers.AppUtils
import app.network.ApiResponse
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.UserAPIResponse
import com.indemand.fotd.R
import java.util.TimeZone

class RegisterPresenterImpl(private val view: RegisterView) : BasePresenter(), RegisterPresenter {

    override fun register(name: String, email: String, password: String) {
        // The when checks run top to bottom, so an empty name is reported even if the email and
        // password are also bad.
        when {
            name.isEmpty() -> {
                view.showMessageResource(R.string.err_no_name, 0)
            }
            AppUtils.isInvalidEmail(email) -> {
                view.showMessageResource(R.string.err_invalid_email, 0)
            }
            password.isEmpty() -> {
                view.showMessageResource(R.string.err_no_password, 0)
            }
            !isNetworkConnected() -> {
                view.showMessageResource(R.string.error_internet_not_connected, 0)
            }
            !isNetworkConnected() -> {
                view.showMessageResource(R.string.error_no_internet, 0)
            }
            else -> {
                view.showProgress()

                // If reading the default time zone throws, these defaults of 0 and an empty string
                // are sent.
                var timeZoneOffsetInMinutes: Long = 0
                var timeZoneInfo = ""
                try {
                    timeZoneInfo = TimeZone.getDefault().toString()
                    // rawOffset is in milliseconds and leaves out daylight saving, so dividing by
                    // 60000 gives minutes: for example, 19800000 for UTC+5:30 becomes 330.
                    timeZoneOffsetInMinutes = TimeZone.getDefault().rawOffset / 60000L
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val map = mapOf(
                    "name" to name,
                    "email" to email,
                    "password" to password,
                    "device_token" to Dependencies.getFCMToken(),
                    "device_type" to 2,
                    "timezone" to timeZoneOffsetInMinutes,
                    "timezone_info" to timeZoneInfo,
                    "device_name" to "ANDROID")
                apiClient.post("user/register", map, object : ApiCallback {
                    override fun onSuccess(response: ApiResponse) {
                        // The view is touched only when isActive() is true; otherwise the response
                        // is dropped and nothing is saved.
                        if (isActive()) {
                            view.hideProgress()
                            val userResponse =
                                response.parse(UserAPIResponse::class.java)
                            // The token, user details and guest flag are saved before the sheet
                            // appears, so they are already stored when its button opens home.
                            Dependencies.saveAccessToken(userResponse.getUserDetails().getAccessToken())
                            Dependencies.saveUserDetails(userResponse.getUserDetails())
                            Dependencies.saveGuestDtls(userResponse.getUserDetails().getIsGuest())
                            val okay = Runnable { onDialogOkay() }

                            view.showBottomSheet(
                                getString(R.string.text_success),
                                getString(R.string.register_success),
                                false,
                                getString(R.string.text_okay),
                                okay
                            )
                        }
                    }

                    private fun onDialogOkay() {
                        view.openHome()
                    }

                    override fun onError(message: String) {
                        // Unlike the success path, stored data is cleared even when isActive() is
                        // false.
                        Dependencies.clearData()
                        if (isActive()) {
                            view.hideProgress()
                            view.showMessage(message, 0)
                        }
                    }

                    override fun onFailure() {
                        Dependencies.clearData()
                        if (isActive()) {
                            view.hideProgress()
                            // onFailure receives no message, so a fixed retry text is shown.
                            view.showMessageResource(R.string.please_try_again, 0)
                        }
                    }
                })
            }
        }
    }

}
