/*
 * Renders one chat message row: avatar, composed name, badges, send status, translation spinner
 * and the bubble for the message kind. setItemGravity must run before bindData or attachment,
 * because it creates the four bubble holders that dispatchMessage, resetBubbles and the attach and
 * detach hooks use. bindData refreshes every part in a fixed order. Several steps keep the last
 * bound value in a view tag and skip work when a recycled row is rebound with the same value. The
 * status and translation stubs are inflated on first use, and the VIP bitmaps are decoded once per
 * view.
 */
package com.ixriza.im.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.avatar.AvatarUtils;
import com.ixriza.im.sdk.callback.ChatCallback;
import com.ixriza.im.sdk.chat.style.ChatStyleManager;
import com.ixriza.im.sdk.chat.bubble.BubbleViewHolder;
import com.ixriza.im.sdk.chat.bubble.LuckyPackBubbleViewHolder;
import com.ixriza.im.sdk.chat.bubble.SystemMessageHolder;
import com.ixriza.im.sdk.chat.bubble.TextBubbleViewHolder;
import com.ixriza.im.sdk.chat.bubble.VoiceBubbleViewHolder;
import com.ixriza.im.sdk.chataction.ChatItemClickHandler;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.entity.message.ChatHeadwearInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.event.cache.EmoticonCacheEvent;
import com.ixriza.im.sdk.event.message.ChatMessageEvent;
import com.ixriza.im.sdk.preference.ThemeSettings;
import com.ixriza.im.ui.VipView;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;
import com.ixriza.sdk.im.base.thread.MainThread;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.im.base.common.UiUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

/**
 * 聊天文本显示
 *
 */

public class ChatMessageItemView extends ChatItemLayout<ChatMessageInfo> {

    private ImageView avatarView;

    private TextView nicknameView;

    /**
     * Inflated into statusView on first need. ViewStub.inflate may run only once, hence the null
     * checks on statusView before each call.
     */
    private ViewStub statusStub;

    private MessageStatusView statusView;

    /**
     * Kept after inflation because its setVisibility then applies to the inflated translation
     * layout.
     */
    private ViewStub translateStub;

    private ImageView gmView;

    private ImageView headwearView;

    private VipView vipView;

    private ImageView vipEffectView;

    /**
     * Badge and digit bitmaps are decoded from assets on the first VIP bind and kept for this
     * view's life. Each stays null until a decode succeeds, so a failed one is retried on the next
     * VIP bind.
     */
    private Bitmap vipBitmap;
    private Bitmap svipBitmap;

    private Bitmap vipNumberBitmap;

    private Bitmap svipNumberBitmap;

    private ImageView officerView;

    private ImageView avatarFrameView;

    /**
     * The four holders are created in setItemGravity, not in the constructor, so they stay null
     * until then.
     */
    private BubbleViewHolder textBubble;

    private BubbleViewHolder systemBubble;

    private BubbleViewHolder luckyPackBubble;

    private BubbleViewHolder audioBubble;

    private ImageView translateView;

    private ChatStyleManager badgeResolver;

    /**
     * Read on each setItemGravity call; it decides the order of the name parts and the form of the
     * kingdom marker.
     */
    private boolean rtl;

    /**
     * Cached default top padding in pixels; 0 means the dimension has not been read yet.
     */
    private int defaultPaddingTop;

    public ChatMessageItemView(Context context) {
        this(context, null);
    }

    public ChatMessageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lookups run here because the children exist only after XML inflation; a row built without
     * inflation leaves these fields null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        statusStub = (ViewStub) findViewById(R.id.status_vs);
        gmView = (ImageView) findViewById(R.id.ixriza_im_gm_iv);
        translateStub = (ViewStub) findViewById(R.id.translate_vs);
        headwearView = (ImageView) findViewById(R.id.headwear_iv);
        vipView = (VipView) findViewById(R.id.vip_vv);
        vipEffectView = (ImageView) findViewById(R.id.anim_iv);
        officerView = (ImageView) findViewById(R.id.alliance_lv_iv);
        avatarFrameView = (ImageView) findViewById(R.id.frame_iv);
        badgeResolver = ChatStyleManager.getInstance();
    }

    /**
     * Holders are rebuilt with itemGravity after the superclass call, so calling this again
     * replaces them; all four share one click handler.
     */
    @Override
    public void setItemGravity(ItemGravity gravity) {
        super.setItemGravity(gravity);
        textBubble = new TextBubbleViewHolder(this, itemGravity);
        systemBubble = new SystemMessageHolder(this, itemGravity);
        luckyPackBubble = new LuckyPackBubbleViewHolder(this, itemGravity);
        audioBubble = new VoiceBubbleViewHolder(this, itemGravity);
        ChatItemClickHandler clickHandler = new ChatItemClickHandler();
        textBubble.setBubbleListener(clickHandler);
        systemBubble.setBubbleListener(clickHandler);
        luckyPackBubble.setBubbleListener(clickHandler);
        audioBubble.setBubbleListener(clickHandler);
        rtl = GameSdkManager.isRtlLanguage();
    }

    /**
     * A null message is ignored. updatePadding must follow updateHeadwear because it reads the
     * headwear visibility just set.
     */
    @Override
    public void bindData(final ChatMessageInfo info) {
        if (info != null) {
            updateStatus(info);
            updateNickname(info);
            bindAvatar(info);
            updateOfficerBadge(info);
            updateHeadwear(info);
            updateGmBadge(info);
            updateVip(info);
            updatePadding();
            updateTranslating(info);
            dispatchMessage(info);
        }
    }

    /**
     * Joins the parts in reading order: left to right gives alliance, name, kingdom, and right to
     * left reverses it. Example: alliance ABC, name Tom, sender kingdom 12 and local kingdom 7
     * give "(ABC)Tom #12", or "12# Tom(ABC)" in RTL.
     */
    private void updateNickname(ChatMessageInfo info) {
        StringBuilder namePrompt = new StringBuilder();
        if (rtl) {
            appendKingdomId(info, namePrompt);
            namePrompt.append(info.getNickName());
            appendAllianceName(info, namePrompt);
        } else {
            appendAllianceName(info, namePrompt);
            namePrompt.append(info.getNickName());
            appendKingdomId(info, namePrompt);
        }
        if (ThemeSettings.getInstance(getContext()).isDayNightMode()) {
            nicknameView.setTextColor(getResources().getColor(R.color.ixriza_nickname));
        } else {
            nicknameView.setTextColor(getResources().getColor(R.color.ixriza_nickname_night_mode));
        }
        nicknameView.setText(namePrompt.toString());
    }

    /**
     * Only kingdom-channel messages from a sender with an alliance get the bracketed alliance
     * name.
     */
    private void appendAllianceName(ChatMessageInfo info, StringBuilder namePrompt) {
        if (info.isHasAlliance() && info.isKingdom()) {
            namePrompt.append("(");
            namePrompt.append(info.getAlliance());
            namePrompt.append(")");
        }
    }

    /**
     * Added only for kingdom messages whose positive sender kingdom differs from the local
     * player's positive kingdom; with no local player info nothing is added.
     */
    private void appendKingdomId(ChatMessageInfo info, StringBuilder namePrompt) {
        if (info.isKingdom() && info.getKid() > 0) {
            GamePlayerInfo gamePlayerInfo = ImChatManager.getInstance().getPlayerInfo();
            if (gamePlayerInfo != null) {
                int kid = gamePlayerInfo.getKid();
                if (kid > 0 && kid != info.getKid()) {
                    if (rtl) {
                        namePrompt.append(info.getKid());
                        namePrompt.append("# ");
                    } else {
                        namePrompt.append(" #");
                        namePrompt.append(info.getKid());
                    }
                }
            }
        }
    }

    /**
     * Replaces the click listener on each bind, so a recycled row opens the profile of the message
     * currently bound.
     */
    private void bindAvatar(final ChatMessageInfo info) {
        AvatarUtils.loadAvatar(avatarView, info.getImageId(), info.getAvatarUrl());
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.getInstance(getContext()).trackClick();
                // Without a fragment manager the click is only tracked. Otherwise it asks the game
                // to open the player detail with a JSON body holding playerId, dismisses the
                // object from UiUtils.getCondition when present, removes the chat fragments and
                // posts an emoticon cache event.
                FragmentManager fragmentManager = UiUtils.getFragmentManager();
                if (fragmentManager != null) {
                    JsonObject object = new JsonObject();
                    object.addProperty("playerId", info.getPlayerId());
                    GameRequest request = new GameRequest.Builder()
                            .method(BridgeAction.openPlayerDetail.toString())
                            .setParam(object.toString())
                            .build();
                    GameRequestProvider.getRequestClient().request(request);
                    if (UiUtils.getCondition() != null) {
                        UiUtils.getCondition().dismiss();
                    }
                    ImChatManager.getInstance().removeFragments(fragmentManager);
                    EventBus.getDefault().post(new EmoticonCacheEvent());
                }
            }
        });
        AvatarUtils.setAvatarFrame(avatarFrameView, info.getAvatarFrameId());
    }

    /**
     * Tags on this row cache what was last shown: officer_lv holds a positive officer value, and
     * alliance_lv the level used (0 for non-alliance messages). A positive officer value wins over
     * the alliance badge. Example: after officer 3, a message with officer 0 and alliance level 2
     * clears officer_lv, finds alliance_lv empty, stores 2 and shows the level-2 badge.
     */
    private void updateOfficerBadge(ChatMessageInfo data) {
        int officerRes;
        int aOfficer = data.getAOfficer();
        Object badgeObj = getTag(R.id.officer_lv);
        if (badgeObj != null && ((Integer) badgeObj) == aOfficer) {
            return;
        }
        if (aOfficer > 0) {
            officerView.setImageResource(R.drawable.ixriza_im_officer_logo);
            officerView.setVisibility(View.VISIBLE);
            setTag(R.id.officer_lv, aOfficer);
            // Cleared so that a later alliance-only bind is not skipped because of a stale
            // alliance level.
            setTag(R.id.alliance_lv, null);
        } else {
            // Cleared so the next officer bind, even with the same value, redraws the officer
            // logo.
            setTag(R.id.officer_lv, null);
            int alv = data.isAlliance() ? data.getAlv() : 0;
            Object allianceBadgeObj = getTag(R.id.alliance_lv);
            if (allianceBadgeObj != null && ((Integer) allianceBadgeObj) == alv) {
                return;
            }
            setTag(R.id.alliance_lv, alv);
            int allianceLevel = data.getAlv();
            // Only levels 1 to 5 have a badge; any other level, or a non-alliance message, hides
            // the icon.
            if (allianceLevel >= 1 && allianceLevel <= 5 && data.isAlliance()) {
                officerRes = badgeResolver.getBubbleBackgroundId(allianceLevel);
                officerView.setImageResource(officerRes);
                officerView.setVisibility(View.VISIBLE);
            } else {
                officerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips work when the id matches the headwear_id tag. An id with no style entry, or a resource
     * id of 0 or less, hides the headwear.
     */
    private void updateHeadwear(ChatMessageInfo data) {
        int headWearId = data.getHeadWearId();
        Object headWearIdObj = getTag(R.id.headwear_id);
        if (headWearIdObj != null) {
            int rcdHeadwearId = (Integer) headWearIdObj;
            if (rcdHeadwearId == headWearId) {
                return;
            }
        }
        setTag(R.id.headwear_id, headWearId);
        final ChatHeadwearInfo headwearInfo = badgeResolver.getHeadwearInfo(headWearId);
        if (headwearInfo != null && headwearInfo.getHeadwearResId() > 0) {
            headwearView.setImageResource(headwearInfo.getHeadwearResId());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headwearView.getLayoutParams();
            // Left-aligned rows use the start margin as the left margin and right-aligned rows as
            // the right margin; the bottom margin applies to both.
            if (isLeftGravity()) {
                params.setMargins(headwearInfo.getStartMargin(), 0, 0, headwearInfo.getBottomMargin());
            } else {
                params.setMargins(0, 0, headwearInfo.getStartMargin(), headwearInfo.getBottomMargin());
            }

            headwearView.setVisibility(View.VISIBLE);
            headwearView.requestLayout();
        } else {
            headwearView.setVisibility(View.GONE);
        }
    }

    /**
     * With headwear shown, the top padding becomes the larger of the current padding and the
     * headwear height, so padding 8 and headwear 40 give 40. Because the current padding is part
     * of the comparison, it does not shrink while headwear stays visible. Without headwear the
     * padding returns to the default dimension.
     */
    private void updatePadding() {
        if (headwearView != null && headwearView.getVisibility() == View.VISIBLE) {
            // Measured with an unspecified spec (0) so its height is known before the first layout
            // pass.
            if (headwearView.getMeasuredHeight() == 0) {
                headwearView.measure(0, 0);
            }
            int height = headwearView.getMeasuredHeight();
            int paddingTop = getPaddingTop();
            paddingTop = paddingTop > height ? paddingTop : height;
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getDefaultItemPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    private void updateGmBadge(ChatMessageInfo data) {
        if (data != null) {
            gmView.setVisibility(data.isGM() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A non-VIP sender or level 0 hides both the badge and its effect.
     */
    private void updateVip(ChatMessageInfo data) {
        if (!data.isVip()) {
            vipEffectView.setVisibility(View.GONE);
            vipView.setVisibility(View.GONE);
        } else {
            int vipLv = data.getVipLv();
            if (vipLv != 0) {
                // An IOException stops the remaining decodes for this pass and is only logged.
                try {
                    if (vipBitmap == null) {
                        vipBitmap = decodeAsset("vip/ixriza_im_vip.png");
                    }
                    if (svipBitmap == null) {
                        svipBitmap = decodeAsset("vip/ixriza_im_svip.png");
                    }
                    if (vipNumberBitmap == null) {
                        vipNumberBitmap = decodeAsset("vip/ixriza_im_vip_number.png");
                    }
                    if (svipNumberBitmap == null) {
                        svipNumberBitmap = decodeAsset("vip/ixriza_im_svip_number.png");
                    }
                } catch (IOException e) {
                    Log.e(ChatMessageItemView.class.getSimpleName(), e.getMessage());
                }
                int currentVipLv;
                // The tag defaults to 0 and a shown level is never 0, so the first VIP bind always
                // enters the branch below and stores the size tags that showVipBadge reads.
                if (vipView.getTag() != null) {
                    currentVipLv = (Integer) vipView.getTag();
                } else {
                    currentVipLv = 0;
                }
                if (currentVipLv != vipLv) {
                    // Levels up to 15 use the plain badge; higher levels use the super badge
                    // counted from 16, so level 18 shows super badge number 3.
                    if (vipLv <= 15) {
                        vipView.setBadge(vipBitmap, vipNumberBitmap, vipLv);
                    } else {
                        vipView.setBadge(svipBitmap, svipNumberBitmap, vipLv - 15);
                    }
                    vipView.setTag(vipLv);
                    // Measured with an at-most size of 0, and the result is stored as the badge's
                    // own size for centring the effect icon.
                    vipView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST));
                    vipView.setTag(R.id.vip_src_width, vipView.getMeasuredWidth());
                    vipView.setTag(R.id.vip_src_height, vipView.getMeasuredHeight());
                }

                vipView.setVisibility(View.VISIBLE);
                showVipBadge(vipLv);
            } else {
                vipEffectView.setVisibility(View.GONE);
                vipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The stream is closed in finally even when decoding throws; BitmapFactory returns null for
     * data it cannot decode.
     */
    private Bitmap decodeAsset(String path) throws IOException {
        InputStream in = getContext().getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * 始用vip徽章
     */
    private void showVipBadge(int vipLv) {
        final int iconResId = badgeResolver.getIconResId(vipLv);
        // An icon id of 0 or less means this level has no effect, so the view is hidden and its
        // background is cleared.
        if (iconResId > 0) {
            vipEffectView.setVisibility(View.VISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    final Drawable drawable = loadDrawable(iconResId);
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vipView.getLayoutParams();
                    final RelativeLayout.LayoutParams vipEffectLayoutParams = (RelativeLayout.LayoutParams) vipEffectView.getLayoutParams();
                    final int vipSrcWidth = (Integer) vipView.getTag(R.id.vip_src_width);
                    final int vipSrcHeight = (Integer) vipView.getTag(R.id.vip_src_height);
                    // Centres the effect on the badge: the margin on the badge's side moves out by
                    // half the width difference, and the top margin by half the height difference.
                    // Example: a 40x20 badge at left margin 10 with a 60x31 effect gives left
                    // margin 0 and top margin -6, because >> 1 rounds down.
                    vipEffectLayoutParams.leftMargin = isLeftGravity() ? layoutParams.leftMargin - ((drawable.getIntrinsicWidth() - vipSrcWidth) >> 1) : 0;
                    vipEffectLayoutParams.rightMargin = !isLeftGravity() ? layoutParams.rightMargin - ((drawable.getIntrinsicWidth() - vipSrcWidth) >> 1) : 0;
                    vipEffectLayoutParams.topMargin = ((vipSrcHeight - drawable.getIntrinsicHeight()) >> 1);
                    // The background is set with the method available on the running API level,
                    // and an animated icon is started only after it is installed.
                    MainThread.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (vipView != null && vipEffectView != null) {
                                vipEffectView.requestLayout();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    vipEffectView.setBackground(drawable);
                                } else {
                                    vipEffectView.setBackgroundDrawable(drawable);
                                }
                                if (drawable instanceof AnimationDrawable) {
                                    ((AnimationDrawable) drawable).start();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            vipEffectView.setVisibility(View.GONE);
            vipEffectView.setBackgroundResource(0);
        }
    }

    /**
     * Hides every holder first so a recycled row shows a single bubble. Checks run in the order
     * system, lucky pack, audio, text, so a message that matches several kinds takes the first
     * match.
     */
    private void dispatchMessage(ChatMessageInfo data) {
        resetBubbles();
        if (data.isSystem()) {
            systemBubble.bind(data);
        } else if (data.isLuckyPack()) {
            luckyPackBubble.bind(data);
        } else if (data.isAudio()) {
            audioBubble.bind(data);
        } else {
            textBubble.bind(data);
        }
    }

    private void updateTranslating(ChatMessageInfo data) {
        if (data != null) {
            setTranslating(data.isTranslating());
        }
    }

    /**
     * bindData calls this for every message, so the stub is inflated on the first bind. The
     * indicator's background must be an AnimationDrawable, and it animates only while translating.
     */
    private void setTranslating(boolean visibility) {
        if (translateView == null) {
            FrameLayout frameLayout = (FrameLayout) translateStub.inflate();
            translateView = (ImageView) frameLayout.findViewById(R.id.ixriza_translate_status_iv);
        }

        if (translateView != null) {
            AnimationDrawable drawable = (AnimationDrawable) translateView.getBackground();
            if (visibility) {
                translateStub.setVisibility(View.VISIBLE);
                drawable.start();
            } else {
                drawable.stop();
                translateStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the themed lookup from API 21 and the older lookup below it.
     */
    @SuppressWarnings("deprecation")
    private Drawable loadDrawable(int iconResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(iconResId, getContext().getTheme());
        }
        return getResources().getDrawable(iconResId);
    }

    /**
     * A failed message gets a resend callback that marks it as sending. Audio messages are only
     * stored and announced with a ChatMessageEvent; other kinds are stored and sent.
     */
    private void updateStatus(final ChatMessageInfo data) {
        if (statusView == null) {
            statusView = (MessageStatusView) statusStub.inflate();
        }
        if (data.isSending()) {
            showSendingStatus();
        } else if (data.isFailed()) {
            showFailedStatus();
            statusView.setResendListener(new ChatCallback() {
                @Override
                public void execute() {
                    data.setSending(true);
                    if (data.isAudio()) {
                        ImChatManager.getInstance().storeMessage(data);
                        EventBus.getDefault().post(new ChatMessageEvent(data));
                    } else {
                        ImChatManager.getInstance().storeAndSendMessage(data);
                    }
                }
            });
        } else {
            showSentStatus();
        }
    }

    /**
     * Inflates on demand because this can run before any bind; the sent and failed variants do
     * nothing until the view exists.
     */
    @Override
    public void showSendingStatus() {
        if (statusView == null) {
            statusView = (MessageStatusView) statusStub.inflate();
        }
        statusView.showLoading();
    }

    @Override
    public void showSentStatus() {
        if (statusView != null) {
            statusView.hideStatus();
        }
    }

    @Override
    public void showFailedStatus() {
        if (statusView != null) {
            statusView.showFailed();
        }
    }

    private int getDefaultItemPaddingTop() {
        if (defaultPaddingTop == 0) {
            defaultPaddingTop = getResources().getDimensionPixelSize(R.dimen.chat_message_item_padding_top);
        }
        return defaultPaddingTop;
    }

    private void resetBubbles() {
        textBubble.hide();
        systemBubble.hide();
        luckyPackBubble.hide();
        audioBubble.hide();
    }

    /**
     * Forwards attach and detach to every holder; setItemGravity must have run before the row is
     * attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        textBubble.onAttached();
        systemBubble.onAttached();
        luckyPackBubble.onAttached();
        audioBubble.onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textBubble.onDetached();
        systemBubble.onDetached();
        luckyPackBubble.onDetached();
        audioBubble.onDetached();
    }
}
