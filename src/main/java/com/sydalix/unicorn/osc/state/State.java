/*
 * Polls a camera's OSC state endpoint and turns each JSON reply into change events.
 * getRequestCommand builds a GET command whose reply comes back to handleResponse. That method
 * decodes the body, updates the one shared StateItem field by field and, mostly when a value
 * differs from the previous reply, passes a numeric event ID and value to the registered callback.
 * The StateItem is both the latest state, exposed by getStateItem, and the previous snapshot that
 * the next poll compares against. Some checks read fields that were already updated earlier in the
 * same reply, so the order of the parsing steps matters. Each command gets a session ID from a
 * counter that cycles within a fixed range.
 */
package com.sydalix.unicorn.osc.state;

import android.text.TextUtils;

import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.unicorn.adapter.UnicornAdapter;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.cmdengin.Request;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.http.PresetHttpHeader;
import com.sydalix.unicorn.http.receiver.SimpleMsgResponseReceiver;
import com.sydalix.unicorn.osc.SessionID;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class State implements IResponseProcessor, SessionID{
	private final String API = "/osc/state";
	/**
	 * Together with END_STATE_GET_SESSION_ID, this bounds the session IDs that getCurSessionId
	 * hands out, 0x1000 up to 0x1FFF.
	 */
	private short START_STATE_GET_SESSION_ID = 0x1000;
	private short END_STATE_GET_SESSION_ID = (short) 0x2000;
	private short mCurSetSessionId = START_STATE_GET_SESSION_ID;
	private String fingerprint;
	/**
	 * This single instance is changed in place on every reply and is never replaced, so callers of
	 * getStateItem keep seeing current values.
	 */
	private StateItem mStateItem = new StateItem();
	private ICameraEventCallBack mCameraEventCallBack = null;

	/**
	 * Each call draws a fresh session ID, so repeated polls do not reuse one. The command names
	 * this object as its response processor, so the reply ends in handleResponse.
	 */
	public Command getRequestCommand() {
        Command command = new Command(getRequest(), this);
        command.setHttpResponseReceiver(new SimpleMsgResponseReceiver(command));
        command.setSession(new Session(getCurSessionId(), 5, 1));
        return command;
    }

	/**
	 * The body is always {"parameters":{}}, even though the method is GET.
	 */
	private Request getRequest() {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> parameters = new HashMap<String, Object>();
		params.put("parameters", parameters);
		JSONObject jo = new JSONObject(params);
		Request request = new Request(API, jo.toString());
		request.setMethod("GET");

		request.setHeader(PresetHttpHeader.getCommonMsgHeader());
		return request;
	}

	public void setEventCallBack(ICameraEventCallBack eventCallBack) {
		mCameraEventCallBack = eventCallBack;
	}

	public StateItem getStateItem(){
		return mStateItem;
	}
	@Override
    public boolean handleResponse(Object response, Command command) {

        String jsonstr = null;
        if (response instanceof String) {
            jsonstr = (String) response;
        } else if(response instanceof ByteBuffer) {
            CharBuffer charBuffer = Charset.forName("utf-8").decode((ByteBuffer) response);
            jsonstr = charBuffer.toString();
        }
        if (jsonstr != null) {
            // A JSONException, whether from the body itself or from a later getInt, getString or
            // getBoolean, ends parsing at that field. Fields handled before it stay updated, and
            // the command callback is not called.
            try {
                JSONObject jo = new JSONObject(jsonstr);
                fingerprint = jo.optString("fingerprint");
                jo = jo.optJSONObject("state");
                if(jo != null) {
                	int timeLapseCount = jo.optInt("_timeLapseCount");
                	//When the "_captureStatus" field is missing, use the "_isShooting" field to judge the camera status.
                    String captureStatus;
                    if(jo.has("_captureStatus")){
                    	captureStatus = jo.optString("_captureStatus");
                    }else{
                    	boolean isShooting = jo.optBoolean("_isShooting");
                    	captureStatus = isShooting ? "shooting" : "idle";
                    }
                    // captureStatus is never null here, because optString returns an empty string
                    // for a missing key.
                    if(! captureStatus.equals(mStateItem.captureStatus)) {
                        mStateItem.captureStatus = captureStatus;
                        eventNotify(31, captureStatus);
                    }
                	if (timeLapseCount != mStateItem.mTimeLapseCount) {
                        mStateItem.mTimeLapseCount = timeLapseCount;
                        eventNotify(51, mStateItem.mTimeLapseCount);
                    }
                    // A missing batteryLevel gives NaN, which casts to 0. The cast also truncates:
                    // 0.5 becomes 50, and 0.505 becomes 50.
                    int batteryRemainPercent = (int)(jo.optDouble("batteryLevel") * 100);
                    if(batteryRemainPercent != mStateItem.batteryRemainCapacity) {
                        mStateItem.batteryRemainCapacity = batteryRemainPercent;
                        eventNotify(0, mStateItem.batteryRemainCapacity);
                    }
                    mStateItem.storageChanged = jo.optBoolean("storageChanged");
                    mStateItem.storageUri = jo.optString("storageUri");
                    if (jo.has("_curDelayTime")) {
                        int curDelayTime = jo.optInt("_curDelayTime");
                        if (curDelayTime != mStateItem.curDelayTime) {
                        	eventNotify(45, curDelayTime);
                            mStateItem.curDelayTime = curDelayTime;
                        }
                    }

                    // A missing key counts as available. A change to true sends event 28, and a
                    // change to false sends event 29.
                    boolean networkAvailable = jo.optBoolean("_networkAvailable" , true);
                	if(networkAvailable != mStateItem.networkAvailable) {
                		if(networkAvailable) {
                			eventNotify(28, true);
                		} else {
                			eventNotify(29, false);
                		}
                		mStateItem.networkAvailable = networkAvailable;
                	}
                	double totalMemery = jo.optDouble("_sdcardTotalMemery");
                	// optDouble gives NaN for a missing key, and NaN never equals the stored
                	// value, so in that case event 27 fires on each reply.
                	if( mStateItem.sdcardTotalCapacity != totalMemery) {
                		mStateItem.sdcardTotalCapacity = totalMemery;
                		eventNotify(27, mStateItem.sdcardTotalCapacity);
                	}
                    double sdcardRemainPercent = jo.optDouble("_sdcardAvailableMemery");
                    boolean existSDCard = false;
                    // There are three cases. If a storage mode is reported, the card counts as
                    // present only when _SDCardAvailable says so. With no mode, _SDCardAvailable
                    // decides on its own. With neither, the card is assumed present. An empty mode
                    // leaves the stored mode unchanged.
                    String storageMode = jo.optString("_storageMode");
                    if(!TextUtils.isEmpty(storageMode)) {
                        existSDCard = jo.has("_SDCardAvailable") && parseSDCardAvailable(jo);
                        // mStateItem.storageMode must be non-null, because equals is called on it.
                        if( !mStateItem.storageMode.equals(storageMode)) {
                            eventNotify(64, storageMode);
                            mStateItem.storageMode = storageMode;
                        }
                    }else if(jo.has("_SDCardAvailable")){
                        existSDCard = parseSDCardAvailable(jo);
                    }else{
                    	//no storage information reported: treat the card as present
                    	existSDCard = true;
                    }
                    //a value of 2 in "_SDCardAvailable" means the card is full
                    if (jo.has("_SDCardAvailable")){
                        parseSDCardFull(jo);
                    }
                    // When the card appears, event 17 carries the time-lapse count. When it
                    // disappears, event 16 carries whether a storage mode was reported.
                    if(mStateItem.existSDCard != existSDCard) {
                        mStateItem.existSDCard = existSDCard;
                        if(mStateItem.existSDCard) {
                            eventNotify(17, mStateItem.mTimeLapseCount);
                        } else {
                            eventNotify(16, !TextUtils.isEmpty(storageMode));
                        }
                    }

                    // Event 58 fires whenever any of the three keys is present, even if nothing
                    // changed. A missing key among them reads as an empty string. The stored
                    // shutter, iso and ev values must be non-null for the equals calls.
                    if (jo.has("_shutter") || jo.has("_iso") || jo.has("_ev")) {
                        String shutter = jo.optString("_shutter");
                        String iso = jo.optString("_iso");
                        String ev = jo.optString("_ev");
                        if (!mStateItem.shutter.equals(shutter) ||
                            !mStateItem.iso.equals(iso) ||
                            !mStateItem.ev.equals(ev)) {
                            mStateItem.shutter = shutter;
                            mStateItem.iso = iso;
                            mStateItem.ev = ev;
                        }
                        eventNotify(58, mStateItem.shutter);
                    }

                    if(jo.has("_sdcardError")){
                        int sdcardError = jo.optInt("_sdcardError");
                        if(sdcardError != mStateItem.sdcardError){
                            // Any change is stored, but only the values 1 and 2 send event 42.
                            if(sdcardError == 1 || sdcardError == 2){
                                eventNotify(42, sdcardError);
                            }
                            mStateItem.sdcardError = jo.optInt("_sdcardError");
                        }

                    }
                    // A missing _sdcardAvailableMemery gives NaN here too, so in that case event
                    // 26 repeats on every reply.
                    if(sdcardRemainPercent != mStateItem.sdcardRemainCapacity) {
                        mStateItem.sdcardRemainCapacity = sdcardRemainPercent;
                        eventNotify(26, mStateItem.sdcardRemainCapacity);
                    }
                    // Event 34 fires on every reply that carries the key, whether or not the value
                    // changed.
                    if (jo.has("_temperature")) {
                        mStateItem.temperature = jo.optInt("_temperature");
                        eventNotify(34, mStateItem.temperature);

                    }

                    if (jo.has("_chargingProtection")) {
                        mStateItem.chargingProtection = jo.optBoolean("_chargingProtection");
                    }
                    String captureMode = jo.optString("_captureMode");
                    // The reported mode string is mapped through UnicornAdapter both for the
                    // comparison and for storage.
                    if(UnicornAdapter.getCameraModeByValue(captureMode) != mStateItem.captureMode) {
                        mStateItem.captureMode = UnicornAdapter.getCameraModeByValue(captureMode);
                        eventNotify(35, mStateItem.captureMode);
                    }
                    int hdrPhotoCount = jo.optInt("_superHdrCount");
                    if(hdrPhotoCount != mStateItem.mHdrPhotoCount) {
                        mStateItem.mHdrPhotoCount = hdrPhotoCount;
                        eventNotify(2, mStateItem.mHdrPhotoCount);
                    }

                    boolean batteryCharging = jo.optBoolean("_batteryCharging", false);
                    if ( mStateItem.batteryCharging != batteryCharging ){
                    	mStateItem.batteryCharging = batteryCharging;
                    	eventNotify(25, mStateItem.batteryCharging);
                    }

                    int recordingKeepTime = jo.optInt("_recordingKeepTime");
		    // isShooting reads the capture status that was stored earlier in this same reply. The
		    // keep time is stored even when no event fires, so a change made while idle is never
		    // reported later.
		    if(mStateItem.isShooting() && recordingKeepTime != mStateItem.RecordingKeepTime){
            		eventNotify(30, recordingKeepTime);
		    }
		    mStateItem.RecordingKeepTime = recordingKeepTime;

		    String liveProMode = jo.optString("_liveProMode");
		    // Only the exact string "180live" sets the flag; every other value, including a
		    // missing key, clears it.
		    if(liveProMode != null && liveProMode.equals("180live")){
                        mStateItem.mLive180Pro = true;
                    }else{
                        mStateItem.mLive180Pro = false;
                    }

                    boolean hdmiIn = jo.optBoolean("_hdmiIn", false);
                    if(hdmiIn != mStateItem.mHdmiIn){
                        mStateItem.mHdmiIn = hdmiIn;
                        // Connecting sends event 32, and disconnecting sends event 33.
                        eventNotify(hdmiIn ? 32 : 33, mStateItem.mHdmiIn);
                    }

                    if (jo.has("_batteryPresent")) {

                    	// Set to 1 only when battery presence changed in this reply, so event 55
                    	// fires only if presence and the forged flag change together. The forged
                    	// flag is still stored when it changes alone.
                    	int notfiyVlaue = 0;
                    	boolean existBatteryPresent = jo.optBoolean("_batteryPresent", true);
                        if (mStateItem.batteryPresent != existBatteryPresent){
                        	mStateItem.batteryPresent = existBatteryPresent;
                        	// The event ID depends on KdBaseApp.isSweepea: 44 when it is true, 40
                        	// otherwise.
                        	eventNotify(KdBaseApp.isSweepea ? 44 : 40, mStateItem.batteryPresent);
                        	notfiyVlaue = 1;
                        }

                        if (jo.has("_batteryForged")) {
	                        boolean existBatteryForged = jo.optBoolean("_batteryForged", false);
	                        if (mStateItem.batteryForged != existBatteryForged) {
	                        	mStateItem.batteryForged = existBatteryForged;
	                        	if (notfiyVlaue == 1) {
	                        		eventNotify(55, mStateItem.batteryPresent && existBatteryForged);
								}
	                        }
	                    }

                    }

                    if (jo.has("batteryLevel")) {
                        double curbatteryLevel = jo.optDouble("batteryLevel");
                        // The fraction is compared with the stored percent, so event 43 repeats on
                        // every poll. The live view's battery relies on that: the first reply is
                        // parsed before the camera hands this class its event callback.
                        if (curbatteryLevel != mStateItem.batteryLevel) {
                        	// The event carries the raw fraction, such as 0.5, while the stored
                        	// value becomes the truncated percent 50.
                        	eventNotify(43, curbatteryLevel);
                        	mStateItem.batteryLevel = (int)(curbatteryLevel * 100);
                        }
                    }

                    if (jo.has("_batteryStep")) {
                        int curbatteryStep = jo.optInt("_batteryStep");
                        if (curbatteryStep != mStateItem.batteryStep) {
                        	// The event is sent before the new step is stored; it carries the new
                        	// value directly.
                        	eventNotify(52, curbatteryStep);
                        	mStateItem.batteryStep = curbatteryStep;
                        }
                    }

                    if (jo.has("_batteryMode")) {
                        int curbatteryMode = jo.optInt("_batteryMode");
                        if (curbatteryMode != mStateItem.batteryMode) {
                        	mStateItem.batteryMode = curbatteryMode;
                        	eventNotify(57, mStateItem.batteryMode);
                        }
                    }

                    // existSDCard was already refreshed earlier in this reply, so this support
                    // flag only updates while a card is present.
                    if (jo.has("_sdcardFormatSupport") && mStateItem.existSDCard) {
                        boolean sdcardFormatSupport = jo.optBoolean("_sdcardFormatSupport", true);
                        if (sdcardFormatSupport != mStateItem.sdcardFormatSupport) {
                        	mStateItem.sdcardFormatSupport = sdcardFormatSupport;
                        	eventNotify(39, mStateItem.sdcardFormatSupport);
                        }
                    }

                    if (jo.has("_sdcardSpeedSupport") && mStateItem.existSDCard) {
                        boolean sdcardSpeedSupport = jo.optBoolean("_sdcardSpeedSupport" , true);
                        if (sdcardSpeedSupport != mStateItem.sdcardSpeedSupport) {
                        	mStateItem.sdcardSpeedSupport = sdcardSpeedSupport;
                        	eventNotify(38, mStateItem.sdcardSpeedSupport);
                        }
                    }

                    if (jo.has("_sdcardUsable")) {
                        mStateItem.sdcardUsable = jo.optBoolean("_sdcardUsable");
                    }

                    mStateItem.doingAutoFocus = jo.optBoolean("_doingAutoFocus", false);

                    if (jo.has("_tempMode")) {
                        int curtempMode = jo.optInt("_tempMode");
                        if (curtempMode != mStateItem.tempMode) {
                            eventNotify(46, curtempMode);
                            // Only tempMode 2 sets temperatureHigh.
                            mStateItem.temperatureHigh = (curtempMode == 2);
                            mStateItem.tempMode = curtempMode;
                        }
                    }

                    if (jo.has("_adapterPresent")) {
                        boolean adapterPresent = jo.optBoolean("_adapterPresent");
                        mStateItem.adapterPresenter = adapterPresent;
                    }

                    if (jo.has("_lensPose")) {
                        int curCameraPose = jo.optInt("_lensPose");
                        //pose 3 is only reported when it is repeated
                        if ((curCameraPose != mStateItem.cameraPose && curCameraPose != 3)
                        		|| (curCameraPose == 3 && mStateItem.cameraPose == 3)) {
                            eventNotify(41, curCameraPose);
                        }

                        if (curCameraPose != mStateItem.cameraPose) {
                        	eventNotify(48, curCameraPose);
                        }
                        // The pose is stored after both comparisons, because each of them needs
                        // the previous value.
                        mStateItem.cameraPose = jo.optInt("_lensPose");
                    }

                    if(jo.has("_captureError")){
                    	int captureError = jo.optInt("_captureError");
                    	if (mStateItem.captureError != captureError) {
                    		mStateItem.captureError = captureError;
                    		eventNotify(54, mStateItem.captureError);
                    	}
                    }

                    if (jo.has("_captureTime")) {
                    	// getInt throws if the value is not numeric, which ends parsing of this
                    	// reply.
                    	int captureTime = jo.getInt("_captureTime");
                    	if (mStateItem.captureTime != captureTime) {
                    		mStateItem.captureTime = captureTime;
                    		eventNotify(61, mStateItem.captureTime);
                    	}
                    }

                    if (jo.has("_gpsState")) {
                    	String gpsState = jo.getString("_gpsState");
                    	if (!gpsState.equals(mStateItem.gpsState)) {
                    		mStateItem.gpsState = gpsState;
                    		eventNotify(59, mStateItem.gpsState);
                    	}
                    }

                    if (jo.has("_drBoost")) {
                    	String drBoost = jo.getString("_drBoost");
                    	if (!drBoost.equals(mStateItem.drBoost)) {
                    		mStateItem.drBoost = drBoost;
                    		eventNotify(60, mStateItem.drBoost);
                    	}
                    }

                    if (jo.has("_externalAvailable")) {
                    	int externalAvailable = jo.getInt("_externalAvailable");
                    	if (mStateItem.externalAvailable != externalAvailable) {
                    		mStateItem.externalAvailable = externalAvailable;
                    		// Event 63 is sent only while the stored storage mode, possibly just
                    		// updated above, is "external". The new value is stored either way.
                    		if (mStateItem.storageMode.equals("external")) { /* external is active */
                    			eventNotify(63, mStateItem.externalAvailable);
                    		}
                    	}
                    }

                    if (jo.has("_curIntervalDelayTime")) {
                    	int curIntervalDelayTime = jo.getInt("_curIntervalDelayTime");
                    	if (mStateItem.curIntervalDelayTime != curIntervalDelayTime) {
                    		// The stored value is updated even when it did not change, and after
                    		// the event has been sent.
                    		eventNotify(66, curIntervalDelayTime);
                    	}
                    	mStateItem.curIntervalDelayTime = curIntervalDelayTime;
                    }

                    if (jo.has("_timeFusionCount")) {
                    	mStateItem.timeFusionCount = jo.getInt("_timeFusionCount");
                    }

                    if (jo.has("_hasPreview")) {
                    	mStateItem.hasPreview = jo.getBoolean("_hasPreview");
                    }
                }
                // The callback receives the shared StateItem, not a copy. It runs even when the
                // reply has no "state" object.
                if (command.getCommandCallBack() != null) {
                    command.getCommandCallBack().onResult(0, 0f, mStateItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * A Boolean is used as it is. An Integer counts as present only when it is 1 or 2. Any other
     * type, such as a string, counts as absent.
     */
    private boolean parseSDCardAvailable(JSONObject jo){
        boolean existSDCard = false;
        try {
            Object obj = jo.get("_SDCardAvailable");
            if(obj instanceof Boolean){
                existSDCard = ((Boolean) obj).booleanValue();
            }
            if(obj instanceof Integer){
                if(((Integer) obj).intValue() == 1 || ((Integer) obj).intValue() == 2){
                    existSDCard = true;
                }else{
                    existSDCard = false;
                }
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return existSDCard;
    }

    /**
     * Only the Integer 2 marks the card as full; any other value or type clears the flag. Event 56
     * fires only on a change.
     */
    private void parseSDCardFull(JSONObject jo){
        try {
            Object obj = jo.get("_SDCardAvailable");
            boolean state = false;

            if(obj instanceof Integer){
                if(((Integer) obj).intValue() == 2){
                    state = true;
                }else{
                    state = false;
                }
            }

            if (mStateItem.sdcardFull != state) {
                eventNotify(56, state);
                mStateItem.sdcardFull = state;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Events raised before setEventCallBack is called are dropped. The state is still stored, so
	 * those changes are not sent again later.
	 */
	private void eventNotify(int event_id, Object value) {
        if(mCameraEventCallBack != null) {
        	mCameraEventCallBack.eventNotify(event_id, value);
        }
    }

	/**
	 * The counter is pre-incremented, so the first ID is 0x1001. After 0x1FFF, the next increment
	 * reaches 0x2000 and resets to 0x1000, which is then returned.
	 */
	private short getCurSessionId() {
        mCurSetSessionId++;
        if(mCurSetSessionId >= END_STATE_GET_SESSION_ID) {
            mCurSetSessionId = START_STATE_GET_SESSION_ID;
        }
        return mCurSetSessionId;
    }
}
