package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GETs of files (GIFs, sticker images, pack zips) by URL. */
public final class HttpUtils {
    private HttpUtils() {
    }

    /** An open response: its status code and body stream (stream and body are the same stream). */
    public static final class Response {
        public final int code;
        public final InputStream stream;
        public final InputStream body;

        Response(int code, InputStream stream) {
            this.code = code;
            this.stream = stream;
            this.body = stream;
        }
    }

    /** GETs the URL, using the HTTP cache when useCaches is set; throws on a non-2xx status. */
    public static Response fetch(String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(useCaches);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return new Response(code, connection.getInputStream());
    }

    /** The body of the URL, or null when it cannot be fetched. */
    public static InputStream openStream(String url) {
        try {
            return fetch(url, false).stream;
        } catch (IOException e) {
            return null;
        }
    }
}
