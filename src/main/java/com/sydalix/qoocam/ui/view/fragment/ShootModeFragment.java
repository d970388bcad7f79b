/*
 * Shows the camera's shoot modes in a StringScrollPicker and converts between picker positions and
 * fixed mode indices. initModeMap gives each name in shootMode an index from 0 to 8. The camera's
 * "shoot_mode" config decides which names appear and in what order, and mListRealIndex keeps each
 * position's index. The selection listener, setPosition and getPosition all convert through that
 * list. The public setters use the picker directly, so they require onCreateView to have run.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.ui.view.customview.StringScrollPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShootModeFragment extends Fragment {

  private final String TAG = "ShootModeFragment";
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  /**
   * Mode index, not picker position, that is selected when the view is created.
   */
  private int mParam1;

  private OnShootModeListener mListener;
  private final String[] shootMode = {
    "dng8_mode",
    "photo_mode",
    "video_mode",
    "timelapse_mode",
    "str_live_mode",
    "str_live_pro",
    "str_vlog_mode",
    "str_hdr_mode",
    "panoramic_call",
  };
  private StringScrollPicker mStringScrollPicker = null;
  private ImageView mImagePoint = null;
  /**
   * Element i is the mode index shown at picker position i, or -1 for a name that mModeMap does
   * not contain.
   */
  private List<Integer> mListRealIndex = new ArrayList<>();
  private final Map<String, Integer> mModeMap = new HashMap<>();

  public static ShootModeFragment newInstance(int param1) {
    ShootModeFragment fragment = new ShootModeFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_PARAM1, param1);
    fragment.setArguments(args);
    return fragment;
  }

  public ShootModeFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam1 = getArguments().getInt(ARG_PARAM1);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_shoot_mode, container, false);
    mStringScrollPicker = view.findViewById(R.id.picker_shoot_mode);
    // Must come before setData: getShootModeListData looks each configured name up in mModeMap to
    // build mListRealIndex.
    initModeMap();
    mStringScrollPicker.setData(getShootModeListData());

    LogU.i("tag300", "onCreateView");
    mImagePoint = view.findViewById(R.id.point);

    int position = getPositionByListIndex(this.mParam1);
    mStringScrollPicker.setSelectedPositionWithNotify(position, true);
    mStringScrollPicker.setOnSelectedListener(
        (picker, position1, byUser) -> {
          if (mListener != null) {
            // Converts the picker position to a mode index before it reaches the listener.
            mListener.onShootModeChanged(mListRealIndex.get(position1), byUser);
          }
        });
    return view;
  }

  private void initModeMap() {
    mModeMap.put(shootMode[0], 0);// 照片D8
    mModeMap.put(shootMode[1], 1);// 照片
    mModeMap.put(shootMode[2], 2);// 视频
    mModeMap.put(shootMode[3], 3);// 延时
    mModeMap.put(shootMode[4], 4);// 直播
    mModeMap.put(shootMode[5], 5);// 直播专业
    mModeMap.put(shootMode[6], 6);// VLOG
    mModeMap.put(shootMode[7], 7);// HDR
    mModeMap.put(shootMode[8], 8);
  }

  /**
   * Rebuilt on each load, in config order. Example: names ["photo_mode","video_mode","other"] give
   * [1,2,-1].
   */
  private void initListRealIndex(String[] shootMode) {
    if (mListRealIndex == null) {
      mListRealIndex = new ArrayList<>();
    } else {
      mListRealIndex.clear();
    }
    for (String s : shootMode) {
      Integer index = mModeMap.get(s);
      mListRealIndex.add(index != null ? index : -1);
    }
  }

  /**
   * Linear search for the first position holding the index; an index that is not found yields
   * position 0. With [1,2,-1], index 2 gives 1 and index 7 gives 0.
   */
  private int getPositionByListIndex(int index) {
    int result = 0;
    for (int i = 0; i < mListRealIndex.size(); i++) {
      if (index == mListRealIndex.get(i)) {
        result = i;
        break;
      }
    }
    return result;
  }

  private List<CharSequence> getShootModeListData() {
    // The config value is cast to String[]; a null or empty array returns null and leaves
    // mListRealIndex as it was.
    String[] data = (String[]) CameraManager.getInstance().getCamera().getConfig("shoot_mode");
    if (data != null && data.length >= 1) {
      LogU.i("tag300", "getShootModeListData=" + data.length);
      initListRealIndex(data);
      List<CharSequence> result = new ArrayList<>();
      for (String datum : data) {
        // Each label is looked up by its mode name through Util.getStringByName.
        result.add(Util.getStringByName(getContext(), datum));
      }
      return result;
    } else {
      return null;
    }
  }

  /**
   * Reloads names and labels from the camera config; the selection is not re-applied here, so
   * callers can follow with setPosition.
   */
  public void refreshShootModeList() {
    if (mStringScrollPicker != null) {
      LogU.i("tag300", "refreshShootModeList");
      mStringScrollPicker.setData(getShootModeListData());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public void setListener(OnShootModeListener listener) {
    this.mListener = listener;
  }

  @SuppressLint("ResourceAsColor")
  public void setDisallowTouch(Boolean isDisallowTouch, Boolean grayType) {
    // While a template is waiting to shoot, the picker is always locked and greyed, whatever the
    // arguments say.
    if (TemplateSampleManager.getInstance().isToShoot()) {
      isDisallowTouch = true;
      grayType = true;
    }
    mStringScrollPicker.setDisallowTouch(isDisallowTouch);
    if (isDisallowTouch) {
      if (grayType) {
        mStringScrollPicker.setColor(
            getResources().getColor(R.color.disallow_touch_color),
            getResources().getColor(R.color.disallow_touch_color));
        mImagePoint.setImageResource(R.drawable.pic_point_dis);
      } else {
        // Locked without grey turns the text white and leaves the point image as it was.
        mStringScrollPicker.setColor(Color.WHITE, Color.WHITE);
      }
    } else {
      mStringScrollPicker.setColor(
          getResources().getColor(R.color.xeme_green_light), Color.WHITE); /*绿色*/
      mImagePoint.setImageResource(R.drawable.pic_point_sel);
    }
  }

  /**
   * Takes a mode index and selects it with notification; setPositionNoNotify does the same without
   * notifying.
   */
  public void setPosition(int position) {
    LogU.i("tag300", "setPosition index=" + position);
    int pos = getPositionByListIndex(position);
    LogU.i("tag300", "setPosition position=" + pos);
    mStringScrollPicker.setSelectedPositionWithNotify(pos, true);
  }

  public void setPositionNoNotify(int position) {
    LogU.i("tag300", "setPositionNoNotify index=" + position);
    int pos = getPositionByListIndex(position);
    LogU.i("tag300", "setPositionNoNotify position=" + pos);
    mStringScrollPicker.setSelectedPositionWithNotify(pos, false);
  }

  /**
   * Returns the selected mode index, which may be -1 for an unknown name, or 0 when the picker's
   * position is out of range.
   */
  public int getPosition() {
    int position = mStringScrollPicker.getSelectedPosition();
    if (position >= 0 && position < mListRealIndex.size()) {
      return mListRealIndex.get(mStringScrollPicker.getSelectedPosition());
    } else {
      return 0;
    }
  }

  public interface OnShootModeListener {
    /**
     * 拍摄模式切换
     *
     * @param mode {@link #shootMode}
     * @param byUser 用户操作
     */
    void onShootModeChanged(int mode, boolean byUser);
  }
}
