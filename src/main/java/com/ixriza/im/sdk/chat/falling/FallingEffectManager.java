/*
 * Holds the keyword-to-image table for chat falling effects in a lazily created singleton.
 * loadEffects reads a JSON asset on an RxJava io thread and publishes the parsed list through a
 * volatile field; findEffectImage then matches message text against each entry's words and returns
 * the image name of the first matching entry.
 */
package com.ixriza.im.sdk.chat.falling;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.gamecore.GameSdkManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FallingEffectManager {
	/**
	 * Null until loadEffects finishes; volatile so the list assigned on the io thread is seen by
	 * callers on other threads.
	 */
	private volatile List<FallingEffectInfo> effects;

	/**
	 * The holder class is loaded, and the instance built, on the first getInstance call.
	 */
	private static class InstanceHolder {
		private static FallingEffectManager instance = new FallingEffectManager();
	}

	private FallingEffectManager() {

	}

	public static FallingEffectManager getInstance() {
		return InstanceHolder.instance;
	}

	public void loadEffects() {
		String filePath = "effects" + File.separator + "chatEffects" + ".json";
		// observeOn moves the read and the parse onto the io scheduler, so the call returns at
		// once; a parse failure reaches the empty error consumer and leaves effects unchanged.
		Observable.just(filePath)
				.observeOn(Schedulers.io())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						String json = readAssetText(s);
						Gson gson = new Gson();
						effects = gson.fromJson(json, new TypeToken<List<FallingEffectInfo>>() {}.getType());
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
					}
				});
	}

	private String readAssetText(String assetFile) {
		StringBuilder json = new StringBuilder();
		try {
			InputStream stream = GameSdkManager.context.getAssets().open(assetFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			// Lines are joined without separators; on an IOException the text read so far,
			// possibly empty, is returned.
			while((line = reader.readLine()) != null) {
				json.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String findEffectImage(String message) {
		try {
			// Entries are checked in file order and words in list order; the first word found as a
			// case-insensitive substring wins. A null effects list or null message throws here,
			// which is caught and gives null.
			for (FallingEffectInfo info : effects) {
				for (WordInfo word : info.getWords()) {
					String value = word.getWord().toLowerCase();
					if (message.toLowerCase().contains(value)) {
						return info.getImage();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
