/*
 * Lets the user pick an account address as a path of up to three levels (country, then admin, then
 * sub-admin), showing one SelectAddressFragment per level in fl_content. addressArray holds one
 * AccountAddress per level, with the chosen name and code and that level's option list, and
 * addressPosition marks the level on screen. Both are handed to each new child, which reports
 * picks through onSelected and reads the device location through getLocation and getLocationMsg.
 * Option lists arrive from AccountAddressManager, and the location from AccountLocationManager
 * after a permission check. Picks switch the host's save button through UserInfoEditCallback, and
 * getAddress joins the chosen names.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sydalix.common.util.LogU;
import com.sydalix.permission.KdOnPermissionCallback;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentChangeAddressBinding;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.kandao.AccountAddress;
import com.sydalix.qoocam.model.account.kandao.AccountAddressManager;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.util.AccountLocationManager;
import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoEditPresenter;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoEditCallback;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChangeAddressFragment extends BaseFragment<FragmentChangeAddressBinding, UserInfoEditCallback, UserInfoEditPresenter> implements SelectAddressFragment.SelectedAddressCallback {

    private static final String TAG = "ChangeAddress";

    /**
     * Bundle key for the locale language at save time, so a restore can tell whether the language
     * changed in between.
     */
    private static final String KEY_LANGUAGE = "Language";

    private static final String KEY_SELECTED_ADDRESS = "selected_address";

    private static final String KEY_SELECTED_POSITION = "selected_position";

    private static final String KEY_LOCATION = "Location";

    private static final String KEY_LOCATION_MSG = "LocationMsg";

    public static final int REQUEST_LOCATION = 1;

    /**
     * Number of address levels and so the length of addressArray; indices 0 to 2 are named by the
     * ADDRESS_ constants below.
     */
    public static final int MAX_ADDRESS_LENGTH = 3;

    public static final int ADDRESS_COUNTRY = 0;

    public static final int ADDRESS_ADMIN = 1;

    public static final int ADDRESS_SUB_ADMIN = 2;

    /**
     * Set only when the host context implements UserInfoEditCallback; every enableSave call checks
     * it for null first.
     */
    private UserInfoEditCallback userInfoEditCallback;

    private FragmentActivity mContext;

    private FragmentManager mFragmentManager;

    // 记下系统语言
    private String mLanguage;

    /**
     * Last location reported by locationManager; null before any fix and after a failure.
     */
    private Location mLocation;

    /**
     * Status text for the location: a "getting location" message on a fresh start, and an "unable"
     * message after failure; it is saved and restored with the state.
     */
    private String mLocationMsg;

    /**
     * One entry per level; entries deeper than the current pick may be null. On restore it is
     * replaced by a typed copy of the saved array.
     */
    private AccountAddress[] addressArray = new AccountAddress[MAX_ADDRESS_LENGTH];

    /**
     * Index of the level shown, from 0 to MAX_ADDRESS_LENGTH - 1; onSelected raises it and
     * onBackPressed lowers it.
     */
    private int addressPosition = 0;

    /**
     * The child currently in fl_content; replaced on every level change so that callbacks reach
     * the one on screen.
     */
    private SelectAddressFragment mCurrSelectAddressFragment;

    private AccountLocationManager locationManager;

    private Disposable mAccountAddressDisposable;

    /**
     * Receives the results of locationManager.startLoad. A fix is stored and the child is asked to
     * refresh, while a failure goes to updateLocationFailed.
     */
    private final AccountLocationManager.AddressCallback addressCallback = new AccountLocationManager.AddressCallback() {
        @Override
        public void onGetLocation(Location location) {
            mLocation = location;
            if (mCurrSelectAddressFragment != null) {
                mCurrSelectAddressFragment.onLocationChanged();
            }
        }

        @Override
        public void onFailed() {
            updateLocationFailed();
        }
    };

    @Override
    protected FragmentChangeAddressBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentChangeAddressBinding.inflate(inflater, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView(savedInstanceState) reads mContext and mFragmentManager, so the no-arg initView
        // must already have run when super.onCreateView returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(KEY_LANGUAGE, mLanguage);
        outState.putParcelable(KEY_LOCATION, mLocation);
        outState.putString(KEY_LOCATION_MSG, mLocationMsg);
        outState.putParcelableArray(KEY_SELECTED_ADDRESS, addressArray);
        outState.putInt(KEY_SELECTED_POSITION, addressPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        // The cast requires the root view's context to be a FragmentActivity.
        mContext = (FragmentActivity) mBinding.getRoot().getContext();
        if (mContext instanceof UserInfoEditCallback) {
            userInfoEditCallback = (UserInfoEditCallback) mContext;
        }
        locationManager = new AccountLocationManager();
        // The child manager owns the SelectAddressFragment in fl_content, so after a restore that
        // is where it is looked up.
        mFragmentManager = getChildFragmentManager();
    }

    private void initView(@Nullable Bundle savedInstanceState) {
        //保存的fragment不是跟随语言切换的fragment
        //初始化一个新的fragment传入保存的数据才行
        mLanguage = Locale.getDefault().getLanguage();
        // A saved state is reused only if its language equals the current one. A different or
        // missing language disables save and starts over from the account's stored address.
        if (savedInstanceState != null) {
            String savedLanguage = savedInstanceState.getString(KEY_LANGUAGE);
            if (!TextUtils.isEmpty(savedLanguage) && savedLanguage.equals(mLanguage)) {
                mCurrSelectAddressFragment = (SelectAddressFragment) mFragmentManager.findFragmentById(R.id.fl_content);
                // 恢复后的数组类型可能是 Parcelable[]，需逐项复制
                Parcelable[] savedAddresses = savedInstanceState.getParcelableArray(KEY_SELECTED_ADDRESS);
                addressArray = savedAddresses == null ? null
                        : Arrays.copyOf(savedAddresses, savedAddresses.length, AccountAddress[].class);
                // No saved array means a fresh one, seeded from the account address.
                if (addressArray == null) {
                    addressArray = new AccountAddress[MAX_ADDRESS_LENGTH];
                    initAddressArray();
                }
                // A missing position defaults to level 0.
                addressPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION, 0);
                mCurrSelectAddressFragment.setCurrAddress(addressArray, addressPosition);
                mLocationMsg = savedInstanceState.getString(KEY_LOCATION_MSG);
                mLocation = savedInstanceState.getParcelable(KEY_LOCATION);
                // The location is only saved once a fix has arrived, so a null here means it must
                // be fetched again.
                if (mLocation == null) {
                    checkAndRequestLocation();
                }
            } else {
                if (userInfoEditCallback != null) {
                    userInfoEditCallback.enableSave(false);
                }
                initFirstFragment();
            }
        } else {
            initFirstFragment();
        }
        // Option lists are loaded on every path, restored or fresh, and attached to whatever array
        // is then in place.
        initAddressArrayData();
    }

    /**
     * Seeds the path from the account and sets the "getting location" text. It then shows the
     * first child without animation and asks for the location.
     */
    private void initFirstFragment() {
        mLocationMsg = mContext.getString(R.string.setting_label_getting_location);
        initAddressArray();
        mCurrSelectAddressFragment = new SelectAddressFragment();
        mCurrSelectAddressFragment.setCurrAddress(addressArray, addressPosition);
        mFragmentManager.beginTransaction().replace(R.id.fl_content, mCurrSelectAddressFragment).commitAllowingStateLoss();
        checkAndRequestLocation();
    }

    /**
     * Splits the account's stored address on single spaces. The first word names the entry at
     * addressPosition, word i names a new entry at index i, and words past the last level are
     * dropped. With position 0, "A B C D" gives names A, B and C and ignores D. An empty address
     * leaves one unnamed entry at addressPosition. Only names are set, not codes.
     */
    private void initAddressArray() {
        KDAccountSingleton accountSingleton = KDAccountSingleton.getInstance();
        String address = accountSingleton.getAddress();
        addressArray[addressPosition] = new AccountAddress();
        if (!TextUtils.isEmpty(address)) {
            String[] addressArrays = address.split(" ");
            if (addressArrays.length > 0) {
                addressArray[addressPosition].setName(addressArrays[0]);
                for (int i = 1; i < addressArrays.length; i++) {
                    if (i < addressArray.length) {
                        AccountAddress accountAddress = addressArray[i] = new AccountAddress();
                        accountAddress.setName(addressArrays[i]);
                    }
                }
            }
        }
    }

    /**
     * Attaches option lists to the path: the country list to level 0, the children of the country
     * whose code equals level 0's code to level 1, and the children of the admin matching level
     * 1's code to level 2. A level is filled only if its entry exists and the level above has a
     * code; when codes are duplicated, the last match wins. The child is refreshed only when the
     * country list is non-empty, and load errors are only logged.
     */
    private void initAddressArrayData() {
        mAccountAddressDisposable = AccountAddressManager.getInstance().startLoad().subscribe(accountAddressBean -> {
            if (accountAddressBean == null) {
                return;
            }
            if (addressArray == null) {
                return;
            }
            // 国家列表
            List<AccountAddress> countryList = accountAddressBean.getCountryList();
            if (countryList != null && countryList.size() > 0) {
                AccountAddress accountCountry = addressArray[ADDRESS_COUNTRY];
                accountCountry.setData(countryList);
                AccountAddress accountAdmin = addressArray[ADDRESS_ADMIN];
                if (accountAdmin != null && !TextUtils.isEmpty(accountCountry.getCode())) {
                    for (AccountAddress address : countryList) {
                        if (accountCountry.getCode().equals(address.getCode())) {
                            // 省列表
                            List<AccountAddress> adminList = address.getData();
                            accountAdmin.setData(adminList);
                        }
                    }
                    // Read back after the loop, so level 1's earlier list is used when no country
                    // code matched.
                    List<AccountAddress> adminList = accountAdmin.getData();
                    if (adminList != null && adminList.size() > 0) {
                        AccountAddress accountSubAdmin = addressArray[ADDRESS_SUB_ADMIN];
                        if (accountSubAdmin != null && !TextUtils.isEmpty(accountAdmin.getCode())) {
                            for (AccountAddress address : adminList) {
                                if (accountAdmin.getCode().equals(address.getCode())) {
                                    // 市列表
                                    List<AccountAddress> subAdminList = address.getData();
                                    accountSubAdmin.setData(subAdminList);
                                }
                            }
                        }
                    }
                }
                if (mCurrSelectAddressFragment != null){
                    mCurrSelectAddressFragment.notifyDataSetChanged();
                }
            }
        }, throwable -> {
            LogU.e(TAG, "initAddressArrayData throwable: " + throwable.getMessage());
        });
    }

    /**
     * Starts location loading at once if the location permission is held. Otherwise it asks for
     * the permission and starts only when every requested permission is granted; a denial reports
     * failure, and a partial grant starts nothing.
     */
    private void checkAndRequestLocation() {
        if (KdPermissionUtil.Companion.getPermission().checkPermission(requireActivity(), KdPermissionUtil.Companion.getPERMISSIONS_LOCATION())) {
            locationManager.startLoad(mContext, addressCallback);
        } else {
            KdPermissionUtil.Companion.getPermission().requestPermission(requireActivity(), KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(), new KdOnPermissionCallback() {
                @Override
                public void onGranted(List<String> granted, boolean all) {
                    if (all) {
                        locationManager.startLoad(mContext, addressCallback);
                    }
                }

                @Override
                public void onDenied(List<String> denied, boolean never) {
                    updateLocationFailed();
                }

                @Override
                public String permissionDialogTitle() {
                    return Util.getStringById(R.string.connect_popup_header_perms_for_connect);
                }
            });
        }
    }

    /**
     * Clears any earlier fix so getLocation returns null, sets the failure text, then tells the
     * child so it can show it.
     */
    private void updateLocationFailed() {
        mLocation = null;
        mLocationMsg = mContext.getString(R.string.setting_label_unable_get_location);
        if (mCurrSelectAddressFragment != null) {
            mCurrSelectAddressFragment.onLocationFailed();
        }
    }

    @Override
    public void onDestroyView() {
        // Both location and catalogue results reach mCurrSelectAddressFragment, so both sources
        // are released here before the view goes away.
        locationManager.clearAddressCallback();
        if (mAccountAddressDisposable != null) {
            mAccountAddressDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Joins the names from level 0 downward with single spaces, stopping at the first null or
     * empty level. So A, B, then an unnamed level gives "A B", and a name at level 2 behind an
     * empty level 1 is left out. An empty level 0 yields an empty string.
     */
    public String getAddress() {
        if (addressArray == null || addressArray.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (addressArray[0] != null && !TextUtils.isEmpty(addressArray[0].getName())) {
            stringBuilder.append(addressArray[0].getName());
            for (int i = 1; i < addressArray.length; i++) {
                if (addressArray[i] == null || TextUtils.isEmpty(addressArray[i].getName())) {
                    break;
                }
                stringBuilder.append(" ").append(addressArray[i].getName());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Shows a new child for the level onBackPressed has just lowered, using the backward slide
     * animations. commitAllowingStateLoss lets the swap go through even after state has been
     * saved.
     */
    private void onBackPre() {
        mCurrSelectAddressFragment = new SelectAddressFragment();
        mCurrSelectAddressFragment.setCurrAddress(addressArray, addressPosition);
        mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                .replace(R.id.fl_content, mCurrSelectAddressFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Shows a new child for the level onSelected has just raised, using the forward slide
     * animations.
     */
    private void onToNext() {
        mCurrSelectAddressFragment = new SelectAddressFragment();
        mCurrSelectAddressFragment.setCurrAddress(addressArray, addressPosition);
        mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
                .replace(R.id.fl_content, mCurrSelectAddressFragment).commitAllowingStateLoss();
    }

    /**
     * Returns false when it handled back by going up one level, for example from level 2 to level
     * 1, and true at level 0 so the caller can handle it.
     */
    public boolean onBackPressed() {
        if (addressArray != null && addressPosition > 0) {
            addressPosition--;
            onBackPre();
            return false;
        }
        return true;
    }

    @Override
    public void onSelected(AccountAddress address) {
        // A pick is ignored when the current level has no entry or the item has no name.
        if (addressArray[addressPosition] == null || TextUtils.isEmpty(address.getName())) {
            return;
        }
        // 选中项变化时清空后续级别
        if (addressArray[addressPosition] != null &&
                !address.getName().equals(addressArray[addressPosition].getName())) {
            // A changed level makes the deeper path stale, so save stays off until a complete path
            // is chosen again; for example, a new country at level 0 nulls levels 1 and 2.
            if (userInfoEditCallback != null) {
                userInfoEditCallback.enableSave(false);
            }
            for (int i = addressPosition + 1; i < addressArray.length; i++) {
                addressArray[i] = null;
            }
        }
        addressArray[addressPosition].setName(address.getName());
        addressArray[addressPosition].setCode(address.getCode());
        // An item with children opens the next level seeded with them; a leaf or a pick at the
        // deepest level completes the path and enables save.
        if (address.getData() != null && addressPosition + 1 < addressArray.length) {
            addressPosition++;
            // A kept deeper entry is reused, so its name survives when the same item is picked
            // again; a cleared one is recreated, and either way it gets the new option list.
            if (addressArray[addressPosition] == null) {
                addressArray[addressPosition] = new AccountAddress();
            }
            addressArray[addressPosition].setData(address.getData());
            onToNext();
        } else {
            if (userInfoEditCallback != null) {
                userInfoEditCallback.enableSave(true);
            }
        }
    }

    @Override
    public void onSelectedLocation() {
        if (userInfoEditCallback != null) {
            userInfoEditCallback.enableSave(true);
        }
    }

    @Override
    public Location getLocation() {
        return mLocation;
    }

    @Override
    public String getLocationMsg() {
        return mLocationMsg;
    }

    @Override
    protected UserInfoEditPresenter createPresenter() {
        return null;
    }
}
