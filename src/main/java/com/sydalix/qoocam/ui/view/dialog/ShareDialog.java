/*
 * Bottom-anchored share sheet that shows platform entries in a grid, backed by a SimpleAdapter
 * over mShareItemList. The constructor picks a full-screen layout or a compact layout from the
 * style value, and onCreate sizes and animates the window from the same value. Callers set the
 * media type, the VR360 and more-self flags and the ego/connect flags, then call setShareMode.
 * setShareMode refills the list in place, either with a fixed ego set or from the static
 * name/image tables run through the media-type filters, and then notifies the adapter. Item clicks
 * go to the listener passed to setGridViewOnItemClickListener.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.share.ShareItem;
import com.sydalix.util.EdgeToEdgeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends Dialog {

	private static final String TAG = ShareDialog.class.getName();

	/**
	 * Map keys for each grid item: the adapter binds SHAREITEM_ICON to the icon view and
	 * SHAREITEM_TEXT to the label, so a click handler can read SHAREITEM_TEXT from the clicked
	 * item to tell which platform it is.
	 */
	public static final String SHAREITEM_TEXT = "shareitem_text";
	public static final String SHAREITEM_ICON ="shareitem_icon";

	/**
	 * dialog 全屏，分享platform独立样式
	 */
	public static final int DEFAULT_STYLE = 100;
	public static final int FULL_SCREEN_STYLE = 101;
	public static final int PLATFORM_INDEPENDENCE_STYLE = 102;


	/**
	 * init reads this to choose the layout, onCreate reads it for window size and animation, and
	 * the filters read it too; reassigning it after construction changes filtering and sizing but
	 * not the layout already inflated.
	 */
	public int mDialogStyle = DEFAULT_STYLE;

	private Button mImageBtnBack = null;
	private ListView mLvNoticeView = null;

	private ShareDialogCallBack mDialogCallBack = null;
	private SimpleAdapter mAdapter = null;
	private GridView mGridView;
	private TextView mTvShareTitle = null;
	/**
	 * Only the value 103 is tested, in filterVideoPlatform, where it hides the ALBUM entry.
	 */
	private int mShareMode = 100;
	private boolean isVR360Mode = true;
	private boolean isMoreSelfMode = false;
	/**
	 * 1 selects the picture filter and 0 the video filter; any other value applies neither,
	 * leaving only the VEEK rule in filterSharePlatform.
	 */
	private int mMediaType = 0;
	private boolean mIsShareEgoPlatform = false;
	private boolean mIsConnect = false;
	private Map<Integer, String> mListPactketName = new HashMap<>();
	/**
	 * This is the same list instance the adapter wraps; it is cleared and refilled in place, so
	 * swapping in a new list would leave the grid bound to the old one.
	 */
	private List<HashMap<String, Object>> mShareItemList;
	private RelativeLayout rlRoot;

	/**
	 * Names hidden when mMediaType is 0; ALBUM is not listed because filterVideoPlatform decides
	 * it from mShareMode instead.
	 */
	private String[] aVideoPlatformFilter = new String[]
			{ShareItem.Text.MOMENTS, ShareItem.Text.PHOTO_3D,
					ShareItem.Text.GENERATE_QRCODE
			};

	private String[] aTemplateVideoPlatformFilter = new String[]
			{ShareItem.Text.MOMENTS, ShareItem.Text.PHOTO_3D,
					ShareItem.Text.GENERATE_QRCODE, ShareItem.Text.ALBUM
			};

	//更多-Album不展示抖音分享
	private String[] aPhotoPlatformFilter = new String[]
			{
					ShareItem.Text.DOUYIN,
					ShareItem.Text.YOUTUBE,
					ShareItem.Text.GENERATE_QRCODE,
					ShareItem.Text.GOOGLE_STREET_VIEW,
					ShareItem.Text.KWAI
			};


	/**
	 * The style is stored before init because init branches on it to pick the layout.
	 */
	public ShareDialog(Context context, int themeResId, int DialogStyle) {
		super(context, themeResId);
		mDialogStyle = DialogStyle;
		init(context);
	}

	public void setVR360Mode(boolean VR360Mode) {
		isVR360Mode = VR360Mode;
	}


	public void setMoreSelfMode(boolean bMoreSelfMode) {
		isMoreSelfMode = bMoreSelfMode;
	}

	public void setDialogCallBack(ShareDialogCallBack DialogCallBack) {
		this.mDialogCallBack = DialogCallBack;
	}

	public interface ShareDialogCallBack {
		void gotoAppAlbum();
		void share3DPhoto();
		void dismissDialog();
	}

	/**
	 * The flags are only stored and take effect on the next setShareMode call; isConnect decides
	 * whether the EGO entry is appended to the ego list.
	 */
	public void setIsShareEgoPlatform(boolean isEgoPlatfrom,boolean isConnect){
		mIsShareEgoPlatform = isEgoPlatfrom;
		mIsConnect = isConnect;
	}

	/**
	 * Has no effect in FULL_SCREEN_STYLE, whose layout leaves mTvShareTitle null.
	 */
	public void setShareTitle(String strTitle) {
		if (mTvShareTitle != null) {
			mTvShareTitle.setText(strTitle);
		}
	}

	/**
	 * Rebuilds the item list immediately. setIsShareEgoPlatform must be called first, or the
	 * generic list is built instead of the ego one; setMediaType too, as the generic list is
	 * filtered by it.
	 */
	public void setShareMode(int ShareMode) {
		mShareMode = ShareMode;
		if (mIsShareEgoPlatform){
			initShareItemEgo();
		}else {
			initShareItemData();
		}

	}

	public void setMediaType(int MediaType) {
		mMediaType = MediaType;
	}

	public ShareDialog(Context context, int DialogStyle) {
		this(context, R.style.Share_Dialog, DialogStyle);
	}

	public ShareDialog(Context context) {
		this(context, R.style.Share_Dialog, DEFAULT_STYLE);
	}

	private void init(Context context) {
		View view;
		mShareItemList = new ArrayList<>();
		if (mDialogStyle == FULL_SCREEN_STYLE) {
			view = getLayoutInflater().inflate(R.layout.dialog_share_content, null);
			addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The back button and notice list exist only in this layout; in the other styles
			// getNoticeView returns null.
			mImageBtnBack = (Button) view.findViewById(R.id.title_share_back);
			mLvNoticeView = (ListView) view.findViewById(R.id.lv_noticetion);
			mImageBtnBack.setOnClickListener(v -> ShareDialog.this.dismiss());
			setContentView(view);
			setCanceledOnTouchOutside(false);
		} else {
			// Compact layout: taps on rl_root that fall outside rl_content dismiss the dialog, and
			// touches outside the window cancel it.
			view = getLayoutInflater().inflate(R.layout.dialog_share_defalut, null);
			mTvShareTitle = (TextView) view.findViewById(R.id.share_title_defalut);
			rlRoot = view.findViewById(R.id.rl_root);
			rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareDialog.this.dismiss();
				}
			});
			View content = view.findViewById(R.id.rl_content);
			// swallow clicks on the content so they don't reach the dismissing root
			content.setOnClickListener(v -> {
			});
			addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Keeps the screen behind the compact sheet undimmed.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			setCanceledOnTouchOutside(true);
		}
		// Both layouts must provide gv_share, because the grid and adapter are set up after the
		// branch.
		mGridView = (GridView) view.findViewById(R.id.gv_share);

		mAdapter = new SimpleAdapter(context,
				mShareItemList, R.layout.item_dialog_share,
				new String[]{SHAREITEM_ICON, SHAREITEM_TEXT},
				new int[]{R.id.iv_icon, R.id.tv_from});
		mGridView.setAdapter(mAdapter);

		// Runs on every show, once the window exists.
		setOnShowListener(dialog ->
				EdgeToEdgeHelper.INSTANCE.setupBottomDialogEdgeToEdge(ShareDialog.this, false, true));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Ignores the media type and all filters, so each call yields the same entries in the same
	 * order and click positions are stable for a given mIsConnect.
	 */
	private void initShareItemEgo(){
		mShareItemList.clear();
		HashMap<String,Object> item_facebook = new HashMap<String,Object>();
		item_facebook.put(SHAREITEM_ICON, ShareItem.Image.FACEBOOK);
		item_facebook.put(SHAREITEM_TEXT, ShareItem.Text.FACEBOOK);
		mShareItemList.add(item_facebook);

		HashMap<String,Object> item_youtube = new HashMap<String,Object>();
		item_youtube.put(SHAREITEM_ICON, ShareItem.Image.YOUTUBE);
		item_youtube.put(SHAREITEM_TEXT, ShareItem.Text.YOUTUBE);
		mShareItemList.add(item_youtube);

		HashMap<String,Object> item_instagram = new HashMap<String,Object>();
		item_instagram.put(SHAREITEM_ICON, ShareItem.Image.INSTARGAM);
		item_instagram.put(SHAREITEM_TEXT, ShareItem.Text.INSTARGAM);
		mShareItemList.add(item_instagram);

		HashMap<String,Object> item_whatsapp = new HashMap<String,Object>();
		item_whatsapp.put(SHAREITEM_ICON, ShareItem.Image.WHATSAPP);
		mShareItemList.add(item_whatsapp);

		HashMap<String,Object>  item_wechat = new HashMap<String,Object>();
		item_wechat.put(SHAREITEM_ICON, ShareItem.Image.WECHAT);
		item_wechat.put(SHAREITEM_TEXT, ShareItem.Text.WECHAT);
		mShareItemList.add(item_wechat);

		HashMap<String,Object>  item_bilibili = new HashMap<String,Object>();
		item_bilibili.put(SHAREITEM_ICON, ShareItem.Image.BILIBILI);
		item_bilibili.put(SHAREITEM_TEXT, ShareItem.Text.BILIBILI);
		mShareItemList.add(item_bilibili);

		HashMap<String,Object>  item_QQ = new HashMap<String,Object>();
		item_QQ.put(SHAREITEM_ICON, ShareItem.Image.QQ);
		item_QQ.put(SHAREITEM_TEXT, ShareItem.Text.QQ);
		mShareItemList.add(item_QQ);

		HashMap<String,Object>  item_douyin = new HashMap<String,Object>();
		item_douyin.put(SHAREITEM_ICON, ShareItem.Image.DOUYIN);
		item_douyin.put(SHAREITEM_TEXT, ShareItem.Text.DOUYIN);
		mShareItemList.add(item_douyin);

		HashMap<String,Object>  item_kwai = new HashMap<String,Object>();
		item_kwai.put(SHAREITEM_ICON, ShareItem.Image.KWAI);
		item_kwai.put(SHAREITEM_TEXT, ShareItem.Text.KWAI);
		mShareItemList.add(item_kwai);

		HashMap<String,Object>  item_moments = new HashMap<String,Object>();
		item_moments.put(SHAREITEM_ICON, ShareItem.Image.MOMENTS);
		item_moments.put(SHAREITEM_TEXT, ShareItem.Text.MOMENTS);
		mShareItemList.add(item_moments);

		HashMap<String,Object> item_album = new HashMap<String,Object>();
		item_album.put(SHAREITEM_ICON, ShareItem.Image.ALBUM);
		item_album.put(SHAREITEM_TEXT, ShareItem.Text.ALBUM);
		mShareItemList.add(item_album);

		//判断有没有绑定成功设备，绑定上的话才去显示ego平台分享
		if (mIsConnect){
			HashMap<String,Object>  item_ego = new HashMap<String,Object>();
			item_ego.put(SHAREITEM_ICON, ShareItem.Image.EGO);
			item_ego.put(SHAREITEM_TEXT, ShareItem.Text.EGO);
			mShareItemList.add(item_ego);
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Walks the static parallel arrays by index, so name, image, PackageName and InstalledApp must
	 * have equal length (5 now). isInstall only reaches the log; entries filterSharePlatform
	 * hides are skipped.
	 */
	private void initShareItemData() {
		mShareItemList.clear();
		
		for (int i=0;i<name.length;i++){
			boolean isInstall =false;
			if (PackageName[i].equals("no need")){
				isInstall = true;
			}else {
				isInstall = InstalledApp[i];
			}
			LogU.i(TAG, "initShareItemData --00-- i="+i+" ,isInstalled="+isInstall+ " ,name[i]="+name[i]);
			// Example: with mMediaType 1 in DEFAULT_STYLE, YOUTUBE and KWAI match
			// aPhotoPlatformFilter and are skipped, leaving FACEBOOK, WECHAT and ALBUM at
			// positions 0 to 2.
			if (filterSharePlatform(name[i])) {
				continue;
			}
			LogU.i(TAG, "initShareItemData --11-- i="+i+"  ,isInstalled="+isInstall+ " ,name[i]="+name[i]);

			HashMap<String, Object> item_wechat = new HashMap<String, Object>();
			item_wechat.put(SHAREITEM_ICON, image[i]);
			item_wechat.put(SHAREITEM_TEXT, name[i]);
			mShareItemList.add(item_wechat);
		}
		
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Combines media-type filtering with one style rule: VEEK is hidden in DEFAULT_STYLE whatever
	 * the media type.
	 */
	private boolean filterSharePlatform(String platform){//true 表示已经被过滤  false 代表，没过滤
		boolean isfilter = false;

		if (mMediaType == 1) {
			isfilter = filterPicturePlatform(platform);
		} else if (mMediaType == 0) {
			isfilter = filterVideoPlatform(platform);
		}
		if (mDialogStyle == DEFAULT_STYLE && platform.equals(ShareItem.Text.VEEK)){
			isfilter = true;
		}

		return  isfilter;
	}

	/**
	 * Names other than ALBUM are hidden if they appear in aVideoPlatformFilter; ALBUM is hidden
	 * only when mShareMode is 103.
	 */
	private boolean filterVideoPlatform (String platform){

		boolean isfilter = false;

		if (!platform.equals(ShareItem.Text.ALBUM)) {
			for (String str: aVideoPlatformFilter ) {
				if (platform.equals(str)){
					isfilter = true;
					break;
				}
			}
		}else {
			if (mShareMode == 103){
				isfilter = true;
			}
		}
		return isfilter;
	}


	/**
	 * The first pass hides every listed name except GOOGLE_STREET_VIEW, which is hidden only
	 * outside VR360 mode or in more-self mode; the checks after the loop then override the result
	 * for GENERATE_QRCODE and PHOTO_3D.
	 */
	private boolean filterPicturePlatform (String platform) {
		boolean isfilter = false;
		for (String str : aPhotoPlatformFilter) {
			if (platform.equals(str)) {
				if (platform.equals(ShareItem.Text.GOOGLE_STREET_VIEW)) {
					if (!isVR360Mode || isMoreSelfMode) {
						isfilter = true;
					}
				} else {
					isfilter = true;
				}
			}
		}
		// Decided here whatever the loop found: the entry is shown only when the global QR setting
		// is on, the style is not DEFAULT_STYLE and VR360 mode is set; for example, in
		// FULL_SCREEN_STYLE with the setting off it stays hidden.
		if (platform.equals(ShareItem.Text.GENERATE_QRCODE)) {
			if (GlobalSetting.getInstance().isGenerateQrCode() && mDialogStyle != DEFAULT_STYLE && isVR360Mode) {
				isfilter = false;
			} else {
				isfilter = true;
			}
		} else if (platform.equals(ShareItem.Text.PHOTO_3D)) {
			if (isVR360Mode) {
				isfilter = true;
			}
		}
		return isfilter;
	}
	
	/**
	 * Positions passed to the listener index mShareItemList, so they shift whenever filtering
	 * removes entries.
	 */
	public void setGridViewOnItemClickListener(AdapterView.OnItemClickListener listenter){
		mGridView.setOnItemClickListener(listenter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Anchors the window to the bottom edge.
		getWindow().setGravity(Gravity.BOTTOM);
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The display width only survives for style values the switch below does not cover.
		p.width = d.getWidth();
		p.x = 0;
		p.y = 0;
		switch (mDialogStyle){
			case DEFAULT_STYLE:
			case PLATFORM_INDEPENDENCE_STYLE:
				p.width = WindowManager.LayoutParams.WRAP_CONTENT;
				p.height = WindowManager.LayoutParams.WRAP_CONTENT;
				break;
			case FULL_SCREEN_STYLE:
				p.width = WindowManager.LayoutParams.MATCH_PARENT;
				p.height = WindowManager.LayoutParams.MATCH_PARENT;
				break;
		}
		getWindow().setAttributes(p);
		// The slide animation applies only to the two compact styles.
		if (mDialogStyle == PLATFORM_INDEPENDENCE_STYLE || mDialogStyle == DEFAULT_STYLE){
			getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
		}
		if (getWindow() != null) {
			// Lets the window extend under the system bars, which are then drawn transparent.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			getWindow().setNavigationBarColor(Color.TRANSPARENT);
		}
	}

	public void setShareFileUrl(String mediaFileUrl) {
	}

	public ListView getNoticeView() {
		return mLvNoticeView;
	}

	public static void initApp() {
	}

	/**
	 * Parallel static tables that initShareItemData reads together by index; the PackageName value
	 * "no need" marks the ALBUM slot as not needing an installed app.
	 */
	public static String[] name = new String[] {  ShareItem.Text.FACEBOOK, ShareItem.Text.YOUTUBE, ShareItem.Text.KWAI, ShareItem.Text.WECHAT, ShareItem.Text.ALBUM };
	public static int[] image = new int[] {ShareItem.Image.FACEBOOK, ShareItem.Image.YOUTUBE, ShareItem.Image.KWAI, ShareItem.Image.WECHAT, ShareItem.Image.ALBUM};
	public static String[] PackageName = new String[] {"com.facebook.katana", "com.google.android.youtube", "com.smile.gifmaker", "com.tencent.mm","no need"};
	public static boolean[] InstalledApp = new boolean[]{true,true,true,true,true};
}
