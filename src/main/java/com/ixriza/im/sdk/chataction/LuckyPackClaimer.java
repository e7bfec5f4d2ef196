/*
 * Asks the game over the bridge for a chat message's lucky-pack info and reports whether the pack
 * can be claimed. A loading indicator covers the request and is dismissed on both the response
 * path and the error path. The reply is handled on the main thread. A failure with a message shows
 * a toast and skips the callback, and errors call nothing back.
 */
package com.ixriza.im.sdk.chataction;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.widget.LoadingController;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class LuckyPackClaimer {
    public interface ClaimCallback {
        void onClaimResult(boolean status);
    }

    /**
     * context is cast to Activity to host the loading indicator, so a non-Activity context throws
     * here.
     */
    public void claimLuckyPack(final Context context, boolean isOpenPop, final ChatMessageInfo info, final ClaimCallback callback) {
        final LoadingController loading = new LoadingController();
        Map<String, Object> param = new HashMap<>();
        param.put("isOpen", isOpenPop);
        // The message is nested as an object in the parameter, giving JSON like
        // {"isOpen":false,"message":{...}}.
        param.put("message", info);
        loading.show((Activity) context);
        new GameRequestObservable()
                .method(BridgeAction.getLuckyPackInfo.toString())
                .setParam(new Gson().toJson(param))
                .create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   onResponse(s);
                               }

                               public void onResponse(final String response) throws Exception {
                                   loading.dismiss();
                                   // An empty response only dismisses the loading indicator, and
                                   // the callback is not called.
                                   if (!TextUtils.isEmpty(response)) {
                                       JsonParser parser = new JsonParser();
                                       JsonObject localMessageJson = parser.parse(response).getAsJsonObject();
                                       boolean success = localMessageJson.get("success").getAsBoolean();
                                       String message = localMessageJson.get("message").getAsString();
                                       // For example,
                                       // {"success":false,"message":"","canClaim":false} calls
                                       // back false, while {"success":false,"message":"Expired"}
                                       // only toasts "Expired". canClaim is read only on the
                                       // callback branch.
                                       if (success || TextUtils.isEmpty(message)) {
                                           boolean canClaim = localMessageJson.get("canClaim").getAsBoolean();
                                           if (callback != null) {
                                               callback.onClaimResult(canClaim);
                                           }
                                       } else {
                                           ToastUtil.showMessage(message);
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onError(throwable);
                            }

                            public void onError(Throwable e) throws Exception {
                                // Request errors just dismiss the loading indicator, so the caller
                                // receives no result.
                                loading.dismiss();
                            }
                        });
    }
}
