/*
 * Keeps the devices that scans report, keyed by serial number, and checks on a timer whether each
 * one is still online. addOrUpdateDevice(s) stores a device and stamps the time it was last seen.
 * startCheck launches a coroutine on the Default dispatcher that, once a second, compares each
 * timestamp with a 15-second timeout, passes the device and its online flag to the callback, and
 * drops any device that timed out. Scan callbacks and the checker coroutine share both maps, which
 * are concurrent maps. startCheck cancels any earlier loop before it starts a new one.
 */
package com.sydalix.qoocam.connect.recent

import com.sydalix.common.util.LogU
import com.sydalix.common.util.ScanDeviceTool
import com.sydalix.common.util.StringUtil
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DeviceStateManager private constructor(){
    companion object {
        @Volatile
        private var instance: DeviceStateManager? = null

        fun getInstance(): DeviceStateManager {
            return instance ?: synchronized(this) {
                instance ?: DeviceStateManager().also { instance = it }
            }
        }

        const val TAG = "DeviceManager"

        // 过期时间
        const val TIME_OUT = 15 * 1000L

        // 检查间隔时间
        const val CHECK_INTERVAL_TIME = 1 * 1000L
    }

    /**
     * Holds the device info, keyed by sn, as handed to addOrUpdateDevice.
     */
    private val devices = ConcurrentHashMap<String, ScanDeviceTool.DeviceInfo>()
    /**
     * Holds the wall-clock milliseconds at which each sn was last added or updated; an online
     * check reads this map.
     */
    private val lastSeenMap = ConcurrentHashMap<String, Long>()
    private var checkJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * 开始检查设备状态
     */
    fun startCheck(onDeviceStatusChanged: (ScanDeviceTool.DeviceInfo, Boolean) -> Unit) {
        // The new loop replaces the old one, so the previous callback stops receiving updates.
        stopCheck() // 确保没有正在运行的job
        checkJob = scope.launch {
            LogU.i(TAG,"onDeviceStatusChanged --startCheck--")
            while (isActive) {
                checkDeviceStatus(onDeviceStatusChanged)
                delay(CHECK_INTERVAL_TIME) // 检查间隔时间
            }
        }
    }

    /**
     * 检查设备在线状态
     */
    private fun checkDeviceStatus(onDeviceStatusChanged: (ScanDeviceTool.DeviceInfo, Boolean) -> Unit) {
        val currentTime = System.currentTimeMillis()
        // The callback fires on every tick for every tracked device, not only on changes. A device
        // last seen at t=0 is reported online through t=15000 and offline at t=15001, then
        // removed, so false is reported once. Timestamps with no matching device are skipped.
        // Removing entries while iterating is allowed on ConcurrentHashMap.
        lastSeenMap.forEach { (deviceName, lastSeen) ->
            devices[deviceName]?.let { device ->
                val isOnline = currentTime - lastSeen <= TIME_OUT
                onDeviceStatusChanged.invoke(device, isOnline)

                // 如果设备超时，移除它
                if (!isOnline) {
                    devices.remove(deviceName)
                    lastSeenMap.remove(deviceName)
                }

            }
        }
    }

    /**
     * 添加或更新设备列表
     */
    fun addOrUpdateDevices(deviceInfos: Collection<ScanDeviceTool.DeviceInfo>) {
        deviceInfos.forEach { deviceInfo ->
            LogU.i(TAG,"onDeviceStatusChanged --addOrUpdateDevices--:$deviceInfo")
            addOrUpdateDevice(deviceInfo)
        }
    }
    /**
     * 添加或更新设备状态
     */
    fun addOrUpdateDevice(deviceInfo: ScanDeviceTool.DeviceInfo) {
        LogU.i(TAG,"onDeviceStatusChanged --addOrUpdateDevice--:$deviceInfo")
        // Devices with no sn are ignored, because sn is the map key.
        if(StringUtil.isNotEmpty(deviceInfo.sn)){
            devices[deviceInfo.sn] = deviceInfo
            lastSeenMap[deviceInfo.sn] = System.currentTimeMillis()
        }
    }

    /**
     * 移除离线设备
     */
    fun removeDevice(sn: String) {
        // The timestamp is removed only if the device itself was present.
        devices.remove(sn)?.let {
            lastSeenMap.remove(sn)
        }
    }

    /**
     * 获取当前设备列表
     */
    fun getDevices(): ArrayList<ScanDeviceTool.DeviceInfo> {
        // Returns a snapshot copy, so later map changes do not affect the caller's list.
        return ArrayList(devices.values)
    }

    /**
     * 清空设备列表
     */
    fun clearDevices() {
        // Only the device map is cleared; stale timestamps are skipped by the checker because
        // their device is gone.
        devices.clear()
    }

    /**
     * 停止检查设备状态
     */
    fun stopCheck() {
        checkJob?.cancel()
        checkJob = null
    }

}
