/*
 * Holds six LiveData lists of setting groups and lets callers replace, append to or read each one.
 * getGroupSetting sends a caller's callback to one list through observeGroup, which keeps a single
 * forever observer per viewType in groupObservers and detaches the old one first. onCleared
 * detaches whatever is still recorded. The update methods swap in a new list; the append methods
 * add to the list already held and post that same instance again.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingGroupBean

class SettingGroupsViewModel : ViewModel() {

    private val camSettingsInternal = MutableLiveData(mutableListOf<SettingGroupBean>())
    private val exportSettingsInternal = MutableLiveData(mutableListOf<SettingGroupBean>())
    private val appSettingsInternal = MutableLiveData(mutableListOf<SettingGroupBean>())
    private val camInfoSettings0Internal = MutableLiveData(mutableListOf<SettingGroupBean>())
    private val camInfoSettings1Internal = MutableLiveData(mutableListOf<SettingGroupBean>())
    private val logoMarkSettingsInternal = MutableLiveData(mutableListOf<SettingGroupBean>())

    /**
     * Keyed by viewType, holding the observed LiveData and its observer, so each observer can
     * later be removed from the right source.
     */
    private val groupObservers =
        mutableMapOf<Int, Pair<LiveData<MutableList<SettingGroupBean>>, Observer<MutableList<SettingGroupBean>>>>()

    /**
     * viewType 0 to 5 picks one of the six lists; other values only call notHitOp. observeForever
     * is not tied to a lifecycle, so datasOp runs at once with the current list and on every later
     * update, until another call with the same viewType replaces it or the ViewModel is cleared.
     */
    fun getGroupSetting(viewType: Int, datasOp: (List<SettingGroupBean>) -> Unit, notHitOp: () -> Unit) {
        when (viewType) {
            0 -> observeGroup(0, camSettings, Observer {
                // The observer passes on the list object held by the LiveData, so datasOp and the
                // append methods share one mutable instance.
                datasOp(it!!)
            })
            1 -> observeGroup(1, exportSettings, Observer { datasOp(it!!) })
            2 -> observeGroup(2, appSettings, Observer { datasOp(it!!) })
            3 -> observeGroup(3, camInfoSettings0, Observer { datasOp(it!!) })
            4 -> observeGroup(4, camInfoSettings1, Observer { datasOp(it!!) })
            5 -> observeGroup(5, logoMarkSettings, Observer {
                datasOp(it!!)
            })
            else -> notHitOp()
        }
    }

    private fun observeGroup(
        viewType: Int,
        source: LiveData<MutableList<SettingGroupBean>>,
        observer: Observer<MutableList<SettingGroupBean>>
    ) {
        // Removing the earlier observer first keeps at most one observer per viewType, so datasOp
        // does not fire twice for a single update.
        groupObservers.remove(viewType)?.let { (data, old) -> data.removeObserver(old) }
        groupObservers[viewType] = source to observer
        // LiveData requires observeForever to be called on the main thread.
        source.observeForever(observer)
    }

    override fun onCleared() {
        // Forever observers are never dropped by a lifecycle, so this is the only point where
        // observers still recorded here get detached.
        groupObservers.values.forEach { (data, observer) -> data.removeObserver(observer) }
        groupObservers.clear()
        super.onCleared()
    }

    val camSettings: LiveData<MutableList<SettingGroupBean>> get() = camSettingsInternal

    fun updateCamSettings(groupSettings: MutableList<SettingGroupBean>) {
        // postValue delivers on the main thread later. If several posts come before delivery, only
        // the last list reaches observers.
        camSettingsInternal.postValue(groupSettings)
    }

    fun updateCamSettingsSync(groupSettings: MutableList<SettingGroupBean>) {
        // Sets the value at once and notifies observers before returning, so it must run on the
        // main thread.
        camSettingsInternal.value = groupSettings
    }

    val exportSettings: LiveData<MutableList<SettingGroupBean>> get() = exportSettingsInternal

    fun updateExportSettings(groupSettings: MutableList<SettingGroupBean>) {
        exportSettingsInternal.postValue(groupSettings)
    }

    val appSettings: LiveData<MutableList<SettingGroupBean>> get() = appSettingsInternal

    fun updateAppSettings(groupSettings: MutableList<SettingGroupBean>) {
        appSettingsInternal.postValue(groupSettings)
    }

    val camInfoSettings0: LiveData<MutableList<SettingGroupBean>> get() = camInfoSettings0Internal

    fun appendCamInfoSettings0(groupSettings: List<SettingGroupBean>) {
        // Adds to the current list in place and then posts it. Appending [b, c] to [a] gives [a,
        // b, c], and anyone already holding that list sees the change before observers are
        // notified.
        val info = camInfoSettings0Internal.value
        info?.addAll(groupSettings)
        camInfoSettings0Internal.postValue(info)
    }

    val camInfoSettings1: LiveData<MutableList<SettingGroupBean>> get() = camInfoSettings1Internal

    fun appendCamInfoSettings1(groupSettings: List<SettingGroupBean>) {
        val info = camInfoSettings1Internal.value
        info?.addAll(groupSettings)
        camInfoSettings1Internal.postValue(info)
    }

    val logoMarkSettings: LiveData<MutableList<SettingGroupBean>> get() = logoMarkSettingsInternal

    fun appendLogoMarkSettings(groupSettings: List<SettingGroupBean>) {
        val info = logoMarkSettingsInternal.value
        info?.addAll(groupSettings)
        logoMarkSettingsInternal.postValue(info)
    }

    /**
     * Empties the held list in place without posting, so observers hear nothing until a later
     * append posts the list again.
     */
    fun clearLogoMarkSettings() {
        val value = logoMarkSettingsInternal.value
        value?.clear()
    }
}
