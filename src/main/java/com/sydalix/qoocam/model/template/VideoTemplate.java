/*
 * A video edit template that round-trips through JSON with Gson: trim times, direction time
 * points, speed adjustments, filter, brightness and smoothness settings, and audio choices.
 * createTemplate builds a default template for a recorded file, and saveFile writes any template
 * to a path as JSON. parseFrom and parsFromAssets read one back from a file or an app asset; both
 * go through parseFromStream and return null when nothing can be read.
 */
package com.sydalix.qoocam.model.template;

import android.content.Context;

import com.blankj.utilcode.util.CloseUtils;
import com.google.gson.Gson;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Gson maps JSON keys to these field names, so renaming a field such as resolution_ratio or steps
 * changes the key it reads and writes.
 */
public class VideoTemplate {

    public static final String LATEST_VERSION = "1.2";

    // template
    private String name = "default";
    private String author = "ExampleCorp";
    private int type = 1;
    // media
    private String file;// 视频路径

    // meta
    private String createtime;// 创建日期
    /**
     * When a loaded JSON has no version key, this initializer value stays, because Gson builds the
     * object through the no-arg constructor.
     */
    private String version = LATEST_VERSION;// 创建该模板json文件时的版本号

    // shoot
    private int resolution_ratio;// 分辨率

    // trim
    private long start_timeus = -1;// in microseconds
    private long end_timeus = -1;// in microseconds
    /**
     * TemplateSampleManager.getTemplateTime turns this into whole seconds, and the default of -1
     * reports 0 there.
     */
    private long durationus = -1; // 视频时长 in microseconds

    // direction
    private List<TimePoint> points;

    // speed -- velocity
    private List<TemplateAdjustment> steps = new ArrayList<>();

    // 滤镜
    private VideoFilter filter = null;
    private int filterMode = 0;
    private float brightness = 0.0f;
    private float smoothness = 0.0f;

    /**
     * 是否播放背景音乐
     */
    private boolean playBackgroundMusic;

    /**
     * 音乐文件本地路径
     */
    private String backgroundMusicUrl;

    /**
     * 音乐音量
     */
    private float curVolumeValue;

    /**
     * 是否播放原始音轨
     */
    private boolean playOriginalAudio;

    /**
     * 选择哪个拍摄音
     */
    private int selectAudioId;

    /**
     * The time is formatted in the device's default time zone; the locale only affects
     * locale-dependent symbols, and this numeric pattern has none.
     */
    public void setCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        createtime = formatter.format(date);
    }

    /**
     * 创建一个默认的模板
     * 
     * @param filepath 文件的路径。
     * @param points 录像视频的方向点
     * @return 新建的模板
     */
    public static VideoTemplate createTemplate(String filepath,
            List<TimePoint> points) {
        // Every field other than file, points and createtime keeps its initializer value: name
        // "default", type 1, the latest version, an empty adjustment list and a null filter. The
        // given points list is stored as is, not copied.
        VideoTemplate template = new VideoTemplate();
        template.file = filepath;
        template.points = points;
        template.setCurrentTime();
        return template;
    }

    // get模板名称
    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public int getType() {
        return type;
    }

    public void setType(int itype) {
        this.type = itype;
    }

    public String getFile() {
        return file;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getVersion() {
        return version;
    }

    public int getResolutionRatio() {
        return resolution_ratio;
    }

    public void setResolutionRatio(int resolutionRatio) {
        this.resolution_ratio = resolutionRatio;
    }

    public long getStartTimeus() {
        return start_timeus;
    }

    public void setStartTimeus(long startTimeus) {
        this.start_timeus = startTimeus;
    }

    public long getEndTimeus() {
        return end_timeus;
    }

    public void setEndTimeus(long endTimeus) {
        this.end_timeus = endTimeus;
    }

    public List<TimePoint> getPoints() {
        return points;
    }

    public void resetPoints(List<TimePoint> points) {
        this.points = points;
    }

    public List<TemplateAdjustment> getAdjustments() {
        return steps;
    }

    public void setAdjustments(List<TemplateAdjustment> adjustments) {
        this.steps = adjustments;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDurationus(long durationus) {
        this.durationus = durationus;
    }

    public void setFilter(VideoFilter filter) {
        this.filter = filter;
    }

    public VideoFilter getFilter() {
        return this.filter;
    }

    public long getDurationus() {
        return this.durationus;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getSmoothness() {
        return smoothness;
    }

    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
    }

    public boolean isPlayBackgroundMusic() {
        return playBackgroundMusic;
    }

    public void setPlayBackgroundMusic(boolean playBackgroundMusic) {
        this.playBackgroundMusic = playBackgroundMusic;
    }

    public String getBackgroundMusicUrl() {
        return backgroundMusicUrl;
    }

    public void setBackgroundMusicUrl(String backgroundMusicUrl) {
        this.backgroundMusicUrl = backgroundMusicUrl;
    }

    public float isCurVolumeValue() {
        return curVolumeValue;
    }

    public void setCurVolumeValue(float curVolumeValue) {
        this.curVolumeValue = curVolumeValue;
    }

    public boolean isPlayOriginalAudio() {
        return playOriginalAudio;
    }

    public void setPlayOriginalAudio(boolean playOriginalAudio) {
        this.playOriginalAudio = playOriginalAudio;
    }

    public int getSelectAudioId() {
        return selectAudioId;
    }

    public void setSelectAudioId(int selectAudioId) {
        this.selectAudioId = selectAudioId;
    }

    /**
     * Returns true as soon as any adjustment reports the action, and false for an empty list.
     * steps must not be null, which setAdjustments could make it.
     */
    public boolean hasAction(String action) {
        for (TemplateAdjustment adjust : steps)
            if (adjust.hasAction(action))
                return true;

        return false;
    }

    public static void saveFile(VideoTemplate template,
            String path) {
        Gson gson = new Gson();
        // Gson's default settings leave null fields out of the JSON, so an unset filter or music
        // path simply has no key.
        String jsonInString = gson.toJson(template);

        LogU.i("download11 saveFile jsonInString=" + jsonInString
                + "  ,path=" + path);
        FileUtil.writeStringToFile(path, jsonInString);
    }

    public static VideoTemplate parseFrom(
            String file) {
        LogU.d("load template from file " + file);
        VideoTemplate template = null;
        // Any exception is caught here, whether a missing file or malformed JSON, so the caller
        // just gets null.
        try {
            InputStream instream = new FileInputStream(file);
            template = parseFromStream(instream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return template;
    }

    public static VideoTemplate parsFromAssets(Context context,
            String file) {
        VideoTemplate template = null;
        try {
            // Only IOException is caught here. A malformed-JSON exception from Gson inside
            // parseFromStream is unchecked and propagates to the caller, unlike in parseFrom.
            InputStream instream = context.getAssets().open(file);
            template = parseFromStream(instream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return template;
    }

    private static VideoTemplate parseFromStream(
            InputStream instream) {

        String jsonString = "";
        try {
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = null;
                // Lines are joined without separators. This is harmless for JSON, whose strings
                // cannot contain raw line breaks.
                while ((line = buffreader.readLine()) != null) {
                    jsonString += line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including the early return after a read error.
            CloseUtils.closeIO(instream);
        }

        VideoTemplate template = null;
        // A null stream or an empty file yields null, and Gson is never called.
        if (!jsonString.equals("")) {
            Gson gson = new Gson();
            template = gson.fromJson(jsonString, VideoTemplate.class);

        }
        return template;
    }

    @Override
    public String toString() {
        return "VideoTemplate{" +
                "name='" + name + '\'' +
                ", author='" + author + '\'' +
                ", type=" + type +
                ", file='" + file + '\'' +
                ", createtime='" + createtime + '\'' +
                ", version='" + version + '\'' +
                ", resolution_ratio=" + resolution_ratio +
                ", start_timeus=" + start_timeus +
                ", end_timeus=" + end_timeus +
                ", points=" + points +
                ", durationus=" + durationus +
                ", steps=" + steps +
                ", filter=" + filter +
                ", filterMode=" + filterMode +
                ", smoothness=" + smoothness +
                ", brightness=" + brightness +
                '}';
    }
}
