/*
 * A plain stand-in for the call server, which is not rebuilt here: the real one looks VoIP
 * accounts up in a billing system and has a telephone switch ring both numbers. This one listens
 * on 127.0.0.1 at 8082 and 8587, at the paths that the app names, answers from the accounts in
 * accounts.json beside it, and keeps the call requests that it took.
 */
package callserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both ports share one account list and one call log, so a request to either port sees the same
 * state; start reads the accounts and binds the listeners, and stop closes them. A lookup that
 * finds no account still returns HTTP 200, with statusCode 404 only inside the JSON body, and
 * connect places no call but only replies with a line of text.
 */
public final class CallServer {

    private static final String PATH = "/WebCallWeb-1.1-SNAPSHOT/webresources/";

    private final List<HttpServer> servers = new ArrayList<>();
    private final JsonArray accounts;
    private final List<JsonObject> calls = Collections.synchronizedList(new ArrayList<>());

    private CallServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                CallServer.class.getResourceAsStream("accounts.json"), StandardCharsets.UTF_8)) {
            accounts = JsonParser.parseReader(in).getAsJsonArray();
        }
    }

    public static CallServer start() throws IOException {
        CallServer callServer = new CallServer();
        for (int port : new int[] {8082, 8587}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext(PATH + "getaccountinfo", callServer::getAccountInfo);
            server.createContext(PATH + "connect", callServer::connect);
            server.start();
            callServer.servers.add(server);
        }
        return callServer;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** The call requests taken so far, as the app sent them. */
    public List<JsonObject> calls() {
        return new ArrayList<>(calls);
    }

    /** Registration sends id "cb" + account and voipPassword; the balance check sends i_account. */
    private void getAccountInfo(HttpExchange exchange) throws IOException {
        JsonObject dto = read(exchange).getAsJsonObject("getAccountInfoDto");
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", 404);
        response.addProperty("faultMessage", "Not found");
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            boolean match = dto.has("i_account")
                    ? field(account, "iAccount").equals(field(dto, "i_account"))
                    : field(account, "accountId").equals(field(dto, "id"))
                            && field(account, "voipPassword").equals(field(dto, "voipPassword"));
            if (match) {
                response = account.deepCopy();
                response.addProperty("statusCode", 200);
                break;
            }
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("accountResponse", response);
        answer(exchange, "application/json", new Gson().toJson(wrapper));
    }

    private void connect(HttpExchange exchange) throws IOException {
        JsonObject call = read(exchange).getAsJsonObject("callDto");
        // Each request is logged before the account check, so refused calls also show up in
        // calls().
        calls.add(call);
        String answer = "Call refused: unknown account or password";
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (field(account, "voipNumber").equals(field(call, "account"))
                    && field(account, "voipPassword").equals(field(call, "password"))) {
                answer = "Connecting " + field(call, "first_Phone_Number") + " to " + field(call, "second_Phone_Number");
                break;
            }
        }
        answer(exchange, "text/plain", answer);
    }

    private static String field(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static void answer(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
