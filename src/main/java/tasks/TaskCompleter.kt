/*
 * Fails a future with an exception only if it has no value yet.
 */
package tasks

import concurrency.FutureResult
import futures.FutureAtomics

class TaskCompleter(val future: FutureResult<*>) {
    fun setException(e: Exception) {
        if (FutureAtomics.helper.compareAndSetValue(future, null, e)) {
            FutureAtomics.complete(future)
        }
    }
}
