package stubs.server

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** A call to the REST stand-in as the phone [uuid] with session [token] makes it (GET without a body). */
fun RestServer.call(path: String, body: JSONObject?, uuid: String? = null, token: String? = null): JSONObject {
    val c = URL(url() + path).openConnection() as HttpURLConnection
    if (uuid != null) c.setRequestProperty("Authorization", "Bearer $uuid")
    if (token != null) c.setRequestProperty("X-Session-Token", token)
    if (body != null) {
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toString().toByteArray()) }
    }
    return JSONObject(c.inputStream.use { it.readBytes().decodeToString() })
}

/** An account registered from the device [uuid]; returns its session token. */
fun RestServer.account(uuid: String, name: String, phone: String): String {
    call("/api/auth/request-otp", JSONObject().put("phone", phone).put("purpose", "register"))
    call("/api/auth/verify-otp", JSONObject().put("phone", phone).put("code", state.otpCode(phone)))
    return call("/api/auth/register", JSONObject().put("uuid", uuid).put("name", name).put("phone", phone), uuid)
        .getString("sessionToken")
}
