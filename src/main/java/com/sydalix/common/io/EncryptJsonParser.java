package com.sydalix.common.io;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one backend response into E. The text reaches parseData as the backend sent it: the
 * stand-in backend answers in plain JSON.
 */
public abstract class EncryptJsonParser<E> {

    public abstract E parseData(String decodeString) throws JSONException;

    protected JSONObject convertJSONObject(String text) throws JSONException {
        return new JSONObject(text);
    }
}
