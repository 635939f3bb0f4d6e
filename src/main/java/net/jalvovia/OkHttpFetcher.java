/*
 * Fetches a URL with OkHttp and returns the body as a string, or null when an IOException occurs.
 * Timeouts in seconds are fixed by the constructor. The client is built from them on the first
 * fetch and then reused. Because fetch is synchronized, calls on one instance run one at a time.
 */
package net.jalvovia;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpFetcher implements HttpFetcher {
    private OkHttpClient client;
    private TimeoutConfig timeouts = new TimeoutConfig();

    /**
     * Timeout values, read as seconds when the client is built.
     */
    class TimeoutConfig {
        long connectTimeout;
        long readTimeout;
        long writeTimeout;

        @Override
        public String toString() {
            String str = "";
            return str;
        }
    }

    public OkHttpFetcher() {
        // Default of 8 seconds for each of connect, read and write.
        this.timeouts.connectTimeout = 8;
        this.timeouts.readTimeout = 8;
        this.timeouts.writeTimeout = 8;
        String m = "constructor: using default timeout values: " + this.timeouts.toString();
    }

    public OkHttpFetcher(long connectTimeout, long readTimeout, long writeTimeout) {
        this.timeouts.connectTimeout = connectTimeout;
        this.timeouts.readTimeout = readTimeout;
        this.timeouts.writeTimeout = writeTimeout;
        String m = "constructor: using custom timeout values: " + this.timeouts.toString();
    }

    @Override
    synchronized public String fetch(String url) {
        // Built once, under the method's lock, so concurrent first calls cannot create two
        // clients.
        if (client == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(timeouts.connectTimeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(timeouts.readTimeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(timeouts.writeTimeout, TimeUnit.SECONDS);
            client = clientBuilder.build();
        }

        try {
            Request.Builder requestBuilder = new Request.Builder();
            // A malformed URL makes url() throw IllegalArgumentException, which the IOException
            // catch below does not handle.
            requestBuilder.url(url);
            Request request = requestBuilder.build();

            final Call call = client.newCall(request);
            final long fetchStartTime = System.currentTimeMillis();
            // Blocks until headers arrive and throws only on transport failure; an HTTP error
            // status still returns its body below.
            Response response = call.execute();
            final long fetchEndTime = System.currentTimeMillis();

            // string() reads the whole body into memory and closes it.
            return response.body().string();

        } catch (IOException ex) {
            return null;
        }
    }
}
