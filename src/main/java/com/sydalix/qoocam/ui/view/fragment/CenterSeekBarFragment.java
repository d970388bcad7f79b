/*
 * Hosts a CenterSeekBar with a numeric label and a back button, and reports each progress change
 * through CallBack.onValueChange. The starting progress comes from a float argument and is
 * truncated to an int. The current value is written back into the arguments bundle in setProgress
 * and onDestroyView, so a recreated view starts from it. A callback set before the view is created
 * also receives the initial value from initData.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CenterSeekBar;

/**
 * SeekBar默认中间位置有值
 */
public class CenterSeekBarFragment extends Fragment {

    private TextView mTvProgress;
    private CenterSeekBar mCenterSeekBar;
    /**
     * Integer progress, mirrored into the arguments bundle under KEY_PROGRESS.
     */
    private int mCurProgress;
    private CallBack mCallBack;

    private static final String KEY_PROGRESS = "key_progress";

    public CenterSeekBarFragment() {
    }

    /**
     * Stored as a float but read back with an int cast, so 12.7 becomes 12.
     */
    public static CenterSeekBarFragment newInstance(float progress) {
        CenterSeekBarFragment fragmentFirst = new CenterSeekBarFragment();
        Bundle args = new Bundle();
        args.putFloat(KEY_PROGRESS, progress);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_range_seekbar, container, false);
        initView(view);
        initListener(view);
        // initView first draws mCurProgress, which is 0 on first creation. initData then replaces
        // it with the value from the arguments.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getArguments() != null){
            // Keeps the last progress in the arguments so initData restores it when the view is
            // created again.
            getArguments().putFloat(KEY_PROGRESS, mCurProgress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View root) {
        mCenterSeekBar = (CenterSeekBar) root.findViewById(R.id.center_seekbar);
        mCenterSeekBar.setProgress(mCurProgress);
        mTvProgress = (TextView) root.findViewById(R.id.tv_progress);
        mTvProgress.setText(String.valueOf(mCurProgress));
    }

    private void initData() {
        if (getArguments() != null) {
            // Falls back to 0 when no progress was stored.
            int progress = (int) getArguments().getFloat(KEY_PROGRESS, 0);
            setProgress(progress);
            // Reports the restored value even though the user changed nothing, so the host starts
            // in step with the bar.
            if (mCallBack != null) {
                mCallBack.onValueChange(progress);
            }
        }
    }

    private void initListener(View root) {
        //返回按钮
        View btnBack = root.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onBack();
                }
            }
        });

        //SeekBar进度变化监听器
        mCenterSeekBar.setOnSeekBarChangeListener(new CenterSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(CenterSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(CenterSeekBar centerSeekBar, int progress,
                                          boolean fromUser) {
                mTvProgress.setText(String.valueOf(progress));
                // Runs for programmatic changes as well as drags, since fromUser is not checked,
                // and every change reaches the callback.
                mCurProgress = progress;
                if (mCallBack != null) {
                    mCallBack.onValueChange(mCurProgress);
                }
            }

            @Override
            public void onStopTrackingTouch(CenterSeekBar seekBar) {
            }
        });
    }

    public int getCurProgress() {
        return mCurProgress;
    }

    /**
     * Can be called before onCreateView. The null views are then skipped, and the value is kept in
     * the field and the arguments for initData to apply.
     */
    public void setProgress(int progress) {
        mCurProgress = progress;
        if (mCenterSeekBar != null) mCenterSeekBar.setProgress(progress);
        if (mTvProgress != null) mTvProgress.setText(String.valueOf(mCurProgress));
        if (getArguments() != null) {
            getArguments().putFloat(KEY_PROGRESS, mCurProgress);
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void onValueChange(int value);

        void onBack();
    }
}
