package com.belsanex.cn.ganga.http;

import com.belsanex.cn.ganga.base.IHttpListener;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.protocol.MessageParser;
import com.belsanex.cn.ganga.protocol.MessageSet;
import com.belsanex.cn.ganga.protocol.MessageType;
import com.belsanex.cn.ganga.protocol.ResponseMessage;
import com.belsanex.cn.ganga.task.TaskConfig;
import com.belsanex.cn.ganga.task.TaskState;
import com.belsanex.cn.ganga.task.TaskStateListener;
import com.belsanex.cn.ganga.util.Codec;
import com.belsanex.cn.ganga.util.DataBuffer;
import com.belsanex.cn.ganga.util.Logger;
import com.belsanex.cn.ganga.util.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Collects a response body into source; when the task ends it reports exactly one result to
 * listener, either a parsed IPR or a failure.
 */
public class HttpFetcher implements TaskStateListener {

    public TaskConfig config;
    public DataBuffer source;
    public IHttpListener listener;
    public int requestCode;

    public HttpFetcher() {
        this.config = new TaskConfig();
        this.source = new DataBuffer();
    }

    /**
     * A length of -1 means copy until the end of the stream.
     */
    public static void copyAll(final InputStream inputStream, final OutputStream outputStream, final int bufferSize, final ProgressListener progress) {
        copyStream(inputStream, -1L, outputStream, bufferSize, progress);
    }

    /**
     * A size of 0 gives an empty array, a positive size gives exactly that many bytes, and a
     * negative size reads until the end of the stream.
     */
    public static byte[] readBytes(final InputStream inputStream, final int size, final int bufferSize, final ProgressListener progress) {
        try {
            byte[] array;
            if (size == 0) {
                array = new byte[0];
            } else if (size > 0) {
                int offset = 0;
                array = new byte[size];
                while (offset < size) {
                    final int read = inputStream.read(array, offset, size - offset);
                    if (read < 0) {
                        throw new IOException("unpected end of stream");
                    }
                    offset += read;
                    if (progress != null) {
                        // Progress receives the bytes of each read, not a running total.
                        progress.onProgress(read);
                    }
                }
            } else {
                // Unknown size: read until the end of the stream
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    copyStream(inputStream, -1L, byteArrayOutputStream, bufferSize, progress);
                } finally {
                    byteArrayOutputStream.close();
                }
                array = byteArrayOutputStream.toByteArray();
            }
            return array;
        } catch (Throwable t) {
            // Lets the checked IOException escape without a throws clause.
            throw rethrow(t);
        }
    }

    /**
     * A length of 0 copies nothing, a negative length copies until the end, and a positive length
     * copies exactly that many bytes or throws.
     */
    public static void copyStream(final InputStream inputStream, final long length, final OutputStream outputStream, int bufferSize, final ProgressListener progress) {
        try {
            if (length != 0L) {
                if (bufferSize <= 0) {
                    bufferSize = 4096;
                }
                // Never allocate more than will be read; for example, length 100 with bufferSize
                // 4096 gives a 100-byte buffer.
                if (length > 0L && length < bufferSize) {
                    bufferSize = (int) length;
                }
                final byte[] buffer = new byte[bufferSize];
                if (length < 0L) {
                    // Unknown length: copy until the end of the stream
                    int read;
                    while ((read = inputStream.read(buffer, 0, bufferSize)) >= 0) {
                        if (read > 0) {
                            outputStream.write(buffer, 0, read);
                            if (progress != null) {
                                progress.onProgress(read);
                            }
                        }
                    }
                    return;
                }
                int chunk;
                for (long remaining = length; remaining > 0L; remaining -= chunk) {
                    // The read is capped at remaining, so no byte past length is taken from the
                    // stream.
                    chunk = inputStream.read(buffer, 0, Math.min((int) remaining, bufferSize));
                    if (chunk < 0) {
                        throw new IOException("unexpected end of stream");
                    }
                    if (chunk > 0) {
                        outputStream.write(buffer, 0, chunk);
                        if (progress != null) {
                            progress.onProgress(chunk);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static String md5Hex(final String s) {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes() uses the platform default charset, so for non-ASCII input the hash
            // depends on the device.
            final byte[] bytes = s.getBytes();
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            final byte[] digest = messageDigest.digest();
            final char[] hexChars = new char[digest.length * 2];
            int pos = 0;
            for (int i = 0; i < digest.length; ++i) {
                final byte value = digest[i];
                // Each byte gives two uppercase hex chars, high nibble first, so MD5 yields 32
                // chars. The & 0xF strips sign extension, so byte -85 (0xAB) gives "AB".
                hexChars[pos++] = hexDigits[value >>> 4 & 0xF];
                hexChars[pos++] = hexDigits[value & 0xF];
            }
            return new String(hexChars);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Callers get null instead of an exception.
            return null;
        }
    }

    @Override
    public final void onStateChanged(final TaskState state) {
        // Started is not a result; listener must be set before any end state, or response() throws
        // NullPointerException.
        if (state == TaskState.Started) {
            return;
        }
        if (state == TaskState.Canceled || state == TaskState.Error || state == TaskState.Stopped) {
            this.listener.response(false, null, "");
            return;
        }
        if (state == TaskState.Finished) {
            try {
                final byte[] data = Codec.decode(this.source.getData(), 7);
                final MessageParser parser = new MessageParser();
                final MessageType messageType = new MessageType(this.requestCode);
                // Only requestCode is registered, and the result is looked up under that same
                // code.
                parser.register(this.requestCode, messageType);
                final MessageSet messages = parser.parse(data);
                if (messages != null) {
                    final ResponseMessage responseMessage = messages.get(this.requestCode);
                    if (responseMessage != null && responseMessage.payload != null) {
                        this.listener.response(true, new IPR(responseMessage.payload.getValue()), "");
                        return;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                Logger.error("ga", t.toString());
            }
            // Parse errors, an empty set, a missing message and a null payload all end here as a
            // failure.
            this.listener.response(false, null, "");
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
