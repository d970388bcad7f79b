/*
 * Serves an RTMP publisher on loopback, one connection at a time from a daemon thread: it does a
 * bare handshake, reassembles chunked messages per chunk stream, follows the client's chunk size,
 * counts audio and video messages and records every AMF0 command. Only connect, createStream and
 * publish get a reply.
 */
package com.sydalix.standin.rtmp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an RTMP ingest server (the address a user types as a custom live URL): listens on
 * 127.0.0.1, does the plain handshake, answers connect, createStream and publish as a server that
 * accepts them, and records each command (name and its string arguments) and the number of audio
 * and video messages received.
 */
public class RtmpStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    private volatile int mediaMessages;

    public RtmpStandIn() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "rtmp-standin");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Commands seen so far, e.g. "connect live", "publish test live". */
    public List<String> getCommands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    public int getMediaMessages() {
        return mediaMessages;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(socket);
            } catch (IOException e) {
                // the client went away or the server closed
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        byte[] c1 = new byte[1536];
        in.readUnsignedByte();
        in.readFully(c1);
        // S1 is all zeros and S2 simply echoes C1. Neither C0's version nor C2's content is
        // checked.
        out.write(3);
        out.write(new byte[1536]);
        out.write(c1);
        out.flush();
        in.readFully(new byte[1536]);

        int chunkSize = 128;
        Map<Integer, int[]> headers = new HashMap<>();
        Map<Integer, ByteArrayOutputStream> partial = new HashMap<>();
        while (true) {
            int b = in.readUnsignedByte();
            int fmt = b >> 6;
            int csid = b & 0x3F;
            if (csid == 0) {
                csid = 64 + in.readUnsignedByte();
            } else if (csid == 1) {
                csid = 64 + in.readUnsignedByte() + in.readUnsignedByte() * 256;
            }
            int[] h = headers.computeIfAbsent(csid, k -> new int[3]); // length, type, stream id
            int timestamp = 0;
            if (fmt <= 2) {
                timestamp = read24(in);
            }
            if (fmt <= 1) {
                h[0] = read24(in);
                h[1] = in.readUnsignedByte();
            }
            if (fmt == 0) {
                h[2] = Integer.reverseBytes(in.readInt());
            }
            if (timestamp == 0xFFFFFF) {
                in.readInt();
            }
            ByteArrayOutputStream body = partial.computeIfAbsent(csid, k -> new ByteArrayOutputStream());
            byte[] piece = new byte[Math.min(chunkSize, h[0] - body.size())];
            in.readFully(piece);
            body.write(piece);
            if (body.size() < h[0]) {
                continue;
            }
            partial.remove(csid);
            byte[] payload = body.toByteArray();
            if (h[1] == 1) {
                chunkSize = ((payload[0] & 0x7F) << 24) | ((payload[1] & 0xFF) << 16) | ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
            } else if (h[1] == 8 || h[1] == 9) {
                mediaMessages++;
            } else if (h[1] == 20) {
                onCommand(out, payload, h[2]);
            }
        }
    }

    private void onCommand(OutputStream out, byte[] payload, int streamId) throws IOException {
        int[] pos = {0};
        List<Object> values = new ArrayList<>();
        while (pos[0] < payload.length) {
            values.add(readAmf(payload, pos));
        }
        String name = (String) values.get(0);
        double txId = (Double) values.get(1);
        StringBuilder line = new StringBuilder(name);
        for (Object v : values.subList(2, values.size())) {
            if (v instanceof String) {
                line.append(' ').append(v);
            } else if (v instanceof Map && ((Map<?, ?>) v).get("app") != null) {
                line.append(' ').append(((Map<?, ?>) v).get("app"));
            }
        }
        commands.add(line.toString());
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if ("connect".equals(name)) {
            writeString(reply, "_result");
            writeNumber(reply, txId);
            reply.write(5);
            writeStatus(reply, "NetConnection.Connect.Success");
            // Only the _result is sent. Unlike a server following the RTMP spec, which sends
            // Window Acknowledgement Size and Set Peer Bandwidth on connect, this stub sends
            // neither and never sends acknowledgements.
            send(out, 3, 0, reply.toByteArray());
        } else if ("createStream".equals(name)) {
            writeString(reply, "_result");
            writeNumber(reply, txId);
            reply.write(5);
            // Every stream gets id 1, however many are created.
            writeNumber(reply, 1);
            send(out, 3, 0, reply.toByteArray());
        } else if ("publish".equals(name)) {
            writeString(reply, "onStatus");
            writeNumber(reply, 0);
            reply.write(5);
            writeStatus(reply, "NetStream.Publish.Start");
            send(out, 5, streamId, reply.toByteArray());
        }
    }

    private static void send(OutputStream out, int csid, int streamId, byte[] payload) throws IOException {
        // Replies stay under the default chunk size of 128 bytes.
        out.write(csid);
        out.write(new byte[]{0, 0, 0});
        out.write(new byte[]{(byte) (payload.length >> 16), (byte) (payload.length >> 8), (byte) payload.length});
        out.write(20);
        out.write(new byte[]{(byte) streamId, (byte) (streamId >> 8), (byte) (streamId >> 16), (byte) (streamId >> 24)});
        out.write(payload);
        out.flush();
    }

    private static void writeStatus(ByteArrayOutputStream out, String code) {
        out.write(3);
        writeKey(out, "level");
        writeString(out, "status");
        writeKey(out, "code");
        writeString(out, code);
        out.write(new byte[]{0, 0, 9}, 0, 3);
    }

    private static void writeKey(ByteArrayOutputStream out, String key) {
        byte[] b = key.getBytes(StandardCharsets.UTF_8);
        out.write(b.length >> 8);
        out.write(b.length);
        out.write(b, 0, b.length);
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        out.write(2);
        writeKey(out, s);
    }

    private static void writeNumber(ByteArrayOutputStream out, double d) {
        out.write(0);
        long bits = Double.doubleToLongBits(d);
        for (int shift = 56; shift >= 0; shift -= 8) {
            out.write((int) (bits >>> shift));
        }
    }

    private static Object readAmf(byte[] p, int[] pos) {
        int marker = p[pos[0]++] & 0xFF;
        switch (marker) {
            case 0: {
                long bits = 0;
                for (int i = 0; i < 8; i++) {
                    bits = (bits << 8) | (p[pos[0]++] & 0xFF);
                }
                return Double.longBitsToDouble(bits);
            }
            case 1:
                return p[pos[0]++] != 0;
            case 2:
                return readUtf(p, pos);
            case 3:
            case 8: {
                if (marker == 8) {
                    pos[0] += 4;
                }
                Map<String, Object> map = new HashMap<>();
                while (true) {
                    String key = readUtf(p, pos);
                    if (key.isEmpty() && (p[pos[0]] & 0xFF) == 9) {
                        pos[0]++;
                        return map;
                    }
                    map.put(key, readAmf(p, pos));
                }
            }
            default:
                return null; // null (5) and undefined (6)
        }
    }

    private static String readUtf(byte[] p, int[] pos) {
        int len = ((p[pos[0]] & 0xFF) << 8) | (p[pos[0] + 1] & 0xFF);
        String s = new String(p, pos[0] + 2, len, StandardCharsets.UTF_8);
        pos[0] += 2 + len;
        return s;
    }

    private static int read24(DataInputStream in) throws IOException {
        return (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
    }
}
