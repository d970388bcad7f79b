/*
 * Serves loopback HTTP and WebSocket on one accept thread, with a daemon thread for each
 * connection; each upgraded socket becomes a Peer, whose login and room are kept in the users and
 * rooms maps under the instance lock and read from there when messages are routed. When a peer
 * sends __leave or its socket ends, it is dropped from its room and the others get a __leave.
 */
package com.sydalix.standin.signal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the panoramic-call service on 127.0.0.1: GET webrtc/userid and webrtc/roomid hand
 * out new ids ({"code": 0, "data": {...}}), and webrtc/ws is the signalling WebSocket. Messages are
 * {"eventName", "data"}: __login is answered with __login_success; __create (or __join) puts the
 * user in data.room, answers __peers with the users already there and tells them __new_peer;
 * __offer, __answer and __ice_candidate go to the user in data.userID; __leave, __front and
 * __background go to the others in the room, as does a __leave when a socket closes. Every
 * message received is kept for the tests.
 */
public class SignalStandIn implements AutoCloseable {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, Peer> users = new HashMap<>();
    private final Map<String, List<String>> rooms = new HashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public SignalStandIn() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "signal-standin");
        thread.setDaemon(true);
        thread.start();
    }

    /** The host to put in the app's H5 host setting, e.g. http://127.0.0.1:4711/. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** Messages received so far, as "eventName data". */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Users in a room, in the order they joined. */
    public synchronized List<String> getRoom(String room) {
        List<String> members = rooms.get(room);
        return members == null ? new ArrayList<>() : new ArrayList<>(members);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "signal-standin-conn");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        Peer peer = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String path = requestLine.split(" ")[1];
            // The upgrade is granted on the path and Sec-WebSocket-Key alone; this stub ignores
            // the Upgrade, Connection and Sec-WebSocket-Version headers, which the WebSocket
            // standard has a server check before it answers 101.
            if (path.contains("webrtc/ws") && headers.containsKey("sec-websocket-key")) {
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((headers.get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                peer = new Peer(out);
                readFrames(in, peer);
            } else {
                answerHttp(out, path);
            }
        } catch (IOException | NoSuchAlgorithmException | JSONException e) {
            // the client went away
        } finally {
            if (peer != null) {
                left(peer);
            }
        }
    }

    private void answerHttp(OutputStream out, String path) throws IOException, JSONException {
        JSONObject data = new JSONObject();
        int status = 200;
        if (path.contains("webrtc/userid")) {
            data.put("userid", "user" + nextId.getAndIncrement());
        } else if (path.contains("webrtc/roomid")) {
            data.put("roomid", "room" + nextId.getAndIncrement());
        } else {
            status = 404;
        }
        byte[] body = (status == 200 ? new JSONObject().put("code", 0).put("data", data).toString() : "").getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private void readFrames(DataInputStream in, Peer peer) throws IOException, JSONException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            long length = b1 & 0x7F;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            // A client frame without the mask bit is taken unchanged here, whereas under the
            // WebSocket standard a server closes the connection when a client sends an unmasked
            // frame.
            if ((b1 & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = b0 & 0x0F;
            if (opcode == 8) {
                peer.sendFrame(8, payload);
                return;
            } else if (opcode == 9) {
                peer.sendFrame(10, payload);
            } else if (opcode == 0 || opcode == 1) {
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    onMessage(peer, new JSONObject(message.toString("UTF-8")));
                    message.reset();
                }
            }
        }
    }

    private void onMessage(Peer peer, JSONObject message) throws IOException, JSONException {
        String event = message.optString("eventName");
        JSONObject data = message.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        received.add(event + " " + data);
        switch (event) {
            case "__login":
                synchronized (this) {
                    peer.userId = data.optString("userID");
                    users.put(peer.userId, peer);
                }
                peer.send("__login_success", new JSONObject().put("userID", peer.userId));
                break;
            case "__create":
            case "__join": {
                String room = data.optString("room");
                List<String> others;
                synchronized (this) {
                    List<String> members = rooms.computeIfAbsent(room, k -> new ArrayList<>());
                    others = new ArrayList<>(members);
                    members.remove(peer.userId);
                    members.add(peer.userId);
                    others.remove(peer.userId);
                    peer.room = room;
                }
                peer.send("__peers", new JSONObject().put("connections", new JSONArray(others))
                        .put("you", peer.userId).put("roomSize", data.optInt("roomSize", 2)));
                toRoom(room, peer.userId, "__new_peer", new JSONObject().put("userID", peer.userId));
                break;
            }
            case "__offer":
            case "__answer":
            case "__ice_candidate": {
                Peer to;
                synchronized (this) {
                    to = users.get(data.optString("userID"));
                }
                if (to != null) {
                    to.send(event, data.put("fromID", peer.userId));
                }
                break;
            }
            case "__leave":
                left(peer);
                break;
            case "__front":
            case "__background":
                toRoom(data.optString("room"), peer.userId, event, data.put("fromID", peer.userId));
                break;
            default:
                break;
        }
    }

    private void left(Peer peer) {
        String room;
        synchronized (this) {
            room = peer.room;
            peer.room = null;
            if (room != null && rooms.containsKey(room)) {
                rooms.get(room).remove(peer.userId);
            }
        }
        if (room != null) {
            try {
                toRoom(room, peer.userId, "__leave", new JSONObject().put("fromID", peer.userId));
            } catch (IOException | JSONException e) {
                // nobody to tell
            }
        }
    }

    private void toRoom(String room, String from, String event, JSONObject data) throws IOException, JSONException {
        List<Peer> targets = new ArrayList<>();
        synchronized (this) {
            for (String user : rooms.getOrDefault(room, new ArrayList<>())) {
                if (!user.equals(from) && users.containsKey(user)) {
                    targets.add(users.get(user));
                }
            }
        }
        for (Peer target : targets) {
            target.send(event, data);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        if (c == -1 && line.length() == 0) {
            throw new IOException("closed");
        }
        return line.toString();
    }

    private static class Peer {
        final OutputStream out;
        String userId = "";
        String room;

        Peer(OutputStream out) {
            this.out = out;
        }

        void send(String event, JSONObject data) throws IOException, JSONException {
            sendFrame(1, new JSONObject().put("eventName", event).put("data", data).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }

        synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    out.write((int) ((long) payload.length >>> shift) & 0xFF);
                }
            }
            out.write(payload);
            out.flush();
        }
    }
}
