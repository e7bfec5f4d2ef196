/*
 * Collects word list file names and builds a ShieldedWordTrie from the matching assets. Each name
 * is read from the "shieldedword/<name>" asset as a JSON object whose values are the words; each
 * value is lowercased and added to the trie. The RxJava 1 chain sets no scheduler, so build runs
 * on the caller's thread and returns only after every file has been read.
 */
package com.ixriza.im.sdk.rtvoice.shieldedword;

import com.google.gson.stream.JsonReader;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.utils.AssetUtils;
import com.ixriza.sdk.utils.StringUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ShieldedWordLoader {
    /**
     * File name that addFile replaces with the current UI language from UiUtils.getLanguage.
     */
    private static String LANG_KEY = "lang";
    private static String URL_FORMAT = "shieldedword/%s";

    /**
     * Names of the asset files to read, in insertion order without duplicates; it stays null until
     * a non-empty name is added.
     */
    List<String> words;

    public ShieldedWordLoader addFile(String fileName) {
        if (!StringUtils.isEmpty(fileName)) {
            if (words == null) {
                words = new ArrayList<>();
            }
            if (StringUtils.isEqual(LANG_KEY, fileName)) {
                fileName = UiUtils.getLanguage();
            }
            // Duplicates are checked after the language swap, so "lang" plus that language's own
            // name yields a single entry.
            if (!words.contains(fileName)) {
                words.add(fileName);
            }
        }
        return this;
    }

    public ShieldedWordLoader addFiles(String[] fileNames) {
        if (fileNames != null) {
            for (String fileName : fileNames) {
                addFile(fileName);
            }
        }
        return this;
    }

    /**
     * With no file added, an empty trie is returned.
     */
    public ShieldedWordTrie build() {
        final ShieldedWordTrie trie = new ShieldedWordTrie();
        if (words != null) {
            Observable.from(words)
                    .flatMap(new Func1<String, Observable<Set<String>>>() {
                        @Override
                        public Observable<Set<String>> call(String fileName) {
                            Set<String> ret = new HashSet<>();
                            String url = String.format(URL_FORMAT, fileName);
                            String json = AssetUtils.readAsset(GameSdkManager.context, url);
                            try {
                                JsonReader reader = new JsonReader(new StringReader(json));
                                reader.beginObject();
                                // Keys are skipped; only the string values become words.
                                while (reader.hasNext()) {
                                    reader.nextName();
                                    String word = reader.nextString().toLowerCase();
                                    ret.add(word);
                                }
                                reader.endObject();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return Observable.just(ret);
                        }
                    })
                    .subscribe(new Action1<Set<String>>() {
                        @Override
                        public void call(Set<String> stringSet) {
                            // Each file's set goes into the same trie, so words from all files
                            // share one tree.
                            trie.addWords(stringSet);
                        }
                    });
        }
        return trie;
    }
}
