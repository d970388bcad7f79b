package com.sydalix.qoocam.ui.view.activity.player;
import android.view.ViewGroup;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.util.DisplayHelper;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {

    // On Android 15 the top bar is kept clear of the system bars and the shoot fragment gets a bottom margin.
    private void edgeToEdge() {
        if (isAndroid15()) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_top), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Only margin-capable params can take the inset margins; other layout types are
                // left unchanged.
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    param.topMargin = systemBars.top;
                    param.bottomMargin = systemBars.bottom;
                    // Reassigning the params requests a layout so the new margins take effect.
                    v.setLayoutParams(param);
                }
                // Returning the insets unconsumed lets other views still receive them.
                return insets;
            });
            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.fragment_shoot).getLayoutParams();
            // A fixed 40dp gap, set once rather than taken from the insets.
            mLayoutParams.bottomMargin = DisplayHelper.INSTANCE.dp2px(40.0F);
            findViewById(R.id.fragment_shoot).setLayoutParams(mLayoutParams);
        }
    }

    @Override
    public void changeStatusBarStatus() {
        // Only applies when the inset margins in edgeToEdge are skipped.
        if (!isAndroid15()) {
            ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.transparent).init();
        }
    }
}
