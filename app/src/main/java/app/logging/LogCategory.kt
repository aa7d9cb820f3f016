package app.logging

/** Area a [LogEntry] comes from; logcat tags are "PC-" + the name. */
enum class LogCategory { APP, AUTH, NETWORK, SESSION, VOICE, WEBRTC }
