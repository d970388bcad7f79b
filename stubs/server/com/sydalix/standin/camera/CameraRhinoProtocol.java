package com.sydalix.standin.camera;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a Rhino camera's USB protocol (a device), for {@link CameraUsbSide}: the camera
 * side of the packets the app's rhino.protocol classes write. A packet is a 24-byte little-endian
 * header (magic 0xA5A5A5A5, session, payload length, then command id, seq and a third word) and
 * its payload; a command (session 0) is answered in session 1 with the command id, its seq and an
 * error code (0 done, 1 unsupported command), and a text payload (NUL-terminated) where the
 * command asks for something. The answers come from the same camera state as its Wi-Fi side.
 */
class CameraRhinoProtocol {

    private static final long MAGIC = 0xA5A5A5A5L;
    private static final int HEADER = 24;
    private static final int CMD_GET_DEVICE_INFO = 0x8000;
    private static final int CMD_SET_SYS_TIME = 0x8007;
    private static final int CMD_GET_SN = 0x8013;
    private static final int CMD_GET_CAMERA_POWER = 0x801b;
    private static final int CMD_GET_CAMERA_POWER_NEW = 0x8040;
    private static final int CMD_GET_BOOT_TIME = 0x8041;
    private static final int CMD_MAINTAIN_HEART_BEAT = 0x2025;
    private static final int CMD_USER_GET_LENS = 0xA002;
    private static final int CMD_GET_HARDWARE_VERSION = 0xA0F2;
    private static final int ERROR_NONE = 0;
    private static final int ERROR_UNSUPPORTED = 1;

    private final CameraStandIn mCamera;
    private final long mBootTime = System.currentTimeMillis();
    /** The hardware revision the camera reports ("M002" is the newer board). */
    volatile String hardwareVersion = "M002";
    /** The phone time the app last set on the camera, or null. */
    volatile String systemTime;
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private final BlockingQueue<byte[]> mToSend = new LinkedBlockingQueue<>();
    private byte[] mSending;
    private int mSendingAt;

    CameraRhinoProtocol(CameraStandIn camera) {
        mCamera = camera;
    }

    /** Bytes the app wrote to the OUT endpoint: each whole packet is answered. */
    synchronized void received(byte[] buffer, int offset, int length) {
        mReceived.write(buffer, offset, length);
        byte[] bytes = mReceived.toByteArray();
        int at = 0;
        while (bytes.length - at >= HEADER) {
            ByteBuffer header = ByteBuffer.wrap(bytes, at, HEADER).order(ByteOrder.LITTLE_ENDIAN);
            if ((header.getInt() & 0xFFFFFFFFL) != MAGIC) {
                at++; // out of step: look for the next magic
                continue;
            }
            int session = header.getInt();
            int payloadLength = header.getInt();
            int command = header.getInt();
            long seq = header.getInt() & 0xFFFFFFFFL;
            if (bytes.length - at < HEADER + payloadLength) {
                break;
            }
            String payload = new String(bytes, at + HEADER, payloadLength, StandardCharsets.UTF_8);
            at += HEADER + payloadLength;
            if (session == 0) {
                answer(command, seq, payload);
            }
        }
        mReceived.reset();
        mReceived.write(bytes, at, bytes.length - at);
    }

    private void answer(int command, long seq, String payload) {
        switch (command) {
            case CMD_GET_HARDWARE_VERSION:
                reply(command, seq, ERROR_NONE, hardwareVersion);
                break;
            case CMD_GET_DEVICE_INFO:
                reply(command, seq, ERROR_NONE, "FW number=" + firmwareNumber() + ";model=" + mCamera.model);
                break;
            case CMD_GET_SN:
                reply(command, seq, ERROR_NONE, mCamera.serialNumber);
                break;
            case CMD_USER_GET_LENS:
                // one lens a part, as the camera's lens lines
                reply(command, seq, ERROR_NONE, mCamera.lens.replace('\n', '_'));
                break;
            case CMD_GET_BOOT_TIME:
                reply(command, seq, ERROR_NONE, String.valueOf(System.currentTimeMillis() - mBootTime));
                break;
            case CMD_GET_CAMERA_POWER:
                reply(command, seq, ERROR_NONE, String.valueOf(battery()));
                break;
            case CMD_GET_CAMERA_POWER_NEW:
                reply(command, seq, ERROR_NONE, battery() + ",0");
                break;
            case CMD_SET_SYS_TIME:
                systemTime = payload;
                reply(command, seq, ERROR_NONE, null);
                break;
            case CMD_MAINTAIN_HEART_BEAT:
                reply(command, seq, ERROR_NONE, null);
                break;
            default:
                reply(command, seq, ERROR_UNSUPPORTED, null);
                break;
        }
    }

    private int battery() {
        return (int) Math.round(mCamera.batteryLevel * 100);
    }

    /** The firmware as the Rhino names it: "RHN", the three-digit version code, then the version. */
    private String firmwareNumber() {
        String[] parts = mCamera.firmwareVersion.split("\\.");
        int code = 0;
        for (int i = 0; i < 3; i++) {
            code = code * 10 + (i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) % 10 : 0);
        }
        return String.format(Locale.US, "RHN%03d_V%s", code, mCamera.firmwareVersion);
    }

    private void reply(int command, long seq, int error, String text) {
        byte[] payload = text == null ? new byte[0] : (text + "\0").getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = ByteBuffer.allocate(HEADER + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt((int) MAGIC);
        packet.putInt(1);
        packet.putInt(payload.length);
        packet.putInt(command);
        packet.putInt((int) seq);
        packet.putInt(error);
        packet.put(payload);
        mToSend.add(packet.array());
    }

    /** What the camera has sent for the IN endpoint, waiting at most the timeout; -1 when nothing came. */
    int send(byte[] buffer, int offset, int length, int timeout) throws InterruptedException {
        if (mSending == null) {
            mSending = mToSend.poll(timeout, TimeUnit.MILLISECONDS);
            mSendingAt = 0;
            if (mSending == null) {
                return -1;
            }
        }
        int n = Math.min(length, mSending.length - mSendingAt);
        System.arraycopy(mSending, mSendingAt, buffer, offset, n);
        mSendingAt += n;
        if (mSendingAt == mSending.length) {
            mSending = null;
        }
        return n;
    }
}
