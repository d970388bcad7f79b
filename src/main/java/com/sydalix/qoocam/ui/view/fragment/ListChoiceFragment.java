/*
 * Horizontal list of preset entries, each a name with an icon, for the camera parameter whose id
 * is in mIDNum. initView builds the list and adapter, then asks the value listener for the current
 * value. UpdateUIValues marks the matching row, and clicking a row reports that row's setting
 * value through the same listener. A row's position is its index into the camera's parameter list
 * for this id, the name array and the icon array alike.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.ui.view.adapter.FilerActionAdapter;
import com.sydalix.qoocam.ui.view.adapter.bean.FilterItemBean;

import java.util.ArrayList;
import java.util.List;

public class ListChoiceFragment extends BaseParameterFragment {
    private RecyclerView mRvListView = null;
    private List<FilterItemBean> mlistData = null;
    private String[] mListItemName = null;
    private TypedArray mResItemIconArray = null;
    private FilerActionAdapter mFilerAdapter = null;

    public static BaseParameterFragment newInstance(int id_num) {
        BaseParameterFragment fragment = new ListChoiceFragment();
        Bundle args = new Bundle();
        args.putInt("id_num", id_num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getlayoutResourceId() {
        return R.layout.fragment_list_choice;
    }

    @Override
    public void UpdateUIValues(int id_num, String value) {
        // Only updates for this fragment's parameter id are handled; all others are ignored.
        if (mIDNum == id_num) {

            // A null value selects row 0; otherwise the value is mapped to its row. A row past the
            // end, e.g. 6 when 5 names remain, is skipped without changing the selection.
            int indexBySetting = 0;
            if (value != null) {
                indexBySetting = getIndexByParameterInSetting(value);
            }

            if (mListItemName.length > indexBySetting) {
                mFilerAdapter.setCurSelectPosition(indexBySetting);
            }
        }
    }

    @Override
    protected void initView() {
        mRvListView = (RecyclerView) mView.findViewById(R.id.gv_list_bar);
        initData();
    }

    @Override
    protected void setListener() {
        // Needs initView to have built the adapter first; before that mFilerAdapter is still null
        // here.
        mFilerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String valueInSetting = null;
                // A position with no matching parameter entry, or with a null setting value, sends
                // nothing.
                if (mListParameterInfo != null &&  mListParameterInfo.size() > position) {
                    valueInSetting = mListParameterInfo.get(position).parameterInSetting;
                }
                if (valueInSetting != null) {
                    mValuesChangeListener.onValuesChange(mIDNum, valueInSetting);
                }
            }
        });
    }

    private void initData() {
        // Parameter entries for this id, used later to turn a clicked position into a setting
        // value.
        mListParameterInfo = CameraManager.getInstance().getCamera().getParameterListByPropertyId(mIDNum);

        mlistData = new ArrayList<>();
        mListItemName = Util.getStringArray(R.array.wb_template_array);
        // drop the last (underwater) entry when the camera doesn't support it
        if (!GlobalCameraParameter.getInstance().checkSupportByKey("key_under_water_awb")) {
            // Copies all but the last name, e.g. 6 names become 5, so the loop below also reads
            // only the first 5 icons.
            String[] list_item_name = new String[mListItemName.length - 1];
            System.arraycopy(mListItemName, 0, list_item_name, 0, list_item_name.length);
            mListItemName = list_item_name;
        }
        mResItemIconArray = getResources().obtainTypedArray(R.array.wb_template_src_array);
        for (int i = 0; i < mListItemName.length; i++) {
            FilterItemBean itemBean = new FilterItemBean();
            itemBean.filterName = mListItemName[i];
            itemBean.imageSourceId = mResItemIconArray.getResourceId(i, 0);
            mlistData.add(itemBean);
        }
        // The typed array is released once every icon id has been read; it must not be used after
        // this.
        mResItemIconArray.recycle();

        mFilerAdapter = new FilerActionAdapter(R.layout.layout_filer_item, mlistData, false);
        mFilerAdapter.setFullScreenDisplay();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvListView.setLayoutManager(layoutManager);
        mRvListView.setAdapter(mFilerAdapter);
        // Requests the initial value for this id; skipped when no listener is set.
        if (mValuesChangeListener != null) {
            mValuesChangeListener.onInitUIValues(mIDNum);
        }
    }
}
