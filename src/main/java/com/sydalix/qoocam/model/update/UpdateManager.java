/*
 * Downloads a file from a URL to a local path on a worker thread and reports back through a
 * Handler: progress percentages, completion and failure reach the registered updateCallBack, and a
 * finished APK download launches the system package installer. Callers set the URL, the mode and
 * the callback before downloadFile; stopDownLoad ends the read loop early and suppresses the
 * failure message. The Handler takes the looper of the thread that constructs this object, so
 * construction belongs on a thread with a looper, such as the main thread.
 */
package com.sydalix.qoocam.model.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 软件更新处理类 该类实现http下载文件并提示安装功能
 * */
public class UpdateManager {

    // 正在更新 （apk）
    public final static int UPDATE_APK = 0x01;
    // 固件更新
    public final static int UPDATE_FIRMWARE = UPDATE_APK + 1;

    /**
     * Mode that completes with only updatecomplete and no installation; UPDATE_FIRMWARE has no
     * branch in UpdateFile, so a download in that mode ends without a completion callback.
     */
    public final static int DOWNLOAD_FIRMWARE = 3;

    /**
     * Defaults to UPDATE_APK.
     */
    private int mCurUpdateMode = 1;

    private Context mContext;
    // 下载连接
    private String mDownLoadUrl = "";

    // 下载文件保存路径
    private String mSavePath;
    // 进度
    private int progress;
    // 停止标志
    private volatile boolean interceptFlag = false;
    private final static int DOWN_UPDATE = 1;
    private final static int DOWN_OVER = 2;
    private final static int DOWN_FAIL = 3;
    // 结果更新的回调
    private updateCallBack mCallBack = null;
    /**
     * Denominator for progress: the content length, doubled in UPDATE_FIRMWARE mode.
     */
    private long mDatatotalSize = 0;
    private long mCurSize = 0;// 最新下载size
    private int mCurprogress = 0;// 最新下载进度
    private Thread downLoadThread;
    /**
     * Cleared only by stopDownLoad, telling the DOWN_FAIL handler the stop came from the user so
     * no network message is shown.
     */
    private boolean mConnected = true;// 用户终止
    
    /**
     * 升级回调接口
     */
    public interface updateCallBack {
        // 进度回调
        public void updatePrograss(int pg);

        // 完成回调
        public void updatecomplete();

        // 失败回调
        public void updateFailure(String error);
    }

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    // 注册事件回调
    public void setCallBack(updateCallBack callBack) {
        mCallBack = callBack;
    }
    
    public int getCurUpdateMode() {
        return mCurUpdateMode;
    }

    public void setCurUpdateMode(int mode) {
        mCurUpdateMode = mode;
    }

    /**
     * 设置下载url
     * 
     * @param Url
     */
    public void setDownLoadUrl(String Url) {
        mDownLoadUrl = Url;
    }

    /**
     * 开始下载到指定路径
     * 
     * @param apkRealPath
     */
    public void downloadFile(String apkRealPath) {
        // Resets the byte count, reported progress and stop flags so each download starts from
        // zero; setDownLoadUrl must have been called first, since the worker reads mDownLoadUrl
        // when it starts.
        LogU.i(" savePath " + apkRealPath);
        mSavePath = apkRealPath;
        downLoadThread = new Thread(mdownApkRunnable);
        mCurSize = 0;
        mCurprogress = 0;
        mConnected = true;
        interceptFlag = false;
        downLoadThread.start();
    }
    
    /*
     * 用户取消下载 
     */
    public void stopDownLoad(){
        // Acts only while the worker is alive; the loop checks interceptFlag after each written
        // chunk, so it stops at a chunk boundary without sending DOWN_OVER.
        if(downLoadThread != null && downLoadThread.isAlive()){
            mConnected = false;
            interceptFlag = true;
            downLoadThread.interrupt();
        }
    }

    // 进度处理器
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    if (mCallBack != null) {
                        // The percentage is recomputed per chunk and passed on only when it grows.
                        // Example: 1000 bytes in UPDATE_FIRMWARE mode gives a total of 2000, so
                        // the full download reports 50; an unknown length of -1 makes the result
                        // negative and nothing is reported.
                        progress = (int) (mCurSize * 1.0f
                                / mDatatotalSize * 100f);
                        if (progress > mCurprogress) {
                            mCurprogress = progress;
                            mCallBack.updatePrograss(mCurprogress);
                        }
                    }
                    break;
                case DOWN_OVER:
                    LogU.i("Download file finished! ");
                    File savePath = new File(mSavePath);
                    boolean isExist = savePath.exists();
                    LogU.i(" mSavePath " + mSavePath + " exist "
                            + isExist);

                    UpdateFile();
                    break;
                case DOWN_FAIL:
                    LogU.i("Download DOWN_FAIL ");
                    if (mConnected) { // 非用户主动，提示用户联网信息
                        mCallBack.updateFailure(Util
                                .getStringById(R.string.common_msg_makesure_network_available));
                    }
                    break;
                default:
                    break;
            }
        };
    };

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(mDownLoadUrl);
                conn = (HttpURLConnection) url
                        .openConnection();
                // Three-second connect and read timeouts; a stall longer than that throws
                // IOException and ends in DOWN_FAIL.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.connect();
                int getSize = conn.getContentLength();
                // 获取文件大小
                if (mCurUpdateMode == UpdateManager.UPDATE_FIRMWARE) {
                    mDatatotalSize = getSize * 2;
                } else {
                    mDatatotalSize = getSize;
                }

                is = conn.getInputStream();

                File file = new File(mSavePath);

                fos = new FileOutputStream(file);

                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    if (numread > 0) {
                        mCurSize += numread;
                    }
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream, the only normal exit besides
                    // interceptFlag; DOWN_OVER is posted right after that final DOWN_UPDATE.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                mHandler.sendEmptyMessage(DOWN_FAIL);
                e.printStackTrace();
            } catch (IOException e) {
                mHandler.sendEmptyMessage(DOWN_FAIL);
                e.printStackTrace();
            } finally {
                // Releases the streams and connection when an exception skipped the closes above.
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            
        }
    };

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载完成后处理
     * */
    private void UpdateFile() {
        LogU.i(" mCurUpdateMode "
                + mCurUpdateMode);
        switch (mCurUpdateMode) {
        // 处理apk下载完成 安装
            case UpdateManager.UPDATE_APK:
                installApk();
                break;
            case DOWNLOAD_FIRMWARE :
                mCallBack.updatecomplete();
                break;
            default:
                break;
        }

    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile = new File(mSavePath);
        if (!apkfile.exists()) {
            return;
        }
        if (mCallBack != null) {
            mCallBack.updatecomplete();
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }
}
