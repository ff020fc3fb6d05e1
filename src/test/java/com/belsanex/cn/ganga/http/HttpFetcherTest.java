/*
 * Exercises HttpFetcher end to end through HttpTask against a local JDK HttpServer under
 * Robolectric. Each fetch sets the status and body fields first, and the server handler reads them
 * on every request. The listener's three arguments are flattened into one string for comparison. A
 * separate test calls the static stream helpers directly.
 */
package com.belsanex.cn.ganga.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest {

    private HttpServer server;
    private int status;
    private byte[] body;

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port, which fetch reads back from server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Sends a fixed content length, so the fetcher's getContentLength equals the body
            // size.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] record(final int code, final String text) {
        final byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        // Builds one wire record. For example, code 7 with "x" gives 9 bytes: 00 00 00 07, then 00
        // 00 00 01, then 'x'. ByteBuffer writes the ints big-endian.
        return ByteBuffer.allocate(8 + payload.length).putInt(code).putInt(payload.length).put(payload).array();
    }

    /** Serves the records in Base64, fetches them under requestCode 7 and gives what the listener got. */
    private String fetch(final int status, final byte[]... records) throws IOException {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (final byte[] record : records) {
            data.write(record);
        }
        this.status = status;
        // The server sends Base64 text of the concatenated records, not the raw bytes.
        this.body = Base64.encode(data.toByteArray(), Base64.DEFAULT);
        final StringBuilder result = new StringBuilder();
        final HttpFetcher fetcher = new HttpFetcher();
        fetcher.config.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        fetcher.requestCode = 7;
        // The result reads as success, value, then the quoted message, e.g. true 货币 '' when the
        // code-7 record is found.
        fetcher.listener = (success, ipr, message) ->
                result.append(success).append(' ').append(ipr == null ? null : ipr.value).append(" '").append(message).append('\'');
        // run is called directly, so the fetch finishes on the test thread before result is read.
        new HttpTask(fetcher).run();
        return result.toString();
    }

    @Test
    public void fetchGivesTheRecordOfTheRequestCode() throws IOException {
        // Record 3 is also served, but only the code-7 payload is reported, and its non-ASCII
        // UTF-8 text survives intact.
        assertEquals("true 货币 ''", fetch(200, record(3, "other"), record(7, "货币")));
    }

    @Test
    public void fetchFailsOnceOnMissingCodeBadStatusOrCutRecord() throws IOException {
        // Each failure expects one callback with success false, a null result and an empty
        // message.
        assertEquals("false null ''", fetch(200, record(3, "other")));
        assertEquals("false null ''", fetch(404, record(7, "x")));
        final byte[] cut = record(7, "cut short");
        // Dropping the last 2 bytes leaves the payload short of its declared length, so parsing
        // fails.
        assertEquals("false null ''", fetch(200, Arrays.copyOf(cut, cut.length - 2)));
    }

    @Test
    public void streamHelpersReadExactlyTheirLength() throws IOException {
        // Asking for 4 bytes from a 3-byte stream must throw rather than return a short array.
        assertThrows(IOException.class,
                () -> HttpFetcher.readBytes(new ByteArrayInputStream(new byte[3]), 4, 0, null));

        final ByteArrayInputStream in = new ByteArrayInputStream("abcdef".getBytes());
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies exactly the 4 requested bytes of 6, leaving "ef" unread for the next call.
        HttpFetcher.copyStream(in, 4, out, 2, null);
        assertEquals("abcd", out.toString());
        // A length of -1 reads to the end of the stream.
        assertArrayEquals("ef".getBytes(), HttpFetcher.readBytes(in, -1, 0, null));

        // md5Hex returns uppercase hex; this is the standard MD5 of "abc".
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HttpFetcher.md5Hex("abc"));
    }
}
