/*
 * Hands out Retrofit service instances from the shared ServiceFactory. Emoticon calls use
 * ServerUrls.expUrl as their base URL, while the voice-room and room-invite services both use
 * ServerUrls.rtVoiceUrl.
 */
package com.ixriza.im.http;

import com.ixriza.sdk.http.api.ServiceFactory;
import com.ixriza.sdk.im.base.common.ServerUrls;

public class ImApiServiceProvider {

    public static EmoticonApiService getEmoticonService() {
        return ServiceFactory.getInstance().createService(ServerUrls.expUrl, EmoticonApiService.class);
    }

    public static RTVoiceApiService getRTVoiceService() {
        return ServiceFactory.getInstance().createService(ServerUrls.rtVoiceUrl, RTVoiceApiService.class);
    }

    public static InviteAudioRoomService getInviteAudioRoomService() {
        return ServiceFactory.getInstance().createService(ServerUrls.rtVoiceUrl, InviteAudioRoomService.class);
    }
}
