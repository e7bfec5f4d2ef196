/*
 * Downloads an image through Glide into its cache, then copies the cached file to
 * savePath/fileName plus a suffix chosen from the source. downloadSync blocks on the Glide future
 * until the file is ready; downloadAsync wraps it in an Observable that does the work on the io
 * scheduler and delivers the saved path on the Android main thread.
 */
package com.ixriza.sdk.im.base.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ixriza.sdk.utils.FileUtils;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ImageSaver {

    /**
     * FileTypes reads the png and gif suffixes, so changing them changes detection as well.
     */
    public static String pngSuffix = ".png";
    public static String gifSuffix = ".gif";
    public static String jpgSuffix = ".jpg";
    public static String jpegSuffix = ".jpeg";

    public interface SaveCallback {

    }

    public static Observable<String> downloadAsync(final Context context, final Object source, final String savePath, final String fileName, final SaveCallback callback) {
        return Observable
                .just(source)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, String>() {
                    @Override
                    public String apply(Object source) throws Exception {
                        try {
                            return downloadSync(context, source, savePath, fileName, callback);
                        } catch (Throwable e) {
                            // Exceptions.propagate rethrows the failure unchecked, so it reaches
                            // the subscriber's onError.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static String downloadSync(Context context,
                                      Object source,
                                      String savePath,
                                      String fileName,
                                      SaveCallback callback) throws Exception {

        FutureTarget<File> future = Glide.with(context)
                .load(source)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

        File cacheFile = future.get();
        return saveToFile(cacheFile, source, savePath, fileName);
    }

    private static String saveToFile(File cacheFile, Object source, String savePath, String fileName) {
        // A non-empty String source ending in .gif gets .gif, one ending in .png gets .png, any
        // other string gets .jpg; non-String sources and empty strings keep .png. E.g. a URL
        // ending in photo.jpeg is saved with .jpg.
        String suffix = pngSuffix;
        if (source != null && source instanceof String) {
            String urlStr = (String) source;
            if (!StringUtils.isEmpty(urlStr)) {
                if (FileTypes.isGif(urlStr)) {
                    suffix = gifSuffix;
                } else if (FileTypes.isPng(urlStr)) {
                    suffix = pngSuffix;
                } else {
                    suffix = jpgSuffix;
                }
            }
        }

        File imageDir = new File(savePath);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        // E.g. savePath dir, fileName name and a .gif URL give dir/name.gif.
        String fullImagePath = new StringBuilder(savePath).append(File.separator).append(fileName).append(suffix).toString();
        File outFile = new File(fullImagePath);

        FileUtils.copyFile(cacheFile, outFile);
        return outFile.getPath();
    }
}
