package app.api

/** A terminal API failure: callers that poll stop on it instead of retrying. */
open class ApiException(message: String) : Exception(message)

/** The server answered 401/410 with a session-dead error code. */
object SessionExpiredException : ApiException("Session expired")

/** Any other unsuccessful HTTP status; callers may retry. */
class HttpException(val code: Int) : Exception("HTTP $code")
