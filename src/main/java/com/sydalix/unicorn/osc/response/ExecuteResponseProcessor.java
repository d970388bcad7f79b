/*
 * Parses a command reply, given as a String or a UTF-8 ByteBuffer of JSON, and reports its state
 * to the command's callback. A done reply's results object can be passed on to a sub-processor.
 * Unlike ExecuteProgressResponseProcessor, inProgress is reported here with code 0, the same code
 * as done, so the code alone does not tell the two states apart. Option builds every command it
 * makes with this class, chaining either Option itself, GetOptionsResponse or nothing.
 */
package com.sydalix.unicorn.osc.response;

import com.sydalix.common.util.LogU;
import com.sydalix.response.Result;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ExecuteResponseProcessor implements IResponseProcessor {

    /**
     * Overwritten field by field on every call before it is read.
     */
    private Result mResult = new Result();
    private IResponseProcessor mSubProcessor;

    /**
     * With no sub-processor, a done reply always reaches the callback as code 0 with its results
     * object, which may be null.
     */
    public ExecuteResponseProcessor() {
        this(null);
    }

    public ExecuteResponseProcessor(IResponseProcessor subProcessor) {
        mSubProcessor = subProcessor;
    }

    @Override
    public boolean handleResponse(Object response, Command command) {
        String strResponse = null;
        if (response instanceof String) {
            strResponse = (String) response;
        } else if (response instanceof ByteBuffer) {
            Charset charset = Charset.forName("utf-8");
            // Decoding consumes the buffer's remaining bytes by advancing its position.
            strResponse = charset.decode((ByteBuffer) response).toString();
        }
        LogU.i("test_rev===strResponse===" + strResponse);
        if (strResponse != null) {
            try {
                JSONObject obj = new JSONObject(strResponse);
                mResult.name = obj.optString("name");
                // optString gives an empty string rather than null when "state" is missing, so
                // such a reply ends in the error branch below.
                mResult.state = obj.optString("state");
                mResult.id = obj.optString("id");
                mResult.results = obj.optJSONObject("results");
                mResult.error = obj.optJSONObject("error");
                mResult.progress = obj.optJSONObject("progress");
                if (mResult.state != null) {
                    if (mResult.state.equals("done")) {
                        if (mResult.results != null && mSubProcessor != null) {
                            // The sub-processor gets the results object, not the whole reply, and
                            // is responsible for any callback.
                            mSubProcessor.handleResponse(mResult.results, command);
                            return false;
                        } else if (command.getCommandCallBack() != null) {
                            // Also reached when results is missing or is not a JSON object, since
                            // optJSONObject returns null for both.
                            command.getCommandCallBack().onResult(0, 0, mResult.results);
                        }
                    } else if (mResult.state.equals("inProgress")) {
                        Progress progress = null;
                        if (mResult.progress != null) {
                            progress = parseProgress((JSONObject) mResult.progress);
                        }
                        // Remains 0 without a progress object. A progress object lacking
                        // "completion" gives NaN through optDouble.
                        float completion = 0;
                        if (progress != null) {
                            completion = (float) progress.completion;
                        }
                        if (command.getCommandCallBack() != null) {
                            command.getCommandCallBack().onResult(0, completion, null);
                        }
                    } else {
                        // A failure with no error object is still reported, as -100 with an empty
                        // message.
                        int callBackCode = -100;
                        Error error = null;
                        String callBackMsg = "";
                        if (mResult.error != null) {
                            error = parseError((JSONObject) mResult.error);
                        }
                        if (error != null) {
                            callBackCode = Error.getCodeIntValue(error.code);
                            // Only the -2 group is refined: a custom _code other than -1 replaces
                            // it, while other string codes keep their fixed values.
                            if (callBackCode == Error.CODE_DISABLE_COMMAND) {
                                if (error._code != -1) {
                                    callBackCode = error._code;
                                }
                            }
                            callBackMsg = error.message;
                        }
                        if (command.getCommandCallBack() != null) {
                            command.getCommandCallBack().onResult(callBackCode, 0, callBackMsg);
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse failures report the default error code with an empty message.
                e.printStackTrace();
                if (command.getCommandCallBack() != null) {
                    command.getCommandCallBack().onResult(-100, 0, "");
                }
            }
        }
        return false;
    }

    private Error parseError(JSONObject errorJson) {
        if (errorJson == null) {
            return null;
        }
        Error error = new Error();
        // Guarded so that a missing _code keeps -1 instead of the 0 that optInt would return.
        if (errorJson.has("_code")) {
            error._code = errorJson.optInt("_code");
        }
        error.code = errorJson.optString("code");
        error.message = errorJson.optString("message");
        error.errorDetailArray = errorJson.optJSONArray("_errorDetail");
        return error;
    }

    private Progress parseProgress(JSONObject progressJson) {
        if (progressJson == null) {
            return null;
        }
        Progress progress = new Progress();
        progress.completion = progressJson.optDouble("completion");
        return progress;
    }

}
