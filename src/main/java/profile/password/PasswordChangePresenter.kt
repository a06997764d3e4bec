/*
 * Checks a new password and posts it with the given access token to user/editProfile, then reports
 * the result to PasswordChangeView. The checks run in order (empty, under 8 characters, no
 * network), and the first one that matches shows its message and stops. Success calls
 * onPasswordChanged, while any error or failure first clears stored data through
 * Dependencies.clearData.
 */
package profile.password

import app.base.ApiCallback
import app.base.BasePresenter
import com.dorlanix.data.model.Dependencies
import com.indemand.fotd.R
import app.network.ApiResponse

/**
 * Responsible for changing password for authorized user
 */
class PasswordChangePresenter constructor(private val view: PasswordChangeView) : BasePresenter(),
        PasswordChangeContract {
    override fun changePassword(accessToken: String, password: String) {
        when {
            password.isEmpty() -> view.showMessageResource(R.string.err_no_password, 0)
            // A 7-character password is rejected here, while an 8-character one passes.
            password.length < 8 -> view.showMessageResource(R.string.err_invalid_password, 0)
            !isNetworkConnected -> view.showMessageResource(R.string.error_no_internet, 0)
            else -> {

                view.showProgress()
                val params = mapOf(
                    "access_token" to accessToken,
                    "password" to password
                )
                apiClient.post("user/editProfile", params, object : ApiCallback {

                    override fun onSuccess(response: ApiResponse) {
                        // Progress is hidden only while the view is active.
                        if (isActive) {
                            view.hideProgress()
                            view.onPasswordChanged()
                        }
                    }

                    override fun onError(message: String) {
                        // Stored data is cleared even when the view is no longer active.
                        Dependencies.clearData()
                        if (isActive) {
                            view.hideProgress()
                            view.showMessage(message, 0)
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
    }
}
