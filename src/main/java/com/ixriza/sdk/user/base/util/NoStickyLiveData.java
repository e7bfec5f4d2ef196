/*
 * Counts every setValue in version and wraps each observer with the count current when it was
 * added. The wrapper forwards a value only after a later set has raised the count. Example: after
 * two sets, version is 2, so an observer added now starts at 2. The current value that LiveData
 * delivers on activation is then dropped, and the third set, which makes the count 3, reaches the
 * observer.
 */
package com.ixriza.sdk.user.base.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A MutableLiveData that does not replay: an observer added after a value was set only hears the
 * values set after it was added.
 */
public class NoStickyLiveData<T> extends MutableLiveData<T> {

    private int version;

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, new NoStickyObserver(observer, version));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(new NoStickyObserver(observer, version));
    }

    private class NoStickyObserver implements Observer<T> {
        private final Observer<? super T> observer;
        private final int startVersion;

        NoStickyObserver(Observer<? super T> observer, int startVersion) {
            this.observer = observer;
            this.startVersion = startVersion;
        }

        @Override
        public void onChanged(T value) {
            if (version > startVersion) {
                observer.onChanged(value);
            }
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash follow the wrapped observer, so the wrapper compares equal to the
            // observer it was made from.
            return this == o || observer.equals(o);
        }

        @Override
        public int hashCode() {
            return observer.hashCode();
        }
    }
}
