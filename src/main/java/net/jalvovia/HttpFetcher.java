/*
 * Contract for fetching a URL and returning its response body as text.
 */
package net.jalvovia;

public interface HttpFetcher {
    String fetch(String url);
}
