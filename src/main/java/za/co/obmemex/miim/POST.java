package za.co.obmemex.miim;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP POST of form-encoded data to one address. POSTdata returns the body of the answer, or ""
 * when the request fails.
 */
public class POST {
    private String data;
    private String url;

    public POST(String data, String url) {
        this.data = data;
        this.url = url;
    }

    public String POSTdata() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data.getBytes("UTF-8"));
            }
            return GET.Read(connection);
        } catch (Exception e) {
            return "";
        }
    }
}
