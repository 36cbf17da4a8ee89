/*
 * A single-method receiver that EventData instances are emitted to.
 */
package events

import eventdata.EventData

fun interface EventSink {
    fun emit(event: EventData)
}
