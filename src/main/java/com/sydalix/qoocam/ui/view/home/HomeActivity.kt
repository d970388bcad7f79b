/*
 * Hosts the main tabbed screen: a bottom navigation bar switches between four fragments kept in
 * one list (home, an album fragment chosen by KdBaseApp.isSweepea, tutorial and settings), while
 * full-screen pages are pushed onto the back stack inside a lazily inflated stub container.
 * initData builds that list, starts BLE scanning on some builds, registers with EventBus and picks
 * the first tab from intent extras; onPostCreate then subscribes to the shared connection
 * LiveData, whose states drive the link icon and a loading dialog. Presenter callbacks and
 * EventBus events open upgrade, firmware, notification-permission and sample-media dialogs,
 * several of which chain into one another through dismiss listeners. A lifecycle observer tracks
 * visibility, which gates the no-space dialog.
 */
package com.sydalix.qoocam.ui.view.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NotificationUtils
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.EventBusUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.common.util.TimeTools
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.LoadingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.helper.loadFragments
import com.sydalix.helper.showHideFragment
import com.sydalix.permission.KdPermissionUtil
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.bluetooth.CameraBluetoothManager
import com.sydalix.qoocam.connect.bluetooth.vo.CamActivateBeanFromBle
import com.sydalix.qoocam.connect.core.ConnectState
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.connect.core.ScanState
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.connect.recent.ConnectionActivity
import com.sydalix.qoocam.connect.recent.repositpry.CameraConnectRepository
import com.sydalix.qoocam.helper.TipDialogHelper
import com.sydalix.qoocam.modeedit.view.ModeEditFragment
import com.sydalix.qoocam.model.api.camera.CameraRepository
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.update.CheckUpdateNew
import com.sydalix.qoocam.model.update.UpdateAppBottomDialog
import com.sydalix.qoocam.ui.album.data.AlbumFragmentType
import com.sydalix.qoocam.ui.album.fragment.HomeAlbumFragment
import com.sydalix.qoocam.ui.presenter.activity.home.HomePresenter
import com.sydalix.qoocam.ui.presenter.callback.HomeCallback
import com.sydalix.qoocam.ui.view.activity.BaseActivity
import com.sydalix.qoocam.ui.view.activity.home.NotificationPermissionDialogFragment
import com.sydalix.qoocam.ui.view.dialog.ConnectCameraBottomDialogFragment
import com.sydalix.qoocam.ui.view.dialog.DownLoadFirmwareBottomDialogFragment
import com.sydalix.qoocam.ui.view.dialog.StyleDialog
import com.sydalix.qoocam.ui.view.home.fragment.AlbumFragment
import com.sydalix.qoocam.ui.view.home.fragment.HomeFragment
import com.sydalix.qoocam.ui.view.home.fragment.SettingFragment
import com.sydalix.qoocam.ui.view.home.fragment.TutorialFragment
import com.sydalix.qoocam.ui.view.home.widget.SampleMediaDialog
import com.sydalix.qoocam.utils.StatisticsUtil
import com.sydalix.util.EdgeToEdgeHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity :
    BaseActivity<HomeCallback, HomePresenter>(),
    NavigationBarView.OnItemSelectedListener, HomeCallback,
    Observer<State> {
    companion object {
        private val TAG = HomeActivity::class.java.name
        /**
         * Intent extra key read by initData and onNewIntent; the value 1 opens the album tab, and
         * any other value (or a missing extra, which reads as 0) opens the home tab.
         */
        val selectIndex = "selectIndex"
    }

    /**
     * Resolved on first use from the shared ConnectManagerV5 instance, so this screen and the
     * connection code read the same state LiveData.
     */
    private val connectViewModel: ConnectViewModel by lazy {
        ConnectManagerV5.connectViewModel
    }
    /**
     * Filled once by initFragment in a fixed order (home, album, tutorial, settings), so index 1
     * is always the album fragment that matches the build.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()
    private var homeFragment: HomeFragment? = null
    /**
     * Only created when KdBaseApp.isSweepea is true; albumFragment is used otherwise, so at most
     * one of the two is non-null after initFragment.
     */
    private var oldAlbumFragment: AlbumFragment? = null
    private var albumFragment: HomeAlbumFragment? = null
    private var tutorialFragment: TutorialFragment? = null
    private var settingFragment: Fragment? = null
    private var waitingDialog: LoadingDialog? = null
    private var mDownLoadAppBottomDialog: UpdateAppBottomDialog? = null
    private var mDownloadAppDialog: TipsDialog? = null
    private var mDownLoadFirmwareDialog: StyleDialog? = null
    /**
     * Set to true by updateShowSampleValue and cleared by showSampleDialog just before it shows
     * the dialog.
     */
    private var showSampleDialog: Boolean = false
    private var mTipDialogHelper: TipDialogHelper? = null
    /**
     * True only while the home or album tab is selected; with mEventQualityBattery it gates the
     * battery tip in onNavigationProduct.
     */
    private var mShowNotQualityBattery = true
    private var mEventQualityBattery = false
    /**
     * Written only by HomeLifecycleObserver: true from onResume until onStop, so it still reads
     * true between onPause and onStop.
     */
    private var isVisible: Boolean = false
    override fun getLayoutResourceId(): Int = R.layout.activity_home
    lateinit var layoutBottom:View
    lateinit var bottomNavigationView: BottomNavigationView
    lateinit var bottomAppBar: BottomAppBar
    lateinit var ivLink: AppCompatImageView
    /**
     * ViewStub.inflate may run only once; the lazy delegate inflates the stub on first access and
     * then reuses the inflated view.
     */
    private val flFullStubContainer by lazy { findViewById<ViewStub>(R.id.fl_full_stub).inflate() }
    /**
     * Container id used by the placeholder tab and by launchHomeFragment; reading it forces the
     * stub to inflate.
     */
    private val flFullStubContainerId by lazy { flFullStubContainer.id }
    override fun initView() {
        layoutBottom = findViewById(R.id.ll_bottom)
        bottomNavigationView = findViewById(R.id.bottomNavigationView)
        // Clearing the tint list lets the menu icons keep their own drawable colors instead of the
        // selection tint.
        bottomNavigationView.itemIconTintList = null
        // The third menu item is disabled, so tapping it does not select it.
        bottomNavigationView.menu.getItem(2).isEnabled = false
        bottomNavigationView.labelVisibilityMode =
            NavigationBarView.LABEL_VISIBILITY_LABELED
        ivLink = findViewById(R.id.iv_link)
        // Edge-to-edge inset handling is applied only when isAndroid15() reports true;
        // usingEdgeToEdgeTheme returns false for this activity.
        if (isAndroid15()) {
            edgeToEdge()
        }
    }

    /**
     * Lets the helper pad the content container and the navigation view, then lifts the link
     * button above the navigation bar by setting its bottom margin to the bar's inset.
     */
    private fun edgeToEdge() {
        EdgeToEdgeHelper.setupCompatWindowInsets(
            findViewById(R.id.fl_container),
            findViewById(R.id.bottomNavigationView),
            null
        )
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.iv_link)){ v, insets->
            val bottom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            }else{
                insets.systemWindowInsets.bottom
            }
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = bottom
            }
            // Insets are returned unchanged, so they are not consumed and still reach other views.
            insets
        }
    }

    /**
     * Hides or shows the bottom bar together with the link button so the two stay in step;
     * hideBottomNavigationView and showBottomNavigationView do the same without a flag.
     */
    fun showBottomView(isShow: Boolean) {
        layoutBottom.visibility = if (isShow) View.VISIBLE else View.GONE
        ivLink.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Registered in initData; it feeds isActivityVisible, which noSpaceDownloadFailDialog checks
     * before showing.
     */
    inner class HomeLifecycleObserver : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            isVisible = true
        }

        override fun onStop(owner: LifecycleOwner) {
            isVisible = false
        }

    }

    override fun onStart() {
        super.onStart()
        // Re-evaluated on each start so a sample flag set while the screen was in the background
        // is picked up before onResume calls showSampleDialog.
        updateShowSampleValue()
    }

    override fun initData() {
        // Keeps the screen on for as long as this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        lifecycle.addObserver(HomeLifecycleObserver())
        // Paired with unregister in onDestroy; the @Subscribe methods below receive events only
        // between these two calls.
        EventBus.getDefault().register(this)
        // Must run before loadFragments below, because the fragment list it fills is what gets
        // loaded into fl_container.
        initFragment()
        CameraBluetoothManager.init(application)
        CameraBluetoothManager.registerForActivityResult(this)
        // BLE scan-and-connect runs only when the build is not Sweepea, QooCam3 or Akaso.
        if (!KdBaseApp.isSweepea && !BuildConfig.isQooCam3 && !BuildConfig.isAkaso) {
            CameraBluetoothManager.startScanAndConnect(
                this,
                this,
                object : Observer<Pair<CameraBluetoothManager.BleConnectState, CamActivateBeanFromBle?>?> {
                    override fun onChanged(it: Pair<CameraBluetoothManager.BleConnectState, CamActivateBeanFromBle?>?) {
                        LogU.d(
                            "CameraBluetoothManager",
                            "startScanAndConnect: $it"
                        )
                        // The observer removes itself once a pair with non-null activation data
                        // arrives; state updates without that data keep it subscribed.
                        if (it != null && it.second != null) {
                            CameraBluetoothManager.removeConnectObserver(this)
                        }
                    }
                })
        }
        checkCameraActive()
        // With a null intent both reads are null, selectIndex != 1 holds and the home tab (index
        // 0) is loaded.
        val albumType = intent?.getIntExtra("AlbumType", 0);
        val selectIndex = intent?.getIntExtra(HomeActivity.selectIndex, 0);
        if (selectIndex != 1) {
            loadFragments(R.id.fl_container, 0, *fragments.toTypedArray())
        } else {
            // Index 1 selects the album fragment. The AlbumType argument is then attached to
            // whichever album variant this build created, defaulting to 0.
            loadFragments(R.id.fl_container, 1, *fragments.toTypedArray())
            if (KdBaseApp.isSweepea) {
                oldAlbumFragment?.run {
                    arguments = Bundle().apply {
                        putInt("AlbumType", albumType ?: 0)
                    }
                }
            } else {
                albumFragment?.run {
                    arguments = Bundle().apply {
                        putInt("AlbumType", albumType ?: 0)
                    }
                }
            }
            // Selecting the album item makes the bottom bar's highlighted tab match the fragment
            // just shown.
            bottomNavigationView.selectedItemId = R.id.album
        }
        mPresenter?.checkUpgrade()
        // The helper is created only here, after the presenter call, so battery-tip calls made
        // earlier go through the ?. and do nothing.
        mTipDialogHelper = TipDialogHelper()
    }

    fun hideBottomNavigationView(){
        layoutBottom.visibility = View.GONE
        ivLink.visibility = View.GONE
    }

    fun showBottomNavigationView(){
        layoutBottom.visibility = View.VISIBLE
        ivLink.visibility = View.VISIBLE
    }
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The activity observes all three LiveData streams with itself as both owner and observer;
        // each delivers a State to onChanged, and observation stops when the activity is
        // destroyed.
        connectViewModel.state.observe(this,this)
        connectViewModel.wifiScanState.observe(this,this)
        connectViewModel.bleScanState.observe(this,this)
    }

    /**
     * Selecting the album item runs onNavigationItemSelected, and then the new-style album
     * fragment is switched to its sample list; in Sweepea builds albumFragment is null and only
     * the tab changes.
     */
    fun showAlbumSample() {
        bottomNavigationView.selectedItemId = R.id.album
        albumFragment?.run {
            setSelectSampleMedia = true
        }
        albumFragment?.run {
            setSelectAlbumFragmentType(
                AlbumFragmentType.SAMPLE
            )
        }
    }

    /**
     * Handles only the ConnectState branch: connected and disconnected dismiss and forget the
     * loading dialog and swap the link icon, while connecting replaces any open dialog with a
     * fresh one.
     */
    override fun onChanged(t: State) {
        when(t){
            is ConnectState -> {
                when(t){
                    is State.StateConnected -> {
                        waitingDialog?.dismiss()
                        waitingDialog = null
                        ivLink.setImageResource(R.mipmap.icon_home_connected)
                    }
                    is State.StateDisconnected -> {
                        ivLink.setImageResource(R.mipmap.icon_home_unconnected)
                        waitingDialog?.dismiss()
                        waitingDialog = null
                    }
                    is State.StateConnecting -> {
                        // Any earlier dialog is dismissed first, so repeated connecting states
                        // leave at most one loading dialog on screen.
                        waitingDialog?.dismiss()
                        waitingDialog = LoadingDialog(this).apply {
                            // The key listener returns true for a BACK key-down, so BACK cannot
                            // cancel the dialog; other keys and key-up events return false.
                            setOnKeyListener { dialogInterface, i, keyEvent ->
                                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                                    i == KeyEvent.KEYCODE_BACK
                                } else{
                                    false
                                }
                            }
                        }
                        waitingDialog?.show()
                    }
                    else -> {}
                }
            }
            is ScanState -> {
                if (t is State.StateScanSucc) {
                }
            }
        }
    }

    override fun setListener() {
        ivLink.setOnClickListener {
            // A fast repeat tap is dropped before the connect-or-scan request is made.
            if (TimeTools.isFastClick()) return@setOnClickListener
            ConnectManagerV5.checkAndConnectOrScan(this)
        }
        bottomNavigationView.setOnItemSelectedListener(this)
        //是否禁用长按弹出toast提示
        val menu = bottomNavigationView.menu
        for(i in 0 until menu.size()){
            val currentMenu = menu.getItem(i)
            // Bottom-navigation item views use their menu item id as view id, which is how each
            // item view is found here.
            bottomNavigationView.findViewById<View?>(currentMenu.itemId).setOnLongClickListener {
                //消费长按事件不弹toast
                true
            }
        }
    }

    private fun checkCameraActive() {
        // launchWhenCreated waits until the lifecycle is at least CREATED and is cancelled when
        // the lifecycle is destroyed.
        lifecycleScope.launchWhenCreated{
            CameraRepository.checkCameraActive()
        }
    }

    override fun onPreCameraActivatedFail(msg: String?) {

    }

    /**
     * Does nothing when a camera is already connected; otherwise it adds the connect dialog with
     * the activation bean under key_camera_bean.
     */
    private fun showConnectCameraDialog(activateBean: CamActivateBeanFromBle?) {
        if (CameraManager.getInstance().checkCameraConnect()) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        ft.setReorderingAllowed(true)
        val wifiDialogFragment = ConnectCameraBottomDialogFragment()
        val bundle = Bundle()
        bundle.putParcelable("key_camera_bean", activateBean)
        wifiDialogFragment.arguments = bundle
        ft.add(wifiDialogFragment, "ConnectCamera")
        // commitAllowingStateLoss lets this commit run after the state is saved without throwing,
        // at the risk of losing the dialog on restore.
        ft.commitAllowingStateLoss()
    }

    fun testClick(view: View){
        startActivity(Intent(this, ConnectionActivity::class.java))
    }

    override fun createPresenter(): HomePresenter {
        // The view is attached before the presenter is returned, so it can call back into this
        // activity right away.
        val presenter =  HomePresenter(this, this)
        presenter.attachView(this)
        return presenter
    }

    /**
     * Appends to fragments without clearing the list, so it relies on being called once; the build
     * flag decides which album fragment joins at index 1.
     */
    private fun initFragment() {
        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }
        if (albumFragment == null && !KdBaseApp.isSweepea) {
            albumFragment = HomeAlbumFragment()
        }
        if (oldAlbumFragment == null && KdBaseApp.isSweepea) {
            oldAlbumFragment = AlbumFragment()
        }
        if (tutorialFragment == null) {
            tutorialFragment = TutorialFragment()
        }
        if (settingFragment == null) {
            settingFragment = SettingFragment()
        }
        fragments.add(homeFragment!!)
        if (KdBaseApp.isSweepea) {
            fragments.add(oldAlbumFragment!!)
        } else {
            fragments.add(albumFragment!!)
        }
        fragments.add(tutorialFragment!!)
        fragments.add(settingFragment!!)
    }

    override val context: Context
        get() = this

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Example: picking settings sets the flag false, so the onNavigationProduct call at the
        // end of this method shows no battery tip.
        mShowNotQualityBattery = (item.itemId == R.id.home || item.itemId == R.id.album)
        StatisticsUtil.homeMenuClick(context, item.itemId)
        when (item.itemId) {
            R.id.home -> {
            if (homeFragment == null) {
                homeFragment = HomeFragment()
            }
                showHideFragment(homeFragment!!)
            }
            R.id.album -> {
                if (KdBaseApp.isSweepea) {
                    if (oldAlbumFragment == null) {
                        oldAlbumFragment = AlbumFragment()
                    }
                    showHideFragment(oldAlbumFragment!!)
                }else {
                    if (albumFragment == null) {
                        albumFragment = HomeAlbumFragment()
                    }
                    showHideFragment(albumFragment!!)
                }
            }
            R.id.tutorial -> {
                if (tutorialFragment == null) {
                    tutorialFragment = TutorialFragment()
                }
                showHideFragment(tutorialFragment!!)
            }
            R.id.settings -> {
            if (settingFragment == null) {
                settingFragment = SettingFragment()
            }
                showHideFragment(settingFragment!!)
            }
            R.id.placeholder -> {
                // A new ModeEditFragment is created on every selection and pushed onto the back
                // stack in the stub container, so BACK pops it while the tab fragments stay in
                // fl_container.
                val modeEditFragment = ModeEditFragment.newInstance()
                supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(flFullStubContainerId, modeEditFragment)
                    .show(modeEditFragment)
                    .addToBackStack("ModeEditFragment")
                    .commit()
            }
        }
        // Runs for every selection, so returning to home or album can bring up the battery tip.
        onNavigationProduct()
        // Returning true marks the item as the selected tab.
        return true
    }

    /**
     * Uses the same pattern as the placeholder tab: the fragment is added above the tabs in the
     * stub container under the given back-stack name.
     */
    override fun launchHomeFragment(fragment: Fragment, name: String) {
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .add(flFullStubContainerId, fragment)
            .show(fragment)
            .addToBackStack(name)
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The Bluetooth manager is released and EventBus is unregistered after the superclass has
        // finished its own teardown.
        CameraBluetoothManager.destroy()
        EventBus.getDefault().unregister(this)
        try {
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onNetworkChanged(isConnected: Boolean, networkType: NetworkUtils.NetworkType?) {
        LogU.i(TAG, "onNetworkChanged:$isConnected")
        // The loading dialog is dismissed only when the network is up and checkConnectedQooCamAp()
        // returns a negative value; the field itself is left set.
        if (isConnected && APConnectManager.getInstance().checkConnectedQooCamAp() < 0) {
            waitingDialog?.dismiss()
        }
        // This second check queries NetworkUtils directly rather than using the isConnected
        // argument.
        if (NetworkUtils.isConnected()) {
            CameraConnectRepository.updateFirmwareBack()
        }
    }

    override fun onBatteryLow() {
        LogU.i(TAG, "onBatteryLow")
    }

    override fun onUsbAttached() {
        LogU.i(TAG, "onUsbAttached")
        // The connection state is re-synced when USB is attached.
        ConnectManagerV5.syncState()
    }

    override fun onUsbDetached() {
        LogU.i(TAG, "onUsbDetached")
        // An active disconnect is sent only if the current state is StateConnected and stateType
        // is 0; any other state or type is left alone.
        if(connectViewModel.state.value!=null && connectViewModel.state.value is State.StateConnected && connectViewModel.stateType == 0){
            LogU.d(TAG, "识别到拔出usb，主动断开一次")
            ConnectManagerV5.disconnect()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        LogU.i(TAG, "onLowMemory")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent's album type defaults to 0 and the selection type defaults to CAMERA when
        // the extras are absent.
        val albumType = intent.getIntExtra("AlbumType", 0);
        val selectAlbumType = intent.getSerializableExtra("SELECT_ALBUM_TYPE")
        val selectIndex = intent.getIntExtra(HomeActivity.selectIndex, 0);
        if (selectIndex == 1) {
            if (KdBaseApp.isSweepea) {
                oldAlbumFragment?.run {
                    // setArguments throws once a fragment's state is saved, so a new bundle is
                    // created only before that; if the state is saved and there are no arguments,
                    // the put calls are skipped by ?. .
                    if (arguments == null) {
                        if (!isStateSaved) {
                            arguments = Bundle()
                        }
                    }
                    arguments?.putInt("AlbumType", albumType)
                    arguments?.putSerializable("SELECT_ALBUM_TYPE", selectAlbumType ?: AlbumFragmentType.CAMERA)
                }
                showHideFragment(oldAlbumFragment!!)
            } else {
                albumFragment?.run {
                    if (arguments == null) {
                        if (!isStateSaved) {
                            arguments = Bundle()
                        }
                    }
                    arguments?.putInt("AlbumType", albumType)
                    arguments?.putSerializable("SELECT_ALBUM_TYPE", selectAlbumType ?: AlbumFragmentType.CAMERA)
                }
                showHideFragment(albumFragment!!)
            }
            // Keeps the highlighted tab in line with the album fragment just shown.
            bottomNavigationView.selectedItemId = R.id.album
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // After a restore, selection is reset to the home tab whatever tab was active before.
        bottomNavigationView.selectedItemId = R.id.home
    }

    /**
     * BACK starts the launcher with CLEAR_TOP, so the app moves to the background. The event is
     * passed to super afterwards only while fragments are on the back stack.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    //后台
                    val intentHome = Intent(Intent.ACTION_MAIN)
                    intentHome.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intentHome.addCategory(Intent.CATEGORY_HOME)
                    startActivity(intentHome)
                    // With an empty back stack the event is consumed here; otherwise super also
                    // sees BACK after the launcher has been started.
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppUpgrade(messageEvent: EventBusUtil.MessageEvent) {
        // Code 203: on first use with all permissions granted, disabled notifications lead to the
        // auto notification dialog (clearing first-use); in every other case the presenter shows
        // the upgrade.
        if (messageEvent.messageCode == 203) {
            if (GlobalSetting.getInstance().isFirstUse && checkPermission(this)){
                if (!NotificationUtils.areNotificationsEnabled()) {
                    showNotificationPermissionDialog(true)
                    // First-use is cleared only on this branch, so a first-use event with
                    // notifications already enabled leaves the flag set.
                    GlobalSetting.getInstance().isFirstUse = false
                }else {
                    mPresenter.showAppUpgrade()
                }
            } else {
                mPresenter.showAppUpgrade()
            }
        }
        // Code 1002 turns on the event flag that later onNavigationProduct calls also need; code
        // 1003 turns it off and hides the battery tip.
        if (messageEvent.messageCode == 1002) {
            onNavigationProduct()
            mEventQualityBattery = true
        }else if (messageEvent.messageCode == 1003) {
            mEventQualityBattery = false
            mTipDialogHelper?.hideBatteryIsNoQualityProduct(this)
        }
    }

    /**
     * Shows the battery tip at most once per process: it needs a current camera, the home or album
     * tab, the 1002 event flag and a state item whose batteryForged is true, and it then sets the
     * static KdConstant.DISPLAY_ONCE.
     */
    private fun onNavigationProduct() {
        val iCamera = CameraManager.getInstance().curCamera
        if(iCamera != null){
            val stateItem = iCamera.stateItem
            if (mShowNotQualityBattery && mEventQualityBattery){
                if (!KdConstant.DISPLAY_ONCE && stateItem != null && stateItem.batteryForged) {
                    KdConstant.DISPLAY_ONCE = true
                    LogU.d("KdConstant.DISPLAY_ONCE once66:")
                    mTipDialogHelper?.showBatteryIsNoQualityProduct(
                        this
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Once first use is over, QooCam3 builds try the sample dialog on every resume;
        // showSampleDialog decides whether it actually appears.
        if (!GlobalSetting.getInstance().isFirstUse) {
            if (BuildConfig.isQooCam3) {
                showSampleDialog()
            }
        }
        onNavigationProduct()
        // Only the new-style album fragment is told about visibility; the Sweepea AlbumFragment is
        // not.
        if (albumFragment != null) {
            albumFragment!!.setFragmentVisible(true)
        }
        // If the user turned notifications on in system settings and returned, the still-attached
        // permission dialog is closed.
        if (mNotificationPermissionDialogFragment != null && mNotificationPermissionDialogFragment!!.isAdded) {
            if (NotificationUtils.areNotificationsEnabled()) {
                mNotificationPermissionDialogFragment!!.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The local flag and the stored sample setting are both cleared before showing, so the dialog
     * appears once until alreadyShowSample() reports true again.
     */
    internal fun showSampleDialog(){
        updateShowSampleValue()
        if (showSampleDialog) {
            showSampleDialog = false
            GlobalSetting.getInstance().setAlreadyShowSample(false)
            val sampleMediaDialog = SampleMediaDialog(this)
            sampleMediaDialog.setButtonListener(object : SampleMediaDialog.ButtonClickListener{
                override fun confirmClick() {
                    // Confirm switches to the album tab's sample list before closing the dialog.
                    showAlbumSample()
                    sampleMediaDialog.dismiss()
                }
            })
            sampleMediaDialog.show()
        }
    }

    override fun onPause() {
        super.onPause()
        if (albumFragment !=null) {
            albumFragment!!.setFragmentVisible(false)
        }
    }

    /**
     * Only the version name, product code and description reach the dialog; versionNum is only
     * logged and localVersion is unused.
     */
    override fun showDownFirmwareDialog(
            versionNum: Int,
            localVersion: Int,
            description: String?,
            versionName: String?,
            productCode: String?
    ) {
        LogU.i(TAG, "versionName:$versionName  ,Description:$description ,VersionNum:$versionNum")
        val firmwareDownloadingBottomDialogFragment = DownLoadFirmwareBottomDialogFragment()
        val bundle = Bundle()
        // Example: productCode "A1" and versionName "2.0" give "A1 2.0"; a null operand is printed
        // as "null" by the string template.
        bundle.putString("key_down_version_name", "$productCode $versionName")
        bundle.putString("key_down_describe", description)
        firmwareDownloadingBottomDialogFragment.arguments = bundle
        firmwareDownloadingBottomDialogFragment.show(supportFragmentManager, "CameraDownLoad")
    }


    /**
     * Checks the location, Bluetooth and storage permissions needed on the running SDK level.
     */
    fun checkPermission(activity: Activity): Boolean {
        // API 33+ combines location, high BLE and high storage permissions; API 31–32 swaps in the
        // regular storage set; below 31 the low BLE set is used with regular storage.
        val permissions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                StringUtil.mergeStringArrays(
                    KdPermissionUtil.PERMISSIONS_LOCATION,
                    KdPermissionUtil.PERMISSION_HIGH_BLE,
                    KdPermissionUtil.PERMISSIONS_HIGH_STORAGE
                )!!
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                StringUtil.mergeStringArrays(
                    KdPermissionUtil.PERMISSIONS_LOCATION,
                    KdPermissionUtil.PERMISSION_HIGH_BLE,
                    KdPermissionUtil.PERMISSIONS_STORAGE
                )!!
            } else {
                StringUtil.mergeStringArrays(
                    KdPermissionUtil.PERMISSIONS_LOCATION,
                    KdPermissionUtil.PERMISSION_LOW_BLE,
                    KdPermissionUtil.PERMISSIONS_STORAGE
                )!!
            }
        // The merged array is spread into a vararg, and the result is true only if the permission
        // utility reports all of them granted.
        return KdPermissionUtil.permission.checkPermission(activity, *permissions)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeFirmwareUpdate(messageEvent: EventBusUtil.ObjectEvent) {
        val event = messageEvent.event
        // Only the firmware-update event is handled; event is asserted non-null, and a non-empty
        // payload must be a Boolean, since any other type makes the cast throw.
        if (event!!.isNotEmpty() && (event == "bus_event_firmware_update")) {
            if (!messageEvent.isEmpty) {
                val value = messageEvent.obj
                if (value as Boolean) {
                    mPresenter.detectAvailablePackage()
                }
            }
        }
    }

    /**
     * Sets the flag only to true, and only with every permission granted; clearing it is left to
     * showSampleDialog.
     */
    private fun updateShowSampleValue(){
        if (!checkPermission(this)) {
            return
        }
        if (GlobalSetting.getInstance().alreadyShowSample()) {
            showSampleDialog = true;
        }
    }

    override fun showDownLoadApp(versionNumber: String?, description: String?) {
        if (!checkPermission(this)) {
            return
        }
        // The shared isAppUpgrade flag lets the dialog be offered only once; it is set before
        // showing, so later calls return at once.
        if (CheckUpdateNew.getInstance().isAppUpgrade) {
            return
        }
        CheckUpdateNew.getInstance().isAppUpgrade = true;
        if (mDownLoadAppBottomDialog == null) {
            mDownLoadAppBottomDialog = UpdateAppBottomDialog()
            // Created once; its dismiss listener chains into the sample dialog on QooCam3 builds.
            mDownLoadAppBottomDialog?.onDismissListener = {
                if (BuildConfig.isQooCam3) {
                    showSampleDialog()
                }
            }
        }
        // Checking isAdded stops a second show while the dialog is still attached.
        if (!isFinishing && mDownLoadAppBottomDialog?.isAdded == false) {
            mDownLoadAppBottomDialog?.show(supportFragmentManager, "DownloadApp")
        }
    }


    /**
     * One instance is reused across calls, and onResume checks it to close the dialog once
     * notifications are enabled.
     */
    private var mNotificationPermissionDialogFragment: NotificationPermissionDialogFragment? = null

    /**
     * isAuto marks the dialog opened from the first-use upgrade event; only a non-auto dialog
     * stores "do not prompt" on cancel and continues to the upgrade or sample dialog on dismiss.
     */
    fun showNotificationPermissionDialog(isAuto: Boolean){
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (mNotificationPermissionDialogFragment == null){
            mNotificationPermissionDialogFragment = NotificationPermissionDialogFragment()
        }
        // Both listeners are replaced on every call, so they always capture the latest isAuto
        // value.
        mNotificationPermissionDialogFragment?.confirmClickListener = (object :
            NotificationPermissionDialogFragment.NotificationClickListener {
            override fun confirmClick() {
                val intent = Intent()
                // The settings action and package extra are the platform's app notification
                // settings constants, opening this app's notification page.
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                startActivity(intent)
            }

            override fun cancelClick() {
                if (!isAuto) {
                    GlobalSetting.getInstance().setNotificationNotPrompt(true);
                }
            }
        })
        mNotificationPermissionDialogFragment?.onDismissListener = {
            if (!isAuto) {
                if (mPresenter.appUpdateState) {
                    mPresenter.showAppUpgrade()
                } else {
                    if (BuildConfig.isQooCam3) {
                        showSampleDialog()
                    }
                }
            }
        }
        if(mNotificationPermissionDialogFragment != null && !mNotificationPermissionDialogFragment!!.isAdded){
            // commitNowAllowingStateLoss adds the fragment synchronously, so isAdded is already
            // true if this method runs again.
            fragmentTransaction.add(mNotificationPermissionDialogFragment!!, "").commitNowAllowingStateLoss()
        }
    }
    override fun showDownLoadFailure() {
    }

    override fun showDownloadFirmwareProgress(progress: Int) {
    }

    private fun showDownloadingFirmwareDialog() {
    }

    override fun showDownLoadFinish(versionName: String) {
    }

    private var noSpaceDialog: TipsDialog? = null;

    /**
     * The dialog is built once and reused; it is shown only while isActivityVisible() is true, and
     * calls made while hidden show nothing.
     */
    fun noSpaceDownloadFailDialog () {
        if (noSpaceDialog == null) {
            noSpaceDialog = TipsDialog.Builder(this)
                    .setTitle(getString(R.string.album_main_popup_title_download_fail))
                    .setContent(getString(R.string.album_main_popup_msg_download_fail))
                    .setBackGroundColor(getColor(R.color.black_3e))
                    .setRadius(14)
                    .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                        override fun confirmClick() {
                            super.confirmClick()
                            // confirmClick dismisses the cached dialog, which stays cached for the
                            // next failure.
                            noSpaceDialog?.dismiss()
                        }
                    })
                    .setConfirmText(getString(R.string.common_button_confirm))
                    .builder()
        }
        if (isActivityVisible()) {
            noSpaceDialog?.show()
        }

    }

    fun isActivityVisible(): Boolean {
        return isVisible;
    }

    override fun usingEdgeToEdgeTheme(): Boolean = false
}
