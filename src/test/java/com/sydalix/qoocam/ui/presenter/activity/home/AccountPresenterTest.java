/*
 * Runs AccountPresenter, UserInfoPresenter and UserInfoEditPresenter against a local backend
 * loaded from stubs/server/backend-data. Their views are inner ContextWrapper classes that log
 * toasts, event codes, event maps and named callbacks into shared lists. setUp initialises the app
 * singletons and OkGo and deletes the stored user, so every test starts logged out. Replies arrive
 * asynchronously, so each step is followed by await, which idles the main looper until the
 * expected log entry appears or ten seconds pass. register chains the three e-mail sign-up calls,
 * passing along the code the backend issued and the event map from the check.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.text.SpannableStringBuilder;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.sydalix.base.KdBaseApp;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.ui.presenter.callback.AccountCallback;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoCallback;
import com.sydalix.qoocam.ui.presenter.callback.UserInfoEditCallback;
import com.sydalix.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The vendor account against the backend stand-in (the test setting, apiId 2, selects
 * http://vums-test.vendor.example): register by e-mail, log out, log in with the right password and
 * be refused with a wrong one; change the name and see it when the profile loads again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountPresenterTest {

    private static final String EMAIL = "new.user@example.com";
    private static final String PASSWORD = "secret123";

    private BackendStandIn backend;
    private Application app;
    /**
     * Shared by all three view classes, and fresh for every test because JUnit builds a new
     * instance for each test method.
     */
    private final List<String> toasts = new ArrayList<>();
    private final List<Integer> events = new ArrayList<>();
    private final Map<String, String> eventData = new HashMap<>();
    private final List<String> steps = new ArrayList<>();
    private AccountPresenter presenter;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The base app, the utility singletons and OkGo are bound to the Robolectric application
        // before any presenter makes a request.
        KdBaseApp.Companion.setInstance(app);
        Utils.init(app);
        Util.init(app);
        OkGo.getInstance().init(app);
        // Clears any user the account singleton still holds from an earlier test.
        KDAccountSingleton.getInstance().deleteUser();
        // Started before the presenter is made, so the first request finds it running.
        backend = new BackendStandIn(new File("stubs/server/backend-data"), 80).start();
        presenter = new AccountPresenter();
        presenter.attachView(new AccountView());
    }

    @After
    public void tearDown() {
        // The presenter is detached before the backend is stopped.
        presenter.detachView();
        backend.stop();
    }

    @Test
    public void registerLogOutAndLogInAgain() {
        register(EMAIL, PASSWORD);
        assertTrue(KDAccountSingleton.getInstance().isLogin());
        assertEquals(EMAIL, KDAccountSingleton.getInstance().getAccount());
        assertTrue(steps.contains("gotoUserInfoActivity"));

        UserInfoPresenter userInfo = new UserInfoPresenter();
        userInfo.attachView(new UserInfoView());
        // Logout runs through a separate presenter with its own view, attached and detached around
        // the call.
        userInfo.logout();
        userInfo.detachView();
        assertFalse(KDAccountSingleton.getInstance().isLogin());
        assertTrue(steps.contains("logoutSuccess"));

        // Cleared so the await below waits for the toast from this failed login, not an earlier
        // one.
        toasts.clear();
        presenter.loginByAccount(EMAIL, "wrong-password");
        await(() -> !toasts.isEmpty());
        // The first toast after a wrong password is the incorrect-password message, and no login
        // state is set.
        assertEquals(app.getString(R.string.setting_error_err_pwd_incorrect), toasts.get(0));
        assertFalse(KDAccountSingleton.getInstance().isLogin());
        assertFalse(steps.contains("onLoginSuccessful"));

        presenter.loginByAccount(EMAIL, PASSWORD);
        await(() -> steps.contains("onLoginSuccessful"));
        assertTrue(KDAccountSingleton.getInstance().isLogin());
        // After a password login, the account is marked as having a password, and the e-mail is
        // stored.
        assertTrue(KDAccountSingleton.getInstance().hasBeenSetPwd());
        assertEquals(EMAIL, KDAccountSingleton.getInstance().getEmail());
    }

    @Test
    public void unknownAccountIsToldItDoesNotExist() {
        presenter.loginByAccount("nobody@example.com", PASSWORD);
        await(() -> steps.contains("userNotExist"));
        assertFalse(KDAccountSingleton.getInstance().isLogin());
    }

    @Test
    public void wrongEmailCodeIsRefused() {
        presenter.emailRegisterSendSms(EMAIL, false);
        await(() -> events.contains(7));
        // This code was never issued by the backend: it must bring the re-enter toast, never reach
        // event 15, and create no account.
        presenter.checkCodeEmail("000000");
        await(() -> !toasts.isEmpty());
        assertEquals(app.getString(R.string.setting_error_capt_error_re_enter), toasts.get(0));
        assertFalse(events.contains(15));
        assertFalse(backend.accounts.hasUser(EMAIL));
    }

    @Test
    public void changedNameShowsWhenTheProfileLoadsAgain() {
        register(EMAIL, PASSWORD);
        // An expired access token is refreshed and the change is sent again.
        backend.accounts.expireAccessTokens();

        // The name change goes through its own presenter; its view logs finish as editFinish.
        UserInfoEditPresenter edit = new UserInfoEditPresenter();
        edit.attachView(new UserInfoEditView());
        edit.changeUserName("Ann");
        await(() -> steps.contains("editFinish"));
        edit.detachView();

        // The local name is blanked, so the check below passes only if loadUserInfo fetched "Ann"
        // from the backend.
        KDAccountSingleton.getInstance().setUsername("");
        UserInfoPresenter userInfo = new UserInfoPresenter();
        userInfo.attachView(new UserInfoView());
        userInfo.loadUserInfo();
        await(() -> steps.contains("onLoadUserInfoSuccessful"));
        userInfo.detachView();
        assertEquals("Ann", KDAccountSingleton.getInstance().getUsername());
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() {
        register(EMAIL, PASSWORD);
        UserInfoPresenter userInfo = new UserInfoPresenter();
        userInfo.attachView(new UserInfoView());
        // Deletion ends with the user-info view's finish, logged as userInfoFinish, and must clear
        // both the local login and the backend record.
        userInfo.deleteUser();
        await(() -> steps.contains("userInfoFinish"));
        userInfo.detachView();
        assertFalse(KDAccountSingleton.getInstance().isLogin());
        assertFalse(backend.accounts.hasUser(EMAIL));

        // A login after deletion gets the unknown-user answer, the same as for an account never
        // made.
        presenter.loginByAccount(EMAIL, PASSWORD);
        await(() -> steps.contains("userNotExist"));
    }

    /** The e-mail registration as AccountActivity runs it: send code, check code, set password. */
    private void register(String email, String password) {
        presenter.emailRegisterSendSms(email, false);
        await(() -> events.contains(7));
        // Read from the backend's record of the code it sent to this address; null would mean no
        // code was sent.
        String code = backend.accounts.lastCode(email);
        assertNotNull(code);
        presenter.checkCodeEmail(code);
        await(() -> events.contains(15));
        // The event map from the code check must hold a "code" entry, which the password step is
        // given.
        presenter.emailRegisterAndLogin(password, eventData.get("code"));
        await(() -> steps.contains("gotoUserInfoActivity"));
    }

    /**
     * Checks the condition every 5 ms and idles the main looper each time, so callbacks posted to
     * it run; it fails after 10 seconds.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Without this, replies posted to the main thread would never run and the condition
            // would stay false.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Wraps the application so the presenter can use the view as a Context while its callbacks are
     * logged.
     */
    private class AccountView extends ContextWrapper implements AccountCallback {
        AccountView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void onEvent(int iEvent) { events.add(iEvent); }
        /**
         * Events that carry a map are logged too, and the map's entries are merged into eventData,
         * where a later key overwrites an earlier one.
         */
        @Override public void onEvent(int iEvent, Map<String, String> map) { events.add(iEvent); eventData.putAll(map); }
        @Override public void setLoading(boolean isShow) { }
        @Override public void showToast(String msg) { toasts.add(msg); }
        @Override public SpannableStringBuilder getPrivacySpannableStr() { return new SpannableStringBuilder(); }
        @Override public void onCodeVerifySuccess() { steps.add("onCodeVerifySuccess"); }
        @Override public void onLoginSuccessful() { steps.add("onLoginSuccessful"); }
        @Override public void gotoUserInfoActivity() { steps.add("gotoUserInfoActivity"); }
        @Override public void gotoActiveSetPassword() { steps.add("gotoActiveSetPassword"); }
        @Override public void onLoginAgain() { steps.add("onLoginAgain"); }
        @Override public void suggestRegisterByPhone() { steps.add("suggestRegisterByPhone"); }
        @Override public void userNotExist() { steps.add("userNotExist"); }
        @Override public void askCombineWechatAndPhone() { steps.add("askCombineWechatAndPhone"); }
        @Override public void showReminderDialog(String title, String contents) { }
        @Override public void onResetPwdByForgetSuccess() { steps.add("onResetPwdByForgetSuccess"); }
        /**
         * Logged as plain "finish" here but as userInfoFinish and editFinish in the other views,
         * so steps can tell the three apart.
         */
        @Override public void finish() { steps.add("finish"); }
    }

    private class UserInfoView extends ContextWrapper implements UserInfoCallback {
        UserInfoView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void setLoading(boolean isShow) { }
        @Override public void showToast(String msg) { toasts.add(msg); }
        @Override public void notifyUserInfo() { }
        @Override public void logoutSuccess() { steps.add("logoutSuccess"); }
        @Override public void onLoadUserInfoSuccessful() { steps.add("onLoadUserInfoSuccessful"); }
        @Override public void unloadImageSuccess() { }
        @Override public void finish() { steps.add("userInfoFinish"); }
    }

    private class UserInfoEditView extends ContextWrapper implements UserInfoEditCallback {
        UserInfoEditView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void setLoading(boolean isShow) { }
        @Override public void showToast(String msg) { toasts.add(msg); }
        @Override public void enableSave(boolean enable) { }
        @Override public void changeTitle(String title) { }
        @Override public void finish() { steps.add("editFinish"); }
    }
}
