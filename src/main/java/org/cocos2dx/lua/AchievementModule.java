/*
 * Bridges Lua game scripts to Android for achievements, social sharing and saving images to the
 * gallery, through static methods that share one activity stored by init. Achievement calls return
 * early when TargetConfigure reports channel "fa", and otherwise hand work to IxriZaAccount on the
 * UI thread. Saving and sharing first request storage permission, decode the source file, and
 * re-encode it as a JPEG in the app's private "Sultans" folder through saveImage. The copy is then
 * inserted into the media store or offered in a share chooser. Outcomes reach Lua as strings
 * passed to one global callback on the GL thread, and a finished chooser is reported only when the
 * activity forwards its result to onShareResult.
 */
package org.cocos2dx.lua;

import and.onemt.boe.tr.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.entry.IxriZaAccount;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AchievementModule {
    public static final int SHARE_RESPONSE_PERMSSION_RESULT = 20001;
    public static final int SAVE_RESPONSE_PERMSSION_RESULT = 20002;
    /**
     * Request code for the share chooser started in shareImages; onShareResult reacts only to this
     * value.
     */
    public static final int SHARE_RESPONSE_POST2APP_RESULT = 20003;

    /**
     * Set by init; most methods dereference it without a null check, so calling them before init
     * throws NullPointerException.
     */
    private static Cocos2dxActivity instance;
    private static final String TAG = "AchievementClass";
    private static boolean isGranted = false;

    private static String shareFileName = "";
    private static String saveFileName = "";
    private static String shareWordString = "";
    /**
     * Reports whether a package is installed: null or empty names give false, and a
     * NameNotFoundException from the package manager is caught, printed and turned into false.
     */
    private static boolean checkApkExist(String packageName) {
        if(packageName == null || "".equals(packageName))
            return false;
        ApplicationInfo info = null;
        try {
            info = instance.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the external files folder when external storage is mounted, otherwise the internal
     * files folder, and creates the folder if it is absent; only the fallback string ends with a
     * separator.
     */
    public static String getDocumentPath() {
        String filePath;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            filePath = instance.getExternalFilesDir("").toString();
        } else {
            filePath = instance.getFilesDir() + File.separator;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    public static void isConnect() {
        // For channel "fa" no callback is sent, so the Lua side gets no reply at all.
        final String channel =  TargetConfigure.getChannel();
        if("fa".equals(channel)){
            return;
        }

        // Read on the calling thread before posting, then handed to Lua as the string "true" or
        // "false" on the GL thread.
        final boolean isBinding = IxriZaAccount.isGoogleAchievementUnlockable();

        instance.runOnGLThread(new Runnable(){
            @Override
            public void run() {
            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("achievementModule_adnroid_callBackisConnect", Boolean.toString(isBinding));
            }
        });

    }

    /**
     * The activity must forward its onActivityResult here; resultCode and data are not examined,
     * so any return from the share chooser, a cancel included, reports shareSuccess.
     */
    public static void onShareResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == SHARE_RESPONSE_POST2APP_RESULT){
            sendShareResult2Lua("shareSuccess");
        }
    }

    /**
     * Re-encodes the bitmap as a quality-100 JPEG into filesDir/Sultans, named by the current
     * milliseconds, e.g. 1234567890123.jpg, so two saves in the same millisecond write the same
     * file. An IOException is printed and the file is still returned, possibly missing or partial.
     * A null bitmap throws from compress, which the callers' catch blocks turn into a failure
     * result.
     */
    public static File saveImage(Bitmap bmp) {
        File appDir = new File(instance.getFilesDir(), "Sultans");
        if (!appDir.exists()) {
            // mkdir is enough here because filesDir itself already exists.
            appDir.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Every save and share outcome (shareSuccess, shareFail, saveSuccess, saveFail, BigDeny) goes
     * through this one Lua function. Nothing is sent before init, and the call is posted to the GL
     * thread, as isConnect does.
     */
    private static void sendShareResult2Lua(final String ret) {
        if(instance != null){
            instance.runOnGLThread(new Runnable(){
                @Override public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_commonShare_callBack", ret);
                }
            });
        }
    }

    public static void showGoogleAchi(){
        // Channel "fa" skips the achievement screen entirely.
        final String channel =  TargetConfigure.getChannel();
        if("fa".equals(channel)){
            return;
        }
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.viewGoogleAchievementInfo();
            }
        });

    }

    public static void unlockAchi(final String ID){
        final String channel =  TargetConfigure.getChannel();
        if("fa".equals(channel)){
            return;
        }
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlockability is checked again on the UI thread; when it is false the unlock is
                // dropped without telling Lua.
                if (IxriZaAccount.isGoogleAchievementUnlockable()) {
                    IxriZaAccount.unlockGoogleAchievement(ID);
                }
            }
        });
    }
    public static void upDateGoogleAchiList(final String achiList){
        final String channel =  TargetConfigure.getChannel();
        if("fa".equals(channel)){
            return;
        }
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Comma-separated ids: "a,b,,c" yields four ids, including an empty one. Trailing
                // separators are dropped, so "a,b," yields two, and an empty string yields a
                // single empty id.
                String[] list = achiList.split(",");
                if (IxriZaAccount.isGoogleAchievementUnlockable()) {
                    for (int i = 0;i < list.length;i++){
                        String ID = list[i];
                        IxriZaAccount.unlockGoogleAchievement(list[i]);

                    }
                }
            }
        });
    }
    public static void initGoogleAchi(){

    }
    private static boolean IsNullOrEmpty(String value)
    {
        if(value == null || value.length() == 0)
            return true;
        else
            return false;
    }
    /**
     * A missing source file ends with no Lua callback. The catch covers the FileNotFoundException
     * that insertImage can throw and any other failure, and that path reports "saveFail".
     */
    public static void copyToPicturesDoucument(final String inFile,final String fileName){
        // The source is decoded and re-encoded through saveImage rather than inserted as is, and
        // insertImage then copies that private JPEG into the shared media store.
        IxriZaPermission.requestSDCardPermission(instance,new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                File file = new File(inFile);
                try {
                    if(file.exists()){
                        Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                        File sb = saveImage(bmp);
                        MediaStore.Images.Media.insertImage(instance.getContentResolver(),
                                sb.getAbsolutePath(), null, null);

                        // 最后通知图库更新  及时显示图片
                        Uri localUri = Uri.fromFile(sb);

                        // Asks the media scanner to index the saved file so galleries show it
                        // promptly.
                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                        instance.sendBroadcast(localIntent);
                        sendShareResult2Lua("saveSuccess");
                    }
                }
                catch (Exception io)
                {
                    io.printStackTrace();
                    sendShareResult2Lua("saveFail");
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                // Denied storage permission reports BigDeny rather than saveFail.
                sendShareResult2Lua("BigDeny");
            }

        });
    }

    public static void init(Cocos2dxActivity activity, Bundle savedInstanceState)
    {
        // Must run before the other methods, which all read this activity.
        instance = activity;
    }

    public static void login2Google(){
    }
    public static void openAlbumSetting(){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The package: URI selects this app's own page in system settings.
                Uri packageURI = Uri.parse("package:" + instance.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                instance.startActivity(intent);
            }
        });

    }
    public static void openWithFacebook(final String scheme,final String webUrl){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the app with that package is installed, the scheme URI is opened, otherwise
                // the web URL; ActivityNotFoundException is swallowed, so neither path reports
                // back.
                boolean isFacebookExist = checkApkExist("com.facebook.katana");
                try {
                    if(isFacebookExist){
                        Uri uri = Uri.parse(scheme);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        instance.startActivity(it);
                    }else{
                        Uri uri = Uri.parse(webUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        instance.startActivity(it);
                    }

                } catch (ActivityNotFoundException e) {

                }
            }
        });
    }
    public static void sendTelegram(final String description){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends plain text to one named package only; when that package is missing, only a
                // toast is shown.
                boolean isTelegramExist = checkApkExist("org.telegram.messenger");
                if(isTelegramExist) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("org.telegram.messenger");
                    intent.putExtra(Intent.EXTRA_TEXT, description);
                    try {
                        instance.startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                }else {
                    Toast.makeText(instance, "Telegram not Installed", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    public static void sendTwitter(final String description){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as sendTelegram: the send is limited to one package, and a missing
                // app produces only a toast.
                boolean isTwitterExist = checkApkExist("com.twitter.android");

                try {
                    if (isTwitterExist) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setPackage("com.twitter.android");
                        intent.putExtra(Intent.EXTRA_TEXT, description);
                        instance.startActivity(intent);
                    }else{
                        Toast.makeText(instance, "Twitter not Installed", Toast.LENGTH_SHORT).show();
                    }


                } catch (ActivityNotFoundException e) {

                }
            }
        });
    }
    /**
     * Runs synchronously on the caller's thread and only checks that the store package is
     * installed.
     */
    public static boolean judgeGooglePlay()
    {
        return checkApkExist("com.android.vending");
    }
    public static void sendWhatsApp(final String description){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isWhatsAppExist = checkApkExist("com.whatsapp");

                if(isWhatsAppExist) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.whatsapp");

                    // With text present, the bundled client_logo.png asset is copied out and
                    // offered alongside it.
                    if(!IsNullOrEmpty(description)) {
                        // copyAsset rewrites the asset on every share, and its file exists only if
                        // the copy succeeded, which picks the image branch or the text-only
                        // branch.
                        final String sharePath = copyAsset("client_logo.png").getPath();
                        File file = new File(sharePath);
                        String path = file.getPath();
                        if (file.exists() && file.isFile()) {
                            // The authority packageName + ".provider" must match a FileProvider
                            // declared for this app, and the read-URI grant lets the receiving app
                            // open the content URI.
                            Uri uri = FileProvider.getUriForFile(instance, instance.getPackageName() + ".provider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/jpg");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.putExtra(Intent.EXTRA_TEXT, description);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "KOH");
                        } else {
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "KOH");
                            intent.putExtra(Intent.EXTRA_TEXT, description);
                        }
                    }

                    try {
                        instance.startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                }else{
                    // Channel "ar" uses the whatsapp_fail string; any other channel uses
                    // whatsapp_fail_en.
                    final String channel = TargetConfigure.getChannel();
                    //判断申请渠道
                    if("ar".equals(channel)){
                        Toast.makeText(instance, R.string.whatsapp_fail, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(instance, R.string.whatsapp_fail_en, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Copies an asset into the app's files folder, so it can be shared through the FileProvider.
     * On failure the returned file does not exist.
     */
    private static File copyAsset(String name) {
        File file = new File(instance.getFilesDir(), name);
        try (InputStream in = instance.getAssets().open(name);
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream; an existing file with
            // the same name is overwritten.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Deleting the partial file is what lets callers detect a failed copy through
            // exists().
            file.delete();
        }
        return file;
    }

    public static void shareImages(final String sayWord,final String filePath)
    {

        // A missing source file ends with no Lua callback. Decode, save or chooser failures report
        // shareFail, and success arrives later through onShareResult.
        IxriZaPermission.requestSDCardPermission(instance,new OnPermissionResultListener() {
            @Override
            public void onDenied(List<String> permissions) {
                sendShareResult2Lua("BigDeny");
            }

            @Override
            public void onGranted() {
                instance.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        File file = new File(filePath);
                        if (file.exists()) {

                            try {
                                Bitmap  bm = BitmapFactory.decodeFile(file.getPath());
                                File localFile = saveImage(bm);

                                Uri localUri = null;
                                // Below Android N a plain file URI is passed. From N on, handing a
                                // file URI to another app throws FileUriExposedException, so a
                                // FileProvider content URI is used instead.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    localUri = Uri.fromFile(localFile);
                                }else {
                                    localUri = FileProvider.getUriForFile(instance, instance.getPackageName() + ".provider", localFile);
                                }

                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, sayWord);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, localUri);
                                shareIntent.setType("image/*");
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The chooser has an empty title, and the request code lets
                                // onShareResult recognise its return.
                                instance.startActivityForResult(Intent.createChooser(shareIntent, ""),SHARE_RESPONSE_POST2APP_RESULT);
                            }catch (Exception e){
                                e.printStackTrace();
                                sendShareResult2Lua("shareFail");
                            }
                        }
                    }
                });

            }
        });


    }
}
