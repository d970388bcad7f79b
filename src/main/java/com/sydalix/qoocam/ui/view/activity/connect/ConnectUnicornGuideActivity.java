/*
 * Shows a help screen with two tabbed pages, a Wi-Fi guide and a USB guide, each inflated once up
 * front. The TabLayout and the ViewPager are kept in step by two listeners. Selecting a page
 * selects the matching tab, and selecting a tab jumps to its page without animation. Back and the
 * completed button behave the same: if the FORM_GUIDE extra was true, the connection screen is
 * opened before closing; otherwise the screen just closes.
 */
package com.sydalix.qoocam.ui.view.activity.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.Util;

import java.util.ArrayList;
import java.util.List;

public class ConnectUnicornGuideActivity extends FragmentActivity {
    private Button mBtnBack = null;
    private static final String TAG_USB = "usb";
    private static final String TAG_WIFI = "wifi";
    private TextView mTvHeadText = null;
    private Button mBtnRight = null;
    private TabLayout mTabLayout = null;
    private ViewPager mViewPager = null;
    private List<View> mListPagerView = null;
    public static final String FORM_GUIDE = "FORM_GUIDE";
    /**
     * Read from the FORM_GUIDE extra and false when the extra is absent. It decides where both
     * buttons lead.
     */
    private boolean mFormGuide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtity_unicorn_connect);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        Util.changeStatusBar(this, com.sydalix.camera.R.color.base_black_background_color, false);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mTvHeadText = (TextView) findViewById(R.id.text_header_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mTabLayout = (TabLayout) findViewById(R.id.unicorn_connect_tab);
        mViewPager = (ViewPager) findViewById(R.id.unicorn_guide_viewpager);

    }

    private void initData() {
        mBtnRight.setText(R.string.common_label_completed);
        Intent intent = getIntent();
        mFormGuide = intent.getBooleanExtra(FORM_GUIDE, false);
        mTvHeadText.setText(R.string.connect_header_help_title);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setSelectedTabIndicatorHeight(Util.dp2px(1.5f));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xeme_green_light));
        ViewCompat.setElevation(mTabLayout, 10);
        TabLayout.Tab WiFiTab = mTabLayout.newTab();
        WiFiTab.setText(R.string.connect_label_wifi_connect);
        WiFiTab.setTag(TAG_WIFI);

        TabLayout.Tab usbTab = mTabLayout.newTab();
        usbTab.setText(R.string.connect_label_connection_type_mode_wire);
        usbTab.setTag(TAG_USB);
        WiFiTab.select();

        // Tabs are added Wi-Fi first, then USB, the same order as the pages in mListPagerView, so
        // a tab's position equals its page index.
        mTabLayout.addTab(WiFiTab);
        mTabLayout.addTab(usbTab);


        View wifiView = LayoutInflater.from(this).inflate(R.layout.unicorn_wifi_connect, null);
        View usbView = LayoutInflater.from(this).inflate(R.layout.unicorn_usb_connect, null);

        // Both page views are kept for the activity's lifetime. instantiateItem adds the stored
        // view and destroyItem removes it, so pages are never inflated again.
        mListPagerView = new ArrayList<>();
        mListPagerView.add(wifiView);
        mListPagerView.add(usbView);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mListPagerView.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mListPagerView.get(position));
                return mListPagerView.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mListPagerView.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // An identity check is enough because instantiateItem returns the page view itself
                // as its key.
                return view == object;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check avoids passing a null tab to selectTab for a page with no
                // matching tab.
                if (position < mTabLayout.getTabCount()) {
                    mTabLayout.selectTab(mTabLayout.getTabAt(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false switches to the page without a scroll animation. The resulting
                // onPageSelected selects a tab that is already selected, which only reaches the
                // empty onTabReselected, so the two listeners do not loop.
                mViewPager.setCurrentItem(tab.getPosition(), false);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setListener() {
        mBtnBack.setOnClickListener(view -> {
            if (mFormGuide) {
                startActivity(new Intent(ConnectUnicornGuideActivity.this, ConnectionActivity.class));
                finish();
            } else {
                finish();
            }
        });

        mBtnRight.setOnClickListener(view -> {
            if (mFormGuide) {
                startActivity(new Intent(ConnectUnicornGuideActivity.this, ConnectionActivity.class));
                finish();
            } else {
                finish();
            }
        });
    }


}
