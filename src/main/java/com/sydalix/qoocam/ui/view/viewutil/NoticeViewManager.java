/*
 * Manages a stack of on-screen notices in a ListView. Each show method appends an
 * ItemNoticeViewBean with a numeric view type to a list shared with NotificationAdapter, then
 * refreshes the adapter. Notices are keyed by their text: showing a text that is already present
 * first drops the old entry, so the text reappears once at the bottom with the new type. Timed
 * removal, the adapter's cancel callback and removal by name all go through removeViewByTitleName.
 */
package com.sydalix.qoocam.ui.view.viewutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.view.adapter.NotificationAdapter;
import com.sydalix.qoocam.ui.view.adapter.bean.ItemNoticeViewBean;
import com.sydalix.qoocam.ui.view.customview.NoticeTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoticeViewManager {
    /**
     * Milliseconds a notice with a timer stays on screen before its removal message fires.
     */
    private static final int DISPLAY_TIME = 3000;
    private static final int REMOVE_VIEW = 100;

    public static final int TYPE_MSG = 1;
    public static final int TYPE_ERR = 2;
    public static final int TYPE_SUCCESS = 3;

    private final Context mContext;

    private final ListView mListView;

    /**
     * The adapter holds this same list, so any change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<ItemNoticeViewBean> mListNoticeData = new ArrayList<ItemNoticeViewBean>();
    private NotificationAdapter mNoticeAdapter = null;

    public NoticeViewManager(Context context, ListView listview) {
        mContext = context;
        mListView = listview;
        if (mListView.getVisibility() != View.VISIBLE) {
            mListView.setVisibility(View.VISIBLE);
        }
        mNoticeAdapter = new NotificationAdapter(context, mListNoticeData);
        // A user cancel on a row removes the notice by its text, the same way the timer does.
        mNoticeAdapter.setCancelCallback(this::removeViewByTitleName);
        listview.setAdapter(mNoticeAdapter);
    }

    /**
     * 显示告警，不会自动移除
     *
     * @param str  需要显示的内容
     */
    public void showWarning(String str) {
        // existItemNotice always returns false, so this branch always runs; its real effect is to
        // remove any older notice with the same text first.
        if (!existItemNotice(str)) {
            ItemNoticeViewBean item_view_bean = new ItemNoticeViewBean(104,
                    str, "");
            mListNoticeData.add(item_view_bean);
            notifyDataSetChanged();
        }
    }

    /**
     * 显示成功View
     *
     * @param str  需要显示的内容
     */
    public void showSuccess(String str) {
        showSuccess(str, DISPLAY_TIME);
    }

    public void showSuccess(String str, int iDisplayTime) {
        if (!existItemNotice(str)) {
            ItemNoticeViewBean item_view_bean = new ItemNoticeViewBean(100,
                    str, "");
            mListNoticeData.add(item_view_bean);
            notifyDataSetChanged();
            // The timer carries only the text. If the same text is shown again before the timer
            // fires, the newer entry is the one removed.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(REMOVE_VIEW, item_view_bean.mTitleText), iDisplayTime);
        }
    }

    public void showError(String str) {
        if (!existItemNotice(str)) {
            ItemNoticeViewBean item_view_bean = new ItemNoticeViewBean(101,
                    str, "");
            mListNoticeData.add(item_view_bean);
            notifyDataSetChanged();
        }
    }

    public void showError(String str, String linkMsg, NoticeTextView.linkListener listener) {
        // Showing the disconnected-camera text wipes every other notice first; any other text
        // leaves the list as it is.
        if (mListNoticeData.size() > 0 && str.equals(Util.getStringById(R.string.setting_label_disconnected_camera))) {
            mListNoticeData.clear();
        }
        if (!existItemNotice(str)) {
            // Type 102 rows carry a link text and its listener, and no timer is posted for them.
            ItemNoticeViewBean item_view_bean = new ItemNoticeViewBean(102,
                    str, linkMsg, listener);
            mListNoticeData.add(item_view_bean);
            notifyDataSetChanged();
        }
    }

    public void showError(String str, String linkMsg, NoticeTextView.linkListener listener, boolean clearAll) {
        // With clearAll the list is emptied before adding; pending timers stay and later find
        // nothing to remove.
        if (mListNoticeData.size() > 0 && clearAll) {
            mListNoticeData.clear();
        }
        if (!existItemNotice(str)) {
            ItemNoticeViewBean item_view_bean = new ItemNoticeViewBean(102,
                    str, linkMsg, listener);
            mListNoticeData.add(item_view_bean);
            notifyDataSetChanged();
        }
    }

    /**
     * 显示消息，到时自动移除
     *
     * @param str  需要显示的内容
     */
    public void showMessage(String str) {
        addMessage(str, true);
    }

    public void showManualHideMessage(String str) {
        addManulMessage(str);
    }

    private void addManulMessage(String str) {
        if (!existItemNotice(str)) {
            // Type 105 marks a message the user hides by hand, so no timer is posted.
            ItemNoticeViewBean item_view_bean = new ItemNoticeViewBean(105,
                    str, "");
            mListNoticeData.add(item_view_bean);
            notifyDataSetChanged();
        }
    }

    private void addMessage(String str, boolean isNeedAutoRemove) {
        if (!existItemNotice(str)) {
            // Type 103 is a plain message. The timer is posted only when isNeedAutoRemove is true,
            // so showManualMessage keeps the message on screen.
            ItemNoticeViewBean item_view_bean = new ItemNoticeViewBean(103,
                    str, "");
            mListNoticeData.add(item_view_bean);
            notifyDataSetChanged();
            if (isNeedAutoRemove) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(REMOVE_VIEW, item_view_bean.mTitleText), DISPLAY_TIME);
            }
        }
    }

    public void showManualMessage(String str) {
        addMessage(str, false);
    }

    private void notifyDataSetChanged() {
        if (mNoticeAdapter != null) {
            mNoticeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so
     * construct the manager on a Looper thread, normally the main one.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REMOVE_VIEW) {
                removeViewByTitleName((String) msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    //根据名称移除
    public void removeViewByTitleName(String strTitleName) {
        // A null name is ignored. Only the first match is removed, and the break ends iteration
        // right after the list changed, avoiding a ConcurrentModificationException.
        if (strTitleName != null) {
            ItemNoticeViewBean itemNoticeViewTemp = null;

            Iterator<ItemNoticeViewBean> it = mListNoticeData.iterator();
            while (it.hasNext()) {
                itemNoticeViewTemp = it.next();
                if (itemNoticeViewTemp.mTitleText
                        .equals(strTitleName)) {
                    mListNoticeData.remove(itemNoticeViewTemp);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    //移除已存在的同名通知，始终返回false
    private boolean existItemNotice(String strTitleName) {
        for (ItemNoticeViewBean item_notice_bean : mListNoticeData) {
            if (item_notice_bean.mTitleText.equals(strTitleName)) {
                // Removing through the list inside the for-each is valid only because the loop
                // breaks at once.
                mListNoticeData.remove(item_notice_bean);
                notifyDataSetChanged();
                break;
            }
        }
        return false;
    }

    public void removeAllMessage() {
        // Cancels every pending timed removal but leaves the notices on screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    //通知全部干掉
    public void removeAllViews() {
        mListNoticeData.clear();
        notifyDataSetChanged();
    }

    //清除错误提示，即ItemNoticeViewBean对象的mViewType为101的通知
    public void removeAllErrorInfo() {
        ItemNoticeViewBean itemNoticeViewTemp = null;
        // Matches are gathered first and removed together, so the list is not changed while
        // iterating. Type 102 errors with links are kept.
        List<ItemNoticeViewBean> errorInfoList = new ArrayList<ItemNoticeViewBean>();
        Iterator<ItemNoticeViewBean> it = mListNoticeData.iterator();
        while (it.hasNext()) {
            itemNoticeViewTemp = it.next();
            if (itemNoticeViewTemp.mViewType == 101) {
                errorInfoList.add(itemNoticeViewTemp);
            }
        }
        if (errorInfoList.size() > 0) {
            mListNoticeData.removeAll(errorInfoList);
            notifyDataSetChanged();
        }
    }
}
