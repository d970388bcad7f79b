/*
 * Keeps the share settings that the activity passes in through the setters and pushes them into
 * the dialogs each time one is shown, so a setter has no effect until the next show,
 * showPlatformShareDialog or shareToPlatform. A tap on the grid is routed in a fixed order: album,
 * 3D photo, the platform export page when that page is enabled and an export callback is set, the
 * activity's export preview when only the callback is set, and otherwise a direct send of
 * mShareFileUrl. Both dialogs are built once and reused; the grid is built again only when its
 * style changes. Street View upload and Google sign-in share one lazily created
 * GoogleServiceManager.
 */
package com.sydalix.qoocam.model.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.streetview.GoogleServiceManager;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;
import com.sydalix.qoocam.ui.view.dialog.PlatformShareDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Shares an exported file from the legacy editors and players: shows the platform grid
 * (ShareDialog), then either the platform's export page (PlatformShareDialog, whose export the
 * activity runs through PlatformExportCallBack; for flat media, with that page off, the activity's
 * own export page) or sends the file straight to the chosen app.
 * Album goes back to the app's album, Google Street View uploads the photo there.
 */
public class ShareHelper {

    private static final String TAG = "ShareHelper";

    /** Export types of PlatformShareDialog: the flat screenshot and the 360/3D media. */
    private static final int EXPORT_TYPE_SCREENSHOT = 200;

    /**
     * Used as context for both dialogs, the notice manager, the FileProvider lookup and every
     * startActivity.
     */
    private final Activity mActivity;
    private ShareDialog.ShareDialogCallBack mDialogCallBack;
    private ShareDialog mShareDialog = null;
    private int mDialogStyle = ShareDialog.DEFAULT_STYLE;
    private PlatformShareDialog mPlatformShareDialog = null;
    private PlatformShareDialog.PlatformExportCallBack mPlatformExportCallBack = null;
    private GoogleServiceManager mGoogleServiceManager = null;
    private NoticeViewManager mNoticeViewManager = null;

    /**
     * Path of the exported file that shareToPlatform sends; nothing is sent while it is null.
     */
    private String mShareFileUrl = null;
    private String mSrcPath = null;
    private String mProxyEditVideoPath = null;
    private String mTitle = null;
    /**
     * Text of the last tapped grid item, used both to look up the package and in the not-installed
     * warning; empty until the first tap.
     */
    private String mCurPlatformName = "";
    private int mShareMode = 0;
    private int mShareType = 0;
    /**
     * A View visibility constant for the platform row of the export page.
     */
    private int mPlatformChooseVisible = View.VISIBLE;
    private boolean isVR360Mode = false;
    private boolean isMoreSelfMode = false;
    private boolean isShowEgoPlatform = false;
    private boolean isConnect = false;
    private boolean isOnlyAllowShare2D = false;
    private boolean isSingleEye = false;
    private boolean is8kVideo = false;
    private boolean isChangeShareTitle = true;
    /**
     * With this true and an export callback set, a platform tap opens the export page; with it
     * false, the callback alone takes the tap.
     */
    private boolean isPlatformShareDialogShow = true;
    private boolean isShowExportComplete = false;
    /**
     * Picks which setPreview branch the cover goes to: true sends it as 360/3D media, false as a
     * screenshot.
     */
    private boolean isCoverFromVrMedia = false;
    private Bitmap mCoverBitmap = null;

    public ShareHelper(Activity activity, ShareDialog.ShareDialogCallBack callBack) {
        mActivity = activity;
        mDialogCallBack = callBack;
        // Runs on every construction, so the platform map is initialised before shareToPlatform
        // first reads it.
        ShareItem.SharePlatform.initSharePlatformMap();
    }

    /**
     * Shows the platform grid in the given ShareDialog style (DEFAULT_STYLE, FULL_SCREEN_STYLE or
     * PLATFORM_INDEPENDENCE_STYLE).
     */
    public void show(int dialogStyle) {
        // A new ShareDialog is built only when none exists or the style differs. For example,
        // DEFAULT_STYLE followed by FULL_SCREEN_STYLE gives a fresh dialog, while two
        // DEFAULT_STYLE calls reuse one dialog and keep its listeners.
        if (mShareDialog == null || mDialogStyle != dialogStyle) {
            mDialogStyle = dialogStyle;
            mShareDialog = new ShareDialog(mActivity, dialogStyle);
            mShareDialog.setDialogCallBack(mDialogCallBack);
            mShareDialog.setGridViewOnItemClickListener(mOnItemClickListener);
            // However the grid is dismissed, dismissDialog is reported to the activity's callback.
            mShareDialog.setOnDismissListener(dialog -> {
                if (mDialogCallBack != null) {
                    mDialogCallBack.dismissDialog();
                }
            });
        }
        // All settings are reapplied on every show, so values changed through the setters since
        // the last show reach a reused dialog.
        mShareDialog.setVR360Mode(isVR360Mode);
        mShareDialog.setMoreSelfMode(isMoreSelfMode);
        mShareDialog.setIsShareEgoPlatform(isShowEgoPlatform, isConnect);
        mShareDialog.setMediaType(mShareType);
        mShareDialog.setShareMode(mShareMode);
        mShareDialog.setShareFileUrl(mShareFileUrl);
        // A null title leaves the dialog's own title in place, as does setChangeShareTitle(false).
        if (isChangeShareTitle && mTitle != null) {
            mShareDialog.setShareTitle(mTitle);
        }
        // The dialog's notice view is used only when setNoticeView has not already supplied a
        // manager; once created, the manager is kept across later shows.
        if (mNoticeViewManager == null && mShareDialog.getNoticeView() != null) {
            mNoticeViewManager = new NoticeViewManager(mActivity, mShareDialog.getNoticeView());
        }
        // The flag is not cleared here, so the exported message appears on every show until
        // setShowExportCompleteFlag(false) is called.
        if (isShowExportComplete && mNoticeViewManager != null) {
            mNoticeViewManager.showSuccess(Util.getStringById(R.string.album_export_popup_msg_exported));
        }
        mShareDialog.show();
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = (parent, view, position, id) -> {
        // Grid items are maps keyed by ShareDialog.SHAREITEM_TEXT and any other item is ignored; a
        // missing text becomes an empty name, which matches no platform.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Map)) {
            return;
        }
        Object text = ((Map<?, ?>) item).get(ShareDialog.SHAREITEM_TEXT);
        mCurPlatformName = text == null ? "" : text.toString();
        LogU.i(TAG, "share to " + mCurPlatformName);
        // Album and 3D photo close the grid and hand over to the activity; the other branches
        // leave the grid open.
        if (ShareItem.Text.ALBUM.equals(mCurPlatformName)) {
            mShareDialog.dismiss();
            if (mDialogCallBack != null) {
                mDialogCallBack.gotoAppAlbum();
            }
        } else if (ShareItem.Text.PHOTO_3D.equals(mCurPlatformName)) {
            mShareDialog.dismiss();
            if (mDialogCallBack != null) {
                mDialogCallBack.share3DPhoto();
            }
        } else if (isPlatformShareDialogShow && mPlatformExportCallBack != null) {
            showPlatformShareDialog();
        } else if (mPlatformExportCallBack != null) {
            // flat media: the activity's own export page (ExportActivity) takes the platform
            mPlatformExportCallBack.getSharePreview(mCurPlatformName, EXPORT_TYPE_SCREENSHOT);
        } else {
            shareToPlatform();
        }
    };

    /**
     * The export page of the chosen platform: the activity exports through the callback and then
     * calls setShareFileUrl and shareToPlatform with the result.
     */
    private void showPlatformShareDialog() {
        // Built once; a callback that changes later reaches it through setPlatformExportCallBack.
        if (mPlatformShareDialog == null) {
            mPlatformShareDialog = new PlatformShareDialog(mActivity);
            mPlatformShareDialog.setPlatformExportCallback(mPlatformExportCallBack);
        }
        mPlatformShareDialog.setCurPlatformName(mCurPlatformName);
        mPlatformShareDialog.setSrcPath(mSrcPath);
        mPlatformShareDialog.setProxyEditVideoPath(mProxyEditVideoPath);
        mPlatformShareDialog.set8kVideo(is8kVideo);
        // Either flag on its own limits the page to 2D media.
        mPlatformShareDialog.setOnlyShare2DMedia(isOnlyAllowShare2D || isSingleEye);
        mPlatformShareDialog.setLayoutPlatformChooseVisible(mPlatformChooseVisible);
        // The stored cover is placed before show so the page does not open empty; a VR cover goes
        // in with type 0 and therefore with a null buffer.
        if (mCoverBitmap != null) {
            setPreview(mCoverBitmap, isCoverFromVrMedia ? 0 : EXPORT_TYPE_SCREENSHOT);
        }
        mPlatformShareDialog.show();
        // Asked after show, with the page's current export type, so a preview returned through
        // setPreview finds the page already built.
        if (mPlatformExportCallBack != null) {
            mPlatformExportCallBack.getSharePreview(mCurPlatformName, mPlatformShareDialog.getCurExportType());
        }
    }

    /**
     * Sends the shared file to the chosen platform's app, or to the system chooser when no platform
     * or no installed app is known for it.
     */
    public void shareToPlatform() {
        // The export page is closed first, even when there is no file to send.
        if (mPlatformShareDialog != null && mPlatformShareDialog.isShowing()) {
            mPlatformShareDialog.dismiss();
        }
        if (mShareFileUrl == null) {
            LogU.e(TAG, "shareToPlatform: no file");
            return;
        }
        // Maps the tapped platform's name to a package name; a name missing from the map gives
        // null and falls through to the system chooser below.
        String packageName = ShareItem.SharePlatform.getSharePlatform().get(mCurPlatformName);
        // Street View is not an app target: the file goes to GoogleServiceManager and no intent is
        // sent.
        if (ShareItem.GOOGLE_STREET_VIEW.equals(packageName)) {
            if (mGoogleServiceManager == null) {
                mGoogleServiceManager = new GoogleServiceManager(mActivity);
            }
            mGoogleServiceManager.uploadPhotoToGoogleStreetView(mShareFileUrl);
            return;
        }
        File file = new File(mShareFileUrl);
        // The authority is the app's package name plus ".fileprovider" and has to match the
        // provider declared in the manifest; getUriForFile throws IllegalArgumentException for a
        // file outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Only a name ending in ".jpg", in any letter case, is sent as an image; every other file
        // is sent as video.
        intent.setType(mShareFileUrl.toLowerCase().endsWith(".jpg") ? "image/*" : "video/*");
        // Lets the receiving app read the content URI without holding a storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null && !ShareItem.NO_NEED.equals(packageName)) {
            // A missing app only raises a warning naming the platform, or nothing at all when
            // there is no notice manager; the file is not offered to any other app.
            if (!isInstalled(packageName)) {
                if (mNoticeViewManager != null) {
                    mNoticeViewManager.showWarning(String.format(Util.getStringById(R.string.album_export_popup_msg_not_installed), mCurPlatformName));
                }
                return;
            }
            intent.setPackage(packageName);
            mActivity.startActivity(intent);
        } else {
            mActivity.startActivity(Intent.createChooser(intent, Util.getStringById(R.string.common_button_share)));
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra data. NameNotFoundException is the only not-installed
            // signal, and on Android 11 and later a package hidden by package visibility rules
            // also lands there.
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The Google sign-in result (request code GoogleServiceManager.RC_SIGN_IN). */
    public void handleSignInResult(Intent data) {
        // Created here when no upload has created it yet, so later uploads and this sign-in result
        // share one instance.
        if (mGoogleServiceManager == null) {
            mGoogleServiceManager = new GoogleServiceManager(mActivity);
        }
        mGoogleServiceManager.handleSignInResult(data);
    }

    /** Whether the user granted publishing to Street View (request code RC_AUTHORIZE_STREETVIEW_PUBLISH). */
    public void setPublishState(boolean result) {
        // Dropped when no GoogleServiceManager exists yet.
        if (mGoogleServiceManager != null) {
            mGoogleServiceManager.setPublishState(result);
        }
    }

    public void shareGoogleStreetViewFail() {
        // Without a notice manager, the failure shows nothing.
        if (mNoticeViewManager != null) {
            mNoticeViewManager.showError(Util.getStringById(R.string.album_export_popup_header_shared_failed));
        }
    }

    /** The preview the export page shows: the flat screenshot or the 360/3D media. */
    public void setPreview(Bitmap bitmap, int exportType) {
        // Ignored until the export page has been built, and also for a null bitmap.
        if (mPlatformShareDialog == null || bitmap == null) {
            return;
        }
        // Only type 200 counts as a screenshot; every other type, 0 included, is treated as 360/3D
        // media.
        if (exportType == EXPORT_TYPE_SCREENSHOT) {
            mPlatformShareDialog.setScreenShotBitmap(bitmap);
        } else {
            mPlatformShareDialog.setVrMediaBitmap(null, bitmap);
        }
    }

    /**
     * Routes like the other overload, but passes the buffer along with the bitmap for 360/3D
     * media.
     */
    public void setPreview(ByteBuffer buffer, Bitmap bitmap, int exportType) {
        if (mPlatformShareDialog == null || bitmap == null) {
            return;
        }
        if (exportType == EXPORT_TYPE_SCREENSHOT) {
            mPlatformShareDialog.setScreenShotBitmap(bitmap);
        } else {
            mPlatformShareDialog.setVrMediaBitmap(buffer, bitmap);
        }
    }

    /** A cover for the export page before the activity sends its own preview. */
    public void setCoverBitmap(boolean fromVrMedia, Bitmap bitmap) {
        // Kept until replaced and applied on each later showPlatformShareDialog.
        isCoverFromVrMedia = fromVrMedia;
        mCoverBitmap = bitmap;
    }

    public void setNoticeView(ListView noticeView) {
        // A null view removes the manager, so warnings and errors are dropped until show builds a
        // new one from the grid's notice view.
        mNoticeViewManager = noticeView == null ? null : new NoticeViewManager(mActivity, noticeView);
    }

    public void setPlatformExportCallBack(PlatformShareDialog.PlatformExportCallBack callBack) {
        // Also handed to an export page that already exists, since that page otherwise keeps the
        // callback it was built with.
        mPlatformExportCallBack = callBack;
        if (mPlatformShareDialog != null) {
            mPlatformShareDialog.setPlatformExportCallback(callBack);
        }
    }

    /**
     * Replaces the file for the next send and for the grid's next show.
     */
    public void setShareFileUrl(String shareFileUrl) {
        mShareFileUrl = shareFileUrl;
    }

    public void setSrcPath(String srcPath) {
        mSrcPath = srcPath;
    }

    public void setProxyEditVideoPath(String path) {
        mProxyEditVideoPath = path;
    }

    public void setShareMode(int shareMode) {
        mShareMode = shareMode;
    }

    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    public void setVR360Mode(boolean VR360Mode) {
        isVR360Mode = VR360Mode;
    }

    public void setMoreSelfMode(boolean moreSelfMode) {
        isMoreSelfMode = moreSelfMode;
    }

    public void setShowEgoPlatform(boolean showEgoPlatform) {
        isShowEgoPlatform = showEgoPlatform;
    }

    public void setIsConnect(boolean connect) {
        isConnect = connect;
    }

    public void setOnlyAllowShare2D(boolean onlyAllowShare2D) {
        isOnlyAllowShare2D = onlyAllowShare2D;
    }

    public void setIsSingleEye(boolean singleEye) {
        isSingleEye = singleEye;
    }

    public void set8kVideo(boolean video) {
        is8kVideo = video;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setChangeShareTitle(boolean changeShareTitle) {
        isChangeShareTitle = changeShareTitle;
    }

    /**
     * Expects a View visibility constant such as View.GONE; it is applied at the next
     * showPlatformShareDialog.
     */
    public void setPlatformChooseVisible(int visible) {
        mPlatformChooseVisible = visible;
    }

    public void setPlatformShareDialogShow(boolean show) {
        isPlatformShareDialogShow = show;
    }

    public void setShowExportCompleteFlag(boolean showExportComplete) {
        isShowExportComplete = showExportComplete;
    }
}
