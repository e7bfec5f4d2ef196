/*
 * Keys that GuideManager checks, stores and reports for the real-time voice guide steps.
 */
package com.ixriza.im.sdk.rtvoice.guide;

public class GuideKeys {

    public static String createRoomGuide = "realTimeVoiceCreateRoomGuide";
    public static String speakAndShareGuide = "realTimeVoiceSpeakAndShareGuide";

    public static String realTimeGuide = "realTimeVoiceGuide";

}
