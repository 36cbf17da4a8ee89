/*
 * Tracks request entries by state and by key; dispatch just runs the entry's onUpdate callback.
 */
package connections

import requests.RequestEntry

class ConnectionManager {
    val active = HashSet<RequestEntry>()
    val pending = HashSet<RequestEntry>()
    val requestsByKey = HashMap<Any, RequestEntry>()

    fun dispatch(entry: RequestEntry) = entry.onUpdate.run()
}
