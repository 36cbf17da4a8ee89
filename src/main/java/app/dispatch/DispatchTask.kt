/*
 * Runs one of many small deferred actions as a Runnable. The integer kind picks the action, and
 * the two untyped slots first and second are cast to the types that action expects. Callers build
 * the task with a matching kind and argument pair and hand it to whatever thread or executor
 * should run it; run() then performs only that one case. Some cases complete a
 * TaskCompletionSource or a future, some post messages over platform channels, and others forward
 * the pair to a static helper.
 */
package app.dispatch

import activityevents.ActivityEventTarget
import bridge.ChannelBridge
import callbacks.ReplyCallback
import codec.Messenger
import codec.StandardCodec
import concurrency.ThreadConfig
import connections.ConnectionManager
import errors.ErrorDetails
import errors.ExceptionWrapper
import eventdata.EventData
import events.EventSink
import fonts.TypefaceRenderer
import futures.FutureAtomics
import loading.DependencyLoader
import maps.MapsCodec
import maps.MessageArgs
import maps.MessageValue
import messaging.MessageReceiver
import messaging.PigeonChannel
import messaging.ResultSupplier
import observers.ActivityObserver
import pigeon.PigeonHolder
import providers.LazyProvider
import providers.ListAccumulator
import requests.RequestEntry
import requests.RequestHolder
import responses.ResponseHandler
import shutdown.ShutdownState
import sparse.SparseArrayHolder
import tasks.TaskCompleter
import token.TokenListener
import values.FutureValue
import webview.ChannelHandle
import webview.ChannelMessage
import webview.ReplyHandle
import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode
import android.util.LongSparseArray
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatDelegate.SerialExecutor
import androidx.lifecycle.DispatchQueue
import com.cashfree.pg.base.CFEventBus
import com.cashfree.pg.core.api.utils.CFUPIUtil
import com.cashfree.pg.core.api.view.CFNetworkImageView
import com.cashfree.pg.core.hidden.payment.handler.CFCardPaymentHandler
import com.cashfree.pg.core.hidden.payment.handler.CFPayLaterPaymentHandler
import com.cashfree.pg.core.hidden.payment.handler.CFUpiIntentPaymentHandler
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse
import com.cashfree.pg.ui.hidden.checkout.subview.payment.UPIView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.io.Serializable
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * kind selects the branch in run(). first and second must hold the types that branch casts to, or
 * run() throws ClassCastException when it reaches the cast.
 */
class DispatchTask(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {
    /**
     * Generic types such as TaskCompletionSource and ArrayList are erased at runtime, so a wrong
     * element type passes the cast and only fails later, where an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> CFUPIUtil.a(first as Context, second as CFUPIUtil.UPIAppsCallback)
            1 -> {
                val name = first as String
                val completion = second as TaskCompletionSource<Any?>
                try {
                    val loader = DependencyLoader.forName(name)
                    // An IllegalStateException from load() is swallowed, so the completion still
                    // succeeds with null. Any other exception from lookup or loading reaches the
                    // outer catch and fails the completion instead.
                    try {
                        loader.load()
                    } catch (ignored: IllegalStateException) {
                    }
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            2 -> CFNetworkImageView.d(first as CFNetworkImageView, second as ByteArray)
            3 -> FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor
                .executeDartCallbackInBackgroundIsolate(first as Intent, second as CountDownLatch)
            4 -> {
                val args = first as MessageArgs
                val pigeonHolder = args.holder as PigeonHolder
                val apiInfo = pigeonHolder.api
                // The index is sent as a Long, not the Int held in args.
                val index = args.index.toLong()
                // The channel name is the fixed API path with the holder's suffix appended, so
                // differently suffixed API instances use separate channels.
                val str = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" + apiInfo.channelSuffix
                val codec = MapsCodec.INSTANCE
                val messenger = apiInfo.messenger
                val channel = PigeonChannel(messenger, str, codec, null, 25)
                val messageValue = second as MessageValue
                // The payload is a list in this order: holder id, the tile value from second, then
                // the index.
                val list = Arrays.asList<Any>(pigeonHolder.id, messageValue, index)
                channel.send(ArrayList(list), ResponseHandler(2, args, str))
            }
            5 -> {
                val replyHandle = ReplyHandle(2)
                val message = first as ChannelMessage
                val handle: ChannelHandle = message.channel
                // If the registry has no identifier for this message, the case aborts with
                // IllegalStateException before anything is sent.
                val identifierOrNull = handle.registry.identifierOrNull(message)
                    ?: throw IllegalStateException("Could not find identifier for JavaScriptChannel.")
                val codec = StandardCodec()
                val messenger: Messenger = handle.binaryMessenger
                val channel = PigeonChannel(
                    messenger,
                    "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannelFlutterApi.postMessage",
                    codec,
                    null,
                    25
                )
                // The payload is the registry identifier followed by the message text carried in
                // second.
                val list = Arrays.asList<Serializable>(identifierOrNull, second as String)
                channel.send(ArrayList(list), ReplyCallback(replyHandle, 17))
            }
            6 -> {
                val lazyProvider = first as LazyProvider
                val futureValue = second as FutureValue<*>
                // Once delegate holds anything other than UNSET, a later call throws, so only the
                // first FutureValue is accepted.
                if (lazyProvider.delegate !== LazyProvider.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // pending is read and cleared, and delegate is set, under the provider's lock so
                // these three steps happen together. The saved handle is invoked after the lock is
                // released, so the callback does not run while the lock is held.
                val pending = synchronized(lazyProvider) {
                    val handle = lazyProvider.pending
                    lazyProvider.pending = null
                    lazyProvider.delegate = futureValue
                    handle
                }
                // pending is null when nothing was waiting, and then nothing is invoked.
                pending?.invoke(futureValue)
            }
            7 -> {
                val accumulator = first as ListAccumulator
                val futureValue = second as FutureValue<*>
                synchronized(accumulator) {
                    val values = accumulator.values
                    // While values is null, the provider is queued unresolved in providers. Once
                    // values exists, the provider is resolved at once with get() and its result is
                    // appended. Both paths run under the accumulator's lock.
                    if (values == null) {
                        accumulator.providers.add(futureValue)
                    } else {
                        values.add(futureValue.get())
                    }
                }
            }
            8 -> {
                val threadConfig = first as ThreadConfig
                // The priority and the optional StrictMode policy are applied to the current
                // thread before the wrapped Runnable runs, so it executes with them. A null policy
                // leaves the thread's existing policy in place.
                Process.setThreadPriority(threadConfig.priority)
                val policy = threadConfig.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (second as Runnable).run()
            }
            9 -> {
                val task = first as Callable<*>
                val completer = second as TaskCompleter
                try {
                    val obj = task.call()
                    val future = completer.future
                    // A null result is stored as the NULL_VALUE marker, because the
                    // compare-and-set treats null as "not yet set". The swap succeeds only if
                    // nothing completed the future first, and only then is complete() called.
                    val value = obj ?: FutureAtomics.NULL_VALUE
                    if (FutureAtomics.helper.compareAndSetValue(future, null, value)) {
                        FutureAtomics.complete(future)
                    }
                } catch (e: Exception) {
                    // An exception from call() fails the completer instead of escaping run().
                    completer.setException(e)
                }
            }
            10 -> {
                // The reference is read when run() executes, not when the task was built. If it is
                // null by then, nothing happens and finished stays unchanged.
                val activity = (first as Ref.ObjectRef<*>).element as Activity?
                if (activity != null) {
                    activity.finish()
                    (second as ShutdownState).finished = true
                }
            }
            11 -> {
                val task = second as Runnable
                val executor = first as SerialExecutor
                try {
                    // finally makes executor.scheduleNext() run even when the task throws.
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            12 -> {
                val dispatchQueue = first as DispatchQueue
                // offer returns false when the queue is full; drainQueue() runs only after a
                // successful enqueue.
                if (!dispatchQueue.queue.offer(second as Runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                dispatchQueue.drainQueue()
            }
            // Passing false to jobFinished tells the job scheduler not to reschedule this job.
            13 -> {
                (first as JobInfoSchedulerService).jobFinished(second as JobParameters, false)
            }
            // Kinds 14 to 18 only cast the pair and forward it to a static helper on the named
            // class.
            14 -> CFEventBus.a(first as CFEventBus, second)
            15 -> CFCardPaymentHandler.a(first as CFCardPaymentHandler, second as PaymentResponse)
            16 -> CFPayLaterPaymentHandler.a(first as CFPayLaterPaymentHandler, second as PaymentResponse)
            17 -> CFUpiIntentPaymentHandler.a(first as CFUpiIntentPaymentHandler, second as PaymentResponse)
            18 -> UPIView.b(first as UPIView, second as ArrayList<Any?>)
            19 -> {
                val activity = first as ComponentActivity
                val target = second as ActivityEventTarget
                // The observer is built from the target and the activity and is registered on the
                // activity's lifecycle, so it receives lifecycle events from then on.
                activity.lifecycle.addObserver(ActivityObserver(2, target, activity))
            }
            20 -> {
                val tokenListener = first as TokenListener
                val details = second as ErrorDetails
                // The error details are wrapped in an ExceptionWrapper before reaching onFailure.
                // Kind 21 is the success counterpart and passes the token string to onSuccess.
                val error = ExceptionWrapper(details)
                tokenListener.callback.onFailure(error)
            }
            21 -> {
                val tokenListener = first as TokenListener
                val token = second as String
                tokenListener.callback.onSuccess(token)
            }
            22 -> (first as MessageReceiver).handleIntent(second as Intent)
            23 -> {
                val completion = second as TaskCompletionSource<Any?>
                val supplier = first as ResultSupplier
                try {
                    // An exception from supply() fails the completion instead of escaping run().
                    completion.setResult(supplier.supply())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            24 -> {
                val entry = first as RequestEntry
                val holder = second as RequestHolder
                // onStart runs before the holder becomes current and onUpdate runs after, so
                // onUpdate sees the new holder.
                holder.onStart.run()
                entry.current = holder
                entry.onUpdate.run()
            }
            25 -> {
                val manager = first as ConnectionManager
                val entry = second as RequestEntry
                // Everything below runs under the manager's lock, so pending, active and
                // requestsByKey change together.
                synchronized(manager) {
                    // The copy of active is taken before entry is added. The loop below therefore
                    // re-dispatches only entries that were already active, after entry itself is
                    // dispatched once.
                    val snapshot = HashSet(manager.active as HashSet<*>)
                    manager.pending.remove(entry)
                    manager.active.add(entry)
                    val owner = entry.current?.owner
                    // When the current holder has no owner, or its owner's connection is inactive,
                    // its request key is removed from requestsByKey. A null key skips the removal.
                    if (owner == null || !owner.connection.isActive()) {
                        if (entry.current?.requestKey() != null) {
                            (manager.requestsByKey as HashMap<Any?, Any?>).remove(entry.current?.requestKey())
                        }
                    }
                    manager.dispatch(entry)
                    for (other in snapshot) {
                        manager.dispatch(other as RequestEntry)
                    }
                }
            }
            26 -> ChannelBridge.fill(first as SparseArrayHolder, second as LongSparseArray<*>)
            // Kind 27 emits the event data to the sink. Any kind not matched above, negatives
            // included, falls to the typeface branch below.
            27 -> (first as EventSink).emit(second as EventData)
            else -> (first as TypefaceRenderer).applyTypeface(second as Typeface)
        }
    }
}
