/*
 * Shows four crop aspect buttons (free, 1:1, 4:3, 16:9) and keeps at most one of them selected to
 * match the current ratio type. The starting type comes from the arguments bundle in onCreate and
 * is drawn in onCreateView without notifying anyone. Each later change goes through
 * setAspectRatio, which stores the type, updates the button states and reports the width/height
 * ratio to the registered IAspectSelectListener. The buttons must be bound by setAspectRatioView
 * before any selection can be drawn.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;

public class CropAspectFragment extends Fragment {
    public static final String TAG = "CropAspectFragment";

    /**
     * Bundle key under which newInstance stores the starting ratio type, read back in onCreate.
     */
    private static final String ARG_PARAM1 = "default_ratio";
    public static final int RATIO_FREE = 0;
    public static final int RATIO_1x1 = 1;
    public static final int RATIO_16x9 = 2;
    public static final int RATIO_4x3 = 3;


    private Button mBtnFree = null;
    private Button mBtnAspect1x1 = null;
    private Button mBtnAspect16x9 = null;

    private Button mBtnAspect4x3 = null;

    /**
     * Current RATIO_ constant; stays RATIO_FREE unless the arguments, a click or setAspectRatio
     * change it.
     */
    private int mRatioType;
    private IAspectSelectListener mIAspectSelectListener = null;

    public CropAspectFragment() {
        LogU.i("CropAspectFragment ");
        mRatioType = RATIO_FREE;
    }

    public static CropAspectFragment newInstance(int defaultAspectRatio) {
        CropAspectFragment aspectFragment = new CropAspectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, defaultAspectRatio);

        aspectFragment.setArguments(args);
        return aspectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogU.i("onCreate ");
        if (getArguments() != null) {
            // The current value, RATIO_FREE from the constructor, is the fallback when the key is
            // absent.
            mRatioType = getArguments().getInt(ARG_PARAM1, mRatioType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop_mask, container, false);
        // Buttons must be bound first; otherwise setAspectRatioUI finds them null and returns -1
        // without selecting anything.
        setAspectRatioView(view);
        LogU.i("onCreateView " + mRatioType + " fragment " + this);
        // Calls the UI method directly rather than setAspectRatio, so the listener is not told
        // about the starting ratio.
        setAspectRatioUI(mRatioType);
        return view;
    }

    /**
     * Maps the clicked button id to a ratio type, with RATIO_FREE for any other id, then applies
     * and reports it through setAspectRatio.
     */
    private View.OnClickListener mAspectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.btn_free) {
                mRatioType = RATIO_FREE;
            } else if(id == R.id.btn_aspect_1_1) {
                mRatioType = RATIO_1x1;
            }else if(id == R.id.btn_aspect_4_3) {
                mRatioType = RATIO_4x3;
            }else if(id == R.id.btn_aspect_16_9) {
                mRatioType = RATIO_16x9;
            }else {
                mRatioType = RATIO_FREE;
            }

            setAspectRatio(mRatioType);

        }
    };

    private void setAspectRatioView(View rootView) {
        mBtnFree = (Button)rootView.findViewById(R.id.btn_free);
        mBtnFree.setOnClickListener(mAspectClickListener);

        mBtnAspect1x1 = (Button)rootView.findViewById(R.id.btn_aspect_1_1);
        mBtnAspect1x1.setOnClickListener(mAspectClickListener);

        mBtnAspect16x9 = (Button)rootView.findViewById(R.id.btn_aspect_16_9);
        mBtnAspect16x9.setOnClickListener(mAspectClickListener);

        mBtnAspect4x3 = (Button)rootView.findViewById(R.id.btn_aspect_4_3);
        mBtnAspect4x3.setOnClickListener(mAspectClickListener);

        // Marks free as selected by default; setAspectRatioUI clears this again when another type
        // is drawn.
        mBtnFree.setSelected(true);
    }

    /**
     * Clears all four buttons, selects the one for type and returns width/height: 0 for free, 1.0
     * for 1:1 (the initial value), 4/3 ≈ 1.333 and 16/9 ≈ 1.778. A type with no case leaves no
     * button selected and returns 1.0; -1 means the views are not bound yet.
     */
    private float setAspectRatioUI(int type) {
        if(mBtnAspect16x9 == null || mBtnAspect4x3 == null || mBtnAspect1x1 == null || mBtnFree == null) {
            LogU.e("view not init");
            return -1;
        }
        mBtnAspect16x9.setSelected(false);
        mBtnAspect4x3.setSelected(false);
        mBtnAspect1x1.setSelected(false);
        mBtnFree.setSelected(false);

        float ratio = 1.0f;
        switch (type) {
            case RATIO_FREE:
                mBtnFree.setSelected(true);
                ratio = 0.0f;
                break;
            case RATIO_1x1:
                mBtnAspect1x1.setSelected(true);
                break;
            case RATIO_4x3:
                mBtnAspect4x3.setSelected(true);
                ratio = 4.0f/3;
                break;
            case RATIO_16x9:
                mBtnAspect16x9.setSelected(true);
                ratio = 16.0f/9;
                break;
        }

        return ratio;
    }

    /**
     * Stores the type even when the views are not bound, but calls the listener only when
     * setAspectRatioUI returned zero or more, so free (0) is still reported while -1 is not.
     */
    public void setAspectRatio(int type) {
        LogU.i("setAspectRatio " + type + " fragment " + this);
        mRatioType = type;
        float ratio = setAspectRatioUI(type);

        if(mIAspectSelectListener != null && ratio >= 0) {
            mIAspectSelectListener.onCropAspectRatioChanged(type, ratio);
        }
    }

    public void setAspectListener(IAspectSelectListener listener) {
        mIAspectSelectListener = listener;
    }

    public interface IAspectSelectListener {
        /**
         *
         * @param type one of the RATIO_ constants
         * @param ratio width / height, 0 for free
         */
        void onCropAspectRatioChanged(int type, float ratio);
    }
}
