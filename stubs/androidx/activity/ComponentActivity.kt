// Stand-in for AndroidX's ComponentActivity and its lifecycle.
package androidx.activity

import android.app.Activity

open class ComponentActivity : Activity() {
    val lifecycle = Lifecycle()

    class Lifecycle {
        val observers = ArrayList<Any>()

        // This only records the observer; AndroidX's LifecycleRegistry also delivers lifecycle
        // events to it.
        fun addObserver(observer: Any) {
            observers.add(observer)
        }
    }
}
