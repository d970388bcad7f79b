/*
 * Runs an upgrade in two stages: a file upload through UploadFile, then an upgrade command queued
 * on the command manager. The anonymous upload callback links the stages, so a finished upload
 * starts the upgrade by itself, and each upload event is passed on as an IUpgradeCallBack event.
 * The parameters map set beforehand goes into every upgrade command, and startUpgradeV5_0_1 uses a
 * second result scheme that also reports upgrade progress and the device's error code.
 */
package com.sydalix.unicorn.upgrade;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.camera.IUploadFileCallBack;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.ICommandManager;
import com.sydalix.unicorn.osc.upgrade.Upgrade;

import java.util.Map;

public class UpgradeImpl {

	private IUpgradeCallBack mExternalUpgradeCallBack = null;
	private ICommandManager mCommandManager = null;
	private UploadFile mUploadFile = null;
	private Upgrade mUpgrade = null;
	private Map<String, Object> parameters;


	/**
	 * Upload progress is reported as upgradeProgress, and on completion the upgrade command is
	 * queued before transferComplete is sent, so the caller sees upgrading ahead of
	 * transferComplete.
	 */
	private IUploadFileCallBack mUploadFileCallBack = new IUploadFileCallBack() {

		@Override
		public void uploadFailure(int code, String error) {
			mExternalUpgradeCallBack.transferFailure(code, error);
		}

		@Override
		public void uploadComplete(String fileName) {
			startUpgrade(fileName);
			mExternalUpgradeCallBack.transferComplete();
		}

		@Override
		public void uploadProgress(int progress) {
			mExternalUpgradeCallBack.upgradeProgress(progress);
		}
	};

	public UpgradeImpl(ICommandManager commandManager, IUpgradeCallBack callBack) {
		mCommandManager = commandManager;
		mExternalUpgradeCallBack = callBack;
		mUpgrade = new Upgrade();
		mUploadFile = new UploadFile(mCommandManager, mUploadFileCallBack);
	}

	/**
	 * Stored by reference and read when an upgrade command is built; if never set, null goes to
	 * Upgrade.startUpgrade.
	 */
	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}

	public void startUploadFile(String srcPath, String type) {
		mUploadFile.startUploadFile(srcPath, type);
	}

	public void stopUploadFile() {
		mUploadFile.stopUploadFile();
	}

	public void startUpgrade(String fileName) {
		mExternalUpgradeCallBack.upgrading();
		Command command = mUpgrade.startUpgrade(fileName, parameters);
		command.setCommandCallBack(new ICommandCallBack() {

			@Override
			public void onResult(int code, float progress, Object result) {
				// Any code of zero or more counts as success; for a negative code the device's
				// code is not passed on, only -1 and an empty message.
				if (code >= 0) {
					mExternalUpgradeCallBack.upgradSuccessed();
				} else {
					mExternalUpgradeCallBack.upgradeFailed(-1, "");
				}
			}
		});
		mCommandManager.queueCommand(command);
	}

//-------------------------------------- v5.0.1 start --------------------------------------

    public void startUpgradeV5_0_1(String fileName) {
        // Unlike startUpgrade it sends no upgrading event and is not reached from the upload
        // callback, so it runs only when called directly; failures carry the raw result and msg
        // text.
        Command command = mUpgrade.startUpgrade(fileName, parameters);
        command.setCommandCallBack(new ICommandCallBack() {

            @Override
            public void onResult(int result, float progress, Object msg) {
                // 0: upgrade succeeded, 1: upgrade in progress, otherwise failed
                if (result == 0) {
                    mExternalUpgradeCallBack.upgradSuccessed();
                } else if (result == 1) {
                    mExternalUpgradeCallBack.upgradeProgress(progress);
                } else {
                    mExternalUpgradeCallBack.upgradeFailed(result, String.valueOf(msg));
                }
            }
        });
        mCommandManager.queueCommand(command);
    }

    //-------------------------------------- v5.0.1 end --------------------------------------
}
