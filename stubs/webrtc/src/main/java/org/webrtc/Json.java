/* Stand-in (stubs/webrtc) for org.webrtc: the JSON frames the stand-in's link sends (org.json of the Android runtime). */
package org.webrtc;

import org.json.JSONException;
import org.json.JSONObject;

final class Json {
    private Json() {}

    static String frame(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }

    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
