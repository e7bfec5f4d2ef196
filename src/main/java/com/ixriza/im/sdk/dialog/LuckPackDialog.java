/*
 * Dialog showing a received lucky pack with its sender, style background and a pulsing claim
 * button. setMessage must supply the message before the dialog is created, since onCreate binds it
 * to the views. Claiming sends the serialized message as a claimLuckyPack request and, on success,
 * updates the pack status in the message's custom data, notifies listeners and closes the dialog
 * and chat fragments; the detail button hands off to LuckyPackClaimer. The dialog listens on
 * EventBus from onCreate until dismiss and closes itself for alliance messages when SdkReadyEvent
 * arrives.
 */
package com.ixriza.im.sdk.dialog;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.im.sdk.avatar.AvatarUtils;
import com.ixriza.im.sdk.chat.style.ChatStyleManager;
import com.ixriza.im.sdk.chataction.LuckyPackClaimer;
import com.ixriza.im.sdk.entity.message.ChatLuckyPackInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.event.ChangeType;
import com.ixriza.im.sdk.event.ChatMessageNotifier;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.sdk.gamecore.event.SdkReadyEvent;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.widget.BaseDialog;
import com.ixriza.sdk.im.base.component.widget.LoadingController;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckPackDialog extends BaseDialog implements View.OnClickListener {
    private TextView lookLuckView;
    private TextView messageView;
    private ImageView avatarView;
    private ImageView frameView;
    private ImageView backgroundView;
    private ImageView claimView;

    /**
     * Must be set before show: bindMessage skips binding when it is null, while claimLuckPack,
     * viewLuckPackDetail and dismissIfAlliance read it directly.
     */
    private ChatMessageInfo message;
    /**
     * Created in onCreate and cancelled in dismiss.
     */
    private ValueAnimator pulseAnimator;

    public LuckPackDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_im_message_lucky_pack_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in dismiss, so SdkReadyEvent reaches onEvent only while
        // the dialog is up.
        EventBus.getDefault().register(this);
        initViews();
        bindClickListeners();
        bindMessage();
        startPulseAnimation();
    }

    private void initViews() {
        Window window = getWindow();
        if(window != null) {
            window.setWindowAnimations(R.style.luckPackWindowAnim);
        }
        lookLuckView = (TextView) findViewById(R.id.look_luck_tv);
        claimView = (ImageView) findViewById(R.id.claim_iv);
        messageView = (TextView) findViewById(R.id.message_tv);
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        backgroundView = (ImageView) findViewById(R.id.background_iv);
        frameView = (ImageView) findViewById(R.id.frame_iv);
    }

    private void bindClickListeners() {
        lookLuckView.setOnClickListener(this);
        claimView.setOnClickListener(this);
    }

    private void startPulseAnimation() {
        // Scale grows from 1.0 to 1.08 in 800 ms, then REVERSE plays it back, so one
        // grow-and-shrink cycle takes 1.6 s and repeats until dismiss cancels it.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("Scale", 1.0F, 1.08F);
        pulseAnimator = new ValueAnimator();
        pulseAnimator.setDuration(800);
        pulseAnimator.setValues(holder);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float scale = (Float) animation.getAnimatedValue("Scale");
                claimView.setScaleX(scale);
                claimView.setScaleY(scale);
            }
        });
        pulseAnimator.start();
    }

    private void bindMessage() {
        if(message != null) {
            // Sender label: alliance messages show the nickname only; kingdom messages prefix the
            // alliance in brackets when it is non-empty, e.g. alliance A1 and nickname player give
            // (A1)player; any other message leaves the label empty.
            StringBuilder userinfo = new StringBuilder();
            if(message.isAlliance()) {
                userinfo.append(message.getNickName());
            } else if(message.isKingdom()) {
                if(!TextUtils.isEmpty(message.getAlliance())) {
                    userinfo.append("(").append(message.getAlliance()).append(")");
                }
                userinfo.append(message.getNickName());
            }
            AvatarUtils.loadAvatar(avatarView, message.getImageId(), message.getAvatarUrl());
            AvatarUtils.setAvatarFrame(frameView, message.getAvatarFrameId());

            // The default background and tooltip are replaced by the lucky-pack style when
            // bubbleId is positive and ChatStyleManager returns info for it; the tooltip changes
            // only when that style names a non-empty string resource.
            int bubbleId = message.getBubbleId();
            String describe = getContext().getString(R.string.game_chat_send_lucky_pack_tooltip);
            int backgroundResId = R.drawable.ixriza_im_lucky_pack_large;
            if(bubbleId > 0) {
                ChatLuckyPackInfo info = ChatStyleManager.getInstance().getLuckyPackInfo(bubbleId);
                if(info != null) {
                    backgroundResId = info.getBackgroundId();
                    if(!TextUtils.isEmpty(info.getDescribe())) {
                        describe = getStringByName(info.getDescribe());
                    }
                }
            }
            backgroundView.setImageResource(backgroundResId);
            // The tooltip text and the sender label are passed together to StringUtils.format.
            messageView.setText(StringUtils.format(new Object[]{describe, userinfo.toString()}));
        }
    }

    private String getStringByName(String name) {
        // Resolves a string resource by name in the app package; an unknown name yields id 0, for
        // which getString throws Resources.NotFoundException.
        int resId = getContext().getResources().getIdentifier(name, "string", getContext().getPackageName());
        return getContext().getString(resId);
    }

    @Override
    public void dismiss() {
        // Cancels the animator and removes the EventBus subscription set up in onCreate once the
        // window is closed.
        super.dismiss();
        pulseAnimator.cancel();
        EventBus.getDefault().unregister(this);
    }

    public void setMessage(ChatMessageInfo message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so the two must have distinct ids in the layout.
        if(v.getId() == lookLuckView.getId()) {
            viewLuckPackDetail();
        } else if(v.getId() == claimView.getId()) {
            claimLuckPack();
        }
    }

    private void claimLuckPack() {
        final LoadingController loadingController = new LoadingController();
        // The loading indicator is dismissed in both the result consumer and the error consumer.
        loadingController.show(activity);
        // The whole message is serialized with Gson as the request parameter; the reply is handled
        // on the main thread so views and toasts can be touched.
        new GameRequestObservable().method(BridgeAction.claimLuckyPack.toString())
                .setParam(new Gson().toJson(message))
                .create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        loadingController.dismiss();
                        // An empty reply only hides the loading indicator and leaves the dialog
                        // open.
                        if (!TextUtils.isEmpty(s)) {
                            JsonObject response = new JsonParser().parse(s).getAsJsonObject();
                            // The reply must carry both a success and a message field.
                            boolean success = response.get("success").getAsBoolean();
                            String errorMsg = response.get("message").getAsString();
                            // Only a failure with a non-empty message shows a toast. Only a
                            // successful response is handled as claimed.
                            if(!success) {
                                if(!TextUtils.isEmpty(errorMsg)) {
                                    ToastUtil.showMessage(errorMsg);
                                }
                            } else {
                                // Custom data is read as a map holding a redPacketInfo map;
                                // getStatus is set to 3 in place and the message is dispatched as
                                // UPDATED so other views refresh.
                                Map<String, Object> messageData = (Map<String, Object>) message.getCustomData();
                                if(messageData != null) {
                                    Map<String, Object> packetInfo = (Map<String, Object>) messageData.get("redPacketInfo");
                                    packetInfo.put("getStatus", 3);
                                    ChatMessageNotifier.getInstance().dispatch(ChangeType.UPDATED, message, 1);
                                }
                                // The dialog and the chat fragments close after every successful
                                // claim, even when the message has no custom data.
                                dismiss();
                                ImChatManager.getInstance().removeFragments(UiUtils.getFragmentManager());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingController.dismiss();
                    }
                });
    }

    private void viewLuckPackDetail() {
        // The detail path goes through LuckyPackClaimer with the flag set to true; whatever the
        // result, the dialog and chat fragments are closed.
        new LuckyPackClaimer().claimLuckyPack(activity, true, message, new LuckyPackClaimer.ClaimCallback() {
            @Override
            public void onClaimResult(boolean success) {
                dismiss();
                ImChatManager.getInstance().removeFragments(UiUtils.getFragmentManager());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SdkReadyEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN.
        dismissIfAlliance();
    }

    private void dismissIfAlliance() {
        // Only alliance messages close the dialog on SdkReadyEvent; kingdom and other messages
        // keep it open.
        if(message.isAlliance()) {
            dismiss();
        }
    }

}
