/*
 * Callbacks the OTP screen receives for a new token or a resent code.
 */
package app.otp

import app.base.BaseView

interface OtpView : BaseView {
  fun onAccessToken(accessToken: String)

  fun onResent()
}
