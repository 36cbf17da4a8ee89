/*
 * A mutable flag recording whether shutdown has finished.
 */
package shutdown

class ShutdownState {
    var finished = false
}
