/*
 * Keeps three package lists in step: built-in packages made from LocalConfigs, the shop list
 * restored from a JSON cache or taken from server replies, and the downloaded subset of shop
 * packages whose files are present. init clears the shop lists, builds the local packages once,
 * then restores the cache. Changes to the shop list are saved back as JSON through
 * PackageKeyStore. Rebuilding the downloaded subset calls back into the EmoticonManager singleton,
 * which may queue downloads for packages whose files are missing.
 */
package com.ixriza.im.sdk.emoticon;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.im.sdk.emoticon.helper.EmoticonFileChecker;
import com.ixriza.im.sdk.emoticon.helper.EmoticonPackageComparator;
import com.ixriza.im.sdk.emoticon.helper.PackageKeyStore;
import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.im.sdk.entity.emoticon.LocalConfigs;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表情包仓库
 */

public class EmoticonPackageStore {
    /**
     * 本地表情
     */
    public List<EmoticonPackageInfo> localPackages;
    /**
     * 已下载远程表情
     */
    public List<EmoticonPackageInfo> downloadedPackages;

    /**
     * 商店上架远程表情
     */
    public List<EmoticonPackageInfo> remotePackages;

    /**
     * Taken from GameSdkManager.context when the store is built, so that context must already be
     * set.
     */
    private Context context;

    EmoticonPackageStore() {
        context = GameSdkManager.context;
    }

    /**
     * 初始化数据本地化
     */
    public void init() {
        clearPackages();
        loadLocalConfigs();
        loadCachedPackages();
    }

    /**
     * 获取本地 + 已下载表情包
     */
    public List<EmoticonPackageInfo> getAllPackages() {
        // Returns a new list on each call: built-in packages first, then downloaded shop packages.
        // Shop packages that are not downloaded are left out.
        List<EmoticonPackageInfo> packages = new ArrayList<>();
        if (localPackages != null) {
            packages.addAll(localPackages);
        }
        if (downloadedPackages != null) {
            packages.addAll(downloadedPackages);
        }
        return packages;
    }

    /**
     * 远程表情包序列化为Json字符串存储
     */
    void saveRemotePackages() {
        // With no shop list nothing is written, so the previous cache stays in place.
        if (remotePackages != null) {
            String json = new Gson().toJson(remotePackages);
            PackageKeyStore keyStore = new PackageKeyStore(context);
            keyStore.savePackageJson(json);
        }
    }

    /**
     * 远程表情包合并
     */
    boolean mergeRemotePackages(List<EmoticonPackageInfo> packages, boolean forceUpdate) {
        // A forced call, or one with no list yet, replaces the list and reports a change even when
        // packages is null; in that case the current list is only re-saved. Otherwise, items are
        // matched with indexOf, which uses EmoticonPackageInfo.equals, and only additions count as
        // a change. Example: stored [A, B] and incoming [B, C] refresh B in place and append C
        // unsorted, giving [A, B, C], which is saved and returns true.
        if (forceUpdate || remotePackages == null) {
            setRemotePackages(packages);
            saveRemotePackages();
            return true;
        } else if (packages != null) {
            boolean changed = false;
            for (EmoticonPackageInfo newInfo : packages) {
                int index = remotePackages.indexOf(newInfo);
                if (index < 0) {
                    remotePackages.add(newInfo);
                    changed = true;
                } else {
                    remotePackages.get(index).refresh(newInfo);
                }
            }
            // 服务器数据有更新
            if (changed) {
                saveRemotePackages();
                return true;
            }
        }
        return false;
    }

    /**
     * 标记表情包已下载
     */
    void markDownloaded(EmoticonPackageInfo packageInfo) {
        markDownloadedInternal(packageInfo, true);
    }

    /**
     * 标记表情包已下载
     *
     * @param packageInfo 目标
     * @param sort        是否排序
     */
    private void markDownloadedInternal(EmoticonPackageInfo packageInfo, boolean sort) {
        if (packageInfo != null) {
            // The state is set even when the package is already listed. contains prevents
            // duplicates, and sorting is skipped when the caller sorts once after a batch.
            packageInfo.setState(EmoticonPackageInfo.DownloadState.Downloaded);
            if (downloadedPackages == null) {
                downloadedPackages = new ArrayList<>();
            }
            if (!downloadedPackages.contains(packageInfo)) {
                downloadedPackages.add(packageInfo);
                if (sort) {
                    Collections.sort(downloadedPackages, new EmoticonPackageComparator());
                }
            }
        }
    }

    /**
     * 移除已下载
     */
    void removeDownloaded(EmoticonPackageInfo packageInfo) {
        if (packageInfo != null
                && downloadedPackages != null
                && downloadedPackages.contains(packageInfo)) {
            downloadedPackages.remove(packageInfo);
        }
    }

    /**
     * 设置远程表情包并排序
     */
    private void setRemotePackages(List<EmoticonPackageInfo> packages) {
        // A null list is ignored and the current list stays. The given list itself is kept and
        // sorted in place.
        if (packages != null) {
            remotePackages = packages;
            Collections.sort(remotePackages, new EmoticonPackageComparator());
            //刷新已下载状态
            refreshDownloadedState();
        }
    }

    /**
     * 远程表情包已下载
     */
    private void refreshDownloadedState() {
        if (remotePackages != null) {
            // Rebuilt from scratch on each call. A package flagged downloaded is listed only if
            // its files check out; otherwise, once the manager has loaded, it is queued for
            // download again with source autoupdate.
            downloadedPackages = new ArrayList<>();
            for (EmoticonPackageInfo packageInfo : remotePackages) {
                if (packageInfo.isDownloaded()) {
                    if (EmoticonFileChecker.isPackageDownloaded(packageInfo)) {
                        markDownloadedInternal(packageInfo, false);
                    } else if (EmoticonManager.getInstance().isLoaded()) {
                        EmoticonManager.getInstance().downloadPackage(packageInfo, "autoupdate", false);
                    }
                }

            }
            // Sorted once here because markDownloadedInternal was told not to sort each item.
            if (downloadedPackages.size() > 1) {
                Collections.sort(downloadedPackages, new EmoticonPackageComparator());
            }
        }
    }

    /**
     * 加载远程表情包
     */
    private void loadCachedPackages() {
        PackageKeyStore keyStore = new PackageKeyStore(context);
        String cacheJson = keyStore.getPackageJson();
        // With no cache there is no shop list until the first server reply arrives.
        if (!StringUtils.isEmpty(cacheJson)) {
            List<EmoticonPackageInfo> packages = new Gson().fromJson(cacheJson, new TypeToken<List<EmoticonPackageInfo>>() {
            }.getType());
            setRemotePackages(packages);
        }
    }

    /**
     * 加载本地表情
     */
    private void loadLocalConfigs() {
        // Built only once per store, since clearPackages leaves this list alone.
        if (localPackages == null) {
            LocalConfigs.LocalConfigsLoader configsLoader = new LocalConfigs.LocalConfigsLoader();
            LocalConfigs configs = configsLoader.loadConfigs(context);
            localPackages = new ArrayList<>();
            for (int position = 0; position < configs.getLength(); position++) {
                LocalConfigs.LocalConfigItem config = configs.getConfig(position);
                if (config != null) {
                    EmoticonPackageInfo pack = new EmoticonPackageInfo();
                    pack.setId(config.getId());
                    pack.setName(config.getId());
                    List<EmoticonInfo> emoticons = new ArrayList<>();
                    // Each item covers sub indices from startIndex up to startIndex + length - 1.
                    // For example, startIndex 3 and length 2 give sub ids 3 and 4, with display
                    // orders 3 and 4 and a square size.
                    for (int subId = config.getStartIndex(); subId < config.getStartIndex() + config.getLength(); subId++) {
                        String expressId = config.getSubId(subId);
                        String expressName = new StringBuilder(expressId).append(".png").toString();
                        EmoticonInfo expression = new EmoticonInfo();
                        expression.setId(expressId);
                        expression.setName(expressName);
                        expression.setEmoticonId(config.getId());
                        expression.setDisplayOrder(subId);
                        expression.setHeight(config.getSize());
                        expression.setWidth(config.getSize());
                        emoticons.add(expression);
                        // The first expression's uri becomes the package icon.
                        if (subId == config.getStartIndex()) {
                            pack.setIcon(expression.getUri());
                        }
                    }
                    pack.setExpressionList(emoticons);
                    localPackages.add(pack);
                }
            }
        }
    }

    /**
     * 移除启动时本地化的数据，后续由远程拉取播报新数据后进行更新
     */
    private void clearPackages() {
        // Only the server-backed lists are dropped; they come back from the cache and from later
        // server replies.
        downloadedPackages = null;
        remotePackages = null;
    }
}
