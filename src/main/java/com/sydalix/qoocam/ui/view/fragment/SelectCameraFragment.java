/*
 * Lets the user page through device cards in a ViewPager and confirm one with a button, which
 * reports the camera id of the current page through ISelectCameraCallback. onCreateView finds the
 * views, then initData builds the device list and adapter, and setListener wires the pager and the
 * button, so the list exists before any page event reads it. Four indicator dots track the first
 * four pages, and mCurDeivceId holds the id of the page selected last.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.adapter.GuideViewPagerAdapter;
import com.sydalix.qoocam.ui.view.adapter.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class SelectCameraFragment extends Fragment {

    /**
     * Camera ids passed to the first four DeviceBean entries; the last two entries are given the
     * literals 4 and 5.
     */
    private static final int QOOCAM_DEVICE = 0;
    private static final int UNICORN_DEVICE = 1;
    private static final int RHINO_DEVICE = 2;
    private static final int QOOCAM_EGO_DEVICE = 3;
    private View mView;
    private ViewPager mViewPager = null;
    private GuideViewPagerAdapter mPagerAdater = null;
    private ImageView mImgPoint1 = null;
    private ImageView mImgPoint2 = null;
    private ImageView mImgPoint3 = null;
    private ImageView mImgPoint4 = null;

    private Button mBtnSelected = null;
    private ISelectCameraCallback mSelectCameraCallback = null;

    List<DeviceBean> mListDevices = new ArrayList<>();
    /**
     * Starts at 0, the id given to the first entry, so pressing the button before any swipe
     * reports the first page.
     */
    private int mCurDeivceId = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_select_camera, container, false);

        mViewPager = (ViewPager) mView.findViewById(R.id.guide_select_media_viewpager);
        mImgPoint1 = (ImageView) mView.findViewById(R.id.icon_guide_page_1);
        mImgPoint2 = (ImageView) mView.findViewById(R.id.icon_guide_page_2);
        mImgPoint3 = (ImageView) mView.findViewById(R.id.icon_guide_page_3);
        mImgPoint4 = (ImageView) mView.findViewById(R.id.icon_guide_page_4);
        mBtnSelected = (Button) mView.findViewById(R.id.btn_selected);

        initData();
        setListener();
        return mView;
    }

    private void initData()
    {

        DeviceBean deviceBean = new DeviceBean(R.drawable.logo_qoocam, R.drawable.img_qoocam, QOOCAM_DEVICE);
        DeviceBean unicornBean = new DeviceBean(R.drawable.logo_8k, R.drawable.img_qoocam_8k, UNICORN_DEVICE);
        DeviceBean unicornBeanLite = new DeviceBean(R.mipmap.icon_lion,R.mipmap.camera_expose_lion,4);
        DeviceBean unicornBeanLite2 = new DeviceBean(R.mipmap.icon_lion,R.mipmap.camera_expose_lion,5);
        DeviceBean rhinoBean = new DeviceBean(R.drawable.logo_fun, R.drawable.img_qoocam_fun, RHINO_DEVICE);
        DeviceBean qoocamEgoBean = new DeviceBean(R.drawable.logo_qoocamego, R.drawable.img_qoocamego, QOOCAM_EGO_DEVICE);

        // Cleared first because onCreateView can run again for the same fragment instance, and the
        // list would otherwise gain duplicate pages.
        mListDevices.clear();
        // Insertion order sets page order, so the ids run 0, 1, 2, 3, 4, 5 across the pages; the
        // last two entries use the same images.
        mListDevices.add(deviceBean);
        mListDevices.add(unicornBean);
        mListDevices.add( rhinoBean);
        mListDevices.add( qoocamEgoBean);
        mListDevices.add(unicornBeanLite);
        mListDevices.add(unicornBeanLite2);

        // Dot 1 is selected by hand because the page listener is attached only afterwards, in
        // setListener.
        mPagerAdater = new GuideViewPagerAdapter(getContext(), mListDevices);
        mViewPager.setAdapter(mPagerAdater);
        mViewPager.setCurrentItem(0);
        mImgPoint1.setSelected(true);
    }

    private void setListener()
    {

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The modulo keeps the index within the six entries of the list. Only indices 0 to
                // 3 have a dot, so on pages 4 and 5 the dots keep their previous state while the
                // id still updates.
                i = i % mListDevices.size();
                switch (i)
                {
                    case 0:
                        mImgPoint1.setSelected(true);
                        mImgPoint2.setSelected(false);
                        mImgPoint3.setSelected(false);
                        mImgPoint4.setSelected(false);
                        break;
                    case 1:
                        mImgPoint1.setSelected(false);
                        mImgPoint2.setSelected(true);
                        mImgPoint3.setSelected(false);
                        mImgPoint4.setSelected(false);
                        break;
                    case 2:
                        mImgPoint1.setSelected(false);
                        mImgPoint2.setSelected(false);
                        mImgPoint3.setSelected(true);
                        mImgPoint4.setSelected(false);
                        break;
                    case 3:
                        mImgPoint1.setSelected(false);
                        mImgPoint2.setSelected(false);
                        mImgPoint3.setSelected(false);
                        mImgPoint4.setSelected(true);
                        break;
                }

                // The id is read from the bean at that index, so the button reports whichever card
                // is showing.
                mCurDeivceId = mListDevices.get(i).mCameraId;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mBtnSelected.setOnClickListener(v ->
        {
            // Without a registered callback the tap does nothing.
            if(mSelectCameraCallback != null)
            {
                mSelectCameraCallback.cameraSelected(mCurDeivceId);
            }
        });
    }

    /**
     * Can be called before or after the view exists, because the click handler reads the field
     * only when the button is tapped.
     */
    public void setSelectCameraCallback(ISelectCameraCallback selectCameraCallback)
    {
        mSelectCameraCallback = selectCameraCallback;
    }

    /**
     * Implemented by the host to receive the chosen camera id.
     */
    public interface ISelectCameraCallback
    {
        void cameraSelected(int cameraId) ;
    }
}
