/*
 * Abstract base for an emoticon job identified by a string id, which reports its progress to two
 * optional receivers. start only notifies the listener, while dispatchSuccess and dispatchFailure
 * first pass their raw params to the parent DownloadCallback and then hand this instance to the
 * listener. Either receiver may be null and is then skipped. Two expressions are equal when their
 * ids match, whatever their concrete class.
 */
package com.ixriza.im.sdk.emoticon.expression.event;

import com.ixriza.im.sdk.emoticon.download.DownloadCallback;
import com.ixriza.sdk.utils.StringUtils;

public abstract class Expression implements ExpressionEvents {
    protected ExpressionEvents.Listener listener;
    protected DownloadCallback parent;
    protected String id;

    public Expression(String id) {
        this.id = id;
    }

    public void setParent(DownloadCallback parent) {
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    /**
     * Empty hook that subclasses may override; the base start does not call it.
     */
    public void init() {

    }

    public void start() {
        if (null != listener) {
            listener.onStart(this);
        }
    }

    /**
     * The parent is called before the listener, so the parent sees the result first; the listener
     * receives only this expression, not the params.
     */
    public void dispatchSuccess(Object... params) {
        if (null != parent) {
            parent.onSuccess(params);
        }
        if (null != listener) {
            listener.onSuccess(this);
        }
    }

    public void dispatchFailure(Object... params) {
        if (null != parent) {
            parent.onFailure(params);
        }
        if (null != listener) {
            listener.onFailure(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        // Only the id is compared, so different Expression subclasses with the same id count as
        // equal.
        if (null != o && o instanceof Expression) {
            Expression expression = (Expression) o;
            result = StringUtils.isEqual(id, expression.getId());
        }

        return result;
    }

    public void setListener(ExpressionEvents.Listener listener) {
        this.listener = listener;
    }

    /**
     * After this, start and both dispatch methods skip listener notification until setListener is
     * called again.
     */
    public void clearListener() {
        this.listener = null;
    }
}
