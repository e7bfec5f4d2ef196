/*
 * Directory path constants, each ending in a separator: an avatar folder under the app's private
 * files directory, and crop and camera folders under an ExampleSDK folder on external storage.
 */
package com.ixriza.sdk.avatar.common;

import android.os.Environment;

import com.ixriza.sdk.http.HttpGlobals;

import java.io.File;

public class AvatarPaths {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ExampleSDK" + File.separator;
    /**
     * Evaluated when the class loads, so HttpGlobals must already hold a context the first time
     * any of these constants is read.
     */
    public static final String FILES_DIR = HttpGlobals.getContext().getFilesDir() + File.separator;
    public static final String AVATAR_DIR = FILES_DIR + "avatar" + File.separator;
    public static final String CROP_DIR = ROOT_DIR + "crop" + File.separator;
    public static final String CAMERA_DIR = ROOT_DIR + "camera" + File.separator;
}
