package com.sydalix.unicorn.osc.playback;

import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.cmdengin.Request;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.http.PresetHttpHeader;
import com.sydalix.unicorn.osc.SessionID;
import com.sydalix.unicorn.osc.response.ExecuteResponseProcessor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the OSC execute commands that stream a file of the camera: choose the file, start the
 * stream (its packets go to the caller's processor) and stop it. isProxy asks for the camera's
 * proxy (downloadable) stream rather than live playback.
 */
public class Playback implements SessionID {

    private final String API = "/osc/commands/execute";
    private final short SESSION_PLAYBACK_SOURCE = SESSION_PLAYBACK + 0x1;
    private final short SESSION_PLAYBACK_START = SESSION_PLAYBACK + 0x2;
    private final short SESSION_PLAYBACK_STOP = SESSION_PLAYBACK + 0x3;

    public Command setDataSource(String fileUrl, boolean isProxy) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("fileUri", fileUrl);
        parameters.put("proxy", isProxy);
        Command cmd = new Command(buildRequest("camera._setPlaybackSource", parameters), new ExecuteResponseProcessor());
        cmd.setSession(new Session(SESSION_PLAYBACK_SOURCE, 5, 1));
        return cmd;
    }

    public Command start(IResponseProcessor processor, boolean isProxy) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("proxy", isProxy);
        Command cmd = new Command(buildRequest("camera._startPlayback", parameters), processor);
        Session session = new Session(SESSION_PLAYBACK_START, 5, 1);
        session.setTimeout(-1);
        cmd.setSession(session);
        return cmd;
    }

    public Command stop() {
        Command cmd = new Command(buildRequest("camera._stopPlayback", new HashMap<>()), new ExecuteResponseProcessor());
        cmd.setSession(new Session(SESSION_PLAYBACK_STOP, 5, 1));
        return cmd;
    }

    private Request buildRequest(String name, Map<String, Object> parameters) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("parameters", parameters);
        Request req = new Request(API, new JSONObject(params).toString());
        req.setMethod("POST");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        return req;
    }
}
