/*
 * Merges groups of bracketed photos into HDR images, one group at a time, on a pool thread.
 * queueTask turns a media item with at least three member photos into a work item with an output
 * path. start fixes the total and drains the queue in a background loop, and stop asks that loop
 * to end between items. Results go to a single HdrGenerateCallBack: progress per item, then
 * exactly one of hdrCancel, lowMemory or allFinish.
 */
package com.sydalix.qoocam.model.media.manage;

import com.sydalix.common.util.ThreadPoolManager;
import com.sydalix.qoocam.model.media.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class HdrGenerateQueue {
    private HdrWork mCurHdrWork = null;
    private Queue<HdrWork> mHdrWorkQueue = new LinkedBlockingQueue<>();
    private volatile boolean mStop = false;
    private HdrGenerateCallBack mHdrGenerateCallBack = null;

    private int mTotalHdrPhotoCount = 0;
    private int mCurProcessCount = 0;
    private boolean mHdrRunning = false;

    public void queueTask(Media media){

        List<Media> listFile = media.getListTimeLapsePhotoFile();
        // Items with fewer than three member photos are dropped without any callback.
        if(listFile == null || listFile.size() < 3){
            return ;
        }

        HdrWork hdrWork = new HdrWork();
        
        // The output goes into the root directory derived from the media URI, under a name
        // FileUtils derives from the same URI.
        String path = FileUtils.getRootPathByPath(media.getUri());
        
        String saveUrl = path + FileUtils.getHdrPhotoOutputFileName(media.getUri());

        hdrWork.media = media;
        hdrWork.saveUrl = saveUrl;

        List<String> listFilePath = new ArrayList<>();
        for(Media tmpMedia : listFile){
            listFilePath.add(tmpMedia.getUri());
        }

        hdrWork.listFilePath = listFilePath;

        mHdrWorkQueue.add(hdrWork);
    }

    /**
     * Set inside the pool thread, so it can still read false just after start returns.
     */
    public boolean isHdrRunning() {
        return mHdrRunning;
    }

    public void start(){

        // The total is fixed here; works queued later are still processed but not counted. A stop
        // request from an earlier run is cleared here.
        mStop = false;
        mTotalHdrPhotoCount = mHdrWorkQueue.size();
        mCurProcessCount = 0;

        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {

                mHdrRunning = true;

                boolean isLowMemory = false;
                while(!mStop){
                    mCurHdrWork = mHdrWorkQueue.poll();
                    if(mCurHdrWork == null){
                        break;
                    }

                    // Only the first item of a run is flagged as first to generateHdrPhoto.
                    boolean isFirstHdr = (mCurProcessCount == 0);
                    // A false result is treated as low memory and ends the run, leaving later
                    // items queued.
                    if(!FileUtils.generateHdrPhoto(mCurHdrWork.listFilePath, mCurHdrWork.saveUrl, isFirstHdr)){
                        isLowMemory = true;
                        break;
                    }else{
                        Media media = mCurHdrWork.media;
                        // On success the media points at the HDR file and its member list is
                        // emptied, so queueing it again is ignored.
                        media.setUri(mCurHdrWork.saveUrl);
                        media.getListTimeLapsePhotoFile().clear();

                        mCurProcessCount ++;

                        if(mHdrGenerateCallBack!= null){
                            mHdrGenerateCallBack.onProgressChanged(media, mCurProcessCount, mTotalHdrPhotoCount);
                        }
                    }

                    // Collection hint and a 1.5 second pause between items; a stop is only seen
                    // after this pause.
                    System.gc();
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mHdrRunning = false;

                // A stop takes precedence over low memory and discards all remaining items.
                if(mStop){
                    mHdrWorkQueue.clear();
                    if(mHdrGenerateCallBack != null){
                        mHdrGenerateCallBack.hdrCancel();
                    }
                }else{
                    if(isLowMemory){
                        if (mHdrGenerateCallBack!= null) {
                            mHdrGenerateCallBack.lowMemory();
                        }
                    }else{
                        if(mHdrGenerateCallBack != null){
                            mHdrGenerateCallBack.allFinish();
                        }
                    }
                }
            }
        });
    }

    public void stop(){
        mStop = true;
    }

    private class HdrWork {
        public Media media;
        public List<String> listFilePath;
        public String saveUrl;
    }

    public interface HdrGenerateCallBack{
        public void lowMemory();
        public void onProgressChanged(Media media, int processCount, int totalCount);
        public void hdrCancel();
        public void allFinish();
    }

    public void setHdrGenerateCallBack(HdrGenerateCallBack callBack){
        mHdrGenerateCallBack = callBack;
    }
}
