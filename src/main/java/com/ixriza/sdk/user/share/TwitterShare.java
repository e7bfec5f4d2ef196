/*
 * Shares the content URL, an optional image and a shortened text through the Twitter kit's
 * TweetComposer, started for result with request code 1001. handleActivityResult turns that result
 * into the base platform's notifications. The instance is created lazily by the holder class.
 */
package com.ixriza.sdk.user.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.share.content.ShareNotInstalledInfo;
import com.ixriza.sdk.user.base.share.platform.ContentSharePlatform;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShare extends ContentSharePlatform {

    private static class TwitterShareHolder{
        private static TwitterShare instance = new TwitterShare();
    }

    private TwitterShare(){

    }

    public static TwitterShare getInstance(){
        return TwitterShareHolder.instance;
    }

    @Override
    protected void onInit() {
        super.onInit();
        notInstalledInfo = new ShareNotInstalledInfo();
        notInstalledInfo.setAppNameResId(R.string.ixriza_share_twitter);
        notInstalledInfo.setMessageResId(R.string.sdk_twitter_info);
    }

    @Override
    protected void doShare(Activity activity, String picPath) {
        try {
            // A malformed URL throws before anything starts, and the share is reported as failed.
            TweetComposer.Builder builder = new TweetComposer.Builder(activity).url(new URL(content.getUrl()));
            // Without a picture path the tweet carries only the URL and text.
            if(!StringUtils.isEmpty(picPath)){
                builder.image(Uri.parse(picPath));
            }
            // The +1 counts the trailing space. For a 150-character text, len is 151 and reduceLen
            // is 51, so 95 characters are kept plus "... ", giving 99. A text of 99 characters or
            // fewer gets one space and stays within 100.
            int len = content.getText().length() + 1;
            String text;
            if(len > 100){
                int reduceLen = len - 100;
                text = content.getText().substring(0, content.getText().length() - reduceLen - 4) + "... ";
            }else {
                text = content.getText() + " ";
            }
            builder.text(text);
            activity.startActivityForResult(builder.createIntent(), 1001);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            notifyFailed();
        }

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. Success and cancel both count as a platform share,
        // while any other result code reports failure only.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                notifyPlatformShare();
                notifySuccess();
            }else if(resultCode == Activity.RESULT_CANCELED){
                notifyPlatformShare();
                notifyCancel();
            }else {
                notifyFailed();
            }
        }
    }

    @Override
    public String getName() {
        return "twitter";
    }
}
