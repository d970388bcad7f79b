/*
 * Builds Command objects that POST a JSON body of the form {"name": ..., "parameters": {...}} to
 * the execute endpoint, for setting options, reading options and two camera actions. setGps wraps
 * its values as a gpsInfo option and goes through setOption. Every command gets an
 * ExecuteResponseProcessor: setOption chains to this class's own handleResponse, getOption chains
 * to GetOptionsResponse, and the others use none. Session ids come from two counters kept in the
 * instance, one range for setOption and one for every other command, and each build advances its
 * counter.
 */
package com.sydalix.unicorn.osc.setting;

import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.cmdengin.Request;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.http.receiver.SimpleMsgResponseReceiver;
import com.sydalix.unicorn.osc.SessionID;
import com.sydalix.unicorn.osc.response.ExecuteResponseProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Option implements SessionID, IResponseProcessor {

    private String TAG = "Option";
    /**
     * Every command built here posts to this one path; the operation is chosen only by the "name"
     * field of the body.
     */
    private String API = "/osc/commands/execute";

    /**
     * 设置option
     *
     * @param option 要设置的option
     */
    public Command setOption(Map<String, Object> option) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "camera.setOptions");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("options", option);
        map.put("parameters", parameters);
        // The nested maps become nested JSON objects, producing
        // {"name":"camera.setOptions","parameters":{"options":{...}}}.
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        // A done reply with a results object goes to this class's handleResponse; without results,
        // the execute processor reports code 0 itself.
        IResponseProcessor processor = new ExecuteResponseProcessor(this);
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        // Draws from the set range, so every setOption call, including those made by setGps,
        // consumes one set id.
        Session session = new Session(getCurSetSessionId(), 5, 1);
        command.setSession(session);
        return command;
    }

    /**
     * 获取option
     *
     * @param option 要获取的option名称
     */
    public Command getOption(String... option) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "camera.getOptions");
        Map<String, Object> parameters = new HashMap<>();
        List<String> list = new ArrayList<>();
        // Calling with no names sends an empty optionNames array.
        for (int i = 0; i < option.length; i++) {
            list.add(option[i]);
        }
        parameters.put("optionNames", list);
        map.put("parameters", parameters);
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        // GetOptionsResponse receives only the results object and turns it into per-option
        // callbacks.
        IResponseProcessor processor = new ExecuteResponseProcessor(new GetOptionsResponse());
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(getCurGetSessionId(), 5, 1);
        command.setSession(session);
        return command;
    }

    /**
     * 进入PlayBack 模式
     */
    public Command enterPlaybackNet() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "camera._enterPlaybackNet");
        Map<String, Object> parameters = new HashMap<>();
        // An empty parameters map is still sent, serialised as {}.
        map.put("parameters", parameters);
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        IResponseProcessor processor = new ExecuteResponseProcessor();
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(getCurGetSessionId(), 5, 1);
        command.setSession(session);
        return command;
    }

    /**
     * Sends camera._stopCountdown with empty parameters. Like every command other than setOption,
     * it takes its session id from the get range.
     */
    public Command cancelCountDown() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "camera._stopCountdown");
        Map<String, Object> parameters = new HashMap<>();
        map.put("parameters", parameters);
        JSONObject json = new JSONObject(map);
        Request request = new Request(API, json.toString());
        request.setMethod("POST");
        IResponseProcessor processor = new ExecuteResponseProcessor();
        Command command = new Command(request, processor);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        Session session = new Session(getCurGetSessionId(), 5, 1);
        command.setSession(session);
        return command;
    }

    /**
     * 设置gps信息
     *
     * @param lat  纬度
     * @param lng  经度
     * @param alt  海拔
     * @param time 时间
     */
    public Command setGps(double lat, double lng, double alt, long time) {
        Map<String, Object> gpsMap = new HashMap<>();
        gpsMap.put("lat", lat);
        gpsMap.put("lng", lng);
        gpsMap.put("alt", alt);
        gpsMap.put("time", time);
        // The coordinates and time go into a nested JSON object used as the value of the single
        // gpsInfo option.
        JSONObject json = new JSONObject(gpsMap);
        Map<String, Object> optionMap = new HashMap<>();
        optionMap.put("gpsInfo", json);
        return setOption(optionMap);
    }

    /**
     * The set range runs from 0x5000 up to but excluding 0x5800, and the get range from 0x5800 up
     * to but excluding 0x6000; both stay below the short maximum of 0x7FFF.
     */
    private short START_SET_SESSION_ID = 0x5000;
    private short END_SET_SESSION_ID = 0x5800;
    private short mCurSetSessionId = START_SET_SESSION_ID;

    private short START_GET_SESSION_ID = 0x5800;
    private short END_GET_SESSION_ID = 0x6000;
    private short mCurGetSessionId = START_GET_SESSION_ID;

    /**
     * The counter is incremented before use, so the first id is 0x5001. From 0x57FF the next
     * increment reaches 0x5800, which resets to and returns 0x5000, so the sequence continues
     * 0x5000, 0x5001 and so on.
     */
    private short getCurSetSessionId() {
        ++mCurSetSessionId;
        if (mCurSetSessionId >= END_SET_SESSION_ID) {
            mCurSetSessionId = START_SET_SESSION_ID;
        }
        return mCurSetSessionId;
    }

    /**
     * Same scheme as the set counter: the first id is 0x5801, and after 0x5FFF the id returned is
     * 0x5800.
     */
    private short getCurGetSessionId() {
        ++mCurGetSessionId;
        if (mCurGetSessionId >= END_GET_SESSION_ID) {
            mCurGetSessionId = START_GET_SESSION_ID;
        }
        return mCurGetSessionId;
    }

    /**
     * Receives the results object of a done setOptions reply and passes it on unchanged with code
     * 0; it always returns false.
     */
    @Override
    public boolean handleResponse(Object response, Command command) {
        if (command != null && command.getCommandCallBack() != null) {
            command.getCommandCallBack().onResult(0, 0, response);
        }
        return false;
    }
}
