/*
 * Guide page with a camera picture and two buttons that leave the guide. One button opens a
 * connection screen chosen by the stored equipment type; the other opens the template home screen.
 * Both paths finish the host activity after starting the next screen, so the guide is not left on
 * the back stack.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.view.activity.connect.ConnectUnicornGuideActivity;
import com.sydalix.qoocam.ui.view.activity.connect.ConnectionGuideActivity;
import com.sydalix.qoocam.ui.view.activity.home.TemplateActivity;

public class GuidePhotoFragment extends Fragment implements View.OnClickListener {
    private Button mBtnConnect = null;
    private Button mBtnHome = null;
    private View mView;
    private ImageView  mImgBackgound = null;
    private ImageView  mImgLogo = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.guide_pager_photo, container, false);
        mBtnConnect = (Button) mView.findViewById(R.id.btn_connect);
        mBtnHome = (Button) mView.findViewById(R.id.btn_home);
        mImgBackgound = (ImageView) mView.findViewById(R.id.image_backgound);
        mImgLogo = (ImageView) mView.findViewById(R.id.img_logo);
        mBtnConnect.setOnClickListener(this);
        mBtnHome.setOnClickListener(this);
        return mView;
    }
    /**
     * Picks the background from the stored equipment type: 1, 3, 4 and 5 each have their own
     * image, and any other value falls back to the default one. Call it only after onCreateView,
     * since the image view is looked up there and is null before.
     */
    public void setCameraBackground(){
        int type = GlobalSetting.getInstance().getCommonEquipmentType();
        if(type == 1){
            mImgBackgound.setBackgroundResource(R.drawable.bg_8k);
        }else if(type == 3){
            mImgBackgound.setBackgroundResource(R.drawable.qoocamego);
        }else if (type == 4){
            mImgBackgound.setBackgroundResource(R.mipmap.icon_lion);
        }else if(type == 5){
            mImgBackgound.setBackgroundResource(R.mipmap.camera_expose_sweepea);
        } else {
            mImgBackgound.setBackgroundResource(R.drawable.bg_qoocam);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_connect) {
            Intent intent = null;
            // Type 0 goes to the connection guide and type 3 to the connection screen. Any other
            // type goes to the remaining guide screen, with a FORM_GUIDE extra set to true.
            if (GlobalSetting.getInstance().getCommonEquipmentType() == 0) {
                intent = new Intent(getActivity(), ConnectionGuideActivity.class);
            } else if (GlobalSetting.getInstance().getCommonEquipmentType() == 3) {
                intent = new Intent(getActivity(), ConnectionActivity.class);
            } else {
                intent = new Intent(getActivity(), ConnectUnicornGuideActivity.class);
                intent.putExtra("FORM_GUIDE", true);
            }
            startActivity(intent);
            getActivity().finish();
        } else if (v.getId() == R.id.btn_home) {
            startActivity(new Intent(getActivity(), TemplateActivity.class));
            getActivity().finish();
        }
    }
}
