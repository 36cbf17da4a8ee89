/*
 * Wraps a callback that is told of a token or of a failure.
 */
package token

class TokenListener(val callback: Callback) {
    interface Callback {
        fun onSuccess(token: String)
        fun onFailure(error: Exception)
    }
}
