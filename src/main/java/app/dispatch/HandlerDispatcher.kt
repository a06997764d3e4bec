/*
 * Sealed main-thread coroutine dispatcher type that also schedules delays, using internal
 * coroutine APIs.
 */
package app.dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
sealed class HandlerDispatcher : MainCoroutineDispatcher(), Delay
