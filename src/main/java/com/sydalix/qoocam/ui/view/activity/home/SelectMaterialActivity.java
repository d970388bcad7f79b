/*
 * Lets the user pick album media for a template before editing, showing thumbnails in a
 * sticky-header grid fed by PhoneAlbumAdapter and paged through ThumbnailManager. Grid taps select
 * one item, or several within limits for multi-segment and space-cross templates, and reveal the
 * Next button. Next hands control to the presenter, which calls back into this activity to show
 * progress or wait dialogs and to launch the matching editor. The mStartedLoadTemplate flag and
 * the disabled Next button stop a template loader from being launched twice, and onResume resets
 * both. Notices at the top give selection hints and report a failed conversion.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.ui.presenter.activity.home.SelectMaterialPresenter;
import com.sydalix.qoocam.ui.presenter.callback.SelectMaterialCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.edit.EditSpaceCrossActivity;
import com.sydalix.qoocam.ui.view.activity.edit.Load2DTemplateActivity;
import com.sydalix.qoocam.ui.view.activity.edit.LoadTemplateActivity;
import com.sydalix.qoocam.ui.view.activity.edit.PanoramaActivity;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.home.adapter.PhoneAlbumAdapter;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;
import com.sydalix.ui.stickygridheaders.StickyGridHeadersGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Serves as both the view and the presenter callback; createPresenter passes this activity to the
 * presenter in both roles.
 */
public class SelectMaterialActivity extends BaseActivity<SelectMaterialCallBack, SelectMaterialPresenter> implements SelectMaterialCallBack {

    /**
     * Boolean intent extra. When it is true, both loader launches play the alpha-in and bottom-out
     * transition as this screen closes.
     */
    public static final String REPLACE_MATERIAL = "replace_material";

    private Button mBtnBack = null;
    private TextView mTvTitle = null;
    private TextView mTvNext = null;
    private StickyGridHeadersGridView mGridView = null;
    private PhoneAlbumAdapter mAdapter = null;
    private View mLayoutEmptyData;
    private NoticeViewManager mNoticeViewManager = null;

    private boolean mReplaceMaterial = false;
    private StyleDialog mQuitConfirmDialog = null;
    private ProgressDialog mPTVprogressDialog = null;

    /**
     * Set on the first loader launch and cleared in onResume, so repeated callbacks start
     * LoadTemplateActivity or Load2DTemplateActivity only once per visit.
     */
    private boolean mStartedLoadTemplate = false;
    private LoadingDialog mWaitingDialog = null;
    /**
     * Set in onStop and cleared in onResume only when the adapter holds items, so the reload in
     * updateQuickMerge waits until there is data.
     */
    private boolean mIsBackstage = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_material;
    }

    @Override
    protected void initView() {
        mBtnBack = (Button) findViewById(R.id.select_title_back);
        mTvTitle = (TextView) findViewById(R.id.select_title);
        mTvNext = (TextView) findViewById(R.id.select_next);
        mGridView = (StickyGridHeadersGridView) findViewById(R.id.select_grid_album);
        mLayoutEmptyData = findViewById(R.id.layout_empty_data);
    }

    @Override
    public void changeStatusBarStatus() {
        if (!isAndroid15()) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.black_26)
                    .navigationBarColor(R.color.black_26)
                    .init();
        }
    }

    @Override
    protected void initData() {
        // Defaults to false when the caller did not set the extra.
        mReplaceMaterial = getIntent().getBooleanExtra(REPLACE_MATERIAL, false);

        // The thumbnail cache is set up before the adapter is created and loads data.
        ThumbnailManager.getInstance().initLruCache();

        mAdapter = new PhoneAlbumAdapter(this, 3);
        // The filter is set before loadData below, so the returned count is taken under it.
        mAdapter.setFilterCondition(mPresenter.getFilterCondition());

        // 合理化加载流程，缩略图列表采用一次只加载15张的策略
        ThumbnailManager.getInstance().setItemCountPerPage(15);
        // The count is used only at the end of this method to choose the first notice.
        int count = mAdapter.loadData();
        mAdapter.setEditAble(true);
        // The grid shows the empty-data layout in place of the album when the adapter has no
        // items.
        mGridView.setEmptyView(mLayoutEmptyData);
        mGridView.setAdapter(mAdapter);
        // Starts with nothing selected, so Next stays as the layout defines it until a tap selects
        // media.
        mAdapter.deselect();

        // The notice manager is created only after loading, and showNotification ignores calls
        // while it is null, so the notices below must come after this line.
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_select_noticetion));

        // For example, a count of 0 shows the no-media message, and any positive count shows the
        // hint to select media.
        if (count > 0) {
            showNotification(Util.getStringById(R.string.template_select_msg_select_media));
        } else {
            showNotification(Util.getStringById(R.string.template_select_msg_no_media));
        }
    }

    /**
     * Runs only from onResume after a return from the background, and reloads the album only when
     * the filter type is 5.
     */
    private void updateQuickMerge() {
        if (mPresenter.getFilterCondition().type == 5) {
            mAdapter.loadData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsBackstage = true;
    }


    @Override
    protected void onResume() {
        // Resets the double-launch guard and re-enables Next, both of which a previous loader
        // launch changed.
        mStartedLoadTemplate = false;
        if (mTvNext != null) {
            mTvNext.setEnabled(true);
        }

        if (mIsBackstage) {
            if (mAdapter.getCount() > 0) {
                mIsBackstage = false;
                updateQuickMerge();
            }
        }
        // The base onResume runs after these resets.
        super.onResume();
    }

    @Override
    protected void setListener() {
        // The screen closes first, then an analytics event records the current sample media name,
        // or an empty string when there is none.
        mBtnBack.setOnClickListener((v) -> {
            finish();
            //埋点
            HashMap<String, String> map = new HashMap<>();
            Media media = TemplateSampleManager.getInstance().getCurSelectMedia();
            map.put("video", media != null ? media.getName() : "");
            MobclickAgent.onEvent(getApplicationContext(),
                    "select_material_close", map);
        });
        mTvNext.setOnClickListener((v) -> {
                    LogU.i("launch LoadTemplateActivity next click ");

                    // A multi-segment template shows a wait dialog first. hideWaitDialog, called
                    // from startLoad2DTemplateActivity, or startPanoramaActivity later dismisses
                    // it.
                    if (mPresenter.isMoreVideoTemplate()) {    //多段模版比较特殊
                        showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
                        mPresenter.startMoreVideo();
                    } else if (mPresenter.isSpaceCrossTemplate()) {  //跨越空间模板比较特殊
                        mPresenter.enterSpaceCrossTemplateEdit();
                    } else {
                        //添加埋点
                        HashMap<String, String> map = new HashMap<>();
                        Media media = TemplateSampleManager.getInstance().getCurSelectMedia();
                        map.put("video", media != null ? media.getName() : "");
                        MobclickAgent.onEvent(getApplicationContext(),
                                "select_material_done", map);

                        mPresenter.enterTemplateEdit();
                    }
                }
        );

        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Negative positions are ignored and change neither the selection nor the Next button.
            if (position < 0) {
                return;
            }
            if (mPresenter.isMoreVideoTemplate() || mPresenter.isSpaceCrossTemplate()) {    //多段和跨越空间模板，支持多选
                // Multi-segment templates use a minimum of 2 and type 5. Space-cross templates
                // raise these to 3 and type 6. Both pass 10 as the upper bound.
                int minCount = 2;
                int qtype = 5;
                if (mPresenter.isSpaceCrossTemplate()) {
                    minCount = 3;
                    qtype = 6;
                }
                // Next is visible only while limitedSelected returns true and is hidden otherwise,
                // so deselecting below the limit hides it again.
                if (mAdapter.limitedSelected(position, minCount, 10, qtype)) {
                    mNoticeViewManager.removeViewByTitleName(Util.getStringById(R.string.template_select_msg_select_media));
                    mTvNext.setVisibility(View.VISIBLE);
                } else {
                    mTvNext.setVisibility(View.INVISIBLE);
                }
            } else {
                // In single-select mode Next is never hidden here. A successful selection also
                // tells the presenter that media has been chosen.
                if (mAdapter.onlySelected(position)) {
                    mNoticeViewManager.removeViewByTitleName(Util.getStringById(R.string.template_select_msg_select_media));
                    mTvNext.setVisibility(View.VISIBLE);
                    mPresenter.setHasSelectMedia(true);
                }
            }
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll state change asks ThumbnailManager to load thumbnails, 15 per page
                // as set in initData.
                ThumbnailManager.getInstance().loadThumbnail();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected SelectMaterialPresenter createPresenter() {
        return new SelectMaterialPresenter(this, this);
    }

    @Override
    public void startLoadTemplateActivity() {
        if (null != mTvNext) {
            mTvNext.setEnabled(false);
        }
        if (!mStartedLoadTemplate) {
            mStartedLoadTemplate = true;
            Intent intent = new Intent(this, LoadTemplateActivity.class);
            startActivity(intent);
            // This screen finishes right after the loader starts, and the replace-material
            // transition is applied after finish.
            finish();

            if (mReplaceMaterial) {
                overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_bottom_out);
            }
        }
    }

    @Override
    public void showNotification(String strMsg) {
        if (mNoticeViewManager != null) {
            mNoticeViewManager.showWarning(strMsg);
        }
    }

    public void removeNotification(String strMsg) {
        if (mNoticeViewManager != null) {
            mNoticeViewManager.removeViewByTitleName(strMsg);
        }
    }

    @Override
    public void showPTVProgressDialog() {
        if (mPTVprogressDialog == null) {
            mPTVprogressDialog = new ProgressDialog(this);
            mPTVprogressDialog.setTitleText(Util.getStringById(R.string.common_popup_msg_processing));
            mPTVprogressDialog.hideCancelButton();
        }
        mPTVprogressDialog.setProgress(0);
        mPTVprogressDialog.show();
    }

    @Override
    public void changeProgressDialog(int prograss) {
        if (mPTVprogressDialog != null) {
            mPTVprogressDialog.setProgress(prograss);
        }
    }

    @Override
    public void photoToVideoComplete(boolean complete) {
        if (mPTVprogressDialog != null) {
            mPTVprogressDialog.dismiss();
        }
        if (complete) {
            startLoadTemplateActivity();
        } else {
            mNoticeViewManager.showError(Util.getStringById(R.string.album_convert_popup_msg_failed));
        }
    }

    @Override
    public void showMoreSelfComplete() {
        startPanoramaActivity();
    }

    @Override
    public void startLoad2DTemplateActivity() {
        hideWaitDialog();
        if (null != mTvNext) {
            mTvNext.setEnabled(false);
        }
        if (!mStartedLoadTemplate) {
            mStartedLoadTemplate = true;
            Intent intent = new Intent(this, Load2DTemplateActivity.class);
            startActivity(intent);
            finish();

            if (mReplaceMaterial) {
                overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_bottom_out);
            }
        }
    }

    @Override
    public void startSpaceCrossActivity() {
        if (null != mTvNext) {
            mTvNext.setEnabled(false);
        }
        Intent intent = new Intent(this, EditSpaceCrossActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void startPanoramaActivity() {
        if (null != mTvNext) {
            mTvNext.setEnabled(false);
        }
        Intent intent = new Intent(this, PanoramaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The wait dialog is dismissed before finish so it is not left attached to a finishing
        // activity.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
        finish();
    }


    public void hideWaitDialog() {
        // Does nothing once the activity is finishing.
        if (isFinishing()) return;
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    public void showWaitDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(this);
            // Created once. The dialog's key listener sends a back key press on the action-down
            // event to the activity's onBackPressed, so back still works while the dialog has
            // focus. Other keys and the action-up event go on to the dialog's default handling.
            mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            });
        }
        // The message is replaced on every call because the same dialog instance is reused.
        mWaitingDialog.setMessage(msg);
        mWaitingDialog.show();
    }
}
