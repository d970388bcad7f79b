/*
 * Base activity that builds a screen's content, wires up its presenter and handles the system bars
 * in a fixed order. onCreate first requests an orientation from the camera connection state. It
 * then sets content either from an inflated layout id or, when that id is -1, from getLayoutView
 * in sticky immersive mode. Next it creates the presenter and, unless intercept returns true, runs
 * initView, attaches the presenter, runs initData and setListener, and finally applies
 * edge-to-edge on API 35 and newer. Below API 35 ImmersionBar colours the bars instead, so in this
 * class the two bar treatments never both run, and resume and pause report page views to
 * MobclickAgent.
 */
package com.sydalix.qoocam.ui.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.IFragmentResultApi;
import com.sydalix.base.IResultApiCompat;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.base.BaseDialogFragment;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.util.EdgeToEdgeHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity<V, T extends BasePresenter<V>> extends FragmentActivity implements
        IResultApiCompat<V>, IFragmentResultApi {
    /**
     * Presenter returned by createPresenter; it is attached with this activity as its view only
     * after initView and only when intercept is false, and it is detached in onDestroy when
     * non-null.
     */
    protected T mPresenter;

    @Override
    public BasePresenter<V> getPresenter() {
        return mPresenter;
    }

    /**
     * 处理入栈的BaseDialogFragment触摸事件
     */
    protected BaseDialogFragment<?> mCurCloseOnTouchOutsideDialogFragment;

    /**
     * Holds the inflated layout root; it is assigned only when getLayoutResourceId does not return
     * -1.
     */
    protected View mRootView;

    public void setCloseOnTouchOutsideDialogFragment(BaseDialogFragment<?> dialogFragment){
        mCurCloseOnTouchOutsideDialogFragment = dialogFragment;
    }

    /**
     * After normal dispatch, each touch reaching the activity is also passed to the registered
     * dialog's own onTouchEvent while it is added and showing, so the Dialog can cancel itself on
     * an outside touch if it is set to; the activity's own dispatch result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = super.dispatchTouchEvent(ev);
        if (mCurCloseOnTouchOutsideDialogFragment != null &&
                mCurCloseOnTouchOutsideDialogFragment.isAdded() &&
                mCurCloseOnTouchOutsideDialogFragment.getDialog() != null &&
                mCurCloseOnTouchOutsideDialogFragment.getDialog().isShowing()) {
            mCurCloseOnTouchOutsideDialogFragment.getDialog().onTouchEvent(ev);
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 260 是 Rhino 相机类型
        if (CameraManager.getInstance().checkCameraConnect() && CameraManager.getInstance().getCameraType() == 260) {
            processRhinoCameraConnected(true);
        } else {
            processRhinoCameraConnected(false);
        }
        // The orientation request above is made before super.onCreate, so it is already in place
        // when content and fragments are set up.
        super.onCreate(savedInstanceState);
        checkScreenOrientation();
        int layoutId = getLayoutResourceId();
        // A value of -1 means the subclass supplies its view through getLayoutView; this path runs
        // fullscreen with hidden bars and skips changeStatusBarStatus.
        if (layoutId == -1) {
            this.setImmersiveSticky();
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                // The FULLSCREEN flag is cleared when the system bars come back, so this
                // re-applies the sticky immersive flags to hide them again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    setImmersiveSticky();
                }
            });
            View rootView = getLayoutView();
            setContentView(rootView);
        } else {
            // Inflated with a null parent, so the root's XML layout params are not resolved
            // against a container.
            View rootView = getLayoutInflater().inflate(layoutId, null, false);
            mRootView = rootView;
            setContentView(rootView);
            changeStatusBarStatus();
        }
        // The presenter is created even when intercept later returns true; only its attaching and
        // the init steps are skipped.
        mPresenter = createPresenter();

        if (intercept()) {
            return;
        }

        initView();
        if (mPresenter != null) {
            // Subclasses are expected to implement V, since this is handed to the presenter as its
            // view through an unchecked cast.
            mPresenter.attachView((V) this);
        }
        initData();
        setListener();
        
        // Runs last, after listeners are set, and only on API 35 or newer; subclasses can opt out
        // through usingEdgeToEdgeTheme.
        if (usingEdgeToEdgeTheme() && isAndroid15()) {
            setupEdgeToEdge();
        }
    }

    protected boolean isAndroid15() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    protected void setupEdgeToEdge() {
        // 启用Edge-to-Edge
        EdgeToEdgeHelper.INSTANCE.enableEdgeToEdge(this, isLightStatusBar(), isLightNavigationBar());
        // Insets are applied to mRootView, which is set only on the layout-id path.
        EdgeToEdgeHelper.INSTANCE.applyWindowInsets(mRootView, true, true, false);
    }
    
    /**
     * Calls FragmentActivity.onCreate directly and skips all of this class's setup; the
     * activityOnXxx helpers below do the same, so activityOnResume and activityOnPause also skip
     * the MobclickAgent calls.
     */
    protected void activityOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 用于子类决定是否拦截Activity正常的创建初始化等流程
    // 如需要拦截，在子类上重写此方法返回true
    // 注意：如果返回true，则base中如下方法被拦截，不去执行流程：
    // 1）initView()  2）initData()  3）setListener()
    protected Boolean intercept() {
        return false;
    }

    protected void activityOnStart() {
        super.onStart();
    }

    protected void activityOnResume() {
        super.onResume();
    }

    protected void activityOnPause() {
        super.onPause();
    }

    protected void activityOnStop() {
        super.onStop();
    }

    protected void activityOnDestroy() {
        super.onDestroy();
    }

    /**
     * Return -1 to build the view in getLayoutView instead of inflating a layout.
     */
    protected abstract int getLayoutResourceId();

    protected View getLayoutView() {
        return null;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract T createPresenter();

    @Override
    protected void onResume() {
        super.onResume();
        // getLocalClassName is the page name; onPause ends the same page before
        // MobclickAgent.onPause, the reverse of the order used here.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Returns this, so fragment results reach the two callbacks below, which do nothing unless a
     * subclass overrides them.
     */
    @Override
    public IFragmentResultApi getIFragmentResultApi() {
        return this;
    }

    @Override
    public void onRequestKeysFragmentResult(String requestKey, Bundle result) {
        // do nothing
    }

    @Override
    public void onGlobalFragmentResult(Bundle result) {
        // do nothing
    }

    /**
     * The LAYOUT flags draw content behind the status and navigation bars, FULLSCREEN and
     * HIDE_NAVIGATION hide those bars, and IMMERSIVE_STICKY lets a swipe show them only for a
     * moment.
     */
    protected void setImmersiveSticky() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  //粘性沉浸式
                        | View.SYSTEM_UI_FLAG_FULLSCREEN  //隐藏通知栏.
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  //隐藏虚拟按键
    }

    /**
     * Empty hook, called right after super.onCreate and before content is set.
     */
    protected void checkScreenOrientation() {
    }
    
    protected boolean usingEdgeToEdgeTheme() {
        return true;
    }

    protected boolean isLightStatusBar() {
        return false;
    }

    protected boolean isLightNavigationBar() {
        return false;
    }

    /**
     * Runs only below API 35; on API 35 and newer setupEdgeToEdge handles the bars instead.
     */
    public void changeStatusBarStatus() {
        // 如果使用了Edge-to-Edge主题，避免覆盖其窗口处理
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.black_26)
                    .navigationBarColor(R.color.black_26)
                    .init();
        }
    }

    /**
     * Uses the same API gate as changeStatusBarStatus, but applies the given colour to both bars
     * and does not set fitsSystemWindows.
     */
    public void setStatusBarStatus(int color) {
        // 如果使用了Edge-to-Edge主题，避免覆盖其窗口处理
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ImmersionBar.with(this)
                    .statusBarColor(color)
                    .navigationBarColor(color)
                    .init();
        }
    }

    protected void showLossConnectDialog() {
    }

    /**
     * When connected, as judged by the check in onCreate, the screen is locked to reverse
     * portrait, turned 180 degrees from normal; otherwise it is locked to normal portrait.
     */
    protected void processRhinoCameraConnected(boolean bConnected) {
        if (bConnected) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected View getRootView() {
        return mRootView;
    }
}
