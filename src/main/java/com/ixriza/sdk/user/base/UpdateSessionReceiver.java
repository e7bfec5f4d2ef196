/*
 * Updates the cached session of the signed-in formal account when a broadcast carries a new
 * session for the same user name.
 */
package com.ixriza.sdk.user.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.user.base.account.AccountInfo;

/**
 * 接收广播，用来更新当前用户登录信息里面的Session
 */
public class UpdateSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.ixriza.sdk.social.action.UPDATE_SESSION".equals(intent.getAction())){
            AccountInfo account =
                com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount();
            //如果账户是空，或者是游客登录，则不进行广播处理
            if (account == null || account.isGuest()){
                return;
            }
            String accountName = account.getName();
            // The broadcast must name the same account; an empty or mismatched name leaves
            // everything untouched.
            if (TextUtils.isEmpty(accountName)
                    || !accountName.equals(intent.getStringExtra("com.ixriza.sdk.social.extra.USERNAME"))){
                return;
            }
            String sessionId = intent.getStringExtra("com.ixriza.sdk.social.extra.SESSIONID");
            // The extra is null when absent; the value is set on the account from
            // getCurrentAccount, which is then saved to UserCache as the last account.
            account.setSessionId(sessionId);
            UserCache.getInstance().saveAccount(account);
            Logger.debug("onReceive(UpdateSessionReceiver.java)-->>收到广播，更新session成功");
        }

    }
}
