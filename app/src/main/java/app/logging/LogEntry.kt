/*
 * One buffered log record; AppLogger.toJson turns it into upload JSON.
 */
package app.logging

data class LogEntry(
    val timestamp: String,
    val level: LogLevel,
    val category: LogCategory,
    val message: String,
    val metadata: Map<String, Any?>?,
)
