/*
 * Builds the help text from a multi-line string resource, colouring each non-empty line and
 * highlighting and underlining the second piece, then shows it in the title view. It has no
 * listeners, data loading or presenter of its own.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.databinding.FragmentExplainDetailBinding;
import com.sydalix.qoocam.ui.presenter.callback.FragmentCallback;
import com.sydalix.qoocam.ui.presenter.fragment.FragmentPresenter;

public class ExplainDetailFragment extends BaseFragment<FragmentExplainDetailBinding, FragmentCallback, FragmentPresenter> implements FragmentCallback{
    @Override
    protected FragmentExplainDetailBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentExplainDetailBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initView() {
        String content = getString(R.string.setting_msg_please_send_email_to_service);
        // Split yields one piece per line, so index i below counts empty lines too.
        String[] text = content.split("\n");
        if(text != null && text.length > 0){
            SpannableStringBuilder str = new SpannableStringBuilder();
            for(int i = 0; i < text.length; i++){
                String s = text[i];
                // Empty pieces are dropped along with their newline but still use up an index, so
                // if the second piece is empty no line is highlighted.
                if(TextUtils.isEmpty(s)){
                    continue;
                }
                SpannableString s1 = new SpannableString(s);
                Context context = mBinding.getRoot().getContext();
                // the second line is highlighted and underlined
                if(i == 1){
                    s1.setSpan(new ForegroundColorSpan(context.getColor(R.color.xeme_green_light)), 0, s1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    s1.setSpan(new UnderlineSpan(), 0, s1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else{
                    // Every other line is drawn in 90% white.
                    s1.setSpan(new ForegroundColorSpan(context.getColor(R.color.alpha_90_white)), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Each kept line gets its own newline, so the built text ends with one.
                str.append(s1).append("\n");
            }
            mBinding.tvTitle.setText(str);
        }else{
            // Reached when the split leaves no pieces, for example a string of only newlines;
            // shows the raw text without spans.
            mBinding.tvTitle.setText(content);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected FragmentPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }
}
