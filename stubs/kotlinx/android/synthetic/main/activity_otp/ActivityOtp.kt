/*
 * Stand-in for the Kotlin Android Extensions' generated synthetic views of layout activity_otp:
 * each name looks up the view with that id.
 */
package kotlinx.android.synthetic.main.activity_otp

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.indemand.fotd.R

/**
 * Looks up on every access; Kotlin's synthetics cache views.
 */
val Activity.otp_btn: View get() = findViewById(R.id.otp_btn)
val Activity.otp_tv_resend: View get() = findViewById(R.id.otp_tv_resend)
val Activity.otp_tv_back: View get() = findViewById(R.id.otp_tv_back)
val Activity.otp_et_1: EditText get() = findViewById(R.id.otp_et_1)
val Activity.otp_et_2: EditText get() = findViewById(R.id.otp_et_2)
val Activity.otp_et_3: EditText get() = findViewById(R.id.otp_et_3)
val Activity.otp_et_4: EditText get() = findViewById(R.id.otp_et_4)
val Activity.register_et_user_name: EditText? get() = findViewById(R.id.register_et_user_name)
