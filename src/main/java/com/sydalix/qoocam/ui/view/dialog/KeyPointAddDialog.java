/*
 * A full-screen, undimmed overlay with two panels: a long-press tip, and an add-key-point panel
 * that holds an Add button and a list of speeds from 1x to 8x. show(int) chooses which panel is
 * visible. The long-press tip closes itself after 3000 ms through a Handler task, and any task
 * still pending from an earlier show is removed first so a new show is not cut short. A tap
 * anywhere on the root view closes the dialog. The tapped speed is kept as a list position that
 * the Add listener can read through getSelectedSpeedId, because the listener runs before dismiss.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;

import java.util.ArrayList;
import java.util.List;

public class KeyPointAddDialog extends Dialog {
    private OnClickKeyPointListener mOnClickKeyPointListener = null;
    private Button mBtnAddKP = null;
    private RelativeLayout ViewLongPress = null;
    private RelativeLayout ViewAddKP = null;
    private ListView mListSpeed = null;
    /**
     * These are the values accepted by show(int). Any other value leaves both panels unchanged and
     * shows nothing.
     */
    public static final int LONG_PRESS_TIP = 0;
    public static final int ADD_KEY_POINT_TIP = 1;

    /**
     * Position in the speed list, from 0 for 1x to 4 for 8x. It starts at 0 and is not reset when
     * the dialog is shown again.
     */
    private int mSpeedIndex = 0;
    /**
     * A new Handler and task are created on each long-press show. They are kept so that the next
     * show can remove the pending dismiss.
     */
    private Handler mDismissHandler = null;
    private Runnable mDismissTask = null;

    public KeyPointAddDialog(Context context) {
        super(context, R.style.DialogNoDim);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.keypoint_add_dialog, null);
        mBtnAddKP = (Button) view.findViewById(R.id.btn_add_kp);
        ViewLongPress = (RelativeLayout) view.findViewById(R.id.relative_long_press);
        ViewAddKP = (RelativeLayout) view.findViewById(R.id.relative_add_kp);
        initSpeedListView(view);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        //自己在里面随便定义的，分别为初始坐标，宽高
        params.x = 0;
        params.y = 0;
        // The window fills the screen so the root view's click listener receives taps anywhere
        // outside the panels.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.alpha = 1.0F;
        dialogWindow.setAttributes(params);
        Window window = getWindow();
        // FLAG_FULLSCREEN hides the status bar while the overlay is up.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any tap on the root that no child consumes closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setListener();
    }

    private void initSpeedListView(View view) {
        List<String> list = new ArrayList<String>();

        list.add("1x");
        list.add("2x");
        list.add("4x");
        list.add("6x");
        list.add("8x");
        mListSpeed = (ListView) view.findViewById(R.id.list_speed);
        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, list);
        mListSpeed.setAdapter(adapter);

        mListSpeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This only marks the row and stores its position. Nothing is reported until Add
                // is pressed.
                view.setSelected(true);
                mSpeedIndex = position;
            }
        });

    }

    private void setListener() {
        mBtnAddKP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so getSelectedSpeedId still returns the row
                // tapped during this showing.
                if (mOnClickKeyPointListener != null) {
                    mOnClickKeyPointListener.onclick();
                }
                dismiss();
            }
        });

    }

    public void setOnClickKeyPointListener(OnClickKeyPointListener listener) {
        mOnClickKeyPointListener = listener;
    }

    public void show(int type) {
        // Removes the auto-dismiss left by an earlier long-press show. Without this, an old timer
        // could close a newly shown add panel or a repeated tip early.
        if (mDismissHandler != null) {
            mDismissHandler.removeCallbacks(mDismissTask);
        }
        if (type == LONG_PRESS_TIP) {
            ViewLongPress.setVisibility(View.VISIBLE);
            ViewAddKP.setVisibility(View.INVISIBLE);
            super.show();

            // new Handler() binds to the calling thread's Looper, so show must be called on a
            // thread that has one, such as the UI thread.
            mDismissHandler = new Handler();
            mDismissTask = new Runnable() {
                @Override
                public void run() {
                    // The timer may fire after the user has already closed the dialog. isShowing
                    // avoids dismissing it a second time.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            };
            mDismissHandler.postDelayed(mDismissTask, 3000);

        } else if (type == ADD_KEY_POINT_TIP) {
            ViewLongPress.setVisibility(View.INVISIBLE);
            ViewAddKP.setVisibility(View.VISIBLE);
            super.show();
        }
    }

    /**
     * Returns the last tapped position, for example 2 after tapping "4x", or 0 if no row was
     * tapped.
     */
    public int getSelectedSpeedId() {
        LogU.i(" speed list position " + mSpeedIndex);
        return mSpeedIndex;
    }

    public interface OnClickKeyPointListener {
        void onclick();
    }
}
