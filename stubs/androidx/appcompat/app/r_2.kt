// Stand-in for AppCompat's serial executor, under the short name this build gives it.
package androidx.appcompat.app

import java.util.Queue
import java.util.concurrent.Executor

class r_2(val tasks: Queue<Runnable>, val executor: Executor) {
    fun a() {
        tasks.poll()?.let(executor::execute)
    }
}
