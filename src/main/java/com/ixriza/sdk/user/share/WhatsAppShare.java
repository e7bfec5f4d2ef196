/*
 * Sends the content text and URL as plain text to the WhatsApp app through an ACTION_SEND intent
 * restricted to its package. isAvailable checks that the package is installed. startShare builds
 * the message, starts the app and reports the platform share, and resets state afterwards on every
 * path.
 */
package com.ixriza.sdk.user.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.ixriza.sdk.utils.PackageUtils;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.share.content.ShareNotInstalledInfo;
import com.ixriza.sdk.user.base.share.platform.BaseSharePlatform;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;

public class WhatsAppShare extends BaseSharePlatform{

    private static String packageName = "com.whatsapp";
    /**
     * A limit in bytes of the default charset, not in characters.
     */
    private static int maxTextLength = 500;

    public static WhatsAppShare getInstance() {
        return WhatsAppShareHolder.instance;
    }

    private static class WhatsAppShareHolder {
        private static WhatsAppShare instance = new WhatsAppShare();
    }

    private WhatsAppShare(){

    }

    @Override
    protected void onInit() {
        super.onInit();
        notInstalledInfo = new ShareNotInstalledInfo();
        notInstalledInfo.setAppNameResId(R.string.ixriza_share_whatsapp);
        notInstalledInfo.setMessageResId(R.string.sdk_whatsapp_info);
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return PackageUtils.isInstalled(activity, packageName);
    }

    @Override
    public void startShare(Activity activity) {

        // Cutting the byte copy at 500 can split a multi-byte character. The decoder set to IGNORE
        // drops that partial character, so decoding succeeds.
        try {
            // For example, a 600-byte text keeps the whole characters within its first 500 bytes and gains "...". The URL
            // always follows on a new line.
            String msg = (content.getText().getBytes().length > maxTextLength ? Charset.defaultCharset().newDecoder().onMalformedInput(CodingErrorAction.IGNORE).decode(ByteBuffer.wrap(Arrays.copyOf(content.getText().getBytes(), maxTextLength))).toString() + "..." : content.getText());
            msg += "\n";
            msg += content.getUrl();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.setType("text/plain");
            intent.setPackage(packageName);
            activity.startActivity(intent);
            notifyPlatformShare();
        } catch (ActivityNotFoundException e) {
            showNotInstalled(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
        reset();

    }

    @Override
    public String getName() {
        return "whatsapp";
    }
}
