/*
 * Hosts a three-tab screen whose bar of RelativeLayouts swaps the blog, today and more fragments
 * in one container. onCreate wires the tab clicks, shows the today fragment first, then runs the
 * AdMob lookup. A tab click restyles the bar through updateTabSelection, then showFragment either
 * reveals an already-added fragment and asks it to reload, or adds it on first use. The three
 * fragment instances live as long as the activity and are reused, and every view lookup goes
 * through findViewCached. Back presses are gated by exitPending, so only a second press within
 * exitDelayMs sends the task to the background.
 */
package com.dorlanix.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.blog.BlogFragment
import app.home.HomeFragment
import app.profile.MoreFragment
import com.dorlanix.data.model.Dependencies
import com.indemand.fotd.R

class HomeActivity : BaseActivity(), View.OnClickListener 
{

    //
    // Variables
    //

    private var exitPending = false
    
    // Length in milliseconds of the window after a first back press during which a second press
    // counts.
    private val exitDelayMs = 2000

    // Created once per activity instance; showFragment tests these same instances with isAdded, so
    // replacing one would make it be added again.
    private val blogFragment = BlogFragment()

    private val todayFragment = HomeFragment()

    private val moreFragment = MoreFragment()

    // Keyed by view id and filled lazily by findViewCached; entries are never removed.
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    //
    // Activity Life Cycle
    //

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setupTabListeners()
        // On first launch nothing is added yet, so this takes the add branch of showFragment and
        // puts the today fragment in the container.
        showFragment(todayFragment)
        checkAdMobEnabled()
    }

    // The casts throw if any of these ids is missing from activity_main, since findViewCached then
    // returns null.
    private fun setupTabListeners() {
        (findViewCached(R.id.home_rl_blog) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.home_rl_today) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.home_rl_more) as RelativeLayout).setOnClickListener(this)
    }

    // The bar is restyled before the fragment switch, so the highlight changes even when the
    // chosen tab is already showing.
    override fun onClick(v: View) {

        updateTabSelection(v)

        when (v.id) {

            R.id.home_rl_blog ->
                showFragment(blogFragment)

            R.id.home_rl_today ->
                showFragment(todayFragment)

            R.id.home_rl_more ->
                showFragment(moreFragment)
        }
    }

    // A fragment that is already added is reused: the other two tabs are hidden and this one is
    // shown, and its data is requested again. Otherwise the added ones are hidden, and it is added
    // to the container and also added to the back stack.
    private fun showFragment(fragment: Fragment) {

        val transaction = supportFragmentManager.beginTransaction()

        if (fragment.isAdded) {

            // The case is chosen by runtime type, and each case hides the two sibling fields by
            // name rather than hiding whatever the manager holds.
            when (fragment) {

                is BlogFragment -> {
                    transaction.hide(todayFragment)
                    transaction.hide(moreFragment)
                    transaction.show(blogFragment)
                    blogFragment.requestFacts()
                }

                is HomeFragment -> {
                    transaction.hide(blogFragment)
                    transaction.hide(moreFragment)
                    transaction.show(todayFragment)
                    todayFragment.requestTodayFact()
                }

                is MoreFragment -> {
                    transaction.hide(todayFragment)
                    transaction.hide(blogFragment)
                    transaction.show(moreFragment)
                    moreFragment.refreshData()
                }
            }

        } else {

            // Hides every fragment the manager holds, not only the three fields, so the new one is
            // the only one left showing.
            supportFragmentManager.fragments.forEach { transaction.hide(it) }
            transaction.add(R.id.home_fl_container, fragment)
            // Every first-time add is recorded on the back stack; onBackPressed here never calls
            // super, so the back key does not pop these entries.
            transaction.addToBackStack(null)
            transaction.show(fragment)
        }

        // commit() schedules the transaction on the main thread; the hide, show and add steps are
        // not applied before this method returns.
        transaction.commit()
    }

    // Resets all three labels to GONE and all three backgrounds to null, then shows the label and
    // bg_selected_tab background for the clicked tab only; an id matching none leaves every tab
    // unselected.
    private fun updateTabSelection(view: View) {

        (findViewCached(R.id.home_tv_blog) as AppCompatTextView).visibility = View.GONE
        (findViewCached(R.id.home_tv_today) as AppCompatTextView).visibility = View.GONE
        (findViewCached(R.id.home_tv_more) as AppCompatTextView).visibility = View.GONE

        (findViewCached(R.id.home_rl_blog) as RelativeLayout).background = null
        (findViewCached(R.id.home_rl_today) as RelativeLayout).background = null
        (findViewCached(R.id.home_rl_more) as RelativeLayout).background = null

        when (view.id) {

            R.id.home_rl_blog -> {
                (findViewCached(R.id.home_tv_blog) as AppCompatTextView).visibility = View.VISIBLE
                (findViewCached(R.id.home_rl_blog) as RelativeLayout).setBackgroundResource(R.drawable.bg_selected_tab)
            }

            R.id.home_rl_more -> {
                (findViewCached(R.id.home_tv_more) as AppCompatTextView).visibility = View.VISIBLE
                (findViewCached(R.id.home_rl_more) as RelativeLayout).setBackgroundResource(R.drawable.bg_selected_tab)
            }

            R.id.home_rl_today -> {
                (findViewCached(R.id.home_tv_today) as AppCompatTextView).visibility = View.VISIBLE
                (findViewCached(R.id.home_rl_today) as RelativeLayout).setBackgroundResource(R.drawable.bg_selected_tab)
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only a successful result for request code 10102 reloads the blog list, and only if
        // blogFragment.isVisible holds.
        if (
            resultCode == RESULT_OK &&
            requestCode == 10102
        ) {
            if (
                blogFragment != null &&
                blogFragment.isVisible
            ) {
                blogFragment.requestFacts()
            }
        }
    }

    override fun onBackPressed() {

        // A second back press within the delay moves the app to the background
        if (exitPending) {
            moveTaskToBack(true)
            return
        }

        // A first press only arms the flag. Example: a press at 0 ms arms it, a press at 1500 ms
        // moves the task back, and a press at 2500 ms only arms it again.
        exitPending = true
        // Handler() binds to the looper of the calling thread, here the main one, so the flag is
        // cleared on that thread after 2000 ms.
        Handler().postDelayed({ exitPending = false }, exitDelayMs.toLong())
    }

    //
    // AdMob
    //

    private fun checkAdMobEnabled() {
        // Any exception from the lookup is printed and swallowed, so onCreate continues.
        try {
            Dependencies.getAppData().getAdMobEnabled()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    // Returns the cached view for the id if there is one; otherwise it calls findViewById and
    // caches only a non-null result, so a missing id is searched again on each call. Before
    // setContentView it finds nothing and caches nothing.
    fun findViewCached(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                cache[id] = view
            }
        }
        return view
    }
}
