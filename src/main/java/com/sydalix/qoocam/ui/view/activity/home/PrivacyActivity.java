/*
 * Displays either the user agreement or the privacy terms, chosen by an int intent extra, by
 * joining lines from a language-specific asset text file into an XRichText. It also loads a
 * bundled HTML page into a WebView, passing the language as a query parameter. onCreate looks up
 * every view before setListener, initData and initWebView run, because each of them dereferences
 * those views. Links tapped in the privacy text go through a callback that either opens a mail
 * composer for one fixed address or hands the URL to a viewer.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.common.util.AppUtil;
import com.sydalix.qoocam.ui.view.customview.textview.XRichText;

import java.util.List;

/**
 * 用户协议、隐私条款界面
 */
@Deprecated
public class PrivacyActivity extends FragmentActivity {
    private static final String TAG = PrivacyActivity.class.getCanonicalName();
    /**
     * These are the values of the PRIVACY_AGREEMENT extra. Only USER_AGREEMENT is tested
     * explicitly, so PRIVACY_POLICY and any other value take the privacy branch.
     */
    public final static int USER_AGREEMENT=100;
    public final static int PRIVACY_POLICY=101;
    public final static String PRIVACY_AGREEMENT="privacy_agreement";
    private Button mBtnTitleBack=null;
    private TextView mTvTitleValue=null;
    private XRichText mTvContent=null;
    private int mAgreementType=USER_AGREEMENT;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Util.changeStatusBar(this, android.R.color.white, true);
        mBtnTitleBack=findViewById(R.id.set_title_back);
        mTvTitleValue=findViewById(R.id.set_title_value);
        mTvContent=findViewById(R.id.privacy_content);
        webView =findViewById(R.id.webview);
        setListener();
        initData();
        initWebView();
    }
    private void initWebView(){
        webView.setFocusable(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
//自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus();
        webView.getSettings().setLoadWithOverviewMode(true);
        // This stays empty unless the current camera reports isSweepea. In that case a bg-color
        // parameter is appended after the language one, giving for example
        // index.html?language=en&bg-color=#151515.
        String theme="";
        if(CameraManager.getInstance().isSweepea()){
            theme="&bg-color=#151515";
        }
        if(Util.isChineseEnvironment()){
            webView.loadUrl("file:///android_asset/privacy_policy/index.html?language=zh"+theme);
        }else{
            webView.loadUrl("file:///android_asset/privacy_policy/index.html?language=en"+theme);
        }
    }

    private void setListener(){
        mBtnTitleBack.setOnClickListener(v->{finish();});
    }

    private void initData(){
        // A missing extra falls back to USER_AGREEMENT.
        mAgreementType=getIntent().getIntExtra(PRIVACY_AGREEMENT,USER_AGREEMENT);
        if(mAgreementType==USER_AGREEMENT){
            List<String> list;
            if (Util.isChineseEnvironment()) {
                list = ResourceUtils.readAssets2List("user_zh.txt");
            }else {
                list = ResourceUtils.readAssets2List("user_en.txt");//通过文件路径读取文件并返回行数组。
            }

            String strZhContent = getRightContent(list,true);
            // The title text is left empty for both documents.
            mTvTitleValue.setText("");
            mTvContent.text(strZhContent);
        }else {
            List<String> list;
            if (Util.isChineseEnvironment()) {
                list = ResourceUtils.readAssets2List("privacy_zh.txt");
            }else {
                list = ResourceUtils.readAssets2List("privacy_en.txt");//通过文件路径读取文件并返回行数组。
            }

            String privacyContent = getRightContent(list,false);
            mTvTitleValue.setText("");
            LogU.i(TAG,"privacyContent="+privacyContent);
            // The callback is registered before text(), so link taps in the privacy content reach
            // onUrl. The user agreement path sets no callback.
            mTvContent.callback(new XRichText.HttpCallback() {
                @Override
                public boolean onUrl(String url) {
                    LogU.i(TAG,"url="+url);
                    // Only an exact match of this mail-style link string opens the composer; every
                    // other URL is launched with ACTION_VIEW.
                    if(url.equals("https://contact@vendor.example")){
                        // On HarmonyOS nothing is launched and the tap is only logged.
                        if (!AppUtil.isHarmonyOS()){
                            Intent data=new Intent(Intent.ACTION_SEND);
                            data.setType("text/html");
                            data.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@vendor.example"});
                            data.putExtra(Intent.EXTRA_SUBJECT, "");
                            data.putExtra(Intent.EXTRA_TEXT, "");

                            // resolveActivity returns null when no installed app handles
                            // ACTION_SEND with text/html. In that case the
                            // common_msg_download_email toast is shown instead, because
                            // startActivity would otherwise throw ActivityNotFoundException.
                            if(data.resolveActivity(getPackageManager())!=null){
                                startActivity(data);
                            }else{
                                ToastUtils.showShort(getString(R.string.common_msg_download_email));
                            }
                        }else {
                            LogU.i("暂无跳转方案");
                        }

                    }else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
            }).text(privacyContent);
        }
    }
    /**
     * Joins asset lines into one string, and a null list yields an empty string. Privacy lines end
     * in <br/>, Chinese user lines end in a newline, and English user lines end in <br/> except
     * the line at index 3, which ends in a newline. For example, English user lines a,b,c,d,e give
     * a<br/>b<br/>c<br/>d\ne<br/>.
     */
    private String getRightContent(List<String> list,boolean isUser){
        String content = "";
        StringBuilder strZhContent = new StringBuilder(content);
        if (list != null){
            if(isUser){
                if(Util.isChineseEnvironment()){
                    for (String s : list) {
                        strZhContent.append(s).append("\n");
                    }
                }else {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 3){
                            strZhContent.append(list.get(i)).append("\n");
                        }else {
                            strZhContent.append(list.get(i)).append("<br/>");
                        }
                    }
                }
            }else {
                for (String s : list) {
                    strZhContent.append(s).append("<br/>");
                }
            }


        }
        return strZhContent.toString();
    }
}
