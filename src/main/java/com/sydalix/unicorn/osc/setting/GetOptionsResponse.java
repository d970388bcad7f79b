/*
 * Reads the results object of a camera.getOptions reply, which ExecuteResponseProcessor passes in
 * as its sub-processor, and reports options to the command's callback. Each key that
 * UnicornAdapter maps to a property id becomes its own GetInfo callback. exposureBracketSupport
 * becomes one ExposureBracketSupportModel callback. Any other key containing "Support" is
 * collected into a SupportBean list, delivered in a single callback after the loop; keys matching
 * none of these are dropped.
 */
package com.sydalix.unicorn.osc.setting;

import com.blankj.utilcode.util.GsonUtils;
import com.sydalix.bean.ExposureBracketSupportModel;
import com.sydalix.bean.GetInfo;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.unicorn.adapter.SupportBean;
import com.sydalix.unicorn.adapter.UnicornAdapter;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GetOptionsResponse implements IResponseProcessor {

    @Override
    public boolean handleResponse(Object response, Command command) {
        if (response == null || !(response instanceof JSONObject)) {
            return false;
        }
        JSONObject result = (JSONObject) response;
        // Values are usually nested under "options"; if that object is absent, the results object
        // itself is scanned.
        JSONObject optionsObj = result.optJSONObject("options");
        if (optionsObj != null) {
            result = optionsObj;
        }
        if (result != null) {
            Iterator<String> keys = result.keys();
            List<SupportBean> list = null;
            while (keys.hasNext()) {
                String key = keys.next();
                int optionId = UnicornAdapter.getPropertyIdByKey(key);
                // The code treats -100 as "no property id for this key".
                if (optionId != -100) {
                    // String.valueOf writes nested objects and arrays as JSON text and a JSON null
                    // as "null".
                    String value = String.valueOf(result.opt(key));
                    // ISO
                    if (optionId == 55325) {
                        value = StringUtil.saveOneBitOneRound(value);
                    }
                    // fileFormat is sent under one of two ids chosen by its content, overriding
                    // the id the adapter returned. A value whose text contains "framerate" gets
                    // the video id; any other value gets the picture id.
                    if (key != null && key.equals("fileFormat")) {
                        if (value.contains("framerate")) {
                            // video resolution
                            optionId = 54789;
                        } else {
                            // picture resolution
                            optionId = 55329;
                        }
                    }
                    GetInfo getInfo = new GetInfo();
                    getInfo.propertyId = optionId;
                    getInfo.value = value;
                    getInfo.key = key;
                    // Logs the id in hexadecimal, for example 255 prints as ff.
                    LogU.d("test_rev=chg", "=iOpropertyId==" + String.format("%x", optionId) + "==value=" + value);
                    if (command.getCommandCallBack() != null) {
                        command.getCommandCallBack().onResult(0, 0, getInfo);
                    }
                } else if (key.equals("exposureBracketSupport")) {
                    String exposureBracketSupportStr = String.valueOf(result.opt(key));
                    // The value's JSON text is parsed again with Gson, and the callback receives
                    // the resulting model as is.
                    ExposureBracketSupportModel exposureBracketBean = GsonUtils.fromJson(exposureBracketSupportStr,ExposureBracketSupportModel.class);
                    if(command.getCommandCallBack() != null){
                        command.getCommandCallBack().onResult(0, 0, exposureBracketBean);
                    }
                } else {
                    // The list is created only when the first such key appears, so a reply without
                    // one makes no list callback.
                    if (key != null && key.contains("Support")) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        SupportBean supportBean = new SupportBean();
                        supportBean.supportName = key;
                        // optJSONArray leaves Supportlist null when the value is not an array.
                        supportBean.Supportlist = result.optJSONArray(key);
                        list.add(supportBean);
                    }
                }
            }
            // Sent once, after every per-key callback of this reply.
            if (list != null && list.size() > 0) {
                if (command.getCommandCallBack() != null) {
                    command.getCommandCallBack().onResult(0, 0, list);
                }
            }
        }
        return false;
    }

}
