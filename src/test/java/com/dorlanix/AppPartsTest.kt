/*
 * Checks the parts of the app that sit outside any one screen: the home-screen widget, the
 * foreground tracker, values kept by Dependencies, AppUtils helpers, the ApiClient callback layer
 * and the card colour tables. Network checks go through call, which sends one request on the app's
 * ApiClient and waits for whichever callback fires. It records the ApiResponse, "error: message"
 * or "failure". ok then parses a reply into a model class, or fails with the reply as its message.
 * Tests that change process-wide state (the Retrofit instance, the api.base.url property, the
 * default time zone) restore it in finally blocks, so later tests see the normal values.
 */
package com.dorlanix

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.*
import app.base.ApiCallback
import app.base.ApiClient
import app.helpers.AppUtils
import app.helpers.FactColors
import app.helpers.ForegroundTracker
import app.network.ApiResponse
import app.network.ApiClient as RetrofitClient
import app.widget.FactWidgetProvider
import com.dorlanix.data.model.*
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.indemand.fotd.R
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.*

/** The parts outside the screens: widget, foreground tracking, stored state, helpers, network layer, card colours. */
@RunWith(RobolectricTestRunner::class)
class AppPartsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    // The login form for the seeded reader account, the same one AccountJobsTest logs in with.
    private val reader = mapOf("email" to "reader@mail.example", "password" to "reader1234")

    @Before
    fun setUp() = TestHost.start()

    /** Sends one request through the app's client and returns the reply, "error: message" or "failure". */
    private fun call(send: ApiClient.(ApiCallback) -> Unit): Any {
        // out stays null until one of the three callbacks runs, and the wait below ends only then.
        // If no callback ever fires, the test fails inside the wait.
        var out: Any? = null
        ApiClient().send(object : ApiCallback {
            override fun onSuccess(response: ApiResponse) { out = response }
            override fun onError(message: String) { out = "error: $message" }
            override fun onFailure() { out = "failure" }
        })
        TestHost.idleUntil { out != null }
        return out!!
    }

    // A reply that is not an ApiResponse is thrown as an AssertionError carrying that reply, so
    // the failure message shows the error string or "failure".
    private fun <T> ok(reply: Any, type: Class<T>): T = (reply as? ApiResponse ?: throw AssertionError(reply)).parse(type)

    // Parsed from JSON written in the server's keys. storedState and helpers use its about page
    // and Instagram handle.
    private val appData = Gson().fromJson("""{"about_us_page":"https://about.example/","insta_handle":"kim"}""", AppVersionDtls::class.java)

    // Binding port 0 takes a free port, and closing the socket at once leaves nothing listening
    // there, so connections to it are refused.
    private fun deadUrl() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    @Test
    fun widget() {
        // The token and today's fact are fetched directly through the client, giving the text the
        // widget is expected to show.
        val token = ok(call { post("user/login", reader, it) }, UserAPIResponse::class.java).userDetails.accessToken
        val fact = ok(call { post("fact/today", mapOf("access_token" to token), it) }, TodaysAPIResponse::class.java).factDetails.fact
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // shown waits until the fact text changes from [before] (the loading label by default),
        // then reads the heading and the text. The second check passes the fact itself, so the
        // wait ends only once the refused-token text replaces it.
        fun shown(id: Int, before: String = app.getString(R.string.label_loading)): List<String> {
            val view = widgets.getViewFor(id)
            TestHost.idleUntil { view.findViewById<TextView>(R.id.appwidget_fact_text).text != before }
            return listOf(R.id.appwidget_fact_heading, R.id.appwidget_fact_text).map { view.findViewById<TextView>(it).text.toString() }
        }
        val error = listOf("Fact of the Day", "Something went wrong!. Please open the app once")

        Dependencies.saveAccessToken(token)
        val id = widgets.createWidget(FactWidgetProvider::class.java, R.layout.daily_fact_widget)
        // With a valid token, the widget shows the fixed heading and today's fact.
        assertEquals(listOf("Fact of the Day", fact), shown(id))

        // A refused token: the update broadcast to the manifest's receiver shows the fixed text.
        Dependencies.saveAccessToken("")
        // Naming the package sends the broadcast to the app's own widget receiver.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        assertEquals(error, shown(id, fact))

        // A transport failure: the client is rebuilt on an address where nothing listens.
        Dependencies.saveAccessToken(token)
        // The static Retrofit instance is read by reflection and kept. It is then cleared so that
        // the next use builds a new one from the changed base URL property.
        val field = RetrofitClient::class.java.getDeclaredField("retrofitInstance").apply { isAccessible = true }
        val saved = field.get(null)
        try {
            System.setProperty("api.base.url", deadUrl())
            field.set(null, null)
            // A new widget id is used, so its first update goes through the rebuilt client and
            // hits the refused connection.
            assertEquals(error, shown(widgets.createWidget(FactWidgetProvider::class.java, R.layout.daily_fact_widget)))
        } finally {
            // The saved instance and the test server's URL are restored even if the assertion
            // fails, so later tests in this process use the working client.
            field.set(null, saved)
            System.setProperty("api.base.url", TestHost.server.baseUrl())
        }
    }

    @Test
    fun foregroundTracking() {
        // The installed tracker is one per process and may be bound to an earlier test's application,
        // so a fresh one watches this test's activities.
        app.unregisterActivityLifecycleCallbacks(ForegroundTracker.install(app))
        val tracker = ForegroundTracker()
        app.registerActivityLifecycleCallbacks(tracker)
        val heard = mutableListOf<String>()
        tracker.addListener(object : ForegroundTracker.ForegroundListener {
            override fun onForeground() { heard += "foreground" }
            override fun onBackground() { heard += "background" }
        })
        fun log() = ShadowLog.getLogsForTag(ForegroundTracker::class.java.name).map { it.msg }
        fun wait(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        // first resumes, which logs "went foreground". It is paused, then second resumes before
        // first stops, so the tracker logs "still foreground" instead of a background change.
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.stop()
        wait(600)
        assertEquals(listOf("went foreground", "still foreground"), log())

        // Background is reported with a delay: 400 ms after the pause the log still has 2 entries,
        // and by 600 ms "went background" has been logged. The delay is therefore more than 400 ms
        // and at most 600 ms.
        second.pause()
        wait(400)
        assertEquals(2, log().size)
        wait(200)
        assertEquals("went background", log().last())
        // Resuming reports foreground at once, with no wait.
        second.resume()
        assertEquals(listOf("went foreground", "still foreground", "went background", "went foreground"), log())
        // Listeners hear only real changes; the "still foreground" step sends them nothing.
        assertEquals(listOf("foreground", "background", "foreground"), heard)
    }

    @Test
    fun storedState() {
        // is_guest 1 is read back as isGuest true, and the nested count and avatar list parse into
        // their fields.
        Dependencies.saveUserDetails(Gson().fromJson("""{"user_id":7,"name":"Kim Lee","email":"kim@mail.example",
            "access_token":"t7","is_guest":1,"userFactCount":{"approved_count":2},"avatars":["a1","a2"]}""", UserDetails::class.java))
        Dependencies.saveAppData(appData)
        Dependencies.saveAccessToken("t7")
        Dependencies.saveGuestDtls(true)
        Dependencies.saveFCMToken("push-1")
        // The counter is cleared first so the count starts at 0 whatever an earlier test left; two
        // increases give 2.
        Dependencies.clearRatingCounter(app)
        Dependencies.increaseRatingCounter(app)
        Dependencies.increaseRatingCounter(app)
        assertEquals(2, Dependencies.getRatingCounter(app))
        // Marking the app as rated resets the counter to 0. The later increase brings it to 1,
        // which survives clearData.
        Dependencies.saveAsRated(app, true)
        assertEquals(0 to true, Dependencies.getRatingCounter(app) to Dependencies.isRated(app))
        Dependencies.increaseRatingCounter(app)
        assertEquals("t7" to true, Dependencies.getAccessToken() to Dependencies.isGuest())

        // clearData drops the token, guest flag and rated flag; user details, app data, push token and counter stay.
        Dependencies.clearData()
        assertEquals(listOf("", false, false, 1, "push-1"), listOf(Dependencies.getAccessToken(), Dependencies.isGuest(),
            Dependencies.isRated(app), Dependencies.getRatingCounter(app), Dependencies.getFCMToken()))
        // The saved user details, token "t7" included, are still returned after clearData, even
        // though getAccessToken now gives an empty string.
        assertEquals(listOf(7, "Kim Lee", "kim@mail.example", "t7", true, 2, listOf("a1", "a2"), "kim"), Dependencies.getUserDetails().run {
            listOf(userId, name, email, accessToken, isGuest, userFactCount.approvedCount, avatars, Dependencies.getAppData().instaHandle) })
    }

    @Test
    fun helpers() {
        // Sleeps through the last five seconds of a minute, so the formatting and the timeAgo
        // calls all run within the same minute.
        while (System.currentTimeMillis() % 60_000 > 55_000) Thread.sleep(100)
        val now = System.currentTimeMillis()
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Minute offsets and results: 1 → just now, 2 to 60 → minutes, 61 to 1440 → whole hours
        // (61 gives 1, 1440 gives 24), 1441 and up → days (7200 gives 5). Ten days back, checked
        // below, gives an absolute date instead.
        val ago = listOf(1L, 2, 60, 61, 1440, 1441, 7200).map { AppUtils.timeAgo(iso.format(Date(now - it * 60_000))) }
        assertEquals(listOf("posted just now", "posted 2 minutes ago", "posted 60 minutes ago", "posted 1 hours ago",
            "posted 24 hours ago", "posted 1 days ago", "posted 5 days ago"), ago)
        // At 12:00 UTC the day holds whatever zone formatDate parses in.
        val day = LocalDate.now(ZoneOffset.UTC).minusDays(10)
        assertEquals("posted on " + day.format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.US)), AppUtils.timeAgo("${day}T12:00:00.000Z"))
        // An empty time string gives an empty result.
        assertEquals("", AppUtils.timeAgo(""))
        val zone = TimeZone.getDefault()
        try {
            // The times are UTC: shown in the device's zone, or in UTC when asked, whatever the device's zone.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))
            // At GMT+2, 09:15 UTC shows as 11:15 local, or 09:15 when UTC is asked for. An
            // unparseable string comes out as time 0 in the device zone, 02:00 on 1 Jan 1970.
            assertEquals(listOf("11:15 02 Mar, 2024", "09:15 02 Mar, 2024", "02:00 01 Jan, 1970", "posted on 02 Mar, 2024"), listOf(
                AppUtils.formatDate("2024-03-02T09:15:00.000Z", "HH:mm dd MMM, yyyy", false),
                AppUtils.formatDate("2024-03-02T09:15:00.000Z", "HH:mm dd MMM, yyyy", true),
                AppUtils.formatDate("yesterday", "HH:mm dd MMM, yyyy", true),
                AppUtils.timeAgo("2024-03-02T01:00:00.000Z")))
        } finally {
            TimeZone.setDefault(zone)
        }

        // Accepted only as a full address: empty text, a domain with no dot, and leading words are
        // all rejected.
        assertEquals(listOf(true, false, true, true), listOf("", "reader@mail.example", "reader@mail", "to reader@mail.example").map(AppUtils::isInvalidEmail))

        // Taps under 500 ms after the last tap (allowed or not) are refused; the first call only
        // stamps the time, whatever an earlier test left.
        AppUtils.isClickAllowed()
        SystemClock.sleep(1000)
        // The sleeps are 0, 0, 400, 400 and 500 ms after the 1000 ms pause. The first call is 1000
        // ms after the stamp, so it passes. The third and fourth are 400 ms after a refused tap,
        // which still restamps the time, so both are refused. The fifth is 500 ms after the last
        // tap and passes.
        assertEquals(listOf(true, false, false, false, true), listOf(0L, 0, 400, 400, 500).map { SystemClock.sleep(it); AppUtils.isClickAllowed() })

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val boxes = List(3) { EditText(activity) }
        activity.setContentView(LinearLayout(activity).apply { boxes.forEach(::addView) })
        // Idling lets the layout attach, so the boxes can take focus.
        shadowOf(Looper.getMainLooper()).idle()
        AppUtils.linkEditTexts(1, *boxes.toTypedArray())
        boxes[0].requestFocus()
        // A character typed into the first box moves focus to the second.
        boxes[0].setText("4")
        assertTrue(boxes[1].isFocused)
        boxes[2].requestFocus()
        // Delete pressed in the empty third box moves focus back to the second.
        boxes[2].dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertTrue(boxes[1].isFocused)

        val started = shadowOf(activity)
        val imm = activity.getSystemService(InputMethodManager::class.java)
        imm.showSoftInput(boxes[1], 0)
        // Given a view, hideKeyboard hides the soft input for it.
        AppUtils.hideKeyboard(activity, boxes[1])
        assertFalse(shadowOf(imm).isSoftInputVisible)
        imm.showSoftInput(boxes[1], 0)
        started.setCurrentFocus(boxes[1]) // the shadow's focus, which getCurrentFocus reads
        // Given null, it uses the activity's current focus. It both hides the keyboard and clears
        // that view's focus.
        AppUtils.hideKeyboard(activity, null)
        assertFalse(shadowOf(imm).isSoftInputVisible || boxes[1].isFocused)

        // Each share must start a chooser titled "Share via" that wraps a text/plain intent whose
        // text begins with the given prefix.
        val shares = listOf({ AppUtils.shareFact(activity, "Honey never spoils.") } to "Did you know?\nHoney never spoils.\n\nDownload FOTD",
            { AppUtils.shareApp(activity) } to "hey! check this app out:")
        for ((share, text) in shares) {
            share()
            val chooser = started.nextStartedActivity
            val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(listOf(Intent.ACTION_CHOOSER, "Share via", "text/plain", true),
                listOf(chooser.action, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE), shared.type, shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(text)))
        }
        AppUtils.openPlayStore(activity)
        assertEquals("market://details?id=com.indemand.fotd", started.nextStartedActivity.dataString)

        Dependencies.saveAppData(appData)
        AppUtils.openInstagram(activity)
        // Without the Instagram package installed, the profile opens as a web URL built from
        // insta_handle, with no target package.
        assertEquals("https://www.instagram.com/kim/" to null, started.nextStartedActivity.let { it.dataString to it.`package` })
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        AppUtils.openInstagram(activity)
        // Once the package is installed, the intent targets it directly.
        assertEquals("com.instagram.android", started.nextStartedActivity.`package`)
        assertEquals("https://about.example/", AppUtils.getAboutUrl())
        Dependencies.saveAppData(null)
        // With no app data saved, the about page falls back to the bundled asset.
        assertEquals("file:///android_asset/about_us.html", AppUtils.getAboutUrl())
    }

    @Test
    fun apiClientAndJsonKeys() {
        val email = "parts${System.nanoTime()}@mail.example"
        // Form POST: the stand-in registers the sent name and email; replies parse in the server's keys.
        val registered = call { request("user/register", mapOf("name" to "Pat Parts", "email" to email, "password" to "secret123"), it) }
        // Each parsed field is compared with the raw JSON value, so a wrong key mapping shows up
        // as a mismatch. A new user is not a guest, has a total count of 0, has notifications on
        // (1) and gets 4 avatars.
        val raw = ok(registered, JsonObject::class.java)["userInfo"].asJsonObject
        val user = ok(registered, UserAPIResponse::class.java).userDetails
        assertEquals(listOf("Pat Parts", email, raw["user_id"].asInt, raw["access_token"].asString, false, 0, 1, raw["profile_image"].asString, 4),
            user.run { listOf(name, email, userId, accessToken, isGuest, userFactCount.totalCount, notificationEnabled, profileImage, avatars.size) })
        val token = mapOf("access_token" to user.accessToken)
        // Multipart POST: the text part turns notifications off.
        val edited = call { put("user/editProfile", token + ("notification_enabled" to 0), it) }
        assertEquals(0, ok(edited, UserAPIResponse::class.java).userDetails.notificationEnabled)
        // Query GET: the search string filters the facts.
        val found = call { get("fact/v2/get", token + ("search_string" to "VENUS"), it) }
        // Only one seeded fact matches "VENUS", so single() also checks the count.
        val rawFact = ok(found, JsonObject::class.java)["facts"].asJsonArray.single().asJsonObject
        assertEquals(listOf(3, "A day on Venus is longer than a year on Venus.", "Ada Reader", "2024-03-09T08:00:00.000Z",
            rawFact["like_count"].asInt, rawFact["dislike_count"].asInt, 2, 0, rawFact["user_image"].asString),
            ok(found, FactResponse::class.java).facts.single().run {
                listOf(factId, fact, addedBy, addedOn, likeCount, dislikeCount, userLikeStatus, userFavStatus, userImage) })
        val todayReply = call { postRequest("fact/today", token, it) }
        val rawToday = ok(todayReply, JsonObject::class.java)
        assertEquals(listOf(rawToday["fact"].asJsonObject["fact"].asString, rawToday["like_count"].asInt, rawToday["dislike_count"].asInt, 2, 0),
            ok(todayReply, TodaysAPIResponse::class.java).run { listOf(factDetails.fact, likeCount, dislikeCount, userLikeStatus, userFavStatus) })

        // Body status other than 200 -> its message; no body -> the HTTP message (with each call form's
        // encoding seen by a bare server); no connection -> failure.
        assertEquals("error: Wrong password", call { postRequestAlt("user/login", mapOf("email" to email, "password" to "wrong"), it) })
        val seen = Collections.synchronizedList(mutableListOf<String>())
        val bare = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        bare.createContext("/") {
            // Records the method and the content type without parameters such as the multipart
            // boundary. It answers 503 with no body, since a length of -1 sends none.
            seen += "${it.requestMethod} ${it.requestHeaders.getFirst("Content-Type")?.substringBefore(';')}"
            it.sendResponseHeaders(503, -1)
            it.close()
        }
        // a body status other than 200 with no message: a failure, in each of the three reply mappings
        bare.createContext("/quiet") {
            val body = """{"status":500}""".toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        bare.start()
        val url = "http://127.0.0.1:${bare.address.port}/x"
        val quiet = "http://127.0.0.1:${bare.address.port}/quiet"
        try {
            // Each call form maps an HTTP 503 with no body to its status message, "Service
            // Unavailable".
            assertEquals(List(3) { "error: Service Unavailable" }, listOf(call { get(url, token, it) }, call { post(url, token, it) }, call { put(url, token, it) }))
            assertEquals(List(3) { "failure" }, listOf(call { get(quiet, token, it) }, call { postRequestAlt(quiet, token, it) }, call { put(quiet, token, it) }))
        } finally {
            bare.stop(0)
        }
        // Only the "/" handler records requests, so exactly three entries appear: GET without a
        // content type, the form POST and the multipart PUT.
        assertEquals(listOf("GET null", "POST application/x-www-form-urlencoded", "POST multipart/form-data"), seen)
        assertEquals("failure", call { post(deadUrl() + "user/login", reader, it) })
    }

    @Test
    fun cardColours() {
        val sets = FactColors.run { listOf(COLOR_RED, COLOR_L_BLUE, COLOR_D_GREEN, COLOR_D_BLUE, COLOR_YELLOW, COLOR_L_GREEN) }
        val bg = listOf(R.color.fact_bg_0, R.color.fact_bg_1, R.color.fact_bg_2, R.color.fact_bg_3, R.color.fact_bg_4, R.color.fact_bg_5)
        val white = R.color.white_default
        val black = R.color.black_default
        val text = listOf(white, black, white, white, black, black)
        for (position in -1..13) {
            // BlogAdapter's order: the first set holding the position; none -> the red card.
            val first = sets.indexOfFirst { it.contains(position) }
            assertEquals("position $position", if (position < 0) -1 else position % 6, first)
            val colours = ColorCodes.getColor(position)
            assertEquals("position $position", bg[maxOf(first, 0)] to text[maxOf(first, 0)], colours.bgColor to colours.textColor)
        }
        // Each icon pair must have distinct default and pressed resources.
        val icons = ColorCodes.getColor(4)
        assertTrue(icons.likeDefaultResId != icons.likePressedResId && icons.dislikeDefaultResId != icons.dislikePressedResId &&
            icons.favDefaultResId != icons.favPressedResId)
    }
}
