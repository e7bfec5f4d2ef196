/*
 * Builds the emoticon storage paths under the app's private files directory when the class first
 * loads, which needs GameSdkManager.context to be set already.
 */
package com.ixriza.im.sdk.emoticon;

import com.ixriza.sdk.gamecore.GameSdkManager;

import java.io.File;

/**
 * 文件路径
 */
public class EmoticonPaths {
    public static final String ROOT_DIR = GameSdkManager.context.getFilesDir() + File.separator;

    public static final String EMOTICON_DIR = ROOT_DIR + "emoticon" + File.separator;

    public static final String RELATIVE_DIR = "emoticon" + File.separator;
}
