/*
 * Speaks the publishing side of RTMP over one socket. Until publish succeeds, every read runs on
 * the caller's thread inside awaitResult and awaitStatus, so connect and publish block until the
 * matching reply arrives or the 10-second socket timeout raises an IOException. After that, a
 * daemon reader thread takes over the socket with no timeout and answers pings and acknowledgement
 * windows. Writes from that thread and from the media callers all go through writeMessage under
 * one lock, so chunks of different messages never interleave. Each media message is sent with a
 * full chunk header that carries its dts as an absolute timestamp.
 */
package com.github.faucamp.simplertmp;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for SimpleRtmp's publisher (SimpleRtmp is not served): a small RTMP client that
 * publishes one stream. connect(url) opens a TCP connection to the URL's host and port (1935 if
 * none is given), does the plain RTMP handshake and the NetConnection "connect" to the URL's
 * application; publish(type) creates a stream and publishes the URL's stream name on it, and only
 * once the server lets it publish reports the connection as connected (a refusal closes it);
 * publishVideoData/publishAudioData send FLV tag bodies on that stream; close() deletes the stream
 * and closes the connection. Commands are AMF0. Results, errors and statistics (frame rate and bit
 * rates, once a second) are reported through the RtmpHandler.
 */
public class DefaultRtmpPublisher {
    private static final String TAG = "DefaultRtmpPublisher";
    private static final Pattern RTMP_URL = Pattern.compile("^rtmp://([^/:]+)(?::(\\d+))?/([^/]+)(?:/(.*))?$");
    private static final int DEFAULT_PORT = 1935;
    private static final int HANDSHAKE_SIZE = 1536;
    private static final int OUT_CHUNK_SIZE = 4096;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 10000;

    private static final int CS_PROTOCOL = 2;
    private static final int CS_CONNECTION = 3;
    private static final int CS_AUDIO = 4;
    private static final int CS_STREAM = 5;
    private static final int CS_VIDEO = 6;

    private static final int TYPE_SET_CHUNK_SIZE = 1;
    private static final int TYPE_ACKNOWLEDGEMENT = 3;
    private static final int TYPE_USER_CONTROL = 4;
    private static final int TYPE_WINDOW_ACK_SIZE = 5;
    private static final int TYPE_AUDIO = 8;
    private static final int TYPE_VIDEO = 9;
    private static final int TYPE_COMMAND_AMF0 = 20;

    private final RtmpHandler handler;
    private final Object writeLock = new Object();

    private Socket socket;
    private DataInputStream in;
    private OutputStream out;
    private Thread readThread;
    private String streamName;
    private volatile boolean connected;
    private volatile boolean publishing;
    private int transactionId;
    private int streamId;
    private int outChunkSize = 128;
    private String serverInfo = "";

    // Incoming chunk state, used by one reader at a time.
    private int inChunkSize = 128;
    private long windowAckSize;
    private long bytesRead;
    private long bytesAcked;
    private final Map<Integer, ChunkStream> chunkStreams = new HashMap<>();

    // Statistics for the handler.
    private long statsStartMs;
    private int videoFrames;
    private long videoBytes;
    private long audioBytes;

    public DefaultRtmpPublisher(RtmpHandler handler) {
        this.handler = handler;
    }

    /** Opens the connection and connects to the URL's application; true once the server accepts. */
    public boolean connect(String url) {
        Matcher m = url == null ? null : RTMP_URL.matcher(url);
        if (m == null || !m.matches()) {
            handler.notifyRtmpIllegalArgumentException(new IllegalArgumentException(
                    "Invalid RTMP URL. Must be in format: rtmp://host[:port]/application[/streamName]"));
            return false;
        }
        String host = m.group(1);
        int port = m.group(2) != null ? Integer.parseInt(m.group(2)) : DEFAULT_PORT;
        String app = m.group(3);
        streamName = m.group(4) != null ? m.group(4) : "";
        String tcUrl = "rtmp://" + host + ":" + port + "/" + app;

        closeSocket();
        transactionId = 0;
        handler.notifyRtmpConnecting("Connecting");
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(READ_TIMEOUT_MS);
            in = new DataInputStream(new CountingInputStream(new BufferedInputStream(socket.getInputStream())));
            out = new BufferedOutputStream(socket.getOutputStream());
            handshake();
            resetChunkState();

            writeMessage(CS_PROTOCOL, TYPE_SET_CHUNK_SIZE, 0, 0, int32(OUT_CHUNK_SIZE));
            Map<String, Object> args = new LinkedHashMap<>();
            args.put("app", app);
            args.put("flashVer", "FMLE/3.0 (compatible; FMSc/1.0)");
            args.put("swfUrl", tcUrl);
            args.put("tcUrl", tcUrl);
            args.put("fpad", false);
            args.put("capabilities", 239.0);
            args.put("audioCodecs", 3575.0);
            args.put("videoCodecs", 252.0);
            args.put("videoFunction", 1.0);
            args.put("objectEncoding", 0.0);
            int connectId = ++transactionId;
            sendCommand(CS_CONNECTION, 0, "connect", connectId, args);
            List<Object> reply = awaitResult(connectId);
            if (!"_result".equals(reply.get(0))) {
                Log.e(TAG, "connect refused: " + reply);
                closeSocket();
                handler.notifyRtmpIOException(new IOException("RTMP connect refused: " + describe(reply)));
                return false;
            }
            connected = true;
            serverInfo = describe(reply);
            return true;
        } catch (UnknownHostException e) {
            closeSocket();
            handler.notifyRtmpHostException(e);
        } catch (SocketException e) {
            closeSocket();
            handler.notifyRtmpSocketException(e);
        } catch (IOException e) {
            closeSocket();
            handler.notifyRtmpIOException(e);
        }
        return false;
    }

    /** Creates a stream and publishes the URL's stream name on it as the given type ("live"). */
    public boolean publish(String type) {
        if (!connected) {
            handler.notifyRtmpIllegalStateException(new IllegalStateException("Not connected to RTMP server"));
            return false;
        }
        try {
            sendCommand(CS_CONNECTION, 0, "releaseStream", ++transactionId, null, streamName);
            sendCommand(CS_CONNECTION, 0, "FCPublish", ++transactionId, null, streamName);
            int createId = ++transactionId;
            sendCommand(CS_CONNECTION, 0, "createStream", createId, (Object) null);
            List<Object> reply = awaitResult(createId);
            if (!"_result".equals(reply.get(0)) || reply.size() < 4 || !(reply.get(3) instanceof Double)) {
                closeSocket();
                handler.notifyRtmpCreateStreamFail();
                return false;
            }
            streamId = ((Double) reply.get(3)).intValue();
            sendCommand(CS_STREAM, streamId, "publish", 0, null, streamName, type);
            String code = awaitStatus();
            if (!"NetStream.Publish.Start".equals(code)) {
                closeSocket();
                handler.notifyRtmpIOException(new IOException("RTMP publish refused: " + code));
                return false;
            }
            publishing = true;
            statsStartMs = System.currentTimeMillis();
            startReadThread();
            handler.notifyRtmpConnected("Connected" + serverInfo);
            return true;
        } catch (SocketException e) {
            closeSocket();
            handler.notifyRtmpSocketException(e);
        } catch (IOException e) {
            closeSocket();
            handler.notifyRtmpIOException(e);
        }
        return false;
    }

    /** Sends one FLV video tag body (without the tag header) with its decode time in ms. */
    public void publishVideoData(byte[] data, int size, int dts) {
        if (sendMedia(CS_VIDEO, TYPE_VIDEO, data, size, dts)) {
            videoFrames++;
            videoBytes += size;
            handler.notifyRtmpVideoStreaming();
            reportStats();
        }
    }

    /** Sends one FLV audio tag body (without the tag header) with its decode time in ms. */
    public void publishAudioData(byte[] data, int size, int dts) {
        if (sendMedia(CS_AUDIO, TYPE_AUDIO, data, size, dts)) {
            audioBytes += size;
            handler.notifyRtmpAudioStreaming();
            reportStats();
        }
    }

    /** Deletes the stream if one is published, closes the connection and reports it stopped. */
    public void close() {
        if (publishing) {
            try {
                sendCommand(CS_CONNECTION, 0, "FCUnpublish", ++transactionId, null, streamName);
                sendCommand(CS_CONNECTION, 0, "deleteStream", ++transactionId, null, (double) streamId);
            } catch (IOException e) {
                Log.w(TAG, "closing the stream failed: " + e);
            }
        }
        closeSocket();
        Thread thread = readThread;
        readThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        handler.notifyRtmpStopped();
    }

    private boolean sendMedia(int chunkStream, int type, byte[] data, int size, int dts) {
        if (!publishing) {
            handler.notifyRtmpIllegalStateException(new IllegalStateException("Not publishing to RTMP server"));
            return false;
        }
        try {
            byte[] payload = new byte[size];
            System.arraycopy(data, 0, payload, 0, size);
            writeMessage(chunkStream, type, dts, streamId, payload);
            return true;
        } catch (SocketException e) {
            handler.notifyRtmpSocketException(e);
        } catch (IOException e) {
            handler.notifyRtmpIOException(e);
        }
        return false;
    }

    private void reportStats() {
        long now = System.currentTimeMillis();
        long elapsed = now - statsStartMs;
        if (elapsed < 1000) {
            return;
        }
        handler.notifyRtmpVideoFpsChanged(videoFrames * 1000.0 / elapsed);
        handler.notifyRtmpVideoBitrateChanged(videoBytes * 8000.0 / elapsed);
        handler.notifyRtmpAudioBitrateChanged(audioBytes * 8000.0 / elapsed);
        statsStartMs = now;
        videoFrames = 0;
        videoBytes = 0;
        audioBytes = 0;
    }

    private void closeSocket() {
        connected = false;
        publishing = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed: " + e);
            }
        }
    }

    // ---- handshake -------------------------------------------------------------------------

    private void handshake() throws IOException {
        byte[] c1 = new byte[HANDSHAKE_SIZE];
        new Random().nextBytes(c1);
        int time = (int) (System.currentTimeMillis() / 1000);
        c1[0] = (byte) (time >>> 24);
        c1[1] = (byte) (time >>> 16);
        c1[2] = (byte) (time >>> 8);
        c1[3] = (byte) time;
        c1[4] = c1[5] = c1[6] = c1[7] = 0;
        out.write(3);
        out.write(c1);
        out.flush();
        int version = in.readUnsignedByte();
        if (version != 3) {
            throw new IOException("unexpected RTMP version " + version);
        }
        byte[] s1 = new byte[HANDSHAKE_SIZE];
        in.readFully(s1);
        out.write(s1);
        out.flush();
        byte[] s2 = new byte[HANDSHAKE_SIZE];
        in.readFully(s2);
    }

    // ---- writing ---------------------------------------------------------------------------

    private void sendCommand(int chunkStream, int msgStreamId, String name, int txId, Object... args)
            throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Amf0.write(body, name);
        Amf0.write(body, (double) txId);
        for (Object arg : args) {
            Amf0.write(body, arg);
        }
        writeMessage(chunkStream, TYPE_COMMAND_AMF0, 0, msgStreamId, body.toByteArray());
    }

    /** Writes one message: a type 0 chunk header, then type 3 headers every OUT_CHUNK_SIZE bytes. */
    private void writeMessage(int chunkStream, int type, int timestamp, int msgStreamId, byte[] payload)
            throws IOException {
        synchronized (writeLock) {
            OutputStream o = out;
            if (o == null || socket == null) {
                throw new SocketException("Socket closed");
            }
            boolean extended = timestamp >= 0xFFFFFF;
            o.write(chunkStream & 0x3F);
            write24(o, extended ? 0xFFFFFF : timestamp);
            write24(o, payload.length);
            o.write(type);
            o.write(msgStreamId & 0xFF);
            o.write((msgStreamId >>> 8) & 0xFF);
            o.write((msgStreamId >>> 16) & 0xFF);
            o.write((msgStreamId >>> 24) & 0xFF);
            if (extended) {
                o.write(int32(timestamp));
            }
            int chunkSize = type == TYPE_SET_CHUNK_SIZE ? payload.length : outChunkSize;
            for (int pos = 0; pos < payload.length; pos += chunkSize) {
                if (pos > 0) {
                    o.write(0xC0 | (chunkStream & 0x3F));
                    if (extended) {
                        o.write(int32(timestamp));
                    }
                }
                o.write(payload, pos, Math.min(chunkSize, payload.length - pos));
            }
            o.flush();
            if (type == TYPE_SET_CHUNK_SIZE) {
                outChunkSize = OUT_CHUNK_SIZE;
            }
        }
    }

    private static void write24(OutputStream o, int v) throws IOException {
        o.write((v >>> 16) & 0xFF);
        o.write((v >>> 8) & 0xFF);
        o.write(v & 0xFF);
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    // ---- reading ---------------------------------------------------------------------------

    private static class ChunkStream {
        int length;
        int type;
        int msgStreamId;
        boolean extended;
        ByteArrayOutputStream payload;
    }

    private static class RtmpMessage {
        final int type;
        final byte[] payload;

        RtmpMessage(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    private void resetChunkState() {
        inChunkSize = 128;
        outChunkSize = 128;
        windowAckSize = 0;
        bytesAcked = bytesRead;
        chunkStreams.clear();
    }

    /** Reads messages until the command reply ("_result" or "_error") to the given transaction. */
    private List<Object> awaitResult(int txId) throws IOException {
        while (true) {
            List<Object> command = nextCommand();
            Object name = command.get(0);
            if (("_result".equals(name) || "_error".equals(name)) && command.size() > 1
                    && command.get(1) instanceof Double && ((Double) command.get(1)).intValue() == txId) {
                return command;
            }
        }
    }

    /** Reads messages until an onStatus command, and returns its code. */
    private String awaitStatus() throws IOException {
        while (true) {
            List<Object> command = nextCommand();
            if ("onStatus".equals(command.get(0)) && command.size() > 3 && command.get(3) instanceof Map) {
                Object code = ((Map<?, ?>) command.get(3)).get("code");
                if (code != null && !"NetStream.Publish.Reset".equals(code)) {
                    return code.toString();
                }
            }
        }
    }

    private List<Object> nextCommand() throws IOException {
        while (true) {
            RtmpMessage message = readMessage();
            if (message.type == TYPE_COMMAND_AMF0) {
                List<Object> values = Amf0.readAll(message.payload);
                if (!values.isEmpty()) {
                    return values;
                }
            }
        }
    }

    /** Reads chunks until one message is complete, answering the protocol messages on the way. */
    private RtmpMessage readMessage() throws IOException {
        while (true) {
            int b = in.readUnsignedByte();
            int fmt = b >>> 6;
            int csid = b & 0x3F;
            if (csid == 0) {
                csid = 64 + in.readUnsignedByte();
            } else if (csid == 1) {
                csid = 64 + in.readUnsignedByte() + (in.readUnsignedByte() << 8);
            }
            ChunkStream cs = chunkStreams.get(csid);
            if (cs == null) {
                cs = new ChunkStream();
                chunkStreams.put(csid, cs);
            }
            if (fmt <= 2) {
                int ts = read24();
                if (fmt <= 1) {
                    cs.length = read24();
                    cs.type = in.readUnsignedByte();
                    if (fmt == 0) {
                        cs.msgStreamId = Integer.reverseBytes(in.readInt());
                    }
                }
                cs.extended = ts == 0xFFFFFF;
            }
            if (cs.extended) {
                in.readInt(); // the extended timestamp; a publisher needs no incoming time
            }
            if (cs.payload == null) {
                cs.payload = new ByteArrayOutputStream(cs.length);
            }
            int n = Math.min(inChunkSize, cs.length - cs.payload.size());
            byte[] data = new byte[n];
            in.readFully(data);
            cs.payload.write(data);
            acknowledge();
            if (cs.payload.size() < cs.length) {
                continue;
            }
            RtmpMessage message = new RtmpMessage(cs.type, cs.payload.toByteArray());
            cs.payload = null;
            if (!handleProtocolMessage(message)) {
                return message;
            }
        }
    }

    private boolean handleProtocolMessage(RtmpMessage message) throws IOException {
        byte[] p = message.payload;
        switch (message.type) {
            case TYPE_SET_CHUNK_SIZE:
                inChunkSize = readInt32(p, 0) & 0x7FFFFFFF;
                return true;
            case TYPE_WINDOW_ACK_SIZE:
                windowAckSize = readInt32(p, 0) & 0xFFFFFFFFL;
                return true;
            case TYPE_USER_CONTROL:
                // Ping request (event 6): answer with a ping response (event 7) and the same time.
                if (p.length >= 6 && ((p[0] & 0xFF) << 8 | (p[1] & 0xFF)) == 6) {
                    byte[] pong = new byte[6];
                    pong[1] = 7;
                    System.arraycopy(p, 2, pong, 2, 4);
                    writeMessage(CS_PROTOCOL, TYPE_USER_CONTROL, 0, 0, pong);
                }
                return true;
            case TYPE_COMMAND_AMF0:
                return false;
            default:
                // Acknowledgements, bandwidth, data and media messages need nothing from a publisher.
                return true;
        }
    }

    private void acknowledge() throws IOException {
        if (windowAckSize > 0 && bytesRead - bytesAcked >= windowAckSize) {
            bytesAcked = bytesRead;
            writeMessage(CS_PROTOCOL, TYPE_ACKNOWLEDGEMENT, 0, 0, int32((int) bytesRead));
        }
    }

    /** While publishing, keeps reading what the server sends, and reports a connection that drops. */
    private void startReadThread() {
        readThread = new Thread(() -> {
            try {
                socket.setSoTimeout(0);
                while (publishing) {
                    readMessage();
                }
            } catch (IOException e) {
                if (publishing) {
                    closeSocket();
                    if (e instanceof EOFException) {
                        handler.notifyRtmpDisconnected();
                    } else if (e instanceof SocketException) {
                        handler.notifyRtmpSocketException((SocketException) e);
                    } else {
                        handler.notifyRtmpIOException(e);
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "reader stopped: " + e);
            }
        }, "RtmpReader");
        readThread.setDaemon(true);
        readThread.start();
    }

    private int read24() throws IOException {
        return (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
    }

    private static int readInt32(byte[] p, int off) {
        return (p[off] & 0xFF) << 24 | (p[off + 1] & 0xFF) << 16 | (p[off + 2] & 0xFF) << 8 | (p[off + 3] & 0xFF);
    }

    private static String describe(List<Object> reply) {
        for (Object value : reply) {
            if (value instanceof Map && ((Map<?, ?>) value).containsKey("code")) {
                Map<?, ?> info = (Map<?, ?>) value;
                return " " + info.get("code") + (info.get("description") != null ? " (" + info.get("description") + ")" : "");
            }
        }
        return "";
    }

    /** Counts the bytes read from the socket, for the acknowledgement window. */
    private class CountingInputStream extends InputStream {
        private final InputStream inner;

        CountingInputStream(InputStream inner) {
            this.inner = inner;
        }

        @Override
        public int read() throws IOException {
            int b = inner.read();
            if (b >= 0) {
                bytesRead++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = inner.read(b, off, len);
            if (n > 0) {
                bytesRead += n;
            }
            return n;
        }
    }

    /** AMF0 values: Double, Boolean, String, Map (object, ECMA array), List (strict array), null. */
    private static final class Amf0 {
        static void write(ByteArrayOutputStream o, Object value) {
            if (value == null) {
                o.write(0x05);
            } else if (value instanceof Number) {
                o.write(0x00);
                long bits = Double.doubleToLongBits(((Number) value).doubleValue());
                for (int i = 7; i >= 0; i--) {
                    o.write((int) (bits >>> (8 * i)) & 0xFF);
                }
            } else if (value instanceof Boolean) {
                o.write(0x01);
                o.write((Boolean) value ? 1 : 0);
            } else if (value instanceof String) {
                o.write(0x02);
                writeUtf(o, (String) value);
            } else if (value instanceof Map) {
                o.write(0x03);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    writeUtf(o, e.getKey().toString());
                    write(o, e.getValue());
                }
                o.write(0x00);
                o.write(0x00);
                o.write(0x09);
            } else {
                throw new IllegalArgumentException("no AMF0 form for " + value.getClass());
            }
        }

        private static void writeUtf(ByteArrayOutputStream o, String s) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            o.write((bytes.length >>> 8) & 0xFF);
            o.write(bytes.length & 0xFF);
            o.write(bytes, 0, bytes.length);
        }

        static List<Object> readAll(byte[] p) throws IOException {
            List<Object> values = new ArrayList<>();
            int[] pos = {0};
            while (pos[0] < p.length) {
                values.add(read(p, pos));
            }
            return values;
        }

        private static Object read(byte[] p, int[] pos) throws IOException {
            if (pos[0] >= p.length) {
                throw new IOException("truncated AMF0 value");
            }
            int marker = p[pos[0]++] & 0xFF;
            switch (marker) {
                case 0x00: {
                    long bits = 0;
                    for (int i = 0; i < 8; i++) {
                        bits = (bits << 8) | (byte1(p, pos));
                    }
                    return Double.longBitsToDouble(bits);
                }
                case 0x01:
                    return byte1(p, pos) != 0;
                case 0x02:
                    return readUtf(p, pos, (byte1(p, pos) << 8) | byte1(p, pos));
                case 0x03:
                    return readProperties(p, pos);
                case 0x05:
                case 0x06:
                    return null;
                case 0x08:
                    pos[0] += 4;
                    return readProperties(p, pos);
                case 0x0A: {
                    int count = (byte1(p, pos) << 24) | (byte1(p, pos) << 16) | (byte1(p, pos) << 8) | byte1(p, pos);
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        list.add(read(p, pos));
                    }
                    return list;
                }
                case 0x0C: {
                    int len = (byte1(p, pos) << 24) | (byte1(p, pos) << 16) | (byte1(p, pos) << 8) | byte1(p, pos);
                    return readUtf(p, pos, len);
                }
                default:
                    throw new IOException("unsupported AMF0 marker 0x" + Integer.toHexString(marker));
            }
        }

        private static Map<String, Object> readProperties(byte[] p, int[] pos) throws IOException {
            Map<String, Object> map = new LinkedHashMap<>();
            while (true) {
                int len = (byte1(p, pos) << 8) | byte1(p, pos);
                if (len == 0 && pos[0] < p.length && (p[pos[0]] & 0xFF) == 0x09) {
                    pos[0]++;
                    return map;
                }
                String key = readUtf(p, pos, len);
                map.put(key, read(p, pos));
            }
        }

        private static int byte1(byte[] p, int[] pos) throws IOException {
            if (pos[0] >= p.length) {
                throw new IOException("truncated AMF0 value");
            }
            return p[pos[0]++] & 0xFF;
        }

        private static String readUtf(byte[] p, int[] pos, int len) throws IOException {
            if (pos[0] + len > p.length) {
                throw new IOException("truncated AMF0 string");
            }
            String s = new String(p, pos[0], len, StandardCharsets.UTF_8);
            pos[0] += len;
            return s;
        }
    }
}
