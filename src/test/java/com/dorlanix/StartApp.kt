/*
 * Order matters here: TestHost.start runs first, so the lazy server exists, api.base.url points at
 * it and Firebase is initialized before any activity is built. The launcher activity is resolved
 * through the package manager and set up, then TestHost.next runs the main looper until that
 * activity starts another, and builds that one. The new screen's shown texts are printed, its
 * decor view is drawn into an ARGB_8888 bitmap saved as a PNG, and the server is stopped.
 */
package com.dorlanix

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (not part of the test suite): launches the launcher activity against the API
 * stand-in, follows it to the first screen, prints that screen's texts and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        TestHost.start()
        println("API stand-in at ${TestHost.server.baseUrl()}")
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // The !! ends the run with an exception when no activity matches the launch intent.
        val resolved = context.packageManager.resolveActivity(launch, 0)!!.activityInfo
        val splash = Robolectric.buildActivity(Class.forName(resolved.name) as Class<android.app.Activity>, launch).setup().get()
        println("Launched ${splash.javaClass.simpleName}: ${TestHost.texts(splash.window.decorView)}")
        val screen = TestHost.next<android.app.Activity>(splash)
        val root: View = screen.window.decorView
        println("First screen ${screen.javaClass.simpleName}:")
        TestHost.texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        TestHost.server.stop()
    }
}
