/*
 * Carries the names of missing fields alongside a DataException message and cause.
 */
package app.errors

class MissingFieldsException(
    val missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldsException?
) : DataException(message, cause)
