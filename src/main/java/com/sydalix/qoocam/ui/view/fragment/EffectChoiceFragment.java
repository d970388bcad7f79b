/*
 * Shows a horizontal, scrollable list of icon-and-name choices whose contents depend on a type
 * passed through the arguments: filters, transitions, two projection sets, proportions or special
 * effects. onCreateView reads the type, binds the views, builds the item list and adapter in
 * initData, then attaches click handlers in setListener, which relies on the adapter already
 * existing. A tapped item is highlighted and reported with its position and icon resource to the
 * FilterCallBack, and the back button reports filterBack. The icon TypedArray is held while the
 * fragment lives and recycled on destroy or before being replaced.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.adapter.FilerActionAdapter;
import com.sydalix.qoocam.ui.view.adapter.SpaceItemDecoration;
import com.sydalix.qoocam.ui.view.adapter.bean.FilterItemBean;

import java.util.ArrayList;
import java.util.List;

public class EffectChoiceFragment extends Fragment {
    /**
     * Receiver of choice and back events; null until setCallBack is called, and while null those
     * events are dropped.
     */
    protected FilterCallBack mCallBack;

    public static final int FILTER_FRAGMENT = 0;
    public static final int TRANSITION_FRAGMENT = 1;
    public static final int VLOG_LIVE_PROJECTION_FRAGMENT = 2;
    public static final int VLOG_PROJECTION_FRAGMENT = 3;
    public static final int PROPORTION_FRAGMENT = 4;
    public static final int SPECIAL_EFFECT = 5;


    /**
     * One of the *_FRAGMENT or SPECIAL_EFFECT constants; read from the arguments in onCreateView,
     * it drives initData and shouldFullScreen.
     */
    public int mFragmentType = FILTER_FRAGMENT;

    private View mView;
    private ImageButton mImageBack = null;
    protected FilerActionAdapter mFilerAdapter = null;
    private RecyclerView mRecyclerView = null;
    private View mDividlineView = null;

    private List<FilterItemBean> mListFilter = null;

    private String[] mListFilterName = null;
    /**
     * Icon resources in the same order as mListFilterName; also read on each click to find the
     * chosen icon.
     */
    private TypedArray mResFilterIconArray = null;

    /**
     * Selection applied when the adapter is first built; setSelectPosition keeps it here if called
     * before the view exists.
     */
    private int mSelectedPosition = 0;

    public EffectChoiceFragment() {
        mCallBack = null;
    }

    public static final String FRAGMENT_TYPE = "fragment_type";

    public static EffectChoiceFragment newInstance(int iFragmentType) {
        EffectChoiceFragment fragment = new EffectChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, iFragmentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the typed array; nulling it keeps a later recycle from running on the same
        // array twice.
        if (mResFilterIconArray != null) {
            mResFilterIconArray.recycle();
            mResFilterIconArray = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // FILTER_FRAGMENT is used when the bundle lacks the key.
        mFragmentType =  getArguments().getInt(FRAGMENT_TYPE, FILTER_FRAGMENT);
        mView = inflater.inflate(R.layout.layout_filter_action_bar, container, false);

        initView();

        initData();

        setListener();

        return mView;
    }

    private void initView() {
        mImageBack = (ImageButton) mView.findViewById(R.id.btn_filter_back);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.gv_filter_bar);
        mDividlineView = mView.findViewById(R.id.dividing_line);

    }


    /**
     * Builds a fresh item list from the name and icon arrays chosen by the fragment type and sets
     * up the RecyclerView with a horizontal layout.
     */
    protected void initData() {
        mListFilter = new ArrayList<>();
        boolean isShowBack = true;  //use for show back button
        boolean isShowTitle = false;  //use for show select icon title

        // Recycles any array from an earlier call before obtaining a new one.
        if (mResFilterIconArray != null) {
            mResFilterIconArray.recycle();
            mResFilterIconArray = null;
        }

        switch (mFragmentType) {
            case TRANSITION_FRAGMENT:
                mListFilterName = Util.getStringArray(R.array.excessive_effect_array);
                mResFilterIconArray = getResources().obtainTypedArray(R.array.excessive_src_array);
                isShowBack = true;
                break;
            case VLOG_PROJECTION_FRAGMENT:
                mListFilterName = Util.getStringArray(R.array.projection_names);
                mResFilterIconArray = getResources().obtainTypedArray(R.array.projection_icons);
                isShowBack = false;
                break;
            case VLOG_LIVE_PROJECTION_FRAGMENT:
                mListFilterName = Util.getStringArray(R.array.vlog_live_projection_names);
                mResFilterIconArray = getResources().obtainTypedArray(R.array.vlog_live_projection_icons);
                isShowBack = false;
                break;

            case PROPORTION_FRAGMENT:
                mListFilterName = Util.getStringArray(R.array.loadtemplate_resolution_ratio_string_array);
                mResFilterIconArray = getResources().obtainTypedArray(R.array.resolution_vlog_ratio_array);
                isShowBack = false;
                break;

            case SPECIAL_EFFECT:
                mListFilterName = Util.getStringArray(R.array.special_effect_title);
                mResFilterIconArray = getResources().obtainTypedArray(R.array.special_effect);
                isShowBack = true;
                break;

            case FILTER_FRAGMENT:
                mListFilterName = Util.getStringArray(R.array.filter_name_array);
                mResFilterIconArray = getResources().obtainTypedArray(R.array.filter_src_array);
                isShowBack = true;
                isShowTitle = true;
                break;

            default:
                isShowTitle = true;
                break;
        }

        // Types that hide the back button also hide the dividing line next to it.
        if (!isShowBack) {
            mImageBack.setVisibility(View.GONE);
            mDividlineView.setVisibility(View.GONE);
        }

        // Pairs the name at index i with the icon at index i; a missing icon entry gives resource
        // id 0.
        for (int i = 0; i < mListFilterName.length; i++) {
            FilterItemBean filerItemBean = new FilterItemBean();
            filerItemBean.filterName = mListFilterName[i];
            filerItemBean.imageSourceId = mResFilterIconArray.getResourceId(i, 0);
            mListFilter.add(filerItemBean);
        }

        // The adapter is built once per fragment instance, so the starting selection and the
        // transition icon colour are applied only at that point.
        if (mFilerAdapter == null) {
            mFilerAdapter = new FilerActionAdapter(R.layout.layout_filer_item, mListFilter, isShowTitle);
            if (mFragmentType == TRANSITION_FRAGMENT) {
                mFilerAdapter.setSelectIconColor(R.color.icon_theme_color);
            }

            mFilerAdapter.setCurSelectPosition(mSelectedPosition);
        }

        // Apart from special effects, a list of five or fewer items is laid out to fill the width;
        // longer lists, and special effects, scroll with 20dp gaps instead. For example, six
        // filter items get the spacing decoration.
        if (shouldFullScreen() && mListFilter.size() <= 5) {
            mFilerAdapter.setFullScreenDisplay();
        } else {
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(Util.dp2px(20.0f)));
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        //设置布局管理器

        manager.setAutoMeasureEnabled(true);
        //设置为横向滑动
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mFilerAdapter);
    }

    private boolean shouldFullScreen(){
        return mFragmentType != SPECIAL_EFFECT;
    }

    private void setListener() {
        // Needs mFilerAdapter, so this must run after initData.
        mFilerAdapter.setOnItemClickListener((adapter, view, position) -> {
            onEffectChoice(position);
        });


        mImageBack.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.filterBack();
            }
        });
    }

    /**
     * Highlights the tapped item first, then sends its position and the icon resource at that
     * position, falling back to btn_34_nor when the array has no resource there.
     */
    protected void onEffectChoice(int position) {
        mFilerAdapter.setCurSelectPosition(position);
        //再回调
        if (mCallBack != null) {
            mCallBack.setEffectMode(position, mResFilterIconArray.getResourceId(position, R.drawable.btn_34_nor));
        }
    }

    /**
     * Updates the adapter right away when it exists; otherwise the value is used when initData
     * builds it.
     */
    public void setSelectPosition(int iPosition) {
        mSelectedPosition = iPosition;
        if (mFilerAdapter != null) {
            mFilerAdapter.setCurSelectPosition(iPosition);
        }
    }

    public void setCallBack(FilterCallBack callBack) {
        this.mCallBack = callBack;
    }


    public interface FilterCallBack {
        /**
         * iEffectMode is the list position; iSelectedIcon is that item's icon drawable resource
         * id.
         */
        void setEffectMode(int iEffectMode, int iSelectedIcon);

        void filterBack();
    }

}
