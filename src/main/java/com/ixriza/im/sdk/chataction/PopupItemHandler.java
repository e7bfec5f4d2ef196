/*
 * Carries out the action of a chosen chat popup item. Copy is handled on the device, and report
 * opens a reason dialog first. Every other item is sent to the game as onPopupItemClick together
 * with its message. Replies for translate and show-original update the message's display flags and
 * notify listeners with an UPDATED change. Copied text prefers the translation in the current
 * target language and falls back to the original content.
 */
package com.ixriza.im.sdk.chataction;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.im.sdk.dialog.ReportDialog;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.TranslationInfo;
import com.ixriza.im.sdk.entity.popup.PopupMenuItem;
import com.ixriza.im.sdk.event.ChangeType;
import com.ixriza.im.sdk.event.ChatMessageNotifier;
import com.ixriza.im.sdk.translation.TranslationManager;
import com.ixriza.im.sdk.translation.TranslationText;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupItemHandler {
    public void onPopupItemSelected(View view, PopupMenuItem item, ChatMessageInfo info) {
        if (item.isCopy()) {
            // A text selection stored under the message_text_id tag takes priority over copying
            // the whole message.
            String selectedTxt = (String) view.getTag(R.id.message_text_id);
            if (!TextUtils.isEmpty(selectedTxt)) {
                // 复制选中的文本
                ScreenUtils.copyToClipboard(view.getContext(), selectedTxt);
            } else {
                // 复制全文
                ScreenUtils.copyToClipboard(view.getContext(), getCopyText(info));
            }
            // The copied toast is shown in both branches, even when the copied text is empty.
            ToastUtil.showText(R.string.game_chat_copied_tooltip);
        } else if (item.isReport()) {
            // The view's context is cast to Activity to host the dialog.
            ReportDialog reportDialog = new ReportDialog((Activity) view.getContext());
            reportDialog.setListener(new ReportDialog.ReportListener() {
                @Override
                public void onReasonSelected(int type) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("reportReason", type);
                    // Nothing is sent until a reason is picked. The extra is itself a JSON string,
                    // such as {"reportReason":3}, placed inside the outer parameter.
                    requestPopupAction(info, item, new Gson().toJson(param));
                }
            });
            reportDialog.show();
        } else {
            requestPopupAction(info, item, null);
        }
    }

    private void requestPopupAction(final ChatMessageInfo info, final PopupMenuItem item, String extra) {
        Map<String, Object> param = new HashMap<>();
        param.put("opId", item.getId());
        // Translate and show-original items send the message as a one-element list, and all other
        // items send it as a plain object. The names are matched here ignoring case, while
        // applyPopupResult compares them with exact case.
        if ("OpTranslate".equalsIgnoreCase(item.getName()) || "OpOriginText".equalsIgnoreCase(item.getName())) {
            List<ChatMessageInfo> list = new ArrayList<>();
            list.add(info);
            param.put("message", list);
        } else {
            param.put("message", info);
        }

        // The extra key is added only when there is extra text, so only report requests carry it.
        if (!TextUtils.isEmpty(extra)) {
            param.put("extra", extra);
        }

        new GameRequestObservable()
                .method(BridgeAction.onPopupItemClick.toString())
                .setParam(new Gson().toJson(param))
                .create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver<String>() {
                    @Override
                    public void onNext(String rawString) {
                        handleResponse(rawString);
                    }

                    public void handleResponse(String response) {
                        Log.d("PopupItemClick", "onTranslation return result = " + response);
                        // observeOn places this on the main thread, so the message update and
                        // notification happen there.
                        applyPopupResult(info, item, response);
                    }
                });
    }

    private void applyPopupResult(ChatMessageInfo info, PopupMenuItem item, String response) {
        try {
            String action = item.getName();
            if ("OpTranslate".equals(action)) {
                // The translate reply is expected to be a JSON array of TranslationInfo, and only
                // its first element is used. A null or empty array leaves the message unchanged.
                List<TranslationInfo> translationInfos = new Gson().fromJson(response, new TypeToken<List<TranslationInfo>>() {
                }.getType());
                if (translationInfos != null && !translationInfos.isEmpty()) {
                    info.setShowTranslate(true);
                    info.setTranslation(translationInfos.get(0));
                    info.setShowOriginal(false);
                    ChatMessageNotifier.getInstance().dispatch(ChangeType.UPDATED, info, 1);
                }
            } else if ("OpOriginText".equals(action)) {
                info.setShowTranslate(false);
                info.setShowOriginal(true);
                ChatMessageNotifier.getInstance().dispatch(ChangeType.UPDATED, info, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCopyText(ChatMessageInfo info) {
        String txt = "";
        if (info != null) {
            TranslationInfo translationInfo = info.getTranslation();
            // The translation is copied only for another player's message shown translated, and
            // only if it has an entry for the current target language. For example, with target
            // "en" and tText holding "en" and "fr", the "en" text is copied; otherwise the raw
            // content is.
            if (translationInfo != null && hasTranslation(translationInfo) && !info.isSelf() && info.isShowTranslate()) {
                txt = getTranslatedText(translationInfo);
            } else {
                txt = info.getContent();
            }
        }
        return txt;
    }

    private boolean hasTranslation(TranslationInfo transInfo) {
        if (transInfo != null) {
            Map<String, TranslationText> tText = transInfo.gettText();
            String translateLanguage = TranslationManager.getInstance().getTargetLanguage();
            return tText.containsKey(translateLanguage);
        }
        return false;
    }

    private String getTranslatedText(TranslationInfo transInfo) {
        String text = "";
        if (transInfo != null) {
            Map<String, TranslationText> tText = transInfo.gettText();
            String translateLanguage = TranslationManager.getInstance().getTargetLanguage();
            TranslationText translationText = tText.get(translateLanguage);
            // A language without an entry, or an entry without text object, yields an empty
            // string.
            text = translationText != null ? translationText.getText() : "";
        }
        return text;
    }
}
