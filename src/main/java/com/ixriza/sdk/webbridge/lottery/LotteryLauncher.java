/*
 * Opens the lottery page. It gathers the app id, device id, language, user id, current timestamp
 * and the game's name, guid, sid and codes into LotteryParams. The built, signed query is appended
 * to the configured lottery URL, and a web view tagged with the lottery type key is launched.
 */
package com.ixriza.sdk.webbridge.lottery;

import android.content.Context;

import com.ixriza.sdk.WebViewLauncher;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.utils.TimeUtils;
import com.ixriza.sdk.webbridge.jsbridge.JsBridgeFactory;

import java.net.URLEncoder;

public class LotteryLauncher {

    public static void launch(Context context, String gameName, String gameGuid,
                              String gameSid, String codes) throws Exception {
        LotteryParams params = new LotteryParams();
        params.setAppId(GameSdkManager.appId);
        params.setDeviceId(DataReporter.getInstance().getOriginalId());
        params.setLang(SdkContext.getAppLanguage());
        // Only the name is URL-encoded, so a game name "A B" becomes "A+B". Every other value goes
        // into the query unencoded.
        params.setName(URLEncoder.encode(gameName, "UTF-8"));
        params.setPlatform("android");
        params.setSid(gameSid);
        params.setTime(TimeUtils.getUnixTimestamp());
        params.setUid(UserInfoHelper.getUserId());
        params.setGuid(gameGuid);
        params.setCodes(codes);
        // The configured URL is joined directly to the query, so it must already end with a
        // separator such as "?".
        String lotteryUrl = ConfigManager.getSettings().getLotteryUrl() + params.build();
        WebViewLauncher.openWebViewWithType(context, lotteryUrl, JsBridgeFactory.typeLottery);
    }
}
