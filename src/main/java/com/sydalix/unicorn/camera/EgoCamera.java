/*
 * A Wi-Fi camera variant with an EGO-tagged preview that sends thumbnail and USB downloads to
 * EGO-specific file-manager commands. Every option set goes through the `setOptionValue` override.
 * A successful set of option 55337 re-fetches the focus-type support list. A successful
 * light-frequency set re-fetches the shutter-speed max-limit list. Both refreshes feed the static
 * `PresetTable.initSupportList`, so later readers see the updated choices. The inner connector
 * requests a fixed list of options at startup and names the camera by its serial number.
 */
package com.sydalix.unicorn.camera;

import android.content.Context;

import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.unicorn.adapter.PresetTable;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.osc.file.FileEntity;
import com.sydalix.unicorn.osc.preview.CameraEnumType;
import com.sydalix.unicorn.osc.preview.PreviewIjk;

import java.util.ArrayList;
import java.util.List;

public class EgoCamera extends TcpCamera {

    public EgoCamera(Context context, String t, int wifiConnectMode) {
        super(context, t, wifiConnectMode);
        mPreview = new PreviewIjk(context, mCommandManager, t, CameraEnumType.EGO);
    }

    public void connect(final ICameraConnectCallBack mCameraConnectCallBack) {
        this.mCameraConnectCallBack = mCameraConnectCallBack;
        // The connector is not stored; only the callback is kept for later failure reporting.
        new ConnectEgoCamera(mCameraConnectCallBack).connect();
    }

    protected Command getDownloadThumbnailCommand(final FileEntity item, String savePath) {
        return mFileManager.downloadEgoThumbnail(item, savePath);
    }

    protected Command getDownloadFileUsbCommand(FileEntity fileEntity, String destPath) {
        return mFileManager.downloadEgoFileUsb(fileEntity, destPath);
    }

    public void setLightFrequency(final int value, final ICommandCallBack commandCallBack) {
        // Anything other than 1, 2 or 3 (including 0 or negative values) falls back to "50Hz". For
        // example, value 2 sends "Auto".
        String lightFrequency_default = "50Hz";
        if (value == 1) {
            lightFrequency_default = "60Hz";
        } else if (value == 2) {
            lightFrequency_default = "Auto";
        } else if (value == 3) {
            lightFrequency_default = "Off";
        }

        // 4370: light frequency option
        setOptionValue(4370, lightFrequency_default, new ICommandCallBack() {
            @Override
            public void onResult(int result, float progress, Object object) {
                // The caller is notified of every result. On success this happens before the
                // shutter limit is re-requested.
                commandCallBack.onResult(result, progress, object);
                if (result >= 0) {
                    updateShutterSpeedMaxLimit();
                }
            }
        });
    }

   // EGO 机型设置光源频率时，需要重新请求最大曝光时间
   private void updateShutterSpeedMaxLimit() {
        // Only an `ArrayList` result is accepted. Any other object, or a negative result, leaves
        // `PresetTable` unchanged.
        getSupportList((int result, float progress, Object object) -> {
            if (result >= 0 && object instanceof ArrayList<?>) {
                PresetTable.initSupportList((List<String>) object);
            }
        }, "_shutterSpeedMaxLimit", "_shutterSpeedMaxLimitSupport");
   }

    public void setOptionValue(final int optionType, final Object value, final ICommandCallBack callBack) {
        // Every option set passes through here. The caller is notified on failure too, and
        // callBack may be null.
        super.setOptionValue(optionType, value, (int result, float progress, Object object) -> {
            // The focus refresh is requested before the caller's callback runs, so the caller is
            // told of the set result without waiting for the refresh.
            if (optionType == 55337 && result >= 0) {
                updateFocusType();
            }

            if (callBack != null) {
                callBack.onResult(result, progress, object);
            }
        });
    }

    // 选项 55337 设置成功后，需要重新请求对焦类型
    private void updateFocusType() {
        getSupportList((int result, float progress, Object object) -> {
            // Same acceptance rule as the shutter-limit refresh: negative results and
            // non-`ArrayList` objects are dropped.
            if (result >= 0 && object instanceof ArrayList<?>) {
                PresetTable.initSupportList((List<String>) object);
            }
        }, "_focusType", "_focusTypeSupport");
    }


    @Override
    public boolean isSupportWhiteBalance() {
        // EGO cameras report no white-balance support regardless of the connected model's answers.
        return false;
    }

    public void loadMediasSize(final List<String> fullPaths, final ICommandCallBack listener) {
        // The command is only queued here. Sizes arrive later through `listener` once
        // `mCommandManager` runs it.
        final Command command = mFileManager.getMediasSize(fullPaths);
        command.setCommandCallBack(listener);
        mCommandManager.queueCommand(command);
    }

    public void loadAntiShakenAndCorrected(String path, final ICommandCallBack listener) {
        // Like `loadMediasSize`, this is asynchronous and reports through `listener`.
        final Command command = mFileManager.getAntiShakenAndCorrected(path);
        command.setCommandCallBack(listener);
        mCommandManager.queueCommand(command);
    }

    @Override
    public boolean isSupportFocusPoint() {
        return true;
    }

    private class ConnectEgoCamera extends ConnectCamera {

        public ConnectEgoCamera(ICameraConnectCallBack callBack) {
            super(callBack);
        }

        @Override
        protected void getAllSupportList() {
            // Most entries pair a current-value name with its "Support" list. The last four are
            // requested without a partner.
            getAllSupportList(new String[] {
                "exposureProgram",
                "exposureProgramSupport",
                "exposureCompensation",
                "exposureCompensationSupport",
                "fileFormat",
                "fileFormatSupport",
                "exposureDelay",
                "exposureDelaySupport",
                "_focusType",
                "_focusTypeSupport",
                "_shutterSpeedMaxLimit",
                "_shutterSpeedMaxLimitSupport",
                "_lightFrequency",
                "_lightFrequencySupport",
                "_lensData",
                "_focusPoint",
                "_focusModeSupport",
                "_temperatureSupport",
            });
        }

        @Override
        protected void setCameraName() {
            String serialNumber = getInfo().getSerialNumber();
            setName(serialNumber);
        }

    }



}
