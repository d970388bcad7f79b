/*
 * Shows a modal agreement dialog whose agree button stays disabled through a three-second
 * countdown, and whose body text can carry two tappable green spans that open the service
 * agreement and the privacy policy through IPrivacyPolicyCallBack. The constructor inflates the
 * layout, wires both buttons, fills the text, starts the timer and sizes the window, so everything
 * is live as soon as the object exists. Back presses and outside touches are swallowed, so the two
 * buttons are the only way out, and both act only once setCallBack has supplied a listener.
 */
package com.sydalix.qoocam.ui.view.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LanguageUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class PrivacyPolicyDialog extends Dialog {

  private static final String TAG = PrivacyPolicyDialog.class.getName();
  /**
   * Kept because the timer callbacks need it to look up the agree label long after construction.
   */
  private Context mContext;
  private Button mTvButtonOk = null;
  private Button mTvButtonCancel = null;
  private TextView mTvContent = null;
  /**
   * Stays null until setCallBack; while it is null, both buttons and both text links ignore taps.
   */
  private IPrivacyPolicyCallBack mCallBack = null;

  public PrivacyPolicyDialog(Context context) {
    super(context,R.style.Dialog);
    mContext = context;
    setDialogContentView();
  }

  public void setCallBack(IPrivacyPolicyCallBack callBack){
    mCallBack = callBack;
  }

  private void setDialogContentView() {
    View baseView = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_policy, null);

    mTvButtonOk = (Button) baseView.findViewById(R.id.agree_btn);
    mTvButtonCancel = (Button) baseView.findViewById(R.id.cancle_btn);
    mTvContent = (TextView) baseView.findViewById(R.id.tv_content);

    setContent("");

    // Agree notifies the listener before dismissing, while cancel dismisses first and then calls
    // refuse, so a listener sees the dialog still up in agree and already gone in refuse.
    mTvButtonOk.setOnClickListener(v -> {
      if (null != mCallBack) {
        mCallBack.agree();
        dismiss();
      }
    });
    mTvButtonCancel.setOnClickListener(v -> {
      if (null != mCallBack) {
        dismiss();
        mCallBack.refuse();
      }
    });

    // The countdown starts here, at construction rather than at show, so it runs from the moment
    // the dialog is built.
    autoCountTimer();
    this.setCanceledOnTouchOutside(false);
    setContentView(baseView);
    // Attributes are read after setContentView so the sizing below applies to the inflated
    // content.
    WindowManager.LayoutParams p = getWindow().getAttributes();
    getWindow().setGravity(Gravity.CENTER);
    this.setCanceledOnTouchOutside(false);
    p.x = 0;
    p.y = 0;

    // Width comes from Util.dp2px(290), and the height follows the content.
    p.width = Util.dp2px(290);
    p.height = WRAP_CONTENT;

    p.alpha = 1.0f;
    getWindow().setAttributes(p);
  }

  private void autoCountTimer() {
    // 3000 ms in total, with a tick every 1000 ms. Each tick disables the button, and only
    // onFinish enables it again.
    new CountDownTimer(3000L, 1000L){
      // 计算的时间间隔是 基类定义的 countDownInterval
      @SuppressLint("SetTextI18n")
      @Override
      public void onTick(long millisUntilFinished) {
        // 把每次倒计时的时间毫秒值/1000转为秒
        LogU.i(TAG,"millisUntilFinished/1000="+millisUntilFinished);
        // Adds one to the whole seconds left so the label never reads 0s: 2999 ms gives 2 + 1 =
        // 3s, and 999 ms gives 0 + 1 = 1s.
        mTvButtonOk.setText(mContext.getString(R.string.common_button_agree) + " (" + (millisUntilFinished / 1000 + 1) + "s)");
        mTvButtonOk.setEnabled(false);
      }

      @Override
      public void onFinish() {
        // 倒计时完成的方法回调
        mTvButtonOk.setText(mContext.getString(R.string.common_button_agree));
        mTvButtonOk.setEnabled(true);
      }
    }.start();//注意开启start()！
  }

  /**
   * 设置弹框内容
   * 需要以《》内的标签字符作为跳转判断的参考。
   */
  private void setContent(String content){
    // A null argument leaves the length at 0.
    int length = 0;
    if (null!=content){
      length = content.length();
    }else{
      length = 0;
    }

    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
    stringBuilder.append(content);
    // 获取第一个跳转字段所在的位置
    int firstIndex = content.indexOf("《");
    LogU.i(TAG,"当前设置语言:"+ LanguageUtils.getAppliedLanguage()+
        " ,获取应用上下文语言:"+ LanguageUtils.getAppContextLanguage());
    // The two branches differ only in span length: 6 characters from each 《 in a Chinese
    // environment, 16 otherwise.
    if (Util.isChineseEnvironment()){
      // A span is added only when 《 is past the first character and the whole span ends before the
      // text does. With length 40 and firstIndex 10, 10 < 34 holds, so characters 10 to 15 become
      // the service agreement link.
      if (firstIndex > 0 && firstIndex < length - 6) {
        stringBuilder.setSpan(new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            if (null != mCallBack) {
              mCallBack.callbackServiceAgreement();
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn in the xeme_green colour with no underline, and the same styling is
            // used for all four spans.
            ds.setColor(Util.getColorById(R.color.xeme_green));
            ds.setUnderlineText(false);
          }
        }, firstIndex, firstIndex + 6, 0);
      }
      // 获取第二个跳转字段所在的位置
      int secondIndex = content.lastIndexOf("《");
      if (secondIndex > 0 && secondIndex < length - 6) {
        stringBuilder.setSpan(new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            if (null != mCallBack) {
              mCallBack.callbackPrivacypolicy();
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Util.getColorById(R.color.xeme_green));
            ds.setUnderlineText(false);
          }
        }, secondIndex, secondIndex + 6, 0);
      }
    }else{
      // Same bounds rule as the Chinese branch, but the span is 16 characters long.
      if (firstIndex > 0 && firstIndex < length - 16) {
        stringBuilder.setSpan(new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            if (null != mCallBack) {
              mCallBack.callbackServiceAgreement();
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Util.getColorById(R.color.xeme_green));
            ds.setUnderlineText(false);
          }
        }, firstIndex, firstIndex + 16, 0);
      }
      // 获取第二个跳转字段所在的位置
      int secondIndex = content.lastIndexOf("《");
      if (secondIndex > 0 && secondIndex < length - 16) {
        stringBuilder.setSpan(new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            if (null != mCallBack) {
              mCallBack.callbackPrivacypolicy();
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Util.getColorById(R.color.xeme_green));
            ds.setUnderlineText(false);
          }
        }, secondIndex, secondIndex + 16, 0);
      }
    }
    // LinkMovementMethod routes taps on the text to the ClickableSpans. Without it, onClick never
    // fires.
    mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
    // SPANNABLE keeps the spans attached once the text is inside the TextView.
    mTvContent.setText(stringBuilder, TextView.BufferType.SPANNABLE);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consuming the back key keeps the dialog open; every other key goes to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // 按返回键不处理
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  /**
   * agree and refuse come from the two buttons. The other two methods come from the text links,
   * which leave the dialog open and can fire any number of times.
   */
  public interface IPrivacyPolicyCallBack {
    void refuse();
    void agree();
    /**
     * 跳转隐私政策
     */
    void callbackPrivacypolicy();
    /**
     * 跳转服务协议
     */
    void callbackServiceAgreement();
  }

}
