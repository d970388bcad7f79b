/*
 * Shows the lens parameters read from one media file, whose path arrives in the "mediaPath" intent
 * extra. onCreate first shows the bare path. It then asks LensUtil to fill mParamList for that
 * path and its file type. Finally it replaces the text with the path, a notice if the lookup
 * returned false, and one numbered line per parameter.
 */
package com.sydalix.qoocam.ui.view.activity.test;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.LensUtil;
import com.sydalix.qoocam.model.media.manage.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class LensParamTestActivity extends FragmentActivity {


    private static final String TAG = "LensParamTestActivity";

    private String mMediaPath;
    private TextView tv;
    private boolean mIfGetParamSucceed;
    private List<String> mParamList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lens_param);
        mMediaPath = getIntent().getStringExtra("mediaPath");
        initViews();
       // The boolean result and the filled list are both kept in fields so that updateViews can
       // build the text from them.
       mIfGetParamSucceed = LensUtil.getLensParams(FileUtils.getFileType(mMediaPath),mMediaPath, mParamList);
        LogU.d(TAG, "dsj result = " + mIfGetParamSucceed + " mParamList.size = " + mParamList);
       updateViews();

    }

    private void initViews() {
        tv = (TextView) findViewById(R.id.sample_text);
        tv.setText(mMediaPath);
    }

    private void updateViews() {
        String resultStr = mMediaPath;
        if(!mIfGetParamSucceed){
            resultStr += "\nGet LensParams Error. Using Default Params.";
        }
        // For example, two entries add the lines "param0: …" and "param1: …" after the path and
        // the optional error line.
        for (int i = 0; i < mParamList.size(); i++) {
            resultStr += "\nparam" + i + ": " + mParamList.get(i);
        }
        final String finalResultStr = resultStr;
        // updateViews is called from onCreate on the main thread, so runOnUiThread runs the update
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv.setText(finalResultStr);
            }
        });
    }

}
