// Stand-in for the Firebase messaging plug-in's background service: no Dart isolate runs here.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
    class BackgroundExecutor {
        val handled = ArrayList<Intent>()

        fun Q(intent: Intent, latch: CountDownLatch?) {
            handled.add(intent)
            latch?.countDown()
        }
    }

    companion object {
        val u = BackgroundExecutor()
    }
}
