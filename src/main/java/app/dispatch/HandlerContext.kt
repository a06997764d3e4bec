/*
 * Coroutine dispatcher over an Android Handler. Plain dispatch posts each block to the handler's
 * queue. Delayed resumes and timeouts are posted with a delay and removed again on cancellation or
 * dispose. The immediate instance shares the handler but runs blocks in place when the caller is
 * already on that looper.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/**
 * Runs blocks by posting them to [handler]; the immediate form runs them in place when already on
 * the handler's looper.
 */
class HandlerContext private constructor(
    private val handler: Handler,
    private val invokeImmediately: Boolean
) : HandlerDispatcher() {

    constructor(handler: Handler) : this(handler, false)

    /**
     * The immediate form is its own immediate. The plain form builds its one immediate twin when
     * it is constructed.
     */
    override val immediate: HandlerContext =
        if (invokeImmediately) this else HandlerContext(handler, true)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        // The block already runs on the handler's thread, so the continuation resumes with no
        // second dispatch.
        val block = Runnable { with(continuation) { resumeUndispatched(Unit) } }
        handler.postDelayed(block, timeMillis)
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        handler.postDelayed(block, timeMillis)
        return DisposableHandle { handler.removeCallbacks(block) }
    }
}
