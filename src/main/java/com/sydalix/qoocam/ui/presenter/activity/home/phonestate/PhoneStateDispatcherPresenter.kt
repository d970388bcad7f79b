/*
 * Forwards network connectivity changes and low-battery broadcasts to the attached view, and
 * removes these listeners when the owning lifecycle is destroyed. Construction registers the
 * presenter as a lifecycle observer and registers the network listener with NetworkUtils.
 * attachView then registers the battery receiver on the view's context. ON_DESTROY undoes all
 * three registrations. Of the view callbacks, this class itself calls only onNetworkChanged and
 * onBatteryLow.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.phonestate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.NetworkUtils
import com.sydalix.base.BasePresenter

abstract class PhoneStateDispatcherPresenter<T : IPhoneStateDispatcherView>(private val lifecycleOwner: LifecycleOwner) :
    BasePresenter<T>(), LifecycleEventObserver {
    /**
     * Lazy, so the single instance created during init is the same one unregistered on destroy.
     */
    private val networkStatusChangedListener: NetworkStatusChangedListener by lazy {
        NetworkStatusChangedListener()
    }
    private val phoneStateDispatcherListener: PhoneStateDispatcherListener by lazy {
        PhoneStateDispatcherListener()
    }

    init {
        // Registering in init means any presenter built with an owner starts observing at once,
        // before a view is attached.
        lifecycleOwner.lifecycle.addObserver(this)
        NetworkUtils.registerNetworkStatusChangedListener(networkStatusChangedListener)
    }

    override fun attachView(view: T) {
        super.attachView(view)
        try {
            // Any exception thrown while registering is swallowed, so the view still attaches,
            // just without low-battery callbacks.
            view.context.registerReceiver(phoneStateDispatcherListener, IntentFilter().apply {
                addAction(Intent.ACTION_BATTERY_LOW)
            }, Context.RECEIVER_EXPORTED)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Only ON_DESTROY is handled; every other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                NetworkUtils.unregisterNetworkStatusChangedListener(networkStatusChangedListener)
                // Removing itself stops further events from reaching this presenter after
                // teardown.
                lifecycleOwner.lifecycle.removeObserver(this)
                // Unregistering throws if attachView never registered the receiver; that exception
                // is swallowed, so destroy always completes.
                try {
                    view.context.unregisterReceiver(phoneStateDispatcherListener)
                } catch (ignore: Exception) {
                }
            }
            else -> {}
        }
    }

    inner class PhoneStateDispatcherListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_BATTERY_LOW -> {
                    // Only ACTION_BATTERY_LOW is acted on, matching the single action in the
                    // filter.
                    mView.onBatteryLow()
                }
                else -> {}
            }
        }
    }

    inner class NetworkStatusChangedListener : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            // A disconnect has no network type, so null is passed with connected = false.
            mView.onNetworkChanged(false, null)
        }

        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
            mView.onNetworkChanged(true, networkType)
        }
    }
}
