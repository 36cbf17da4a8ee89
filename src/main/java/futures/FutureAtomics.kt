/*
 * Completes FutureResult: compareAndSetValue swaps its value under the future's lock only while it
 * is identically expect, and complete releases waiting readers.
 */
package futures

import concurrency.FutureResult

object FutureAtomics {
    val NULL_VALUE = Any()
    val helper = SynchronizedHelper()

    class SynchronizedHelper {
        fun compareAndSetValue(future: FutureResult<*>, expect: Any?, update: Any?): Boolean = synchronized(future) {
            if (future.value !== expect) return false
            future.value = update
            true
        }
    }

    fun complete(future: FutureResult<*>) = future.latch.countDown()
}
