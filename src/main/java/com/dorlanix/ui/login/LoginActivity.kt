/*
 * Sign-in screen offering email and password login, guest registration keyed by the device's
 * ANDROID_ID, and links to sign-up and password recovery. The presenter reports success through
 * onRegistered, which opens HomeActivity and finishes this screen. On Android 13 and above,
 * onCreate registers a permission launcher, creates a high-importance notification channel and
 * requests POST_NOTIFICATIONS. If granted, a one-time welcome notification is posted, guarded by a
 * shared-preferences flag. If denied, a snackbar appears. The back button needs two presses within
 * two seconds to send the task to the background.
 */
package com.dorlanix.ui.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import app.base.BaseActivity
import app.helpers.AppUtils
import auth.GuestRegisterView
import auth.LoginPresenter
import auth.LoginView
import com.dorlanix.ui.HomeActivity
import com.dorlanix.ui.email.EmailActivity
import com.dorlanix.ui.signup.SignupActivity
import com.google.android.material.snackbar.Snackbar
import com.indemand.fotd.R

class LoginActivity : BaseActivity(), GuestRegisterView, View.OnClickListener {
    /**
     * Assigned in onCreate as LoginPresenter(this). onClick and onDestroy both use it.
     */
    lateinit var mPresenter: LoginView
    /**
     * Stays true only for delayMillis after a first back press. It is reset by the delayed
     * callback posted in onBackPressed.
     */
    private var exitPending = false
    /**
     * The two-second window in milliseconds, converted to Long for postDelayed.
     */
    private val delayMillis = 2000
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    /**
     * Creating a channel with an ID that already exists does not add a duplicate, so this can run
     * on every launch. It is only reached through registerPermissionLauncher, so only on Android
     * 13 and above.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID, "FOTD Notification Channel",
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = "This notification contains important announcement."
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Lazy, so the system service is looked up once, on first use, after the activity is attached.
     */
    private val notificationManager by lazy {
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }


    /**
     * registerForActivityResult has to be called before the activity is started. That is why this
     * runs from onCreate, ahead of requestNotificationPermission, which launches it.
     */
    private fun registerPermissionLauncher() {
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                onPermissionResult(this, it)
            }

        // Create Notification Channel

        createNotificationChannel()
    }

    /**
     * isGranted is the boolean result of the RequestPermission contract. The activity is passed
     * explicitly, although it is the same instance as this.
     */
    private fun onPermissionResult(activity: LoginActivity, isGranted: Boolean) {
        if (isGranted) {
            activity.showWelcomeNotification()
        } else {
            // The snackbar is attached to the root view of the content area, so it shows over the
            // whole login layout.
            Snackbar.make(
                activity.findViewById<View>(android.R.id.content).rootView,
                "Please grant Notification permission from App Settings",
                Snackbar.LENGTH_LONG
            )
                .show()
        }
    }

    /**
     * Posts at most once per app data lifetime. The flag is written only after notify is called,
     * and every later call returns at the check below.
     */
    private fun showWelcomeNotification() {
        // Check if the popup has already been presented
        val preferences = getSharedPreferences("preferencesForNotification", MODE_PRIVATE)
        val isPopupPresented = preferences.getBoolean("loginPopupPresented", false)

        if (isPopupPresented) {
            // Popup has already been presented, do nothing
            return
        }

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_small_notification)
            .setContentTitle("Congratulations! \uD83C\uDF89\uD83C\uDF89\uD83C\uDF89")
            .setContentText("You will now receive notifications daily!!!")
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // A fixed ID, so posting again with it would replace this notification rather than add a
        // second one.
        val notificationId = 1

        NotificationManagerCompat.from(this).notify(notificationId, builder.build())

        // Mark the popup as presented in shared preferences
        preferences.edit {
            putBoolean("loginPopupPresented", true)
        }
    }





    /**
     * Finishing here keeps back navigation from HomeActivity from returning to the login screen.
     */
    override fun onRegistered() {
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun setupClickListeners() {
        findViewById<AppCompatTextView>(R.id.signin_tv_forgot_pass).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.signin_tv_register).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.signin_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.guest_signin_btn).setOnClickListener(this)
    }

    /**
     * super is never called, so back never finishes this activity. The first press arms
     * exitPending and schedules its reset. A second press within two seconds moves the whole task
     * to the background.
     */
    override fun onBackPressed() {
        if (exitPending) {
            moveTaskToBack(true)
        } else {
            exitPending = true
            Handler().postDelayed({ exitPending = false }, delayMillis.toLong())
        }
    }

    @SuppressLint("HardwareIds")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.signin_tv_register -> {
                // The AppUtils click check gates opening the sign-up and forgot-password screens.
                // The two sign-in buttons do not pass through it.
                if (AppUtils.isClickAllowed()) {
                    val intent =
                        Intent(this, SignupActivity::class.java).putExtra("extra_is_from_login", true)
                    startActivity(intent)
                }
            }

            R.id.signin_tv_forgot_pass -> {
                if (AppUtils.isClickAllowed()) {
                    val intent = Intent(this, EmailActivity::class.java)
                    startActivity(intent)
                }
            }

            R.id.signin_btn -> {
                mPresenter.loginUser(
                    findViewById<AppCompatEditText>(R.id.signin_et_email).text.toString()
                        .trim(),
                    findViewById<AppCompatEditText>(R.id.signin_et_password).text.toString()
                        .trim()
                )
            }

            // The suppressed HardwareIds lint warning concerns this read. ANDROID_ID serves as the
            // guest's identifier for registerGuest.
            R.id.guest_signin_btn -> {
                val deviceId: String =
                    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

                mPresenter.registerGuest(deviceId)
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setupClickListeners()
        mPresenter = LoginPresenter(this)
        mPresenter.onStart()

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Below that,
        // neither the launcher nor the channel is set up, and no welcome notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerPermissionLauncher()
            requestNotificationPermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    /**
     * Depends on requestPermissionLauncher being initialised, which registerPermissionLauncher
     * does first in onCreate.
     */
    private fun requestNotificationPermission() {
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    companion object {
        /**
         * Shared by createNotificationChannel and the notification builder. Both must use the same
         * ID for the notification to land in this channel.
         */
        private const val CHANNEL_ID = "fotd_notification_channel"
    }
}
