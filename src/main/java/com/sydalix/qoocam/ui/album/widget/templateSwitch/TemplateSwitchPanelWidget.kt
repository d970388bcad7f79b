/*
 * Hosts the template list with a loading indicator and turns taps into selection changes. A tap
 * counts only when the panel is enabled and the item is not already selected. It then moves the
 * isSelected flag, scrolls the list via adjustSelection and calls the listener set by
 * setOnTemplateClickListener. setData and updateSelectedTemplate drive the same selection from
 * outside without calling that listener.
 */
package com.sydalix.qoocam.ui.album.widget.templateSwitch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.template.TemplateBean
import com.sydalix.qoocam.ui.album.widget.SmartHorizontalRecyclerView

class TemplateSwitchPanelWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val recyclerView: SmartHorizontalRecyclerView
    private val loadingView: ProgressBar
    private val adapter = TemplateSwitchAdapter()
    private var onTemplateClick: ((TemplateBean, Int) -> Unit)? = null
    private var panelEnabled: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_template_switch_panel, this, true)
        recyclerView = findViewById(R.id.rv_template_switch)
        loadingView = findViewById(R.id.pb_template_switch_loading)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            // Ignoring taps on the current item keeps the listener from firing for a template that
            // is already active.
            if (!panelEnabled || item.isSelected) return@setOnItemClickListener
            adapter.setSelectedId(item.mId)
            recyclerView.adjustSelection(position)
            onTemplateClick?.invoke(item, position)
        }
        recyclerView.adapter = adapter
    }

    fun setOnTemplateClickListener(listener: (TemplateBean, Int) -> Unit) {
        onTemplateClick = listener
    }

    fun setData(templates: List<TemplateBean>, selectedTemplateId: Int?) {
        adapter.setNewData(templates.toMutableList())
        // An id not in the list clears any item already flagged in the new data.
        selectedTemplateId?.let { adapter.setSelectedId(it) }
        val selectedIndex = if (selectedTemplateId == null) {
            -1
        } else {
            templates.indexOfFirst { it.mId == selectedTemplateId }
        }
        // Without a match the list still positions on the first item: for example, id 7 missing
        // from three templates gives initSelectedItem(0). An empty list is left untouched.
        if (selectedIndex >= 0) {
            recyclerView.initSelectedItem(selectedIndex)
        } else if (templates.isNotEmpty()) {
            recyclerView.initSelectedItem(0)
        }
    }

    fun updateSelectedTemplate(templateId: Int) {
        adapter.setSelectedId(templateId)
        val index = adapter.indexOf(templateId)
        if (index >= 0) {
            recyclerView.adjustSelection(index)
        }
    }

    fun showLoading(show: Boolean) {
        loadingView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Besides blocking clicks through panelEnabled, this dims the list to half opacity while it is
     * disabled.
     */
    fun setPanelEnabled(enabled: Boolean) {
        panelEnabled = enabled
        recyclerView.isEnabled = enabled
        recyclerView.isClickable = enabled
        recyclerView.alpha = if (enabled) 1f else 0.5f
    }

    fun isEmpty(): Boolean = adapter.itemCount <= 0
}
