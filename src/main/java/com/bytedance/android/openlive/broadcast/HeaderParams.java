/*
 * Holds up to six HTTP header values, set through a chained Builder and turned into a header map
 * by output. build copies the builder's fields into a new instance, so changing the builder
 * afterwards does not affect headers already built.
 */
package com.bytedance.android.openlive.broadcast;

import android.text.TextUtils;

import java.util.HashMap;

class HeaderParams {

    String authorization;
    String userAgent;
    String openId;
    String clientKey;
    String xDeviceId;
    String odinTT;

    private HeaderParams(Builder build) {
        authorization = build.authorization;
        userAgent = build.userAgent;
        openId = build.openId;
        clientKey = build.clientKey;
        xDeviceId = build.xDeviceId;
        odinTT = build.odinTT;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns a new map on each call and leaves out any null or empty field instead of sending an
     * empty header. For example, with only authorization and openId set, the map holds just
     * "Authorization" and "openid". HashMap keeps no insertion order.
     */
    public HashMap<String, String> output(){
        HashMap<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(authorization))
            map.put("Authorization", authorization);
        if (!TextUtils.isEmpty(userAgent))
            map.put("user-agent", userAgent);
        if (!TextUtils.isEmpty(openId))
            map.put("openid", openId);
        if (!TextUtils.isEmpty(clientKey))
            map.put("clientKey", clientKey);
        if (!TextUtils.isEmpty(xDeviceId))
            map.put("x-device-id", xDeviceId);
        if (!TextUtils.isEmpty(odinTT))
            map.put("odin-tt", odinTT);
        return map;
    }

    public static class Builder {
        String authorization;
        String userAgent;
        String openId;
        String clientKey;
        String xDeviceId;
        String odinTT;

        /**
         * Private, so builder() is the only way to get a Builder.
         */
        private Builder() {

        }

        public HeaderParams build() {
            return new HeaderParams(this);
        }

        public Builder setAuthorization(String authorization) {
            this.authorization = authorization;
            return this;
        }

        public Builder setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder setOdinTT(String odinTT) {
            this.odinTT = odinTT;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setxDeviceId(String xDeviceId) {
            this.xDeviceId = xDeviceId;
            return this;
        }
    }
}
