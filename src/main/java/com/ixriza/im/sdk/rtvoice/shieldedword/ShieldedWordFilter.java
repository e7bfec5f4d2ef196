package com.ixriza.im.sdk.rtvoice.shieldedword;

import android.content.res.Resources;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A filter which used to check whether matches the shielded words.
 */
public class ShieldedWordFilter {
    /**
     * Delay milliseconds for checking.
     */
    public static int DELAY_MS = 200;
    /**
     * A Trie tree which includes all words with terminal node marked.
     */
    private volatile ShieldedWordTrie trie;
    private volatile boolean loaded = false;

    /**
     * Load the word trie asynchronously.
     */
    public void load() {
        // isSafe reports false from here until the new trie is in place.
        loaded = false;
        // Each call starts a new single-thread executor. GameSdkManager.activity must be set by
        // the time the task runs.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Resources res = GameSdkManager.activity.getResources();
                String[] fileNames = res.getStringArray(R.array.ixriza_local_shielded_word_files);
                trie = new ShieldedWordLoader().addFiles(fileNames).build();
                loaded = true;
            }
        });
        executor.shutdown();
    }

    /**
     * Whether the text does not contain any shielded words.
     *
     * @param text Text for checking.
     * @return True if does not contain any shielded word.
     */
    public boolean isSafe(String text) {
        // Until loading completes, every text counts as not safe.
        return loaded && !trie.containsWord(text);
    }

    /**
     * Whether the data is loaded or not.
     *
     * @return True means load completed, otherwise load not completed.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Check whether the text does not contain any shielded words asynchronously.
     *
     * @param text Text for checking.
     * @return A Observable which will emit a result event.
     */
    public Observable<Boolean> checkAsync(final String text) {
        // Waits DELAY_MS, then runs the check off the main thread and delivers the single result
        // on the main thread. Each subscription checks again, using whatever trie is loaded at
        // that moment.
        return Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Long aLong) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                emitter.onNext(isSafe(text));
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
