/*
 * A named event carrying an arbitrary, possibly null, value.
 */
package eventdata

class EventData(val name: String, val value: Any?)
