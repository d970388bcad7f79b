/*
 * Keeps the firmware download folder, a shared upgrade-in-progress flag and a size check for
 * downloaded firmware files. It also holds the table of negative camera error codes and turns them
 * into user-facing text. The upper 16 bits of a code pick its group and the low bits number the
 * codes inside it; for example, the storage group runs upward from 0x81030000. The init block
 * fills two maps from code to string resource id: a general one and one for pre-shooting checks.
 * getErrorDescription and getShootingErrorDescription read these maps, load the text through the
 * application context and put in the hex code where the text has a placeholder; a code with no
 * entry gives an empty string.
 */
package com.sydalix.qoocam.model.update.constants

import com.blankj.utilcode.util.Utils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.manager.notify.NotifyManager
import java.io.File
import java.util.HashMap

/**
 * As a Kotlin object there is a single shared instance, so useDownloadDir and isTransport are read
 * and written by every caller alike, and both maps are filled once, when the object is first
 * initialized.
 */
object FirmwareConstants {
    /**
     * 固件下载文件目录
     */
    var useDownloadDir: String =
        FileUtils.ROOT_DIR + "/Upgrade/firmware"
    /**
     * 是否正在传输固件（升级过程）
     */
    var isTransport: Boolean = false


    /**
     * 判断文件是否已经完全缓存下来
     *
     * @param file        文件
     * @param expectLength 期望文件大小
     * @return 已完全缓存下来为true，未完全缓存下来为false
     */
    fun isFirmwareFileFullyCached(file: File, expectLength: Long): Boolean {

        // Matches on the exact byte count. A partial download and a file longer than expectLength
        // both give false, and a missing file gives false before its length is read. With
        // expectLength 0, an existing empty file counts as fully cached.
        return file.exists() && file.length() == expectLength
    }

    /** error code用map版本  */
    private var mDescribeMap = HashMap<Int, Int>()



    //请求参数错误。
    const val ERROR_REQUEST_BAD_REQUEST = -0x7ffffffe
    // CMD_ERROR
    //未实现、不支持、无效命令等。
    const val ERROR_REQUEST_UNKNOWN_COMMAND = -0x7ffffffd
    //当前状态下command不支持。
    const val ERROR_REQUEST_DISABLE_COMMAND = -0x7ffffffc
    //缺少必要参数。
    const val ERROR_REQUEST_MISSING_PARAMETER = -0x7ffffffb
    //无效参数名。
    const val ERROR_REQUEST_INVALID_PARAMETER_NAME = -0x7ffffffa
    //无效参数值。
    const val ERROR_REQUEST_INVALID_PARAMETER_VALUE = -0x7ffffff9

    //存储介质不存在
    const val ERROR_SD_NOT_EXIST = -0x7efd0000
    //存储空间不足
    const val ERROR_SD_NOT_MEMORY = -0x7efcffff
    //无效的磁盘格式
    const val ERROR_SD_EXFAT = -0x7efcfffe
    //格式化存储介质失败
    const val ERROR_SD_FORMAT_SD = -0x7efcfffd
    //存储介质未就绪
    const val ERROR_SD_DISK_NOT_READY = -0x7efcfffc
    //sdcard速度过低
    const val ERROR_FILE_SYSTEM_SDCARD_LOW_SPEED = -0x7efcfffb
    //sdcard异常
    const val ERROR_FILE_SYSTEM_SDCARD_ABNORMAL = -0x7efcfffa
    //sdcard存储空间不足（循环录像）
    const val ERROR_SDCARD_INSUFFICIENT_MEMORY_LOOP = -0x7efcfff9
    //内部存储空间不足（循环录像）
    const val ERROR_INTERNAL_INSUFFICIENT_MEMORY_LOOP = -0x7efcfff8
    //内部存储空间不足
    const val ERROR_INTERNAL_NOT_MEMORY = -0x7efcfff7

    /**
     * Kotlin runs property initializers and init blocks in source order, so both maps must be
     * declared above the init block that writes into them. If init were moved above either
     * declaration, it would write into a map that has not been assigned yet.
     */
    private var mShootingErrorDescribeMap = HashMap<Int, Int>()
    // USER_ERROR
    //未建立连接
    const val ERROR_REQUEST_NOT_CONNECTED = Int.MIN_VALUE
    //已被其他设备连接
    const val ERROR_REQUEST_CONNECTED_BY_OTHER = -0x7fffffff

    // FILE_ERROR
    //无效文件名。
    const val ERROR_CLIENT_FILE_OPERATION_INVALID_FILE_NAME = -0x7fff0000
    //文件不存在。
    const val ERROR_CLIENT_FILE_OPERATION_FILE_NOT_EXIST = -0x7ffeffff
    //文件下载失败。
    const val ERROR_CLIENT_FILE_OPERATION_FILE_DOWNLOAD_FAIL = -0x7ffefffe
    //文件校验失败。
    const val ERROR_CLIENT_FILE_OPERATION_FILE_VALIDATION_FAIL = -0x7ffefffd
    //文件上传失败。
    const val ERROR_CLIENT_FILE_OPERATION_FILE_UPLOAD_FAIL = -0x7ffefffc
    //没有可上传文件。
    const val ERROR_CLIENT_FILE_OPERATION_NO_FILE_UPLOAD_EVENT = -0x7ffefffb

    // SERVER_ERROR
    //服务异常。
    const val ERROR_RESPONSE_SERVER_ERROR = -0x7f000000
    //服务不可用。
    const val ERROR_RESPONSE_SERVICE_UNAVAILABLE = -0x7effffff
    //服务超时。
    const val ERROR_RESPONSE_SERVICE_TIMEOUT = -0x7efffffe
    //正在处理中，稍后重试。
    const val ERROR_RESPONSE_SERVICE_PROCESSING = -0x7efffffd
    //服务正忙。
    const val ERROR_RESPONSE_SERVICE_BUSY = -0x7efffffc

    // FILE_OPERATE_ERROR
    //文件不存在。
    const val ERROR_FILE_OPERATE_FILE_NOT_EXIST = -0x7eff0000
    //无法打开文件。
    const val ERROR_FILE_OPERATE_FILE_OPEN_FAIL = -0x7efeffff
    //无法保存文件
    const val ERROR_FILE_OPERATE_FILE_SAVE_FAIL = -0x7efefffe
    //无法创建文件。
    const val ERROR_FILE_OPERATE_FILE_CREATE_EXIST = -0x7efefffd
    //无法删除文件。
    const val ERROR_FILE_OPERATE_FILE_DELETE_EXIST = -0x7efefffc
    //文件校验失败
    const val ERROR_FILE_OPERATE_FILE_VALIDATION_EXIST = -0x7efefffb
    //文件列表获取失败。
    const val ERROR_FILE_OPERATE_GET_FILE_LIST_FAIL = -0x7efefffa
    //末尾文件信息获取失败，文件不存在
    const val ERROR_FILE_OPERATE_GET_LAST_FILE_FAIL = -0x7efefff9
    //文件缩略图生成失败
    const val ERROR_FILE_OPERATE_GET_THUMBNAIL_FAIL = -0x7efefff8
    //文件TAG信息获取失败
    const val ERROR_FILE_OPERATE_GET_FILE_TAG_INFO_FAIL = -0x7efefff7

    // CAPTURE_ERROR
    //视频录制失败
    const val ERROR_CAPTURE_FAIL = -0x7efe0000
    //拍摄进行中
    const val ERROR_CAPTURE_IS_SHOOTING = -0x7efdffff
    //拍摄超时
    const val ERROR_CAPTURE_TIMEOUT = -0x7efdfffe
    //预览流启动失败
    const val ERROR_CAPTURE_PREVIEW_REQUEST_FAIL = -0x7efdfffd
    //预览流启动超时
    const val ERROR_CAPTURE_PREVIEW_REQUEST_TIMEOUT = -0x7efdfffc
    //预览流关闭失败
    const val ERROR_CAPTURE_PREVIEW_CLOSE_FAIL = -0x7efdfffb
    //预览流关闭超时
    const val ERROR_CAPTURE_PREVIEW_CLOSE_TIMEOUT = -0x7efdfffa
    //直播流启动失败
    const val ERROR_CAPTURE_LIVE_REQUEST_FAIL = -0x7efdfff9
    //直播流启动超时
    const val ERROR_CAPTURE_LIVE_REQUEST_TIMEOUT = -0x7efdfff8
    //直播流关闭失败
    const val ERROR_CAPTURE_LIVE_CLOSE_FAIL = -0x7efdfff7
    //直播流关闭超时
    const val ERROR_CAPTURE_LIVE_CLOSE_TIMEOUT = -0x7efdfff6
    //mode切换失败
    const val ERROR_CAPTURE_MODE_SWITCH_FAIL = -0x7efdfff5
    //倒计时停止失败
    const val ERROR_CAPTURE_STOP_COUNTDOWN_FAIL = -0x7efdfff4
    //镜头位置异常，无法拍摄
    const val ERROR_CAPTURE_LENS_POSE_INVALID = -0x7efdfff3
    //视频录制停止失败
    const val ERROR_CAPTURE_STOP_FAIL = -0x7efdfff2

    // UPGRADE_ERROR
    //升级包校验失败
    const val ERROR_UPGRADE_VERSION_VALIDATION_FAILED = -0x7efc0000
    //固件升级超时
    const val ERROR_UPGRADE_UPDATE_TIMEOUT = -0x7efbffff
    //固件升级失败
    const val ERROR_UPGRADE_UPDATE_FAIL = -0x7efbfffe
    //固件完整性检查失败
    const val ERROR_UPGRADE_INTEGRITY_CHECKING_FAILED = -0x7efbfffd

    // BATTERY_ERROR
    //未插适配器
    const val ERROR_BATTERY_NOT_ADAPTER = -0x7efb0000
    //未插电池
    const val ERROR_BATTERY_NOT_BATTERY = -0x7efaffff
    //电池电量低
    const val ERROR_BATTERY_LOW = -0x7efafffe

    // WIFI_ERROR
    //WiFi连接失败
    const val ERROR_WIFI_CONNECT_WIFI_FAIL = -0x7efa0000
    //密码错误
    const val ERROR_WIFI_PASSWORD_ERROR = -0x7ef9ffff
    //WiFi没打开
    const val ERROR_WIFI_NOT_OPEN = -0x7ef9fffe
    //WiFi没关闭
    const val ERROR_WIFI_NOT_CLOSE = -0x7ef9fffd
    //WiFi打开失败
    const val ERROR_WIFI_OPEN_FAIL = -0x7ef9fffc
    //WiFi关闭失败
    const val ERROR_WIFI_CLOSE_FAIL = -0x7ef9fffb
    //WiFi频段切换失败
    const val ERROR_WIFI_BAND_CHANGE_FAIL = -0x7ef9fffa
    //WiFi账号密码修改失败
    const val ERROR_WIFI_CHANGE_FAIL = -0x7ef9fff9

    // BT_ERROR
    //蓝牙没打开
    const val ERROR_BLUETOOTH_NOT_OPEN = -0x7ef90000
    //蓝牙没关闭
    const val ERROR_BLUETOOTH_NOT_CLOSE = -0x7ef8ffff
    //蓝牙打开失败
    const val ERROR_BLUETOOTH_OPEN_FAIL = -0x7ef8fffe
    //蓝牙关闭失败
    const val ERROR_BLUETOOTH_CLOSE_FAIL = -0x7ef8fffd

    // CALIBRATION_ERROR
    //校准异常失败
    const val ERROR_CALIBRATION_FAIL = -0x7ef80000
    //未校准
    const val ERROR_CALIBRATION_NOT_CALIBRATION = -0x7ef7ffff
    //校准中
    const val ERROR_CALIBRATION_IS_CALIBRATTING = -0x7ef7fffe
    //校准环境未准备好
    const val ERROR_CALIBRATION_ENV_NOT_READY = -0x7ef7fffd
    //渐晕校准失败
    const val ERROR_CALIBRATION_VIG_CALIBRATION_FAIL = -0x7ef7fffc
    //白平衡校准失败
    const val ERROR_CALIBRATION_WB_CALIBRATION_FAIL = -0x7ef7fffb
    //色差校准失败
    const val ERROR_CALIBRATION_CA_CALIBRATION_FAIL = -0x7ef7fffa
    //坏点校准失败
    const val ERROR_CALIBRATION_BAD_POINT_CALIBRATION_FAIL = -0x7ef7fff9
    //imu校准失败
    const val ERROR_CALIBRATION_IMU_CALIBRATION_FAIL = -0x7ef7fff8
    //校准擦除失败
    const val ERROR_CALIBRATION_ERASE_FAIL = -0x7ef7fff7

    // RPC_ERROR
    //RPC请求失败
    const val ERROR_RPC_REQUEST_FAIL = -0x7ef70000
    //RPC请求超时
    const val ERROR_RPC_REQUEST_TIMEOUT = -0x7ef6ffff

    // 温控错误码
    //环境中出现低温
    const val ERROR_TEMPERATURE_LOW_TEMPERATURE = -0x7ef4ffff

    //出现Hall异常
    const val ERROR_HALL_ABNORMAL = -0x7ef60000

    //温升过大过热保护
    const val ERROR_TEMPERATURE_HIGH_TEMPERATURE = -0x7ef50000

    //直播过热预拍摄
    const val ERROR_LIVE_TEMPERATURE_HIGH_TEMPERATURE = -0x7ef4ffee

    //过热预拍摄
    const val ERROR_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE = -0x7ef4ffef

    //直播过热预拍摄
    const val ERROR_LIVE_SHOOTING_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE = -0x7ef4fff0

    /**
     * Runs once, on first initialization of the object. Const values are inlined where they are
     * used, so reading a code such as ERROR_BATTERY_LOW elsewhere does not run this block by
     * itself; calling either lookup method does. All keys put below have distinct values, so no
     * entry overwrites another.
     */
    init {
        //OSC_ERROR
        mDescribeMap[ERROR_REQUEST_NOT_CONNECTED] = R.string.osc_error_not_connected
        // ERROR_REQUEST_NOT_CONNECTED is Int.MIN_VALUE, that is 0x80000000, and this code is
        // 0x80000001. The rest of the request group follows at 0x80000002 through 0x80000007.
        mDescribeMap[ERROR_REQUEST_CONNECTED_BY_OTHER] = R.string.osc_error_occupied
        mDescribeMap[ERROR_REQUEST_BAD_REQUEST] = R.string.osc_error_bad_request
        mDescribeMap[ERROR_REQUEST_UNKNOWN_COMMAND] = R.string.osc_error_unknown_cmd
        // This entry is registered, but getErrorDescription turns this code away explicitly, so
        // its text is never returned from there and the code yields an empty string.
        mDescribeMap[ERROR_REQUEST_DISABLE_COMMAND] = R.string.osc_error_disabled_cmd
        mDescribeMap[ERROR_REQUEST_MISSING_PARAMETER] = R.string.osc_error_missing_param
        mDescribeMap[ERROR_REQUEST_INVALID_PARAMETER_NAME] = R.string.osc_error_invalid_param_name
        mDescribeMap[ERROR_REQUEST_INVALID_PARAMETER_VALUE] = R.string.osc_error_invalid_param_value

        //FILE_ERROR
        mDescribeMap[ERROR_CLIENT_FILE_OPERATION_INVALID_FILE_NAME] = R.string.osc_error_file_invalid_name
        // The client-side file group starts at 0x80010000 and is kept apart from the server-side
        // file-operation group at 0x81010000, which has its own not-exist and validation texts.
        mDescribeMap[ERROR_CLIENT_FILE_OPERATION_FILE_NOT_EXIST] = R.string.osc_error_file_not_exist
        mDescribeMap[ERROR_CLIENT_FILE_OPERATION_FILE_DOWNLOAD_FAIL] = R.string.osc_error_file_download_fail
        mDescribeMap[ERROR_CLIENT_FILE_OPERATION_FILE_VALIDATION_FAIL] = R.string.osc_error_file_validate_fail
        mDescribeMap[ERROR_CLIENT_FILE_OPERATION_FILE_UPLOAD_FAIL] = R.string.osc_error_file_upload_fail
        mDescribeMap[ERROR_CLIENT_FILE_OPERATION_NO_FILE_UPLOAD_EVENT] = R.string.osc_error_file_no_upload_event

        //SERVER_ERROR
        mDescribeMap[ERROR_RESPONSE_SERVER_ERROR] = R.string.osc_error_server_error
        mDescribeMap[ERROR_RESPONSE_SERVICE_UNAVAILABLE] = R.string.osc_error_service_unavailable
        mDescribeMap[ERROR_RESPONSE_SERVICE_TIMEOUT] = R.string.osc_error_service_timeout
        mDescribeMap[ERROR_RESPONSE_SERVICE_PROCESSING] = R.string.osc_error_service_processing
        mDescribeMap[ERROR_RESPONSE_SERVICE_BUSY] = R.string.osc_error_service_busy

        //FILE_OPERATE_ERROR
        mDescribeMap[ERROR_FILE_OPERATE_FILE_NOT_EXIST] = R.string.osc_error_file_not_exist_server
        // The server-side file codes run from 0x81010000 to 0x81010009. Their not-exist and
        // validation codes map to different resources than the client-side codes above, so the two
        // kinds of "file not exist" show different text.
        mDescribeMap[ERROR_FILE_OPERATE_FILE_OPEN_FAIL] = R.string.osc_error_file_open_fail
        mDescribeMap[ERROR_FILE_OPERATE_FILE_SAVE_FAIL] = R.string.osc_error_file_save_fail
        mDescribeMap[ERROR_FILE_OPERATE_FILE_CREATE_EXIST] = R.string.osc_error_file_create_fail
        mDescribeMap[ERROR_FILE_OPERATE_FILE_DELETE_EXIST] = R.string.osc_error_file_delete_fail
        mDescribeMap[ERROR_FILE_OPERATE_FILE_VALIDATION_EXIST] = R.string.osc_error_file_validate_fail_server
        mDescribeMap[ERROR_FILE_OPERATE_GET_FILE_LIST_FAIL] = R.string.osc_error_file_list_fail
        mDescribeMap[ERROR_FILE_OPERATE_GET_LAST_FILE_FAIL] = R.string.osc_error_file_last_fail
        mDescribeMap[ERROR_FILE_OPERATE_GET_THUMBNAIL_FAIL] = R.string.osc_error_file_thumb_fail
        mDescribeMap[ERROR_FILE_OPERATE_GET_FILE_TAG_INFO_FAIL] = R.string.osc_error_file_tag_fail

        //CAPTURE_ERROR
        mDescribeMap[ERROR_CAPTURE_FAIL] = R.string.osc_error_capture_fail
        // The capture group holds fifteen codes, 0x81020000 through 0x8102000E, and each has an
        // entry here.
        mDescribeMap[ERROR_CAPTURE_IS_SHOOTING] = R.string.osc_error_capture_is_shooting
        mDescribeMap[ERROR_CAPTURE_TIMEOUT] = R.string.osc_error_capture_timeout
        mDescribeMap[ERROR_CAPTURE_PREVIEW_REQUEST_FAIL] = R.string.osc_error_preview_request_fail
        mDescribeMap[ERROR_CAPTURE_PREVIEW_REQUEST_TIMEOUT] = R.string.osc_error_preview_request_timeout
        mDescribeMap[ERROR_CAPTURE_PREVIEW_CLOSE_FAIL] = R.string.osc_error_preview_close_fail
        mDescribeMap[ERROR_CAPTURE_PREVIEW_CLOSE_TIMEOUT] = R.string.osc_error_preview_close_timeout
        mDescribeMap[ERROR_CAPTURE_LIVE_REQUEST_FAIL] = R.string.osc_error_live_request_fail
        mDescribeMap[ERROR_CAPTURE_LIVE_REQUEST_TIMEOUT] = R.string.osc_error_live_request_timeout
        mDescribeMap[ERROR_CAPTURE_LIVE_CLOSE_FAIL] = R.string.osc_error_live_close_fail
        mDescribeMap[ERROR_CAPTURE_LIVE_CLOSE_TIMEOUT] = R.string.osc_error_live_close_timeout
        mDescribeMap[ERROR_CAPTURE_MODE_SWITCH_FAIL] = R.string.osc_error_capture_mode_switch_fail
        mDescribeMap[ERROR_CAPTURE_STOP_COUNTDOWN_FAIL] = R.string.osc_error_capture_stop_countdown_fail
        mDescribeMap[ERROR_CAPTURE_LENS_POSE_INVALID] = R.string.osc_error_capture_invalid_pose
        mDescribeMap[ERROR_CAPTURE_STOP_FAIL] = R.string.osc_error_capture_stop_fail

        //CAMERA_STATUS
        mDescribeMap[ERROR_SD_NOT_EXIST] = R.string.osc_error_card_not_exist
        // The storage group runs from 0x81030000 to 0x81030009. For four of these codes (not
        // exist, not memory, exFAT, and loop insufficient memory), getErrorDescription uses a
        // storage-mode-aware template when isCherry is true, so the resources set here are used
        // only when it is false.
        mDescribeMap[ERROR_SD_NOT_MEMORY] = R.string.osc_error_card_insufficient_memory
        mDescribeMap[ERROR_SD_EXFAT] = R.string.osc_error_card_invalid_format
        mDescribeMap[ERROR_SD_FORMAT_SD] = R.string.osc_error_card_format_fail
        mDescribeMap[ERROR_SD_DISK_NOT_READY] = R.string.osc_error_card_not_ready
        mDescribeMap[ERROR_FILE_SYSTEM_SDCARD_LOW_SPEED] = R.string.osc_error_card_slow
        mDescribeMap[ERROR_FILE_SYSTEM_SDCARD_ABNORMAL] = R.string.osc_error_card_abnormal
        mDescribeMap[ERROR_SDCARD_INSUFFICIENT_MEMORY_LOOP] = R.string.osc_error_card_insufficient_memory_loop
        mDescribeMap[ERROR_INTERNAL_INSUFFICIENT_MEMORY_LOOP] = R.string.osc_error_internal_insufficient_memory_loop
        mDescribeMap[ERROR_INTERNAL_NOT_MEMORY] = R.string.camera_preview_msg_internal_storage_full

        //UPGRADE_ERROR
        mDescribeMap[ERROR_UPGRADE_VERSION_VALIDATION_FAILED] = R.string.osc_error_fw_validation_fail
        mDescribeMap[ERROR_UPGRADE_UPDATE_TIMEOUT] = R.string.osc_error_fw_update_timeout
        mDescribeMap[ERROR_UPGRADE_UPDATE_FAIL] = R.string.osc_error_fw_update_fail
        mDescribeMap[ERROR_UPGRADE_INTEGRITY_CHECKING_FAILED] = R.string.osc_error_fw_check_fail

        //BATTERY_ERROR
        mDescribeMap[ERROR_BATTERY_NOT_ADAPTER] = R.string.osc_error_battery_no_adapter
        mDescribeMap[ERROR_BATTERY_NOT_BATTERY] = R.string.osc_error_battery_no
        // ERROR_BATTERY_LOW (0x81050002) also appears in mShootingErrorDescribeMap with a
        // different resource, so the message depends on which lookup the caller uses.
        mDescribeMap[ERROR_BATTERY_LOW] = R.string.osc_error_battery_low

        //WIFI_ERROR
        mDescribeMap[ERROR_WIFI_CONNECT_WIFI_FAIL] = R.string.osc_error_wifi_connect_fail
        // WiFi codes run from 0x81060000 to 0x81060007 and Bluetooth codes from 0x81070000 to
        // 0x81070003; within each group only the low bits tell the codes apart.
        mDescribeMap[ERROR_WIFI_PASSWORD_ERROR] = R.string.osc_error_wifi_invalid_password
        mDescribeMap[ERROR_WIFI_NOT_OPEN] = R.string.osc_error_wifi_not_open
        mDescribeMap[ERROR_WIFI_NOT_CLOSE] = R.string.osc_error_wifi_not_close
        mDescribeMap[ERROR_WIFI_OPEN_FAIL] = R.string.osc_error_wifi_open_fail
        mDescribeMap[ERROR_WIFI_CLOSE_FAIL] = R.string.osc_error_wifi_close_fail
        mDescribeMap[ERROR_WIFI_BAND_CHANGE_FAIL] = R.string.osc_error_wifi_band_change_fail
        mDescribeMap[ERROR_WIFI_CHANGE_FAIL] = R.string.osc_error_wifi_change_fail

        //BT_ERROR
        mDescribeMap[ERROR_BLUETOOTH_NOT_OPEN] = R.string.osc_error_bt_not_open
        mDescribeMap[ERROR_BLUETOOTH_NOT_CLOSE] = R.string.osc_error_bt_not_close
        mDescribeMap[ERROR_BLUETOOTH_OPEN_FAIL] = R.string.osc_error_bt_open_fail
        mDescribeMap[ERROR_BLUETOOTH_CLOSE_FAIL] = R.string.osc_error_bt_close_fail

        //CALIBRATION_ERROR
        mDescribeMap[ERROR_CALIBRATION_FAIL] = R.string.osc_error_calib_fail
        // Calibration codes cover 0x81080000 through 0x81080009, and each of the ten has its own
        // resource.
        mDescribeMap[ERROR_CALIBRATION_NOT_CALIBRATION] = R.string.osc_error_calib_not_calibrated
        mDescribeMap[ERROR_CALIBRATION_IS_CALIBRATTING] = R.string.osc_error_calib_calibrating
        mDescribeMap[ERROR_CALIBRATION_ENV_NOT_READY] = R.string.osc_error_calib_not_ready
        mDescribeMap[ERROR_CALIBRATION_VIG_CALIBRATION_FAIL] = R.string.osc_error_calib_vig_fail
        mDescribeMap[ERROR_CALIBRATION_WB_CALIBRATION_FAIL] = R.string.osc_error_calib_wb_fail
        mDescribeMap[ERROR_CALIBRATION_CA_CALIBRATION_FAIL] = R.string.osc_error_calib_ca_fail
        mDescribeMap[ERROR_CALIBRATION_BAD_POINT_CALIBRATION_FAIL] = R.string.osc_error_calib_bpc_fail
        mDescribeMap[ERROR_CALIBRATION_IMU_CALIBRATION_FAIL] = R.string.osc_error_calib_imu_fail
        mDescribeMap[ERROR_CALIBRATION_ERASE_FAIL] = R.string.osc_error_calib_erase_fail

        //RPC_ERROR
        mDescribeMap[ERROR_RPC_REQUEST_FAIL] = R.string.osc_error_rpc_request_fail
        mDescribeMap[ERROR_RPC_REQUEST_TIMEOUT] = R.string.osc_error_rpc_request_timeout

        //HallStatus
        mDescribeMap[ERROR_HALL_ABNORMAL] = R.string.osc_error_hall_abnormal

        //温控错误
        mDescribeMap[ERROR_TEMPERATURE_HIGH_TEMPERATURE] = R.string.camera_preview_msg_overheat_protection_temporarily

        // The temperature codes share the 0x810B group: high temperature is 0x810B0000, low is
        // 0x810B0001, and the shooting and live variants sit at 0x810B0010 through 0x810B0012.
        // ERROR_LIVE_TEMPERATURE_HIGH_TEMPERATURE (0x810B0012) gets no entry in this map, so
        // getErrorDescription returns an empty string for it; only the shooting lookup has text
        // for it.
        mDescribeMap[ERROR_TEMPERATURE_LOW_TEMPERATURE] = R.string.osc_error_temp_low

        // Uses the same resource as ERROR_TEMPERATURE_HIGH_TEMPERATURE, so the general lookup
        // shows identical text for these two codes.
        mDescribeMap[ERROR_LIVE_SHOOTING_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE] = R.string.camera_preview_msg_overheat_protection_temporarily

        mDescribeMap[ERROR_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE] = R.string.camera_preview_msg_high_temp_cannot_continue_shooting


        //预拍摄检测点

        mShootingErrorDescribeMap[ERROR_BATTERY_LOW] = R.string.camera_preview_msg_battery_cannot_shoot
        // The shooting map holds six codes. Five of them also have general entries, and each maps
        // here to a different resource than the general map gives it;
        // ERROR_LIVE_TEMPERATURE_HIGH_TEMPERATURE appears only in this map.
        mShootingErrorDescribeMap[ERROR_HALL_ABNORMAL] = R.string.camera_preview_label_wrong_pose_unable_shoot
        mShootingErrorDescribeMap[ERROR_TEMPERATURE_HIGH_TEMPERATURE] = R.string.camera_preview_msg_overheat_protection_recording
        // The two live codes, 0x810B0012 here and 0x810B0010 below, map to the same live text.
        mShootingErrorDescribeMap[ERROR_LIVE_TEMPERATURE_HIGH_TEMPERATURE] = R.string.camera_preview_live_msg_high_temp_cannot_continue
        mShootingErrorDescribeMap[ERROR_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE] = R.string.camera_preview_msg_high_temp
        mShootingErrorDescribeMap[ERROR_LIVE_SHOOTING_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE] = R.string.camera_preview_live_msg_high_temp_cannot_continue
    }

    /**
     * 根据错误码获取对应文字描述
     *
     * @param errorCode 错误码
     * @return 包含错误文字描述和错误码
     */
    fun getErrorDescription(errorCode: Int): String {
        // Logs both forms of the code; for example, ERROR_SD_NOT_EXIST prints -2130509824 with hex
        // 81030000.
        LogU.i("getErrorDescription errorCode:$errorCode ,hex:${Integer.toHexString(errorCode)}")

        // Two gates: the code must have an entry, and ERROR_REQUEST_DISABLE_COMMAND is turned away
        // even though it has one. Either miss returns the empty string, so the result cannot tell
        // an unknown code from the excluded one.
        return if (mDescribeMap.containsKey(errorCode) && errorCode != ERROR_REQUEST_DISABLE_COMMAND) {
            // The when takes the first branch that matches. The four isCherry branches replace the
            // mapped resource with a template filled in for the current camera's storage. The
            // mapped resource is used in every other case, including the same four codes when
            // isCherry is false.
            val description = when {
                // Walks curCamera, stateItem and storageMode with safe calls and falls back to the
                // literal "sdcard" when any of them is null, so text is still produced without a
                // current camera. Whatever NotifyManager.getStorageContent returns for that mode
                // fills the template's placeholder.
                errorCode == ERROR_SDCARD_INSUFFICIENT_MEMORY_LOOP && CameraManager.getInstance().isCherry -> String.format(Util.getStringById(
                    R.string.camera_preview_label_not_enough_capacity_no_use_storage_unit), NotifyManager.getStorageContent(CameraManager.getInstance().curCamera?.stateItem?.storageMode?:"sdcard"))

                errorCode == ERROR_SD_NOT_EXIST && CameraManager.getInstance().isCherry -> String.format(Util.getStringById(
                    R.string.camera_preview_label_not_storage_not_available), NotifyManager.getStorageContent(CameraManager.getInstance().curCamera?.stateItem?.storageMode?:"sdcard"))

                errorCode == ERROR_SD_EXFAT && CameraManager.getInstance().isCherry -> String.format(Util.getStringById(
                    R.string.camera_preview_label_system_error_not_available_storage), NotifyManager.getStorageContent(CameraManager.getInstance().curCamera?.stateItem?.storageMode?:"sdcard"))

                // Each of these branches tests a distinct code, so their order does not matter. A
                // code added here still needs an entry in mDescribeMap, or the outer containsKey
                // check returns an empty string before this when is reached.
                errorCode == ERROR_SD_NOT_MEMORY && CameraManager.getInstance().isCherry -> String.format(Util.getStringById(
                    R.string.camera_preview_label_no_use_storage_unit), NotifyManager.getStorageContent(CameraManager.getInstance().curCamera?.stateItem?.storageMode?:"sdcard"))

                else -> Utils.getApp().getString(mDescribeMap[errorCode]!!)
            }
            // 描述中带占位符时填入十六进制错误码
            if (description.contains("%")) {
                // Any text containing % is formatted again with the hex code as its argument. For
                // example, a resource holding %s would show 81030000 for ERROR_SD_NOT_EXIST. This
                // step also applies to the already formatted isCherry text, so a % left in it,
                // including one from the storage name, triggers a second format.
                String.format(description, Integer.toHexString(errorCode))
            } else {
                description
            }
        } else {
            ""
        }
    }

    /**
     * 根据错误码获取对应文字描述
     *
     * @param errorCode 错误码
     * @return 包含错误文字描述
     */
    fun getShootingErrorDescription(errorCode: Int): String {
        LogU.i("getShootingErrorDescription errorCode:$errorCode ,hex:${Integer.toHexString(errorCode)}")
        // Unlike getErrorDescription, this lookup excludes no code and has no isCherry branches.
        // Only the six codes in mShootingErrorDescribeMap produce text; every other code returns
        // an empty string, including codes the general map knows.
        if (mShootingErrorDescribeMap.containsKey(errorCode)) {
            // containsKey has just passed, so the lookup yields a resource id and the !! does not
            // throw.
            val stringId = mShootingErrorDescribeMap[errorCode]!!
            val description = Utils.getApp().getString(stringId)
            return if (description.contains("%")) {
                // Follows the same placeholder rule as the general lookup; for example,
                // ERROR_HALL_ABNORMAL would be rendered with 810a0000 if its text held a
                // placeholder such as %s.
                String.format(description, Integer.toHexString(errorCode))
            } else {
                description
            }
        } else {
            return ""
        }
    }

}
