/*
 * An input bar for chat that lets the user type text, pick emoticons, record voice in alliance
 * chat, and send paid "horn" broadcasts in kingdom chat. setChatType must run first, because it
 * picks the mode, inflates one of two input stubs once, binds the widgets and wires their
 * listeners; until then the input widgets are null. A text send asks the game bridge for the
 * player and then asks ChatSendLimiter whether the message may go out. A horn send chains three
 * steps: the player check, then a horn count and price request, then a confirmation dialog before
 * sendHorn. While the emoticon panel or keyboard is open, the view registers itself as the UiUtils
 * condition so that check() can close the panel.
 */
package com.ixriza.im.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.chat.ChatSendLimiter;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageFactory;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.HornPriceInfo;
import com.ixriza.im.sdk.entity.message.HornRequestInfo;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageUpdateEvent;
import com.ixriza.im.ui.emoticon.EmoticonView;
import com.ixriza.im.ui.input.FocusHandleEditText;
import com.ixriza.im.ui.voice.VoiceView;
import com.ixriza.sdk.component.event.GestureEvent;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.TipDialog;
import com.ixriza.sdk.im.base.thread.MainThread;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.im.base.util.ViewUtils;
import com.ixriza.sdk.utils.AndroidUtils;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMessageSendView extends LinearLayout implements View.OnClickListener, UiUtils.Condition {

    /**
     * Applied as a LengthFilter on the input box in normal mode, and restored when the horn
     * checkbox is cleared.
     */
    private static int maxInputLength = 500;
    /**
     * Used as the input filter while horn mode is on, and again as a hard cut in sendHorn.
     */
    private static int maxHornLength = 140;
    /**
     * Horizontal distance, in the same units as View.getX(), that the voice button may be dragged
     * from its origin before recording is cancelled.
     */
    private static int dragThreshold = 250;

    /**
     * When true, onInterceptTouchEvent returns true, so child widgets receive no touch events.
     */
    private boolean banned = false;
    /**
     * Set once the voice button's origin X has been captured, so that later layout passes do not
     * overwrite it.
     */
    private boolean layoutReady = false;
    private boolean allianceMode = false;//随机联盟聊天窗口为联盟聊天，允许语音发送按钮
    private boolean kingdomMode = false;//世界和世界新区聊天窗口为世界聊天，允许喇叭语音发送按钮

    private ImageView expressionButton;  // 添加表情 - 按钮
    private ImageView sendButton;        // 文本消息发送 - 按钮
    private ImageView keyboardButton;    // 软键盘切换按钮
    private FocusHandleEditText inputEditText;  // 文本消息输入框
    private EmoticonView expressionView;       // 表情布局

    private VoiceImageView voiceImageView;  //按住说话按钮
    private VoiceView voiceView;

    private CheckBox hornCheckBox;

    private View inputView;
    private ViewStub normalInputStub;
    private ViewStub hornInputStub;

    /**
     * Stored by setChatType; text messages take their channel from ChatSendLimiter.getChannel(),
     * not from this field.
     */
    private ChatSendLimiter.ChatChannel chatType;

    /**
     * Stays -1 until the first global layout in which the voice button is shown; finishVoice moves
     * the button back to this X.
     */
    private float voiceImageOriginX = -1;
    /**
     * Raw screen X of the previous touch event; each ACTION_MOVE turns it into a delta.
     */
    private float lastTouchX = -1;

    public ChatMessageSendView(Context context) {
        super(context);
        init();
    }

    public ChatMessageSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatMessageSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only the outer layout, the emoticon panel and both stubs are resolved here; which stub gets
     * inflated depends on the chat type, so that is left to setChatType.
     */
    private void init() {
        setOrientation(VERTICAL);

        try {
            inflate(getContext(), R.layout.ixriza_im_main_send, this);
        } catch (Exception ex) {
            Log.e("", ex.getLocalizedMessage());
        }

        expressionView = (EmoticonView) findViewById(R.id.expression_view);
        normalInputStub = (ViewStub) findViewById(R.id.input_view_stub);
        hornInputStub = (ViewStub) findViewById(R.id.input_with_voice_view_stub);
    }

    /**
     * A null type is ignored. A channel other than Kingdom or Alliance leaves both mode flags as
     * they were, which is false at start, so it gets the plain text input.
     */
    public void setChatType(ChatSendLimiter.ChatChannel type) {
        if (type != null) {
            this.chatType = type;
            if (this.chatType == ChatSendLimiter.ChatChannel.Kingdom) {
                allianceMode = false;
                kingdomMode = true;
            } else if (this.chatType == ChatSendLimiter.ChatChannel.Alliance) {
                allianceMode = true;
                kingdomMode = false;
            }
            initInputView();
            resetState();
        }

    }

    /**
     * The stub is inflated only on the first call. The inner R.id.input_view then replaces the
     * inflated root, and that inner view is the one whose background updateHornState swaps.
     */
    private void initInputView() {
        if (inputView == null) {
            if (allianceMode) {
                inputView = hornInputStub.inflate();
            } else {
                inputView = normalInputStub.inflate();
            }
            inputView = inputView.findViewById(R.id.input_view);
        }

        expressionButton = (ImageView) inputView.findViewById(R.id.iv_expression);
        inputEditText = (FocusHandleEditText) inputView.findViewById(R.id.et_content);
        sendButton = (ImageView) inputView.findViewById(R.id.iv_message_send);
        keyboardButton = (ImageView) inputView.findViewById(R.id.iv_keyboard);
        hornCheckBox = (CheckBox) inputView.findViewById(R.id.cb_horn);

        // Starts from the normal length limit; updateHornState changes it when the horn checkbox
        // toggles.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
        // Disabled until the text watcher sees non-blank trimmed text.
        sendButton.setEnabled(false);

        sendButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);//展示表情
        inputEditText.setOnClickListener(this);//主动点击编辑框输入
        inputEditText.addTextChangedListener(textWatcher);
        keyboardButton.setOnClickListener(this); //展示键盘，隐藏表情
        inputEditText.setOnFocusChangeListener(focusChangeListener);

        // The horn checkbox exists only for kingdom chat; elsewhere isHornMode stays false because
        // kingdomMode is false.
        if (kingdomMode) {
            hornCheckBox.setVisibility(VISIBLE);
            hornCheckBox.setOnCheckedChangeListener(hornCheckListener);
        } else {
            hornCheckBox.setVisibility(GONE);
        }

        // Only the alliance stub has voice widgets, so voiceImageView and voiceView stay null in
        // any other mode.
        if (allianceMode) {
            voiceImageView = (VoiceImageView) inputView.findViewById(R.id.iv_voice);
            voiceView = (VoiceView) inputView.findViewById(R.id.voice_view);

            voiceImageView.setOnTouchListener(voiceTouchListener);
            // Captures the voice button's resting X after layout; finishVoice and dragVoice
            // measure against it.
            voiceImageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            voiceImageView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Removes the layout listener once the button leaves the window, so it stops
                    // receiving global layout callbacks.
                    voiceImageView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    layoutListener = null;
                }
            });
            voiceView.setOnVoiceListener(voiceListener);
        }
        inputEditText.requestFocus();
    }

    /**
     * Makes UiUtils consult check() while a panel or the keyboard is open; detachCondition clears
     * it when both are hidden.
     */
    private void attachCondition() {
        UiUtils.setCondition(this);
    }

    private void detachCondition() {
        UiUtils.setCondition(null);
    }

    /**
     * 恢复到默认状态输入编辑框完全展开，隐藏键盘和表情。
     */
    private void resetState() {
        // Panels are hidden before the button state is set; updateHornState may then hide them
        // again and also remove the emoticon button in horn mode.
        hideEmoticonAndKeyboard();
        updateSendButton();
        updateHornState();
    }


    @Override
    public void onClick(View v) {
        // Every click on a wired widget is tracked before it is dispatched by view id.
        ActionTracker.getInstance(getContext()).track();

        int id = v.getId();
        if (id == expressionButton.getId()) {
            showEmoticonView();
        } else if (id == inputEditText.getId() || id == keyboardButton.getId()) {
            showKeyboardInput();
        } else if (id == sendButton.getId()) {
            sendMessage();
        }
    }

    /**
     * 发送消息。
     */
    private void sendMessage() {
        // Trimmed empty input does nothing; otherwise horn mode goes through the price dialog and
        // normal mode sends at once.
        if (TextUtils.isEmpty(getInputContent())) {
            return;
        }
        if (isHornMode()) {
            checkAndShowHornDialog();
        } else {
            sendTextMessage();
        }

    }


    /**
     * 发送普通文本消息。
     */
    private void sendTextMessage() {
        // The content is captured before the async request, so edits made while waiting do not
        // change what is sent.
        final String content = getInputContent();
        if (StringUtils.isBlank(content)) {
            return;
        }
        // The player is fetched through the game bridge and observed on the main thread, because
        // onNext touches the input box. The input is cleared only if ChatSendLimiter accepts the
        // message; otherwise the text stays for another try.
        new GameRequestObservable().method(BridgeAction.getPlayer.toString()).create(GamePlayerInfo.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new GameRequestObserver<GamePlayerInfo>() {
                    @Override
                    public void onNext(GamePlayerInfo response) {
                        ChatMessageInfo chatMessageInfo = ChatMessageFactory.createTextMessage(response, ChatSendLimiter.getChannel(), content);
                        if(ChatSendLimiter.canSendMessage(response,chatMessageInfo)){
                            ImChatManager.getInstance().storeAndSendMessage(chatMessageInfo);
                            ViewUtils.clearText(inputEditText);
                        }
                    }
                });
    }

    /**
     * 判断是否可以发喇叭，然后弹窗。
     */
    private void checkAndShowHornDialog() {
        // Closes the keyboard so it does not cover the dialog that may follow.
        AndroidUtils.hideKeyboard(getContext(), expressionButton);
        new GameRequestObservable().method(BridgeAction.getPlayer.toString()).create(GamePlayerInfo.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new GameRequestObserver<GamePlayerInfo>() {
                    @Override
                    public void onNext(GamePlayerInfo response) {
                        // Only when the limiter allows sending does the flow go on to ask for the
                        // horn count and price.
                        if (ChatSendLimiter.canSendInChannel(response, 0)) {
                            requestHornPrice();
                        }
                    }
                });
    }

    /**
     * 获取剩余喇叭使用次数和喇叭价格。
     */
    private void requestHornPrice() {
        new GameRequestObservable().method(BridgeAction.getHornCountAndPrice.toString()).create(HornPriceInfo.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new GameRequestObserver<HornPriceInfo>() {
                    @Override
                    public void onNext(HornPriceInfo response) {
                        showHornDialog(response);
                    }
                });
    }

    /**
     * 显示发喇叭的弹窗。
     */
    private void showHornDialog(final HornPriceInfo response) {
        // A null price response shows a server error toast and stops the flow.
        if (response== null) {
            ToastUtil.showText(R.string.game_server_error_tooltip);
            return;
        }
        // Three cases: a remaining free horn use gets a plain confirm that sends op 1; no uses but
        // enough gold gets a coin confirm showing the price that sends op 2; otherwise a notice
        // offers a recharge.
        if (response.hasHorn()) {
            //喇叭还有剩余使用次数
            DialogFactory.createLightDialog(getContext())
                    .setMessage(getContext().getString(R.string.game_chat_send_horn_tooltip))
                    .setPositiveButton(R.string.game_ok_button, new TipDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendHorn(1);
                        }
                    }).setNegativeButton(R.string.game_cancel_button, null)
                    .create().show();
        } else if (response.hasEnoughGold()) {
            //用户金币足够
            DialogFactory.createConfirmDialog(getContext())
                    .setContentText(StringUtils.format(getContext().getString(R.string.game_chat_send_horn_take_coins_tooltip), response.getPrice()))
                    .setMoney(response.getPrice()).
                            setListener(new TakeCoinsDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    sendHorn(2);
                                }
                            })
                    .build().show();
        } else {
            DialogFactory.createLightDialog(getContext())
                    .setMessage(getContext().getString(R.string.game_chat_gold_is_not_enough_tooltip))
                    .setPositiveButton(R.string.game_ok_button, new TipDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Asks the game to open its recharge screen, then removes the IM
                            // fragments from the current fragment manager.
                            GameRequest request = new GameRequest.Builder().method(BridgeAction.openRecharge.toString()).build();
                            GameRequestProvider.getRequestClient().request(request);
                            ImChatManager.getInstance().removeFragments(UiUtils.getFragmentManager());
                        }
                    }).create().show();

        }
    }

    /**
     * 发送喇叭。
     *
     * @param actionType 1：发送喇叭；2：发送喇叭并使用金币
     */
    private void sendHorn(int actionType) {
        // The content is trimmed text. Because setting a filter does not shorten text already
        // typed, it is cut here; 200 characters become the first 140.
        String content = getInputContent();
        if (content.length() > maxHornLength) {
            content = content.substring(0, maxHornLength);
        }
        HornRequestInfo requestInfo = new HornRequestInfo();
        requestInfo.setContent(content);
        requestInfo.setOpType(actionType);
        // The request is serialized to JSON as the bridge parameter and sent without waiting for a
        // reply, so the input is cleared whatever the outcome.
        GameRequest request = new GameRequest.Builder().method(BridgeAction.sendHorn.toString()).setParam(new Gson().toJson(requestInfo)).build();
        GameRequestProvider.getRequestClient().request(request);
        ViewUtils.clearText(inputEditText);
    }


    /**
     * 显示表情布局。
     */
    private void showEmoticonView() {
        // Shows the panel, hides the keyboard, swaps the emoticon button for the keyboard button,
        // and registers the condition so that check() can close the panel.
        expressionView.show();
        AndroidUtils.hideKeyboard(getContext(), expressionButton);
        keyboardButton.setVisibility(View.VISIBLE);
        expressionButton.setVisibility(View.GONE);
        attachCondition();
    }

    private void showKeyboardInput() {
        // Acts only when ViewUtils.isBelowScreenBottom(this) is true; otherwise the tap changes
        // nothing. Horn mode keeps the emoticon button hidden.
        if (ViewUtils.isBelowScreenBottom(this)) {
            expressionView.setVisibility(View.GONE);
            AndroidUtils.showKeyboard(getContext(), inputEditText);
            keyboardButton.setVisibility(View.GONE);
            expressionButton.setVisibility(isHornMode() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 隐藏表情、键盘布局。
     */
    private void hideEmoticonAndKeyboard() {
        // Brings the bar back to its resting state: no panel, no keyboard, emoticon button shown
        // and the condition removed.
        expressionView.hide();
        AndroidUtils.hideKeyboard(getContext(), inputEditText);
        expressionButton.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.GONE);
        detachCondition();
    }

    /**
     * 发送按钮状态
     */
    private void updateSendButton() {
        // Alliance mode shares one slot between the send and voice buttons: typing "hi" shows send
        // and hides voice, and clearing the text swaps them back.
        boolean inputContentEmpty = TextUtils.isEmpty(getInputContent());
        sendButton.setEnabled(!inputContentEmpty);
        if (!allianceMode) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            if (!inputContentEmpty) {
                sendButton.setVisibility(View.VISIBLE);
                voiceImageView.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.GONE);
                voiceImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Trimmed, so input of only spaces counts as empty; it never enables the send button and is
     * never sent.
     */
    private String getInputContent() {
        return inputEditText.getText().toString().trim();
    }

    /**
     * Gaining focus closes the emoticon panel and registers the condition, since the keyboard is
     * about to open.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                expressionView.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
                expressionButton.setVisibility(isHornMode() ? View.GONE : View.VISIBLE);
                attachCondition();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        // Registration lasts only while attached; onDetachedFromWindow unregisters, so gesture and
        // emoticon events reach only a visible bar.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the voice touch listener on detach so drags stop reaching this view.
        if (voiceImageView != null) {
            voiceImageView.setOnTouchListener(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Every forwarded gesture first goes to the emoticon panel. A touch whose raw screen point
     * lies outside this view then resets the bar, closing panels and the keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GestureEvent event) {
        MotionEvent motionEvent = event.getEvent();
        expressionView.handleTouch(motionEvent);
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        int[] location = {x, y};
        if (!ViewUtils.containsPoint(this, location)) {
            resetState();
        }
    }

    /**
     * The null checks let this event arrive before setChatType has bound the input widgets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonPackageUpdateEvent event) {
        if (inputEditText != null)
            AndroidUtils.hideKeyboard(getContext(), inputEditText);
        if (keyboardButton != null)
            keyboardButton.setVisibility(View.GONE);
        detachCondition();
    }

    /**
     * Only onTextChanged matters: each edit re-evaluates the send and voice buttons.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSendButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Records the origin only the first time the button is shown; later layouts, including
            // those set off by dragging, leave it alone.
            if (voiceImageView.isShown() && !layoutReady) {
                layoutReady = true;
                voiceImageOriginX = voiceImageView.getX();
            }
        }
    };

    /**
     * DOWN starts recording, MOVE drags, UP stops and sends, and CANCEL cancels. Returning true
     * consumes the whole gesture, so MOVE and UP keep arriving.
     */
    private OnTouchListener voiceTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = motionEvent.getRawX();
                    onVoicePressed();
                    ActionTracker.getInstance(getContext()).track();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = motionEvent.getRawX();
                    // Passes the step since the last event: with lastTouchX at 300 and a move to
                    // 280, the drag is -20.
                    dragVoice(moveX - lastTouchX);
                    lastTouchX = moveX;
                    break;
                case MotionEvent.ACTION_UP:
                    finishVoice(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    finishVoice(true);
                    break;
            }
            return true;
        }
    };

    /**
     * VoiceView reports recording changes through this listener; its flag is passed on as the
     * cancel flag.
     */
    private VoiceView.OnVoiceListener voiceListener = new VoiceView.OnVoiceListener() {
        @Override
        public void onRecordingChanged(boolean restart) {
            finishVoice(restart);
        }
    };

    /**
     * Starts recording only when isBelowScreenBottom holds and the emoticon panel is hidden;
     * otherwise the press just resets the bar.
     */
    private void onVoicePressed() {
        if (ViewUtils.isBelowScreenBottom(this) && !expressionView.isShown()) {
            voiceView.startRecording();
        } else {
            resetState();
        }
    }

    /**
     * Always snaps the button back to its origin. If nothing is recording, only the voice view
     * position is reset; restart=true cancels the recording and false stops it.
     */
    private void finishVoice(boolean restart) {
        voiceImageView.setX(voiceImageOriginX);
        if (!voiceView.isRecording()) {
            voiceView.resetPosition();
        } else if (restart) {
            voiceView.cancelRecording();
        } else {
            voiceView.stopRecording();
        }
    }

    /**
     * Ignored unless recording. The button and the voice view move by the same delta; with the
     * origin at 600, dragging to 350 reaches 250 and cancels.
     */
    private void dragVoice(float dragDistance) {
        if (voiceView.isRecording()) {
            voiceImageView.setX(voiceImageView.getX() + dragDistance);
            voiceView.moveBy(dragDistance);

            // 拖动超过阈值时结束录音
            if (Math.abs(voiceImageView.getX() - voiceImageOriginX) >= dragThreshold) {
                finishVoice(true);
            }
        }
    }

    /**
     * Only alliance mode has voice widgets, so other modes do nothing. It stops rather than
     * cancels, so a recording in progress is finished.
     */
    public void stopVoice() {
        if (allianceMode) {
            finishVoice(false);
        }
    }

    /**
     * Applies only in kingdom mode. Checked gives the horn icon, the 140 limit, the light
     * background, no emoticon or keyboard button and 4-unit side margins; unchecked restores the
     * text look and zero margins.
     */
    private void updateHornState() {
        if (kingdomMode) {
            if (hornCheckBox.isChecked()) {
                sendButton.setImageResource(R.drawable.ixriza_im_selector_horn_message_send_state);
                inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxHornLength)});
                inputView.setBackgroundResource(R.drawable.ixriza_im_send_bg_light);
                inputEditText.setBackgroundResource(R.drawable.ixriza_im_rtvoice_room_search_inputbox);
                hideEmoticonAndKeyboard();
                expressionButton.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);

                ViewUtils.setMargins(sendButton, new int[]{4, 0, 4, 0});
            } else {
                sendButton.setImageResource(R.drawable.ixriza_im_selector_text_message_send_state);
                inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
                inputView.setBackgroundResource(R.drawable.ixriza_im_send_bg);
                inputEditText.setBackgroundResource(R.drawable.ixriza_im_rtvoice_room_search_inputbox);

                ViewUtils.setMargins(sendButton, new int[]{0, 0, 0, 0});
                hideEmoticonAndKeyboard();
            }
        }
    }

    /**
     * Each toggle is tracked and then restyles the bar through updateHornState.
     */
    private CompoundButton.OnCheckedChangeListener hornCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            ActionTracker.getInstance(getContext()).track();
            updateHornState();
        }
    };

    /**
     * Intercepting while banned takes every touch from the child widgets.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return banned;
    }

    public void setBan(boolean banned) {
        this.banned = banned;
    }

    /**
     * Called through UiUtils as a registered condition. If the emoticon panel is showing, it
     * queues the hide on the main thread and reports true; otherwise it returns false and changes
     * nothing.
     */
    @Override
    public boolean check() {
        boolean inEventRange = false;
        if (expressionView.isShown()) {
            MainThread.runOnMain(new Runnable() {
                @Override
                public void run() {
                    hideEmoticonAndKeyboard();
                }
            });
            inEventRange = true;
        }
        return inEventRange;
    }

    /**
     * Horn mode needs both kingdom chat and a checked horn checkbox.
     */
    private boolean isHornMode() {
        return kingdomMode && hornCheckBox.isChecked();
    }
}
