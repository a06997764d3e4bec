/*
 * Contract for checking a four-digit email code and asking for a new one.
 */
package app.otp

import app.base.Presenter

internal interface OtpPresenter : Presenter {
  fun verifyOtp(
    email: String,
    digit_1: String?,
    digit_2: String?,
    digit_3: String?,
    digit_4: String?
  )

  fun resendOtp(email: String)
}
