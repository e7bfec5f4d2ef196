/*
 * Shares a picture file to the Instagram app with an ACTION_SEND intent restricted to its package.
 * isAvailable checks that the package is installed. doShare builds a content URI for the file,
 * starts the app and reports the platform share, then resets state whatever happened.
 */
package com.ixriza.sdk.user.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import com.ixriza.sdk.utils.PackageUtils;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.share.content.ShareNotInstalledInfo;
import com.ixriza.sdk.user.base.share.platform.ContentSharePlatform;

import java.io.File;

public class InstagramShare extends ContentSharePlatform{

    private static String packageName = "com.instagram.android";

    private static class InstagramShareHolder{
        private static InstagramShare instance = new InstagramShare();
    }

    private InstagramShare(){

    }

    public static InstagramShare getInstance(){
        return InstagramShareHolder.instance;
    }

    @Override
    protected void onInit() {
        super.onInit();
        notInstalledInfo = new ShareNotInstalledInfo();
        notInstalledInfo.setAppNameResId(R.string.ixriza_share_instagram);
        notInstalledInfo.setMessageResId(R.string.sdk_instagram_info);
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return PackageUtils.isInstalled(activity, packageName);
    }

    @Override
    protected void doShare(Activity activity, String picPath) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setPackage(packageName);
            intent.setType("image/*");
            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(picPath));
            }else {
                fileUri = Uri.fromFile(new File(picPath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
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
        return "instagram";
    }
}
