/*
 * Full-screen dialog that previews an image file and offers a grid of share targets. The image
 * path comes from the KEY_SOURCE argument set by newInstance, with Constants.SCREENSHOT_CACHE_DIR
 * as the default. The grid is built from ShareDialog's parallel static arrays and filtered by
 * install state and an exclusion list, with the album entry first. Tapping a target starts an
 * async copy of the image into the public DCIM folder, refreshes the album, and then opens the
 * target app or the gallery.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ShareItem;
import com.sydalix.qoocam.model.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareCardDialogFragment extends DialogFragment {
    /**
     * Applied as the window dim amount in initParams; 1 dims the content behind the dialog fully.
     */
    private float mDimAmount = 1.f;
    private GridView mGridView;
    private final List<HashMap<String, Object>> mShareItemList = new ArrayList<>();
    /**
     * Marker for the album target rather than a real package; startActivityByPackage sends it to
     * the gallery intent.
     */
    private static final String ALBUM_PACKAGE = "album";
    private ImageView mIvPreview;
    private static final String KEY_SOURCE = "key_source";
    private static final String KEY_PASSWORD = "key_password";
    private static final String KEY_DURATION = "key_duration";
    private static final String KEY_PIN = "key_pin";
    /**
     * Image path chosen in initPreview; the share actions copy this file.
     */
    private String mOutPath;

    //必须通过此方法创建分享card Dialog
    public static ShareCardDialogFragment newInstance(String source) {
        ShareCardDialogFragment fragment = new ShareCardDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SOURCE, source);
        // Passing the source as arguments keeps it across fragment recreation, which a constructor
        // parameter would not.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style to apply.
        setStyle(STYLE_NO_TITLE, R.style.fullScreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_share_card, container, false);
        rootView.findViewById(R.id.ivBack).setOnClickListener(view -> dismiss());
        mGridView = (GridView) rootView.findViewById(R.id.gv_share);
        mIvPreview = rootView.findViewById(R.id.iv_preview);
        initShareItemData();
        initPreview();
        initListener();
        return rootView;
    }

    private void initShareItemData() {
        mShareItemList.clear();
        // ShareDialog.name, PackageName, InstalledApp and image are indexed together. An entry is
        // kept when it needs no package or its app is installed.
        for (int i = 0; i < ShareDialog.name.length; i++) {
            if (ShareDialog.PackageName[i].equals("no need") || ShareDialog.InstalledApp[i]) {
                // Excluded platforms are skipped even when installed.
                if (filterSharePlatform(ShareDialog.name[i])) {
                    continue;
                }
                HashMap<String, Object> item = new HashMap<>();
                item.put("shareitem_icon", ShareDialog.image[i]);
                item.put("shareitem_text", ShareDialog.name[i]);
                if (ShareItem.Text.ALBUM.equals(ShareDialog.name[i])) {
                    // The album entry is inserted at the head; the rest keep their array order.
                    mShareItemList.add(0, item);
                } else {
                    mShareItemList.add(item);
                }
            }
        }
        // Binds the icon key to iv_icon and the text key to tv_from in each grid cell.
        SimpleAdapter mListViewAdapter = new SimpleAdapter(mGridView.getContext(),
                mShareItemList,
                R.layout.item_dialog_share,
                new String[]{"shareitem_icon", "shareitem_text"},
                new int[]{R.id.iv_icon, R.id.tv_from});
        mGridView.setAdapter(mListViewAdapter);
    }

    //过滤掉其他没有在分享card中显示的平台
    private boolean filterSharePlatform(String name) {
        return name.equals(ShareItem.Text.GENERATE_QRCODE)
                || name.equals(ShareItem.Text.PHOTO_3D)
                || name.equals(ShareItem.Text.VEEK)
                || name.equals(ShareItem.Text.GOOGLE_STREET_VIEW)
                || name.equals(ShareItem.Text.YOUTUBE);
    }

    private void initPreview() {
        mOutPath = Constants.SCREENSHOT_CACHE_DIR;
        // A missing or empty source keeps the default path.
        if (null != getArguments()) {
            String source = getArguments().getString(KEY_SOURCE);
            if (!TextUtils.isEmpty(source)) {
                mOutPath = source;
            }
        }

        //显示图片
        mIvPreview.post(() -> {
            int w = mIvPreview.getWidth();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            //获取图片信息
            BitmapFactory.decodeFile(mOutPath, options);
            options.inJustDecodeBounds = false;
            // The decoder uses the largest power of two not above this value, so a 3000 px image
            // in a 1000 px view gives 3 and loads at half size, while values below 1 load at full
            // size.
            options.inSampleSize = options.outWidth / w;
            //通过option中得到的缩放比例进行图片加载
            Bitmap bmScreenShot = BitmapFactory.decodeFile(mOutPath, options);
            mIvPreview.setImageBitmap(bmScreenShot);
        });

    }

    private void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside the list built by initShareItemData.
                if (position >= 0 && position < mShareItemList.size()) {
                    HashMap<String, Object> item = mShareItemList.get(position);
                    if (null == item) {
                        return;
                    }
                    String str = (String) item.get("shareitem_text");
                    Context context = mGridView.getContext();
                    // WeChat and Moments both open the same WeChat package.
                    if (ShareItem.Text.WECHAT.equals(str)) {
                        saveMediaToGallery(context, "com.tencent.mm");
                    } else if (ShareItem.Text.QQ.equals(str)) {
                        saveMediaToGallery(context, "com.tencent.mobileqq");
                    } else if (ShareItem.Text.SINAWEIBO.equals(str)) {
                        saveMediaToGallery(context, "com.sina.weibo");
                    } else if (ShareItem.Text.FACEBOOK.equals(str)) {
                        saveMediaToGallery(context, "com.facebook.katana");
                    } else if (ShareItem.Text.INSTARGAM.equals(str)) {
                        saveMediaToGallery(context, "com.instagram.android");
                    } else if (ShareItem.Text.MOMENTS.equals(str)) {
                        saveMediaToGallery(context, "com.tencent.mm");
                    } else if (ShareItem.Text.ALBUM.equals(str)) { //相册
                        saveMediaToGallery(context, ALBUM_PACKAGE);
                    } else if (ShareItem.Text.YOUTUBE.equals(str)) { //youtube
                        saveMediaToGallery(context, "com.google.android.youtube");
                    } else if (ShareItem.Text.DOUYIN.equals(str)) { //抖音
                        saveMediaToGallery(context, "com.ss.android.ugc.aweme");
                    } else if (ShareItem.Text.KWAI.equals(str)) { //快手
                        saveMediaToGallery(context, "com.smile.gifmaker");
                    } else if (ShareItem.Text.BILIBILI.equals(str)) { //bilibili
                        saveMediaToGallery(context, "tv.danmaku.bili");
                    }

                }
            }
        });
    }

    private void saveMediaToGallery(Context context, String packageName) {
        // The copy runs asynchronously and gets a timestamped name, and the target app opens right
        // after this call returns.
        MediaStoreUtils.saveMediaSourceToDCIMAsync(16, mOutPath, FileUtils.QOOCAM_DIR_DCIM_PUBLIC + System.currentTimeMillis() + ".jpg", false);
        File file = new File(mOutPath);
        if (file.exists()) {
            // The album refresh runs only when the source file exists.
            Util.refreshAlbum(mOutPath);
        }
        startActivityByPackage(context, packageName);
    }

    public void startActivityByPackage(Context context, String packageName) {
        Intent intent = new Intent();
        // Comparing on packageName first avoids a null dereference when packageName is null.
        if (null != packageName && packageName.equals(ALBUM_PACKAGE)) {
            intent = AppUtil.getGalleryIntent(context);
            context.startActivity(intent);
        } else {
            // Returns null when the package has no launcher activity or is not installed, and then
            // nothing opens.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied here because the dialog and its window exist by onStart.
        initParams();
    }

    private void initParams() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(true);
        // Back cancels the dialog, but taps outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
            wlp.dimAmount = mDimAmount;
            wlp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(wlp);
            // Full-size layout with bottom gravity makes the dialog cover the screen.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
