package com.sydalix.unicorn.osc.upgrade;

import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.Request;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.http.PresetHttpHeader;
import com.sydalix.unicorn.http.receiver.SimpleMsgResponseReceiver;
import com.sydalix.unicorn.osc.SessionID;
import com.sydalix.unicorn.osc.response.ExecuteResponseProcessor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the OSC execute commands of a file upload (start, the data session, complete, stop) and
 * of the firmware upgrade that follows it. The camera reports upgrade state on session 0x6005.
 */
public class Upgrade implements SessionID {

    private final String API = "/osc/commands/execute";
    private final short SESSION_UPLOAD_START = SESSION_UPDATE + 0x1;
    private final short SESSION_UPLOAD_DATA = SESSION_UPDATE + 0x2;
    private final short SESSION_UPLOAD_COMPLETE = SESSION_UPDATE + 0x3;
    private final short SESSION_UPLOAD_STOP = SESSION_UPDATE + 0x4;
    private final short SESSION_UPGRADE_START = SESSION_UPDATE + 0x6;

    public short getTransferFileSessionId() {
        return SESSION_UPLOAD_DATA;
    }

    public Command startUploadFile(String fileName, String fileType) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("fileName", fileName);
        parameters.put("fileType", fileType);
        return buildCommand("camera._startUploadFile", parameters, SESSION_UPLOAD_START, 30 * 1000);
    }

    public Command uploadFileComplete(String check, boolean execCRC) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("check", check);
        parameters.put("execCRC", execCRC);
        return buildCommand("camera._uploadFileComplete", parameters, SESSION_UPLOAD_COMPLETE, 60 * 1000);
    }

    public Command stopUploadFile() {
        return buildCommand("camera._stopUploadFile", new HashMap<>(), SESSION_UPLOAD_STOP, 10 * 1000);
    }

    /**
     * parameters may be null; its entries are sent beside the file name.
     */
    public Command startUpgrade(String fileName, Map<String, Object> parameters) {
        Map<String, Object> params = new HashMap<>();
        if (parameters != null) {
            params.putAll(parameters);
        }
        params.put("fileName", fileName);
        return buildCommand("camera._startUpgrade", params, SESSION_UPGRADE_START, -1);
    }

    /**
     * Sets the uploaded thumbnail and equirectangular logo (by file name) as the bottom logo.
     */
    public Command startUploadBottomLogo(String thumbnail, String equi) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("thumbnail", thumbnail);
        parameters.put("equi", equi);
        return buildCommand("camera._setBottomLogo", parameters, SESSION_UPLOAD_COMPLETE, 30 * 1000);
    }

    private Command buildCommand(String name, Map<String, Object> parameters, short sessionId, long timeout) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("POST");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        Command cmd = new Command(req, new ExecuteResponseProcessor());
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        Session session = new Session(sessionId, 5, 1);
        session.setTimeout(timeout);
        cmd.setSession(session);
        return cmd;
    }
}
