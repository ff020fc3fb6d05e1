/*
 * Runs one blocking HTTP GET for an HttpFetcher and streams a 200 response body into the fetcher's
 * source. It reports each state change back to the fetcher. Started always comes first, and a
 * normal return ends with exactly one Finished or Error. Any non-200 status or IOException ends in
 * Error.
 */
package com.belsanex.cn.ganga.http;

import com.belsanex.cn.ganga.task.TaskState;
import com.belsanex.cn.ganga.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the fetcher's config.url into its source and reports Started, then Finished or Error, to it.
 */
public class HttpTask implements Runnable {

    private final HttpFetcher fetcher;

    public HttpTask(final HttpFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        fetcher.onStateChanged(TaskState.Started);
        // Error is the default, so every path that does not complete the copy reports failure.
        TaskState end = TaskState.Error;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fetcher.config.url).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    HttpFetcher.copyStream(in, connection.getContentLength(), fetcher.source, 0, null);
                }
                // Reached only after the whole body was copied without an exception.
                end = TaskState.Finished;
            }
        } catch (IOException e) {
            Logger.error("ga", e.toString());
        } finally {
            if (connection != null) {
                // Runs even after an exception, so the connection is always released.
                connection.disconnect();
            }
        }
        fetcher.onStateChanged(end);
    }
}
