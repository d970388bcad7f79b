/*
 * Presents a single-choice list inside the rounded centre dialog from BaseCenterRoundDialog, whose
 * handle view here is the layout's RadioGroup. setData fills the group with a divider and a
 * RadioButton for each item. Each button carries its item index as its tag and index + 1 as its
 * id. show checks the stored index again, and getSelectedPosition maps the checked button back to
 * its index. The same layout also holds a validity-period view and a password switch row that
 * callers can show, hide or read.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.sydalix.qoocam.R;

public class RadioButtonSelectConfirmDialog extends BaseCenterRoundDialog<RadioGroup> {

    /**
     * Index of the item to check. setData reads it while building the buttons, and show reads it
     * again.
     */
    private int mSelectIndex = 0;
    private LinearLayout mllCreatePassword;
    private Switch mSwitch;

    @Override
    protected int getCenterLayoutResource() {
        return R.layout.dialog_radiobutton_selecte;
    }

    @Override
    protected RadioGroup initHandleView(View contentView) {
        return contentView.findViewById(R.id.radio_group);
    }

    public RadioButtonSelectConfirmDialog(Context context) {
        super(context);
        if(!isShowValidityPeriod){
            tvValidityPeriod.setVisibility(View.GONE);
        }
    }

    private boolean isShowValidityPeriod=true;
    /**
     * Field initializers run after super(context) returns, so this lookup uses the contentView
     * left by the base constructor.
     */
    private View tvValidityPeriod=contentView.findViewById(R.id.tv_validity_period);
    public void setShowValidityPeriod(boolean isShow){
        isShowValidityPeriod=isShow;
        // Guards against a layout that has no such view.
        if(tvValidityPeriod !=null) {
            tvValidityPeriod.setVisibility(isShowValidityPeriod ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only stores the index. It takes effect at the next setData or show.
     */
    public void setSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
    }

    public void setData(CharSequence... data) {
        // Clearing the check before removing the views resets the group's checked id, so a stale
        // id does not survive a refill.
        handleView.clearCheck();
        handleView.removeAllViews();;
        // With null or no items the group stays empty, show skips its check, and
        // getSelectedPosition returns -1.
        if (data == null || data.length <= 0) return;
        for (int i = 0; i < data.length; ++i) {
            CharSequence charSequence = data[i];
            ImageView imageView = new ImageView(getContext());
            // A 0.5 dp divider goes before every button, so the children alternate and item i sits
            // at child index 2i + 1.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(0.5f)));
            imageView.setBackgroundResource(R.color.gray2);
            handleView.addView(imageView);
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Removes the native radio circle; the selector drawable on the right shows the
            // checked state instead.
            radioButton.setButtonDrawable(null);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.selector_radiobutton_drawable), null);
            radioButton.setPadding(dip2px(15), dip2px(10), dip2px(15), dip2px(10));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioButton.setTextColor(Color.BLACK);
            radioButton.setText(charSequence);
            // The tag holds the item index for getSelectedPosition. The id is index + 1, so item 2
            // gets id 3, and that id is what check uses.
            radioButton.setTag(i);
            radioButton.setId(i + 1);
            if (i == mSelectIndex) {
                radioButton.setChecked(true);
            }
            handleView.addView(radioButton);
        }
    }

    @Override
    public void show() {
        // Child 1 is the first RadioButton once setData has added items. For example, mSelectIndex
        // 2 checks id 3, the third item.
        if (handleView.getChildAt(1) instanceof RadioButton) {
            handleView.check(mSelectIndex + 1);
        }
        super.show();
    }

    /**
     * 获取选择的 item 索引
     *
     * @return -1 表示未选中
     */
    public int getSelectedPosition() {
        // With nothing checked the id is -1, the lookup finds no RadioButton, and -1 is returned.
        View radioButton = handleView.findViewById(handleView.getCheckedRadioButtonId());
        if (radioButton instanceof RadioButton) {
            return (int) radioButton.getTag();
        }
        return -1;
    }

    public boolean getCreatePassWord(){
        // Looks the switch up on every call and keeps it in mSwitch, which setSwitchCheck then
        // reuses.
        mSwitch = findViewById(R.id.sw_create_pass_word);
        boolean isChecked = mSwitch.isChecked();
        return isChecked;
    }

    public void setSwitchCheck(boolean isCheck){
        if (mSwitch == null) {
            mSwitch = findViewById(R.id.sw_create_pass_word);
        }
        mSwitch.setChecked(isCheck);
    }

    public void setShowPassWordView(boolean isShow){
        // Looked up again on every call. isShow chooses between VISIBLE and GONE.
        mllCreatePassword = findViewById(R.id.ll_create_pass_word);
        mllCreatePassword.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

}
