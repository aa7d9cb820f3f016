package app.call

import org.webrtc.SessionDescription

object SdpMunger {
    /** Moves the H264 payload types to the front of every m=video line, keeping the rest in order. */
    fun preferH264(sd: SessionDescription): SessionDescription {
        val lines = sd.description.split("\r\n")
        val h264 = lines.mapNotNull { Regex("^a=rtpmap:(\\d+) H264/").find(it)?.groupValues?.get(1) }.toSet()
        if (h264.isEmpty()) return sd
        val munged = lines.map { line ->
            if (!line.startsWith("m=video ")) return@map line
            val parts = line.split(" ")
            val payloads = parts.drop(3)
            (parts.take(3) + payloads.filter { it in h264 } + payloads.filterNot { it in h264 }).joinToString(" ")
        }
        return SessionDescription(sd.type, munged.joinToString("\r\n"))
    }
}
