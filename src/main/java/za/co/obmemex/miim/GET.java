package za.co.obmemex.miim;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * An HTTP GET of one address. GetData returns the body, or "" when the request fails.
 */
public class GET {
    private String url;

    public GET(String url) {
        this.url = url;
    }

    public String GetData() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            return Read(connection);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The body of the connection's answer; an answer that is not 2xx throws.
     */
    static String Read(HttpURLConnection connection) throws Exception {
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return body.hasNext() ? body.next() : "";
        } finally {
            connection.disconnect();
        }
    }
}
