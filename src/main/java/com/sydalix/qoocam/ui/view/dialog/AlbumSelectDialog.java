/*
 * Shows a menu of album sources in a separate no-dim Dialog held in mDialog rather than in this
 * Dialog itself, so show and dismiss act on mDialog. create must run first, because it inflates
 * the layout and binds the text views that setStartY, setCameraAlbumEnable, setCurrentAlbumType
 * and show all use. Each option maps to an integer type (0 phone, 1 camera, 2 edit album, 4 cloud
 * album), and a click reports that type to the listener and then closes the menu. The camera
 * entry's color depends on two flags kept between calls, so enabling and selecting can happen in
 * either order.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydalix.qoocam.R;

public class AlbumSelectDialog extends Dialog {

    public interface IAlbumTypeSelectListener {
        void onAlbumTypeChange(int type);
    }

    private Context mContext = null;
    private Dialog mDialog = null;
    private TextView mTextPhone = null;
    private TextView mTextCloudAlbum = null;
    private TextView mTextCamera = null;
    private TextView mTextEditAlbum = null;
    private IAlbumTypeSelectListener mAlbumTypeSelectListener = null;
    /**
     * Kept so that setCurrentAlbumType and setCameraAlbumEnable can each recolor the camera entry
     * using the other call's last value.
     */
    private boolean mTextCameraEnable = true;
    private boolean mCameraTypeSelected = false;
    private boolean showCloudAlbum;

    public AlbumSelectDialog(Context context,boolean showCloudAlbum) {
        super(context);
        this.mContext = context;
        this.showCloudAlbum = showCloudAlbum;
    }

    public void create() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialog = new Dialog(mContext, R.style.DialogNoDim);
        View View = inflater.inflate(R.layout.dailog_album_select, null);
        mTextPhone = View.findViewById(R.id.btn_phone_album);
        mTextCloudAlbum = View.findViewById(R.id.btn_kandao_cloud_album);
        mTextCamera = View.findViewById(R.id.btn_camera_album);
        mTextEditAlbum = View.findViewById(R.id.btn_other_album);
        // The edit-album entry is always hidden here, so type 2 can be shown as selected only
        // through setCurrentAlbumType, not reported by a click.
        mTextEditAlbum.setVisibility(View.GONE);
        mDialog.setContentView(View);
        mTextCloudAlbum.setVisibility(showCloudAlbum?View.VISIBLE:View.GONE);
        setListener();
    }

    /**
     * Pins the menu to the top-left at full width, y pixels down. It needs create first, since
     * mDialog is built there.
     */
    public void setStartY(int y) {
        Window win = mDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.x = 0;
        lp.y = y;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
    }

    public void setCameraAlbumEnable(boolean enable) {
        mTextCameraEnable = enable;
        mTextCamera.setEnabled(enable);
        setTextCamera(mTextCameraEnable, mCameraTypeSelected);
    }

    /**
     * Green only when the entry is both enabled and selected. A disabled camera entry stays gray
     * even when selected, e.g. setCurrentAlbumType(1) after setCameraAlbumEnable(false).
     */
    private void setTextCamera(boolean cameraEnable, boolean selected) {
        if (cameraEnable && selected) {
            mTextCamera.setTextColor(mContext.getResources().getColor(R.color.xeme_green));
        } else if (cameraEnable) {
            mTextCamera.setTextColor(mContext.getResources().getColor(R.color.alpha_90_white));
        } else {
            mTextCamera.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        }
    }

    /**
     * Resets every entry to the unselected color, then highlights the one for type. Any other
     * value, such as 3, leaves all entries unselected, and the camera entry is recolored only
     * through setTextCamera.
     */
    public void setCurrentAlbumType(int type) {
        int unSelectColor = mContext.getResources().getColor(R.color.alpha_90_white);
        mTextPhone.setTextColor(unSelectColor);
        mTextEditAlbum.setTextColor(unSelectColor);
        mTextCloudAlbum.setTextColor(unSelectColor);
        mCameraTypeSelected = false;
        switch (type) {
            case 0:
                mTextPhone.setTextColor(mContext.getResources().getColor(R.color.xeme_green));
                break;
            case 1:
                mCameraTypeSelected = true;
                break;
            case 2:
                mTextEditAlbum.setTextColor(mContext.getResources().getColor(R.color.xeme_green));
                break;
            case 4:
                mTextCloudAlbum.setTextColor(mContext.getResources().getColor(R.color.xeme_green));
                break;
        }
        setTextCamera(mTextCameraEnable, mCameraTypeSelected);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss () {
        mDialog.dismiss();
    }

    public void setmAlbumTypeSelectListener(IAlbumTypeSelectListener listener) {
        this.mAlbumTypeSelectListener = listener;
    }

    private void setListener() {
        mTextPhone.setOnClickListener(view -> {
            albumTypeChange(0);
        });
        mTextCamera.setOnClickListener(view -> {
            albumTypeChange(1);
        });
        mTextEditAlbum.setOnClickListener(view -> {
            albumTypeChange(2);
        });
        mTextCloudAlbum.setOnClickListener(view -> {
            albumTypeChange(4);
        });
    }

    /**
     * Notifies before dismissing. With no listener set, a click only closes the menu.
     */
    private void albumTypeChange(int type) {
        if (mAlbumTypeSelectListener != null) {
            mAlbumTypeSelectListener.onAlbumTypeChange(type);
        }
        mDialog.dismiss();
    }
}
