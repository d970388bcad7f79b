/*
 * A screen that lists each ThirdParty constant as a row showing its platform name, its bound
 * account name and a Bind or Unbind label. It also implements the presenter's view callback, so
 * the presenter can show a loading dialog, notices and warnings and can ask for the list to
 * refresh. Tapping an unbound row asks the presenter to bind. Tapping a bound row opens a
 * confirmation dialog whose OK button unbinds, refreshes the list and shows a success notice.
 * Activity results are forwarded to the presenter. The binding and notice manager are created in
 * initView, so the callback methods that use them depend on initView having run.
 */
package com.sydalix.qoocam.ui.view.activity.thirdparty;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.ActivityThirdPartyAccountsBinding;
import com.sydalix.qoocam.databinding.LayoutThirdPartyAccountItemBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.ThirdPartyUtil;
import com.sydalix.qoocam.model.account.thirdparty.ThirdPartyUtil.ThirdParty;
import com.sydalix.qoocam.ui.presenter.callback.TrdPartyAccountsViewCallback;
import com.sydalix.qoocam.ui.presenter.thirdparty.TrdPartyAccountsPresenter;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

import java.lang.ref.WeakReference;

public class TrdPartyAccountsViewActivity extends BaseActivity<TrdPartyAccountsViewCallback, TrdPartyAccountsPresenter> implements TrdPartyAccountsViewCallback {

    private static final String TAG = "ThirdPartyAccountsActivity";
    private ActivityThirdPartyAccountsBinding mBinding;
    /**
     * Created on first use and reused afterwards, so later calls only change its message.
     */
    private LoadingDialog mLoadingDialog;
    private NoticeViewManager mNoticeViewManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_third_party_accounts;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Util.changeStatusBar(this, com.sydalix.camera.R.color.base_black_background_color, false);
        // Binds to the root view supplied by BaseActivity rather than inflating a new layout.
        mBinding = ActivityThirdPartyAccountsBinding.bind(getRootView());
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        mBinding.rvAccounts.setLayoutManager(new LinearLayoutManager(this));
        // A single adapter instance is set here. notifyAccountsDataChanged and the unbind dialog
        // later reach it through getAdapter.
        mBinding.rvAccounts.setAdapter(new ThirdPartyAdapter());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected TrdPartyAccountsPresenter createPresenter() {
        return new TrdPartyAccountsPresenter();
    }

    @Override
    public void showLoadingDialog(String showMsg) {
        // Later calls skip creation and the key listener setup, so they only update the message
        // and show the dialog again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            // Consume all key events so the loading dialog cannot be dismissed by the user
            mLoadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                return true;
            });
        }
        mLoadingDialog.setMessage(showMsg);
        mLoadingDialog.show();
    }

    @Override
    public void showNotice(String msg, int msgType) {
        // Type 1 shows a plain message, 2 an error and 3 a success. Any other value shows nothing.
        switch (msgType) {
            case 1:
                mNoticeViewManager.showMessage(msg);
                break;
            case 2:
                mNoticeViewManager.showError(msg);
                break;
            case 3:
                mNoticeViewManager.showSuccess(msg);
                break;
        }
    }

    @Override
    public void showWarningDialog(String msg) {
        StyleDialog alertDialog = new StyleDialog(this, false, 103, true);
        alertDialog.setAlertTitle(getString(R.string.common_header_tips));
        alertDialog.setMsg(msg);
        // Only OK dismisses this dialog. The cancel callback is left empty.
        alertDialog.setCallBack(new StyleDialog.DialogCallBack() {
            @Override
            public void onClickOk() {
                alertDialog.dismiss();
            }

            @Override
            public void onClickCancel() {

            }
        });
        alertDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing when no dialog was ever created or it is already hidden, so repeated calls
        // are harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void notifyAccountsDataChanged() {
        // Rebinds every row, and each bind queries the bound state again, so labels and click
        // actions follow the new state.
        mBinding.rvAccounts.getAdapter().notifyDataSetChanged();
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter without filtering by request code.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void showUnbindDialog(ThirdParty thirdParty) {
        StyleDialog alertDialog = new StyleDialog(this, true);
        // The title joins the unbind label and the platform name with a space.
        alertDialog.setAlertTitle(getString(R.string.camera_live_button_unbind) + " " + getString(thirdParty.strRes));
        alertDialog.setMsg(getString(R.string.camera_live_popup_msg_confirm_unbind));
        alertDialog.setCallBack(new StyleDialog.DialogCallBack() {
            @Override
            public void onClickOk() {
                mPresenter.unbindThirdParty(thirdParty);
                // Unbinding is followed at once by a full refresh so the row flips to Bind. The
                // success notice (type 3) is shown after unbindThirdParty returns, without
                // checking any result.
                mBinding.rvAccounts.getAdapter().notifyDataSetChanged();
                alertDialog.dismiss();
                showNotice(getString(R.string.setting_msg_unbind_success), 3);
            }

            @Override
            public void onClickCancel() {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    private class ThirdPartyAdapter extends RecyclerView.Adapter<ThirdPartyAdapter.ThirdPartyVH> {

        @NonNull
        @Override
        public ThirdPartyVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.layout_third_party_account_item, viewGroup, false);
            LayoutThirdPartyAccountItemBinding binding = LayoutThirdPartyAccountItemBinding.bind(view);
            return new ThirdPartyVH(view, binding);
        }

        @Override
        public void onBindViewHolder(@NonNull ThirdPartyVH thirdPartyVH, int position) {
            // Rows map to enum constants in declaration order, since getItemCount is the number of
            // constants. For example, position 0 is the first constant.
            ThirdParty thirdParty = ThirdParty.values()[position];
            thirdPartyVH.binding.tvPlatformName.setText(thirdParty.strRes);
            // The bound state is checked synchronously on every bind, on the thread running
            // onBindViewHolder.
            thirdPartyVH.setup(ThirdPartyUtil.isThirdPartyBound(thirdParty), thirdParty);
        }

        @Override
        public int getItemCount() {
            return ThirdParty.values().length;
        }

        private class ThirdPartyVH extends RecyclerView.ViewHolder {
            LayoutThirdPartyAccountItemBinding binding;

            public ThirdPartyVH(@NonNull View itemView, LayoutThirdPartyAccountItemBinding binding) {
                super(itemView);
                this.binding = binding;
            }

            public void setup(boolean isBound, ThirdParty thirdParty) {
                // Setting null clears the account name for unbound rows, so a recycled holder does
                // not keep the previous row's name.
                binding.tvAccountName.setText(isBound ? thirdParty.absThirdParty.getUserName() : null);
                binding.tvBindingStatus.setText(isBound ? R.string.camera_live_button_unbind : R.string.common_button_bind);
                // The listener captures isBound as it was at bind time. It stays that way until
                // the row is bound again, which is why the list is refreshed after unbinding.
                binding.getRoot().setOnClickListener(v -> {
                    if (isBound) {
                        showUnbindDialog(thirdParty);
                    } else {
                        mPresenter.bindThirdParty(thirdParty);
                    }
                });
            }
        }
    }

    /**
     * Checks a platform's bound state off the UI thread. It then posts setup to the row's root
     * view, so the view update runs on that view's UI thread.
     */
    private static class ViewHolderThread extends Thread {
        private final WeakReference<ThirdPartyAdapter.ThirdPartyVH> reference;
        private final ThirdParty thirdParty;

        ViewHolderThread(ThirdPartyAdapter.ThirdPartyVH vh, ThirdParty thirdParty) {
            // A weak reference lets the holder be garbage-collected while the thread runs, so the
            // thread does not keep the row alive.
            reference = new WeakReference<>(vh);
            this.thirdParty = thirdParty;
        }

        @Override
        public void run() {
            boolean isBound = ThirdPartyUtil.isThirdPartyBound(thirdParty);
            ThirdPartyAdapter.ThirdPartyVH vh = reference.get();
            if (vh != null) {
                vh.binding.getRoot().post(() -> {
                    // The reference is read again inside the posted task because the holder may
                    // have been collected between posting and running.
                    ThirdPartyAdapter.ThirdPartyVH thirdPartyVH = reference.get();
                    if (thirdPartyVH != null)
                        thirdPartyVH.setup(isBound, thirdParty);
                });
            }
        }
    }
}
