// Stand-in for AndroidX Lifecycle's dispatch queue, under the short name this build gives it.
package androidx.lifecycle

import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue

class l(capacity: Int) {
    val d: Queue<Runnable> = ArrayBlockingQueue(capacity)

    fun a() {
        while (true) (d.poll() ?: return).run()
    }
}
