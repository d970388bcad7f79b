/*
 * A reusable album navigation bar built from a single inflated layout: back, project, export,
 * edit, HD, details and live controls. Each tap is turned into a NavigationEnum value and sent to
 * one listener, so the host screen decides what every button does. Export and edit are briefly
 * disabled after a tap to absorb double taps. HD, details and live mark themselves selected when
 * tapped, and the host clears or sets that state through reset and the setters. The listener must
 * be set before the user can tap anything.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutNavigationBarBinding

class NavigationBarWidget : LinearLayout {
    /**
     * Set in every constructor; the setters below use safe calls, so they simply do nothing if it
     * is ever null.
     */
    private var viewBinding: LayoutNavigationBarBinding? = null

    /**
     * Inflating with attachToRoot true makes the layout's children direct children of this
     * LinearLayout; all three constructors then wire the same seven click listeners.
     */
    constructor(context: Context) : super(context) {
        viewBinding =
            LayoutNavigationBarBinding.inflate(LayoutInflater.from(getContext()), this, true)
        viewBinding?.ivBack?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.BACK)
        }
        viewBinding?.btnProject?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.PROJECT)
        }
        // Export and edit run the debounce first, so a second tap within 500 ms hits a disabled
        // view and sends no second event.
        viewBinding?.btnExport?.setOnClickListener { v ->
            handleClick(v)
            navigationBarListener.onNavigationClick(NavigationEnum.EXPORT)
        }
        viewBinding?.ivEdit?.setOnClickListener { v ->
            handleClick(v)
            navigationBarListener.onNavigationClick(NavigationEnum.EDIT)
        }
        // Selection is set after the callback and stays true until reset() or
        // setUseProxySelect(false) clears it.
        viewBinding?.btnHd?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.HD)
            viewBinding?.btnHd?.isSelected = true
        }
        viewBinding?.ivDetails?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.DETAILS)
            viewBinding?.ivDetails?.isSelected = true
        }
        // Live's selected state is not cleared by reset(); only setLiveSelect changes it back.
        viewBinding?.ivLive?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.LIVE)
            viewBinding?.ivLive?.isSelected = true
        }
    }

    /**
     * Used when the bar is declared in XML; its behaviour matches the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        viewBinding =
            LayoutNavigationBarBinding.inflate(LayoutInflater.from(getContext()), this, true)
        viewBinding?.ivBack?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.BACK)
        }
        viewBinding?.btnProject?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.PROJECT)
        }
        viewBinding?.btnExport?.setOnClickListener { v ->
            handleClick(v)
            navigationBarListener.onNavigationClick(NavigationEnum.EXPORT)
        }
        viewBinding?.ivEdit?.setOnClickListener { v ->
            handleClick(v)
            navigationBarListener.onNavigationClick(NavigationEnum.EDIT)
        }
        viewBinding?.btnHd?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.HD)
            viewBinding?.btnHd?.isSelected = true
        }
        viewBinding?.ivDetails?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.DETAILS)
            viewBinding?.ivDetails?.isSelected = true
        }
        viewBinding?.ivLive?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.LIVE)
            viewBinding?.ivLive?.isSelected = true
        }
    }

    /**
     * Style-attribute variant, with wiring identical to the other two constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        viewBinding =
            LayoutNavigationBarBinding.inflate(LayoutInflater.from(getContext()), this, true)
        viewBinding?.ivBack?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.BACK)
        }
        viewBinding?.btnProject?.setOnClickListener {
            navigationBarListener.onNavigationClick(
                NavigationEnum.PROJECT
            )
        }
        viewBinding?.btnExport?.setOnClickListener { v ->
            handleClick(v)
            navigationBarListener.onNavigationClick(NavigationEnum.EXPORT)
        }
        viewBinding?.ivEdit?.setOnClickListener { v ->
            handleClick(v)
            navigationBarListener.onNavigationClick(NavigationEnum.EDIT)
        }
        viewBinding?.btnHd?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.HD)
            viewBinding?.btnHd?.isSelected = true
        }
        viewBinding?.ivDetails?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.DETAILS)
            viewBinding?.ivDetails?.isSelected = true
        }
        viewBinding?.ivLive?.setOnClickListener {
            navigationBarListener.onNavigationClick(NavigationEnum.LIVE)
            viewBinding?.ivLive?.isSelected = true
        }
    }

    // Disables the view briefly to debounce repeated clicks
    private fun handleClick(v: View) {
        // Disabling before posting the re-enable means a view tapped at t=0 accepts clicks again
        // only from about t=500 ms.
        v.isEnabled = false
        // The re-enable runs on the main looper, even if the view has been detached by then.
        Handler(context.mainLooper).postDelayed({ v.isEnabled = true }, 500L)
    }

    fun setHdViewVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so hiding HD frees its space in the row.
        viewBinding?.btnHd?.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE, and passes the value straight through, as the other
     * visibility setters here do.
     */
    fun setEditViewVisibility(visibility: Int) {
        viewBinding?.ivEdit?.visibility = visibility
    }

    fun setExportViewVisibility(visibility: Int) {
        viewBinding?.btnExport?.visibility = visibility
    }

    fun setDetailsViewVisibility(visibility: Int) {
        viewBinding?.ivDetails?.visibility = visibility
    }

    fun setLiveViewVisibility(visibility: Int) {
        viewBinding?.ivLive?.visibility = visibility
    }

    fun setLiveBackgroundDrawable(drawable: Drawable?) {
        viewBinding?.ivLive?.background = drawable
    }

    fun setLiveSelect(select: Boolean) {
        viewBinding?.ivLive?.isSelected = select
    }

    fun setUseProxySelect(selected: Boolean) {
        // Only the selected state changes; the icon chosen by setUseProxy stays as it is.
        viewBinding?.btnHd?.isSelected = selected
    }

    fun setUseProxy(useProxy: Boolean) {
        // Swaps only the image between proxy and HD artwork, leaving selection and visibility as
        // they are.
        viewBinding?.btnHd?.setImageResource(if (useProxy) R.drawable.btn_proxy else R.drawable.btn_hd)
    }

    fun setProjectionVisibility(visibility: Int) {
        viewBinding?.btnProject?.visibility = visibility
    }

    fun setProjectContent(content: String) {
        viewBinding?.btnProject?.text = content
    }

    fun setBackViewVisibility(visibility: Int) {
        viewBinding?.ivBack?.visibility = visibility
    }

    fun setNavigationBarListener(listener: NavigationBarListener) {
        // Must run before any button can be tapped, because every click handler reads the lateinit
        // field below.
        navigationBarListener = listener
    }

    /**
     * A tap before setNavigationBarListener throws UninitializedPropertyAccessException, since
     * lateinit has no default.
     */
    private lateinit var navigationBarListener: NavigationBarListener

    /**
     * Clears only HD and details; live selection and all visibility settings are left as they are.
     */
    fun reset() {
        viewBinding?.btnHd?.isSelected = false
        viewBinding?.ivDetails?.isSelected = false
    }

    interface NavigationBarListener {
        /**
         * Receives one call per accepted tap; for HD, details and live it runs before the button
         * is marked selected.
         */
        fun onNavigationClick(type: NavigationEnum)
    }

    enum class NavigationEnum {
        BACK, PROJECT, EDIT, EXPORT, HD, DETAILS, LIVE
    }
}
