/*
 * Runs a three-step setup guide that changes the title, picture, message and button text in place
 * according to mPageNumber. The four resource arrays are indexed in parallel by the page number,
 * so each must hold three entries in the same step order. The main button moves forward: steps 1
 * and 2 redraw the page, and going past the last step opens the connection screen. Back moves one
 * step down, and going below step 0 opens the template screen instead.
 */
package com.sydalix.qoocam.ui.view.activity.connect;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.activity.home.TemplateActivity;

public class ConnectionGuideActivity extends FragmentActivity {
    private Button mBtnConnect = null;
    private ImageButton mBtnBack = null;
    private TextView mTitle = null;
    private ImageView mImage = null;
    private TextView mMessage = null;
    /**
     * Ranges from 0 to 2 while the guide is shown. onCreate never calls pageChange, so page 0
     * shows the layout's own content until the user comes back to it.
     */
    private int mPageNumber = 0;
    int[] mTitleIds = null;
    int[] mImgIds = null;
    int[] mMessageIds = null;
    int[] mBtnTextIds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_guide);
        Util.changeStatusBar(this, R.color.white, true);
        initViews();
        initData();
        setListener();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.title_guide);
        mImage = (ImageView) findViewById(R.id.img_guide);
        mMessage = (TextView) findViewById(R.id.text_guide_message);
        mBtnConnect = (Button) findViewById(R.id.btn_connect_guide);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
    }

    /**
     * Each array's index is a step number, so adding a step means adding an entry to all four
     * arrays in the same position.
     */
    private void initData() {
        mTitleIds = new int[]{R.string.connect_header_guide_title,
                R.string.connect_connect_popup_msg_start_wifi,
                R.string.connect_msg_choose_wifi};
        mImgIds = new int[]{R.drawable.pic_turn_on_camera, R.drawable.pic_turn_on_wifi, R.drawable.pic_select_camera};
        mMessageIds = new int[]{R.string.connect_msg_camera_hint, R.string.connect_msg_camera_hint, R.string.connect_msg_connect_choose_wifi};
        mBtnTextIds = new int[]{R.string.common_button_next_step, R.string.common_button_next_step, R.string.connect_button_connect_camera};
    }

    private void setListener() {
        mBtnConnect.setOnClickListener(view -> {
            // The counter goes up before the switch. For example, on step 2 a press makes it 3,
            // which opens the connection screen. Counts 3 and 4 both leave the guide, and the
            // counter is held at 3.
            mPageNumber++;
            switch (mPageNumber) {
                case 1:
                case 2:
                    pageChange(mPageNumber);
                    break;
                case 3:
                case 4:
                    startActivity(new Intent(ConnectionGuideActivity.this, ConnectionActivity.class));
                    finish();
                    mPageNumber = 3;
                    finish();
                    break;
                default:
                    break;
            }

        });
        mBtnBack.setOnClickListener(view -> {
            // For example, Back on step 0 makes the counter -1. It is reset to 0 and the template
            // screen opens instead of a redraw.
            mPageNumber--;
            if (mPageNumber < 0) {
                mPageNumber = 0;
                Intent intent = new Intent(ConnectionGuideActivity.this, TemplateActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            pageChange(mPageNumber);
        });
    }

    /**
     * The parameter shadows the field, and callers pass the field's value. It must be 0, 1 or 2 to
     * index all four arrays.
     */
    public void pageChange(int mPageNumber) {
        mTitle.setText(mTitleIds[mPageNumber]);
        mImage.setImageResource(mImgIds[mPageNumber]);
        mMessage.setText(mMessageIds[mPageNumber]);
        mBtnConnect.setText(mBtnTextIds[mPageNumber]);
    }


}
