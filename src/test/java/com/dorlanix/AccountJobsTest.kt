/*
 * Drives the account screens end to end under Robolectric: each test opens an activity, types into
 * its fields, taps a button and waits for what the app does next, which is a started activity, a
 * bottom sheet, a text on screen or a posted notification. setUp runs before every test, so each
 * one starts with TestHost started and no stored token or guest flag. Notification permission is
 * granted there, so the login screen opens without a request unless a test denies it again. Only
 * startOfflineRetries puts the network back after calling offline; every other test that goes
 * offline does so as its last step.
 */
package com.dorlanix

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorlanix.data.model.Dependencies
import com.dorlanix.ui.HomeActivity
import com.dorlanix.ui.email.EmailActivity
import com.dorlanix.ui.login.LoginActivity
import com.dorlanix.ui.otp.OTPActivity
import com.dorlanix.ui.password.ResetActivity
import com.dorlanix.ui.signup.SignupActivity
import com.dorlanix.ui.splash.SplashActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.indemand.fotd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Jobs 1-6: start, login, guest sign-in, sign up, forgot password, welcome notification. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric built for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val home = HomeActivity::class.java.name
    private val loginScreen = LoginActivity::class.java.name

    @Before
    fun setUp() {
        TestHost.start()
        Dependencies.clearData()
        // The login screen asks for this on create; granted, no system request screen is started.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * setup() takes the activity through create, start and resume. The default intent names only
     * the class and carries no extras.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun str(id: Int) = app.getString(id)
    /**
     * nanoTime gives every sign up a fresh address, so the server never answers "already exists"
     * for it.
     */
    private fun unique() = "u${System.nanoTime()}@mail.example"
    /**
     * With no active network info, the app sees the device as offline.
     */
    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /** Waits until [text] shows on [a]'s screen (snackbars included). */
    private fun shows(a: Activity, text: String) = TestHost.idleUntil { text in TestHost.texts(a.window.decorView) }

    /** The class name of the screen [a] starts next. */
    private fun started(a: Activity): String {
        var intent: Intent? = null
        // The intent is captured inside the condition because nextStartedActivity removes the
        // intent it returns, so a second read would give the following one.
        TestHost.idleUntil { shadowOf(a).nextStartedActivity?.also { intent = it } != null }
        return intent!!.component!!.className
    }

    /** The bottom sheet once shown: its title and message. */
    private fun sheet(): Pair<BottomSheetDialog, List<String>> {
        // It waits until the sheet is showing, not merely created, before reading its two texts.
        TestHost.idleUntil { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.isShowing == true }
        val d = ShadowDialog.getLatestDialog() as BottomSheetDialog
        return d to listOf(R.id.bottom_dialog_tv_title, R.id.bottom_dialog_tv_message).map { d.findViewById<TextView>(it)!!.text.toString() }
    }

    private fun BottomSheetDialog.ok() = findViewById<View>(R.id.bottom_dialog_btn_positive)!!.performClick()

    /**
     * By default it opens a new login screen. Passing [a] retypes into an existing one, so
     * loginMessages can check several messages on a single screen.
     */
    private fun login(email: String, password: String, a: LoginActivity = open(LoginActivity::class.java)) = a.apply {
        type(R.id.signin_et_email, email); type(R.id.signin_et_password, password); tap(R.id.signin_btn)
    }

    private fun signUp(name: String, email: String, password: String = "first1234", a: SignupActivity = open(SignupActivity::class.java)) = a.apply {
        type(R.id.register_et_user_name, name); type(R.id.register_et_email, email)
        type(R.id.register_et_password, password); tap(R.id.register_btn)
    }

    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // With no token stored, the splash sends the user to login.
        assertEquals(loginScreen, started(open(SplashActivity::class.java, launch)))
        // A successful login stores a token, so the next splash goes straight to home.
        assertEquals(home, started(login("reader@mail.example", "reader1234")))
        assertEquals(home, started(open(SplashActivity::class.java, launch)))
        // A stored token the server doesn't accept sends the splash back to login, so having a
        // token is not enough on its own.
        Dependencies.saveAccessToken("no-such-token")
        assertEquals(loginScreen, started(open(SplashActivity::class.java, launch)))
    }

    @Test
    fun startOfflineRetries() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The real network info is kept so it can be restored before the retry.
        val network = cm.activeNetworkInfo
        offline()
        val splash = open(SplashActivity::class.java)
        val (sheet, texts) = sheet()
        assertEquals(listOf(str(R.string.text_oh_dear), str(R.string.error_internet_not_connected)), texts)
        // The network comes back before OK is tapped, so the retry that OK triggers succeeds and
        // the splash moves on to login.
        shadowOf(cm).setActiveNetworkInfo(network)
        sheet.ok()
        assertEquals(loginScreen, started(splash))
    }

    @Test
    fun login() {
        assertEquals(home, started(login("reader@mail.example", "reader1234")))
        assertTrue(Dependencies.getAccessToken().isNotEmpty())
    }

    @Test
    fun loginMessages() {
        // The checks run in this order: local email check, empty password, the server's own
        // rejection text, and offline last because the network is not restored.
        val a = login("not-an-email", "reader1234")
        shows(a, str(R.string.err_invalid_email))
        login("reader@mail.example", "", a)
        shows(a, str(R.string.err_no_password))
        login("reader@mail.example", "wrong-one", a)
        shows(a, "Wrong password")
        offline()
        login("reader@mail.example", "reader1234", a)
        shows(a, str(R.string.error_no_internet))
    }

    @Test
    fun guestSignIn() {
        // A new device id for each run, so the first guest register is accepted rather than
        // refused as already known.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev${System.nanoTime()}")
        val first = open(LoginActivity::class.java).apply { tap(R.id.guest_signin_btn) }
        val (sheet, texts) = sheet()
        assertEquals(listOf(str(R.string.text_success), str(R.string.guest_register_success)), texts)
        sheet.ok()
        assertEquals(home, started(first))
        assertTrue(Dependencies.isGuest())
        // The device is registered now: the register is refused and the device id logs in.
        val second = open(LoginActivity::class.java).apply { tap(R.id.guest_signin_btn) }
        assertEquals(home, started(second))
        assertTrue(Dependencies.isGuest())
    }

    @Test
    fun signUp() {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.signin_tv_register)
        if (shadowOf(login).peekNextStartedActivity() == null) { // inside the app's 500 ms click throttle
            // Idling 600 ms moves past the 500 ms window, so the second tap is allowed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            login.tap(R.id.signin_tv_register)
        }
        val signup = TestHost.next<SignupActivity>(login)
        // This extra tells the sign-up screen it was opened from the login screen.
        assertTrue(signup.intent.getBooleanExtra("extra_is_from_login", false))
        signUp("Sam New", unique(), a = signup)
        val (sheet, texts) = sheet()
        assertEquals(listOf(str(R.string.text_success), str(R.string.register_success)), texts)
        sheet.ok()
        assertEquals(home, started(signup))
    }

    @Test
    fun signUpMessages() {
        // Each case fixes the previous field: empty name, malformed email, empty password, then an
        // email the server already holds. The offline case comes last.
        val a = signUp("", unique())
        shows(a, str(R.string.err_no_name))
        signUp("Sam", "bad@", a = a)
        shows(a, str(R.string.err_invalid_email))
        signUp("Sam", "reader@mail.example", "", a)
        shows(a, str(R.string.err_no_password))
        signUp("Sam", "reader@mail.example", a = a)
        shows(a, "An account with this email already exists")
        offline()
        signUp("Sam", unique(), a = a)
        shows(a, str(R.string.error_internet_not_connected))
    }

    @Test
    fun forgotPassword() {
        val email = unique()
        // Registering first makes the email known to the server. Waiting for the success sheet
        // ensures registration has finished before a code is requested.
        signUp("Reset Me", email).also { sheet() }
        // A lambda, so each call reads the server log again and counts only the code mails sent to
        // this address.
        val mails = { TestHost.server.log().filter { it.startsWith("mail to $email: your code is ") } }
        val request = open(EmailActivity::class.java).apply { type(R.id.email_et_email, email); tap(R.id.email_btn) }
        val otp = TestHost.next<OTPActivity>(request)
        assertEquals(email, otp.intent.getStringExtra("extra_email"))
        // One mail after the request; the resend tap must add a second.
        assertEquals(1, mails().size)
        otp.tap(R.id.otp_tv_resend)
        TestHost.idleUntil { mails().size == 2 }
        val boxes = listOf(R.id.otp_et_1, R.id.otp_et_2, R.id.otp_et_3, R.id.otp_et_4)
        // The newest mail's last four characters are typed one per box in order. Using the last
        // mail covers a resend that issues a new code.
        boxes.zip(mails().last().takeLast(4).toList()).forEach { (id, digit) -> otp.type(id, digit.toString()) }
        otp.tap(R.id.otp_btn)
        val reset = TestHost.next<ResetActivity>(otp)
        reset.type(R.id.reset_et_pass, "second1234")
        reset.tap(R.id.reset_btn)
        val login = TestHost.next<LoginActivity>(reset)
        // After the reset, the new password logs in and leads home.
        assertEquals(home, started(login(email, "second1234", login)))
    }

    @Test
    fun forgotPasswordMessages() {
        val request = open(EmailActivity::class.java).apply { type(R.id.email_et_email, "nobody"); tap(R.id.email_btn) }
        shows(request, str(R.string.err_invalid_email))
        // The OTP screen is opened directly with only the email extra, so no code has been sent.
        val otp = open(OTPActivity::class.java, Intent(app, OTPActivity::class.java).putExtra("extra_email", "reader@mail.example"))
        otp.type(R.id.otp_et_1, "7")
        // Typing one digit moves focus on to the next box.
        assertTrue(otp.findViewById<View>(R.id.otp_et_2).isFocused)
        // Three boxes are still empty, so submitting gives the no-code message.
        otp.tap(R.id.otp_btn)
        shows(otp, str(R.string.err_no_otp))
        val reset = open(ResetActivity::class.java, Intent(app, ResetActivity::class.java).putExtra("extra_access_token", "t"))
        // "short" fails the password rule before any request is made.
        reset.type(R.id.reset_et_pass, "short")
        reset.tap(R.id.reset_btn)
        shows(reset, str(R.string.err_invalid_password))
    }

    @Test
    fun welcomeNotification() {
        val nm = app.getSystemService(NotificationManager::class.java)
        open(LoginActivity::class.java)
        // Nothing is asserted until a notification has been posted. The channel must then exist,
        // and exactly one notification must be present.
        TestHost.idleUntil { shadowOf(nm).allNotifications.isNotEmpty() }
        assertNotNull(nm.getNotificationChannel("fotd_notification_channel"))
        assertEquals(1, shadowOf(nm).allNotifications.size)
        nm.cancelAll() // the user dismisses it; the next login screen posts none
        open(LoginActivity::class.java)
        // Idling runs any pending work, so a second notification would have been posted before the
        // count of 0 is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shadowOf(nm).allNotifications.size)
    }

    @Test
    fun welcomeNotificationDenied() {
        // This overrides setUp's grant, so the login screen has to request the permission.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val a = open(LoginActivity::class.java)
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // Robolectric shows no system dialog, so the denied result is sent to the activity by hand
        // with the request code it used.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shows(a, "Please grant Notification permission from App Settings")
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
