/*
 * Shows short status notices (photo or video switching, low preview, low battery, SD card full or
 * missing, disconnection), each held in its own NoticeTextView. Every show method toggles one
 * view's visibility. Most of them also call hideVide, which hides the notice again after 2000 ms
 * unless the view reports isWarning(). The notice fields are filled in onCreateView, so the show
 * methods must only be called after the view is created, or they dereference null. Each hide timer
 * uses a Handler bound to the calling thread's Looper, and the final visibility change passes
 * through ThreadUtils.runOnUiThread.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.NoticeTextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NoticesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoticesFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The notice views stay null until onCreateView looks them up.
     */
    private NoticeTextView mNotsPhoto = null;
    private NoticeTextView mNotsVideo = null;
    private NoticeTextView mNotsPreviewLow = null;
    private NoticeTextView mNotsBatteryLow = null;
    private NoticeTextView mNotsSDFull = null;
    private NoticeTextView mNotsNoSD = null;
    private String mParam1;
    private String mParam2;
    private OnClickLinkListener mListener;
    private NoticeTextView mNotsDisconnected = null;

    /**
     * The framework re-creates fragments through this no-argument constructor, so parameters must
     * travel in the arguments Bundle.
     */
    public NoticesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NoticesFragment.
     */
    public static NoticesFragment newInstance(String param1, String param2) {
        // Arguments set here are restored with the fragment when it is re-created, unlike
        // constructor fields.
        NoticesFragment fragment = new NoticesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built without newInstance. Both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notices, container, false);
        mNotsPhoto = view.findViewById(R.id.notice_photo);
        mNotsVideo = view.findViewById(R.id.notice_video);
        mNotsPreviewLow = view.findViewById(R.id.notice_low_preview);
        mNotsBatteryLow = view.findViewById(R.id.notice_battery_low);
        mNotsSDFull = view.findViewById(R.id.notice_SD_full);
        mNotsNoSD = view.findViewById(R.id.notice_no_SD);
        mNotsDisconnected = view.findViewById(R.id.notice_disconnected);
        // Schedules the low-preview notice to disappear 2000 ms after the view is created, unless
        // it is a warning.
        hideVide(mNotsPreviewLow);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the link listener so the fragment keeps no reference after detaching.
        mListener = null;
    }

    /**
     * No timed hide here. The notice stays visible until this is called again with false.
     */
    public void showSwitchingPhoto(Boolean isShow) {
        if (isShow) {
            mNotsPhoto.setVisibility(View.VISIBLE);
        } else {
            mNotsPhoto.setVisibility(View.GONE);
        }
    }
    public void showSwitchingVideo(Boolean isShow) {
        if (isShow) {
            mNotsVideo.setVisibility(View.VISIBLE);
        } else {
            mNotsVideo.setVisibility(View.GONE);
        }
    }
    public void showBatteryLow(Boolean isLow) {
        if (isLow) {
            mNotsBatteryLow.setVisibility(View.VISIBLE);
            // The timed hide is scheduled only when showing, and hideVide skips it if the notice
            // is a warning.
            hideVide(mNotsBatteryLow);
        } else {
            mNotsBatteryLow.setVisibility(View.GONE);
        }
    }

    public void showSDFull(Boolean isFull) {
        if (isFull) {
            mNotsSDFull.setVisibility(View.VISIBLE);
            hideVide(mNotsSDFull);
        } else {
            mNotsSDFull.setVisibility(View.GONE);
        }
    }

    public void showNoSD(Boolean isShow) {
        if (isShow) {
            mNotsNoSD.setVisibility(View.VISIBLE);
            hideVide(mNotsNoSD);
        } else {
            mNotsNoSD.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the link listener before showing the notice, so the listener is in place as soon as the
     * notice is visible.
     */
    public void showDisconnected(NoticeTextView.linkListener mlinkListener) {

        mNotsDisconnected.setLinkListener(mlinkListener);
        mNotsDisconnected.setVisibility(View.VISIBLE);
        // Hides the low-battery notice so it is not shown at the same time as the disconnection
        // notice.
        if (mNotsBatteryLow.getVisibility() == View.VISIBLE) {
            mNotsBatteryLow.setVisibility(View.GONE);
        }
        hideVide(mNotsDisconnected);
    }

    /**
     * Hides the low-preview notice 2000 ms later with no isWarning check, unlike hideVide.
     */
    private void hidePreviewLow() {
        new Handler().postDelayed(new Runnable() { // hide after 2 seconds
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNotsPreviewLow.setVisibility(View.GONE);
                    }
                });
            }
        }, 2000);
    }

    /**
     * Null views and warning views are never auto-hidden. Pending timers are not cancelled, so a
     * notice shown again within 2000 ms of an earlier show can still be hidden by the first timer.
     */
    private void hideVide(final NoticeTextView targetNoticeTextView) {
        if (targetNoticeTextView == null
                || targetNoticeTextView.isWarning()) {
            return;
        }
        // new Handler() binds to the current thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() { // hide after 2 seconds
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (targetNoticeTextView != null) {
                            targetNoticeTextView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 2000);
    }
    /**
     * Callback for clicks on a notice link.
     */
    public interface OnClickLinkListener {
        /**
         * Called when the link on a notice is clicked.
         */
        void OnClick();
    }

}
