/*
 * Shows the signed-in user's profile and account settings as a list, and routes each row's tap to
 * an edit screen, an account screen or a confirmation dialog. initRvInfo builds a fixed list of
 * UserInfoBean rows that InfoAdapter renders with three layouts. Each row reads its text from
 * KDAccountSingleton when it is bound, so calling notifyDataSetChanged (on resume or from
 * presenter callbacks) is enough to show fresh values. Changing the avatar runs from the bottom
 * menu through a permission request, then the album or camera, then CropAndChangeAvatarActivity,
 * and ends with the presenter upload and a refresh of row 1. initData(Bundle) uses mBinding and
 * mPresenter, so both must already be set when super.onCreate returns.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sydalix.common.util.AppUtil;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.permission.KdOnPermissionCallback;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.ActivityUserInfoBinding;
import com.sydalix.qoocam.databinding.LayoutListLabelBinding;
import com.sydalix.qoocam.databinding.LayoutPersonalInfoItemBinding;
import com.sydalix.qoocam.databinding.LayoutSettingBlankBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.api.account.AccountErrorCodeManager;
import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoPresenter;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.dialog.BottomMenuDialog;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 用户信息
 */
public class UserInfoActivity
    extends BaseActivity<UserInfoCallback, UserInfoPresenter> implements UserInfoCallback {
    /**
     * Boolean extra. When it is true and the account has no password yet, SetPwdActivity is opened
     * on top of this screen at startup.
     */
    public static final String KEY_FROM_LOGIN = "key_from_login";

    /**
     * Only matched in onRequestPermissionsResult, where it selects the results that are reported
     * to mPermissionCallback.
     */
    private static final int REQUEST_CODE_PERMISSION = 257;
    /**
     * These codes tell activity results apart: camera and album results both go on to the crop
     * screen, and the crop result leads to an upload.
     */
    private static final int REQUEST_CODE_CAMERA = 258;
    private static final int REQUEST_CODE_ALBUM = 259;
    private static final int REQUEST_CODE_CROP_IMG = 260;

    /**
     * Receives one success or failure per matching permission result. While it is null, those
     * results are ignored.
     */
    private PermissionCallback mPermissionCallback;
    private InfoAdapter mInfoAdapter;

    private ActivityUserInfoBinding mBinding;
    /**
     * File-provider URI of the camera output file, set by openCamera. onActivityResult falls back
     * to it when the returned intent carries no data URI.
     */
    private Uri imageUri;

    /**
     * Created lazily by setLoading and then reused for every show and dismiss.
     */
    private LoadingDialog mWaitingDialog;

    /**
     * Built on the first avatar tap and reused afterwards, so its menu items are created only
     * once.
     */
    private BottomMenuDialog mBottomMenuDialog;

    /**
     * Row order matters: index 1 is the avatar row, which unloadImageSuccess refreshes by
     * position.
     */
    private List<UserInfoBean> mInfoList;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_user_info;
    }

    /**
     * super.onCreate runs first so that the binding and presenter exist before initData(Bundle)
     * uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Adds nothing beyond the default save; no screen state is stored here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Left empty; all setup happens in initData(Bundle), called from onCreate.
     */
    @Override
    protected void initData() {
        //空实现
    }

    /**
     * Binds mBinding to the inflated root view; initData(Bundle) and setListener both dereference
     * it.
     */
    @Override
    protected void initView() {
        mBinding = ActivityUserInfoBinding.bind(getRootView());
        Util.changeStatusBar(this, com.sydalix.camera.R.color.base_black_background_color, false);
    }

    /**
     * Builds the rows before creating the adapter, because the adapter keeps a reference to that
     * same list rather than a copy. It then wires the RecyclerView, asks the presenter to load the
     * user, and may redirect to password setup.
     */
    @SuppressLint("SetTextI18n")
    private void initData(Bundle saveState) {
        // Runs before loadUserInfo, so the account error messages are prepared before any account
        // request starts.
        AccountErrorCodeManager.getInstance().initErrMessages();
        initRvInfo();
        mInfoAdapter = new InfoAdapter(mInfoList);
        mBinding.titleBar.tvTitle.setText(getString(R.string.setting_label_personal_info));
        mBinding.tvBtnDeleteUser.setVisibility(View.VISIBLE);
        mBinding.tvBtnLogout.setVisibility(View.VISIBLE);
        mBinding.rvUserInfo.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvUserInfo.setAdapter(mInfoAdapter);
        // The rows already show whatever KDAccountSingleton holds now; they change only when the
        // adapter is notified again.
        mPresenter.loadUserInfo();
        Intent intent = getIntent();
        // The extra defaults to false, so ordinary launches never redirect. Both conditions must
        // hold: the screen came from login and no password has been set.
        if (intent.getBooleanExtra(KEY_FROM_LOGIN, false)
            && !KDAccountSingleton.getInstance().hasBeenSetPwd()) {
            Intent intent1 = new Intent(this, SetPwdActivity.class);
            // Passes this class's name under "key_from" so SetPwdActivity receives the launching
            // screen.
            intent1.putExtra("key_from", UserInfoActivity.class.getName());
            startActivity(intent1);
        }
    }

    /**
     * Every setting row is an anonymous subclass that overrides getContent and onClick, and
     * getContent queries KDAccountSingleton at bind time. Resulting order: label, avatar,
     * nickname, gender, area, blank, label, then phone (CN only), email, password. The optional
     * phone row shifts the positions of the last two rows by one.
     */
    private void initRvInfo() {
        mInfoList = new ArrayList<>();
        mInfoList.add(new UserInfoBean(getString(R.string.setting_label_personal_information)
            , UserInfoBean.VIEW_LABEL));

        // Avatar row: empty text, image shown, and the URL comes from the account's avatar at bind
        // time.
        mInfoList.add(new UserInfoBean(getString(R.string.setting_label_head_icon)) {
            @Override
            CharSequence getContent() {
                return "";
            }

            @Override
            String getIconUrl() {
                return KDAccountSingleton.getInstance().getAvatar();
            }

            @Override
            boolean isShowImage() {
                return true;
            }

            @Override
            void onClick() {
                // Lazy creation keeps the same dialog and menu across taps.
                if (mBottomMenuDialog == null) {
                    mBottomMenuDialog = new BottomMenuDialog(UserInfoActivity.this);
                    mBottomMenuDialog.setData(getAvatarMenuItems());
                }
                mBottomMenuDialog.show();
            }
        });

        mInfoList.add(new UserInfoBean(getString(R.string.setting_label_nickname)) {
            @Override
            CharSequence getContent() {
                String nickName = KDAccountSingleton.getInstance().getUsername();
                // An empty or null nickname shows the input prompt instead of a blank cell.
                return TextUtils.isEmpty(nickName) ? getString(R.string.setting_msg_plz_input_nick_name) : nickName;
            }

            @Override
            void onClick() {
                // Purpose 1 is the value UserInfoEditActivity receives for the nickname row;
                // gender uses 2 and area uses 3.
                gotoUserInfoEditActivity(1);
            }
        });

        mInfoList.add(new UserInfoBean(getString(R.string.setting_label_sex)) {
            @Override
            CharSequence getContent() {
                String gender = KDAccountSingleton.getInstance().getGender();
                // Any code other than "U", "F" or "M" falls through to the select prompt. The
                // value must be non-null, because a switch on a null String throws
                // NullPointerException.
                switch (gender) {
                    case "U":
                        return getString(R.string.setting_label_secrecy);
                    case "F":
                        return getString(R.string.setting_label_female);
                    case "M":
                        return getString(R.string.setting_label_man);
                    default:
                        return getString(R.string.setting_label_plz_select_your_gender);
                }
            }

            @Override
            void onClick() {
                gotoUserInfoEditActivity(2);
            }
        });

        mInfoList.add(new UserInfoBean(getString(R.string.setting_label_area)) {
            @Override
            CharSequence getContent() {
                String address = KDAccountSingleton.getInstance().getAddress();
                return TextUtils.isEmpty(address) ? getString(R.string.setting_label_plz_select_your_address) : address;
            }

            @Override
            void onClick() {
                gotoUserInfoEditActivity(3);
            }
        });

        mInfoList.add(new UserInfoBean("", UserInfoBean.VIEW_BLANK));

        mInfoList.add(new UserInfoBean(getString(R.string.setting_label_accounts_and_security)
            , UserInfoBean.VIEW_LABEL));

        // The phone row exists only when AppUtil.isCountryCN is true for this context.
        if (AppUtil.isCountryCN(this)) {
            mInfoList.add(new UserInfoBean(getString(R.string.setting_label_phone)) {
                @Override
                CharSequence getContent() {
                    String cellPhone = KDAccountSingleton.getInstance().getCellphone();
                    // The number is masked only when it has at least 8 characters. "1234567" (7
                    // characters) shows the bind label, while an 11-digit number is passed to
                    // getSecretAccount.
                    return TextUtils.isEmpty(cellPhone) || cellPhone.length() < 8
                        ? getString(R.string.common_button_bind)
                        : KDAccountSingleton.getInstance().getSecretAccount(cellPhone);
                }

                @SuppressLint("ResourceAsColor")
                @Override
                void onClick() {
                    String cellPhone = KDAccountSingleton.getInstance().getCellphone();
                    // With no phone the tap goes straight to the bind flow (purpose 1); otherwise
                    // a confirmation dialog shows the masked number first.
                    if (TextUtils.isEmpty(cellPhone)) {
                        gotoAccountActivity(1);
                    } else {
                        final String secretPhone = KDAccountSingleton.getInstance().getSecretAccount(cellPhone);

                        SpannableString content1 = new SpannableString(getString(R.string.setting_msg_be_sure_to_change_phone));
                        SpannableString content2 = new SpannableString(getString(R.string.setting_msg_current_phone_is) + secretPhone);
                        // The 13dp size covers all of content2 and is set before appending, so the
                        // builder carries the span. The current-number line is therefore smaller
                        // than the question above it.
                        content2.setSpan(new AbsoluteSizeSpan(13, true), 0, content2.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        SpannableStringBuilder builder = new SpannableStringBuilder(content1);
                        // A blank line separates the question from the current-number line.
                        builder.append("\n\n")
                            .append(content2);
                        new TipsDialog.Builder(UserInfoActivity.this)
                            .setRadius(14)
                            .setBackGroundColor(getColor(R.color.black_3e))
                            .setContentGravity(Gravity.CENTER)
                            .setContent(builder)
                            .setConfirmText(getString(R.string.setting_label_change))
                            .setCancelText(getString(R.string.common_button_cancel))
                            .setClickDismiss(true)
                            .setButtonClickListener(
                                new TipsDialog.ButtonClickListener() {
                                    @Override
                                    public void confirmClick() {
                                        // Confirming opens the same AccountActivity purpose as the
                                        // unbound case.
                                        gotoAccountActivity(1);
                                    }

                                    @Override
                                    public void cancelClick() {
                                        //ignored
                                    }
                                })
                            .builder()
                            .show();
                    }
                }
            });
        }

        mInfoList.add(new UserInfoBean(getString(R.string.setting_label_email)) {
            @Override
            CharSequence getContent() {
                String email = KDAccountSingleton.getInstance().getEmail();
                // An empty email shows the bind label rather than a blank value.
                return TextUtils.isEmpty(email) ? getString(R.string.common_button_bind) : email;
            }

            @Override
            void onClick() {
                String email = KDAccountSingleton.getInstance().getEmail();
                // Mirrors the phone row: an empty email binds directly with purpose 4, otherwise a
                // dialog with the masked address asks for confirmation first.
                if (TextUtils.isEmpty(email)) {
                    gotoAccountActivity(4);
                } else {

                    final String secretEmail = KDAccountSingleton.getInstance().getSecretEmail(email);

                    SpannableString content1 = new SpannableString(getString(R.string.setting_msg_be_sure_to_change_email));
                    SpannableString content2 = new SpannableString(getString(R.string.setting_msg_current_email_is) + secretEmail);
                    // Same 13dp span as the phone dialog, applied to the whole current-email line.
                    content2.setSpan(new AbsoluteSizeSpan(13, true), 0, content2.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder builder = new SpannableStringBuilder(content1);
                    builder.append("\n\n")
                        .append(content2);
                    new TipsDialog.Builder(UserInfoActivity.this)
                        .setRadius(14)
                        .setBackGroundColor(getColor(R.color.black_3e))
                        .setContentGravity(Gravity.CENTER)
                        .setContent(builder)
                        .setConfirmText(getString(R.string.setting_label_change))
                        .setCancelText(getString(R.string.common_button_cancel))
                        .setClickDismiss(true)
                        .setButtonClickListener(
                            new TipsDialog.ButtonClickListener() {
                                @Override
                                public void confirmClick() {
                                    gotoAccountActivity(4);
                                }

                                @Override
                                public void cancelClick() {
                                    //ignored
                                }
                            })
                        .builder()
                        .show();
                }
            }
        });

        mInfoList.add(new UserInfoBean(getString(R.string.setting_label_account_pwd)) {
            @Override
            CharSequence getContent() {
                // The text depends only on hasBeenSetPwd. The tap always opens purpose 3, whether
                // or not a password exists.
                if (!KDAccountSingleton.getInstance().hasBeenSetPwd()) {
                    return getString(R.string.setting_label_no_set);
                }
                return getString(R.string.setting_label_already_set);
            }

            @Override
            void onClick() {
                gotoAccountActivity(3);
            }
        });
    }

    /**
     * Two entries: the album entry asks for WRITE_EXTERNAL_STORAGE and then opens the picker; the
     * capture entry asks for CAMERA, using a custom dialog title, and then opens the camera. A
     * denial does nothing in either case.
     */
    private List<BottomMenuDialog.MenuItem> getAvatarMenuItems() {
        List<BottomMenuDialog.MenuItem> items = new ArrayList<>();
        items.add(new BottomMenuDialog.MenuItem(getString(R.string.common_platform_label_album)) {
            @Override
            public void onClick() {
                KdPermissionUtil.Companion.getPermission().requestPermission(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new KdOnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        openAlbum();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        //ignored
                    }
                });
            }
        });
        items.add(new BottomMenuDialog.MenuItem(getString(R.string.setting_label_capture)) {
            @Override
            public void onClick() {
                KdPermissionUtil.Companion.getPermission().requestPermission(UserInfoActivity.this, new KdOnPermissionCallback() {
                    @Override
                    public String permissionDialogTitle() {
                        return Util.getStringById(R.string.connect_popup_header_perms_for_connect);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        openCamera();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        //ignored
                    }
                }, Manifest.permission.CAMERA);
            }
        });
        return items;
    }

    /**
     * Writes the photo to a fixed file in the external cache and hands the camera a content URI
     * through EXTRA_OUTPUT. It keeps that URI in imageUri so onActivityResult can find the photo
     * when the camera returns no data.
     */
    private void openCamera() {

        File icon = new File(getExternalCacheDir(), "camera_output_image.jpg");
        try {
            // Removes any earlier capture so a cancelled or failed shot cannot leave an old image
            // in its place.
            if (icon.exists()) {
                icon.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The authority must match the FileProvider declared for this app, or getUriForFile throws
        // IllegalArgumentException.
        imageUri = FileProvider.getUriForFile(this,
            "com.sydalix.qoocam.fileprovider", icon);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Launches only when some app can handle the capture intent; otherwise the tap silently
        // does nothing, which avoids ActivityNotFoundException.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
        }
    }

    private void openAlbum() {
        // ACTION_PICK on the external images collection returns the chosen image's content URI as
        // the result data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Sends the row-specific purpose code under "extra_purpose"; the receiving screen decides what
     * each code edits.
     */
    private void gotoUserInfoEditActivity(int purpose) {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("extra_purpose", purpose);
        startActivity(intent);
    }

    /**
     * Same extra key as gotoUserInfoEditActivity, but the target is AccountActivity, using codes
     * 1, 3 and 4 from the rows above.
     */
    private void gotoAccountActivity(int purpose) {
        Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("extra_purpose", purpose);
        startActivity(intent);
    }

    /**
     * Reports success only if every entry is PERMISSION_GRANTED. For example, [GRANTED, DENIED]
     * makes granted false and calls onRequestFailed. An empty result array reports nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults != null && grantResults.length > 0) {
            boolean granted = true;
            for (int grantResult : grantResults) {
                granted = granted & (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (mPermissionCallback != null) {
                if (granted) {
                    mPermissionCallback.onRequestSuccess();
                } else {
                    mPermissionCallback.onRequestFailed();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both camera and album results continue to cropping only when the user confirmed, that
        // is, with RESULT_OK.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA)) {
            // Many camera apps return a null intent when EXTRA_OUTPUT was supplied. The saved
            // output URI is the default, and a returned data URI, such as an album pick, replaces
            // it.
            Uri outputUri = imageUri;
            // camera apps may return an intent without data; keep the output file uri then
            if (data != null && data.getData() != null) {
                outputUri = data.getData();
            }
            // With no URI from either source, cropping is skipped and nothing changes.
            if (outputUri != null) {
                //跳转到裁剪界面
                Intent intent = new Intent(this, CropAndChangeAvatarActivity.class);
                intent.setData(outputUri);
                startActivityForResult(intent, REQUEST_CODE_CROP_IMG);
            }
        } else if (data != null) {
            if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CROP_IMG) {
                String filePath = data.getStringExtra("extra_file_path");
                // A missing or empty "extra_file_path" cancels the upload.
                if (!TextUtils.isEmpty(filePath)) {
                    mPresenter.uploadAvatarImg(filePath);
                }
            }
        }
    }

    @Override
    protected void setListener() {
        // Back goes through onBackPressed, which here only calls the default behaviour.
        mBinding.titleBar.titleBack.setOnClickListener(view -> onBackPressed());
        mBinding.tvBtnLogout.setOnClickListener(view -> {
            // The dialog names the account by username, falling back to the masked account when
            // the username is empty.
            String account = KDAccountSingleton.getInstance().getUsername();
            if (TextUtils.isEmpty(account)) {
                account = KDAccountSingleton.getInstance().getSecretAccount();
            }
            new TipsDialog.Builder(this)
                .setRadius(14)
                .setBackGroundColor(getColor(R.color.black_3e))
                .setContentGravity(Gravity.CENTER)
                .setContent(getString(R.string.setting_label_be_sure_logout) + " @" + account)
                .setConfirmText(getString(R.string.setting_label_log_out))
                .setCancelText(getString(R.string.common_button_cancel))
                .setClickDismiss(true)
                .setButtonClickListener(
                    new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            // Logout is left to the presenter; logoutSuccess closes this screen
                            // afterwards.
                            mPresenter.logout();
                        }

                        @Override
                        public void cancelClick() {
                            //ignored
                        }
                    })
                .builder()
                .show();
        });
        mBinding.tvBtnDeleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is the title line, the masked account, then the warning text,
                // separated by newlines; confirming calls deleteUser on the presenter.
                new TipsDialog.Builder(UserInfoActivity.this)
                    .setRadius(14)
                    .setBackGroundColor(getColor(R.color.black_3e))
                    .setContentGravity(Gravity.CENTER)
                    .setContent(getString(R.string.setting_msg_tips_delete_user_title)
                        +"\n"
                        +KDAccountSingleton.getInstance().getSecretAccount()+"\n"
                        +getString(R.string.setting_msg_tips_delete_user_msg))
                    .setConfirmText(getString(R.string.setting_label_logout))
                    .setCancelText(getString(R.string.common_button_cancel))
                    .setClickDismiss(true)
                    .setButtonClickListener(
                        new TipsDialog.ButtonClickListener() {
                            @Override
                            public void confirmClick() {
                                mPresenter.deleteUser();
                            }

                            @Override
                            public void cancelClick() {
                                //ignored
                            }
                        })
                    .builder()
                    .show();
            }
        });
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    /**
     * Creates the loading dialog on the first true and reuses it after that. A false before any
     * true is a no-op.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            if (mWaitingDialog == null) {
                mWaitingDialog = new LoadingDialog(this, false);
            }
            mWaitingDialog.show();
        } else {
            if (mWaitingDialog != null) {
                mWaitingDialog.dismiss();
            }
        }
    }

    /**
     * Re-reads every row from KDAccountSingleton, so edits made in the edit and account screens
     * appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notifyUserInfo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * No null check: the adapter must already exist, which initData(Bundle) guarantees once
     * onCreate has run.
     */
    @Override
    public void notifyUserInfo() {
        mInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String msg) {
        NewToast.showCenterToast(this, msg);
    }

    @Override
    public void logoutSuccess() {
        finish();
    }

    @Override
    public void onLoadUserInfoSuccessful() {
        // Null-checked, so a callback that arrives before the adapter exists does nothing.
        if (mInfoAdapter != null) {
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position 1 is the avatar row in initRvInfo; this index must change if rows are added before
     * it.
     */
    @Override
    public void unloadImageSuccess() {
        mInfoAdapter.notifyItemChanged(1);
    }

    /**
     * Success and failure hooks used by onRequestPermissionsResult for the REQUEST_CODE_PERMISSION
     * result.
     */
    private interface PermissionCallback {
        void onRequestSuccess();

        void onRequestFailed();
    }

    /**
     * Base row model. Its defaults give no content, no image and a click that does nothing, which
     * is what the label and blank rows (built with the two-argument constructor) rely on. Setting
     * rows use the one-argument constructor, keep VIEW_SETTING and override what they need.
     */
    private static class UserInfoBean {
        static final int VIEW_SETTING = 0;
        static final int VIEW_BLANK = 1;
        static final int VIEW_LABEL = 2;

        final String mTitle;

        /**
         * Returned directly as the RecyclerView view type, so it selects the layout in
         * onCreateViewHolder.
         */
        int viewType = VIEW_SETTING;

        UserInfoBean(String title) {
            mTitle = title;
        }


        UserInfoBean(String title, int viewType) {
            this(title);
            this.viewType = viewType;
        }

        CharSequence getContent() {
            return "";
        }

        String getIconUrl() {
            return "";
        }

        boolean isShowImage() {
            return false;
        }

        void onClick() {
            //empty implement.
        }
    }

    /**
     * Renders the bean list with one layout per view type and keeps the caller's list reference,
     * so changes to that list show up after a notify call.
     */
    private static class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoVH> {

        List<UserInfoBean> mData;

        InfoAdapter(List<UserInfoBean> data) {
            this.mData = data;
        }

        /**
         * Swaps the whole list and redraws every row.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void setData(List<UserInfoBean> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public InfoVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == UserInfoBean.VIEW_SETTING) {
                View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_personal_info_item, parent, false);
                return new InfoVH(LayoutPersonalInfoItemBinding.bind(view));
            } else if (viewType == UserInfoBean.VIEW_LABEL) {
                View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_list_label, parent, false);
                return new InfoVH(LayoutListLabelBinding.bind(view));
            } else {
                View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_setting_blank, parent, false);
                return new InfoVH(LayoutSettingBlankBinding.bind(view));
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull InfoVH holder, int position) {
            // Label and setting rows are bound here. Blank rows have no content and are left as
            // inflated.
            UserInfoBean item = mData.get(position);
            if (item.viewType == UserInfoBean.VIEW_SETTING) {
                // The cast depends on onCreateViewHolder having created this binding type for the
                // same viewType.
                LayoutPersonalInfoItemBinding infoItemBinding = (LayoutPersonalInfoItemBinding) holder.mBinding;
                infoItemBinding.tvDesc.setText(item.mTitle);
                infoItemBinding.tvInfo.setText(item.getContent());
                if (item.isShowImage()) {
                    infoItemBinding.ivHeadIcon.setVisibility(View.VISIBLE);
                    String iconUrl = item.getIconUrl();
                    // Loading happens only for a non-empty URL.
                    if (!TextUtils.isEmpty(item.getIconUrl())) {
                        Uri iconUri = Uri.parse(iconUrl);
                        // a bare path has no scheme and is loaded as a local file
                        if (iconUri.getScheme() == null) {
                            iconUri = Uri.fromFile(new File(iconUri.getPath()));
                        }
                        Picasso.with(infoItemBinding.ivHeadIcon.getContext())
                            .load(iconUri)
                            .placeholder(R.mipmap.placeholder_user_icon)
                            .error(R.mipmap.placeholder_user_icon)
                            .into(infoItemBinding.ivHeadIcon);
                    }
                } else {
                    infoItemBinding.ivHeadIcon.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind so a recycled view always triggers the
                // bean now at its position.
                infoItemBinding.getRoot().setOnClickListener((v) -> {
                    item.onClick();
                });
            } else if (item.viewType == UserInfoBean.VIEW_LABEL) {
                ((LayoutListLabelBinding) holder.mBinding).tvLabel.setText(item.mTitle);
            }
        }

        /**
         * The default implementation forwards to the two-argument onBindViewHolder, so payload
         * updates trigger a full rebind.
         */
        @Override
        public void onBindViewHolder(@NonNull InfoVH holder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each row's own viewType decides its holder layout, which keeps onCreateViewHolder
            // and onBindViewHolder in agreement.
            return mData.get(position).viewType;
        }

        /**
         * Holds the binding as the generic ViewBinding type; onBindViewHolder casts it back
         * according to the row's viewType.
         */
        private static class InfoVH extends RecyclerView.ViewHolder {
            ViewBinding mBinding;

            public InfoVH(@NonNull ViewBinding binding) {
                super(binding.getRoot());
                mBinding = binding;
            }
        }
    }
}
