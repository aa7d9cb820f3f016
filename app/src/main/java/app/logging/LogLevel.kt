package app.logging

/** Severity of a [LogEntry]; ERROR and FATAL make [AppLogger] flush at once. */
enum class LogLevel { DEBUG, INFO, WARN, ERROR, FATAL }
