// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), package renamed: not served anywhere.
// A small working replacement doing real HTTP on Apache HttpClient 4.5.
package com.welvaren.xutils;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.HttpCache;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.ResponseStream;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends requests: {@link #sendSync} on the calling thread, {@link #send} on a background thread
 * with the callbacks posted to the main looper. There is no response cache.
 * https uses the JVM's default SSL context (its trust store) and checks the host name. It does not
 * use HttpClient's org.apache.http.conn.ssl classes: Android's old copies of them shadow
 * HttpClient 4.5's under Robolectric.
 */
public class HttpUtils {
    public static HttpCache sHttpCache = new HttpCache();

    private static final PoolingClientConnectionManager CONNECTIONS;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    static {
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        schemes.register(new Scheme("https", 443, new TlsSocketFactory()));
        CONNECTIONS = new PoolingClientConnectionManager(schemes);
        CONNECTIONS.setDefaultMaxPerRoute(10);
    }

    private final DefaultHttpClient httpClient;
    /**
     * configCurrentHttpCacheExpiry stores this value, but nothing in this stub reads it, so no
     * response is ever cached. In xUtils 2 the value sets how long the current request's GET
     * response is cached.
     */
    private long currentRequestExpiry;

    public HttpUtils() {
        HttpParams params = new BasicHttpParams();
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
        httpClient = new DefaultHttpClient(CONNECTIONS, params);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long ms) {
        currentRequestExpiry = ms;
        return this;
    }

    public HttpUtils configTimeout(int ms) {
        httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, ms);
        httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, ms);
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        return this;
    }

    /** Sends the request now; a status of 300 or more throws with that status. */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpResponse response;
        try {
            response = httpClient.execute(buildRequest(method, url, params));
        } catch (IOException e) {
            throw new HttpException(e);
        }
        int status = response.getStatusLine().getStatusCode();
        if (status >= 300) {
            EntityUtils.consumeQuietly(response.getEntity());
            throw new HttpException(status, response.getStatusLine().getReasonPhrase());
        }
        return new ResponseStream(response);
    }

    /** Sends the request on a background thread; the callback hears onStart, then onSuccess or onFailure. */
    @SuppressWarnings("unchecked")
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // In xUtils 2, send returns an HttpHandler that can cancel the request and reports
        // progress through onLoading. This stub returns nothing, so the callback never hears
        // onLoading or onCancelled.
        final HttpRequestBase request = buildRequest(method, url, params);
        callBack.setRequestUrl(request.getURI().toString());
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            public void run() {
                Runnable outcome;
                try {
                    ResponseStream stream = sendSync(method, url, params);
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) stream.readString());
                    outcome = new Runnable() {
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    };
                } catch (IOException e) {
                    outcome = failure(callBack, new HttpException(e));
                } catch (HttpException e) {
                    outcome = failure(callBack, e);
                }
                main.post(outcome);
            }
        });
    }

    private static Runnable failure(final RequestCallBack<?> callBack, final HttpException error) {
        return new Runnable() {
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        };
    }

    private static HttpRequestBase buildRequest(HttpMethod method, String url, RequestParams params) {
        if (params != null && !params.getQueryStringParams().isEmpty()) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
        }
        HttpRequestBase request;
        if (method == HttpMethod.POST) {
            HttpPost post = new HttpPost(url);
            if (params != null) {
                post.setEntity(params.getEntity());
            }
            request = post;
        } else {
            request = new HttpGet(url);
        }
        if (params != null) {
            for (Header header : params.getHeaders()) {
                request.addHeader(header);
            }
        }
        return request;
    }

    /** Connects and then does the TLS handshake, checking the certificate against the host name. */
    private static class TlsSocketFactory implements SchemeLayeredSocketFactory {
        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        public Socket connectSocket(Socket sock, InetSocketAddress remote, InetSocketAddress local,
                                    HttpParams params) throws IOException {
            if (local != null) {
                sock.bind(local);
            }
            sock.connect(remote, params.getIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 0));
            sock.setSoTimeout(params.getIntParameter(CoreConnectionPNames.SO_TIMEOUT, 0));
            String host = ((HttpInetSocketAddress) remote).getHttpHost().getHostName();
            return createLayeredSocket(sock, host, remote.getPort(), params);
        }

        public Socket createLayeredSocket(Socket sock, String host, int port, HttpParams params) throws IOException {
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(sock, host, port, true);
            SSLParameters sslParams = ssl.getSSLParameters();
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(sslParams);
            ssl.startHandshake();
            return ssl;
        }

        public boolean isSecure(Socket sock) {
            return true;
        }
    }
}
