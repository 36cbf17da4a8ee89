/*
 * Holds a thread priority with an optional StrictMode policy, and a one-shot future whose get
 * blocks on a latch until it is completed.
 */
package concurrency

import android.os.StrictMode
import futures.FutureAtomics
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

class ThreadConfig(val priority: Int, val threadPolicy: StrictMode.ThreadPolicy?)

class FutureResult<T> {
    @Volatile var value: Any? = null
    val latch = CountDownLatch(1)

    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        latch.await()
        val result = value
        // Throwables come back wrapped in ExecutionException, and NULL_VALUE marks a completed
        // null result.
        if (result is Throwable) throw ExecutionException(result)
        return (if (result === FutureAtomics.NULL_VALUE) null else result) as T
    }
}
