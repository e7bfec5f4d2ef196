/*
 * Keeps one process-wide, ordered list of live fragments, without duplicates, and tells an
 * optional listener each time that list actually changes. BaseChatFragment pushes itself when its
 * view is created and pops itself when the view is destroyed.
 */
package com.ixriza.sdk.im.base;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentStack {
    private List<Fragment> stack = new ArrayList<>();
    private StackListener listener;

    /**
     * The holder class is loaded only on first call, which creates the single instance lazily.
     */
    public static FragmentStack getInstance() {
        return Holder.INSTANCE;
    }

    public void push(Fragment fragment) {
        if (!stack.contains(fragment)) {
            stack.add(fragment);
            if (listener != null) {
                // The listener gets the internal list itself, so it also sees any later changes.
                listener.onStackChanged(stack);
            }
        }
    }

    public void pop(Fragment fragment) {
        if (stack.contains(fragment)) {
            stack.remove(fragment);
            if (listener != null) {
                listener.onStackChanged(stack);
            }
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<Fragment> getStack() {
        return stack;
    }

    public void setListener(StackListener listener) {
        this.listener = listener;
    }

    public interface StackListener {
        void onStackChanged(List<Fragment> fragments);
    }

    private static class Holder {
        private static final FragmentStack INSTANCE = new FragmentStack();
    }
}
