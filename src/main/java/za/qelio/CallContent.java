/*
 * Turns a call request wrapper into JSON with a new Gson on each call, then encodes that JSON as
 * UTF-8 bytes for sending.
 */
package za.qelio;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public class CallContent {

    /**
     * The call request as the JSON bytes that the call server takes.
     */
    public static byte[] getCallJsonContent(CallJsonWrapper callJsonWrapper) {
        return new Gson().toJson(callJsonWrapper).getBytes(StandardCharsets.UTF_8);
    }
}
