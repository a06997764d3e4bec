/*
 * Stand-in for the Kotlin Android Extensions' generated synthetic views of layout activity_search:
 * each name looks up the view with that id.
 */
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.indemand.fotd.R
import standin.widget.ProgressWheel

/**
 * Uncached lookups, unlike Kotlin's synthetics.
 */
val Activity.toolbar_ll_main: View get() = findViewById(R.id.toolbar_ll_main)
val Activity.search_facts_rv: RecyclerView get() = findViewById(R.id.search_facts_rv)
val Activity.search_facts_et_description: EditText get() = findViewById(R.id.search_facts_et_description)
val Activity.search_facts_tv_no_data: TextView get() = findViewById(R.id.search_facts_tv_no_data)
val Activity.search_pw_loading: ProgressWheel get() = findViewById(R.id.search_pw_loading)
