/*
 * Shares a voice room through the game bridge and shows a success toast when the bridge replies.
 */
package com.ixriza.im.sdk.rtvoice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixriza.im.sdk.rtvoice.util.RoomValidator;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class RoomShareHelper {

    public static void shareRoom(final int id, String name) {
        // The request is built and sent only when RoomValidator.canShareRoom returns true for the
        // id. Otherwise the call does nothing.
        if (RoomValidator.canShareRoom(id)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("chatType", 1);
            map.put("shareType", 1);
            // The room id and name are serialized into their own JSON string, which is then stored
            // under parameter. For id 7 and name "abc", parameter holds the string
            // {"roomId":7,"roomName":"abc"}, and this string is quoted again inside the outer
            // JSON.
            JsonObject share = new JsonObject();
            share.addProperty("roomId", id);
            share.addProperty("roomName", name);
            map.put("parameter", share.toString());
            // The outer map becomes JSON with the keys chatType=1, shareType=1 and parameter.
            // HashMap does not fix the order of the keys.
            String json = new Gson().toJson(map);

            // The method name is the string form of BridgeAction.share, and the request is
            // observed on the main thread so the toast can be shown.
            new GameRequestObservable()
                    .method(BridgeAction.share.toString())
                    .setParam(json)
                    .create()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GameRequestObserver() {
                        @Override
                        public void onNext(Object o) {
                            // The bridge result is expected to be a String, and a value of another
                            // type throws ClassCastException here.
                            onShareSuccess((String) o);
                        }

                        public void onShareSuccess(String object) {
                            ToastUtil.showText(R.string.game_rtvoice_room_share_success_tooltip);
                        }
                    });
        }
    }
}
