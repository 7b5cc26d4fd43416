/*
 * Drives one request through a single HttpURLConnection whose state sits in two fields that all
 * the methods share. setUrl must run before connect, because connect opens the connection from the
 * stored URL. connect must run before sendContent or readContent, because both use the connection
 * it stored.
 */
package za.qelio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request over HttpURLConnection: setUrl, connect, sendContent, readContent, disconnect.
 */
public class HttpClient {

    private URL url;
    private HttpURLConnection connection;

    public void setUrl(String url) throws IOException {
        this.url = new URL(url);
    }

    public void connect(String method, boolean output, String contentType) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        // sendContent needs output to be true here, since HttpURLConnection gives no output stream
        // otherwise.
        connection.setDoOutput(output);
        connection.setRequestProperty("Content-Type", contentType);
        connection.connect();
    }

    public void sendContent(byte[] content) throws IOException {
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content);
        }
    }

    /**
     * The response body; a response that is not 2xx throws IOException.
     */
    public String readContent() throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads at most 4096 bytes at a time until read returns -1, so a 10000-byte body takes
            // at least three reads, for example 4096, 4096 and 1808.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // Decodes the whole body as UTF-8, whatever charset the response declares.
            return body.toString(StandardCharsets.UTF_8.name());
        }
    }

    public void disconnect() {
        // The null check lets disconnect be called even when connect never ran.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
