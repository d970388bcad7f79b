/*
 * Shows an about screen with a header and a list of labelled links. Build flags decide which links
 * appear and which header text is used. onCreate styles the status and navigation bars, then runs
 * initView, initData and setListener in that order, because each step uses views or data from the
 * one before. Tapping an entry either opens its URL in any app that can view it or, for the entry
 * marked as not a link, opens an in-app activity.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.base.KdBaseApp;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.util.AppUtil;
import com.sydalix.qoocam.ui.view.adapter.LinksAdapter;
import com.sydalix.qoocam.ui.view.adapter.bean.LinkBean;

import java.util.ArrayList;
import java.util.List;

public class AboutKandaoActivity extends FragmentActivity {
    private Button mBtnBack = null;
    private ListView mlvLinks = null;
    private List<LinkBean> mLinks = null;
    private LinksAdapter mAdapter = null;
    private ImageView mImgHeader;
    private TextView mTxHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_kandao);
        Util.changeStatusBar(this, R.color.wificonnection_statusbar_color, true);
        // Adds a top margin to the back button so it sits below the transparent status bar; the
        // navigation bar is made transparent too.
        ImmersionBar.with(this)
                .titleBarMarginTop(findViewById(R.id.about_kandao_back)).applySystemFits(true).statusBarColor(R.color.transparent).transparentNavigationBar().init();
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBtnBack = findViewById(R.id.about_kandao_back);
        mlvLinks = findViewById(R.id.list_link);
        this.mImgHeader = findViewById(R.id.img_header);
        this.mTxHeader = findViewById(R.id.tv_header);
    }

    /**
     * The list is created before initLinks fills it and before the adapter wraps it, so the
     * adapter and the click handler read the same entries in the same order.
     */
    private void initData() {
        setTitle();
        mLinks = new ArrayList<>();
        initLinks();
        mAdapter = new LinksAdapter(this, mLinks);
        mlvLinks.setAdapter(mAdapter);
    }

    private void setTitle() {
        // isSweepea wins over isAkaso. With neither flag set, the header keeps whatever the layout
        // defines.
        if (KdBaseApp.isSweepea) {
            this.mImgHeader.setImageResource(R.drawable.icon_swp_about_kandao);
            this.mTxHeader.setText(AppUtil.getAppName(this));
        } else if (BuildConfig.isAkaso) {
            this.mTxHeader.setText(getResources().getString(R.string.setting_about_label_akaso));
        }
    }

    private void initLinks() {
        // Each branch adds four entries. In the first and last branches the fourth entry has an
        // empty URL and a false flag, which sends its tap to showOfficialWechat instead of a
        // browser.
        if (BuildConfig.isQooCam3) {
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_website), "https://www.vendor.example/zh/"));
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_buy_qoocam), "https://mall.jd.com/index-0000000000.html"));
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_facebook), "https://www.facebook.com/ExampleVendor/"));
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_wechat), "", false));
        } else if (BuildConfig.isAkaso) {
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_akaso_website), "https://www.partner.example/"));
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_akaso_instagram), "https://www.instagram.com/partner_official/"));
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_akaso_facebook), "https://www.facebook.com/partner.global"));
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_akaso_youtube), "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=subscriber"));
        } else {
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_vr_connect_website), "https://www.vendor.example/zh/"));
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_buy_powershot_vr10), "https://mall.jd.com/index-0000000000.html"));
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_vr_connect_facebook), "https://www.facebook.com/ExampleVendor/"));
            mLinks.add(new LinkBean(Util.getStringById(R.string.setting_about_label_wechat), "", false));
        }

    }

    private void setListener() {
        mBtnBack.setOnClickListener(view -> {
            finish();
        });
        mlvLinks.setOnItemClickListener((adapterView, view, i, l) -> {
            // The row position indexes mLinks directly; this holds only because the adapter was
            // built from this same list.
            LinkBean item = mLinks.get(i);
            if (item.isLink) {
                if (item.linkUrl != null) {
                    Uri uri = Uri.parse(item.linkUrl); // 设置跳转的网站
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Without a resolving app, startActivity would throw
                    // ActivityNotFoundException. The check skips it, and the tap then does
                    // nothing.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            } else {
                showOfficialWechat();
            }
        });
    }

    /**
     * This activity is not finished, so pressing back returns to the about list.
     */
    private void showOfficialWechat() {
        Intent intent = new Intent(this, OfficalWechatActivity.class);
        startActivity(intent);
    }
}
