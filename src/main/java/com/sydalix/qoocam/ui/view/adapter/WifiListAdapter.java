/*
 * Lists found cameras, one row each, showing a name, a model icon, a busy status and a mark on the
 * camera whose SSID matches the connected Wi-Fi name. An entry with cameraType -1 is drawn as a
 * "none" placeholder row. setConnectWifiName stores the connected name, and the mark changes at
 * the next redraw. notifyDataSetChanged is overridden so the refresh goes through
 * ThreadUtils.runOnUiThread.
 */
package com.sydalix.qoocam.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.presenter.activity.connect.bean.CameraInfo;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {

    private List<CameraInfo> mListCamera;
    private Context mContext;
    /**
     * While this is null, no row shows the connected mark.
     */
    private String mConnectedWifiName = null;

    public WifiListAdapter(Context mContext, List<CameraInfo> listCamera) {
        this.mContext = mContext;
        this.mListCamera = listCamera;
    }


    @Override
    public int getCount() {
        return mListCamera.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, and getItemId returns 0, so row data is read only from mListCamera by
        // position in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_wifi_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvWifiName = convertView.findViewById(R.id.text_ssid);
            mViewHolder.ivCameraIcon = convertView.findViewById(R.id.img_wifi);
            mViewHolder.imgConnected = convertView.findViewById(R.id.img_connected);
            mViewHolder.tvStatus = convertView.findViewById(R.id.tv_camera_status);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        CameraInfo cameraInfo = mListCamera.get(i);
        // In the placeholder branch every changing view is reset, because a recycled row may still
        // show a real camera's icon, status or mark.
        if (cameraInfo.cameraType == -1) {
            mViewHolder.tvWifiName.setText(Util.getStringById(R.string.album_filter_label_none));
            mViewHolder.ivCameraIcon.setVisibility(View.GONE);
            mViewHolder.tvStatus.setText("");
            mViewHolder.imgConnected.setVisibility(View.INVISIBLE);
        } else {
            // The icon is made visible again, because this row may be recycled from a placeholder
            // row that set it to GONE.
            mViewHolder.ivCameraIcon.setVisibility(View.VISIBLE);
            String ssid = cameraInfo.ssid;
            // With a model, the label is the model, a full-width colon and the SSID; for example,
            // model "X" and SSID "Y" give "X：Y". Without a model, only the SSID is shown.
            mViewHolder.tvWifiName.setText(StringUtil.isEmpty(cameraInfo.model) ? ssid : cameraInfo.model + "：" + ssid);
            mViewHolder.tvStatus.setText(getConnectStatus(cameraInfo.monopolize));

                // The SSID prefix test is case-insensitive and is checked before cameraType 2. So
                // a type-2 camera whose SSID starts with "qoocam 8k" still gets the 8K icon. Any
                // type other than 1 or 2 gets the default icon.
                if ((ssid != null && ssid.toUpperCase().startsWith("QOOCAM 8K"))
                        || cameraInfo.cameraType == 1) {
                    mViewHolder.ivCameraIcon.setImageResource(R.drawable.icon_qoocam8k);
                } else if (cameraInfo.cameraType == 2) {
                    mViewHolder.ivCameraIcon.setImageResource(R.drawable.search_ego_black);
                } else {
                    mViewHolder.ivCameraIcon.setImageResource(R.drawable.pic_qoo);
                }


                // The match uses String.equals, so it is exact and case-sensitive.
                if (mConnectedWifiName != null && mConnectedWifiName.equals(ssid)) {
                    mViewHolder.imgConnected.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.imgConnected.setVisibility(View.INVISIBLE);
                }

        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The lambda calls the base method through the qualified WifiListAdapter.super. Calling
        // notifyDataSetChanged() there would reach this override again and recurse.
        ThreadUtils.runOnUiThread(() -> WifiListAdapter.super.notifyDataSetChanged());
    }

    /**
     * 设置连接成功的Wifi名称
     *
     * @param WifiName
     */
    public void setConnectWifiName(String WifiName) {
        // Only stores the name. Call notifyDataSetChanged afterwards for the connected mark to
        // appear.
        mConnectedWifiName = WifiName;
    }

    /**
     * 设置各个Camera的状态 true->忙  false-> 空闲
     * @param isConnected
     * @return
     */
    private String getConnectStatus(boolean isConnected){
        // An idle camera gets an empty string, so a recycled row's old busy text is cleared.
        return isConnected ? Util.getStringById(R.string.setting_msg_camera_status_busy) : "";
    }

    private class ViewHolder {
        TextView tvWifiName;
        ImageView ivCameraIcon;
        ImageView imgConnected;
        TextView tvStatus;
    }
}
