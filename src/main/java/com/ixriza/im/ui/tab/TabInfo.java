package com.ixriza.im.ui.tab;

import androidx.fragment.app.FragmentManager;

import com.ixriza.im.chat.AllianceChatFragment;
import com.ixriza.im.chat.KingdomChatFragment;
import com.ixriza.sdk.component.VisibilityFragment;

/**
 * 游戏内聊天的界面
 *
 */

public class TabInfo {
    private int id;

    private int titleRes;

    private String className;

    TabInfo(int id, int titleRes, String className) {
        this.id = id;
        this.titleRes = titleRes;
        this.className = className;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the fragment already registered under the class name as its tag, so an existing
     * instance is reused. Otherwise it builds one through newInstance for the two known
     * classes. Any other class name gives null.
     */
    public VisibilityFragment getFragment(FragmentManager fragmentManager) {
        VisibilityFragment visibilityFragment = (VisibilityFragment) fragmentManager.findFragmentByTag(className);
        if (visibilityFragment == null) {
            if (className.equals(KingdomChatFragment.class.getName())) {
                visibilityFragment = KingdomChatFragment.newInstance();
            } else if (className.equals(AllianceChatFragment.class.getName())) {
                visibilityFragment = AllianceChatFragment.newInstance();
            }
        }
        return visibilityFragment;
    }

    /**
     * Two tabs are equal when their ids match, whatever their title or class name.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof TabInfo) {
            return ((TabInfo) obj).getId() == id;
        }
        return false;
    }
}
