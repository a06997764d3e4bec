package com.dorlanix

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.api.FactApiServer
import java.time.Duration

/**
 * The host's part for tests and the start command: the API stand-in on this machine with the app's
 * base-URL setting pointed at it, Firebase's start-up, and running the main looper while replies
 * arrive on the HTTP client's threads.
 */
object TestHost {
    /**
     * Lazy, so there is one server per process, shared by every test; port 0 lets the system pick
     * a free port. The base-URL property is set as soon as the server starts.
     */
    val server: FactApiServer by lazy {
        FactApiServer.start(0).also { System.setProperty("api.base.url", it.baseUrl()) }
    }

    fun start() {
        // Only touched so that the server starts before any screen is built.
        server
        // Runs before each test, as each test gets a fresh application.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        // Material's snackbar queue is a process-wide singleton: one left showing by an earlier
        // test would hold back every later snackbar, so each test starts with a fresh one.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper in 50 ms steps until [done] holds; fails after 15 s. */
    fun idleUntil(done: () -> Boolean) {
        // Wall-clock limit, since replies arrive on real threads.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Gives the HTTP client's threads time to deliver.
            Thread.sleep(10)
        }
        // Runs the work posted in the step where done became true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the activity that [from] started last, and waits until it is set up. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        var intent: android.content.Intent? = null
        // nextStartedActivity takes the intent off the queue, so it is kept the first time it is
        // seen.
        idleUntil { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        val type = Class.forName(intent!!.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The texts of the shown text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        // Hidden subtrees add nothing.
        !view.isShown -> emptyList()
        // Blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
