/*
 * Wraps a local file as an OkHttp request body. writeTo streams the file into the request in
 * chunks of at most 8 KiB and, after each chunk is flushed, reports the running byte total to an
 * optional listener. The declared length is the file's length at the moment OkHttp asks for it.
 */
package com.sydalix.qoocam.model.streetview;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads a file and tells the listener how many bytes have been sent so far, after each chunk.
 */
public class CountingFileRequestBody extends RequestBody {
    /**
     * An upper bound per read; a single read can return fewer bytes.
     */
    private static final int SEGMENT_SIZE = 8 * 1024;

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public interface ProgressListener {
        void transferred(long num);
    }

    public CountingFileRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        // OkHttp 3's parse returns null for a malformed string, and the body is then sent without
        // a media type.
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total restarts at 0 on each writeTo call, so a retried request reports from the
        // start again; the file is closed even when a write fails.
        try (Source source = Okio.source(file)) {
            long total = 0;
            long read;
            // Reads straight into the sink's buffer, and flushing before the report means the
            // count covers bytes already passed downstream. Example: a 20000-byte file read in
            // full chunks reports 8192, 16384, then 20000.
            while ((read = source.read(sink.getBuffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                if (listener != null) {
                    listener.transferred(total);
                }
            }
        }
    }
}
