// Stand-in for the Firebase messaging plug-in's background service and executor: no Dart isolate runs here.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundExecutor {
    val handled = ArrayList<Intent>()

    fun executeDartCallbackInBackgroundIsolate(intent: Intent, latch: CountDownLatch?) {
        handled.add(intent)
        // This counts down at once; the plug-in waits for the Dart handler's reply first.
        latch?.countDown()
    }
}

class FlutterFirebaseMessagingBackgroundService {
    companion object {
        val flutterBackgroundExecutor = FlutterFirebaseMessagingBackgroundExecutor()
    }
}
