/*
 * Shows a media picker for the currently selected template, hosting a MediaFragment that lists
 * local or external-storage media of the template's kind. initData reads the replace flag and the
 * template's source type, then shows the first fragment. Tapping the title opens a source list
 * dialog. Choosing a source either switches the shared HomeAlbumViewModel and swaps the fragment,
 * or goes through an optional description screen and the system folder picker. The picker result
 * saves the folder in history and swaps in a document-backed fragment. Fragments are cached per
 * AlbumMediaType, so each media type has one instance for the activity's life.
 */
package com.sydalix.qoocam.ui.album.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.documentfile.provider.DocumentFile
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivitySelectMediaBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.template.TemplateSampleManager
import com.sydalix.qoocam.ui.album.data.AlbumFragmentType
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.ExternalStorageHistoryData
import com.sydalix.qoocam.ui.album.data.SelectListDialogData
import com.sydalix.qoocam.ui.album.fragment.MediaFragment
import com.sydalix.qoocam.ui.album.manager.media.ExternalStorageUriManager
import com.sydalix.qoocam.ui.album.utils.TemplateConverter
import com.sydalix.qoocam.ui.album.viewmodel.HomeAlbumViewModel
import com.sydalix.qoocam.ui.album.widget.selectListDialog.SelectListDialogWidget
import com.sydalix.util.KdSharedPreferenceHelper

class SelectMediaActivity : KdBaseActivity<HomeAlbumViewModel, ActivitySelectMediaBinding>() {

    /**
     * Fragment currently placed in fl_container; reassigned on every swap.
     */
    private var mediaFragment: MediaFragment? = null

    /**
     * Created on first use and reused; its data and click listener are replaced each time it is
     * shown.
     */
    private var selectAlbumTypeDialogFragment: SelectListDialogWidget? = null

    /**
     * Base media kind for the template: LOCAL_VIDEO unless initData finds an image source type.
     */
    private var mediaType: AlbumMediaType = AlbumMediaType.LOCAL_VIDEO

    /**
     * One fragment per media type. Configuration is applied only at creation, so later changes to
     * isReplaceMode do not reach fragments already cached.
     */
    private var mediaFragmentMap: HashMap<AlbumMediaType, MediaFragment> = hashMapOf()

    private var isReplaceMode: Boolean = false

    /**
     * Result of the external storage description screen; the folder picker opens only on
     * RESULT_OK, so backing out of the description leaves the current album unchanged.
     */
    private val startActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                pickDocumentTree()
            }
        }

    /**
     * Handles the folder chosen with ACTION_OPEN_DOCUMENT_TREE; a cancelled picker or a result
     * without a URI changes nothing.
     */
    private val pickDocumentTreeLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                LogU.d("dev", "pickDocumentTreeLauncher")
                result.data?.data?.let {
                    // Keep read and write access to the picked tree across restarts
                    contentResolver.takePersistableUriPermission(
                        it,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    // The folder name comes from the tree document and falls back to an empty
                    // string when it cannot be read, both for history and for the title.
                    val documentFile = DocumentFile.fromTreeUri(Util.getContext(), it)
                    ExternalStorageUriManager.instance.saveInfo(
                        ExternalStorageHistoryData(
                            it.toString(),
                            documentFile?.name ?: ""
                        )
                    )
                    // The type is set before the title below, because the observer in
                    // createObserver rewrites the title from getAlbumTitle whenever this type
                    // changes.
                    mViewModel.selectAlbumFragmentType.value =
                        AlbumFragmentType.EXTERNAL_STORAGE
                    // mCurrentUri is nullable itself, so when it is null the chosen folder is not
                    // recorded there.
                    mViewModel.mCurrentUri?.value = it
                    mViewBinding.tvTitle.text = documentFile?.name ?: ""
                    reloadMediaFragment(AlbumFragmentType.EXTERNAL_STORAGE)
                }
            }
        }

    override fun initView() {
        mViewModel.hideCameraOption = true
        mViewModel.isTemplate = true
        mViewModel.selectAlbumFragmentType.value = AlbumFragmentType.LOCAL
        mViewModel.selectAlbumMediaType.value = mediaType
        mViewModel.isEditStatus.value = true
        mViewModel.isReplaceMode = this.isReplaceMode
        mViewBinding.tvTitle.text = mViewModel.getAlbumTitle()
    }

    override fun initData() {
        // The start helper in the companion never puts this extra, so launches through it read
        // false.
        isReplaceMode = intent.getBooleanExtra(EXTRA_IS_REPLACE_MODE, false)
        val template = TemplateSampleManager.getInstance().curSelectTemplate
        val entity = TemplateConverter.loadTemplate(template)
        val type = entity?.source?.type
        // The case-insensitive compare on a nullable string is false for null, so a missing
        // template, entity or source keeps LOCAL_VIDEO; "Image" or "IMAGE" switches to
        // LOCAL_IMAGE.
        if (type.equals("image", true)) {
            mediaType = AlbumMediaType.LOCAL_IMAGE
        }
        initFragment()
    }

    /**
     * Returns the cached fragment for the type, creating and wiring it to the shared view model
     * and the replace flag on the first request.
     */
    private fun getOrCreateMediaFragment(albumMediaType: AlbumMediaType): MediaFragment {
        if (mediaFragmentMap[albumMediaType] == null) {
            val fragment = MediaFragment.createMediaFragment(albumMediaType)
            fragment.parentViewModel = mViewModel
            fragment.isReplaceMode = isReplaceMode
            mediaFragmentMap[albumMediaType] = fragment
        }
        return mediaFragmentMap[albumMediaType]!!
    }

    private fun initFragment() {
        mediaFragment = getOrCreateMediaFragment(mediaType)
        // commitAllowingStateLoss lets the swap run even after the activity state was saved, at
        // the cost that the swap can be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, mediaFragment!!)
            .commitAllowingStateLoss()
    }

    override fun setEvent() {
        mViewBinding.llTitle.setOnClickListener {
            showSelectAlbumDialog()
        }
        mViewBinding.ivBack.setOnClickListener {
            finish()
        }
    }

    private fun showSelectAlbumDialog() {
        if (selectAlbumTypeDialogFragment == null) {
            selectAlbumTypeDialogFragment = SelectListDialogWidget()
        }

        val selectAlbumListDialogData = getFilteredSelectAlbumListDialogData()
        selectAlbumTypeDialogFragment?.setNewData(selectAlbumListDialogData)
        selectAlbumTypeDialogFragment?.setOnItemClickListener { _, _, position ->
            val item = selectAlbumListDialogData[position]
            // Three cases: an external entry with a saved folder URI reuses that folder; an
            // external entry without one starts the description or picker flow and returns early;
            // any other source clears the current URI.
            if (item.type == AlbumFragmentType.EXTERNAL_STORAGE && item.externalStorageUri.isNotEmpty()) {
                mViewModel.mCurrentUri?.value = Uri.parse(item.externalStorageUri)
            } else if (item.type == AlbumFragmentType.EXTERNAL_STORAGE) {
                // Show the external storage description first unless it was already shown
                if (!KdSharedPreferenceHelper.getInstance()
                        .getBoolean("already_show_external_storage")
                ) {
                    val intent = Intent(this, HtmlDescriptionActivity::class.java)
                    intent.putExtra(HtmlDescriptionActivity.TYPE, "already_show_external_storage")
                    // The dialog is dismissed and the handler returns, so the album switch waits
                    // for the description result and then the picker result.
                    startActivityForResult.launch(intent)
                    selectAlbumTypeDialogFragment?.dismiss()
                    return@setOnItemClickListener
                } else {
                    selectAlbumTypeDialogFragment?.dismiss()
                    pickDocumentTree()
                    return@setOnItemClickListener
                }
            } else {
                mViewModel.mCurrentUri?.value = null
            }
            if (item.externalStorageUri.isNotEmpty() || item.type != AlbumFragmentType.EXTERNAL_STORAGE) {
                mViewBinding.tvTitle.text = item.content
            }
            selectAlbumTypeDialogFragment?.dismiss()
            // Updating the view model type before the swap keeps the observer's title in step with
            // the shown source.
            mViewModel.selectAlbumFragmentType.value = item.type
            reloadMediaFragment(item.type)
        }
        selectAlbumTypeDialogFragment?.show(this)
    }

    private fun getFilteredSelectAlbumListDialogData(): ArrayList<SelectListDialogData> {
        return mViewModel.getSelectAlbumListDialogData()
            .filter { it.type != AlbumFragmentType.CAMERA }
            .toCollection(ArrayList())
    }

    private fun pickDocumentTree() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        pickDocumentTreeLauncher.launch(intent)
    }

    private fun reloadMediaFragment(albumFragmentType: AlbumFragmentType) {
        // Maps the source and base media kind to a fragment type: EXTERNAL_STORAGE with
        // LOCAL_VIDEO gives DOCUMENT_VIDEO, EXTERNAL_STORAGE with LOCAL_IMAGE gives
        // DOCUMENT_IMAGE, and any other source keeps mediaType.
        val type = when (albumFragmentType) {
            AlbumFragmentType.EXTERNAL_STORAGE -> {
                when (mediaType) {
                    AlbumMediaType.LOCAL_VIDEO -> AlbumMediaType.DOCUMENT_VIDEO
                    else -> AlbumMediaType.DOCUMENT_IMAGE
                }
            }

            else -> {
                mediaType
            }
        }
        mediaFragment = getOrCreateMediaFragment(type)
        // Published so the fragments sharing this view model see which media type is now active.
        mViewModel.selectAlbumMediaType.value = type
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, mediaFragment!!)
            .commitAllowingStateLoss()
    }

    override fun createObserver() {
        val selectAlbumFragmentType = mViewModel.selectAlbumFragmentType
        // Keeps the title in line with the view model's album title each time the source type is
        // set.
        selectAlbumFragmentType.observe(this) {
            mViewBinding.tvTitle.text = mViewModel.getAlbumTitle()
        }
    }


    override fun changeStatusBarStatus() {
        // The system bar colors are set only when isAndroid15 returns false.
        if (!isAndroid15()) {
            ImmersionBar.with(this, false)
                .fitsSystemWindows(true).statusBarColor(R.color.black_26)
                .navigationBarColor(R.color.black_3e).init()
        }
    }

    /**
     * Left empty so base-class loading calls show nothing on this screen.
     */
    override fun dismissLoading() {
    }

    override fun showLoading(message: String) {
    }

    companion object {
        const val RESULT_MEDIA_KEY = "result_media_key"
        const val CONFIG_URL = "configUrl"
        const val EXTRA_MEDIA_TYPE = "extra_media_type"
        const val EXTRA_IS_REPLACE_MODE = "extra_is_replace_mode"
        /**
         * Passes the type string under EXTRA_MEDIA_TYPE; the replace flag is left unset.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, SelectMediaActivity::class.java)
            intent.putExtra(EXTRA_MEDIA_TYPE, type)
            context.startActivity(intent)
        }
    }

}
