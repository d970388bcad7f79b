/*
 * Builds the rows for two secondary settings pages and hands them to the view: camera information
 * with warranty status, or watermark options. fetchSettings picks the page from a business code,
 * and each builder chains SettingGroupBean rows into a shared parent list that the view receives.
 * For the camera page, a network warranty lookup later rewrites the text of rows the view already
 * holds. The request's Disposable is kept in a field so that only one lookup runs at a time, and
 * detachView disposes it.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.second

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.Utils
import com.sydalix.base.BasePresenter
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.ICameraV5
import com.sydalix.qoocam.connect.getCameraType
import com.sydalix.qoocam.connect.getSn
import com.sydalix.qoocam.model.api.MapParamsBuilder
import com.sydalix.qoocam.model.api.camera.CameraApi
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.util.replaceSwpName
import com.sydalix.qoocam.ui.view.activity.camera.data.CameraSettingHelperFactory
import com.sydalix.qoocam.ui.view.activity.home.EditBottomLogoActivity
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem
import com.sydalix.qoocam.ui.view.dialog.MenuBottomDialogUtills
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingGroupBean
import io.reactivex.disposables.Disposable

class SettingSecondPresenter :
    BasePresenter<ISettingSecondView>() {

    private val cameraApi: CameraApi by lazy { CameraApi() }

    /**@param ctx 其实就是context
     * @param bussCode 0：相机信息，1：水印设置
     */
    fun fetchSettings(ctx: Context, lifecycleOwner: LifecycleOwner, bussCode: Int) {
        // Code 0 builds the camera info page and code 1 builds the watermark page; any other value
        // builds nothing and never calls the view.
        when (bussCode) {
            0 -> {
                fetchAndShowCamInfoSettings(lifecycleOwner, ctx)
            }
            1 -> {
                fetchAndShowLogoMarkSettings(lifecycleOwner, ctx)
            }
        }
    }

    // 注意，为防止内存泄漏，务必手动清空第三方无生命周期感知的调用
    override fun detachView() {
        super.detachView()
        // The warranty request is not lifecycle-aware, so it is disposed here; otherwise its
        // callbacks could keep the presenter and the passed Context alive after the view goes
        // away.
        fetchCacheSizeDispose?.dispose()
    }


    fun getString(ctx: Context, id:Int) = ctx.resources.getString(id)

    // 获取相机信息
    private fun fetchAndShowCamInfoSettings(lifecycleOwner: LifecycleOwner, ctx: Context) {
        val cam = ConnectManagerV5.getConnectedCamera()
        // With no connected camera, both version and sn become empty strings, so the SN row shows
        // blank and the warranty lookup below is skipped.
        var (version, sn) = cam?.run {
            val ver = cam.firmwareVersionName
            ver to cam.getSn().orEmpty()
        } ?: ("" to "")

        // 第一组bean
        var settingSourcesArr = ArrayList<SettingGroupBean>()
        // A view type of 1 is used for group header rows and 2 for the item rows chained after it;
        // each buildAddToList call returns a bean whose parentList is the shared list.
        val healthGroupBeanList = SettingGroupBean.Builder(lifecycleOwner, 1)
                .also { it.leftText = getString(ctx, R.string.setting_main_label_camera_info) }
                .build()

        val lastAddedBean = healthGroupBeanList.buildAddToList(2) {
            leftText = getString(ctx, R.string.setting_camera_label_model)

            val camInfo = CameraSettingHelperFactory.getInstance().getByCameraType(CameraManager.getInstance().cameraType)
            var name = camInfo?.cameraName ?: ""
            // The isCherry check overrides the factory's camera name, whatever the camera type
            // reports.
            if (CameraManager.getInstance().isCherry) {
                name = "QooCam 3 Ultra"
            }
            rightText = Utils.getApp().replaceSwpName(name)
        }.buildAddToList(2) {
            leftText = getString(ctx, R.string.setting_camera_label_version)
            // Sweepea cameras show the firmware version with a "V" prefix, for example "1.2.3"
            // becomes "V1.2.3"; other cameras show it unchanged.
            rightText = if (CameraManager.getInstance().isSweepea) "V$version" else version
        }.buildAddToList(2, ConnectManagerV5.getConnectedCamera()?.getCameraType() != ICameraV5.XEME) {
            leftText = getString(ctx, R.string.setting_camera_label_sn)
            rightText = sn
        }.buildAddToList(2, !BuildConfig.isAkaso) {
            leftText = getString(ctx, R.string.setting_camera_label_activation_status)
            rightText = getString(ctx, R.string.setting_camera_label_activated)
        }

        // The chain's result is the last added bean, and its parentList is the whole first group
        // that is handed to the view.
        val healthGroupBeanListMutable = lastAddedBean.parentList!!
        // 列表最后一项为激活状态
        val activateGroupBean = healthGroupBeanListMutable[healthGroupBeanListMutable.size - 1]

        // 第二组bean
        val activateGroupBeanActivte = SettingGroupBean.Builder(lifecycleOwner, 1).let {
            it.leftText = getString(ctx, R.string.setting_camera_label_warranty_info)
            // The header starts in its loading state; the warranty callbacks set isLoading back to
            // false on error or completion.
            it.isLoading = true
            it.build().also {
                settingSourcesArr.add(it)
            }
        }.buildAddToList(2) {
            // The item starts blank and is filled by activeUI, expiredUI or fetchErrorUI once the
            // lookup answers.
            this.leftText = ""
            this.rightText = ""
        }.also { settingSourcesArr.add(it) }

        val activateGroupBeanItem = activateGroupBeanActivte.parentList!!
        // 获取网络数据
        if (sn.isNotEmpty() && !BuildConfig.isAkaso) {
            // The rows are passed by reference, so the async callbacks change text on beans the
            // view is already showing.
            fetchActivateDate(ctx, sn, activateGroupBean, settingSourcesArr[0], settingSourcesArr[1])
        }

       mView.showCamInfoSettings(healthGroupBeanListMutable, activateGroupBeanItem)
    }

    private fun fetchAndShowLogoMarkSettings(lifecycleOwner: LifecycleOwner, ctx: Context) {
        // 仅Sweepea显示平面水印设置
        if (KdBaseApp.isSweepea.not()) {
            val healthGroupBeanList = SettingGroupBean.Builder(lifecycleOwner, 2)
                    .also {
                        it.leftText = getString(ctx, R.string.setting_watermark_label_bottom)
                        it.rootViewClickable = true
                        // The apply type is read when the row is clicked: 0 when
                        // KdBaseApp.isSweepea, otherwise 1, passed to EditBottomLogoActivity as
                        // "logo_apply_type".
                        it.onRootClick = {
                            val type = if (KdBaseApp.isSweepea) 0 else 1
                            val intent = Intent(ctx, EditBottomLogoActivity::class.java)
                            intent.putExtra("logo_apply_type", type);
                            ctx.startActivity(intent)
                        }
                    }
                    .build()
                    .addToList()

            mView.showLogoMarkSettings(healthGroupBeanList.parentList!!)
        } else {
            // 平面水印 + 底部水印
            val healthGroupBeanList = SettingGroupBean.Builder(lifecycleOwner, 2)
                    .also {
                        it.leftText = getString(ctx, R.string.setting_watermark_label_flat)

                        // These labels come from the presenter's context property when the row is
                        // built and fall back to empty strings when it is null; the right text
                        // below uses ctx instead.
                        val onStr = context?.resources?.getString(R.string.setting_watermark_popup_button_on) ?: ""
                        val closeStr = context?.resources?.getString(R.string.common_button_close) ?: ""
                        // The row first shows the stored flat watermark switch, as on or close.
                        it.rightText = getString(ctx, if (SettingSharedPreferences.readPlaneWatermarkSwitch()) R.string.setting_watermark_popup_button_on else R.string.common_button_close)

                        it.rootViewClickable = true
                        // Each click reads the switch again, so the dialog marks whichever option
                        // is current. Choosing an option saves true only for the "on" item and
                        // copies the chosen label into the row.
                        it.onRootClick = {
                            val readPlaneWatermarkSwitch = SettingSharedPreferences.readPlaneWatermarkSwitch()

                            val onItem = BottomDialogMenuItem(onStr, readPlaneWatermarkSwitch)
                            val offItem = BottomDialogMenuItem(closeStr, !readPlaneWatermarkSwitch)
                            LogU.d("hhhq>", "水印:\nonItem:$onItem\noffItem:$offItem")
                            MenuBottomDialogUtills.buildSince5_0(it.leftText, false, mutableListOf(onItem, offItem)) { oldItem, newItem ->
                                GlobalSetting.getInstance().setPlaneWatermarkSwitch(newItem == onItem)
                                it.rightText = newItem.menuName
                            }.show(mView.getFM(), it.leftText)
                        }
                    }
                    .build()
                    .buildAddToList(2) {
                        leftText = getString(ctx, R.string.setting_watermark_label_bottom)
                        rootViewClickable = true
                        onRootClick = {
                            val type = if (KdBaseApp.isSweepea) 0 else 1
                            val intent = Intent(ctx, EditBottomLogoActivity::class.java)
                            intent.putExtra("logo_apply_type", type)
                            ctx.startActivity(intent)
                        }
                    }
                    .parentList!!

            mView.showLogoMarkSettings(healthGroupBeanList)
        }
    }

    /**
     * This field is non-null while a warranty request is in flight and acts as the guard against
     * issuing a second one.
     */
    private var fetchCacheSizeDispose: Disposable? = null

    fun fetchActivateDate(ctx: Context, camSN: String,
                          stateGroupBeanActivte: SettingGroupBean,
                          settingGroupBeanTitle: SettingGroupBean,
                          settingGroupBeanItem: SettingGroupBean) {
        // A call made while a request is still pending is ignored, even if it passes different
        // rows.
        if (fetchCacheSizeDispose == null) {

            fetchCacheSizeDispose = cameraApi.fetchCamInsureInfo(MapParamsBuilder()
                    .put("sn", camSN)
                    .build()
            ).subscribe({
                // Results that arrive after the view has detached are dropped without touching any
                // row.
                if (isViewAttached().not()) return@subscribe

                when (it.code) {
                    // On code 200, the row is marked activated only when both warranty_status and
                    // activate_status are true and a date is present. Activated with no date
                    // counts as a fetch failure, and anything else shows as expired.
                    200 -> {
                        // 激活数据
                        if (it.result.warranty_status && it.result.activate_status) {
                            val warrantyDate = it.result.warranty_date

                            if (warrantyDate != null) {
                                activeUI(stateGroupBeanActivte, settingGroupBeanTitle, settingGroupBeanItem, ctx, warrantyDate)
                            } else {
                                // 已激活但没有保修日期
                                fetchErrorUI(settingGroupBeanTitle, ctx, settingGroupBeanItem)
                            }
                        } else {
                            // 未激活或保修已过期
                            expiredUI(stateGroupBeanActivte, settingGroupBeanTitle, ctx, settingGroupBeanItem)
                        }
                    }
                    // These two codes show the failure text; any other code leaves the rows as
                    // they are.
                    10001, 10505 -> {
                        // 激活接口报错处理
                        fetchErrorUI(settingGroupBeanTitle, ctx, settingGroupBeanItem)
                    }
                }
            }, {
                // The error path resets the field only while the view is attached, which lets a
                // later call start a new request.
                if (isViewAttached()) {
                    // 激活接口报错处理
                    fetchErrorUI(settingGroupBeanTitle, ctx, settingGroupBeanItem)
                    settingGroupBeanTitle.isLoading = false
                    fetchCacheSizeDispose = null
                }
            },{
                // On completion the header stops loading and the field is cleared, so a later call
                // fetches again.
                if (isViewAttached()) {
                    settingGroupBeanTitle.isLoading = false
                    fetchCacheSizeDispose = null
                }
            })
        }
    }

    /**
     * The warranty date is inserted into the expiry format string, for example "2025-01-01" into
     * setting_camera_label_warranty_expiry, and the activation row reads activated.
     */
    private fun activeUI(stateGroupBeanActivte: SettingGroupBean, settingGroupBeanTitle: SettingGroupBean, settingGroupBeanItem: SettingGroupBean, ctx: Context, expiredDateStr: String) {
        stateGroupBeanActivte.rightText = ctx.resources.getString(R.string.setting_camera_label_activated)
        settingGroupBeanTitle.rightText = ""

        settingGroupBeanItem.leftText = ctx.resources.getString(R.string.setting_camera_label_warranty)
        settingGroupBeanItem.rightText = ctx.resources.getString(R.string.setting_camera_label_warranty_expiry, expiredDateStr)
    }

    /**
     * Both the activation row and the warranty item show the expired text, and the header's right
     * text is cleared.
     */
    private fun expiredUI(stateGroupBeanActivte: SettingGroupBean, settingGroupBeanTitle: SettingGroupBean, ctx: Context, settingGroupBeanItem: SettingGroupBean) {
        stateGroupBeanActivte.rightText = ctx.resources.getString(R.string.setting_camera_label_warranty_expired)
        settingGroupBeanTitle.rightText = ""

        settingGroupBeanItem.leftText = ctx.resources.getString(R.string.setting_camera_label_warranty)
        settingGroupBeanItem.rightText = ctx.resources.getString(R.string.setting_camera_label_warranty_expired)
    }

    /**
     * Only the header and the item change; the activation row keeps the text it was built with.
     */
    private fun fetchErrorUI(settingGroupBeanTitle: SettingGroupBean, ctx: Context, settingGroupBeanItem: SettingGroupBean) {
        // 激活接口报错处理
        settingGroupBeanTitle.rightText = ctx.resources.getString(R.string.setting_camera_label_warranty_fetch_failed)

        settingGroupBeanItem.leftText = ""
        settingGroupBeanItem.rightText = ctx.resources.getString(R.string.setting_camera_label_warranty_fetch_failed2)
    }
}
