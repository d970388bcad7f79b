/*
 * Binds a settings list with three kinds of row: an account card, section titles and setting
 * entries. Each row's layout comes from the bean's item type. convert sends each holder to one of
 * three bind methods, which read the bean and the shared login state in KDAccountSingleton. Clicks
 * go to the single ItemListener set through setOnButtonClickListener: a tap on a whole row raises
 * onItemClick, and the button or switch on a button row raises onItemChildClick. Holders are
 * recycled, so each bind sets visibility, listeners, drawables and margins in both branches
 * instead of relying on what the view showed before.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.adapter

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaygoo.widget.Utils
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton
import com.sydalix.qoocam.ui.view.activity.home.AccountActivity
import com.sydalix.qoocam.ui.view.activity.home.UserInfoActivity
import com.sydalix.qoocam.ui.view.customview.CircleImageView
import com.sydalix.qoocam.ui.view.customview.LoadingButton
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SetType
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.SettingBean
import com.squareup.picasso.Picasso
import java.io.File

class SettingAdapter(data: MutableList<SettingBean>) :
    BaseMultiItemQuickAdapter<SettingBean, BaseViewHolder>(data) {
    /**
     * The type ids registered here must match the ones convert switches on: 1 is the account card,
     * 2 a section title and 3 a setting entry.
     */
    init {

        addItemType(1, R.layout.layout_login_kandao_account)
        addItemType(2, R.layout.layout_item_setting_title)
        addItemType(3, R.layout.layout_item_setting_content)
    }

    /**
     * This is the only receiver for row clicks. It stays null until setOnButtonClickListener is
     * called, and until then taps do nothing.
     */
    private var mListener: ItemListener? = null

    override fun convert(holder: BaseViewHolder, bean: SettingBean) {

        // Any type other than 1 or 2, including 3, is bound as a setting entry.
        when (holder.itemViewType) {
            1 -> handleLogin(holder, bean)
            2 -> handleSetTitle(holder, bean)
            else -> {
                handleSetContent(holder, bean)
            }
        }
    }

    private fun handleLogin(holder: BaseViewHolder, bean: SettingBean) {
        // layoutPosition is read when the tap happens, so it gives the row's current place in the
        // list, not its place at bind time.
        holder.itemView.setOnClickListener {
            mListener?.onItemClick(holder.layoutPosition, bean)
        }

        // Login state is checked at tap time: the user info screen opens when logged in, and the
        // account screen opens otherwise.
        holder.getView<ConstraintLayout>(R.id.layout_kandao_login).setOnClickListener {
            if (KDAccountSingleton.getInstance().isLogin) {
                mContext?.startActivity(Intent(mContext, UserInfoActivity::class.java))
            } else {
                mContext?.startActivity(Intent(mContext, AccountActivity::class.java))
            }
        }

        val civIcon = holder.getView<CircleImageView>(R.id.iv_icon)
        if (KDAccountSingleton.getInstance().isLogin) {
            val username = KDAccountSingleton.getInstance().username
            // An empty username falls back to the account's secretAccount value.
            if (TextUtils.isEmpty(username)) {
                holder.setText(R.id.tv_user_name, KDAccountSingleton.getInstance().secretAccount)
            } else {
                holder.setText(R.id.tv_user_name, username)
            }
            if (!TextUtils.isEmpty(KDAccountSingleton.getInstance().avatar)) {
                var uri = Uri.parse(KDAccountSingleton.getInstance().avatar)
                if (uri.scheme == null) {
                    val path = uri.path
                    uri = Uri.fromFile(File(path!!))
                }
                Picasso.with(civIcon.context).load(uri)
                    .placeholder(R.mipmap.placeholder_user_icon)
                    .error(R.mipmap.placeholder_user_icon)
                    .into(civIcon)
            }
        } else {
            // Logged-out rows reset both the icon and the name, because a recycled holder may
            // still show the previous content.
            civIcon.setImageResource(R.mipmap.placeholder_user_icon)
            holder.setText(R.id.tv_user_name, R.string.setting_label_login_or_register)
        }
    }

    private fun handleSetTitle(holder: BaseViewHolder, bean: SettingBean) {
        holder.setText(R.id.tvTitle, bean.title)
    }

    private fun handleSetContent(holder: BaseViewHolder, bean: SettingBean) {
        val tvStart = holder.getView<TextView>(R.id.tvStart)
        val tvEnd = holder.getView<TextView>(R.id.tvEnd)
        val btnLoad = holder.getView<LoadingButton>(R.id.btnLoad)
        val btnSwitch = holder.getView<SwitchCompat>(R.id.btnSwitch)
        val imgRed = holder.getView<ImageView>(R.id.imgRedDot)
        val divider = holder.getView<View>(R.id.dividerLine)
        tvStart.text = bean.title
        // Disabled entries use the dimmer white_30 color and enabled ones use white_7.
        tvStart.setTextColor(
            mContext.resources.getColor(
                if (bean.isEnable) R.color.white_7
                else R.color.white_30
            )
        )
        tvEnd.text = bean.rightText

        divider.visibility = if (bean.showDivider) View.VISIBLE else View.GONE

        // Button rows hide the right text and the red dot, then show either a switch or a loading
        // button that reflects the bean's state.
        if (bean.btnShow) {
            tvEnd.visibility = View.GONE
            imgRed.visibility = View.INVISIBLE
            btnLoad.loading = bean.isLoading
            btnSwitch.isChecked = bean.switchOn
            // Only these two setting types use a switch. Every other button row gets the loading
            // button.
            if (bean.setType == SetType.REMOVE_COLOR || bean.setType == SetType.EXPRESS_EDIT) {
                btnLoad.visibility = View.GONE
                btnSwitch.visibility = View.VISIBLE
            } else {
                btnLoad.visibility = View.VISIBLE
                btnSwitch.visibility = View.GONE
            }
            // The row listener is cleared so a recycled holder can't keep an onItemClick from an
            // earlier plain row. On button rows, only the controls report clicks.
            holder.itemView.setOnClickListener(null)
            btnLoad.setOnClickListener { mListener?.onItemChildClick(holder.layoutPosition, bean) }
            btnSwitch.setOnClickListener { mListener?.onItemChildClick(holder.layoutPosition, bean) }
            // The title's end margin is widened here and set back to dp2px(0f) on plain rows, so
            // the value never carries over between recycled rows.
            val marginLayoutParams: ViewGroup.MarginLayoutParams = tvStart.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginEnd = Utils.dp2px(mContext, 61f)
            tvStart.layoutParams = marginLayoutParams

        } else {
            holder.itemView.setOnClickListener { mListener?.onItemClick(holder.layoutPosition, bean) }
            btnLoad.visibility = View.GONE
            btnSwitch.visibility = View.GONE
            tvEnd.visibility = View.VISIBLE
            btnLoad.loading = false
            if (bean.arrowVisible) {
                val drawable = ResourcesCompat.getDrawable(
                        tvEnd.resources,
                        R.mipmap.ic_arrow_right,
                        null
                )
                // setCompoundDrawablesRelative draws with the drawable's existing bounds, so the
                // bounds are set here to the arrow's width and height dimensions.
                drawable?.setBounds(
                    0,
                    0,
                    tvEnd.resources.getDimensionPixelSize(R.dimen.dp_arrow_width_7_16),
                    tvEnd.resources.getDimensionPixelSize(R.dimen.dp_arrow_height_12_3)
               )
                tvEnd.setCompoundDrawablesRelative(null, null, drawable, null)
                tvEnd.compoundDrawablePadding =
                    tvEnd.resources.getDimensionPixelSize(R.dimen.dp_12dp)
            } else {
                tvEnd.setCompoundDrawablesRelative(null, null, null, null)
                tvEnd.compoundDrawablePadding = 0
            }
            // When the red dot shows, the right text is blanked. The dot uses INVISIBLE rather
            // than GONE, so it keeps its space in the layout either way.
            if (bean.showRedDot) {
                imgRed.visibility = View.VISIBLE
                tvEnd.text = ""
            } else {
                imgRed.visibility = View.INVISIBLE
            }

            val marginLayoutParams: ViewGroup.MarginLayoutParams = tvStart.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginEnd = Utils.dp2px(mContext, 0f)
            tvStart.layoutParams = marginLayoutParams
        }
    }

    /**
     * Replaces any earlier listener, so only one is kept.
     */
    fun setOnButtonClickListener(listener: ItemListener) {
        mListener = listener
    }

    /**
     * Both callbacks get the row's position at tap time along with its bean.
     */
    interface ItemListener {
        fun onItemClick(position: Int, bean: SettingBean)

        fun onItemChildClick(position: Int, bean: SettingBean)
    }

    private val defaultClickListener = View.OnClickListener {

    }
}
