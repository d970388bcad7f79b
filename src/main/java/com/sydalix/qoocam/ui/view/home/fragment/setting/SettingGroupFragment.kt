/*
 * Shows one group of setting rows in a vertical list, picking which list of the activity-scoped
 * view model to observe from the "viewType" argument and removing itself when that argument is
 * missing or unknown. Each list the view model delivers goes through setAll, which gives every
 * bean the adapter and then runs a one-shot RecyclerView setup that setupRecyclerView left
 * pending. onBindViewHolder fills one of three row layouts chosen by the bean's own viewType: a
 * label with a spinner or text, a label with text or a loading button, or a label with a switch. A
 * lazily built item decoration draws dividers and reserves room for them, and the
 * "firstItemViewType" argument decides how the first row is treated. newInstance builds the bundle
 * with both argument keys.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.base.BaseRecyclerFragment
import com.sydalix.qoocam.databinding.FragmentSettingGroupBinding
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingGroupBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel.SettingGroupsViewModel

/**
 * The generic arguments bind the base recycler fragment to setting-group beans, their view holder,
 * this layout's binding and the ISettingGroupView and SettingGroupPresenter pair.
 */
open class SettingGroupFragment :
    BaseRecyclerFragment<SettingGroupBean, SettingGroupViewHolder, FragmentSettingGroupBinding, ISettingGroupView, SettingGroupPresenter>() {

    override fun createPresenter() = SettingGroupPresenter()

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingGroupViewHolder {
        return SettingGroupViewHolder(parent, viewType)
    }

    /**
     * Scoped to the host activity, so every SettingGroupFragment in the same activity observes one
     * shared view model instance.
     */
    private val settingGroupsVm by activityViewModels<SettingGroupsViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // commitAllowingStateLoss keeps the removal from throwing when it runs after the fragment
        // manager has saved its state.
        val removeSelf = {
            this.parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        // takeIf turns -1 into null, so missing arguments, a missing key and -1 all reach the else
        // branch; for example newInstance(7) also reaches it, because only 0 to 5 are mapped.
        when (arguments?.getInt("viewType", -1)?.takeIf { it != -1 }) {
            // These observers are tied to the view lifecycle and are removed with the view. The
            // !! throws if the LiveData ever holds null.
            0 -> settingGroupsVm.camSettings.observe(viewLifecycleOwner) { setAll(it!!) }
            1 -> settingGroupsVm.exportSettings.observe(viewLifecycleOwner) { setAll(it!!) }
            2 -> settingGroupsVm.appSettings.observe(viewLifecycleOwner) { setAll(it!!) }
            3 -> settingGroupsVm.camInfoSettings0.observe(viewLifecycleOwner) { setAll(it!!) }
            4 -> settingGroupsVm.camInfoSettings1.observe(viewLifecycleOwner) { setAll(it!!) }
            5 -> settingGroupsVm.logoMarkSettings.observe(viewLifecycleOwner) { setAll(it!!) }
            else -> removeSelf()
        }

    }


    /**
     * Order matters here: the base class stores the list first, then each bean gets the adapter,
     * then the pending setup runs, so the cache size it sets is based on the new item count. With
     * 8 beans, the cache size becomes 8.
     */
    override fun setAll(items: MutableList<SettingGroupBean>) {
        super.setAll(items)
        items.forEach {
            it.adapter = getRecyclerAdapter()
        }
        // The runnable clears itself when it runs, so only the first list delivered after
        // setupRecyclerView changes the cache size; later lists leave it as it is.
        recyclerViewSetupRunnable?.run()
    }

    override fun onBindViewHolder(
        item: SettingGroupBean,
        holder: SettingGroupViewHolder,
        position: Int
    ) {
        // The layout is chosen by the bean's viewType; any value other than 1, 2 or 3 binds
        // nothing.
        val pos = getItemViewType(item, position)
        when (pos) {
            1 -> {
                // The !! throws if the holder has no type-1 binding, which happens when the bean's
                // viewType no longer matches the view type the holder was created for.
                holder.type1TitleLeftTextRightLoadingTextBinding!!.also { binding ->
                    binding.tvStart.text = item.leftText
                    if (item.isLoading == true) {
                        binding.ivLoading.visibility = View.VISIBLE
                        // The holder's own AnimationDrawable is set as the background and
                        // restarted on each loading bind.
                        val animationDrawable = holder.loadingDrawable
                        binding.ivLoading.background = animationDrawable
                        animationDrawable.start()
                        binding.tvEnd.visibility = View.GONE
                    } else {
                        (binding.ivLoading.background as AnimationDrawable?)?.stop()
                        binding.ivLoading.background = null
                        binding.ivLoading.visibility = View.GONE
                        binding.tvEnd.text = item.rightText
                        binding.tvEnd.visibility = View.VISIBLE
                    }
                }
            }
            2 -> {
                holder.type2LeftTextRightTextClickableBinding!!.also { binding ->
                    binding.tvStart.text = item.leftText
                    // When btnShow is true, the loading button replaces the end text. Whether the
                    // row is clickable then depends only on rootViewClickable.
                    if (item.btnShow == true) {
                        // The arrow, pressed background and root click are cleared only when the
                        // root is not clickable. A clickable root keeps the arrow and background
                        // an earlier bind set, and its click reports this item.
                        if (!item.rootViewClickable) {
                            binding.tvEnd.setCompoundDrawablesRelative(null, null, null, null)
                            binding.tvEnd.compoundDrawablePadding = 0
                            binding.root.background = null
                            binding.root.setOnClickListener(null)
                        } else {
                            binding.root.setOnClickListener {
                                item.onRootClick?.invoke(item)
                            }
                        }
                        // Clearing the tag makes any red-dot observer from an earlier bind of this
                        // holder ignore later updates, because its item no longer matches the tag.
                        binding.imgRedDot.visibility = View.INVISIBLE
                        binding.imgRedDot.tag = null
                        binding.btnLoading.visibility = View.VISIBLE
                        binding.btnLoading.setOnClickListener {
                            item.onBtnClick?.invoke(it, item)
                        }
                        // A null isLoading is treated as not loading.
                        binding.btnLoading.loading = item.isLoading ?: false
                        binding.tvEnd.visibility = View.GONE
                    } else {
                        binding.btnLoading.loading = false
                        binding.btnLoading.visibility = View.GONE
                        binding.tvEnd.visibility = View.VISIBLE

                        if (item.rootViewClickable) {
                            // setCompoundDrawablesRelative draws drawables at the bounds they
                            // already have, so the arrow gets explicit bounds from the dimension
                            // resources before it is attached.
                            binding.tvEnd.setCompoundDrawablesRelative(null,
                                null,
                                ResourcesCompat.getDrawable(
                                    binding.tvEnd.resources,
                                    R.mipmap.ic_arrow_right,
                                    null
                                )?.apply {
                                    setBounds(
                                        0,
                                        0,
                                        binding.tvEnd.resources.getDimensionPixelSize(R.dimen.dp_arrow_width_7_16),
                                        binding.tvEnd.resources.getDimensionPixelSize(R.dimen.dp_arrow_height_12_3),
                                    )
                                },
                                null
                            )
                            binding.tvEnd.compoundDrawablePadding =
                                binding.tvEnd.resources.getDimensionPixelSize(R.dimen.dp_12dp)

                            // Gives the clickable row a pressed-state colour so a touch shows
                            // feedback.
                            binding.root.background = DrawableCreator.Builder()
                                .setPressedSolidColor(Color.parseColor("#787878"), 0)
                                .build()

                            binding.root.setOnClickListener {
                                item.onRootClick?.invoke(item)
                            }
                        } else {
                            binding.tvEnd.setCompoundDrawablesRelative(null, null, null, null)
                            binding.tvEnd.compoundDrawablePadding = 0
                            binding.root.background = null
                            binding.root.setOnClickListener(null)
                        }

                        // With no label, the end text is aligned to the start, so it fills the row
                        // from the left instead of sitting at the end.
                        if (item.leftText.isEmpty()) {
                            binding.tvEnd.gravity = Gravity.START
                        } else {
                            binding.tvEnd.gravity = Gravity.END
                        }
                        // While the red dot shows, the right text is blanked, so the two never
                        // appear together.
                        binding.tvEnd.text = if (item.showRedDot.value == true) "" else item.rightText
                        binding.imgRedDot.visibility =
                            if (item.showRedDot.value == true) View.VISIBLE else View.INVISIBLE
                        // The tag records which item this row holds now, and the observer below
                        // checks it.
                        binding.imgRedDot.tag = item
                        // A new observer is added on every bind and stays until the view lifecycle
                        // ends. The tag check keeps observers from earlier binds from writing into
                        // a row that now shows another item.
                        item.showRedDot.observe(viewLifecycleOwner) {
                            // Skip updates when the view has been rebound to another item
                            if (item === binding.imgRedDot.tag) {
                                binding.imgRedDot.visibility =
                                    if (it == true) View.VISIBLE else View.INVISIBLE

                                binding.tvEnd.text = if (it == true) "" else item.rightText

                            }
                        }
                    }
                }
            }
            3 -> {
                holder.type3LeftTextRightSwitchBinding!!.also { binding ->
                    binding.tvStart.text = item.leftText
                    // The listener is removed before isChecked is set, so the state set here does
                    // not call onSwitchToggle on the new item or on a stale one.
                    binding.switchSc.setOnCheckedChangeListener(null)
                    binding.switchSc.isChecked = item.switchOn ?: false
                    binding.switchSc.setOnCheckedChangeListener { _, isChecked ->
                        item.onSwitchToggle?.invoke(item, isChecked)
                    }
                }
            }
            else -> {

            }
        }

    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSettingGroupBinding {
        // attachToParent is false because the fragment returns the root view itself.
        return FragmentSettingGroupBinding.inflate(inflater, container, false)
    }


    override fun getItemViewType(item: SettingGroupBean, position: Int): Int {
        return item.viewType
    }

    /**
     * Non-null only between setupRecyclerView and the next setAll.
     */
    private var recyclerViewSetupRunnable: RecyclerViewSetupRunnable? = null
    private inner class RecyclerViewSetupRunnable(
        val recyclerView: RecyclerView,
        val task: (RecyclerView) -> Unit,
    ) : Runnable {
        override fun run() {
            task.invoke(recyclerView)
            recyclerViewSetupRunnable = null
        }
    }

    /**
     * The task is deferred because the item count is read when the task runs, not when setup
     * happens, when the list may still be empty. A cache size equal to the count lets every row's
     * view stay cached off-screen.
     */
    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerViewSetupRunnable =
            RecyclerViewSetupRunnable(recyclerView) { recyclerView ->
                recyclerView.setItemViewCacheSize(this@SettingGroupFragment.getItemCount())
            }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return defaultItemDecoration
    }

    /**
     * Both sizes are computed once; if first read while the fragment has no context, 0 is stored
     * and kept.
     */
    val dividerPadding: Int by lazy {
        context?.resources?.getDimensionPixelSize(R.dimen.dp_22) ?: 0
    }
    val dividerHeight: Int by lazy {
        context?.resources?.getDimensionPixelSize(R.dimen.dp_point5) ?: 0
    }
    val defaultItemDecoration: RecyclerView.ItemDecoration by lazy {
        object : RecyclerView.ItemDecoration() {
            /**
             * The paint is transparent, so the debug lines drawn with it change no pixels.
             */
            private val debugPaint: Paint by lazy {
                Paint().apply {
                    color = Color.TRANSPARENT
                }
            }
            private val paint: Paint by lazy {
                Paint().apply {
                    color = Color.parseColor("#3c3c3c")
                }
            }

            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(c, parent, state)
                // Only in debuggable builds: draws the list's top edge, bottom edge and both
                // diagonals with the debug paint.
                if(AppUtils.isAppDebug()) {

                    c.drawLine(
                        0.0f,
                        0.0f,
                        parent.width.toFloat(),
                        0.0f,
                        debugPaint
                    )
                    c.drawLine(
                        0.0f,
                        parent.height.toFloat(),
                        parent.width.toFloat(),
                        parent.height.toFloat(),
                        debugPaint
                    )
                    c.drawLine(
                        0.0f,
                        0.0f,
                        parent.width.toFloat(),
                        parent.height.toFloat(),
                        debugPaint
                    )
                    c.drawLine(
                        0.0f,
                        parent.height.toFloat(),
                        parent.width.toFloat(),
                        0.0f,
                        debugPaint
                    )
                }
            }
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

                // Each divider is a bar of dividerHeight just below the child, inset by
                // dividerPadding on both sides. Rows after the first get one unless they are the
                // last; the first row gets one only when firstItemViewType is neither -1 nor 1.
                // With 4 items and firstItemViewType 2, dividers go under positions 0, 1 and 2.
                val count = parent.adapter?.itemCount ?: 0
                parent.children.forEach {
                    val pos = parent.getChildAdapterPosition(it)
                    val lastPos = count - 1
                    if (pos > 0) {
                        val left = it.left.toFloat()
                        val top = it.top.toFloat()
                        if (pos != lastPos) {
                            c.drawRect(
                                left + dividerPadding,
                                top + it.height,
                                left + it.width - dividerPadding,
                                top + it.height + dividerHeight,
                                paint
                            )
                        }
                    } else {
                        // A child with no adapter position (-1), such as one being removed, also
                        // takes this branch, the same as position 0.
                        when(arguments?.getInt("firstItemViewType", -1)) {
                            -1, 1 -> {

                            }
                            else -> {
                                val left = it.left.toFloat()
                                val top = it.top.toFloat()
                                c.drawRect(
                                    left + dividerPadding,
                                    top + it.height,
                                    left + it.width - dividerPadding,
                                    top + it.height + dividerHeight,
                                    paint
                                )
                            }
                        }
                    }
                }
            }

            /**
             * The bottom offset is the space the divider is drawn into. With two items, the second
             * always gets dividerHeight and the first gets it unless firstItemViewType is 1. With
             * more than two, the first and last get none and every middle row gets dividerHeight.
             * With one item or none, no offset is added.
             */
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val count = parent.adapter?.itemCount ?: 0
                val lastPos = count - 1
                if(count == 2) {
                    if(parent.getChildAdapterPosition(view) == 0) {
                        // getInt with no default gives 0 when the key is absent; newInstance
                        // always writes the key, with -1 as its default.
                        when(arguments?.getInt("firstItemViewType")) {
                            1 -> {
                                outRect.set(0, 0, 0, 0)
                            }
                            else -> {
                                outRect.set(0, 0, 0, dividerHeight)
                            }
                        }
                    } else {
                        outRect.set(0, 0, 0, dividerHeight)
                    }
                } else if (count > 2){
                    val pos = parent.getChildAdapterPosition(view)
                    if (pos == lastPos || pos == 0) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        outRect.set(0, 0, 0, dividerHeight)
                    }
                } else {
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(viewType: Int, firstItemViewType: Int = -1): SettingGroupFragment {
            val bundle = Bundle()
            val fragment = SettingGroupFragment()
            // These keys must match the ones read in onViewCreated and in the item decoration.
            bundle.putInt("viewType", viewType)
            bundle.putInt("firstItemViewType", firstItemViewType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
