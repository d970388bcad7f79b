/*
 * Maps a property's parameter list onto a SeekBar, one step per entry. It shows each entry's
 * preview string while dragging and sends the setting value to mValuesChangeListener when the drag
 * ends or reset is pressed. initView picks an icon or text layout for 55338; initData then sets
 * the bar's range and notifies the listener. UpdateUIValues moves the bar to a value's index.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;

public class SeekBarParameterFragment extends BaseParameterFragment {
    private TextView mTextValue = null;
    private SeekBar mSeekBar = null;
    private ImageButton mBtnReset = null;
    /**
     * Offsets subtracted in the reset handler to turn a centre value into a list index.
     */
    private static int offcenterWB = 28;
    private static int offcenterTone = -32;
    private ImageView ivLeft;
    private int idNumber;

    public static BaseParameterFragment newInstance(int IDNum) {
        BaseParameterFragment fragment = new SeekBarParameterFragment();
        Bundle args = new Bundle();
        args.putInt("id_num", IDNum);
        fragment.setArguments(args);
        return fragment;
    }
    protected int getlayoutResourceId(){
        return R.layout.fragment_seekbar_parameter;
    }
    protected void initView() {
        mTextValue = (TextView)mView.findViewById(R.id.text_value);
        mSeekBar = (SeekBar)mView.findViewById(R.id.seekbar_parameter);
        mBtnReset = (ImageButton)mView.findViewById(R.id.btn_reset);
        ivLeft = mView.findViewById(R.id.iv_left);
        Bundle bundle = getArguments();
        // A missing id in the arguments reads as 0, which takes the text layout.
        idNumber = bundle.getInt("id_num", 0);
        ivLeft.setVisibility(idNumber == 55338 ? View.VISIBLE : View.GONE);
        mTextValue.setVisibility(idNumber == 55338 ? View.GONE : View.VISIBLE);
        if (idNumber == 55338) {
            mBtnReset.setImageResource(R.drawable.icon_mountains);
        }
        initData();
    }

    private void initData() {
        mListParameterInfo = CameraManager.getInstance().getCamera().getParameterListByPropertyId(mIDNum);
        int max = 100;
        if (mListParameterInfo != null) {
            // Max is size - 1, so each progress value is a valid list index; with 7 entries,
            // progress runs 0 to 6. Without a list, max falls back to 100.
            max = mListParameterInfo.size() - 1;
        }
        mSeekBar.setMax(max);
        if (mValuesChangeListener != null){
            mValuesChangeListener.onInitUIValues(mIDNum);
        }
    }

    protected void setListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (mListParameterInfo == null) {
                    return;
                }
                // fromUser is not checked, so the label also follows programmatic moves such as
                // setProgress.
                mTextValue.setText(mListParameterInfo.get(progress).uiStringInPreview);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent only on release, so a drag across many steps produces one
                // change.
                int progress = mSeekBar.getProgress();
                setUIChangedValue(progress);
            }

        });
        mBtnReset.setOnClickListener(v -> {
            int progress = 0;
            switch (mIDNum) {
                case 55320:
                    // Reset positions are list indexes, not setting values. Example: 55320 gives
                    // 50 - 28 = 22, 55321 gives 0 - (-32) = 32, 55325 gives 6, and any other id
                    // gives 0.
                    progress = 50 - offcenterWB;
                    break;
                case 55321:
                    progress = 0 - offcenterTone;
                    break;
                case 55325:
                    progress = 6;
                    break;
                default:
                    progress = 0;
                    break;

            }
            // The bar itself is not moved here; it moves only when UpdateUIValues later reports
            // the new value.
            setUIChangedValue(progress);

        });
    }

    private void setUIChangedValue(int progress) {
        if (mValuesChangeListener != null && mListParameterInfo != null){
            mValuesChangeListener.onValuesChange(mIDNum, mListParameterInfo.get(progress).parameterInSetting);
        }
    }

    @Override
    public void UpdateUIValues(int ID, String strValue) {
        if (strValue == null || ID != mIDNum){
            return;
        }
        // Unlike onProgressChanged, this line has no null check on mListParameterInfo, so the list
        // must already be loaded.
        int position = getIndexByParameterInSetting(strValue);
        mSeekBar.setProgress(position);
        mTextValue.setText(mListParameterInfo.get(position).uiStringInPreview);
    }
}
