/*
 * Builds a list of FileEntity objects from a file-listing JSONObject and passes it to the
 * command's callback with code 0. Entries are looked for under entries, then results.entries, then
 * medias. Each entry may be an object of file details or a plain URL string; a string is wrapped
 * into an object with name and fileUrl before parsing. A top-level fileUrl adds one more entry,
 * and only entities marked valid are kept. Packets that are not a JSONObject produce no callback.
 */
package com.sydalix.unicorn.osc.file.response;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.osc.file.FileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFileResponse implements IResponseProcessor {

    @Override
    public boolean handleResponse(Object packetResult, Command command) {
        List<FileEntity> list = null;
        if (packetResult instanceof JSONObject) {
            JSONObject object = (JSONObject) packetResult;
            // The first non-null array in this order is used: top-level entries, then
            // results.entries, then medias.
            JSONArray array = object.optJSONArray("entries");
            if (array == null && object.has("results")) {
                JSONObject results = object.optJSONObject("results");
                if (results != null) {
                    array = results.optJSONArray("entries");
                }
            }
            if (array == null) {
                array = object.optJSONArray("medias");
            }
            // The list is created even when no array is found, so the callback then receives an
            // empty list rather than null.
            list = new ArrayList<FileEntity>();
            if (array != null) {
                FileEntity entity;
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    if (obj != null) {
                        entity = parseFileDetails(obj);
                        addToList(entity, list);
                    } else {
                        // A non-object element is treated as a URL string; for example,
                        // /DCIM/b.jpg becomes name b.jpg and fileUrl /DCIM/b.jpg.
                        obj = new JSONObject();

                        try {
                            obj.put("name", new File(array.optString(i)).getName());
                            obj.put("fileUrl", array.optString(i));
                            entity = parseFileDetails(obj);
                            addToList(entity, list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            try {
                // A top-level fileUrl is appended after any array entries, so a response with both
                // yields one extra item at the end.
                String fileUrl = ((JSONObject) packetResult).optString("fileUrl");
                if (!TextUtils.isEmpty(fileUrl)){
                    JSONObject obj = new JSONObject();
                    obj.put("name", new File(fileUrl).getName());
                    obj.put("fileUrl", fileUrl);

                    FileEntity entity = parseFileDetails(obj);
                    addToList(entity, list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (command.getCommandCallBack() != null) {
                command.getCommandCallBack().onResult(0, 0f, list);
            }
        }
        return false;
    }

    /**
     * Add to list after judging the validity of entity
     */
    private void addToList(FileEntity entity, List<FileEntity> list) {
        // Entities with _isValid explicitly false are dropped; a missing flag counts as valid.
        if (entity.isValid()) {
            list.add(entity);
        }
    }

    public FileEntity parseFileDetails(JSONObject json) {
        LogU.i("FileEntity---", "parseFileDetails object:" + json.toString());
        FileEntity entity = new FileEntity();
        entity.setName(json.optString("name"));
        entity.setFileUrl(json.optString("fileUrl"));
        entity.setSize(json.optLong("size"));
        entity.setDateTimeZone(json.optString("dateTimeZone"));
        entity.setLat(json.optDouble("lat"));
        entity.setLng(json.optDouble("lng"));
        entity.setHeight(json.optInt("height"));
        entity.setWidth(json.optInt("width"));
        entity.setBits(json.optInt("bits"));
        entity.setFramerate(json.optInt("framerate"));
        entity.setThumbnail(json.optString("thumbnail"));
        entity.setProcessed(json.optBoolean("isProcessed"));
        entity.setPreviewUrl(json.optString("previewUrl"));

        if (json.has("_duration")) {
            entity.setDuration(json.optInt("_duration"));
        } else {
            entity.setDuration(json.optInt("duration"));
        }
        entity.setValid(json.optBoolean("_isValid", true));
        entity.setAntiShake(json.optBoolean("_isAntiShake"));
        entity.setRectified(json.optBoolean("_isRectified"));
        entity.setPreviewSize(json.optLong("_previewSize"));
        // The preview name comes from previewUrl and is empty when previewUrl is missing.
        entity.setPreviewName(getPreviewName(json.optString("previewUrl")));
        return entity;
    }

    public String getPreviewName(String previewUrl) {
        if (StringUtils.isEmpty(previewUrl)) {
            return "";
        } else {
            return previewUrl.substring(previewUrl.lastIndexOf("/") + 1, previewUrl.length());
        }
    }
}
