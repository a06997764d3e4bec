/*
 * Creates the main-thread dispatcher once, when this file's class loads, by wrapping a main-looper
 * Handler made in async mode; any exception leaves main null instead of failing the load.
 * createHandler picks the async route by API level and falls back to a plain handler.
 */
@file:JvmName("MainDispatcherLoader")

package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@JvmField
val main: HandlerDispatcher? = runCatching {
    HandlerContext(createHandler(Looper.getMainLooper(), true))
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

/**
 * Creates a handler for the looper; when async is set, the handler's messages are asynchronous
 * where the platform allows it.
 */
fun createHandler(looper: Looper, async: Boolean): Handler {
    if (async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and up, the platform's createAsync factory is invoked reflectively as a
            // static call.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        // Older levels look up the three-argument constructor by reflection; if it is absent, a
        // plain synchronous handler is returned instead.
        val constructor: Constructor<Handler> = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        return constructor.newInstance(looper, null, true)
    }
    return Handler(looper)
}
