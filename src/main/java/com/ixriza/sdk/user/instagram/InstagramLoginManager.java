/*
 * Package-private singleton holding the one listener that links whoever starts an Instagram login
 * to InstagramActivity. The activity reads the listener when it initializes.
 */
package com.ixriza.sdk.user.instagram;

class InstagramLoginManager {
    private static volatile InstagramLoginManager instance;
    private InstagramLoginListener listener;

    public static InstagramLoginManager getInstance() {
        if (instance == null) {
            synchronized (InstagramLoginManager.class) {
                if (instance == null) {
                    instance = new InstagramLoginManager();
                }
            }
        }

        return instance;
    }

    public interface InstagramLoginListener {
        void onCodeReceived(String code);

        void onError(String error);
    }

    public InstagramLoginListener getListener(){
        return listener;
    }

    /**
     * Replaces any earlier listener. Passing null, as InstagramAuthRequest.reset does, clears it.
     */
    public void setListener(InstagramLoginListener listener){
        this.listener = listener;
    }
}
