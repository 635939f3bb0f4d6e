package net.jalvovia;

import j.b0;
import j.d0;
import j.f0;
import j.f_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The client is built on the first fetch and reused by later calls.
 */
public class OkHttpFetcher implements HttpFetcher {
    private b0 client;
    private TimeoutConfig timeouts = new TimeoutConfig();

    /**
     * All values are seconds; fetch passes them with TimeUnit.SECONDS.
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

    /**
     * Default is 8 seconds for the connect, read and write timeouts.
     */
    public OkHttpFetcher() {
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
        // The timeouts are read only here, so values changed after the first fetch have no effect.
        if (client == null) {
            b0.a clientBuilder = new b0.a();
            clientBuilder.c(timeouts.connectTimeout, TimeUnit.SECONDS);
            clientBuilder.H(timeouts.readTimeout, TimeUnit.SECONDS);
            clientBuilder.I(timeouts.writeTimeout, TimeUnit.SECONDS);
            client = clientBuilder.a();
        }

        try {
            d0.a requestBuilder = new d0.a();
            requestBuilder.g(url);
            d0 request = requestBuilder.a();

            final f_2 call = client.B(request);
            final long fetchStartTime = System.currentTimeMillis();
            f0 response = call.g();
            final long fetchEndTime = System.currentTimeMillis();

            return response.d().p();

        } catch (IOException ex) {
            // Only IOException maps to null; other exceptions reach the caller.
            return null;
        }
    }
}
