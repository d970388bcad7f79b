package com.sydalix.common.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.telephony.TelephonyManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Fans connectivity changes out to listeners keyed by tag. States come from the default-network
 * callback registered in init, and from receiver once a caller registers it for the
 * connectivity-change action.
 */
class NetworkMonitorManager {
    private var mContext: Context? = null
    private val ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"
    /**
     * Keyed by tag, so a second listener under the same tag replaces the first.
     */
    private val mNetworkChangeMap: MutableMap<String, NetworkChange> = ConcurrentHashMap()

    companion object {
        var networkMonitorManager: NetworkMonitorManager? = null

        // Created lazily on first access. init must still run before any state is delivered.
        val instance: NetworkMonitorManager
            get() {
                if (networkMonitorManager == null) {
                    networkMonitorManager = NetworkMonitorManager()
                }
                return networkMonitorManager!!
            }
    }

    fun init(context: Context): NetworkMonitorManager {
        mContext = context
        initMonitor()
        return this
    }

    private fun initMonitor() {
        // The non-null cast throws if mContext is null, so mContext must be set before this runs.
        val connectivityManager =
            mContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    var networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // getAPNType returns 0 for none, 1 for Wi-Fi and 2–4 for mobile. Every mobile code
            // maps to GPRS. Without a context the state also defaults to GPRS, since a network has
            // just become available.
            val apnType: Int? = mContext?.let { getAPNType(it) }
            val state = if (apnType != null) {
                when (apnType) {
                    0 -> NetworkState.NONE
                    1 -> NetworkState.WIFI
                    else -> NetworkState.GPRS
                }
            } else {
                NetworkState.GPRS
            }
            onChangeState(state)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            onChangeState(NetworkState.NONE)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            onChangeState(NetworkState.NONE)
        }

        /**
         * Called when access to the specified network is about to be lost.
         */
        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            // Treated as a full loss, so listeners see NONE as soon as the network starts to go
            // away.
            onChangeState(NetworkState.NONE)
        }
    }

    private fun onChangeState(networkState: NetworkState) {
        for (networkChangeSet in mNetworkChangeMap.values) {
            networkChangeSet.onNetworkState(networkState)
        }
    }

    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Matched case-insensitively. Any other action is ignored.
            if (intent.action.equals(ANDROID_NET_CHANGE_ACTION, ignoreCase = true)) {
                val apnType = getAPNType(context)
                val networkState: NetworkState =
                    when (apnType) {
                        0 -> NetworkState.NONE
                        1 -> NetworkState.WIFI
                        else -> NetworkState.GPRS
                    }
                onChangeState(networkState)
            }
        }
    }


    /**
     * Returns 0 with no active network and for types other than mobile or Wi-Fi. Returns 1 for
     * Wi-Fi, and 2–4 for mobile by network class. For example, LTE not roaming gives 4, but LTE
     * while roaming falls to the else branch and gives 2.
     */
    @Suppress("DEPRECATION", "MissingPermission")
    fun getAPNType(context: Context): Int {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var apnType = 0
        val networkInfo = connectivityManager.activeNetworkInfo ?: return apnType
        val activeNetInfo: Int =networkInfo.type
        if (activeNetInfo == ConnectivityManager.TYPE_MOBILE) { //gprs
            val type = networkInfo.subtype

            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            apnType = when {
                type == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming -> 4
                type == TelephonyManager.NETWORK_TYPE_UMTS || type == TelephonyManager.NETWORK_TYPE_HSDPA
                        || (type == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming) -> 3
                type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE
                        || (type == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming) -> 2
                else -> 2
            }
        } else if (activeNetInfo == ConnectivityManager.TYPE_WIFI) { // wifi TYPE_WIFI
            apnType = 1
        }
        return apnType
    }

    /**
     * Overwrites any listener already stored under this tag.
     */
    fun register(tag: String, networkChange: NetworkChange) {
        mNetworkChangeMap[tag] = networkChange
    }

    fun unregister(tag: String) {
        mNetworkChangeMap.remove(tag)
    }

    interface NetworkChange {
        fun onNetworkState(networkState: NetworkState)
    }

    enum class NetworkState {
        WIFI, GPRS, NONE
    }
}
