/*
 * Sends code checks and resend requests to the server and reports each outcome to the OtpView
 * given at construction. Each public method validates locally, then checks connectivity, then
 * shows progress, then posts an email-keyed map. Callbacks return early when isActive() is false,
 * so a closed view is never updated. Every other callback path hides progress before showing a
 * result or message.
 */
package app.otp

import app.base.ApiCallback
import app.base.BasePresenter
import app.network.ApiResponse
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.OTPAPIResponse
import com.indemand.fotd.R

internal class OtpPresenterImpl(private val view: OtpView) : BasePresenter(),
    OtpPresenter {
  override fun verifyOtp(
    email: String,
    digit_1: String?,
    digit_2: String?,
    digit_3: String?,
    digit_4: String?
  ) {
    // Digits must be non-null, and any empty digit ends the call with a message before the network
    // check runs.
    if (digit_1!!.isEmpty() || digit_2!!.isEmpty() || digit_3!!.isEmpty() || digit_4!!.isEmpty()) {
      view.showMessageResource(R.string.err_no_otp, 0)
      return
    }
    if (!isNetworkAvailable()) {
      view.showMessageResource(R.string.error_no_internet, 0)
      return
    }
    view.showProgress()
    // Joins the digits in field order, so "1", "2", "3", "4" are sent as "1234".
    val digits = digit_1 + digit_2 + digit_3 + digit_4
    val request = mapOf("email" to email, "otp" to digits)
    apiClient.post("user/verifyOtp", request, object : ApiCallback {
      override fun onSuccess(response: ApiResponse) {
        // The parse and the token handoff happen only while the presenter is still active.
        if (!isActive()) return
        val otpAPIResponse = response.parseData(OTPAPIResponse::class.java)
        view.hideProgress()
        view.onAccessToken(otpAPIResponse.accessToken)
      }

      override fun onError(message: String) {
        if (!isActive()) return
        view.hideProgress()
        view.showMessage(message, 0)
      }

      override fun onFailure() {
        if (!isActive()) return
        view.hideProgress()
        view.showMessageResource(R.string.please_try_again, 0)
      }
    })
  }

  override fun resendOtp(email: String) {
    if (!isNetworkAvailable()) {
      view.showMessageResource(R.string.error_no_internet, 0)
      return
    }
    view.showProgress()
    val requestBody = mapOf("email" to email)
    // Resending posts only the email, to the forgetPassword endpoint.
    apiClient.post("user/forgetPassword", requestBody, object : ApiCallback {
      override fun onSuccess(response: ApiResponse) {
        if (!isActive()) return
        view.hideProgress()
        view.onResent()
      }

      override fun onError(message: String) {
        // Data is cleared before the isActive check, so it runs on every error, even when the view
        // is gone.
        Dependencies.clearData()
        if (!isActive()) return
        view.hideProgress()
        view.showMessage(message, 0)
      }

      override fun onFailure() {
        Dependencies.clearData()
        if (!isActive()) return
        view.hideProgress()
        view.showMessageResource(R.string.please_try_again, 0)
      }
    })
  }
}
