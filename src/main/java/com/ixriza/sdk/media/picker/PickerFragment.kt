/*
 * Shows a grid of device images and/or videos, gates it on media or storage permissions, and
 * returns the user's pick to the host activity through MediaResultDispatcher with request code 68
 * and RESULT_OK. onViewCreated reads the arguments and wires the views. onResume either launches
 * the permission request or asks MediaViewModel to recheck, and the launcher's callback also
 * rechecks. The permission LiveData then drives the UI: full or partial access loads media, and
 * denial shows a settings dialog. Image and video LiveData feed the adapter, which exists only
 * after the list's first pre-draw, while selectedItems keeps multi-select state across reloads.
 */
package com.ixriza.sdk.media.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixriza.sdk.component.util.FragmentUtil
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.component.util.notch.InnerNotchScreenUtil
import com.ixriza.sdk.component.util.setDebouncedOnClickListener
import com.ixriza.sdk.component.util.toFilePath
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.launch.base.HorizontalMarginDecoration
import com.ixriza.sdk.launch.base.MediaItem
import com.ixriza.sdk.media.MediaResultDispatcher
import com.ixriza.sdk.media.R

/**
 * Reads the optional arguments PICKER_KEY (0 images, 1 videos, anything else both), MULTI_KEY and
 * MAX_SELECT_KEY.
 */
class PickerFragment : Fragment() {

    /**
     * These view lookups resolve on every access through requireView, so they must not be read
     * before onViewCreated.
     */
    private val tipLayoutLazy: Lazy<LinearLayout> get() = lazy {
        requireView().findViewById(R.id.tipLl)
    }
    private val descLazy: Lazy<TextView> get() = lazy {
        requireView().findViewById(R.id.descTx)
    }
    private val requestLazy: Lazy<TextView> get() = lazy {
        requireView().findViewById(R.id.requestBt)
    }
    private val mediaRvLazy: Lazy<RecyclerView> get() = lazy {
        requireView().findViewById(R.id.mediaRv)
    }
    private val backLazy: Lazy<LinearLayout> get() = lazy {
        requireView().findViewById(R.id.topBackLl)
    }
    private val multiLayoutLazy: Lazy<ConstraintLayout> get() = lazy {
        requireView().findViewById(R.id.multiCl)
    }
    private val multiChooseLazy: Lazy<TextView> get() = lazy {
        requireView().findViewById(R.id.multiChooseTv)
    }
    private val multiSureLazy: Lazy<TextView> get() = lazy {
        requireView().findViewById(R.id.multiSureTv)
    }
    /**
     * Unlike the view lookups above, this Lazy is stored, so every getViewModel call returns the
     * same fragment-scoped instance.
     */
    private val viewModelLazy: Lazy<MediaViewModel> = viewModels()

    /**
     * Stays null until the list's first pre-draw creates the adapter, so media emitted earlier is
     * not handed to any adapter.
     */
    private var adapter: MediaAdapter? = null
    /**
     * Last state emitted by the view model; the dialog's positive button reads it to decide
     * between closing and opening settings.
     */
    private var permission: MediaPermission? = null
    /**
     * Built anew in initView for each view and dismissed in onDestroyView.
     */
    private var dialog: AlertDialog? = null
    private var prefUtil: SharedPrefUtil? = null
    /**
     * The default 2 falls into the "both images and videos" branch of requestMediaPermission.
     */
    private var pickerType: Int = 2
    private var multiSelect: Boolean = false
    /**
     * Int.MAX_VALUE means no upper limit on the confirm button.
     */
    private var maxSelect: Int = Int.MAX_VALUE
    /**
     * Kept in tap order; entries are matched by uri, not by object identity, because reloads
     * deliver new MediaItem objects.
     */
    private val selectedItems: ArrayList<MediaItem> = arrayListOf()

    // Set once the runtime permission request has been shown
    private val permissionKey = "SP_KEY_PERMISSION_REQUESTED"
    private val isAndroidQLazy = lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prefUtil = SharedPrefUtil(requireContext(), "permission")
        // The elvis fallback covers a fragment created with no arguments bundle at all.
        pickerType = arguments?.getInt("PICKER_KEY", 2) ?: 2
        multiSelect = arguments?.getBoolean("MULTI_KEY", false) ?: false
        maxSelect = arguments?.getInt("MAX_SELECT_KEY", Int.MAX_VALUE) ?: Int.MAX_VALUE
        handleNotchScreen()
        initView()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        val requestedBoolean = prefUtil?.getBoolean(permissionKey) ?: false
        // The flag is set once requestMediaPermission has run, so the system prompt is launched
        // automatically only the first time; later resumes, including the return from app
        // settings, only recheck the current state.
        if (requestedBoolean) {
            getViewModel().checkPermission(requireActivity(), pickerType)
        } else {
            requestMediaPermission()
        }
    }

    private fun initView() {
        // Lets the user ask again, for example from the partial-access tip whose button text is
        // set in observeViewModel.
        getRequestView().setDebouncedOnClickListener {
            requestMediaPermission()
        }
        getBackLayout().setDebouncedOnClickListener {
            FragmentUtil.popBack(this)
        }
        getMultiSureView().setDebouncedOnClickListener {
            // Confirms only with between 1 and maxSelect items; with maxSelect 3 and 4 selected, a
            // tap does nothing.
            if (maxSelect >= selectedItems.size && selectedItems.size > 0) {
                FragmentUtil.popBack(this@PickerFragment)
                MediaResultDispatcher.dispatchResult(
                    requireActivity(),
                    68,
                    Activity.RESULT_OK,
                    Intent().putStringArrayListExtra(
                        "INTENT_EXTRA_MULTI_CHOOSE",
                        arrayListOf<String>().apply {
                            selectedItems.forEach {
                                add(
                                    if (checkAndroidQ()) {
                                        it.uri.toString()
                                    } else {
                                        it.uri.toFilePath(requireContext().contentResolver)
                                    }
                                )
                            }
                        }
                    )
                )
            }
        }
        getMediaRecyclerView().viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first makes this block run once, at the first layout, when
                // the list width is known.
                getMediaRecyclerView().viewTreeObserver.removeOnPreDrawListener(this)
                // Column count depends on orientation; item size follows the list width
                val spanCount = if (ScreenUtil.isLandscape(requireContext())) {
                    7
                } else {
                    4
                }
                with(getMediaRecyclerView()) {
                    // Each cell gets an equal share of the width, for example 1080 px over 4
                    // columns gives 270 px per item.
                    val itemSpace = width / spanCount
                    layoutManager = GridLayoutManager(
                        requireContext(),
                        spanCount
                    )
                    setAdapter(
                        MediaAdapter(
                            requireContext(),
                            itemSpace,
                            multiSelect,
                            maxSelect
                        ).also {
                            it.setItemClickListener(object : MediaAdapter.IItemClick {
                                override fun onClick(item: MediaItem) {
                                    // Single selection, or a limit of 0 or 1, turns any tap into
                                    // an immediate single result.
                                    if (!multiSelect || maxSelect <= 1) {
                                        FragmentUtil.popBack(this@PickerFragment)
                                        MediaResultDispatcher.dispatchResult(
                                            requireActivity(),
                                            68,
                                            Activity.RESULT_OK,
                                            Intent()
                                                .putExtra(
                                                    "INTENT_EXTRA_SINGLE_CHOOSE",
                                                    if (checkAndroidQ()) {
                                                        item.uri.toString()
                                                    } else {
                                                        item.uri.toFilePath(
                                                            requireContext().contentResolver
                                                        )
                                                    }
                                                )
                                        )
                                    } else {
                                        updateSelected(item)
                                    }
                                }
                            })
                            this@PickerFragment.adapter = it
                        }
                    )
                    // Added only once because the enclosing listener runs only once.
                    addItemDecoration(
                        HorizontalMarginDecoration(
                            requireContext(),
                            1
                        )
                    )
                }
                // Returning false cancels this frame, so the next frame draws with the new layout
                // manager and adapter.
                return false
            }
        })

        // Not cancelable, so the user must choose either closing the picker or going to settings.
        dialog = AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
            .setMessage(getString(R.string.sdk_media_permission_disallow_setting))
            .setNegativeButton(getString(R.string.sdk_media_permission_cancel)) { _, _ ->
                FragmentUtil.popBack(this@PickerFragment)
            }
            .setPositiveButton(
                getString(R.string.sdk_media_permission_setting)
            ) { _, _ ->
                tryCatch({
                    // If access became full meanwhile the picker just closes; otherwise the app's
                    // details screen opens, and onResume rechecks on return.
                    if (permission == MediaPermission.ALLOW_ALL) {
                        FragmentUtil.popBack(this@PickerFragment)
                    } else {
                        val intent = Intent().apply {
                            // Needed because the activity is started from a Context rather than
                            // through the fragment.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            data = Uri.fromParts("package", requireContext().packageName, null)
                        }
                        requireContext().startActivity(intent)
                    }
                })
            }.setCancelable(false)
            .create()
    }

    /**
     * Picks permissions by pickerType on Android 13 and above, and falls back to read and write
     * external storage below it.
     */
    private fun requestMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissions = arrayListOf<String>().let {
                when (pickerType) {
                    0 -> {
                        it.add(Manifest.permission.READ_MEDIA_IMAGES)
                        it
                    }

                    1 -> {
                        it.add(Manifest.permission.READ_MEDIA_VIDEO)
                        it
                    }

                    else -> {
                        it.add(Manifest.permission.READ_MEDIA_IMAGES)
                        it.add(Manifest.permission.READ_MEDIA_VIDEO)
                        it
                    }
                }
            }
            // On Android 14 and above this lets the system grant access to only user-chosen items.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            }

            permissionLauncher.launch(
                permissions.toTypedArray()
            )
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
        // Written right after launching, before the user answers, so the next onResume will not
        // prompt again.
        prefUtil?.putBoolean(permissionKey, true)
    }

    /**
     * Registered as a field so registration happens while the fragment is created, as the Activity
     * Result API requires; the granted map is ignored and the view model reads the real state
     * itself.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { _ ->
        getViewModel().checkPermission(requireActivity(), pickerType)
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle, so observers from a destroyed view stop and new ones are
        // added with each view.
        getViewModel().getPermissionLiveData().observe(viewLifecycleOwner) {
            permission = it
            when (permission) {
                MediaPermission.ALLOW_ALL -> {
                    getTipLayout().visibility = View.GONE
                    getViewModel().loadMedia(requireActivity().contentResolver, pickerType)
                }

                MediaPermission.DISALLOW -> {
                    getTipLayout().visibility = View.GONE
                    showPermissionDialog()
                }

                // Partial access both shows the tip with a manage button and loads whatever media
                // is visible.
                MediaPermission.ALLOW_PARTIAL -> {
                    getTipLayout().visibility = View.VISIBLE
                    getDescView().text = getString(R.string.sdk_media_permission_allow_partial)
                    getRequestView().text = getString(R.string.sdk_media_permission_manager)
                    getViewModel().loadMedia(requireActivity().contentResolver, pickerType)
                }

                else -> {
                }
            }
        }
        // Before handing the new list over, items whose uri is already selected get isSelected
        // set, so marks survive a reload.
        getViewModel().getImageLiveData().observe(viewLifecycleOwner) { list ->
            adapter?.let { mediaAdapter ->
                // Keep items that were already selected marked as selected
                list.filter { item -> selectedItems.any { selected -> selected.uri == item.uri } }
                    .forEach { it.isSelected = true }
                mediaAdapter.setImages(list)
            }
            // This runs even before the adapter exists.
            dropSelectionsNotListed()
            // Shows or hides the bar to match whatever selections survived the drop.
            updateMultiChooseBar()
        }
        getViewModel().getVideoLiveData().observe(viewLifecycleOwner) { list ->
            adapter?.let { mediaAdapter ->
                // Keep items that were already selected marked as selected
                list.filter { item -> selectedItems.any { selected -> selected.uri == item.uri } }
                    .forEach { it.isSelected = true }
                mediaAdapter.setVideos(list)
            }
            // Same pruning as for images, using both lists, so a video emission can also drop
            // selected images that vanished.
            dropSelectionsNotListed()
            updateMultiChooseBar()
        }
    }

    /**
     * Drops selections whose uri is in neither the current image list nor the current video list.
     */
    private fun dropSelectionsNotListed() {
        // A list that has not emitted yet counts as empty; with images A and B selected and a new
        // image list holding only A, B is removed.
        val listed = getViewModel().getImageLiveData().value.orEmpty() +
            getViewModel().getVideoLiveData().value.orEmpty()
        selectedItems.retainAll { selected -> listed.any { item -> item.uri == selected.uri } }
    }

    private fun showPermissionDialog() {
        dialog?.show()
        dialog?.window?.let {
            val display = requireActivity().windowManager.defaultDisplay
            val lp = it.attributes
            // Sizes the dialog to 95 percent of display width, for example 1080 px gives 1026 px,
            // centred.
            lp.width = (display.width * 0.95).toInt()
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
    }

    /**
     * Pads the root view by the safe inset only when the device has a notch and the activity draws
     * into the notch area; it runs before initView in onViewCreated.
     */
    fun handleNotchScreen() {
        tryCatch({
            val notchProperty = InnerNotchScreenUtil.getNotchProperty(requireActivity())
            notchProperty?.let {
                if (it.isNotchScreen() &&
                    InnerNotchScreenUtil.isExtendNotchArea(requireActivity())
                ) {
                    val safeInsetRect = it.getSafeInsetRect()
                    requireView().setPadding(
                        safeInsetRect.left,
                        safeInsetRect.top,
                        safeInsetRect.right,
                        safeInsetRect.bottom
                    )
                }
            }
        })
    }

    private fun updateSelected(item: MediaItem) {
        // Reads isSelected as the adapter leaves it after the tap: true appends the item, false
        // removes every entry with the same uri.
        if (item.isSelected) {
            selectedItems.add(item)
        } else {
            selectedItems.removeAll { filterBean -> filterBean.uri == item.uri }
        }
        updateMultiChooseBar()
    }

    private fun updateMultiChooseBar() {
        if (selectedItems.isNotEmpty()) {
            getMultiLayout().visibility = View.VISIBLE
            // Replaces the literal ${1} placeholder in the string with the count, so 3 selected
            // items put 3 in its place.
            getMultiChooseView().text = getString(
                R.string.sdk_media_message_multi_choose
            ).replace("\${1}", selectedItems.size.toString())
        } else {
            getMultiLayout().visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Dismissed before the view goes away so the dialog does not outlive it; the next view
        // builds a new one.
        dialog?.dismiss()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_picker, container, false)
    }

    /**
     * Evaluated once and cached, unlike the view lookups.
     */
    private fun checkAndroidQ(): Boolean = isAndroidQLazy.value

    private fun getBackLayout(): LinearLayout = backLazy.value

    private fun getDescView(): TextView = descLazy.value

    private fun getMediaRecyclerView(): RecyclerView = mediaRvLazy.value

    private fun getMultiChooseView(): TextView = multiChooseLazy.value

    private fun getMultiLayout(): ConstraintLayout = multiLayoutLazy.value

    private fun getMultiSureView(): TextView = multiSureLazy.value

    private fun getRequestView(): TextView = requestLazy.value

    private fun getTipLayout(): LinearLayout = tipLayoutLazy.value

    private fun getViewModel(): MediaViewModel = viewModelLazy.value

}
