/*
 * Shows one level of a nested address picker: addressArray holds one AccountAddress per level,
 * whose name is the choice made at that level and whose data list holds the options shown as rows.
 * A parent fragment that implements SelectedAddressCallback supplies the location text and
 * coordinates, and is told when a row or the location row is tapped. On the top level the location
 * is reverse-geocoded on a worker thread into a space-joined string, which is then split into
 * locationAddressArray. Tapping the location row copies those names into addressArray and
 * highlights the matching row. SelectedBean records the highlighted row's name and index, and it
 * survives recreation through the saved instance state along with locationAddressArray.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentSelectedAddressBinding;
import com.sydalix.qoocam.databinding.LayoutSelectAddressItemBinding;
import com.sydalix.qoocam.model.account.kandao.AccountAddress;
import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoEditPresenter;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoEditCallback;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 地址选择器
 */
public class SelectAddressFragment extends BaseFragment<FragmentSelectedAddressBinding, UserInfoEditCallback, UserInfoEditPresenter> {
    /**
     * Bundle keys written by onSaveInstanceState and read back by initView(Bundle).
     */
    private static final String KEY_SELECTED_ADDRESS = "selected_address";
    private static final String KEY_LOCATION_ADDRESS = "location_address";
    private static final String KEY_SELECTED_POSITION = "selected_position";

    /**
     * 当前级别
     */
    private int addressPosition = 0;
    /**
     * Held by reference: setCurrAddress stores the caller's array itself, and the location-row
     * click writes names into it, so the caller sees those changes.
     */
    private AccountAddress[] addressArray;
    private SelectedAddressCallback mCallback;
    /**
     * Final so that initSelected, the adapter and the location-row click all update the same
     * instance; position -1 means no row is highlighted.
     */
    private final SelectedBean mSelectedBean = new SelectedBean();
    private AccountAddressAdapter mAddressAdapter;
    private Context mContext;
    /**
     * Up to three levels parsed from the geocoded string; null until geocoding returns an address,
     * and null again after onLocationFailed.
     */
    private AccountAddress[] locationAddressArray;

    /**
     * 设置当前等级数据
     *
     * @param addressArray 地址列表
     * @param position     当前索引
     */
    public void setCurrAddress(AccountAddress[] addressArray, int position) {
        // Sets the level and recomputes the highlighted row from the name stored at that level; it
        // does not rebind the list, which notifyDataSetChanged or initView(Bundle) does.
        this.addressArray = addressArray;
        this.addressPosition = position;
        initSelected();
    }

    /**
     * 刷新视图
     */
    public void notifyDataSetChanged() {
        // The selection is recomputed before the rows are bound so that onBindViewHolder
        // highlights the current name. The adapter is created here when initView(Bundle) had no
        // options to build it from; otherwise only its list is swapped.
        initSelected();
        if (addressArray == null || mBinding == null) {
            return;
        }
        AccountAddress addressData = addressArray[addressPosition];
        if (addressData == null || addressData.getData() == null) {
            return;
        }
        if (mAddressAdapter == null) {
            mAddressAdapter = new AccountAddressAdapter(addressData.getData());
            mBinding.rvList.setAdapter(mAddressAdapter);
        } else {
            mAddressAdapter.setNewData(addressData.getData());
        }
    }

    /**
     * Finds the option whose name equals the name stored for this level and records it. For
     * example, a level named 广东 with options [北京, 广东] records index 1. With no match, an empty
     * name or no options, the previous selection is kept.
     */
    private void initSelected() {
        if (addressArray == null) {
            return;
        }
        AccountAddress addressData = addressArray[addressPosition];
        if (addressData == null || TextUtils.isEmpty(addressData.getName()) || addressData.getData() == null) {
            return;
        }
        for (int i = 0; i < addressData.getData().size(); i++) {
            AccountAddress address = addressData.getData().get(i);
            if (addressData.getName().equals(address.getName())) {
                mSelectedBean.setSelected(address.getName(), i);
                break;
            }
        }
    }

    public AccountAddress[] getAddressArray() {
        return addressArray;
    }

    public int getAddressPosition() {
        return addressPosition;
    }

    @Override
    protected FragmentSelectedAddressBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentSelectedAddressBinding.inflate(inflater, container, false);
    }

    @Override
    protected UserInfoEditPresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView(Bundle) dereferences mBinding, so it runs only after the superclass call has
        // produced the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the selection and the parsed location are saved; addressArray and addressPosition
        // are not saved here.
        outState.putString(KEY_SELECTED_ADDRESS, mSelectedBean.address);
        outState.putInt(KEY_SELECTED_POSITION, mSelectedBean.position);
        outState.putParcelableArray(KEY_LOCATION_ADDRESS, locationAddressArray);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The callback is taken only from a parent fragment; otherwise mCallback stays null, so
        // the location row stays unset and taps are not reported.
        Fragment fragment = getParentFragment();
        if (fragment instanceof SelectedAddressCallback) {
            mCallback = (SelectedAddressCallback) fragment;
        }
        mContext = mBinding.getRoot().getContext();
    }

    private void initView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState stored. The parcelable array is copied into an
            // AccountAddress[] because getParcelableArray returns a Parcelable[], which cannot be
            // cast directly.
            mSelectedBean.address = savedInstanceState.getString(KEY_SELECTED_ADDRESS);
            mSelectedBean.position = savedInstanceState.getInt(KEY_SELECTED_POSITION);
            android.os.Parcelable[] parcelables = savedInstanceState.getParcelableArray(KEY_LOCATION_ADDRESS);
            locationAddressArray = parcelables == null ? null
                    : Arrays.copyOf(parcelables, parcelables.length, AccountAddress[].class);
        }
        mBinding.rvList.setLayoutManager(new LinearLayoutManager(mBinding.rvList.getContext()));
        // The location row is shown on the top level, or when no levels are set yet; deeper levels
        // hide it together with its label and divider lines.
        if (addressArray == null || addressPosition <= 0) {
            if (mCallback != null) {
                String locationAddress = mCallback.getLocationMsg();
                mBinding.tvLocation.setText(locationAddress);
                initLocation(mCallback.getLocation());
            }
        } else {
            mBinding.tvLabel1.setVisibility(View.GONE);
            mBinding.line1.setVisibility(View.GONE);
            mBinding.layoutLocation.setVisibility(View.GONE);
            mBinding.line2.setVisibility(View.GONE);
        }

        // Rows come from the options list of the current level; with no array or no options the
        // list stays empty until notifyDataSetChanged builds the adapter.
        if (addressArray != null) {
            AccountAddress addressData = addressArray[addressPosition];
            if (addressData != null && addressData.getData() != null) {
                mAddressAdapter = new AccountAddressAdapter(addressData.getData());
                mBinding.rvList.setAdapter(mAddressAdapter);
            }
        }
    }

    /**
     * True only once levels are set and the first level is showing, so location updates that
     * arrive before setCurrAddress are ignored.
     */
    private boolean isRoot() {
        return addressArray != null && addressPosition == 0;
    }

    /**
     * 位置发生变化
     */
    public void onLocationChanged() {
        if (isRoot() && mCallback != null) {
            initLocation(mCallback.getLocation());
        }
    }

    /**
     * 定位失败
     */
    public void onLocationFailed() {
        // Cleared first so that a later tap on the location row no longer applies the previous
        // geocoded result, even when this is not the top level.
        locationAddressArray = null;
        if (isRoot() && mCallback != null) {
            String locationAddress = mCallback.getLocationMsg();
            if (mBinding != null && mBinding.tvLocation != null) {
                mBinding.tvLocation.setText(locationAddress);
            }
        }
    }

    /**
     * 根据经纬度获取地理位置.地址
     */
    private void initLocation(Location location) {
        // Does nothing without a location or context. The geocoder blocks, so it runs off the main
        // thread; the row text is replaced, on the main thread, only when it returns an address.
        if (location != null && mContext != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // The context and coordinates are copied into locals before the worker thread starts,
            // so the thread reads no fragment fields while it geocodes.
            Context context = mContext;
            new Thread(() -> {
                String address = getAddress(context, latitude, longitude);
                // The binding is checked again on the UI thread because the view may have been
                // destroyed while the geocoder ran; locationAddressArray is filled in either case.
                ThreadUtils.runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(address)) {
                        if (mBinding != null && mBinding.tvLocation != null) {
                            mBinding.tvLocation.setText(address);
                        }
                        initLocationAddress(address);
                    }
                });
            }).start();
        }
    }

    /**
     * Returns "country province city" joined by single spaces, or "" when there is no result or an
     * IOException. Geocoder.getFromLocation blocks the calling thread, so initLocation calls this
     * off the main thread. The city is the sub-admin area, or the locality when a sub-locality
     * exists. For example "中国", "广东省" and "深圳市" give "中国 广东 深圳".
     */
    private String getAddress(Context context, double latitude, double longitude) {
        if (context == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                String country = address.getCountryName();
                String province = address.getAdminArea();
                String city = address.getSubAdminArea();
                if (!TextUtils.isEmpty(address.getSubLocality())) {
                    city = address.getLocality();
                }
                province = province == null ? "" : province.replace("省", "");
                city = city == null ? "" : city.replace("市", "");
                stringBuilder.append(country).append(" ").append(province).append(" ")
                        .append(city);
                return stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void initLocationAddress(String locationAddress) {
        if (!TextUtils.isEmpty(locationAddress)) {
            // Splits on single spaces into at most three levels and drops any extra parts;
            // trailing empty parts vanish, so "中国 广东 " gives [中国, 广东, null].
            String[] array = locationAddress.split(" ");
            locationAddressArray = new AccountAddress[3];
            if (array.length > 0) {
                locationAddressArray[0] = new AccountAddress();
                locationAddressArray[0].setName(array[0]);
            }
            for (int i = 1; i < array.length; i++) {
                if (i < locationAddressArray.length) {
                    locationAddressArray[i] = new AccountAddress();
                    locationAddressArray[i].setName(array[i]);
                }
            }
        }
    }

    @Override
    protected void setListener() {
        // Copies each parsed location name into addressArray level by level, up to the shorter of
        // the two arrays; it creates missing levels and writes null where the location has no
        // name.
        mBinding.layoutLocation.setOnClickListener(v -> {
            if (locationAddressArray != null && addressArray != null) {
                for (int i = 0; i < locationAddressArray.length; i++) {
                    if (i < addressArray.length) {
                        if (addressArray[i] == null) {
                            addressArray[i] = new AccountAddress();
                        }
                        addressArray[i].setName(locationAddressArray[i] == null ? null : locationAddressArray[i].getName());
                    }
                }
            }
            // Then it highlights the row whose name matches the name now stored for the current
            // level, and tells the parent only when a location result exists.
            if (locationAddressArray != null && addressArray != null && mAddressAdapter != null) {
                for (int i = 0; i < mAddressAdapter.getItemCount(); i++) {
                    AccountAddress address = mAddressAdapter.getItem(i);
                    AccountAddress locationData = addressArray[addressPosition];
                    if (address != null && !TextUtils.isEmpty(address.getName())
                            && locationData != null && address.getName().equals(locationData.getName())) {
                        mAddressAdapter.notifySelectItemChanged(address, i);
                        break;
                    }
                }
            }
            if (mCallback != null && locationAddressArray != null) {
                mCallback.onSelectedLocation();
            }
        });
    }

    private static class SelectedBean {
        private int position = -1;
        private String address;

        public void setSelected(String address, int position) {
            this.address = address;
            this.position = position;
        }
    }

    /**
     * Binds the options list of the current level; the list is held by reference, so setNewData
     * must be called for a different list to appear.
     */
    private class AccountAddressAdapter extends RecyclerView.Adapter<AccountAddressAdapter.MViewHolder> {

        private List<AccountAddress> addressList;

        public AccountAddressAdapter(List<AccountAddress> data) {
            addressList = data;
        }

        public void setNewData(List<AccountAddress> data) {
            addressList = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_select_address_item, parent, false);
            return new MViewHolder(view);
        }

        /**
         * @param holder   item视图
         * @param position 下标
         */
        @Override
        public void onBindViewHolder(@NonNull MViewHolder holder, int position) {
            AccountAddress addressData = addressList.get(position);
            if (addressData == null) {
                return;
            }
            final Context context = holder.binding.getRoot().getContext();
            holder.binding.tvTitle.setText(addressData.getName());
            // The arrow marks options that have a deeper level of their own.
            if (addressData.getData() == null) {
                holder.binding.ivArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.binding.ivArrow.setVisibility(View.VISIBLE);
            }
            // Highlighting goes by name rather than index, so a swapped list still highlights the
            // selected name. A selected leaf shows ivSell, and the label appears when the next
            // level also has a name, meaning the choice continues deeper.
            if (mSelectedBean.address != null && !TextUtils.isEmpty(addressData.getName()) && addressData.getName().equals(mSelectedBean.address)) {
                holder.binding.tvTitle.setTextColor(context.getColor(R.color.xeme_green_light));
                if (addressData.getData() == null) {
                    holder.binding.ivSell.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.ivSell.setVisibility(View.GONE);
                }
                AccountAddress address = null;
                // Both places that build the adapter first check that addressArray is non-null;
                // the bound check keeps the last level from reading past the end.
                if (addressPosition + 1 < addressArray.length) {
                    address = addressArray[addressPosition + 1];
                }
                if (addressArray[addressPosition] != null && address != null && !TextUtils.isEmpty(address.getName())) {
                    holder.binding.tvLabel.setText(R.string.setting_label_selected_region);
                } else {
                    holder.binding.tvLabel.setText("");
                }
            } else {
                holder.binding.tvTitle.setTextColor(context.getColor(R.color.alpha_90_white));
                holder.binding.tvLabel.setText("");
                holder.binding.ivSell.setVisibility(View.GONE);
            }
            // A tap highlights the row before the parent is told of the choice.
            holder.itemView.setOnClickListener(v -> {
                notifySelectItemChanged(addressData, position);
                if (mCallback != null) {
                    mCallback.onSelected(addressData);
                }
            });
        }

        public void notifySelectItemChanged(AccountAddress addressData, int position) {
            // Redraws the previously highlighted row and the new one; when lastPosition is -1,
            // only the new row is redrawn.
            int lastPosition = mSelectedBean.position;
            mSelectedBean.setSelected(addressData.getName(), position);
            if (lastPosition >= 0) {
                notifyItemChanged(lastPosition);
            }
            notifyItemChanged(position);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return addressList != null ? addressList.size() : 0;
        }

        public AccountAddress getItem(int position) {
            return addressList != null ? addressList.get(position) : null;
        }

        private class MViewHolder extends RecyclerView.ViewHolder {
            LayoutSelectAddressItemBinding binding;
            public MViewHolder(@NonNull View itemView) {
                super(itemView);
                binding = LayoutSelectAddressItemBinding.bind(itemView);
            }
        }

    }

    /**
     * Implemented by the parent fragment: getLocationMsg gives the text shown before or instead of
     * a geocoded address, getLocation gives the coordinates to geocode, onSelected reports each
     * row tap, and onSelectedLocation reports a location-row tap once a location result has been
     * applied.
     */
    public interface SelectedAddressCallback {
        String getLocationMsg();

        Location getLocation();

        void onSelected(AccountAddress addressData);

        void onSelectedLocation();
    }
}
