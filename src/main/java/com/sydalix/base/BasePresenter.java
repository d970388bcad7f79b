/*
 * Routes fragment-result messages between an activity's presenter and the presenters of its
 * fragments, on top of the AndroidX Fragment Result API. attachView stores the view and registers
 * the host activity's presenter as the FragmentManager listener for the global key and for each
 * request key this presenter declares. dispatch records the outgoing message in the sender's
 * mFlyingBundles and posts it with setFragmentResult. When onFragmentResult fires, it walks the
 * activity and fragment tree and calls each view's callbacks. A presenter that still holds a
 * flying entry for the key is skipped once and the entry is cleared, and request-key messages
 * reach only presenters that declared the key.
 */
package com.sydalix.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Lifecycle;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays both roles: any attached presenter can send, but initResultApi registers only the
 * activity's presenter as a FragmentResultListener, so onFragmentResult runs on that presenter and
 * fans out from there.
 */
public abstract class BasePresenter<T> implements FragmentResultListener, IFragmentResultApi, IFragmentResultApiDispatcher {
    /**
     * Set by attachView and cleared by detachView; the send and routing paths pick a
     * FragmentManager from its runtime type, so a view that is neither a Fragment nor a
     * FragmentActivity sends and routes nothing.
     */
    public T mView;
    protected Lifecycle lifecycle;
    //全局消息、消息的请求键值集合
    protected final Set<String> mAllRequestKeys = new HashSet<>();
    //正在影响的消息集合
    protected final Map<String, FlyingBundle> mFlyingBundles = new ArrayMap<>();
    /**
     * Request key for messages every presenter consumes; onFragmentResult compares incoming keys
     * against it to choose the global path over the per-key path.
     */
    private static final String INTENT_OF_GLOBAL = "INTENT_OF_GLOBAL";

    /**
     * Calling this again re-runs registration; keys already in mAllRequestKeys stay and are
     * registered again.
     */
    public void attachView(T view) {
        mView = view;
        initResultApi(view);
    }

    /**
     * 在attachView时执行的初始化方法
     *
     * @param view 被绑定的view
     */
    private void initResultApi(T view) {
        //1.得到当前拥有的manager、activity等
        boolean isRunInFragment = view instanceof Fragment;
        // The manager results travel through: the parent manager for a fragment view, the support
        // manager for an activity view.
        FragmentManager manager = null;
        BaseKdActivity activity = null;
        // Lifecycle owner passed with each listener; it stays null while the activity is
        // finishing, which blocks registration at the check below.
        FragmentActivity ownerActivity = null;
        FragmentActivity hostActivity = null;
        // When the fragment's activity is missing or finishing, ownerActivity stays null and nothing
        // is registered.
        if (isRunInFragment) {
            manager = ((Fragment) view).getParentFragmentManager();
            hostActivity = ((Fragment) view).getActivity();
            if (hostActivity != null && !hostActivity.isFinishing()) {
                ownerActivity = hostActivity;
                if (ownerActivity instanceof BaseKdActivity) {
                    activity = (BaseKdActivity)ownerActivity;
                }

            }
        }else
        if (view instanceof FragmentActivity){
            ownerActivity = (FragmentActivity) view;
            if (!ownerActivity.isFinishing()) {
                manager = ownerActivity.getSupportFragmentManager();
                hostActivity = ownerActivity;
                if (ownerActivity instanceof BaseKdActivity) {
                    activity =  (BaseKdActivity) ownerActivity;
                }
            }
        }
        if (manager != null && ownerActivity != null) {
            BasePresenter presenter = null;
            if (activity != null) {
                presenter = activity.getMPresenter();
            }
            // Activities that are not BaseKdActivity can still take part by implementing
            // IResultApiCompat.
            if (presenter == null) {
                if (hostActivity != null && hostActivity instanceof IResultApiCompat) {
                    presenter = ((IResultApiCompat) hostActivity).getPresenter();
                }
            }

            if (presenter != null) {
                //global
                manager.setFragmentResultListener(INTENT_OF_GLOBAL, ownerActivity, presenter);
                // Example: a presenter declaring {"login"} adds "login" to mAllRequestKeys, which
                // later filters delivery; the loop re-registers every accumulated key, and it is
                // skipped when the declared set is empty.
                Set<String> keys = getFragmentResultRequestKeys();
                mAllRequestKeys.addAll(keys);
                if (!keys.isEmpty()) {
                    for (String key : mAllRequestKeys) {
                        manager.setFragmentResultListener(key, ownerActivity, presenter);
                    }
                }
            }

        }


    }

    @NonNull
    @Override
    public Set<String> getFragmentResultRequestKeys() {
        // Default subscribes to no request keys, so only the global key is registered; subclasses
        // override it to subscribe.
        return Collections.emptySet();
    }

    protected T getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    /**
     * Detaches the view from the presenter.
     * 实现此方法来接触掉presenter和control的关系
     */
    public void detachView() {
        mView = null;
    }

    /**
     * Returns the activity itself, the fragment's context (null while the fragment is detached),
     * or null for other views.
     */
    protected Context getContext() {
        if (mView instanceof Context) {
            return (Context) getView();

        } else if (mView instanceof Fragment) {
            return ((Fragment) mView).getContext();
        }
        return null;
    }


    /**
     * No-op hook; on the routing presenter it runs before the tree walk and without the
     * flying-entry check.
     */
    @Override
    public void onGlobalFragmentResult(@NonNull Bundle bundle) {

    }

    /**
     * No-op hook, called first on the routing presenter for every non-global key, before any
     * declared-key filter.
     */
    @Override
    public void onRequestKeysFragmentResult(String requestKey, Bundle bundle) {

    }

    //region RESULT API
    protected String getGlobalRequestKey() {
        // Key used by callbackToOnGlobalFragmentResult to find and clear a presenter's flying
        // global entry.
        return INTENT_OF_GLOBAL;
    }


    @Override
    public void dispatchGlobal(@NonNull Bundle bundle) {
        dispatch(INTENT_OF_GLOBAL, bundle);
    }

    @Override
    public final void dispatch(String requestKey, Bundle bundle) {
        FragmentManager fm = null;
        if (mView instanceof Fragment) {
            fm = ((Fragment) mView).getParentFragmentManager();

        } else if (mView instanceof FragmentActivity) {
            fm = ((FragmentActivity) mView).getSupportFragmentManager();
        }

        // With no manager nothing is recorded or sent.
        if (fm != null) {
            // Recorded before posting because a started listener receives the result inside
            // setFragmentResult; when the walk reaches the sender, its entry is already present
            // and its own callback is skipped. A second dispatch with the same key before delivery
            // overwrites the entry.
            mFlyingBundles.put(requestKey, new FlyingBundle(requestKey, bundle));
            fm.setFragmentResult(requestKey, bundle);
        }
    }

    /**
     * 作为接收方接收到消息后消费消息的方式，
     * 1。由具体拥有control层面（fragment&activity）的view层将消息进行分发给符合条件的收件人进行消费
     * 2. 消息需要消费的条件，a:如果是Global，则所有的presenter都需要消费
     * <p>
     * c:执行check动作的收件人是当前tree中的Activity和Fragments
     */
    private void dispatchGlobalFragmentResult(Bundle bundle) {
        //1，提前消费一些base presenter
        onGlobalFragmentResult(bundle);
        //2.检查自己是否还有多余的fragment树。
        if (mView instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) mView;
            //3.obtain one of  activity or activity@compat from the fragment,to see if the activity is being removed.
            FragmentActivity activity = baseFragment.getActivity();
            // The activity is notified only when it is alive; the sibling walk below runs
            // regardless.
            if (activity != null && !activity.isFinishing()) {

                if (activity instanceof BaseKdActivity) {
                    BasePresenter presenter = ((BaseKdActivity)activity).getMPresenter();

                    if (presenter != null) {
                        // The activity itself receives the callback, through its
                        // IFragmentResultApi side.
                        callbackToOnGlobalFragmentResult(bundle, presenter, (IFragmentResultApi)activity);
                    }
                } else if (activity instanceof IResultApiCompat) {
                    IResultApiCompat activityCompat = (IResultApiCompat) activity;
                    BasePresenter presenter = activityCompat.getPresenter();
                    IFragmentResultApi iFragmentResultApi = activityCompat.getIFragmentResultApi();
                    if (presenter != null && iFragmentResultApi != null) {
                        callbackToOnGlobalFragmentResult(bundle, presenter, iFragmentResultApi);
                    }
                }
            }
            //4. 分发给parentFragmentManager中的fragment
            List<Fragment> childFragments = baseFragment.getParentFragmentManager().getFragments();


            // Only direct fragments of the parent manager are visited, not their children; the
            // sending fragment is among them and is skipped through its flying entry.
            if (!childFragments.isEmpty()) {
                for (int i = 0; i < childFragments.size(); i++) {
                    Fragment childFragment = childFragments.get(i);
                    if (childFragment instanceof BaseFragment) {
                        BaseFragment baseChildFragment = (BaseFragment) childFragment;
                        BasePresenter childFragmentPresenter = baseChildFragment.getMPresenter();
                        if (childFragmentPresenter != null) {
                            callbackToOnGlobalFragmentResult(bundle, childFragmentPresenter, baseChildFragment);
                        }
                    }
                }
            }
        } else if (mView instanceof BaseKdActivity) {
            BaseKdActivity activity = (BaseKdActivity) mView;
            // getMPresenter may return null here; the callback then does nothing.
            callbackToOnGlobalFragmentResult(bundle, activity.getMPresenter(), activity);
            List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();
            if (!childFragments.isEmpty()) {
                //回控给childFragments
                callbackToFragments(null, bundle, childFragments);
            }
        } else if (mView instanceof IResultApiCompat && mView instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mView;
            IResultApiCompat compat = (IResultApiCompat) mView;
            callbackToOnGlobalFragmentResult(bundle, compat.getPresenter(), compat.getIFragmentResultApi());
            // Unlike the BaseKdActivity branch, no emptiness check is needed, since an empty list
            // just ends the walk.
            callbackToFragments(null, bundle, activity.getSupportFragmentManager().getFragments());

        }

    }

    private void dispatchRequestKeysFragmentResult(String requestKey, Bundle bundle) {
        // Mirrors the global routing, but each receiver must also have declared requestKey.
        onRequestKeysFragmentResult(requestKey, bundle);


        //2.检查自己是否还有多余的fragment树。
        if (mView instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) mView;
            //3.obtain one of  activity or activity@compat from the fragment,to see if the activity is being removed.
            FragmentActivity activity = baseFragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                //基于当前接收方以及基于此的拓展tree
                if (activity instanceof BaseKdActivity) {
                    BaseKdActivity kdActivity = (BaseKdActivity)activity;
                    BasePresenter presenter = kdActivity.getMPresenter();
                    // No null check here: callbackToOnRequestKeysFragmentResult ignores a null
                    // presenter.
                    callbackToOnRequestKeysFragmentResult(requestKey, bundle, presenter, kdActivity);
                } else if (activity instanceof IResultApiCompat) {
                    IResultApiCompat compat = (IResultApiCompat) activity;
                    BasePresenter presenter = compat.getPresenter();
                    IFragmentResultApi api = compat.getIFragmentResultApi();
                    if (presenter != null && api != null) {
                        callbackToOnRequestKeysFragmentResult(requestKey, bundle, presenter, api);
                    }
                }
            }

            //4. 分发给parentFragmentManager中的fragment
            List<Fragment> childFragments = baseFragment.getParentFragmentManager().getFragments();
            if (!childFragments.isEmpty()) {
                for (int i = 0; i < childFragments.size(); i++) {
                    Fragment childFragment = childFragments.get(i);
                    if (childFragment instanceof BaseFragment) {
                        BaseFragment baseChildFragment = (BaseFragment) childFragment;
                        BasePresenter childFragmentPresenter = baseChildFragment.getMPresenter();
                        // A sibling without a presenter is passed a null presenter and gets no
                        // callback.
                        callbackToOnRequestKeysFragmentResult(requestKey, bundle, childFragmentPresenter, baseChildFragment);
                    }
                }
            }

        }else if (mView instanceof BaseKdActivity){
            BaseKdActivity activity = (BaseKdActivity) mView;
            callbackToOnRequestKeysFragmentResult(requestKey, bundle, activity.getMPresenter(), activity);
            List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();
            if (!childFragments.isEmpty()) {
                //回控给childFragments
                callbackToFragments(requestKey, bundle, childFragments);
            }
        }
        else if (mView instanceof IResultApiCompat && mView instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mView;
            IResultApiCompat compat = (IResultApiCompat) mView;
            callbackToOnRequestKeysFragmentResult(requestKey, bundle, compat.getPresenter(), compat.getIFragmentResultApi());
            callbackToFragments(requestKey, bundle, activity.getSupportFragmentManager().getFragments());

        }


    }

    /**
     * Walks the whole fragment tree; a null requestKey means the global message.
     */
    private void callbackToFragments(String requestKey, @NonNull Bundle bundle, List<Fragment> fragments) {
        // Depth-first: each fragment is handled before its children.
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                if (requestKey == null) {
                    callbackToOnGlobalFragmentResult(bundle, baseFragment.getMPresenter(), baseFragment);
                } else {
                    callbackToOnRequestKeysFragmentResult(requestKey, bundle, baseFragment.getMPresenter(), baseFragment);
                }
            }
            // getChildFragmentManager throws IllegalStateException on a fragment not attached to a
            // host, so only added fragments are descended; an added fragment that is not a
            // BaseFragment is still descended.
            if (fragment.isAdded()) {
                callbackToFragments(requestKey, bundle, fragment.getChildFragmentManager().getFragments());
            }
        }
    }

    private void callbackToOnGlobalFragmentResult(@NonNull Bundle bundle, BasePresenter<?> presenter, IFragmentResultApi iFragmentResultApi) {
        if (presenter != null) {
            String unifiedGlobalKey = getGlobalRequestKey();
            // Example: fragment A dispatches a global message, so A's presenter holds an
            // INTENT_OF_GLOBAL entry; when the walk reaches A, the callback is skipped and the
            // entry removed, so the next global message from another sender reaches A.
            if (!presenter.mFlyingBundles.containsKey(unifiedGlobalKey)) {
                iFragmentResultApi.onGlobalFragmentResult(bundle);
            }
            //移除自身
            presenter.mFlyingBundles.remove(unifiedGlobalKey);
        }
    }

    private void callbackToOnRequestKeysFragmentResult(@NonNull String requestKey, Bundle bundle, BasePresenter<?> presenter, IFragmentResultApi iFragmentResultApi) {
        if (presenter != null) {
            // Two conditions: the presenter did not send this key itself, and it declared the key
            // through getFragmentResultRequestKeys; the flying entry is removed either way.
            if (!presenter.mFlyingBundles.containsKey(requestKey) &&
                    presenter.mAllRequestKeys.contains(requestKey)) {
                iFragmentResultApi.onRequestKeysFragmentResult(requestKey, bundle);
            }
            //移除自身
            presenter.mFlyingBundles.remove(requestKey);
        }
    }

    @Override
    public final void onFragmentResult(String requestKey, @NonNull Bundle bundle) {
        // Any key other than the global one, including keys nobody declared, goes to the per-key
        // path.
        if (INTENT_OF_GLOBAL.equals(requestKey)) {
            //the top presenter dispatch it to other tree
            dispatchGlobalFragmentResult(bundle);
        } else {
            dispatchRequestKeysFragmentResult(requestKey, bundle);
        }


    }
    //endregion

    private class FlyingBundle {
        /**
         * Only its presence in mFlyingBundles under requestKey is read by the callbacks.
         */
        private String requestKey;
        private Bundle bundle;
        private long createTimeMillis;

        private FlyingBundle() {
            // Only this constructor stamps createTimeMillis.
            createTimeMillis = System.currentTimeMillis();
        }

        private FlyingBundle(String requestKey, Bundle bundle) {
            this.requestKey = requestKey;
            this.bundle = bundle;
        }
    }

    /**
     * Stored separately from the view; registration uses the owner activity's lifecycle, not this
     * field.
     */
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
