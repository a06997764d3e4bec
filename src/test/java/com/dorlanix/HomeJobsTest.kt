/*
 * Robolectric tests for HomeActivity's Today, Blog and More tabs, backed by the test server.
 * signIn() posts straight to the server through call(), with OkHttp on the test thread. It then
 * stores the token, user and guest flag in Dependencies, the way the app's login does, so open()
 * builds a HomeActivity that is already signed in. call() is also used to read the server's state,
 * both to build expected values and to confirm that actions on screen were saved. View helpers
 * look up views in the current home window, or in a given root such as a list card or a dialog.
 * tap() idles the main looper after each click.
 */
package com.dorlanix

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.blog.BlogAdapter
import app.blog.BlogFragment
import app.home.HomeFragment
import app.network.ApiResponse
import app.profile.MoreFragment
import app.profile.MoreView
import app.profile.ProfilePresenter
import com.dorlanix.data.model.*
import com.dorlanix.ui.HomeActivity
import com.dorlanix.ui.about.AboutActivity
import com.dorlanix.ui.add.AddFactActivity
import com.dorlanix.ui.changepass.ChangePasswordActivity
import com.dorlanix.ui.details.DetailsActivity
import com.dorlanix.ui.feedback.AddFeedbackActivity
import com.dorlanix.ui.login.LoginActivity
import com.dorlanix.ui.myfacts.*
import com.dorlanix.ui.search.SearchActivity
import com.dorlanix.ui.signup.SignupActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.indemand.fotd.R
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Jobs 7-10: HomeActivity's tabs (Today, Blog, More) against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * Replaced by each open(); every helper reads from the latest screen.
     */
    private lateinit var home: HomeActivity
    /**
     * The token from the last signIn, used for direct server checks.
     */
    private var token = ""

    @Before
    fun setUp() = TestHost.start()

    /**
     * Posts a form to the server path and parses the JSON body into ApiResponse; the call blocks
     * until the reply arrives.
     */
    private fun call(path: String, vararg form: Pair<String, String>): ApiResponse {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(TestHost.server.baseUrl() + path).post(body).build()
        return OkHttpClient().newCall(request).execute().use { Gson().fromJson(it.body!!.string(), ApiResponse::class.java) }
    }

    /** user/login (after user/register of a new user when [name] is given), stored as LoginPresenter does. */
    private fun signIn(name: String? = null, guest: Boolean = false) {
        // With no name, this existing account is used.
        var email = "reader@mail.example"
        if (name != null) {
            email = "home${System.nanoTime()}@mail.example"
            // is_guest is sent as "1" or "0".
            call("user/register", "name" to name, "email" to email, "password" to "reader1234", "is_guest" to if (guest) "1" else "0")
        }
        // The login reply is parsed again as UserAPIResponse to reach the user details and token.
        val user = call("user/login", "email" to email, "password" to "reader1234").parse(UserAPIResponse::class.java).userDetails
        token = user.accessToken
        Dependencies.saveAccessToken(token)
        Dependencies.saveUserDetails(user)
        Dependencies.saveGuestDtls(guest)
    }

    private fun open() {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun <T : View> v(id: Int, root: View = home.window.decorView): T = root.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun icon(id: Int) = shadowOf(v<ImageView>(id).drawable).createdFromResId
    /**
     * Idling after the click lets posted UI work finish before the caller checks anything.
     */
    private fun tap(id: Int, root: View = home.window.decorView) {
        v<View>(id, root).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    /**
     * The Today card's name being filled is the sign that its content is bound.
     */
    private fun loaded() = TestHost.idleUntil { text(R.id.today_tv_name).isNotEmpty() }
    /**
     * Counts log lines that match exactly, such as "GET fact/featured".
     */
    private fun requests(line: String) = TestHost.server.log().count { it == line }
    private fun started(): Intent = shadowOf(home).nextStartedActivity
    /**
     * Decor view of the newest dialog, for reading its texts or tapping its buttons.
     */
    private fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** The one fragment shown in the tab container; the other tabs there are hidden. */
    private fun shown(): Class<*> {
        val container = v<ViewGroup>(R.id.home_fl_container)
        // Tabs stay in the container and are hidden rather than removed, so the visible children
        // are counted.
        val layers = (0 until container.childCount).map { container.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
        assertEquals(1, layers.size)
        // Finds the fragment that owns the single visible view.
        return home.supportFragmentManager.fragments.first { it.view === layers.single() }.javaClass
    }
    /**
     * Reads the tint through reflection on the private mTint field of the background's constant
     * state, and returns its default colour.
     */
    private fun tint(view: View) = view.background.constantState!!.let { state ->
        (state.javaClass.getDeclaredField("mTint").apply { isAccessible = true }.get(state) as ColorStateList).defaultColor }

    @Test
    fun tabs() {
        signIn(); open()
        assertEquals(HomeFragment::class.java, shown())
        val tabs = listOf(R.id.home_rl_blog to R.id.home_tv_blog, R.id.home_rl_today to R.id.home_tv_today, R.id.home_rl_more to R.id.home_tv_more)
        // Visits Blog, Today, More and Blog again, so returning to a tab already made is covered
        // as well.
        for ((tab, fragment) in listOf(0 to BlogFragment::class.java, 1 to HomeFragment::class.java, 2 to MoreFragment::class.java, 0 to BlogFragment::class.java)) {
            tap(tabs[tab].first)
            assertEquals(fragment, shown())
            tabs.forEachIndexed { i, (rl, tv) ->
                assertEquals(i == tab, v<View>(tv).visibility == View.VISIBLE)
                // The selected tab has the bg_selected_tab background; every other tab has none.
                assertEquals(if (i == tab) R.drawable.bg_selected_tab else null, v<View>(rl).background?.let { shadowOf(it).createdFromResId })
            }
        }
        // one press, or two more than 2 s apart, keep the app; two within 2 s send it to the background
        home.onBackPressed()
        // 2100 ms is past the 2 s window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        home.onBackPressed()
        assertFalse(shadowOf(home).isTaskMovedToBack)
        home.onBackPressed()
        // A second press within the window moves the task back without finishing the activity.
        assertTrue(shadowOf(home).isTaskMovedToBack)
        assertFalse(home.isFinishing)
    }

    @Test
    fun todaysFact() {
        signIn("Ann Lee"); open()
        // Today's fact, read from the server, supplies the expected text and counts.
        val today = call("fact/today", "access_token" to token).parse(TodaysAPIResponse::class.java)
        val (likes, dislikes) = today.likeCount to today.dislikeCount
        loaded()
        // The name view shows only the first word of the registered name.
        assertEquals(listOf("Ann", today.factDetails.fact, "$likes", "$dislikes"),
            listOf(R.id.today_tv_name, R.id.today_tv_fact, R.id.today_tv_like_count, R.id.today_tv_dislike_count).map { text(it) })
        // A new user starts with every vote and favourite icon unpressed.
        assertEquals(listOf(R.drawable.ic_like_default_white, R.drawable.ic_dislike_default_white, R.drawable.ic_fav_default_white),
            listOf(R.id.today_iv_like, R.id.today_iv_dislike, R.id.today_iv_add_favourite).map { icon(it) })
        assertTrue(v<View>(R.id.today_iv_comment_fact).isShown && v<View>(R.id.today_iv_add_favourite).isShown)

        tap(R.id.today_rl_like)
        TestHost.idleUntil { text(R.id.today_tv_like_count) == "${likes + 1}" }
        assertEquals(listOf(R.drawable.ic_like_pressed_white, R.drawable.ic_dislike_default_white), listOf(icon(R.id.today_iv_like), icon(R.id.today_iv_dislike)))
        tap(R.id.today_rl_dislike)
        TestHost.idleUntil { text(R.id.today_tv_dislike_count) == "${dislikes + 1}" }
        assertEquals("$likes", text(R.id.today_tv_like_count))
        // Disliking swaps the pressed icon from like to dislike, and the like count drops back.
        assertEquals(listOf(R.drawable.ic_like_default_white, R.drawable.ic_dislike_pressed_white), listOf(icon(R.id.today_iv_like), icon(R.id.today_iv_dislike)))
        tap(R.id.today_iv_add_favourite)
        TestHost.idleUntil { icon(R.id.today_iv_add_favourite) == R.drawable.ic_fav_pressed }

        tap(R.id.today_iv_share_fact)
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share chooser wraps a send intent whose text contains the fact.
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(today.factDetails.fact))
        tap(R.id.today_iv_comment_fact)
        val comments = started()
        assertEquals(CommentsActivity::class.java.name, comments.component!!.className)
        assertEquals(today.factDetails.factId, comments.getIntExtra("factId", -1))

        // the server kept the vote and the favourite: a new screen shows them
        open()
        loaded()
        // A new home screen reads the saved dislike and favourite from the server.
        assertEquals(listOf(R.drawable.ic_dislike_pressed_white, R.drawable.ic_fav_pressed), listOf(icon(R.id.today_iv_dislike), icon(R.id.today_iv_add_favourite)))
        tap(R.id.today_iv_add_favourite)
        TestHost.idleUntil { icon(R.id.today_iv_add_favourite) == R.drawable.ic_fav_default_white }
        // The server confirms that the favourite was removed.
        assertEquals(0, call("fact/today", "access_token" to token).parse(TodaysAPIResponse::class.java).userFavStatus)
    }

    @Test
    fun todaysFactOfflineRetryAndGuest() {
        signIn("Guest Visitor", guest = true)
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // Offline from the start, so the first load shows the retry sheet instead of a fact.
        connectivity.setActiveNetworkInfo(null)
        open()
        val texts = TestHost.texts(sheet())
        assertTrue(texts.containsAll(listOf(home.getString(R.string.text_oh_dear), home.getString(R.string.error_internet_not_connected), home.getString(R.string.text_retry))))
        // The network comes back before retry is tapped, so the retry loads the fact.
        connectivity.setActiveNetworkInfo(network)
        tap(R.id.bottom_dialog_btn_positive, sheet())
        loaded()
        // A guest sees a fixed guest name, not the registered one.
        assertEquals("Guest User", text(R.id.today_tv_name))
        // A guest has no comment or favourite buttons, but can still share.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.today_iv_comment_fact, R.id.today_iv_add_favourite, R.id.today_iv_share_fact).map { v<View>(it).visibility })
    }

    @Test
    fun blog() {
        signIn(); open()
        // The featured list is read from the server for the expected order and texts.
        val featured = call("fact/featured", "access_token" to token).parse(HomeResponse::class.java).featured
        // Six card colours, repeated by position.
        val colours = listOf(R.color.fact_bg_0, R.color.fact_bg_1, R.color.fact_bg_2, R.color.fact_bg_3, R.color.fact_bg_4, R.color.fact_bg_5)
        tap(R.id.home_rl_blog)
        val list = v<RecyclerView>(R.id.blog_rv_facts)
        TestHost.idleUntil { list.adapter!!.itemCount == featured.size }
        for (i in featured.indices) {
            // Each card is scrolled into view, because only laid-out positions have holders.
            list.scrollToPosition(i)
            TestHost.idleUntil { list.findViewHolderForAdapterPosition(i) != null }
            val card = list.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals(featured[i].fact, v<TextView>(R.id.item_blog_tv_fact, card).text.toString())
            // red, dark green and dark blue cards carry white text and button, the light ones black
            val light = i % 6 in listOf(1, 4, 5)
            assertEquals(home.getColor(if (light) R.color.black_default else R.color.white_default), v<TextView>(R.id.item_blog_tv_fact, card).currentTextColor)
            assertEquals(listOf(light, !light), listOf(R.id.item_blog_btn_black, R.id.item_blog_btn_white).map { v<View>(it, card).visibility == View.VISIBLE })
            // each card on screen keeps its own colour, not the one bound last
            for (j in 0..i) list.findViewHolderForAdapterPosition(j)?.let { assertEquals(home.getColor(colours[j % 6]), tint(it.itemView)) }
        }
        list.scrollToPosition(1)
        TestHost.idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        // Card 1 is a light card, so its black button is the visible one.
        tap(R.id.item_blog_btn_black, list.findViewHolderForAdapterPosition(1)!!.itemView)
        val details = shadowOf(home).nextStartedActivityForResult
        assertEquals(DetailsActivity::class.java.name, details.intent.component!!.className)
        // The details screen is started for a result, with type 3 and the tapped position.
        assertEquals(listOf(10102, 3, 1), listOf(details.requestCode, details.intent.getIntExtra("extra_fact_type", -1), details.intent.getIntExtra("extra_clicked_position", -1)))
        assertEquals(featured.map { it.fact }, details.intent.getParcelableArrayListExtra<FactDetails>("extra_all_facts")!!.map { it.fact })

        val loads = requests("GET fact/featured")
        // A cancelled return from details does not reload the list.
        shadowOf(home).receiveResult(details.intent, Activity.RESULT_CANCELED, Intent())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(loads, requests("GET fact/featured"))
        // An OK return reloads the featured list exactly once.
        shadowOf(home).receiveResult(details.intent, Activity.RESULT_OK, Intent())
        TestHost.idleUntil { requests("GET fact/featured") == loads + 1 }

        // a card bound again for a fact with no picture drops the earlier author's picture
        list.scrollToPosition(0)
        val avatar = { v<ImageView>(R.id.item_blog_iv_user, list.findViewHolderForAdapterPosition(0)!!.itemView) }
        TestHost.idleUntil { list.findViewHolderForAdapterPosition(0) != null && shadowOf(avatar().drawable).createdFromResId != R.drawable.ic_loading }
        (list.adapter as BlogAdapter).setFacts(arrayListOf(Gson().fromJson("""{"fact_id":9,"fact":"No picture"}""", FactDetails::class.java)))
        TestHost.idleUntil { list.findViewHolderForAdapterPosition(0)?.let { v<TextView>(R.id.item_blog_tv_fact, it.itemView).text.toString() } == "No picture" }
        assertEquals(R.drawable.ic_loading, shadowOf(avatar().drawable).createdFromResId)

        // the tab's view made anew (detached, attached) loads the list again
        val tab = home.supportFragmentManager.fragments.first { it is BlogFragment }
        // The fragment is detached and attached again with commitNow, so its view is destroyed and
        // created again at once.
        home.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        home.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        TestHost.idleUntil { v<RecyclerView>(R.id.blog_rv_facts).adapter!!.itemCount == featured.size }
    }

    private fun more() {
        // A new home screen each time, so the More tab loads fresh profile data.
        open()
        tap(R.id.home_rl_more)
        // The email being filled is the sign that the profile has loaded.
        TestHost.idleUntil { text(R.id.more_tv_email).isNotEmpty() }
    }

    @Test
    fun moreProfile() {
        signIn(); more()
        val texts = TestHost.texts(v(R.id.home_fl_container))
        // Fixed figures of the existing account.
        assertTrue(texts.containsAll(listOf("Ada Reader", "reader@mail.example", "Rewards: 10", "Approved facts: 1", "Rejected facts: 1",
            home.getString(R.string.profile_tv_notifications_off))))
        // Only the pending count is checked to be positive, since added facts raise it.
        assertTrue(text(R.id.more_tv_pending).matches(Regex("Pending facts: [1-9]\\d*")))
    }

    @Test
    fun moreNotificationsAndAvatar() {
        signIn("Ann Lee")
        // before the profile has loaded (here offline) a tap on the picture does nothing
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        open(); tap(R.id.home_rl_more)
        // The dialog showing before the tap; if none newer appears, the tap opened nothing.
        val dialog = ShadowDialog.getLatestDialog()
        tap(R.id.more_iv_profile)
        assertSame(dialog, ShadowDialog.getLatestDialog())
        // With the network restored, more() opens a new screen that loads the profile.
        connectivity.setActiveNetworkInfo(network); more()
        assertEquals(home.getString(R.string.profile_tv_notifications_off), text(R.id.more_tv_notifications))
        tap(R.id.more_tv_notifications)
        // The label switches as soon as it is tapped.
        assertEquals(home.getString(R.string.profile_tv_notifications_on), text(R.id.more_tv_notifications))
        // Waits for the saved user details to hold the new notification value.
        TestHost.idleUntil { Dependencies.getUserDetails().notificationEnabled == 0 }
        // A new screen shows the label as saved.
        more()
        assertEquals(home.getString(R.string.profile_tv_notifications_on), text(R.id.more_tv_notifications))

        // saving with no choice asks for one; a chosen avatar is saved on the server
        tap(R.id.more_tv_change_avatar)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Saving the picker with nothing chosen shows a prompt to choose.
        TestHost.idleUntil { home.getString(R.string.more_select_avatar) in TestHost.texts(home.window.decorView) }
        tap(R.id.more_tv_change_avatar)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val rows = picker.listView
        assertEquals(Dependencies.getUserDetails().avatars.size, rows.adapter.count) // listed once on each opening
        // Choosing row 2 marks it as selected in its own label.
        rows.performItemClick(rows.adapter.getView(2, null, rows), 2, 2)
        assertEquals("Avatar 3 (selected)", v<TextView>(R.id.item_avatar_tv_label, rows.adapter.getView(2, null, rows)).text.toString())
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val chosen = Dependencies.getUserDetails().avatars[2]
        // Saving stores the chosen avatar URL as the profile image, then the server is checked for
        // it.
        TestHost.idleUntil { Dependencies.getUserDetails().profileImage == chosen }
        val picture = { call("user/loginViaAccessToken", "access_token" to token).parse(UserAPIResponse::class.java).userDetails.profileImage }
        assertEquals(chosen, picture())

        // an uploaded picture file becomes the profile picture on the server
        val file = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        // A presenter is built on the live More fragment as its view, so the upload uses the app's
        // own request path.
        ProfilePresenter(home.supportFragmentManager.fragments.first { it is MoreFragment } as MoreView).apply { onStart() }.uploadImage(file)
        // The server stores the upload as a base64 data URI of the file's content.
        TestHost.idleUntil { picture() == "data:image/*;base64,AQID" }
    }

    @Test
    fun moreAddFact() {
        signIn(); more()
        tap(R.id.more_tv_add_fact)
        // A registered user goes straight to the add-fact screen.
        assertEquals(AddFactActivity::class.java.name, started().component!!.className)

        signIn("Guest Visitor", guest = true); more()
        tap(R.id.more_tv_add_fact)
        // A guest gets a sheet offering signup instead.
        assertTrue(TestHost.texts(sheet()).containsAll(listOf(home.getString(R.string.more_guest_add_fact_title), "Sign up", "Not now")))
        tap(R.id.bottom_dialog_btn_positive, sheet())
        val signup = started()
        assertEquals(SignupActivity::class.java.name, signup.component!!.className)
        // the guest signs up and is a guest no more
        val guestSheet = ShadowDialog.getLatestDialog()
        val form = Robolectric.buildActivity(SignupActivity::class.java, signup).setup().get().window.decorView
        listOf(R.id.register_et_user_name to "Sam New", R.id.register_et_email to "s${System.nanoTime()}@mail.example",
            R.id.register_et_password to "first1234").forEach { (id, value) -> v<EditText>(id, form).setText(value) }
        tap(R.id.register_btn, form)
        // A new bottom sheet appears once signup succeeds.
        TestHost.idleUntil { ShadowDialog.getLatestDialog().let { it !== guestSheet && it is BottomSheetDialog } }
        tap(R.id.bottom_dialog_btn_positive, sheet())
        // After signup the stored guest flag is cleared.
        assertFalse(Dependencies.isGuest())
        open(); loaded()
        // The new account's first name shows, and the comment button comes back.
        assertEquals(listOf("Sam", View.VISIBLE), listOf(text(R.id.today_tv_name), v<View>(R.id.today_iv_comment_fact).visibility))
    }

    @Test
    fun moreSignOut() {
        signIn(); more()
        val logouts = requests("POST user/logout")
        tap(R.id.more_tv_sign_out)
        assertEquals(listOf(home.getString(R.string.ask_logout), "Cancel", "Sign out"),
            listOf(R.id.bottom_dialog_tv_message, R.id.bottom_dialog_btn_positive, R.id.bottom_dialog_btn_negative).map { v<TextView>(it, sheet()).text.toString() })
        tap(R.id.bottom_dialog_btn_positive, sheet())
        // Cancel sends no logout request.
        assertEquals(logouts, requests("POST user/logout"))
        tap(R.id.more_tv_sign_out)
        tap(R.id.bottom_dialog_btn_negative, sheet())
        TestHost.idleUntil { home.isFinishing }
        // Signing out finishes home and opens the login screen.
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        assertEquals("", Dependencies.getAccessToken())
        // The server refuses the old token afterwards with status 401.
        assertEquals(401, call("user/loginViaAccessToken", "access_token" to token).status)
    }

    @Test
    fun moreRows() {
        signIn(); more()
        // Each fact row opens MyFactsActivity with its status: 0 for pending, 1 for approved and 2
        // for rejected.
        for ((row, status) in listOf(R.id.more_tv_pending to 0, R.id.more_tv_approved to 1, R.id.more_tv_rejected to 2)) {
            tap(row)
            val intent = started()
            assertEquals(MyFactsActivity::class.java.name, intent.component!!.className)
            assertEquals(status, intent.getIntExtra("extra_fact_status", -1))
        }
        for ((row, screen) in listOf(R.id.more_tv_favourites to FavouritesActivity::class.java, R.id.more_tv_search to SearchActivity::class.java,
                R.id.more_tv_change_password to ChangePasswordActivity::class.java, R.id.more_tv_feedback to AddFeedbackActivity::class.java,
                R.id.more_tv_about to AboutActivity::class.java)) {
            tap(row)
            assertEquals(screen.name, started().component!!.className)
        }
        // Share opens a chooser; rate and the social row open fixed URIs.
        tap(R.id.more_tv_share)
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        tap(R.id.more_tv_rate)
        assertEquals("market://details?id=com.indemand.fotd", started().dataString)
        tap(R.id.more_tv_instagram)
        assertEquals("https://www.instagram.com/sample_handle/", started().dataString)
    }
}
