/*
 * An error message holder and an Exception that carries it.
 */
package errors

class ErrorDetails(val message: String)

class ExceptionWrapper(val details: ErrorDetails) : Exception(details.message)
