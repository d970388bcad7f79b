/*
 * Turns a single JSONObject describing one file into a FileEntity and passes it to the command's
 * callback with code 0; any other packet type gives code 0 with a null entity. parseFileDetails
 * reads much the same fields as the list parser, adds lensMode, stitched and fov, and derives the
 * name from the URL when none is given.
 */
package com.sydalix.unicorn.osc.file.response;

import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.osc.file.FileEntity;

import org.json.JSONObject;

public class LastFileResponse implements IResponseProcessor {
    private ListFileResponse listFileResponse = new ListFileResponse();
    @Override
    public boolean handleResponse(Object packetResult, Command command) {
        if (packetResult instanceof JSONObject) {
            FileEntity entity = parseFileDetails((JSONObject) packetResult);
            if (command.getCommandCallBack() != null) {
                command.getCommandCallBack().onResult(0, 0f, entity);
            }
        } else {
            if (command.getCommandCallBack() != null) {
                command.getCommandCallBack().onResult(0, 0, null);
            }
        }
        return false;
    }

    public FileEntity parseFileDetails(JSONObject json) {
        LogU.i("FileEntity---","parseFileDetails object:"+json.toString());
        FileEntity entity = new FileEntity();
        entity.setFileUrl(json.optString("fileUrl"));
        if (json.has("name")) {
            entity.setName(json.optString("name"));
        } else {
            // Without a name, the text after the last slash of fileUrl is used. For example,
            // /DCIM/a.mp4 gives a.mp4, a URL with no slash is used whole, and a missing fileUrl
            // gives an empty name.
            String fileName = entity.getFileUrl().substring(entity.getFileUrl().lastIndexOf("/") + 1);
            entity.setName(fileName);
        }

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
        // lensMode, stitched and fov are set only when present; otherwise the entity keeps its own
        // defaults.
        if (json.has("lensMode")) {
            entity.setLensMode(json.optInt("lensMode"));
        }
        entity.setPreviewUrl(json.optString("previewUrl"));

        // _duration takes precedence over duration when both are present.
        if (json.has("_duration")) {
            entity.setDuration(json.optInt("_duration"));
        } else {
            entity.setDuration(json.optInt("duration"));
        }
        // Entries count as valid unless _isValid is explicitly false.
        entity.setValid(json.optBoolean("_isValid", true));
        entity.setAntiShake(json.optBoolean("_isAntiShake"));
        entity.setRectified(json.optBoolean("_isRectified"));
        entity.setPreviewSize(json.optLong("_previewSize"));

        if (json.has("stitched")) {
            entity.setStitched(json.optInt("stitched"));
        }
        if (json.has("fov")) {
            entity.setFov(json.optInt("fov"));
        }
        return entity;
    };
}
