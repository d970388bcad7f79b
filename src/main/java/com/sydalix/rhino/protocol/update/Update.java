/*
 * Sends a firmware file to a device through CommandManager as a chain of steps run on a dedicated
 * HandlerThread. start reads the file's name, size and MD5, then posts a version command whose
 * reply posts a power command; above the power threshold, a metadata command is sent, and the file
 * then goes out in 16 KB chunks. Each step is posted from the previous command's callback, so one
 * command is in flight at a time. Progress and outcome go to IUpgradeCallBack; cancel clears a
 * flag that halts the next chunk and sends a separate command.
 */
package com.sydalix.rhino.protocol.update;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.rhino.camera.CommandManager;
import com.sydalix.common.util.MD5Encoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class Update {
    /**
     * The parsed power must be strictly greater: 21 proceeds, 20 reports low_battery.
     */
    private final int MIN_POWER = 20;
    IUpgradeCallBack mIUpgradeCallBack = null;
    HandlerThread mHandlerThread = null;
    UpdateHandler mHandler = null;
    public void start(String firmwarePath, CommandManager manager, IUpgradeCallBack callBack) {
        setHandler(firmwarePath, manager, callBack);
    }
    /**
     * The command is sent whether or not a transfer is running; the flag only stops the next
     * transportFile call.
     */
    public void cancel(CommandManager manager, ICommandCallBack callBack) {
        if (mHandler != null) {
            mHandler.cancelTransport();
        }
        manager.sendCmd(32803, callBack);
    }
    private void setHandler(String firmwarePath, CommandManager manager, IUpgradeCallBack callBack) {
        // A new thread and handler are made only when none is alive, so on reuse the manager and
        // callback passed here are ignored and the first ones stay in use.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread("rhino-update");
            mHandlerThread.start();
            mHandler = new UpdateHandler(mHandlerThread.getLooper(), manager, callBack);
            mIUpgradeCallBack = callBack;
        }
        // Runs on the caller's thread, while the check it posts runs on the handler thread.
        mHandler.setFirmwarePath(firmwarePath);
        mHandler.startCheck();
    }

    class UpdateHandler extends Handler {
        /**
         * If the callback or manager is collected, the steps that need it are skipped without any
         * report.
         */
        WeakReference<IUpgradeCallBack> mUpgradeCallBack = null;
        WeakReference<CommandManager> mCommandManagerRef = null;
        RandomAccessFile mFileFirmware = null;
        private  boolean mTransportFlag = true;
        private  String fileName = "Apollo-KD_V0.0.00.001.2.bin";
        private  long fileSize = 16108508;
        /**
         * modify and accdess are never reassigned, so every metadata message carries these values,
         * while setFirmwarePath replaces the other three.
         */
        private  String modify = "2020";
        private  int accdess = 5;
        private  String md5 = "94c2692be7480ce7f3b82bbfb5c641a1";
        private  final int CHECK_VERSION = 10;
        private  final int CHECK_POWER = 11;
        private  final int TRANSPORT_FILE = 12;
        private  final int UPDATE_START = 13;
        private  final int STOP = 14;
        private  long mTransferedSize = 0;
        /**
         * 16384 bytes per read; full chunks are sent from mChunk itself, which is read into again
         * only after that send's callback posts the next message.
         */
        int mChunkLen = 16*1024;
        byte[] mChunk = new byte[mChunkLen];
        public UpdateHandler(Looper looper, CommandManager manager, IUpgradeCallBack callBack) {
            super(looper);
            mUpgradeCallBack = new WeakReference<>(callBack);
            mCommandManagerRef = new WeakReference<>(manager);

        }
        public void setFirmwarePath(String firmwarePath) {
            final File file = new File(firmwarePath);
            mTransportFlag = true;
            mTransferedSize = 0;
            if (mFileFirmware != null) {
                try {
                    mFileFirmware.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mFileFirmware = null;
            }
            // A missing file reports upgradeFailed and leaves mFileFirmware null, as does a failed
            // open, so startCheck then posts nothing.
            if (!file.exists()) {
               if (mUpgradeCallBack.get() != null) {
                   mUpgradeCallBack.get().upgradeFailed(-1, "firmware not exists");
               }
               return;
            }
            fileName = file.getName();
            fileSize = file.length();
            md5 = MD5Encoder.getMd5ByFile(file);
            try {
                mFileFirmware = new RandomAccessFile(firmwarePath, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        public void startCheck() {
            if (mFileFirmware == null) {
                return;
            }
            sendEmptyMessage(CHECK_VERSION);
        }

        public void cancelTransport() {
            mTransportFlag = false;
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_POWER:
                    checkPower();
                    break;
                case CHECK_VERSION:
                    checkVersion();
                    break;
                case UPDATE_START:
                    updateStart();
                    break;
                case TRANSPORT_FILE:
                    transportFile();
                    break;
                case STOP:
                    // quitSafely ends the looper after pending messages, so the thread dies and
                    // the next start creates a new one.
                    getLooper().quitSafely();
                    break;
                default:break;
            }
        }
        private void checkVersion() {
            if (mCommandManagerRef.get() != null) {
                mCommandManagerRef.get().sendCmd(32768, new ICommandCallBack() {
                    @Override public void onResult(int code, float progress, Object result) {
                        LogU.i(" result "+ result);
                        // Posted whatever the code or result, so the chain always moves on to the
                        // power check.
                        sendEmptyMessage(CHECK_POWER);
                    }
                });
            }
        }
        private void checkPower() {
            if (mCommandManagerRef.get() != null) {
                mCommandManagerRef.get().sendCmd(32795, new ICommandCallBack() {
                    @Override public void onResult(int code, float progress, Object msg) {
                        LogU.i(" check power "+msg);
                        // Only a String reply is parsed; any other reply ends the chain without a
                        // callback. "35" posts UPDATE_START, "abc" reports upgradeFailed.
                        if (msg instanceof String) {
                            try {
                                int power = Integer.parseInt((String)msg);
                                if (power > MIN_POWER ) {
                                    sendEmptyMessage(UPDATE_START);
                                } else {
                                    LogU.i(" low power " +power);
                                    if (mUpgradeCallBack.get() != null) {
                                        mUpgradeCallBack.get().transferFailure(-1, "low_battery");
                                    }
                                }
                            }catch (NumberFormatException e) {
                                e.printStackTrace();
                                if (mUpgradeCallBack.get() != null) {
                                    mUpgradeCallBack.get().upgradeFailed(code, "get power failed");
                                }
                            }
                        }
                    }
                });
            }
        }
        private void updateStart() {
            // Locale.US keeps the numbers in ASCII digits; a 1024-byte fw.bin yields
            // "fileName=fw.bin,fileSize=1024,modify=2020,...".
            final String msg = String.format(Locale.US, "fileName=%s,fileSize=%d,modify=%s,accdess=%d,md5=%s", fileName , fileSize, modify, accdess, md5);
            LogU.i("msg= ["+msg+"] len= "+msg.length());
            // payload is the message followed by a terminating zero byte
            byte[] msgData = msg.getBytes();
            // The extra byte keeps Java's default zero, which forms the terminator.
            byte[] payload = new byte[msgData.length+1];
            System.arraycopy(msgData, 0, payload, 0, msgData.length);
            if (mCommandManagerRef.get() != null) {
                mCommandManagerRef.get().sendCmdAndPayload(32778, payload,  new ICommandCallBack() {
                    @Override
                    public void onResult(int code, float progress, Object msg) {
                        LogU.i(" code "+code+" result "+ msg);
                        // Any non-negative code starts the transfer; a negative one reports
                        // transport_error.
                        if (code >= 0) {
                            sendEmptyMessage(TRANSPORT_FILE);
                        } else {
                            if (mUpgradeCallBack.get() != null) {
                                mUpgradeCallBack.get().upgradeFailed(code, "transport_error");
                            }
                        }
                    }
                });
            }
        }
        private void transportFile() {
            if (!mTransportFlag) {
                LogU.e( " stop transport file ");
                return;
            }
            byte[] data = null;
            try {
                // Returns -1 only at end of file; an empty file therefore reaches transferComplete
                // before the division below.
                final int readLen = mFileFirmware.read(mChunk);
                if (readLen < 0) {
                    if (mUpgradeCallBack.get() != null) {
                        mUpgradeCallBack.get().transferComplete();
                    }
                    return;
                }else if (readLen < mChunkLen) {
                    // A short final chunk is copied to an array of exact length so the send
                    // carries only the bytes read.
                    data = new byte[readLen];
                    System.arraycopy(mChunk, 0, data, 0, readLen);
                }else {
                    data = mChunk;
                }
                mTransferedSize = mTransferedSize +readLen;
                // Multiplies before dividing in long arithmetic: 16,384 of 40,000 bytes gives
                // 1,638,400 / 40,000 = 40, truncated from 40.96.
                final int progress = (int)(mTransferedSize*100/fileSize);
                if (mUpgradeCallBack.get() != null) {
                    mUpgradeCallBack.get().upgradeProgress(progress);
                }
                LogU.i( "progress = "+progress+ " mTransferedSize "+mTransferedSize+" fileSize="+fileSize+" readSize "+readLen);
                // readLen is positive here, since a read into a non-empty array returns -1 or at
                // least one byte, so the else branch runs only when the manager was collected.
                if (readLen > 0 && mCommandManagerRef.get() != null) {
                    mCommandManagerRef.get().sendUpgradeData(data, new ICommandCallBack() {
                        @Override public void onResult(int code, float progress, Object msg) {
                            LogU.i("transportFile code "+code+" result="+msg);
                            if (code > 0) {
                                // a short chunk means the last part of the file was sent
                                if (code < mChunkLen) {
                                    if (mUpgradeCallBack.get() != null) {
                                        mUpgradeCallBack.get().upgradSuccessed();
                                    }
                                } else {
                                    sendEmptyMessage(TRANSPORT_FILE);
                                }
                            }else{
                                LogU.e(" transport failed");
                                if (mUpgradeCallBack.get() != null) {
                                    mUpgradeCallBack.get().transferFailure(code, "transport_error");
                                }
                            }
                        }
                    });
                } else {
                    if (mUpgradeCallBack.get() != null) {
                        mUpgradeCallBack.get().upgrading();
                    }
                }
                // Fires right after the last chunk is handed to sendUpgradeData, before its reply
                // arrives.
                if (mTransferedSize == fileSize) {
                    if (mUpgradeCallBack.get() != null) {
                        mUpgradeCallBack.get().upgrading();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
