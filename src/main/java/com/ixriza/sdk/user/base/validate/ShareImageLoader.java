/*
 * Turns an image reference, a String URL or an Integer resource id, into a local file path. The
 * reference is fetched as a File on an IO thread and copied to dir/fileName plus an extension
 * picked from the reference. The copy's path is then emitted on the Android main thread.
 */
package com.ixriza.sdk.user.base.validate;

import android.content.Context;

import com.ixriza.sdk.base.util.UriUtil;
import com.ixriza.sdk.core.SdkInitializer;
import com.ixriza.sdk.utils.FileUtils;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ShareImageLoader {


    /**
     * 加载图片并将其保存到sd卡中
     * @param context       Context
     * @param target        可以是 Integer 类型的资源ID，也可以是 String 链接
     * @param dir           目标目录
     * @param fileName      目标文件名
     * @return              对应目标地址
     */
    public static Observable<String> loadAndSaveImage(final Context context, Object target, final String dir, final String fileName) {
        // Download and copy run on an IO thread; results and errors reach the subscriber on the
        // main thread, where it can touch the UI. Exceptions thrown in map arrive as onError.
        return Observable.just(target)
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return download(o);
                    }

                    public String download(Object target) throws Exception {
                        return downloadImage(context, target, dir, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String downloadImage(Context context, Object target, String dir, String fileName) throws Exception {
        // A non-File fetch result throws ClassCastException, which reaches the subscriber as
        // onError.
        File image = (File) SdkInitializer.getInstance().fetch(4, context, target);
        return copyImageToFile(image, target, dir, fileName);
    }

    private static String copyImageToFile(File file, Object target, String dir, String fileName) {
        // Kept for non-String targets such as resource ids. A String gets .gif or .png when
        // UriUtil matches it, otherwise .jpg.
        String extension = ".png";

        if (target != null && target instanceof String) {
            String path = (String) target;
            if (!StringUtils.isEmpty(path)) {
                if (UriUtil.isGif(path)) {
                    extension = ".gif";
                }
                else if (UriUtil.isPng(path)) {
                    extension = ".png";
                }
                else {
                    extension = ".jpg";
                }
            }
        }

        File targetDir = new File(dir);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        // For example, fileName sharePic with a GIF URL yields dir/sharePic.gif.
        String filePath = new StringBuilder(dir).append(File.separator).append(fileName).append(extension).toString();
        File targetFile = new File(filePath);
        FileUtils.copyFile(file, targetFile);

        return targetFile.getPath();
    }

}
