/*
 * Robolectric tests for the fact screens: details, comments, favourites, my facts, add fact,
 * change password, feedback, search and about. Each test first signs a user in with user(), which
 * fills the real login or signup form. It then opens activities with intent extras through open(),
 * waits on the main looper with TestHost.idleUntil, and checks view text, drawable resource ids,
 * started intents and the server's request log. Presenters are also driven directly. Their view is
 * a quiet(), never-shown activity wrapped by Kotlin delegation, whose overridden callbacks record
 * each result as a string in a list that pagesAfterRefusal checks. Offline cases are made by
 * clearing the active network on the shadow ConnectivityManager.
 */
package com.dorlanix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.welletro.CommentsPresenterImpl
import app.welletro.CommentsView
import app.welletro.FavouritesView
import app.welletro.WelleTroPresenter
import com.dorlanix.data.model.CommentDetails
import com.dorlanix.data.model.Dependencies
import com.dorlanix.data.model.FactDetails
import com.dorlanix.ui.about.AboutActivity
import com.dorlanix.ui.add.AddFactActivity
import com.dorlanix.ui.changepass.ChangePasswordActivity
import com.dorlanix.ui.details.DetailsActivity
import com.dorlanix.ui.feedback.AddFeedbackActivity
import com.dorlanix.ui.login.LoginActivity
import com.dorlanix.ui.myfacts.CommentsActivity
import com.dorlanix.ui.myfacts.FavouritesActivity
import com.dorlanix.ui.myfacts.MyFactsActivity
import com.dorlanix.ui.search.SearchActivity
import com.dorlanix.ui.signup.SignupActivity
import com.dorlanix.ui.splash.SplashActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.indemand.fotd.R
import facts.list.FactsPresenter
import facts.list.FactsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.widget.ProgressWheel
import java.time.Duration

/** Jobs 11-19: the fact screens, driven against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class FactScreensTest {
    /**
     * Index 0 holds no fact, so fact id n reads as seeded[n]; for example, fact 3 is the Venus
     * line.
     */
    private val seeded = arrayOf("", "Honey never spoils: edible honey has been found in ancient Egyptian tombs.",
        "Octopuses have three hearts and blue blood.", "A day on Venus is longer than a year on Venus.",
        "Bananas are berries, but strawberries are not.", "The Eiffel Tower can grow about 15 cm taller in summer heat.")
    /**
     * The details screen's list id, used by almost every details assertion below.
     */
    private val rv = R.id.details_rv_facts

    @Before
    fun setUp() = TestHost.start()

    /** Logs in through LoginActivity, or signs a new user up through SignupActivity when [email] is null. */
    private fun user(email: String? = null, password: String = "reader1234"): String {
        // Stored data is cleared first, so the token wait below can only end on a token from this
        // login or signup.
        Dependencies.clearData()
        // The nanosecond clock gives each signup a distinct address, so repeated signups in one
        // run do not collide.
        val mail = email ?: "hc${System.nanoTime()}@mail.example"
        val new = email == null
        // Signup and login share this flow; only the view ids differ, chosen by whether an address
        // was passed in.
        val a = Robolectric.buildActivity(if (new) SignupActivity::class.java else LoginActivity::class.java).setup().get()
        // Only the signup layout has a name field; on the login screen findViewById returns null
        // and the safe call skips it.
        a.findViewById<EditText>(R.id.register_et_user_name)?.setText("Cy Tester")
        a.root.type(if (new) R.id.register_et_email else R.id.signin_et_email, mail)
        a.root.type(if (new) R.id.register_et_password else R.id.signin_et_password, password)
        a.root.click(if (new) R.id.register_btn else R.id.signin_btn)
        // Waits for the background login reply to store a non-empty access token.
        TestHost.idleUntil { Dependencies.getAccessToken().isNotEmpty() }
        // The loop body is empty: each check pops one started intent, so this drains every screen
        // the form launched.
        while (shadowOf(a).nextStartedActivity != null) Unit
        return mail
    }

    /**
     * Int and String extras go in as they are; any other value is cast to ArrayList<FactDetails>,
     * the only list type the tests pass.
     */
    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, Any>, shown: Boolean = true): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        for ((k, v) in extras) when (v) {
            is Int -> intent.putExtra(k, v)
            is String -> intent.putExtra(k, v)
            else -> @Suppress("UNCHECKED_CAST") intent.putParcelableArrayListExtra(k, v as ArrayList<FactDetails>)
        }
        // A shown screen runs setup(), which takes it up to resumed and visible; otherwise only
        // create() runs.
        return Robolectric.buildActivity(type, intent).run { if (shown) setup() else create() }.get()
    }

    /** A screen made offline and never shown, so its own presenter sends nothing: the view for a test's presenter. */
    private fun <T : Activity> quiet(type: Class<T>, vararg extras: Pair<String, Any>): T {
        // The current network is saved so it can be restored once the quiet screen exists.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // With no active network during create, the screen's own startup load does not reach the
        // server.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // The network comes back straight after create, so the presenter under test then talks to
        // the server normally.
        return open(type, *extras, shown = false).also { shadowOf(connectivity).setActiveNetworkInfo(network) }
    }

    /**
     * [seen] notes what a presenter hands its view. After its first load, a next page ([page]) that the server
     * refuses once (an expired token) is asked for again by the next scroll, and arrives.
     */
    private fun pagesAfterRefusal(seen: MutableList<String>, page: () -> Unit) {
        // Waits for the first page's callback before any paging.
        TestHost.idleUntil { seen.isNotEmpty() }
        val token = Dependencies.getAccessToken()
        // The server refuses this token with the session-expired message, which becomes the second
        // entry in seen.
        Dependencies.saveAccessToken("expired")
        page()
        TestHost.idleUntil { seen.size == 2 }
        assertEquals(expired, seen[1])
        // The real token goes back, so the same page request is retried with a valid session.
        Dependencies.saveAccessToken(token)
        page()
        // The third entry is the retried page, which the callers compare with the first.
        TestHost.idleUntil { seen.size == 3 }
    }
    /**
     * The exact text the server returns for a refused token, used in several sequence checks.
     */
    private val expired = "Your session has expired. Please log in again."

    /** Seeded facts as a calling screen hands them over. */
    private fun facts(vararg ids: Int) = Gson().fromJson(
        ids.joinToString(",", "[", "]") { """{"fact_id":$it,"fact":"${seeded[it]}","user_like_status":2}""" },
        Array<FactDetails>::class.java).toCollection(ArrayList())

    /**
     * The decor view is searched so that views anywhere in the window, including toolbars, are
     * found.
     */
    private val Activity.root: View get() = window.decorView
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Gives the resource id the shadow drawable was created from, so icons compare by resource
     * rather than by pixels.
     */
    private fun View.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    /**
     * Null until the list has bound a holder for that position, for example before a scroll has
     * laid it out.
     */
    private fun Activity.item(list: Int, pos: Int) = findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos)?.itemView
    /**
     * Waits for the holder to be bound, then returns its item view.
     */
    private fun Activity.await(list: Int, pos: Int): View { TestHost.idleUntil { item(list, pos) != null }; return item(list, pos)!! }
    private fun Activity.count(list: Int) = findViewById<RecyclerView>(list).adapter!!.itemCount
    private fun shows(a: Activity, text: String) = TestHost.idleUntil { text in TestHost.texts(a.root) }
    private fun message(resId: Int) = RuntimeEnvironment.getApplication().getString(resId)
    /**
     * Moves the main looper clock forward by ms and runs every task due in that time; used to pass
     * input delays.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun sheet(): BottomSheetDialog {
        // Waits until the latest dialog is a bottom sheet that is showing, because it appears only
        // after a server reply.
        TestHost.idleUntil { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as BottomSheetDialog
    }

    @Test
    fun details() {
        user()
        // Type 3 with a handed list and clicked position 2 opens on the third item: facts(1, 2,
        // 3)[2] is fact 3.
        val blog = open(DetailsActivity::class.java, "extra_fact_type" to 3, "extra_all_facts" to facts(1, 2, 3), "extra_clicked_position" to 2)
        assertEquals(seeded[3], blog.await(rv, 2).text(R.id.details_tv_fact))
        // The layout manager confirms the list starts at position 2 rather than scrolled from the
        // top.
        assertEquals(2, (blog.findViewById<RecyclerView>(rv).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // Type 2 with only a fact id loads that single fact from the server.
        val one = open(DetailsActivity::class.java, "extra_fact_type" to 2, "extra_fact_id" to 2)
        // A lambda, so each use fetches the holder bound now, since a rebind after a vote can
        // replace the view.
        val card = { one.await(rv, 0) }
        assertEquals(seeded[2], card().text(R.id.details_tv_fact))
        assertEquals(1, one.count(rv))
        // Counts are read before voting so expectations follow from them; for example, 4 likes
        // should show 5 after the like.
        val likes = card().text(R.id.details_tv_like_count).toInt()
        val dislikes = card().text(R.id.details_tv_dislike_count).toInt()
        card().click(R.id.details_rl_like)
        TestHost.idleUntil { card().text(R.id.details_tv_like_count) == "${likes + 1}" }
        assertEquals(R.drawable.ic_like_pressed_white, card().icon(R.id.details_iv_like))
        // Disliking after a like raises dislikes by one and puts likes back to the starting count,
        // so the two votes exclude each other.
        card().click(R.id.details_rl_dislike)
        TestHost.idleUntil { card().text(R.id.details_tv_dislike_count) == "${dislikes + 1}" }
        assertEquals("$likes", card().text(R.id.details_tv_like_count))
        assertEquals(R.drawable.ic_like_default_white, card().icon(R.id.details_iv_like))
        card().click(R.id.details_iv_add_favourite)
        TestHost.idleUntil { card().icon(R.id.details_iv_add_favourite) == R.drawable.ic_fav_pressed }

        card().click(R.id.details_iv_comment_fact)
        // The comment button starts CommentsActivity and passes the fact id as the factId extra.
        val comments = shadowOf(one).nextStartedActivity
        assertEquals(CommentsActivity::class.java.name, comments.component!!.className)
        assertEquals(2, comments.getIntExtra("factId", 0))
        // a card bound again for a fact with no picture drops the earlier author's picture
        val avatar = { card().findViewById<ImageView>(R.id.details_iv_user).drawable }
        // Waits until the author's picture has replaced the loading drawable, so the later check
        // proves a reset rather than a pending load.
        TestHost.idleUntil { shadowOf(avatar()).createdFromResId != R.drawable.ic_loading }
        // Rebinds position 0 to fact 3, whose JSON from facts() carries no picture field.
        one.showFactsPage(null, facts(3))
        TestHost.idleUntil { card().text(R.id.details_tv_fact) == seeded[3] }
        assertEquals(R.drawable.ic_loading, shadowOf(avatar()).createdFromResId)
        // The back button sets RESULT_OK before finishing, so a caller can tell that something may
        // have changed.
        one.root.click(R.id.details_iv_back)
        assertEquals(Activity.RESULT_OK, shadowOf(one).resultCode)
        assertTrue(one.isFinishing)
    }

    @Test
    fun detailsPagesSearchResultsAtTheEnd() {
        user()
        // Approved facts newest first are 5, 4, 3, 2, 1: the next page starts after the two handed over.
        val a = open(DetailsActivity::class.java, "extra_fact_type" to 0, "extra_fact_search" to "", "extra_all_facts" to facts(5, 4))
        // Waits for the two handed-over facts to be bound.
        a.await(rv, 0)
        // A real sleep, then looper time, so that any early background page request would have
        // landed; the count of 2 shows none was sent.
        Thread.sleep(300)
        idle(100)
        assertEquals(2, a.count(rv))
        // Scrolling to the last handed item fetches the next page, facts 3, 2 and 1, which brings
        // the list to 5.
        a.findViewById<RecyclerView>(rv).scrollToPosition(1)
        TestHost.idleUntil { a.count(rv) == 5 }
        a.findViewById<RecyclerView>(rv).scrollToPosition(4)
        // Position 4 is the oldest approved fact, fact 1.
        assertEquals(seeded[1], a.await(rv, 4).text(R.id.details_tv_fact))
    }

    @Test
    fun comments() {
        user()
        // Fact 1 has a comment on the server already.
        shows(open(CommentsActivity::class.java, "factId" to 1), "I had no idea honey keeps that long!")
        // Nobody can open the rejected fact 7, so its comments start empty.
        val b = open(CommentsActivity::class.java, "factId" to 7)
        shows(b, message(R.string.comments_no_data))
        b.root.type(R.id.fact_comment_text_added, "Cheese, really?")
        b.root.click(R.id.fact_comment_submit_button)
        // A posted comment appears at once with the poster's name, and the empty-list message goes
        // away.
        shows(b, "Cheese, really?")
        assertTrue("Cy Tester" in TestHost.texts(b.root))
        assertFalse(message(R.string.comments_no_data) in TestHost.texts(b.root))

        val seen = mutableListOf<String>()
        // The view is a quiet comments screen; only the three overridden callbacks record
        // anything, and the rest go to the activity.
        val p = CommentsPresenterImpl(object : CommentsView by quiet(CommentsActivity::class.java, "factId" to 1) {
            override fun showComments(comments: ArrayList<CommentDetails>) { seen += "${comments.size}" }
            override fun showEmpty() { seen += "empty" }
            override fun showMessage(message: String, length: Int) { seen += message }
        }).apply { onStart(); loadComments(1, true, 0, 0) }
        // The first page's size drives the next-page arguments; with 3 comments, for example, the
        // call is loadComments(1, false, 3, 2).
        pagesAfterRefusal(seen) { seen[0].toInt().let { p.loadComments(1, false, it, it - 1) } }
        // The page retried after the refusal is the same size as the first.
        assertEquals(seen[0], seen[2])
    }

    @Test
    fun favourites() {
        user()
        // A new user starts with no favourites.
        shows(open(FavouritesActivity::class.java), message(R.string.favourites_no_data))
        val d = open(DetailsActivity::class.java, "extra_fact_type" to 3, "extra_all_facts" to facts(1, 2))
        for (pos in 0..1) {
            d.findViewById<RecyclerView>(rv).scrollToPosition(pos)
            // Each favourite is set from the details card, and the pressed icon is awaited before
            // the next one.
            d.await(rv, pos).click(R.id.details_iv_add_favourite)
            TestHost.idleUntil { d.await(rv, pos).icon(R.id.details_iv_add_favourite) == R.drawable.ic_fav_pressed }
        }

        val list = R.id.favourites_rv_facts
        val a = open(FavouritesActivity::class.java)
        a.await(list, 1)
        // Favourites list newest first, so fact 2, favourited last, comes before fact 1.
        assertEquals(listOf(seeded[2], seeded[1]), (0..1).map { a.await(list, it).text(R.id.item_favourite_tv) })
        // paging, then a refresh, which starts again from the first page
        val seen = mutableListOf<String>()
        val p = app.welletro.FactsPresenterImpl(object : app.welletro.FactsView by quiet(FavouritesActivity::class.java) {
            override fun showFacts(facts: ArrayList<FactDetails>) { seen += "${facts.size}" }
            override fun showEmpty() { seen += "empty" }
            override fun showMessage(message: String, length: Int) { seen += message }
        }).apply { onStart(); loadFacts(true, 0, 0) }
        // The next page is asked for with the arguments 2 and 1, after the two favourites already
        // shown.
        pagesAfterRefusal(seen) { p.loadFacts(false, 2, 1) }
        // A refresh asks for the first page again and gets the same 2 favourites, making the
        // fourth entry.
        p.loadFacts(true, 0, 0)
        TestHost.idleUntil { seen.size == 4 }
        assertEquals(listOf("2", expired, "2", "2"), seen)
        a.item(list, 0)!!.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, intent.component!!.className)
        // A favourite row opens details with fact type 4.
        assertEquals(4, intent.getIntExtra("extra_fact_type", 0))
        // Details opened with only the first favourite pages in the rest.
        val handed = intent.getParcelableArrayListExtra<FactDetails>("extra_all_facts")!!
        assertEquals(2, handed.size)
        // The intent is cut down to the first favourite only, so the details screen must page the
        // second in from the server.
        intent.putParcelableArrayListExtra("extra_all_facts", arrayListOf(handed[0]))
        val details = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        TestHost.idleUntil { details.count(rv) == 2 }

        // Deleting the first row (fact 2) removes it both from the list and on the server, as a
        // new screen shows.
        a.item(list, 0)!!.click(R.id.item_favourite_iv_delete)
        TestHost.idleUntil { a.count(list) == 1 }
        val after = open(FavouritesActivity::class.java)
        assertEquals(seeded[1], after.await(list, 0).text(R.id.item_favourite_tv))
        assertEquals(1, after.count(list))
    }

    @Test
    fun myFacts() {
        // An existing account whose pending, approved and rejected facts are known.
        user("reader@mail.example")
        val rejected = open(MyFactsActivity::class.java, "extra_fact_status" to 2)
        shows(rejected, "The moon is made of cheese.")
        rejected.item(R.id.my_facts_rv_facts, 0)!!.performClick()
        // A tapped rejected fact starts no screen.
        assertNull(shadowOf(rejected).nextStartedActivity)
        val approved = open(MyFactsActivity::class.java, "extra_fact_status" to 1)
        shows(approved, seeded[3])
        approved.item(R.id.my_facts_rv_facts, 0)!!.performClick()
        // The details screen opened from the approved row uses type 2, the single-fact-by-id form
        // seen in details().
        val details = TestHost.next<DetailsActivity>(approved)
        assertEquals(2, details.intent.getIntExtra("extra_fact_type", 0))
        assertEquals(seeded[3], details.await(rv, 0).text(R.id.details_tv_fact))
        // paging, then a reload, which starts again from the first page
        val seen = mutableListOf<String>()
        val p = WelleTroPresenter(object : FavouritesView by quiet(MyFactsActivity::class.java) {
            override fun showFavourites(favourites: ArrayList<FactDetails>) { seen += "${favourites.size}" }
            override fun showEmpty(messageResId: Int) { seen += "empty" }
            override fun showMessage(message: String, length: Int) { seen += message }
        }).apply { onStart(); loadFavourites(1, true, 0, 0) }
        // The next page after the one approved fact is asked for with the arguments 1 and 0.
        pagesAfterRefusal(seen) { p.loadFavourites(1, false, 1, 0) }
        p.loadFavourites(1, true, 0, 0)
        TestHost.idleUntil { seen.size == 4 }
        assertEquals(listOf("1", expired, "1", "1"), seen)

        // A new user replaces the seeded one and has no approved facts.
        user()
        shows(open(MyFactsActivity::class.java, "extra_fact_status" to 1), message(R.string.my_facts_tv_no_approved))
    }

    @Test
    fun addFact() {
        user()
        // A new user has no pending facts before adding one.
        shows(open(MyFactsActivity::class.java, "extra_fact_status" to 0), message(R.string.my_facts_tv_no_pending))
        val a = open(AddFactActivity::class.java)
        a.root.click(R.id.add_fact_btn_submit)
        // An empty description fails locally with a message.
        shows(a, message(R.string.add_fact_err_no_fact))
        // Padding around the text: the pending list later shows the text without it.
        a.root.type(R.id.add_fact_et_description, "  Cats sleep most of the day. ")
        a.root.click(R.id.add_fact_btn_submit)
        val sheet = sheet()
        assertTrue(message(R.string.add_fact_success) in TestHost.texts(sheet.window!!.decorView))
        // The success sheet's positive button sets RESULT_OK and finishes the add screen.
        sheet.findViewById<View>(R.id.bottom_dialog_btn_positive)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
        shows(open(MyFactsActivity::class.java, "extra_fact_status" to 0), "Cats sleep most of the day.")
    }

    @Test
    fun changePassword() {
        val email = user()
        val a = open(ChangePasswordActivity::class.java)
        // The cases run in order: no old password, no new password, a padded 7-digit new password,
        // and a wrong old password that only the server can catch.
        for ((old, new, shown) in listOf(Triple("", "newpass123", message(R.string.err_no_old_password)),
            Triple("reader1234", "", message(R.string.err_no_new_password)),
            Triple("reader1234", "  1234567  ", message(R.string.err_invalid_password)),
            Triple("wrongpass1", "newpass123", "Old password is wrong"))) {
            a.root.type(R.id.change_pass_et_old, old)
            a.root.type(R.id.change_pass_et_new, new)
            a.root.click(R.id.change_pass_btn_submit)
            shows(a, shown)
        }
        // A screen closed while its request runs is left alone by the reply.
        val closed = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup()
        // Counts this endpoint in the server log, so the wait below knows the request arrived.
        val asked = { TestHost.server.log().count { it == "POST user/changePassword" } }
        val before = asked()
        closed.get().root.type(R.id.change_pass_et_old, "wrongpass1")
        closed.get().root.type(R.id.change_pass_et_new, "newpass123")
        closed.get().root.click(R.id.change_pass_btn_submit)
        // The screen is destroyed before the reply comes back.
        closed.pause().stop().destroy()
        TestHost.idleUntil { asked() > before }
        // Looper time and real sleep alternate, so a reply from a background thread has time to be
        // posted and run.
        repeat(20) { idle(50); Thread.sleep(20) }
        assertNull(closed.get().findViewById<View>(com.google.android.material.R.id.snackbar_text))
        assertFalse(a.isFinishing)
        // The new-password field still holds "newpass123" from the last case, so only the old one
        // changes.
        a.root.type(R.id.change_pass_et_old, "reader1234")
        a.root.click(R.id.change_pass_btn_submit)
        TestHost.idleUntil { a.isFinishing }
        // Logging in with the new password proves that the server stored it.
        user(email, "newpass123")
    }

    @Test
    fun feedback() {
        user()
        val a = open(AddFeedbackActivity::class.java)
        val stars = listOf(R.id.feedback_iv_rate_1, R.id.feedback_iv_rate_2, R.id.feedback_iv_rate_3)
        a.root.click(R.id.feedback_btn_submit)
        // Submitting with no rating shows a message and sends nothing.
        shows(a, message(R.string.feedback_no_rating))
        // Stars are chosen in the order 3, 2 and 1, so the form ends on one star; each rating
        // shows its own option list.
        for ((star, options) in listOf(3 to "design, easy to use, relevant facts, other",
            2 to "irrelevant design, less data, lagging, grammar issues, tough to use, other",
            1 to "wrong information, grammar issues, buggy, design issues, not compatible, other")) {
            a.root.click(stars[star - 1])
            idle(50)
            assertEquals(options, TestHost.texts(a.findViewById(R.id.feedback_rv_options)).joinToString(", "))
            // Every star up to the chosen one is pressed; for example, star 2 gives true, true,
            // false.
            assertEquals((1..3).map { it <= star }, stars.map { a.root.icon(it) == R.drawable.ic_star_pressed })
        }
        a.root.click(R.id.feedback_btn_submit)
        // One star with no option chosen shows the poor-rating message instead of submitting.
        shows(a, message(R.string.feedback_mesaage_poor))

        // Option 2 of the one-star list is "buggy"; its text colour shows whether it is selected.
        val colour = { a.await(R.id.feedback_rv_options, 2).findViewById<TextView>(R.id.item_comment_tv).currentTextColor }
        val plain = colour()
        // Each tap toggles the option, so three taps end with it selected.
        for (selected in listOf(true, false, true)) {
            a.item(R.id.feedback_rv_options, 2)!!.performClick()
            idle(50)
            assertEquals(selected, colour() != plain)
        }
        a.root.type(R.id.feedback_et_description, "crashes on start")
        a.root.click(R.id.feedback_btn_submit)
        val sheet = sheet()
        assertTrue(message(R.string.feedback_success_title) in TestHost.texts(sheet.window!!.decorView))
        // The server log line records the rating, the chosen option and the description.
        assertTrue(TestHost.server.log().any { it.endsWith("rating 1, buggy,  crashes on start") })
        sheet.findViewById<View>(R.id.bottom_dialog_btn_positive)!!.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun search() {
        user()
        val a = open(SearchActivity::class.java)
        val wheel = a.findViewById<ProgressWheel>(R.id.search_pw_loading)
        // Counts the search GETs in the server log.
        val requests = { TestHost.server.log().count { it == "GET fact/v2/get" } }
        val before = requests()
        a.root.type(R.id.search_facts_et_description, "Hon")
        idle(500)
        a.root.type(R.id.search_facts_et_description, "honey")
        idle(900)
        Thread.sleep(200)
        // No search was sent: the first text was replaced before its delay ran out, and the second
        // is still waiting after 900 ms.
        assertEquals(before, requests())
        assertEquals(View.GONE, wheel.visibility)
        // One task at a time, so the spinner is seen before the reply is handled.
        repeat(20) { if (wheel.visibility != View.VISIBLE) shadowOf(Looper.getMainLooper()).runOneTask() }
        assertEquals(View.VISIBLE, wheel.visibility)
        assertTrue(wheel.isSpinning)
        shows(a, seeded[1])
        TestHost.idleUntil { wheel.visibility == View.GONE }

        // Octopus is repeated after the empty result to show that results come back after the
        // no-data message.
        for ((query, shown) in listOf("octopus" to seeded[2], "zebra" to message(R.string.search_no_data), "octopus" to seeded[2])) {
            a.root.type(R.id.search_facts_et_description, query)
            idle(1000)
            shows(a, shown)
        }
        // A search result opens details with type 0 and the query, so details can page more
        // results for it.
        a.await(R.id.search_facts_rv, 0).performClick()
        val details = TestHost.next<DetailsActivity>(a)
        assertEquals(0, details.intent.getIntExtra("extra_fact_type", -1))
        assertEquals("octopus", details.intent.getStringExtra("extra_fact_search"))
        assertEquals(seeded[2], details.await(rv, 0).text(R.id.details_tv_fact))

        val seen = mutableListOf<String>()
        val p = FactsPresenter(object : FactsView by quiet(SearchActivity::class.java) {
            override fun showFacts(facts: ArrayList<FactDetails>) { seen += "${facts.size}" }
            override fun showEmpty() { seen += "empty" }
            override fun showMessage(message: String, length: Int) { seen += message }
        }).apply { onStart(); loadFacts("octopus", true, 0, 0) }
        // The next page is asked for after the single octopus result.
        pagesAfterRefusal(seen) { p.loadFacts("octopus", false, 1, 0) }
        assertEquals(listOf("1", expired, "1"), seen)
    }

    @Test
    fun serverErrorsAndOffline() {
        user()
        // An expired session: the server's message shows and the spinner stops.
        Dependencies.saveAccessToken("expired")
        val s = open(SearchActivity::class.java)
        s.root.type(R.id.search_facts_et_description, "honey")
        idle(1000)
        shows(s, expired)
        assertEquals(View.GONE, s.findViewById<View>(R.id.search_pw_loading).visibility)

        // The network stays off for the rest of this test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setActiveNetworkInfo(null)
        val add = open(AddFactActivity::class.java)
        add.root.type(R.id.add_fact_et_description, "Offline fact")
        add.root.click(R.id.add_fact_btn_submit)
        shows(add, message(R.string.error_no_internet))
        shows(open(DetailsActivity::class.java, "extra_fact_type" to 2, "extra_fact_id" to 2), message(R.string.error_no_internet))
        // Offline, the about page loads no URL at all.
        assertNull(shadowOf(open(AboutActivity::class.java).findViewById<WebView>(R.id.about_wv_details)).lastLoadedUrl)
    }

    @Test
    fun about() {
        // The splash screen stores the app data that the about screen reads its page URL from.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestHost.idleUntil { Dependencies.getAppData() != null }
        val a = open(AboutActivity::class.java)
        // The stand-in's about_us_page (seed.json), saved by the start.
        assertEquals("file:///android_asset/about_us.html", shadowOf(a.findViewById<WebView>(R.id.about_wv_details)).lastLoadedUrl)
        // The toolbar acts as the back control and finishes the screen.
        a.root.click(R.id.toolbar_ll_main)
        assertTrue(a.isFinishing)
    }
}
