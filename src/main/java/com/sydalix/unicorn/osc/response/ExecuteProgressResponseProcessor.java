/*
 * Parses a command status reply, given as a String or a UTF-8 ByteBuffer of JSON, and turns its
 * state into calls on the command's callback. A done reply hands its results object to the
 * optional sub-processor, or else reports code 0. An inProgress reply reports code 1 with a
 * completion value. Any other state reports a negative error code and message. handleResponse
 * returns false on every path, and the parsed reply lives in one Result field that each call
 * overwrites.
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

public class ExecuteProgressResponseProcessor implements IResponseProcessor {

    /**
     * Reused across calls; every field read below is reassigned from the current reply first.
     */
    private Result mResult = new Result();
    /**
     * May be null, in which case a done reply is reported through the callback instead.
     */
    private IResponseProcessor mSubProcessor;

    public ExecuteProgressResponseProcessor(IResponseProcessor subProcessor) {
        mSubProcessor = subProcessor;
    }

    /**
     * Any response that is neither a String nor a ByteBuffer leaves strResponse null, so no
     * callback is made.
     */
    @Override
    public boolean handleResponse(Object response, Command command) {
        String strResponse = null;
        if (response instanceof String) {
            strResponse = (String) response;
        } else if (response instanceof ByteBuffer) {
            // Decoding reads from the buffer's position to its limit and advances the position, so
            // the buffer cannot be decoded a second time.
            Charset charset = Charset.forName("utf-8");
            strResponse = charset.decode((ByteBuffer) response).toString();
        }
        LogU.i("test_rev===strResponse===" + strResponse);
        if (strResponse != null) {
            try {
                JSONObject obj = new JSONObject(strResponse);
                mResult.name = obj.optString("name");
                mResult.state = obj.optString("state");
                mResult.id = obj.optString("id");
                mResult.results = obj.optJSONObject("results");
                mResult.error = obj.optJSONObject("error");
                mResult.progress = obj.optJSONObject("progress");
                // optString never returns null, so a reply without "state" gets an empty string
                // and falls into the final error branch.
                if (mResult.state != null) {
                    if (mResult.state.equals("done")) {
                        // Returning here means this processor makes no callback of its own;
                        // reporting is left to the sub-processor.
                        if (mResult.results != null && mSubProcessor != null) {
                            mSubProcessor.handleResponse(mResult.results, command);
                            return false;
                        } else if (command.getCommandCallBack() != null) {
                            // Reached when results is absent or there is no sub-processor, so the
                            // payload can be null.
                            command.getCommandCallBack().onResult(0, 0, mResult.results);
                        }
                    } else if (mResult.state.equals("inProgress")) {
                        Progress progress = null;
                        if (mResult.progress != null) {
                            progress = parseProgress((JSONObject) mResult.progress);
                        }
                        // This stays 0 when there is no progress object. If the object exists but
                        // lacks "completion", optDouble yields NaN and the cast keeps it NaN.
                        float completion = 0;
                        if (progress != null) {
                            completion = (float) progress.completion;
                        }
                        if (command.getCommandCallBack() != null) {
                            command.getCommandCallBack().onResult(1, completion, null);
                        }
                    } else {
                        // Starts from -100 and an empty message so that a failure without an error
                        // object is still reported.
                        int callBackCode = -100;
                        Error error = null;
                        String callBackMsg = "";
                        if (mResult.error != null) {
                            error = parseError((JSONObject) mResult.error);
                        }
                        if (error != null) {
                            LogU.i("error===" + error.toString());
                            callBackCode = Error.getCodeIntValue(error.code);
                            if (callBackCode == Error.CODE_DISABLE_COMMAND) {
                                // -1 is the default that means no _code was given. For example,
                                // {"code":"disabledCommand","_code":-7} first maps to -2 and is
                                // then reported as -7, while serverError without _code stays -2.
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
                // Malformed JSON is logged and reported as a failure with code -100.
                e.printStackTrace();
                if (command.getCommandCallBack() != null) {
                    command.getCommandCallBack().onResult(-100, 0, e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * The has() guard keeps the -1 default; without it, optInt would return 0 for a missing key.
     */
    private Error parseError(JSONObject errorJson) {
        if (errorJson == null) {
            return null;
        }
        Error error = new Error();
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
