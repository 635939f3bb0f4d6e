/*
 * Constructing it builds an OkHttp-backed fetcher through the HttpFetcher interface.
 */
package com.ixtaria.ipcamtoolslib;

import net.jalvovia.HttpFetcher;
import net.jalvovia.OkHttpFetcher;

public class ToolsInitializer {

    public ToolsInitializer() {
        HttpFetcher fetcher = new OkHttpFetcher();
    }
}
