/*
 * Builds GET requests to /osc/info and parses the device's JSON reply into a DeviceInfoItem.
 * getRequestCommand sends a signed body with optional connection parameters, and getControlCommand
 * sends a plain one. Each wraps its request in a Command with its own session ID and registers
 * this object as the response processor. handleResponse decodes the reply, fills a fresh mInfoItem
 * and reports to the command's callback: a negative device error code, 0 with the item, or -1 with
 * an exception message. Helpers turn firmware version strings into comparable integers and map the
 * support-function list to boolean flags.
 */
package com.sydalix.unicorn.osc.info;

import android.text.TextUtils;

import com.sydalix.bean.DeviceInfoItem;
import com.sydalix.bean.LensParams;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.SharedPreferencesUtils;
import com.sydalix.common.util.StringUtil;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.cmdengin.Request;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.http.PresetHttpHeader;
import com.sydalix.unicorn.http.receiver.SimpleMsgResponseReceiver;
import com.sydalix.unicorn.osc.SessionID;
import com.sydalix.unicorn.utils.CryptoUtil;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Info implements IResponseProcessor, SessionID {

    private String TAG = "Info";

    private final String API = "/osc/info";

    /**
     * Fallback serial number when the device reports none; it may be empty.
     */
    private final String mRemoteControlIp;

    private final short SESSION_INFO_GET = 0x0101;  // 257
    private final short SESSION_INFO_CONTROL_GET = 0x0102;  // 258

    /**
     * Replaced by a new instance on every response that decodes to text, so a reference obtained
     * earlier from getInfo does not see later updates.
     */
    DeviceInfoItem mInfoItem = null;


    public Info(String remoteControlIp) {
        this.mRemoteControlIp = remoteControlIp;
    }

    /**
     *  缓存 info 数据
     */
    public DeviceInfoItem getInfo() {
        // Lazily creates an empty item so callers never receive null before the first response
        // arrives.
        if (mInfoItem == null) {
            mInfoItem = new DeviceInfoItem();
        }

        return mInfoItem;
    }

    public Command getRequestCommand(int connectionTimeout) {
        Command cmd = new Command(getInfoRequest(connectionTimeout), this);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        Session session = new Session(SESSION_INFO_GET, 5, 1);
        session.setTimeout(5 * 1000);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * Differs from getRequestCommand only in its request body and session ID, so replies to either
     * command are parsed by the same handleResponse.
     */
    public Command getControlCommand() {
        Command cmd = new Command(getRequest(), this);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        Session session = new Session(SESSION_INFO_CONTROL_GET, 5, 1);
        session.setTimeout(5 * 1000);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * The body is {"parameters":{}}, sent with the GET method.
     */
    private Request getRequest() {
        HashMap<String, Object> outmap = new HashMap<String, Object>();

        HashMap<String, Object> inner = new HashMap<String, Object>();
        outmap.put("parameters", inner);
        JSONObject jsonObject = new JSONObject(outmap);

        Request request = new Request(this.API, jsonObject.toString());
        request.setMethod("GET");
        request.setHeader(PresetHttpHeader.getCommonMsgHeader());
        return request;
    }


    private Request getInfoRequest(int connectionTimeout) {
        HashMap<String, Object> outMap = new HashMap<String, Object>();
        HashMap<String, Object> connection = new HashMap<String, Object>();

        // With a non-positive timeout the _connection object is still sent, but empty. Example:
        // connectionTimeout 30 gives _connection {timeout:30, type:mobile, app:kdapp,
        // platform:android}.
        if (connectionTimeout > 0) {
            connection.put("timeout", connectionTimeout);
            connection.put("type", "mobile");
            connection.put("app", "kdapp");
            connection.put("platform", "android");
        }

        outMap.put("_connection", connection);

        // Timestamp in whole seconds. Together with a 32-character nonce it forms the path
        // API/ts/nonce, and that path is what gets signed.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = CryptoUtil.INSTANCE.generateNonce(32);
        String url = this.API + "/" + ts + "/" + nonce;
        // The signature covers only this path string. ts, nonce and sign travel in the JSON body,
        // while the request itself still targets plain API.
        String sign = CryptoUtil.INSTANCE.sign(url, "YOUR_SIGN_PRIVATE_KEY");

        outMap.put("_ts", ts);
        outMap.put("_nonce", nonce);
        outMap.put("_sign", sign);


        JSONObject jsonObject = new JSONObject(outMap);

        Request request = new Request(this.API, jsonObject.toString());
        request.setMethod("GET");
        request.setHeader(PresetHttpHeader.getCommonMsgHeader());
        return request;
    }


    /**
     * Always returns true. A response that is neither a String nor a ByteBuffer produces no
     * callback at all.
     */
    @Override public boolean handleResponse(Object response, Command command) {
        LogU.d(TAG, " is String " + (response instanceof String) + " handleResponse " + response + " command " + command);

        String strResponse = null;

        if (response instanceof String) {
            strResponse = (String) response;
        } else if (response instanceof ByteBuffer) {
            // Decoding consumes the buffer's remaining bytes and advances its position.
            strResponse = Charset.forName("utf-8").decode((ByteBuffer) response).toString();
        }

        if (strResponse != null) {
            try {

                // A fresh item is created before parsing, so a failure partway through leaves
                // mInfoItem partly filled rather than holding the previous reply's values.
                mInfoItem = new DeviceInfoItem();

                JSONObject jsonObject = new JSONObject(strResponse);

                JSONObject errorObject = jsonObject.optJSONObject("error");
                if (errorObject != null) {
                    // Only a negative _code stops parsing here. An error object with no code, or a
                    // non-negative one, falls through and is checked again for its message further
                    // down.
                    if (errorObject.has("_code") && errorObject.optInt("_code", 0) < 0) {
                        if (command.getCommandCallBack() != null) {
                            command.getCommandCallBack().onResult(errorObject.optInt("_code", 0), 0, "");
                        }
                        return true;
                    }
                }

                JSONArray jsonArray = jsonObject.optJSONArray("api");
                LogU.d(TAG, "apilist " + jsonArray);
                if (jsonArray != null) {
                    List<String> apiList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        apiList.add(jsonArray.get(i).toString());
                    }

                    mInfoItem.api = apiList;
                }

                mInfoItem.manufacturer = jsonObject.optString("manufacturer");
                // A missing model defaults to "qc3", and an empty value or one particular display
                // name is also normalised to it. isQC3 then chooses which single-lens key is read.
                String model = jsonObject.optString("model", "qc3");

                if (StringUtil.isEmpty(model) || model.equals("QooCam 3")){
                    model = "qc3";
                }

                boolean isQC3 = "qc3".equals(model);

                mInfoItem.model = model;
                mInfoItem.serialNumber = jsonObject.optString("serialNumber");
                // Serial fallback order: the reported serialNumber, then the remote control IP,
                // then the model. The resulting serial also keys the calibration data stored
                // further down.
                if (TextUtils.isEmpty(mInfoItem.serialNumber)) {
                    if (TextUtils.isEmpty(mRemoteControlIp)) {
                        mInfoItem.serialNumber = mInfoItem.model;
                    } else {
                        mInfoItem.serialNumber = mRemoteControlIp;
                    }
                }
                mInfoItem.firmwareVersion = jsonObject.optString("firmwareVersion");
                // An explicit _firmwareVersionCode wins; otherwise the version string is parsed.
                if (jsonObject.has("_firmwareVersionCode")) {
                    mInfoItem.firmwareVersionCode = jsonObject.optInt("_firmwareVersionCode");
                } else {
                    mInfoItem.firmwareVersionCode = this.parseFirmwareVersionCode(mInfoItem.firmwareVersion);
                }
                mInfoItem.supportUrl = jsonObject.optString("supportUrl");
                mInfoItem.gps = jsonObject.optBoolean("gps");
                mInfoItem.gyro = jsonObject.optBoolean("gyro");
                mInfoItem.httpRoot = jsonObject.optString("_httpRoot");
                mInfoItem.cameraHdrMerge = jsonObject.optBoolean("_hdrMerge", false);
                mInfoItem.live180Pro = jsonObject.optBoolean("_live180Pro", false);
                mInfoItem.live10Bit = jsonObject.optBoolean("_live10Bit", false);
                mInfoItem.supportStaMode = jsonObject.optBoolean("_supportStaMode", false);
                if (isQC3) {
                    mInfoItem.supportSingleLens = jsonObject.optBoolean("_singleLensQC3", false);
                } else {
                    mInfoItem.supportSingleLens = jsonObject.optBoolean("_singleLens", false);
                }

                mInfoItem.setActivated(jsonObject.optBoolean("_isActivated", false));
                mInfoItem.setActivationCode(jsonObject.optString("_activationCode"));
                mInfoItem.setLivePreviewSupported(jsonObject.optBoolean("_livePreviewSupported", false));

                // These has() checks leave each field at whatever the new DeviceInfoItem holds
                // when the key is absent, unlike the unconditional assignments above.
                if (jsonObject.has("_workingState")) {
                    mInfoItem.workingState = jsonObject.optString("_workingState");
                }

                if (jsonObject.has("_tagInfo")) {
                    mInfoItem.supportTagInfo = jsonObject.optBoolean("_tagInfo", false);
                }

                if (jsonObject.has("_httpSupported")) {
                    mInfoItem.httpSupport = jsonObject.optBoolean("_httpSupported", false);
                }

                if (jsonObject.has("_errorDetail")) {
                    JSONObject workingErrorObject = jsonObject.optJSONObject("_errorDetail");
                    if (workingErrorObject.has("_workingState")) {
                        mInfoItem.workingStateModel = workingErrorObject.optString("_workingState");
                    }
                }

                // Marks workingError only for this exact message text. Reaching here means any
                // error _code present was not negative.
                if (jsonObject.has("error")) {
                    JSONObject workingErrorObject = jsonObject.optJSONObject("error");
                    if (workingErrorObject.has("message")) {
                        String msg = workingErrorObject.optString("message");
                        if ("app type is not rec or pb".equals(msg)){
                            mInfoItem.workingError = true;
                        }
                    }
                }

                // parseFunctionList first resets its four flags, then sets those named in
                // _supportFunction.
                parseFunctionList(jsonObject.optJSONArray("_supportFunction"));
                // Any positive _supportFileProxyLevel enables 10-bit to 8-bit download; a missing
                // key counts as 0.
                if (jsonObject.optInt("_supportFileProxyLevel", 0) > 0) {
                    mInfoItem.download10BitTo8bit = true;
                } else {
                    mInfoItem.download10BitTo8bit = false;
                }

                JSONObject endpointsObject = jsonObject.optJSONObject("endpoints");
                if (endpointsObject != null) {
                    mInfoItem.httpPort = endpointsObject.optInt("httpPort");
                    mInfoItem.httpUpdatesPort = endpointsObject.optInt("httpUpdatesPort");
                }
                // A top-level _httpPort overrides endpoints.httpPort.
                if (jsonObject.has("_httpPort")) {
                    mInfoItem.httpPort = jsonObject.optInt("_httpPort");
                }

                JSONArray apiLevelArray = jsonObject.optJSONArray("apiLevel");
                LogU.i("serialNumber " + mInfoItem.serialNumber);
                if (apiLevelArray != null) {
                    LogU.d(TAG, "apiLevel = " + apiLevelArray + " length " + apiLevelArray.length());

                    // An entry that is not an Integer throws ClassCastException, which is caught
                    // per entry and leaves 0 at that index. Example: [1, "2"] gives {1, 0}.
                    int[] apiLevel = new int[apiLevelArray.length()];
                    for (int i = 0; i < apiLevelArray.length(); i++) {
                        Object obj = apiLevelArray.get(i);
                        try {
                            apiLevel[i] = (Integer) obj;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mInfoItem.apiLevel = apiLevel;
                }

                if (jsonObject.has("_lens")) {
                    String lens = jsonObject.optString("_lens");

                    LogU.d("lzh", "_lens :" + lens);

                    mInfoItem.lens = lens;

                    String len1 = null;
                    String len2 = null;
                    String len3 = null;

                    // Lens text is split into pieces by CRLF first, then by LF, and, when neither
                    // yields two pieces, by a fixed marker string.
                    String[] wordsLEN1_LEN2 = lens.split("\r\n");
                    if (wordsLEN1_LEN2.length <= 1) {
                        wordsLEN1_LEN2 = lens.split("\n");
                    }
                    if (wordsLEN1_LEN2.length <= 1) {
                        // 没有换行时按标记串切分
                        String mKF = "4b614e44614f";
                        List<String> lensSplit = new ArrayList<>();
                        int start = 0;
                        while (true) {
                            // Each search begins past start plus the marker length plus one, so a
                            // marker sitting at the current start is not found again. The cut
                            // falls one character before the next marker, and that character opens
                            // the next piece. The pieces are used only if at least two are found.
                            int end = lens.indexOf(mKF, start + mKF.length() + 1);
                            if (end < 0) {
                                lensSplit.add(lens.substring(start));
                                if (lensSplit.size() > 1) {
                                    wordsLEN1_LEN2 = lensSplit.toArray(new String[0]);
                                }
                                break;
                            }
                            end--;
                            lensSplit.add(lens.substring(start, end));
                            start = end;
                        }
                    }
                    LensParams lensParams = new LensParams();
                    // With two or more pieces, 4K takes the first two and 8K the first three,
                    // repeating the second when there is no third. Example: "a\nb" gives 4K {a,b}
                    // and 8K {a,b,b}. With a single piece both stay unset, but an empty lensParams
                    // is still assigned.
                    if (wordsLEN1_LEN2.length > 1) {
                        len1 = wordsLEN1_LEN2[0];
                        len2 = wordsLEN1_LEN2[1];
                        if (wordsLEN1_LEN2.length > 2) {
                            len3 = wordsLEN1_LEN2[2];
                        }
                        lensParams.setLensParams_4K(new String[]{len1, len2});
                        String[] params8k;
                        if (len3 == null){
                            params8k = new String[]{len1, len2, len2};
                        }else {
                            params8k = new String[]{len1, len2, len3};
                        }
                        lensParams.setLensParams_8k(params8k);

                    }
                    mInfoItem.lensParams = lensParams;
                }

                // Both _calibaration and _calibration are accepted, the former checked first. When
                // present, this replaces any lensParams built from _lens.
                JSONObject calibrationObject = jsonObject.optJSONObject("_calibaration");
                if (calibrationObject == null) {
                    calibrationObject = jsonObject.optJSONObject("_calibration");
                }

                if (calibrationObject != null) {
                    LensParams lensParams = new LensParams();
                    JSONObject calibration_4K = calibrationObject.optJSONObject("4k");

                    if (calibration_4K != null) {
                        String len1 = calibration_4K.optString("len1");
                        String len2 = calibration_4K.optString("len2");
                        // Both 4K values must be longer than one character; otherwise 4K stays
                        // unset.
                        if (!(len1 == null || len1.length() <= 1 || len2 == null || len2.length() <= 1)) {
                            lensParams.setLensParams_4K(new String[]{len1, len2});
                        }
                    }


                    JSONObject calibration_8K = calibrationObject.optJSONObject("8k");
                    if (calibration_8K != null) {
                        String len1 = calibration_8K.optString("len1");
                        String len2 = calibration_8K.optString("len2");
                        String len3 = calibration_8K.optString("len3");
                        // 8K prefers three values. When len3 is too short it falls back to a
                        // two-element array, whereas the _lens path pads to three.
                        if (!(len1 == null || len1.length() <= 1 || len2 == null || len2.length() <= 1 || len3 == null || len3.length() <= 1)) {
                            lensParams.setLensParams_8k(new String[]{len1, len2, len3});
                        } else if (!(len1 == null || len1.length() <= 1 || len2 == null || len2.length() <= 1)) {
                            lensParams.setLensParams_8k(new String[]{len1, len2});
                        }
                    }

                    mInfoItem.lensParams = lensParams;
                }

                String calibrationData = jsonObject.optString("_calibarationData");
                if (!StringUtil.isEmpty(calibrationData)) {
                    // Stored under the serial chosen above, so a fallback serial (IP or model)
                    // also becomes the key.
                    SharedPreferencesUtils.putString(mInfoItem.serialNumber, calibrationData);
                }

                if (jsonObject.has("_albumVersion")) {
                    mInfoItem.albumVersion = jsonObject.optInt("_albumVersion");
                }

                if (jsonObject.has("_eventNotifySupport")) {
                    mInfoItem.eventNotifySupport = jsonObject.optBoolean("_eventNotifySupport", false);
                }

                if (jsonObject.has("_aebIsoSupported")) {
                    mInfoItem.aebIsoSupported = jsonObject.optBoolean("_aebIsoSupported", false);
                }
                if (jsonObject.has("_aebMaxEv")) {
                    // The value is read as a string and parsed. A non-numeric value throws
                    // NumberFormatException, which the catch below reports as -1.
                    mInfoItem.aebMaxEv = Float.valueOf(jsonObject.optString("_aebMaxEv", "2.0"));
                }

                LogU.d(TAG, "getCommandCallBack= " + command.getCommandCallBack());
                if (command.getCommandCallBack() != null) {
                    // Success reports code 0 with the populated item.
                    command.getCommandCallBack().onResult(0, 0, mInfoItem);
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (command.getCommandCallBack() != null) {
                    // Any exception, including a JSON parse failure, reports -1 with its message.
                    // mInfoItem keeps whatever was set before the failure.
                    command.getCommandCallBack().onResult(-1, 0, e.getMessage());
                }
            }
        }

        return true;
    }

    private void parseFunctionList(JSONArray supportFunction) {

        this.mInfoItem.supportSetLiveBottomLogo = false;
        this.mInfoItem.supportLiveEncoderChangeable = false;
        this.mInfoItem.supportSwitchModeChangePreview = false;
        this.mInfoItem.supportSegment = false;

        // A null or empty list leaves all four flags false.
        if (supportFunction == null || supportFunction.length() <= 0) {
            return;
        }

        for (int i = 0; i < supportFunction.length(); i++) {
            // optString yields an empty string rather than null for a non-string or missing entry,
            // so such entries simply match no case.
            String function = supportFunction.optString(i);
            if (function == null) {
                continue;
            }

            switch (function) {
                // 推流是否支持水印的方式切换
                case "SetLiveBottomLogo":
                    this.mInfoItem.supportSetLiveBottomLogo = true;
                    break;
                // 设置时是否支持对推流编码方式的修改
                case "LiveEncoderChangeable":
                    this.mInfoItem.supportLiveEncoderChangeable = true;
                    break;
                // 是否支持直播预览切换模式时修改预览模式(mapping\180\3D)
                case "SwitchModeChangePreview":
                    this.mInfoItem.supportSwitchModeChangePreview = true;
                    break;
                // 是否支持分段下载
                case "camera._downloadSegment":
                    this.mInfoItem.supportSegment = true;
                    break;
            }
        }
    }

    /**
     * 将固件版本号转为 int
     * @param firmwareVersion
     * @return firmwareVersionCode
     */
    private int parseFirmwareVersionCode(String firmwareVersion) {
        int firmwareVersionCode = 0;

        if (firmwareVersion == null) {
            return firmwareVersionCode;
        }
        // Strings containing U0U use the old scheme. Otherwise an empty string gives 0, and any
        // exception from the new parser also leaves 0.
        if (firmwareVersion.contains("U0U")) {
            firmwareVersionCode = parseOldDeviceFirmwareVersionCode(firmwareVersion);

        } else {
            if (TextUtils.isEmpty(firmwareVersion)) {
                return firmwareVersionCode;
            }
            try {
                firmwareVersionCode = parseNewDeviceFirmwareVersionCode(firmwareVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return firmwareVersionCode;
    }

    /**
     * 旧格式(含U0U)固件版本号解析
     */
    private int parseOldDeviceFirmwareVersionCode(String firmwareVersion) {
        int firmwareVersionCode = 0;
        if (firmwareVersion != null) {
            // Takes the text before the first dot and strips U0U before converting, e.g.
            // "U0U123.4" is converted from "123". If the conversion yields 0, 9999 is used
            // instead.
            String[] versions = firmwareVersion.split("\\.");
            String newVersion = null;
            if (versions != null && versions.length > 0) {
                newVersion = versions[0];
            }
            if (newVersion != null) {
                firmwareVersionCode = StringUtil.stringToInt(newVersion.replaceAll("U0U", ""));
            }
            if (firmwareVersionCode == 0) {
                firmwareVersionCode = 9999;
            }
        }
        return firmwareVersionCode;
    }

    /**
     * 新的固件版本号解析规则
     */
    private int parseNewDeviceFirmwareVersionCode(String firmwareVersion) {
        if (firmwareVersion != null) {
            int position = -1;
            // Uses the last uppercase V, or else the last lowercase v. With neither, position goes
            // from -1 to 0 and the whole string is kept.
            if (firmwareVersion.contains("v") || firmwareVersion.contains("V")) {
                position = firmwareVersion.lastIndexOf("V");
                if (position < 0) {
                    position = firmwareVersion.lastIndexOf("v");
                }
            }
            position += 1;
            String newVersion = firmwareVersion.substring(position);
            String[] versions = newVersion.split("\\.");
            //V0.0.00.28是28
            //V0.0.0.19是19
            //V0.0.0.190是190
            StringBuilder sb = new StringBuilder("");
            if (versions != null && versions.length > 0) {
                for (int i = 0; i < versions.length; i++) {
                    if (i != 0) {
                        if (versions[i].length() < 2) {
                            versions[i] = String.format("%02d", Integer.valueOf(versions[i]));
                        }
                    }
                    sb.append(versions[i]);
                }
            }

            if (sb.length() != 0) {
                // A non-numeric part, or a concatenation beyond int range, throws
                // NumberFormatException; the caller catches it and returns 0.
                return Integer.parseInt(sb.toString());
            }
        }
        // Reached when the concatenation is empty, e.g. the input "V", which leaves a single empty
        // part.
        return Integer.MAX_VALUE;
    }

    public String getRemoteControlIp() {
        return mRemoteControlIp;
    }
}
