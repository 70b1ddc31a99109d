/*
 * Wraps a pooled Apache httpclient; unlike Android's class, it does not refuse requests sent from
 * the main thread.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Stand-in for android.net.http.AndroidHttpClient, which left Android at API 23: the members the
 * app calls, on Apache httpclient 4.5. The client takes the JVM's proxy settings
 * (useSystemProperties). Timeouts are read from getParams() at each execute, 60 s unless set, and
 * redirects are not followed, as on Android. Only http:// is registered: android-all carries old
 * copies of org.apache.http.conn.ssl that httpclient's SSL socket factory can't load against.
 */
public final class AndroidHttpClient {
    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private final CloseableHttpClient mDelegate;
    private final HttpParams mParams = new BasicHttpParams();

    private AndroidHttpClient(String userAgent) {
        HttpConnectionParams.setConnectionTimeout(mParams, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(mParams, SOCKET_OPERATION_TIMEOUT);
        mDelegate = HttpClientBuilder.create()
                .useSystemProperties()
                .setConnectionManager(new PoolingHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                .build()))
                .setUserAgent(userAgent)
                .disableRedirectHandling()
                .build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /**
     * Only the timeouts set here are used; on Android these are the client's own params, so other
     * settings apply too.
     */
    public HttpParams getParams() {
        return mParams;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        HttpClientContext context = HttpClientContext.create();
        context.setRequestConfig(RequestConfig.custom()
                .setConnectTimeout(HttpConnectionParams.getConnectionTimeout(mParams))
                .setSocketTimeout(HttpConnectionParams.getSoTimeout(mParams))
                .setRedirectsEnabled(false)
                .build());
        return mDelegate.execute(request, context);
    }

    public void close() {
        try {
            mDelegate.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
