/*
 * Describes one emoticon image and works out where its PNG file lives. An emoticon with no
 * download url is treated as a bundled asset, and any other as a file downloaded to a local
 * directory. getLocalPath builds and caches the path, and getUri wraps it in a file URI with the
 * matching scheme.
 */
package com.ixriza.im.sdk.entity.emoticon;

import androidx.annotation.Keep;
import android.text.TextUtils;

import com.ixriza.im.sdk.emoticon.EmoticonPaths;
import com.ixriza.sdk.component.annotation.KeepDisplayModel;
import com.ixriza.sdk.utils.Md5Utils;

@Keep
@KeepDisplayModel
public class EmoticonInfo extends DisplayInfo {
    private int width;
    private int height;
    private String url;
    private String expressionId;
    private String localPath;
    private String uri;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getEmoticonId() {
        return expressionId;
    }

    public void setEmoticonId(String expressionId) {
        this.expressionId = expressionId;
    }

    /**
     * For an asset with id "smile" the path is RELATIVE_DIR + "smile.png". For a downloaded
     * emoticon the id first goes through Md5Utils.md5Hex to form the file name under EMOTICON_DIR.
     * The result is cached, so a later change of url does not change the path.
     */
    public String getLocalPath() {
        if (TextUtils.isEmpty(localPath)) {
            boolean _isAssets = isAssets();
            StringBuilder builder = new StringBuilder(_isAssets ? EmoticonPaths.RELATIVE_DIR : EmoticonPaths.EMOTICON_DIR);
            builder.append(_isAssets ? getId() : Md5Utils.md5Hex(getId()))
                    .append(".png");
            localPath = builder.toString();
        }

        return localPath;
    }

    public boolean isAssets() {
        return TextUtils.isEmpty(url);
    }

    /**
     * Also cached after first use, so the URI reflects the path and asset status at the time of
     * the first call.
     */
    public String getUri() {
        if (TextUtils.isEmpty(uri)) {
            uri = (isAssets() ? "file:///android_asset/" : "file://")
                    + getLocalPath();
        }
        return uri;
    }
}
