package com.ixriza.sdk.user.ui

/**
 * A click on one row of an account-center list.
 */
interface ItemClickListener<T> {
    fun onItemClicked(position: Int, data: T)
}
