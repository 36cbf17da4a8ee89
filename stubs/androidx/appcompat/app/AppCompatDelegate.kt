// Stand-in for AppCompat's serial executor, which AppCompat keeps package-private.
package androidx.appcompat.app

import java.util.Queue
import java.util.concurrent.Executor

abstract class AppCompatDelegate {
    class SerialExecutor(val tasks: Queue<Runnable>, val executor: Executor) {
        fun scheduleNext() {
            tasks.poll()?.let(executor::execute)
        }
    }
}
