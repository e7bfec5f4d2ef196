/*
 * Callbacks an Expression fires when its work starts, succeeds or fails, each receiving that
 * expression.
 */
package com.ixriza.im.sdk.emoticon.expression.event;

public interface ExpressionEvents {

    interface Listener {
        void onStart(Expression expression);

        void onSuccess(Expression expression);

        void onFailure(Expression expression);
    }
}
