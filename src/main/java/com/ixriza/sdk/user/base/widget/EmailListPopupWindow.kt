package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.ui.ItemClickListener

/**
 * Drop-down of the accounts signed in before on this device, shown under an email or mobile input.
 * A click on a row hands that account to the listener; an empty list runs onEmpty instead of showing.
 */
class EmailListPopupWindow(
  context: Context,
  private val anchor: View,
  data: List<UserListInfo>,
  private val itemClickListener: ItemClickListener<UserListInfo>,
  private val onEmpty: () -> Unit
) : PopupWindow(context) {

  private val items = ArrayList<UserListInfo>(data)
  private var mobile = false
  private var maxCount = 0f
  private val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ArrayList())
  private val listView = ListView(context)

  init {
    listView.adapter = adapter
    listView.setOnItemClickListener { _, _, position, _ ->
      val item = items.getOrNull(position) ?: return@setOnItemClickListener
      dismiss()
      itemClickListener.onItemClicked(position, item)
    }
    contentView = listView
    width = ViewGroup.LayoutParams.WRAP_CONTENT
    height = ViewGroup.LayoutParams.WRAP_CONTENT
    isFocusable = true
    isOutsideTouchable = true
    setBackgroundDrawable(ColorDrawable(Color.WHITE))
    refresh()
  }

  /** Rows show the mobile number instead of the account name. */
  fun setMobile(mobile: Boolean) {
    this.mobile = mobile
    refresh()
  }

  /** At most this many rows are visible at once (a fraction shows part of the next row). */
  fun setShowMaxCount(maxCount: Float) {
    this.maxCount = maxCount
  }

  fun updateData(data: List<UserListInfo>) {
    items.clear()
    items.addAll(data)
    refresh()
  }

  override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
    if (items.isEmpty()) {
      onEmpty()
      return
    }
    if (maxCount > 0 && items.size > maxCount) {
      val rowHeight = (48 * listView.resources.displayMetrics.density)
      height = (rowHeight * maxCount).toInt()
    } else {
      height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
    super.showAsDropDown(anchor ?: this.anchor, xoff, yoff)
  }

  private fun refresh() {
    adapter.clear()
    adapter.addAll(items.map { (if (mobile) it.mobile else it.name) ?: "" })
    adapter.notifyDataSetChanged()
  }
}
