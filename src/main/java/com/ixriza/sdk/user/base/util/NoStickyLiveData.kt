package com.ixriza.sdk.user.base.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A MutableLiveData that does not replay: an observer added after a value was set only hears the
 * values set after it was added.
 */
class NoStickyLiveData<T> : MutableLiveData<T>() {

    private var version = 0

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, NoStickyObserver(observer, version))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(NoStickyObserver(observer, version))
    }

    private inner class NoStickyObserver(private val observer: Observer<in T>, private val startVersion: Int) : Observer<T> {
        override fun onChanged(value: T) {
            if (version > startVersion) {
                observer.onChanged(value)
            }
        }
    }
}
