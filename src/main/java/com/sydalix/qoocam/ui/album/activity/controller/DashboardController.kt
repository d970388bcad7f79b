/*
 * Drives the movable dashboard overlays of the video editor, with one DashboardView for each type
 * from DashboardManager, each tied to a drawer from one shared DrawerCollection whose drawerList
 * is handed to the renderer. Menu selection shows or hides views through addType and removeType.
 * LiveData observers keep the drawers' ratio, crop type and data, and the menu's enabled types, in
 * step with the view model. activate switches the renderer's gpsPanelEnabled off and lays the
 * views out over the render viewport. deactivate saves drawerData to history or drops it, switches
 * the renderer panel back on and hides every view 300 ms later.
 */
package com.sydalix.qoocam.ui.album.activity.controller

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.ui.album.data.DashboardType
import com.sydalix.qoocam.ui.album.data.FingerEnum
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel
import com.sydalix.qoocam.ui.album.widget.dashboard.DashboardManager
import com.sydalix.qoocam.ui.album.widget.dashboard.DashboardView
import com.sydalix.qoocam.ui.album.widget.dashboard.DrawerCollection
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.roundToInt

class DashboardController(private val context: Context, private val lifecycleOwner: LifecycleOwner,
                          private val viewBinding: ActivityEditVideoBinding, private val viewModel: EditVideoViewModel
) : IEditController {
    /**
     * Filled in init for every type from allTypes(), so lookups in addType and removeType give
     * null only for types outside that set.
     */
    private val dashboardViews = HashMap<DashboardType, DashboardView>()
    private var drawers: DrawerCollection? = null
    /**
     * Main-looper handler for the delayed hide posted by deactivate; activate clears its queue so
     * a quick return keeps the views visible.
     */
    private val hideHandler = Handler(Looper.getMainLooper())

    init {
        drawers = DrawerCollection(context, viewModel.mCurMedia).apply {
            cropType = viewModel.mHistoryMediaInfo.cropType
        }

        drawers?.drawerData = viewModel.mHistoryMediaInfo.dashboard
        viewModel.mRenderWorkerRenderer?.gpsDrawers = drawers?.drawerList
        // The renderer panel starts on only when history holds a non-empty dashboard list; null or
        // empty turns it off.
        viewModel.mRenderWorkerRenderer?.gpsPanelEnabled = !viewModel.mHistoryMediaInfo.dashboard.isNullOrEmpty()
        for (type in DashboardManager.instance.allTypes()) {
            val view = DashboardView(context).apply {
                active = false    //defualt not active
                isClickable = false
                visibility = View.GONE
                drawer = drawers?.getDrawer(type)
                // Deleting from the view goes through removeType, so the menu item is removed as
                // well.
                onDelete = {
                    removeType(type)
                }
                // A click activates a view only in DASHBOARD tool mode, and clearing the others
                // first keeps at most one view active.
                setOnClickListener {
                    if (!active && viewModel.currentEditControlToolEnum.value == EditToolbarItem.EditControlToolEnum.DASHBOARD) {
                        clearAcitve()
                        active = true
                    }
                }
            }

            viewBinding.editCenterWidget.addView(view)
            dashboardViews[type] = view
        }
        // Every type is enabled until the renderer is prepared; the rendererPrepared observer then
        // narrows this to enabledTypes(hasGps).
        viewBinding.dashboardMenuWidget.enabledItems = DashboardManager.instance.allTypes()
        drawers?.let {
            viewBinding.dashboardMenuWidget.selectedItems = it.getSelectedTypes()
        }

        // clearAcitve runs before addType, so a newly added type becomes the single active view.
        viewBinding.dashboardMenuWidget.onSelectionChange = { type, selected ->
            LogU.d("type $type selected $selected")
            clearAcitve()
            if (selected) addType(type)
            else {
                removeType(type)
            }
        }
        createObserver()
    }


    private fun createObserver() {
        // Each player time change redraws the visible views.
        viewModel.mEditVideoState.playerTime.observe(lifecycleOwner) { time ->
            updateDashboard()
        }

        viewModel.renderViewport.observe(lifecycleOwner) { rect ->
            drawers?.ratio = DashboardManager.instance.getRatio(max(rect.width(), rect.height()).toFloat())
        }

        viewModel.rendererPrepared.observe(lifecycleOwner) { prepared ->
            if (prepared) {
                // A null renderer or a null route both count as no GPS data.
                val hasGps = viewModel.mRenderWorkerRenderer?.gpsRoute?.let { it.isNotEmpty() } ?: false
                LogU.i("media has gps data $hasGps")
                viewBinding.dashboardMenuWidget.enabledItems = DashboardManager.instance.enabledTypes(hasGps)
            }
        }

        viewModel.mCurrentRatioType.observe(lifecycleOwner) { type ->
            LogU.d("crop type change $type")
            drawers?.cropType = type
            // Publishes the current drawerData after the crop change, so the dashboardDrawerData
            // observer below assigns it back to drawers.
            drawers?.drawerData?.let{viewModel.dashboardDrawerData.value = it}

        }

        viewModel.dashboardDrawerData.observe(lifecycleOwner) {
            drawers?.drawerData = it
        }

        // Lifting a single finger in dashboard mode deactivates every view.
        viewModel.mEditVideoState.fingerState.observe(lifecycleOwner) { state ->
            if (state == FingerEnum.FINGER_SINGER_UP && viewModel.currentEditControlToolEnum.value == EditToolbarItem.EditControlToolEnum.DASHBOARD) {
                clearAcitve()
            }
        }
    }

    private fun clearAcitve() {
        for ((_, v) in dashboardViews) v.active = false
    }

    private fun addType(type: DashboardType) {
        dashboardViews[type]?.apply {
            visibility = View.VISIBLE
            active = true
            drawer?.selected = true
            viewBinding.dashboardMenuWidget.addItem(type)
        }
    }

    private fun removeType(type: DashboardType) {
        dashboardViews[type]?.apply {
            active = false
            visibility = View.GONE
            drawer?.selected = false
            drawers?.resetPosition(type)
            viewBinding.dashboardMenuWidget.removeItem(type)
            // Lays the view out again with its reset position; because the drawer is now
            // unselected, layoutDashboardView keeps it GONE.
            viewModel.renderViewport.value?.let { layoutDashboardView(this, it) }
        }
    }

    private fun updateDashboard() {
        // Views that are not VISIBLE are skipped and are not updated.
        dashboardViews.forEach { (_, v) ->
            if (v.visibility == View.VISIBLE) {
                v.update()
            }
        }
    }

    override fun activate() {
        viewModel.mRenderWorkerRenderer?.gpsPanelEnabled = false
        hideHandler.removeCallbacksAndMessages(null)
        viewBinding.dashboardMenuWidget.visibility = View.VISIBLE
        layoutDashboard()
    }

    private fun layoutDashboard() {
        LogU.d("layout dashboard in ${viewModel.renderViewport.value}")

        // Without a viewport nothing is laid out, and the renderViewport observer only changes the
        // ratio, not the layout.
        val rect = viewModel.renderViewport.value ?: return
        dashboardViews.forEach { (_, v) ->
            layoutDashboardView(v, rect)
        }
    }


    override fun deactivate(saved: Boolean) {
        LogU.d("deactivate save $saved")
        dashboardViews.forEach { (_, v) -> v.active = false }
        if (saved) {
            // On save, history takes the drawers' data, or an empty list if there are no drawers.
            viewModel.mHistoryMediaInfo.dashboard = drawers?.drawerData ?: ArrayList()
        }
        // Both paths publish the history list, so on cancel the drawers receive the stored data
        // again through the observer.
        viewModel.dashboardDrawerData.value = viewModel.mHistoryMediaInfo.dashboard
        viewBinding.dashboardMenuWidget.visibility = View.GONE
        viewModel.mRenderWorkerRenderer?.gpsPanelEnabled = true

        // On cancel, the menu selection is read back from the drawers after the history data has
        // been published.
        if (!saved) {
            //cancel change restore types
            drawers?.let { viewBinding.dashboardMenuWidget.selectedItems = it.getSelectedTypes() }
        }

        // 300 ms after deactivate this runnable hides all views, selected or not, unless
        // activate() cancels it first.
        hideHandler.postDelayed({
            dashboardViews.forEach { (_, v) -> v.visibility = View.GONE }
        }, 300)
    }

    /**
     * Clears the menu selection and the drawers, then applies the history crop type and data
     * again; view layout is left as it is.
     */
    override fun reset() {
        viewBinding.dashboardMenuWidget.selectedItems = ArrayList()
        drawers?.reset()
        drawers?.cropType = viewModel.mHistoryMediaInfo.cropType
        drawers?.drawerData = viewModel.mHistoryMediaInfo.dashboard
        LogU.d("reset to ${viewModel.mHistoryMediaInfo.dashboard}")

    }

    /**
     * Example: basePosition.x 100, ratio 1.5, rect.left 40 and inset left 8 give leftMargin
     * 40+150-8 = 182; a base width of 200 with insets 8+8 gives width 316.
     */
    private fun layoutDashboardView(v: DashboardView, rect: Rect) {
        // Every laid-out view ends up inactive.
        v.active = false
        v.bounds = rect
        v.drawer?.let { drawer ->
            v.visibility = if (drawer.selected) View.VISIBLE else View.GONE

            val margin = v.insets()

            val targetLeft = rect.left + (drawer.basePosition.x * drawer.ratio).roundToInt() - margin.left
            val targetTop = rect.top + (drawer.basePosition.y * drawer.ratio).roundToInt() - margin.top

            val cW = (drawer.baseSize.width * drawer.ratio + margin.left + margin.right).roundToInt()
            val cH = (drawer.baseSize.height * drawer.ratio + margin.top + margin.bottom).roundToInt()
            v.layoutParams = FrameLayout.LayoutParams(cW, cH).apply {
                leftMargin = targetLeft
                topMargin = targetTop
            }
        }
    }

}
