/*
 * Holds one set of camera option values as mutable properties, mostly strings, plus three Int
 * values and a nullable aeMetering. It offers two constructors: one fills every property with a
 * blank default, and the other takes every value at once. Nothing here validates or converts the
 * values.
 */
package com.sydalix.bean

class CameraOptionValue {
    var delayTime: String?
    var intervalTime: String?
    var evValue: String?
    var isoValue: String?
    var shutterValue: String?
    var exposureMode: String?
    var aebValue: String?
    var loopInterval: Int
    var micGainValue: String?
    var temperatureValue: String?

    var aeMetering: Int? = null
    var dynamicRange: String
    var lensMode: Int
    var antiFliker: String
    var bitrateMode: String

    /**
     * Sets every String property to an empty string, the two Int properties to 0 and aeMetering to
     * null, so that every non-nullable property starts with a value.
     */
    constructor() {
        delayTime = ""
        intervalTime = ""
        evValue = ""
        isoValue = ""
        shutterValue = ""
        exposureMode = ""
        aebValue = ""
        loopInterval = 0
        micGainValue = ""
        aeMetering = null
        dynamicRange = ""
        lensMode = 0
        antiFliker = ""
        bitrateMode = ""
        temperatureValue = ""
    }

    /**
     * Copies each argument into the property of the same name. Callers must pass temperatureValue
     * tenth, right after micGainValue, even though it is assigned last.
     */
    constructor(delayTime: String?,
                intervalTime: String?,
                evValue: String?,
                isoValue: String?,
                shutterValue: String?, exposureMode: String?, aebValue: String?, loopInterval: Int, micGainValue: String?, temperatureValue: String?,
                aeMetering: Int?, dynamicRange: String, lensMode: Int, antiFliker: String, bitrateMode: String) {
        this.delayTime = delayTime
        this.intervalTime = intervalTime
        this.evValue = evValue
        this.isoValue = isoValue
        this.shutterValue = shutterValue
        this.exposureMode = exposureMode
        this.aebValue = aebValue
        this.loopInterval = loopInterval
        this.micGainValue = micGainValue
        this.aeMetering = aeMetering
        this.dynamicRange = dynamicRange
        this.lensMode = lensMode
        this.antiFliker = antiFliker
        this.bitrateMode = bitrateMode
        this.temperatureValue = temperatureValue
    }
}
