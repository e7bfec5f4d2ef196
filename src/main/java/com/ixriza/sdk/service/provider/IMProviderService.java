package com.ixriza.sdk.service.provider;

import com.ixriza.sdk.callback.im.AbsIMCallback;
import com.ixriza.sdk.callback.im.IMCallback;

/**
 * The IM service that the H5 pages reach (social.handler.IMHandler), found through
 * ServiceLocator under this interface's name.
 */
public interface IMProviderService {
    void init(IMCallback callback);

    void close();

    void openAllConversations();

    void openSingleConversation(String params, AbsIMCallback callback);
}
