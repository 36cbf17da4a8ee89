/*
 * Drives DispatchTask, built from an Int kind and two arguments and run immediately, through kinds
 * 0 to 28, and checks the effect each kind must have on the objects it receives. Robolectric
 * supplies the context, package manager, activities and services. The fake Messenger logs each
 * channel and decoded message into seen and answers with an encoded reply, so the channel tests
 * check both the call sent and the reply stored. Assertions follow run directly, so every kind
 * must finish its work before run returns.
 */
package app.dispatch

import activityevents.*
import android.app.Activity
import android.app.job.JobParameters
import android.content.Intent
import android.content.pm.*
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.*
import android.util.LongSparseArray
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatDelegate.SerialExecutor
import androidx.lifecycle.DispatchQueue
import api.*
import callbacks.*
import codec.*
import codec.Messenger
import com.cashfree.pg.base.*
import com.cashfree.pg.core.api.utils.*
import com.cashfree.pg.core.api.view.*
import com.cashfree.pg.core.hidden.payment.handler.*
import com.cashfree.pg.core.hidden.payment.model.response.*
import com.cashfree.pg.ui.hidden.checkout.subview.payment.*
import com.google.android.datatransport.runtime.scheduling.jobscheduling.*
import com.google.android.gms.tasks.TaskCompletionSource
import concurrency.*
import connections.*
import errors.*
import eventdata.*
import events.*
import fonts.*
import io.flutter.plugins.firebase.messaging.*
import java.io.*
import java.util.LinkedList
import java.util.concurrent.*
import kotlin.jvm.internal.Ref
import loading.*
import maps.*
import messaging.*
import observers.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import pigeon.*
import providers.*
import requests.*
import shutdown.*
import sparse.*
import tasks.*
import token.*
import values.*
import webview.*

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val context = RuntimeEnvironment.getApplication()

    private val codec = StandardCodec()
    // JUnit makes a new instance for each test, so seen starts empty in each one.
    private val seen = ArrayList<Any?>()

    private fun run(kind: Int, first: Any?, second: Any?) = DispatchTask(kind, first, second).run()

    // A null answer is sent back as null bytes, which decode to null.
    private fun messenger(answer: Any?) = Messenger { channel, message, reply ->
        seen.addAll(listOf(channel, codec.decode(message)))
        reply(answer?.let(codec::encode))
    }

    @Test
    fun listsUpiApps() {
        val app = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "pay.app" } }
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app)
        run(0, context, CFUPIUtil.UPIAppsCallback { seen.addAll(it) })
        assertEquals("pay.app", (seen.single() as ResolveInfo).activityInfo.packageName)
    }

    @Test
    fun loadsNamedDependency() {
        val loader = DependencyLoader("json")
        RegistryHolder.registry["json"] = loader
        // Reading result right away requires each run to complete its source before returning.
        val tasks = listOf("json", "json", "unknown").map { TaskCompletionSource<Any?>().apply { run(1, it, this) }.task }
        assertTrue(loader.loaded)
        // The repeat for "json" must still complete with null, not with the IllegalStateException
        // that a second load() would raise.
        assertEquals(listOf(null, null), tasks.take(2).map { it.result })
        // "unknown" is absent from the registry, so forName's IllegalArgumentException must reach
        // the task.
        assertTrue(tasks[2].exception is IllegalArgumentException)
    }

    @Test
    fun showsImageBytes() {
        val bytes = ByteArrayOutputStream()
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes)
        val view = CFNetworkImageView(context)
        run(2, view, bytes.toByteArray())
        // A width of 3, taken from the 3x2 PNG, shows the bytes were decoded and set on the view.
        assertEquals(3, (view.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun runsBackgroundMessage() {
        val intent = Intent("message")
        val latch = CountDownLatch(1)
        run(3, intent, latch)
        // The executor is a companion singleton shared across tests, so only the last handled
        // intent is checked.
        assertSame(intent, FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.handled.last())
        assertEquals(0, latch.count)
    }

    @Test
    fun asksForOverlayTile() {
        val value = MessageValue(1, 2)
        // Builds args with holder id "overlay", index 3 and channel suffix ".1"; the messenger
        // answers with answer.
        fun args(answer: Any?) = MessageArgs(PigeonHolder(ApiInfo(messenger(answer), ".1"), "overlay"), 3)
        val answered = args("tile")
        run(4, answered, value)
        val channel = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile.1"
        // The Int index 3 arrives as 3L, and the decoded MessageValue equals value because it is a
        // data class.
        assertEquals(listOf(channel, listOf("overlay", value, 3L)), seen)
        assertEquals("tile", answered.reply)
        val unanswered = args(null)
        run(4, unanswered, value)
        // A null answer must become ResponseHandler's IllegalStateException, which names the
        // channel.
        assertTrue((unanswered.reply as IllegalStateException).message!!.contains(channel))
    }

    @Test
    fun postsJavaScriptMessage() {
        val handle = ChannelHandle(messenger("ok"))
        val message = ChannelMessage(handle)
        // Without a registered id, kind 5 must throw; seen later holds only one send, so the
        // failed run sends nothing.
        assertThrows(IllegalStateException::class.java) { run(5, message, "hi") }
        handle.registry.identifiers[message] = 7L
        run(5, message, "hi")
        val channel = "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannelFlutterApi.postMessage"
        assertEquals(listOf(channel, listOf(7L, "hi")), seen)
    }

    @Test
    fun providesOnce() {
        val provider = LazyProvider()
        provider.pending = { seen += it }
        val value = FutureValue { "v" }
        // Kind 6 must set the delegate, pass value to pending once and then clear pending.
        run(6, provider, value)
        assertSame(value, provider.delegate)
        assertEquals(listOf(value), seen)
        assertNull(provider.pending)
        // A provider whose delegate is already set must refuse a second value, while a fresh
        // provider with no pending accepts it.
        assertThrows(IllegalStateException::class.java) { run(6, provider, value) }
        run(6, LazyProvider(), value)
    }

    @Test
    fun accumulatesValues() {
        val accumulator = ListAccumulator()
        val value = FutureValue { "v" }
        run(7, accumulator, value)
        assertEquals(listOf(value), accumulator.providers)
        accumulator.values = ArrayList()
        // While values is null, the FutureValue is kept in providers; once a list exists, its
        // computed "v" is added there instead.
        run(7, accumulator, value)
        assertEquals(listOf("v"), accumulator.values)
    }

    @Test
    fun runsWithThreadConfig() {
        val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().build()
        run(8, ThreadConfig(Process.THREAD_PRIORITY_BACKGROUND, policy), Runnable {
            // The runnable reads the priority and policy of its own thread, so kind 8 must apply
            // both before running it.
            seen.addAll(listOf(Process.getThreadPriority(Process.myTid()), StrictMode.getThreadPolicy().toString()))
        })
        // The policies are compared through toString, as the policy read back need not be the same
        // object.
        assertEquals(listOf(Process.THREAD_PRIORITY_BACKGROUND, policy.toString()), seen)
    }

    @Test
    fun completesFutureOnce() {
        val future = FutureResult<Any?>()
        run(9, Callable { null }, TaskCompleter(future))
        // The first, null result must win: it has to be stored as NULL_VALUE, since a raw null
        // would leave compareAndSetValue(future, null, ...) open to "late".
        run(9, Callable { "late" }, TaskCompleter(future))
        assertNull(future.get())
        val failed = FutureResult<Any?>()
        run(9, Callable<Any?> { throw IOException("boom") }, TaskCompleter(failed))
        // The thrown IOException must end up as the stored value, which get() wraps in
        // ExecutionException.
        assertEquals("boom", assertThrows(ExecutionException::class.java) { failed.get() }.cause!!.message)
    }

    @Test
    fun finishesHeldActivity() {
        val state = ShutdownState()
        run(10, Ref.ObjectRef<Activity>(), state)
        assertFalse(state.finished)
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // An empty ObjectRef leaves the state alone; a held activity must be finished and the
        // state marked finished.
        run(10, Ref.ObjectRef<Activity>().apply { element = activity }, state)
        assertTrue(activity.isFinishing && state.finished)
    }

    @Test
    fun schedulesNextTaskAfterFailure() {
        val executor = SerialExecutor(LinkedList(listOf(Runnable { seen += "next" })), Executor { it.run() })
        // The failure must propagate, yet the queued task still runs, so the next task is
        // scheduled even when the current one throws.
        assertThrows(RuntimeException::class.java) { run(11, executor, Runnable { throw RuntimeException() }) }
        assertEquals(listOf("next"), seen)
    }

    @Test
    fun enqueuesAndDrains() {
        val queue = DispatchQueue(1)
        run(12, queue, Runnable { seen += "ran" })
        assertEquals(listOf("ran"), seen)
        queue.queue.offer(Runnable {})
        // The single slot of capacity 1 is already taken, so offer returns false and kind 12 must
        // report it with this message.
        val error = assertThrows(IllegalStateException::class.java) { run(12, queue, Runnable {}) }
        assertEquals("cannot enqueue any more runnables", error.message)
    }

    @Test
    fun finishesJob() {
        val service = Robolectric.buildService(JobInfoSchedulerService::class.java).create().get()
        // jobFinished must be called for these parameters without asking for a reschedule.
        run(13, service, JobParameters.CREATOR.createFromParcel(Parcel.obtain()))
        assertTrue(shadowOf(service).isJobFinished)
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }

    @Test
    fun deliversCheckoutEventsAndResponses() {
        val bus = CFEventBus()
        repeat(2) { bus.subscribers += { event -> seen += event } }
        run(14, bus, "paid")
        val response = PaymentResponse("order", "SUCCESS")
        run(15, CFCardPaymentHandler { seen += "card" }, response)
        run(16, CFPayLaterPaymentHandler { seen += "later" }, response)
        run(17, CFUpiIntentPaymentHandler { seen += it.status }, response)
        assertEquals(listOf("paid", "paid", "card", "later", "SUCCESS"), seen)
        val view = UPIView(context)
        run(18, view, arrayListOf<Any?>("app"))
        assertEquals(listOf("app"), view.apps)
    }

    @Test
    fun observesActivityLifecycle() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).get()
        val target = ActivityEventTarget()
        run(19, activity, target)
        // The activity is never created, yet kind 19 must still add exactly one ActivityObserver
        // holding target.
        assertSame(target, (activity.lifecycle.observers.single() as ActivityObserver).target)
    }

    @Test
    fun reportsTokenResults() {
        val listener = TokenListener(object : TokenListener.Callback {
            override fun onSuccess(token: String) { seen += token }
            override fun onFailure(error: Exception) { seen += (error as ExceptionWrapper).details.message }
        })
        // Kind 20 must wrap the details in an ExceptionWrapper for onFailure; kind 21 passes the
        // token to onSuccess.
        run(20, listener, ErrorDetails("denied"))
        run(21, listener, "token")
        assertEquals(listOf("denied", "token"), seen)
    }

    @Test
    fun handsIntentToReceiver() {
        val receiver = MessageReceiver()
        val intent = Intent("message")
        run(22, receiver, intent)
        assertEquals(listOf(intent), receiver.received)
    }

    @Test
    fun completesWithSupplierResult() {
        val tasks = listOf(ResultSupplier { "result" }, ResultSupplier { throw IOException() })
            .map { TaskCompletionSource<Any?>().apply { run(23, it, this) }.task }
        assertEquals("result", tasks[0].result)
        assertTrue(tasks[1].exception is IOException)
    }

    @Test
    fun replacesRequestHolder() {
        lateinit var entry: RequestEntry
        entry = RequestEntry { seen += entry.current }
        val old = RequestHolder({}, null, null)
        entry.current = old
        val holder = RequestHolder({ seen += entry.current }, null, null)
        run(24, entry, holder)
        // Both callbacks record entry.current, so one must run before holder replaces old and the
        // other after.
        assertEquals(listOf(old, holder), seen)
    }

    @Test
    fun activatesRequestEntry() {
        val manager = ConnectionManager()
        // The holder has no owner when active is null, and otherwise a connection reporting
        // active; each entry is indexed by its key.
        fun entry(key: String, active: Boolean?) = RequestEntry { seen += key }.also {
            it.current = RequestHolder({}, active?.let { state -> RequestOwner { state } }, key)
            manager.requestsByKey[key] = it
        }
        manager.active += entry("earlier", true)
        val missing = entry("missing", null)
        manager.pending += missing
        run(25, manager, missing)
        // Running the pending, ownerless entry must update it and then the already active
        // "earlier" entry.
        assertEquals(listOf("missing", "earlier"), seen)
        run(25, manager, entry("inactive", false))
        run(25, manager, entry("live", true))
        // All run entries end up active (1 + 3 = 4) and pending empties, while the keys lacking an
        // active connection, "missing" and "inactive", leave requestsByKey.
        assertEquals(listOf(0, 4), listOf(manager.pending.size, manager.active.size))
        assertEquals(setOf("earlier", "live"), manager.requestsByKey.keys)
    }

    @Test
    fun fillsSparseArray() {
        val array = LongSparseArray<Any?>().apply { put(5L, "a"); put(9L, "b") }
        val holder = SparseArrayHolder()
        run(26, holder, array)
        assertEquals(listOf(2, "a", "b"), listOf(holder.array.size(), holder.array[5L], holder.array[9L]))
    }

    @Test
    fun emitsEvent() {
        val event = EventData("tap", 1)
        run(27, EventSink { seen += it }, event)
        assertEquals(listOf(event), seen)
    }

    @Test
    fun appliesTypeface() {
        val view = TextView(context)
        run(28, TypefaceRenderer(view), Typeface.MONOSPACE)
        assertSame(Typeface.MONOSPACE, view.typeface)
    }
}
