/*
 * Keeps one shared list of chat message listeners and tells each of them when a message changes.
 * Callers register with addListener and drop out with removeListener. A change goes in through
 * dispatch, which walks the list and calls every listener on the Android main thread, so listeners
 * may touch views directly. The list is the only state, and it lives as long as the process
 * because the single instance is held statically.
 */
package com.ixriza.im.sdk.event;

import com.ixriza.im.sdk.entity.message.ChatMessageInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageNotifier {

    /**
     * Duplicates are kept out by equals in addListener, so each listener is called at most once
     * per dispatch.
     */
    private List<ChatMessageListener> listeners = new ArrayList<>();

    private ChatMessageNotifier() {
    }

    public static ChatMessageNotifier getInstance() {
        return Holder.instance;
    }

    public void addListener(ChatMessageListener listener) {
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChatMessageListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns without notifying anyone when info is null, so listeners never receive a null
     * message. Delivery is posted through observeOn, so listeners run after dispatch returns when
     * it is called off the main thread.
     */
    public void dispatch(final ChangeType type, final ChatMessageInfo info, final int index) {
        if (null == info) {
            return;
        }
        // The list is emitted item by item, and each listener is called on the main thread in the
        // order it was registered.
        Observable.fromIterable(this.listeners)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer() {

                      @Override
                      public void onSubscribe(Disposable disposable) {
                          //nothing
                      }

                      @Override
                      public void onNext(Object o) {
                          notifyListener((ChatMessageListener)o);
                      }

                      @Override
                      public void onError(Throwable throwable) {
                          //nothing
                      }

                      @Override
                      public void onComplete() {
                          //nothing
                      }

                      // A null entry is skipped, although addListener never stores one.
                      public void notifyListener(ChatMessageListener listener) {
                          if (null != listener) {
                              listener.onMessageChanged(type, info, index);
                          }
                      }
                  });
    }

    /**
     * Receives the change type, the message and an index that the caller of dispatch supplies
     * unchanged.
     */
    public interface ChatMessageListener {

        void onMessageChanged(ChangeType type, ChatMessageInfo info, int index);

    }


    /**
     * The instance is created when Holder is first used, and the class loader makes that creation
     * happen once.
     */
    private static class Holder {

        private static ChatMessageNotifier instance = new ChatMessageNotifier();
    }
}
