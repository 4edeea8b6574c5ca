package geoclient;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends GeoLocationRequests to the POS API, one at a time on a background thread, and reports each
 * answer to its request on that thread: the parsed JSON body, or the status code (0 when there was
 * no answer) and whether the request timed out.
 */
public class GeoLocationClient {

    public static final String TAG = "GeoLocationClient";
    public static final int TIMEOUT_MS = 30000;

    private final String posApiUrl;
    private final CloseableHttpClient httpClient;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public GeoLocationClient(AppConfig config) {
        posApiUrl = config.getGeneralConfig().getPosApiUrl();
        RequestConfig timeouts = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS).build();
        // Only the plain socket factory is registered: httpclient's TLS factory needs hostname verifiers
        // that the platform's own org.apache.http classes hide.
        Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        httpClient = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(sockets))
                .setDefaultRequestConfig(timeouts).build();
    }

    public void sendRequest(String service, final GeoLocationRequest request) {
        final String url = posApiUrl + "/" + service + "/" + request.getEndpoint();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(url, request);
            }
        });
    }

    private void send(String url, final GeoLocationRequest request) {
        // Every method carries the request's body (a GET detection request carries its flag there).
        HttpEntityEnclosingRequestBase httpRequest = new HttpEntityEnclosingRequestBase() {
            @Override
            public String getMethod() {
                return request.getMethod();
            }
        };
        httpRequest.setURI(URI.create(url));
        httpRequest.setEntity(new StringEntity(request.getBodyString(), ContentType.APPLICATION_JSON));
        request.addAuthHeaders(httpRequest);
        int status = 0;
        JSONObject answer;
        try (CloseableHttpResponse response = httpClient.execute(httpRequest)) {
            status = response.getStatusLine().getStatusCode();
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (status / 100 != 2) {
                AppLogger.debug(TAG, url + " answered " + status + ": " + body);
                request.onRequestFailed(url, status, false);
                return;
            }
            answer = new JSONObject(body);
        } catch (SocketTimeoutException | ConnectTimeoutException e) {
            AppLogger.debug(TAG, url + " timed out");
            request.onRequestFailed(url, status, true);
            return;
        } catch (IOException | JSONException e) {
            AppLogger.logException(e);
            request.onRequestFailed(url, status, false);
            return;
        }
        try {
            request.onRequestSuccess(url, answer);
        } catch (JSONException e) {
            // An answer the request cannot read counts as a failed request.
            AppLogger.logException(e);
            request.onRequestFailed(url, status, false);
        }
    }
}
