package com.sydalix.unicorn.osc.file.response;

import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the results of camera.delete: "fileUrls" lists the files the camera could not delete.
 * Code 0 when that list is empty, -1 with the list otherwise.
 */
public class DeleteResponse implements IResponseProcessor {

    @Override
    public boolean handleResponse(Object response, Command command) {
        List<String> notDeleted = new ArrayList<>();
        if (response instanceof JSONObject) {
            JSONArray urls = ((JSONObject) response).optJSONArray("fileUrls");
            if (urls != null) {
                for (int i = 0; i < urls.length(); i++) {
                    notDeleted.add(urls.optString(i));
                }
            }
        }
        if (command.getCommandCallBack() != null) {
            command.getCommandCallBack().onResult(notDeleted.isEmpty() ? 0 : -1, 0, notDeleted);
        }
        return false;
    }
}
