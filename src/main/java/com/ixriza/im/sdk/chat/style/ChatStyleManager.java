/*
 * Single shared entry point for chat decoration lookups: bubble info, headwear, icon animation,
 * avatar frame, lucky pack and several resource ids. Each call delegates to one of seven cache
 * objects created with the instance. BubbleViewHolder takes it through getInstance and reads
 * bubble info through it on each restyle.
 */
package com.ixriza.im.sdk.chat.style;

import com.ixriza.im.sdk.chat.cache.AvatarFrameCache;
import com.ixriza.im.sdk.chat.cache.AvatarResourceCache;
import com.ixriza.im.sdk.chat.cache.BattleIconCache;
import com.ixriza.im.sdk.chat.cache.BubbleInfoCache;
import com.ixriza.im.sdk.chat.cache.HeadwearCache;
import com.ixriza.im.sdk.chat.cache.LuckyPackCache;
import com.ixriza.im.sdk.chat.cache.VipAnimCache;
import com.ixriza.im.sdk.entity.message.ChatAvatarFrameInfo;
import com.ixriza.im.sdk.entity.message.ChatBubbleInfo;
import com.ixriza.im.sdk.entity.message.ChatHeadwearInfo;
import com.ixriza.im.sdk.entity.message.ChatLuckyPackInfo;

public class ChatStyleManager {

    /**
     * Holder-class idiom: the instance is made when getInstance first touches InstanceHolder, and
     * class initialization runs that only once, even across threads.
     */
    private static class InstanceHolder {
        private static ChatStyleManager instance = new ChatStyleManager();
    }

    /**
     * Field names do not follow the cache types, so the calls below set which cache serves which
     * method.
     */
    private AvatarResourceCache bubbleResolver = new AvatarResourceCache();
    private BattleIconCache frameResolver = new BattleIconCache();
    private BubbleInfoCache bubbleInfoProvider = new BubbleInfoCache();
    private HeadwearCache headwearProvider = new HeadwearCache();
    private VipAnimCache idProvider = new VipAnimCache();
    private AvatarFrameCache styleLoader = new AvatarFrameCache();
    private LuckyPackCache luckyPackProvider = new LuckyPackCache();

    public ChatBubbleInfo getBubbleInfo(int bubbleId) {
        return bubbleInfoProvider.getBubble(bubbleId);
    }

    public ChatHeadwearInfo getHeadwearInfo(int headwearId) {
        return headwearProvider.getHeadwear(headwearId);
    }

    public int getIconResId(int voteIconId) {
        return idProvider.getAnimResId(voteIconId);
    }

    public ChatAvatarFrameInfo getAvatarFrameInfo(int allianceLevel) {
        return styleLoader.getFrame(allianceLevel);
    }

    public ChatLuckyPackInfo getLuckyPackInfo(int luckyPackId) {
        return luckyPackProvider.getLuckyPack(luckyPackId);
    }

    public static ChatStyleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Recreates the cache if the field is null; getBubbleResId and getBubbleBackgroundId share
     * this cache but call different lookups for the same level.
     */
    public int getBubbleResId(int allianceLevel) {
        if (bubbleResolver == null) {
            bubbleResolver = new AvatarResourceCache();
        }
        return bubbleResolver.getAvatarResId(allianceLevel);
    }

    public int getBubbleBackgroundId(int allianceLevel) {
        if (bubbleResolver == null) {
            bubbleResolver = new AvatarResourceCache();
        }
        return bubbleResolver.getAllianceLevelResId(allianceLevel);
    }

    public int getFrameResId(int tab) {
        if (frameResolver == null) {
            frameResolver = new BattleIconCache();
        }
        return frameResolver.getIconResId(tab);
    }

}
