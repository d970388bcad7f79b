/*
 * Hosts a VlogSetFragment in R.id.test_fragment for manual checks, wired through the BaseActivity
 * presenter pattern with a TestPresenter and empty callbacks.
 */
package com.sydalix.qoocam.ui.view.activity.test;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.activity.test.TestPresenter;
import com.sydalix.qoocam.ui.presenter.callback.TestCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.fragment.VlogSetFragment;

public class TestActivity extends BaseActivity<TestCallBack, TestPresenter> implements TestCallBack{

    private VlogSetFragment mVlogSetFragment = null;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {

        // The fragment is given a VlogManager built with null before it is attached.
        mVlogSetFragment = VlogSetFragment.newInstance(101);
        mVlogSetFragment.setVlogManager(new VlogManager(null));
        showFragment(mVlogSetFragment, R.id.test_fragment);
    }

    @Override
    protected TestPresenter createPresenter() {
        return new TestPresenter(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void ChangeState(int State) {
    }
    /**
     * A fragment that is already added is only made visible; otherwise it replaces whatever the
     * container holds. commitAllowingStateLoss lets the commit run even after state has been
     * saved, where plain commit would throw, at the cost of the change possibly not surviving a
     * restore.
     */
    private void showFragment(final Fragment fragment, int layoutId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.replace(layoutId, fragment, fragment.getTag());
        }
        ft.commitAllowingStateLoss();
    }
}
