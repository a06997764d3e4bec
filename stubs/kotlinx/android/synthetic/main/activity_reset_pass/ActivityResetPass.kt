/*
 * Stand-in for the Kotlin Android Extensions' generated synthetic views of layout activity_reset_pass:
 * each name looks up the view with that id.
 */
package kotlinx.android.synthetic.main.activity_reset_pass

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.indemand.fotd.R

/**
 * Uncached, unlike Kotlin's synthetics.
 */
val Activity.reset_tv_back: View get() = findViewById(R.id.reset_tv_back)
val Activity.reset_btn: View get() = findViewById(R.id.reset_btn)
val Activity.reset_et_pass: EditText get() = findViewById(R.id.reset_et_pass)
