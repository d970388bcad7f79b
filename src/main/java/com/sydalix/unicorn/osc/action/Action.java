/*
 * Builds ready-to-run Command objects for the camera's OSC execute endpoint; nothing is sent here.
 * Each factory method follows the same path. It builds a JSON body of the form {"name": ...,
 * "parameters": ...} and wraps it in a POST Request to API. It then attaches an
 * ExecuteResponseProcessor around an inner processor, which may be an anonymous one, a
 * ListFileResponse, this class or null. Finally it adds a SimpleMsgResponseReceiver and a Session
 * carrying a per-command id and, for most commands, a timeout. For the Wi-Fi mode, STA and
 * activation commands, Action itself is the inner processor, and its handleResponse hands the
 * "fileUrl" field to the command's callback.
 */
package com.sydalix.unicorn.osc.action;

import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.cmdengin.Request;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.http.PresetHttpHeader;
import com.sydalix.unicorn.http.receiver.SimpleMsgResponseReceiver;
import com.sydalix.unicorn.osc.SessionID;
import com.sydalix.unicorn.osc.file.FileEntity;
import com.sydalix.unicorn.osc.file.response.KvarFileResponse;
import com.sydalix.unicorn.osc.file.response.ListFileResponse;
import com.sydalix.unicorn.osc.response.ExecuteResponseProcessor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Action implements IResponseProcessor, SessionID {
    public static final String TAG = "Action";

    /**
     * Ids are SESSION_ACTION plus an offset: 8192 + 0x1 = 8193 here, up to 8192 + 0xC = 8204 for
     * SESSION_GET_TAG. SESSION_ACTION is a compile-time constant, so each sum is a constant
     * expression that fits in a short and can be assigned without a cast.
     */
    private short SESSION_ACTION_START = SESSION_ACTION + 0x1;
    private short SESSION_ACTION_STOP = SESSION_ACTION + 0x2;
    private short ACITION_HANDSHAKE = SESSION_ACTION + 0x3;
    private short SESSION_LIVE_START = SESSION_ACTION + 0x4;
    private short SESSION_LIVE_STOP = SESSION_ACTION + 0x5;
    private short SESSION_IMU_CALIBRATE = SESSION_ACTION + 0x6;

    private short SESSION_CHANGE_WIFI_MODE = SESSION_ACTION + 0x7;
    private short SESSION_ENTER_STA_MODE = SESSION_ACTION + 0x8;
    private short SESSION_ACTIVE_CAMERA = SESSION_ACTION + 0x9;
    private short SESSION_RECOVER_DATA_SET = SESSION_ACTION + 0xA;
    private short SESSION_RESET_CAPTURE = SESSION_ACTION + 0xB;
    private short SESSION_GET_TAG = SESSION_ACTION + 0xC;

    /**
     * Every command in this class POSTs to this one path. The camera operation is chosen only by
     * the "name" field of the JSON body.
     */
    private String API = "/osc/commands/execute";


    /**
     * The body carries only "name", with no "parameters" key. The inner processor passes a
     * JSONObject response unchanged to the callback with both codes 0. A response of any other
     * type produces no callback.
     */
    public Command handShake() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._handShake");
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(new IResponseProcessor() {
            @Override
            public boolean handleResponse(Object response, Command command) {
                if (response instanceof JSONObject) {
                    command.getCommandCallBack().onResult(0, 0, response);
                }
                return false;
            }
        });
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        command.setSession(new Session(ACITION_HANDSHAKE, 5, 1));
        return command;
    }


    /**
     * A null isCalibrationMode sends an empty "parameters" object. A non-null value is sent as
     * "_calibrationCapture": for example, Boolean.TRUE gives
     * {"name":"camera.takePicture","parameters":{"_calibrationCapture":true}}. ListFileResponse
     * parses the reply.
     */
    public Command takePicture(Object isCalibrationMode) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera.takePicture");
        map.put("parameters", new JSONObject());

        if (isCalibrationMode != null) {
            LogU.e(TAG, "takePicture isCalibrationMode: " + isCalibrationMode);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("_calibrationCapture", isCalibrationMode);
            // HashMap.put replaces the empty JSONObject stored a few lines above, so exactly one
            // "parameters" entry is sent.
            map.put("parameters", params);
        }

        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(new ListFileResponse());
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(SESSION_ACTION_START, 5, 1);
        // 10 * 60 * 1000 = 600000, thirty times the 20 * 1000 = 20000 given to startCapture and
        // stopCapture.
        session.setTimeout(10 * 60 * 1000);
        command.setSession(session);
        return command;
    }


    /**
     * Adds the common message header and an empty "parameters" map. The inner processor ignores
     * the response content and reports only completion, calling onResult(0, 0, null) when a
     * callback is set.
     */
    public Command startCapture() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera.startCapture");
        Map<String, Object> param = new HashMap<String, Object>();
        map.put("parameters", param);
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setHeader(PresetHttpHeader.getCommonMsgHeader());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(
                new IResponseProcessor() {
                    @Override
                    public boolean handleResponse(Object response, Command command) {
                        // The callback is checked before use, so a command run without a callback
                        // finishes silently.
                        if (command.getCommandCallBack() != null) {
                            command.getCommandCallBack().onResult(0, 0, null);
                        }

                        return false;
                    }

                });

        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(SESSION_ACTION_START, 5, 1);
        session.setTimeout(20 * 1000);
        command.setSession(session);
        return command;
    }


    /**
     * Same request shape as startCapture. Here ListFileResponse parses the reply, and the session
     * uses SESSION_ACTION_STOP.
     */
    public Command stopCapture() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera.stopCapture");
        Map<String, Object> param = new HashMap<String, Object>();
        map.put("parameters", param);
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setHeader(PresetHttpHeader.getCommonMsgHeader());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(new ListFileResponse());
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(SESSION_ACTION_STOP, 5, 1);
        session.setTimeout(20 * 1000);
        command.setSession(session);
        return command;
    }


    private FileEntity parseFileFromJSon(JSONObject json) {
        JSONArray arr = json.optJSONArray("entries");
        JSONObject jsonfile = null;
        if (arr != null && arr.length() > 0) {
            jsonfile = arr.optJSONObject(0);
        }
        if (jsonfile != null) {
            return new ListFileResponse().parseFileDetails(jsonfile);
        }
        return null;
    }

    /**
     * The body has only "name", with no parameters and no common header. With a null inner
     * processor, the reply goes to ExecuteResponseProcessor alone. Timeout is 30 * 1000 = 30000.
     */
    public Command startLive() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._startLivePro");
        JSONObject json = new JSONObject(map);

        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(null);
        Command command = new Command(request, processor);
        Session session = new Session(SESSION_LIVE_START, 5, 1);
        session.setTimeout(30 * 1000);
        command.setSession(session);
        return command;
    }

    /**
     * Same body shape as startLive under SESSION_LIVE_STOP, with a SimpleMsgResponseReceiver and a
     * timeout of 20 * 1000 = 20000.
     */
    public Command stopLive() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._stopLivePro");
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(null);
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(SESSION_LIVE_STOP, 5, 1);
        session.setTimeout(20 * 1000);
        command.setSession(session);
        return command;
    }

    /**
     * Sends an empty "parameters" map with the common header. The inner processor is null, so no
     * result value is produced in this class. Timeout is 30000.
     */
    public Command imuCalibrate() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._imuCalibrate");
        Map<String, Object> param = new HashMap<String, Object>();
        map.put("parameters", param);
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setHeader(PresetHttpHeader.getCommonMsgHeader());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(null);
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(SESSION_IMU_CALIBRATE, 5, 1);
        session.setTimeout(30 * 1000);
        command.setSession(session);
        return command;
    }

    /**
     * Sends "camera.reset" with empty parameters and the common header under
     * SESSION_RECOVER_DATA_SET.
     */
    public Command recoverDataReset() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera.reset");
        Map<String, Object> param = new HashMap<String, Object>();
        map.put("parameters", param);
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setHeader(PresetHttpHeader.getCommonMsgHeader());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(null);
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(SESSION_RECOVER_DATA_SET, 5, 1);
        // -1 is the only negative timeout given to any command in this class.
        session.setTimeout(-1);
        command.setSession(session);
        return command;
    }

    /**
     * @param mode The Wi-Fi mode to switch to.
     */
    public Command changeWifiMode(String mode) {
        // Produces {"name":"camera._changeWifiMode","parameters":{"mode":mode}}. A null mode is
        // left out of the body, because org.json drops null map values. No timeout is set here, so
        // the Session keeps whatever value it starts with.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._changeWifiMode");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mode", mode);

        map.put("parameters", params);

        JSONObject json = new JSONObject(map);

        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        // Passing this makes Action.handleResponse the inner processor, so the caller's callback
        // receives the reply's "fileUrl" string.
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(this);

        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));

        Session session = new Session(SESSION_CHANGE_WIFI_MODE, 5, 1);

        command.setSession(session);
        return command;
    }

    /**
     * Asks the camera to connect to the given Wi-Fi network.
     */
    public Command enterSTAMode(String ssid, String password) {
        // ssid and password are sent as two fields of the JSON parameters object. As with
        // changeWifiMode, a null value is omitted, and the reply goes through this class's
        // handleResponse.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._wifiConnectTo");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ssid", ssid);
        params.put("password", password);

        map.put("parameters", params);

        JSONObject json = new JSONObject(map);

        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(this);

        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));

        Session session = new Session(SESSION_ENTER_STA_MODE, 5, 1);

        command.setSession(session);
        return command;
    }

    /**
     * Activates the connected camera.
     */
    public Command activeCamera(long lastActivationTime) {
        // lastActivationTime is autoboxed into the parameters as "time". "fromServer" is always
        // false for commands built here. Reply handling is the same as for changeWifiMode.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._activate");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("time", lastActivationTime);
        params.put("fromServer", false);

        map.put("parameters", params);

        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(this);

        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));

        Session session = new Session(SESSION_ACTIVE_CAMERA, 5, 1);

        command.setSession(session);
        return command;
    }

    /**
     * Requests the tag info of the given file.
     */
    public Command getTagInfo(String filename, int filetype, String filetag) {
        // Only filename reaches the request body, as "filePath", next to a fixed "type". filetype
        // and filetag are passed only to KvarFileResponse.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._getTagInfo");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", 3);
        params.put("filePath", filename);

        map.put("parameters", params);

        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setMethod("POST");

        // Unlike the other commands, the processor given to Command is KvarFileResponse itself,
        // with no ExecuteResponseProcessor around it.
        KvarFileResponse commandexcutecallback = new KvarFileResponse(filetype, filetag);
        Command command = new Command(request, commandexcutecallback);

        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));

        Session session = new Session(SESSION_GET_TAG, 5, 1);
        // 5 * 60 * 1000 = 300000.
        session.setTimeout(5 * 60 * 1000);
        command.setSession(session);
        return command;
    }

    /**
     * Resets the capture state of the camera.
     */
    public Command resetCapture() {
        // Same request shape as startCapture, but with a null inner processor and
        // SESSION_RESET_CAPTURE. Timeout is 20000.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._resetCapture");
        Map<String, Object> param = new HashMap<String, Object>();
        map.put("parameters", param);
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setHeader(PresetHttpHeader.getCommonMsgHeader());
        request.setMethod("POST");

        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(null);
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(SESSION_RESET_CAPTURE, 5,
                1);

        session.setTimeout(20 * 1000);

        command.setSession(session);
        return command;
    }

    /**
     * Disconnect the camera.
     */
    public Command getDisconnectCommand() {
        // Sends "camera._disconnect" with an empty parameters map and the common header. It uses
        // the same session id (SESSION_ACTION_START), timeout (600000) and ListFileResponse as
        // takePicture.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "camera._disconnect");

        map.put("parameters", new HashMap<String, Object>());

        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setHeader(PresetHttpHeader.getCommonMsgHeader());
        request.setMethod("POST");

        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(new ListFileResponse());

        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));

        Session session = new Session(SESSION_ACTION_START, 5, 1);
        session.setTimeout(10 * 60 * 1000);
        command.setSession(session);

        return command;
    }

    /**
     * Inner processor for changeWifiMode, enterSTAMode and activeCamera. For a JSONObject reply it
     * reads "fileUrl" with optString, which returns a default string instead of throwing when the
     * key is absent, and passes that string to onResult(0, 0, ...). A non-JSON reply or a missing
     * callback leads to no call. It returns false in every case.
     */
    @Override
    public boolean handleResponse(Object response, Command command) {
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            String relt = json.optString("fileUrl");

            if (command.getCommandCallBack() != null) {
                command.getCommandCallBack().onResult(0, 0, relt);
            }
        }
        return false;
    }
}
