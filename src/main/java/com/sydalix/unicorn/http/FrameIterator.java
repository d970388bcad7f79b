/*
 * Splits a multipart HTTP response body into its parts and returns each part's content bytes from
 * next(). Each next() call reads lines until the boundary line, then header lines until a blank
 * one, and then exactly content-length bytes from a buffered stream over the connection's input.
 * The shared hasNext flag turns false when a line read hits end of stream, when the closing
 * boundary (boundary plus "---") is seen, when a part ends early, or on close(). hasNext(), next()
 * and close() synchronize on the instance.
 */
package com.sydalix.unicorn.http;

import com.sydalix.common.util.LogU;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FrameIterator implements Iterator<byte[]> {

	private final String TAG = "FrameIterator";
	private final static String CONTENT_LENGTH_HEADER = "content-length";
	private byte LF = '\n';
	private byte CR = 0xD;
	/**
	 * Bytes read per attempt when scanning for a line end, and also the mark limit that lets
	 * readLine rewind over that chunk.
	 */
	private final int FRAME_CAPCITY = 512;
	private String boundary;

	private InputStream stream;
	private boolean hasNext;

	public FrameIterator(HttpURLConnection conn, String boundaryPart)
			throws IOException {
		LogU.d(TAG, "FrameIterator boundaryPart " + boundaryPart);
		// Boundary lines are compared with a "---" prefix, so a value without it gets one; e.g.
		// "abc" becomes "---abc", and the closing line expected is "---abc---".
		if (!boundaryPart.startsWith("---")) {
			this.boundary = "---" + boundaryPart;
		} else {
			this.boundary = boundaryPart;
		}
		stream = new BufferedInputStream(conn.getInputStream(), 8192);
		hasNext = true;
	}

	@Override
	public boolean hasNext() {
		synchronized (this) {
			return hasNext;
		}
	}

	/**
	 * Returns an empty array when content-length is missing, unparseable or negative, and null
	 * when reading fails. A missing header makes parseInt(null) throw NumberFormatException.
	 */
	@Override
	public byte[] next() {
		synchronized (this) {
			byte[] ret = new byte[0];
			try {
				readUntilBoundary();
				Map<String, String> headers = readHeaders();
				String contentLength = headers.get(CONTENT_LENGTH_HEADER);
				LogU.d(TAG, "next contentLength " + contentLength);
				int len = 0;
				try {
					len = Integer.parseInt(contentLength);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return ret;
				}
				if (len < 0) {
					LogU.e(TAG, "invalid content length " + contentLength);
					return ret;
				}
				int count = 0;

				// The copy buffer is capped at 8192 bytes, and each read asks for no more than
				// what remains. For len 20000 it reads in chunks of at most 8192 until count
				// reaches 20000, so no bytes of the next part are consumed.
				int chunk = Math.min(len, 8192);
				ByteArrayOutputStream data = new ByteArrayOutputStream(chunk);
				byte[] buffer = new byte[chunk];
				while (count < len) {
					int read = stream.read(buffer, 0,
							Math.min(buffer.length, len - count));
					if (read < 0) {
						// stream ended in the middle of a frame
						hasNext = false;
						throw new IOException("stream ended before frame was complete");
					}
					data.write(buffer, 0, read);
					count += read;
				}
				ret = data.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				ret = null;
			}
			return ret;
		}
	}

	/**
	 * Marks the stream and reads up to 512 bytes. On finding LF it rewinds and re-reads only
	 * through that LF, so the rest stays in the stream. Without an LF the whole chunk is kept and
	 * the search goes on. The result is trimmed, which also drops a trailing CR. At end of stream
	 * it clears hasNext and returns what was gathered.
	 */
	private String readLine() throws IOException {
		byte[] line = new byte[FRAME_CAPCITY];
		StringBuilder sb = new StringBuilder();
		for (;;) {
			stream.mark(FRAME_CAPCITY);
			int len = stream.read(line, 0, FRAME_CAPCITY);
			if (len < 0) {
				// end of stream, stop iterating
				LogU.e(TAG, " read line failed ");
				hasNext = false;
				break;
			}

			boolean bContinue = true;

			for (int i = 0; i < len; i++) {
				if (line[i] == LF) {
					stream.reset();
					stream.read(line, 0, i + 1);
					sb.append(new String(line, 0, i));
					bContinue = false; // found LF, stop searching
					break;
				}
			}
			if (bContinue) {
				String s = new String(line, 0, len);
				LogU.d(TAG, "capacity= " + FRAME_CAPCITY + " bytes " + len
						+ " string " + s);
				sb.append(s);
			} else {
				break;
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Consumes lines until one equals the boundary. A line equal to boundary plus "---" clears
	 * hasNext and also stops, as does end of stream.
	 */
	private void readUntilBoundary() throws IOException {

		for (;;) {
			String line = readLine();
			if (boundary.equals(line) || !hasNext) {
				break;
			} else if (line != null && line.equals(boundary + "---")) {
				hasNext = false;
				break;
			}
		}
	}

	/**
	 * Collects "Name: value" lines until a blank line, keyed by lowercased name so the
	 * content-length lookup ignores case. Lines without ": " are dropped, and only the text
	 * between the first and second ": " is kept as the value.
	 */
	private Map<String, String> readHeaders() throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		for (;;) {
			String line = readLine();
			LogU.d(TAG, "readHeaders " + line);
			if (line == null || line.trim().length() == 0) {
				break;
			}
			String[] parts = line.split(": ");
			if (parts.length > 1) {
				headers.put(parts[0].toLowerCase(), parts[1]);
			}
		}
		return headers;
	}

	/**
	 * Clears hasNext before closing the stream, so a consumer looping on hasNext() stops.
	 */
	synchronized void close() {
		hasNext = false;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
