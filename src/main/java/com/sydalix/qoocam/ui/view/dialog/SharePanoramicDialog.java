/*
 * Bottom-sheet DialogFragment that offers one grid entry for each SharePanoCallCore.Platform
 * value, in enum order, with an icon and a localized label. onCreateView inflates the binding and
 * fills a five-column grid, and onStart stretches the window across the bottom with a transparent
 * background. The click listener can be supplied before or after the view exists:
 * setOnItemClickListener stores it and applies it at once when the binding is present, and
 * initSharePlatform applies the stored one when the view is built.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.DialogFragment;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.DialogSharePanoramicCallBinding;
import com.sydalix.qoocam.model.panoramiccall.SharePanoCallCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePanoramicDialog extends DialogFragment {

    private static final String SHARE_ITEM_ICON = "share_item_icon";
    /**
     * The value stored under this key is the resolved string, so a click handler can read the
     * platform's display text from the clicked item.
     */
    public static final String SHARE_ITEM_TEXT = "share_item_text";
    private DialogSharePanoramicCallBinding mBinding;


    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DialogSharePanoramicCallBinding.inflate(inflater, container, false);
        initSharePlatform();
        return mBinding.getRoot();
    }

    @Override
    public int getTheme() {
        return R.style.BottomDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and window setup is
        // skipped then; when it is shown, outside taps never cancel it.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initSharePlatform() {
        List<Map<String, Object>> panoCallPlatformList = new ArrayList<>();
        // The list follows Platform.values() order, so a click at position i refers to
        // Platform.values()[i].
        for (SharePanoCallCore.Platform platform : SharePanoCallCore.Platform.values()) {
            Map<String, Object> item_facebook = new HashMap<>();
            item_facebook.put(SHARE_ITEM_ICON, platform.imgRes);
            item_facebook.put(SHARE_ITEM_TEXT, getString(platform.textRes));
            panoCallPlatformList.add(item_facebook);
        }
        SimpleAdapter mAdapter = new SimpleAdapter(getContext(),
                panoCallPlatformList, R.layout.layout_share_panoramic_call_item,
                new String[]{SHARE_ITEM_ICON, SHARE_ITEM_TEXT},
                new int[]{R.id.iv_icon, R.id.tv_from});
        mBinding.gvPlatforms.setAdapter(mAdapter);
        // Applies any listener stored before the view existed; it stays null until
        // setOnItemClickListener is called.
        mBinding.gvPlatforms.setOnItemClickListener(mOnItemClickListener);
        mBinding.gvPlatforms.setNumColumns(5);
        mBinding.ivBack.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mBinding != null) {
            mBinding.gvPlatforms.setOnItemClickListener(mOnItemClickListener);
        }
    }
}
