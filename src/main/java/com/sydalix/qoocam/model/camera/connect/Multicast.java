/*
 * Receives UDP datagrams sent to a fixed multicast group and port, and hands each text payload,
 * with the sender's IPv4 address, to one static listener; native code delivers messages to the
 * same listener through cameraMsgFromNative. startReciveMulticast blocks its calling thread in a
 * receive loop until stopReceive clears the shared volatile flag. The socket, flag and listener
 * are static, so all callers share them.
 */
package com.sydalix.qoocam.model.camera.connect;

import com.sydalix.common.util.LogU;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 描述：UDP 组播
 *
 */

public class Multicast {
    private static final String TAG = "Multicast";

    private static final int GROUP_PORT = 1879;
    private static final String GROUP_IP = "239.193.1.1";
    /**
     * Volatile so that a stopReceive on another thread is seen by the receive loop.
     */
    private static volatile boolean scanFlag = true;
    private static MulticastSocket ms;
    interface IMultiCastListener {
        void receiveMsg(String msg, String ip);
    }

    /**
     * 作用：接收android端发来的广播
     * 该字符串由C层传过来
     * @param msg 收到的广播实体内容
     * @param ip  发出广播的ip
     */

    public static int cameraMsgFromNative(String msg, String ip) {
        LogU.d(TAG, "msg " + msg + " ip " + ip);
        // Copying to a local means a removeCurrentListener between the null check and the call
        // cannot lead to a call on null.
        IMultiCastListener listener = mIMultiCastListener;
        if (listener != null) {
            listener.receiveMsg(msg, ip);
        }

        // Returns 0 whether or not a listener was set.
        return 0;
    }

    /**
     * 设置接收android 广播的回调
     */
    private static IMultiCastListener mIMultiCastListener;

    /**
     * Only one listener is kept; setting another replaces it, and passing null stops delivery.
     */
    public static void setOnMultiCastListener(IMultiCastListener mIMultiCastListener) {
        Multicast.mIMultiCastListener = mIMultiCastListener;
    }

    public static void removeCurrentListener() {
        mIMultiCastListener = null;
    }

    /**
     * Blocks the calling thread until stopReceive is called; the socket is closed and cleared
     * before it returns.
     */
    public static void startReciveMulticast() {

        scanFlag = true;
        String ip = getLocalHostIp();
        DatagramPacket dp = null;
        int length = 128;
        // Datagrams longer than 128 bytes are cut to this buffer size.
        byte[] buf = new byte[length];


        try {
            InetAddress ia = InetAddress.getByName(GROUP_IP);
            ms = new MulticastSocket(GROUP_PORT);
            ms.joinGroup(ia);
            // Binds outgoing multicast to the local IPv4 address found above; the 3000 ms timeout
            // wakes receive regularly, so a cleared flag is noticed within about three seconds.
            ms.setInterface(InetAddress.getByName(ip));
            ms.setSoTimeout(3000);
        } catch (SocketException e) {
            e.printStackTrace();
            if (ms != null) {
                ms.close();
                ms = null;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogU.d(TAG, "InetAddress ");

        String host_ip = ip;
        String quest_ip = "";
        String codeString;
        while (scanFlag) {
            try {
                LogU.d(TAG, "before DatagramPacket ");
                // A fresh packet has no address until a datagram arrives, so after a timeout the
                // address check below skips it.
                dp = new DatagramPacket(buf, length);
                MulticastSocket socket = ms;
                if (socket != null) {
                    socket.receive(dp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dp != null && dp.getAddress() != null) {
                // The address text has the form "/a.b.c.d", and substring(1) drops the leading
                // slash for comparison and delivery.
                quest_ip = dp.getAddress().toString();
                LogU.d(TAG, "host_ip:  --------------------  " + host_ip);
                LogU.d(TAG, "quest_ip: --------------------  " + quest_ip.substring(1));

                // skip packets sent by this device itself
                if (!host_ip.equals("")) {
                    if (host_ip.equals(quest_ip.substring(1))) {
                        continue;
                    }
                }

                LogU.d(TAG, "length " + dp.getOffset() + " length " + dp.getLength());
                // Decodes only the received bytes, using the platform default charset.
                codeString = new String(buf, 0, dp.getLength());
                LogU.d(TAG, "codeString " + codeString);
                IMultiCastListener listener = mIMultiCastListener;
                if (listener != null) {
                    listener.receiveMsg(codeString, quest_ip.substring(1));
                }

            }

        }

        LogU.d(TAG, "==========scan  end===========");
        try {
            // Reached only after stopReceive; the group is left, and the shared socket is then
            // closed and cleared in any case.
            ms.leaveGroup(InetAddress.getByName(GROUP_IP));
            ms.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ms.close();
            ms = null;
        }
    }

    public static void stopReceive() {
        LogU.d(TAG, "stopReceive");
        scanFlag = false;
    }

    /**
     * 获取手机当前的 ip 地址
     */
    private static String getLocalHostIp() {

        // Returns the first non-loopback address whose text is a dotted IPv4 quad, which skips
        // IPv6; returns an empty string if none is found or the interfaces cannot be listed.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // 如果不是回环地址
                        if (Isipv4(inetAddress.getHostAddress().toString())) {
                            return inetAddress.getHostAddress();
                        }

                    }
                }
            }
        } catch (SocketException ex) {
            LogU.e(TAG, "get local host failed!");
            ex.printStackTrace();
        }
        return "";
    }


    public static boolean Isipv4(String ipv4) {
        if (ipv4 == null || ipv4.length() == 0) {
            return false;
        }
        String[] ls_one = ipv4.split("\\.");
        if (ls_one.length != 4) {
            return false;
        }
        for (int i = 0; i < ls_one.length; i++) {
            try {
                int int_temp = Integer.parseInt(ls_one[i]);
                if (int_temp < 0 || int_temp > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }

        }
        return true;
    }
}
