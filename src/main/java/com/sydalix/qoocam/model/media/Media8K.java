/*
 * Holds a downloadable item's URL, size, bit depth, duration and name, and stores it as JSON in a
 * sidecar file beside a given path. Both static helpers add ".info" to the path they receive, so
 * parsing with the path used for saving reads back what was written. Fields start at "", 0 or 8,
 * so an unset instance still serializes to complete JSON.
 */
package com.sydalix.qoocam.model.media;

import com.google.gson.Gson;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Media8K {

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    private String url = "";
    private long size = 0;
    private int bits = 8;
    private  long duration = 0;

    @Override
    public String toString() {
        return "Media8K{" +
                "url='" + url + '\'' +
                ", size=" + size +
                ", bits=" + bits +
                ", duration=" + duration +
                ", name='" + name + '\'' +
                '}';
    }

    private String name = "";

    /**
     * Does nothing when either argument is null. Gson serializes all five private fields, and the
     * file goes to the path plus ".info".
     */
    public static void saveMeida8kToFile(Media8K media8K, String filePath) {
        if (media8K == null || filePath == null) {
            return;
        }
        String infoFilePath = filePath + ".info";

        Gson gson = new Gson();
        String jsonInString = gson.toJson(media8K);
        LogU.i("download11 saveMeida8kToFile jsonInString=" + jsonInString + "  ,path=" + infoFilePath);
        FileUtil.writeStringToFile(infoFilePath, jsonInString);
    }

    /**
     * Returns null on a null path, on an empty file, or when opening or reading fails; the
     * exception is printed and the result stays "". Lines are joined without separators. The
     * compact JSON from saveMeida8kToFile has no raw newlines, so nothing is lost.
     */
    public static Media8K parseMedia8kByFile(String filePath) {
        String result="";
        if (filePath == null){
            return null;
        }
        try {
            // Reassigned so the log below shows the suffixed path actually read.
            filePath = filePath + ".info";
            InputStream inputStream =  new FileInputStream(filePath);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line="";

            while ((line = reader.readLine()) != null){
                result += line;
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!result.equals("")){
            Gson gson = new Gson();
            LogU.i("download11 parseMedia8kByFile jsonInString=" + result.toString() + "  ,path=" + filePath);
            // Gson syntax errors here are outside the try above and propagate to the caller.
            return gson.fromJson(result,Media8K.class);
        }
        return null;
    }
}
