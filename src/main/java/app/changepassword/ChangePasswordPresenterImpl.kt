/*
 * Validates an old and a new password, then posts them with the stored access token to
 * user/changePassword and reports the outcome to the view. The checks run in order, and the first
 * one that fails shows its message and returns, so no progress indicator or request starts. Each
 * callback touches the view only while the presenter is still active.
 */
package app.changepassword

import app.base.ApiCallback
import app.base.BasePresenter
import app.network.ApiResponse
import com.dorlanix.data.model.Dependencies
import com.indemand.fotd.R

/**
 * presenter implement class, layer for Change Password Screen.
 */
class ChangePasswordPresenterImpl(private var view: ChangePasswordView) : ChangePasswordPresenter, BasePresenter() {
    override fun changePassword(oldPassword: String, newPassword: String) {
        if (oldPassword.length == 0) {
            view.showMessageResource(R.string.err_no_old_password, 0)
            return
        }
        if (newPassword.length == 0) {
            view.showMessageResource(R.string.err_no_new_password, 0)
            return
        }
        // Length is counted after trimming: "  abc1234  " leaves 7 characters and is rejected,
        // though the untrimmed value is what gets sent.
        if (newPassword.trim().length < 8) {
            view.showMessageResource(R.string.err_invalid_password, 0)
            return
        }
        if (!isNetworkConnected) {
            view.showMessageResource(R.string.error_no_internet, 0)
            return
        }
        view.showProgress()
        val mapBody = mapOf("access_token" to Dependencies.getAccessToken(), "old_password" to oldPassword, "new_password" to newPassword)

        //make service call
        getApiClient().postRequestAlt("user/changePassword", mapBody, object : ApiCallback {
            // onError gets the body's or the HTTP message; onFailure covers a missing message or a
            // network error.
            override fun onError(message: String) {
                if (isActive()) {
                    view.hideProgress()
                    view.showMessage(message, 0)
                }
            }

            override fun onSuccess(response: ApiResponse) {
                if (isActive()) {
                    view.hideProgress()
                    view.onPasswordChanged()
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
