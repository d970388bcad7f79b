/*
 * Maps numeric account and upload error codes to localized message strings. The table is filled
 * once, when the first getInstance call creates the singleton, using the app Context.
 * getErrorByCode looks a code up and falls back to the generic network-error text. If the Context
 * is null at that moment, the table stays empty and every lookup falls back.
 */
package com.sydalix.qoocam.model.api.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public final class AccountErrorCodeManager {

    /**
     * Keyed by error code; putting an existing code again replaces its text rather than adding a
     * second entry.
     */
    private final SparseArray<String> mErrMessages = new SparseArray<String>();

    private AccountErrorCodeManager() {
        initErrMessages();
    }

    public static AccountErrorCodeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Strings are resolved in the locale active when this runs; calling it again re-puts the same
     * codes, refreshing their texts without duplicating them.
     */
    public void initErrMessages() {
        Context context = Util.getContext();
        if (context != null) {
            // Many different codes deliberately share this generic network message, so callers
            // cannot tell them apart by text.
            mErrMessages.put(10001, context.getString(R.string.setting_error_network_error_again_later));
            mErrMessages.put(90002, context.getString(R.string.setting_msg_account_not_exist));
            mErrMessages.put(90003, context.getString(R.string.setting_error_err_pwd_incorrect));
            mErrMessages.put(90004, context.getString(R.string.setting_msg_account_is_forbidden_to_login));
            mErrMessages.put(90005, context.getString(R.string.setting_error_network_error_again_later));

            mErrMessages.put(90006, context.getString(R.string.setting_error_capt_send_failed));
            mErrMessages.put(90007, context.getString(R.string.setting_msg_err_pwd_new_old_must_diff));
            mErrMessages.put(90010, context.getString(R.string.setting_error_network_error_again_later));
            mErrMessages.put(90011, context.getString(R.string.setting_error_network_error_again_later));
            mErrMessages.put(90012, context.getString(R.string.setting_error_pwd_been_changed));
            mErrMessages.put(90013, context.getString(R.string.setting_error_user_already_register));
            mErrMessages.put(90014, context.getString(R.string.setting_error_network_error_again_later));
            mErrMessages.put(90015, context.getString(R.string.setting_error_phone_bound_others));
            mErrMessages.put(90016, context.getString(R.string.setting_error_network_error_again_later));
            mErrMessages.put(90018, context.getString(R.string.setting_error_capt_error_re_enter));
            mErrMessages.put(90019, context.getString(R.string.setting_error_username_empty));
            mErrMessages.put(90020, context.getString(R.string.setting_error_network_error_again_later));
            mErrMessages.put(90021, context.getString(R.string.setting_error_network_error_again_later));
            mErrMessages.put(90022, context.getString(R.string.setting_error_network_error_again_later));
            mErrMessages.put(90023, context.getString(R.string.setting_error_network_error_again_later));
            mErrMessages.put(90024, context.getString(R.string.setting_error_email_bound_other));
            mErrMessages.put(90025, context.getString(R.string.setting_error_phone_capt_empty));
            mErrMessages.put(90026, context.getString(R.string.setting_error_email_capt_empty));
            mErrMessages.put(90027, context.getString(R.string.setting_error_network_error_again_later));
            //当输入密码错误次数达到上限时提示
            mErrMessages.put(90029, context.getString(R.string.setting_msg_please_10m_again_pwd_max_error));

            //上传素材
            mErrMessages.put(31005, context.getString(R.string.setting_msg_resource_has_already_upload));
            mErrMessages.put(31006, context.getString(R.string.album_error_insufficient));
            mErrMessages.put(90030, context.getString(R.string.setting_msg_error_no_authorization));

        }
    }


    /**
     * Never returns null: for an unmapped code such as 12345 the array gives null, which becomes
     * the generic network message when a Context exists, or the empty string otherwise.
     */
    public String getErrorByCode(int errCode) {
        String errMessage = mErrMessages.get(errCode);
        Context context = Util.getContext();
        if (TextUtils.isEmpty(errMessage) && context != null) {
            errMessage = context.getString(R.string.setting_error_network_error_again_later);
        } else if (TextUtils.isEmpty(errMessage)) {
            errMessage = "";
        }
        return errMessage;
    }


    /**
     * Loaded only on the first getInstance call, so JVM class initialization creates the instance
     * once, even with concurrent callers.
     */
    private static class SingletonHolder {
        static AccountErrorCodeManager INSTANCE = new AccountErrorCodeManager();
    }

}
