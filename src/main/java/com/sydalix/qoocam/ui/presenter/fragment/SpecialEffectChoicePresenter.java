/*
 * Resolves a special-effect video for a list position and reports it to the view, either as a
 * local file path or as "" for no effect, through effectSelected, or else through loadingFail.
 * loadEffectSource stores the position. On first use it fetches the remote link list through
 * AccountApi and builds mp4EffectList with "" at index 0. selectedEffectOrDownload then reuses a
 * cached file in specialEffectDir that has a positive duration, or downloads it with OkDownload.
 * If the remote fetch fails or yields nothing, loadMp4EffectFromLocal looks in that directory for
 * a fixed file name for positions 1 to 3. detachView disposes pending lookups and removes the
 * download tasks started here.
 */
package com.sydalix.qoocam.ui.presenter.fragment;

import android.text.TextUtils;

import com.sydalix.base.BasePresenter;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.media.manage.DefaultDownloadListener;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.presenter.callback.SpecialEffectChoiceCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpecialEffectChoicePresenter extends BasePresenter<SpecialEffectChoiceCallback> {
    private final AccountApi mAccountApi = new AccountApi();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Ends with a separator so a file name can be appended directly; it is also the folder
     * OkDownload saves into.
     */
    public final String specialEffectDir = FileUtils.getSpecialEffectDir()+ File.separator;

    /**
     * Index equals the position passed to loadEffectSource. A null result map adds no entry, so
     * later links move up one index, and an entry is null when its map has no "link" key.
     */
    private final List<String> mp4EffectList = new ArrayList<>();//保存缓存url
    /**
     * Kept so the asynchronous remote and local loads resolve the most recently requested
     * position.
     */
    private int selectedPosition;
    /**
     * Links of every download started here, which are also the OkDownload task tags, so detachView
     * can find each task; the same link can appear twice.
     */
    private final List<String> downloadTags = new ArrayList<>();

    @Override
    public void attachView(SpecialEffectChoiceCallback view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        // Stops pending remote and local lookups from reaching the view after detach.
        compositeDisposable.dispose();
        for (String tag : downloadTags) {
            DownloadTask task = OkDownload.getInstance().getTask(tag);
            if (task != null) {
                // The listener was created with the link as its tag, so unRegister with the same
                // string detaches it.
                task.unRegister(tag);
                // The argument is true only for unfinished downloads, so completed effect files
                // stay on disk for reuse while partial ones go with the task.
                task.remove(task.progress.status != Progress.FINISH);
            }
        }
        downloadTags.clear();
        super.detachView();
    }

    /**
     * Position 0 means no effect and is answered at once with "". Other positions wait for the
     * link list: the first call starts the network load, and later calls resolve straight from the
     * cached list. For example, position 2 on a first call goes to loadMp4Effect, which then runs
     * selectedEffectOrDownload(2) on success.
     */
    public void loadEffectSource(int position) {
        this.selectedPosition = position;
        if (getView() != null) {
            getView().setLoading(true);
        }

        if (position == 0) {
            if (getView() != null) {
                getView().effectSelected("", position);
            }
            return;
        }

        // Empty means not loaded yet, or the last load produced nothing, so the list is fetched
        // again.
        if (mp4EffectList.isEmpty()) {
            loadMp4Effect();
        } else {
            selectedEffectOrDownload(position);
        }
    }

    /**
     * The local name is the link's last path segment. For example, a link ending in "/Whale.mp4"
     * maps to specialEffectDir + "Whale.mp4", which is the same name downloadEffect saves under,
     * so a finished download is found next time.
     */
    private void selectedEffectOrDownload(int position) {
        // Out-of-range positions and null links end in loadingFail.
        if(position >=0 && position < mp4EffectList.size()){
            String url = mp4EffectList.get(position);
            if(url==null){
                loadingFail();
                return;
            }
            
            if (url.equals("")) {
                if (getView() != null) {
                    getView().effectSelected(url,position);
                }
                return;
            }
            
            // Used only to take the last path segment of the URL.
            File file = new File(url);
            //特效独特名字
            String localPath = specialEffectDir + file.getName();
            // A cached copy is reused only if it passes isValid; otherwise it is fetched again
            // under the same name.
            if (isValid(localPath)) {
                if (getView() != null) {
                    getView().effectSelected(localPath,position);
                }
            } else {
                downloadEffect(url,position);
            }
        } else {
            loadingFail();
        }
    }

    /**
     * True only when the file exists and FileUtils reports a positive duration. An existing file
     * with zero or negative duration is deleted as a side effect, so a later download can replace
     * it.
     */
    private boolean isValid(String localPath) {
        File file = new File(localPath);
        if(file.exists()){
            long duration = FileUtils.getSpecialEffectDuration(localPath);
            if(duration > 0){
                return true;
            }else{
                file.delete();
            }
        }
        return false;
    }

    /**
     * 下载特效文件，成功后回调下载文件路径，失败则删除残留文件
     *
     * @param link mp4Url
     */
    private void downloadEffect(String link, int position) {
        // Sets the shared OkDownload folder before the request, so the task saves into
        // specialEffectDir.
        OkDownload.getInstance().setFolder(specialEffectDir);
        DownloadTask downloadTask = OkDownload.request(link, OkGo.get(link));
        // Recorded before start so detachView can remove the task even while it is still running.
        downloadTags.add(link);
        downloadTask.register(new DefaultDownloadListener(link) {
            @Override
            public void onProgress(Progress progress) {

            }

            @Override
            public void onError(Progress progress) {
                if (!TextUtils.isEmpty(progress.filePath)) {
                    File file = new File(progress.filePath);
                    if (file.exists()) file.delete();
                }
                if (getView() != null) {
                    getView().setLoading(false);
                    getView().loadingFail();
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {
                if (getView() != null) {
                    // Reports the position captured when the download began, not selectedPosition,
                    // so a late finish names the effect it fetched.
                    getView().effectSelected(file.getPath(),position);
                }
            }
        }).fileName(new File(link).getName()).save().start();

    }


    /**
     * 加载线上资源包，解析成功则开始下载，失败则加载本地缓存，刷新定位选择
     */
    private void loadMp4Effect() {
        // Any failure (a code other than 200, an empty or null result, an exception while parsing,
        // or a stream error) falls back to loadMp4EffectFromLocal. A successful list is resolved
        // for selectedPosition, the latest request.
        compositeDisposable.add(mAccountApi.loadMp4Effect()
                .subscribe(resp -> {
                            //拉取线上资源包
                            //将mp4链接全部取出，位置0为无特效，地址为""
                            if (resp.getCode() == 200) {
                                try {
                                    // Cleared before rebuilding so a repeated load does not append
                                    // duplicate links.
                                    mp4EffectList.clear();
                                    List<Map<String, String>> result = resp.getResult();
                                    if (result != null && !result.isEmpty()) {
                                        // Added only when the result is non-empty, so an empty
                                        // result leaves the list empty and goes local. Example:
                                        // three maps give a list of size 4, and positions 1 to 3
                                        // map to results 0 to 2.
                                        mp4EffectList.add("");
                                        for(int i = 0;i < result.size();i++){
                                            Map<String, String> value = result.get(i);
                                            if (value != null) {
                                                String mp4Url = value.get("link");
                                                mp4EffectList.add(mp4Url);
                                            }
                                        }
                                    }
                                    if (!mp4EffectList.isEmpty()) {
                                        // Positions beyond the rebuilt list end in loadingFail
                                        // inside selectedEffectOrDownload.
                                        selectedEffectOrDownload(selectedPosition);
                                    } else {
                                        loadMp4EffectFromLocal();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadMp4EffectFromLocal();
                                }
                            } else {
                                //资源获取失败
                                loadMp4EffectFromLocal();
                            }

                        },
                        e -> loadMp4EffectFromLocal()
                )

        );
    }

    /**
     * 拉取本地资源包
     */
    private void loadMp4EffectFromLocal() {
        // The directory is listed on an io thread and the result is handled on the main thread.
        // Under RxJava 2, a null returned from map is delivered as an error, which reaches the
        // loadingFail error handler.
        compositeDisposable.add(Observable.just(specialEffectDir)
                .map(path -> {
                    File file = new File(path);
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
                            return files;
                        }
                    }
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    if (files != null && files.length > 0) {
                        String filePath = null;
                        //鲸鱼、水母、爱心
                        String containString = null;
                        // Only positions 1 to 3 have a fallback name, and the match ignores case,
                        // so position 2 also accepts "jellyfish.mp4"; any other position fails.
                        if(selectedPosition == 1){
                            containString = "Whale.mp4";
                        }else if(selectedPosition == 2){
                            containString = "JellyFish.mp4";
                        }else if(selectedPosition == 3){
                            containString = "Heart.mp4";
                        }

                        if(containString == null){
                            loadingFail();
                            return;
                        }

                        for(File f:files){
                            if(f!=null&&containString.equalsIgnoreCase(f.getName())){
                                filePath = f.getAbsolutePath();
                                break;
                            }
                        }

                        // The matched file must also pass isValid, which deletes it if its
                        // duration is not positive.
                        if (filePath != null && isValid(filePath)) {
                            if (getView() != null) {
                                getView().effectSelected(filePath, selectedPosition);
                            }
                        } else {
                            loadingFail();
                        }
                    } else {
                        loadingFail();
                    }
                }, e -> loadingFail()));

    }

    /**
     * Acts only while a view is attached; it clears the loading state before reporting failure.
     */
    private void loadingFail() {
        if (getView() != null) {
            getView().setLoading(false);
            getView().loadingFail();
        }
    }
}
