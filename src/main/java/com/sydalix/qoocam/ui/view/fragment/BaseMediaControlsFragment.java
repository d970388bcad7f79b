/*
 * Drives a media control bar: play, download, edit, delete and share buttons, a seek bar and
 * current and total time labels. onCreateView returns no view, so a subclass must supply one and
 * pass it to initView(View), which looks up the widgets and routes clicks to onClick. onClick
 * forwards each press to the registered OnFragmentInteractionListener. The seek bar listener is
 * stored, and initView(View) and setOnSeekBarChangeListener each apply it once the seek bar
 * exists, so the two calls work in either order. initView(int, ...) then sets button visibility
 * and look from a download status and a media type.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BaseMediaControlsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BaseMediaControlsFragment extends Fragment implements View.OnClickListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Download states read by the switch in initView(int, ...); a value outside 0 to 3 matches no
     * case and leaves the buttons as they are.
     */
    public final static int DOWNLOAD = 0;
    public final static int DOWNLOADING = 1;
    public final static int DOWNLOADED = 2;
    public final static int EDITED = 3;

    private String mParam1;
    private String mParam2;

    private int mOrientation = 0;
    protected Button btnPlay = null;
    protected Button btnDownload = null;
    protected Button btnEdit = null;
    protected Button btnDelete= null;
    protected Button btnShare= null;
    protected LinearLayout mLayoutControlbar = null;
    protected TextView mTextCurrentTime = null;
    protected TextView mTextDurationTime = null;
    protected SeekBar mSeekBar = null;
    /**
     * Receives button presses from onClick and is cleared in onDetach.
     */
    private OnFragmentInteractionListener mOnClickListener = null;
    /**
     * Kept so it can be applied later if it is set before initView(View) has found the seek bar.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BaseMediaControlsFragment.
     */
    public static BaseMediaControlsFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle so that onCreate can read them back,
        // including when the system recreates the fragment.
        BaseMediaControlsFragment fragment = new BaseMediaControlsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BaseMediaControlsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Must run before the setters below: apart from getCurrentProgress and
     * setOnSeekBarChangeListener, they use these fields without null checks.
     */
    protected void initView(View view) {
        LogU.i( "initView");
        btnPlay = (Button)view.findViewById(R.id.btn_play);
        btnDownload = (Button)view.findViewById(R.id.btn_download);
        btnEdit = (Button)view.findViewById(R.id.btn_edit);
        btnDelete = (Button)view.findViewById(R.id.btn_delete);
        btnShare = (Button)view.findViewById(R.id.btn_share);
        mLayoutControlbar = (LinearLayout)view.findViewById(R.id.layout_control_bar);
        mTextCurrentTime = (TextView)view.findViewById(R.id.text_current_time);
        mTextDurationTime = (TextView)view.findViewById(R.id.text_duration);
        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        // Applies a listener that was set before the seek bar existed.
        if(mOnSeekBarChangeListener != null)
            mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        btnPlay.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    public void setBtnDeleteVisibility(int visibility){
        btnDelete.setVisibility(visibility);
    }

    public void setBtnShareVisibility(int visibility) {
        btnShare.setVisibility(visibility);
    }

    /**
     * Example: DOWNLOADED with isApp true, MediaType 0 and "_180x180_sphere_lr" hides both
     * download and edit, and any other warping with MediaType 0 shows edit. With isApp false,
     * download stays visible but is greyed and not clickable.
     */
    public void initView(int DownloadStatus, Boolean isApp, int MediaType, String strWarping) {
        LogU.i("DownloadStatus: " + DownloadStatus + "  MediaType: " + MediaType + " strWarping: " + strWarping);
        switch (DownloadStatus) {
            case DOWNLOAD:
                btnDownload.setClickable(true);
                // setCompoundDrawables draws each drawable at its existing bounds, so the bounds
                // are set to the intrinsic minimum size first.
                Drawable mDrawable = this.getResources().getDrawable(R.drawable.selector_download_bg);
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                btnDownload.setCompoundDrawables(null, mDrawable, null, null);
                btnDownload.setVisibility(View.VISIBLE);
                btnDownload.setTextColor(this.getResources().getColorStateList(R.color.selector_color));
                btnEdit.setVisibility(View.GONE);
                break;
            // DOWNLOADING leaves the buttons unchanged.
            case DOWNLOADING:

                break;
            case DOWNLOADED:
                if (isApp) {
                    btnDownload.setVisibility(View.GONE);
                    if(MediaType == 0 && "_180x180_sphere_lr".equals(strWarping))
                        btnEdit.setVisibility(View.GONE);
                    else
                        btnEdit.setVisibility(View.VISIBLE);
                } else {

                    // Download stays visible as a disabled control: it is not clickable and uses a
                    // grey icon and text.
                    btnDownload.setClickable(false);
                    Drawable mDrawable1 = this.getResources().getDrawable(R.drawable.btn_play_download_dis);
                    mDrawable1.setBounds(0, 0,mDrawable1.getMinimumWidth(),mDrawable1.getMinimumHeight());
                    btnDownload.setCompoundDrawables(null,mDrawable1,null,null);
                    btnDownload.setVisibility(View.VISIBLE);
                    btnDownload.setTextColor(Util.getColorById(R.color.gray2));
                    btnEdit.setVisibility(View.GONE);
                }
                break;
            case EDITED:
                btnEdit.setVisibility(View.GONE);
                btnDownload.setVisibility(View.GONE);
                break;
        }

        // Only MediaType 1 hides the control bar and play button; every other value shows them,
        // whatever the download status.
        if(MediaType == 1){
            mLayoutControlbar.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
        }
        else {
            mLayoutControlbar.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.VISIBLE);
        }

        if("_180x180_sphere_lr".equals(strWarping)) {

        }

    }

    public void SeekTo(int progress){
        mSeekBar.setProgress(progress);
    }
    /**
     * Moves the thumb to the end of the bar, using the seek bar's own maximum rather than a fixed
     * value.
     */
    public void SeekToMax(){
        mSeekBar.setProgress(mSeekBar.getMax());
    }

    public int getProgressMax() {
        return mSeekBar.getMax();
    }

    /**
     * Returns 0 before initView(View) has found the seek bar.
     */
    public int getCurrentProgress() {
        if (mSeekBar != null)
            return mSeekBar.getProgress();

        return 0;
    }

    public void setCurrentTime(String CurTime){
        mTextCurrentTime.setText(CurTime);
    }

    public void setBtnPlay(Boolean isPlay){
        // getResources throws when the fragment is not attached, and getContext is null in that
        // state, so the update is skipped.
        if (getContext() == null) {
            return;
        }

        Drawable mDrawable;

        // While playing, the button shows the pause icon and label, so it offers the next action
        // rather than the current state.
        if (isPlay) {
            mDrawable = this.getResources().getDrawable(R.drawable.icon_pause);
            btnPlay.setText(R.string.album_button_pause);

        }
        else {
            mDrawable = this.getResources().getDrawable(R.drawable.icon_play);
            btnPlay.setText(R.string.album_button_play);
        }

        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        btnPlay.setCompoundDrawables(null, mDrawable, null, null);

    }

    public void setDuration(String Duration) {
        mTextDurationTime.setText(Duration);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null gives this fragment no view of its own unless a subclass overrides this
        // method.
        return null;
    }
    /**
     * Dispatches by view id. Play always reports true, marking the call as a button press. A
     * listener must already be set, because it is called without a null check.
     */
    @Override
    public void onClick(View v) {

        LogU.i("onClick " + mOnClickListener);
        if (v.getId() == R.id.btn_download) {
            mOnClickListener.onClickDownload();
        } else if (v.getId() == R.id.btn_play) {
            mOnClickListener.onClickPlay(true);
        } else if (v.getId() == R.id.btn_edit) {
            LogU.i("play-edit, onClickEdit");
            mOnClickListener.onClickEdit();
        }
        else if (v.getId() == R.id.btn_delete) {
            mOnClickListener.onClickDelete();
        } else if (v.getId() == R.id.btn_share) {
            mOnClickListener.onClickShare();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setOnClickListener(OnFragmentInteractionListener mListener) {
        LogU.i("setOnClickListener " + mListener);
        mOnClickListener = mListener;
    }

    /**
     * The listener is stored even when the seek bar is not yet found; initView(View) applies it
     * later.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener) {
        LogU.i("setOnSeekBarChangeListener: " + mSeekBar + "   " + OnSeekBarChangeListener);
        mOnSeekBarChangeListener = OnSeekBarChangeListener;
        if(mSeekBar != null)
            mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    @Override
    public void onDetach() {
        LogU.i("onDetach");

        super.onDetach();
        // After detach, clicks no longer reach the old host until setOnClickListener is called
        // again.
        mOnClickListener = null;
    }

    /**
     * Swaps the icon along with the enabled flag, so the button looks disabled and also ignores
     * presses.
     */
    public void setShareEnabled(boolean showShare) {
        Drawable drawable = this.getResources().getDrawable(showShare ?
                R.drawable.btn_share : R.drawable.btn_share_disable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnShare.setCompoundDrawables(null, drawable, null, null);
        btnShare.setEnabled(showShare);
    }

    /**
     * Callbacks for the five buttons, implemented by whoever calls setOnClickListener.
     */
    public interface OnFragmentInteractionListener {
        public void onClickDownload();

        public void onClickPlay(Boolean mIsPlayBtnClick);

        public void onClickEdit();

        public void onClickDelete();

        public void onClickShare();

    }

}
