/*
 * Handles the forgot-password request. It checks the email format first, then connectivity, and
 * only then shows progress and posts the email to user/forgetPassword. Each of the three callback
 * outcomes hides the progress and shows one result: the reset-sent state, the server's message, or
 * a generic retry message.
 */
package app.auth

import app.base.ApiCallback
import app.base.BasePresenter
import app.helpers.AppUtils
import app.network.ApiResponse
import com.indemand.fotd.R

/**
 * The type ForgotPasswordPresenterImpl - Presenter implementation
 * @see ForgotPasswordPresenter
 */
class ForgotPasswordPresenterImpl(
    private var view: ForgotPasswordView
) : BasePresenter(), ForgotPasswordPresenter {

    override fun requestPasswordReset(email: String) {
        // Conditions are tried in order, so an invalid email is reported even when offline, and no
        // request is made in either case.
        when {
            AppUtils.isInvalidEmail(email) -> view.showMessageResource(R.string.err_invalid_email, 0)
            !isNetworkConnected -> view.showMessageResource(R.string.error_no_internet, 0)
            else -> {
                view.showProgress()
                apiClient.request(
                    "user/forgetPassword",
                    mapOf("email" to email),
                    object : ApiCallback {
                        override fun onSuccess(response: ApiResponse) {
                            // The view is updated only while isActive holds, so a reply that
                            // arrives after that is dropped.
                            if (isActive) {
                                view.hideProgress()
                                view.showPasswordResetSent()
                            }
                        }

                        override fun onError(message: String) {
                            if (isActive) {
                                view.hideProgress()
                                view.showMessage(message, 0)
                            }
                        }

                        override fun onFailure() {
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
