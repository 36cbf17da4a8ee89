// Stand-in for AndroidX Lifecycle's dispatch queue, whose queue the job fills directly.
package androidx.lifecycle

import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue

class DispatchQueue(capacity: Int) {
    val queue: Queue<Runnable> = ArrayBlockingQueue(capacity)

    fun drainQueue() {
        while (true) (queue.poll() ?: return).run()
    }
}
