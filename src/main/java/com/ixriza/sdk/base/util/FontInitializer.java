/*
 * Reads SDK version and publish-date text from an XML config resource when SdkVersion reports not
 * initialized, then sets Calligraphy's default font. The parser walks events, raising a flag on a
 * start tag and consuming the next text event into SdkVersion.
 */
package com.ixriza.sdk.base.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ixriza.sdk.base.SdkRes.ResConfig;
import com.ixriza.sdk.base.SdkRes.ResFont;
import com.ixriza.sdk.base.config.SdkVersion;

import org.xmlpull.v1.XmlPullParser;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class FontInitializer {

    public static void initFont(Context context) {
        if(!SdkVersion.isInitialized()){
            try {
                XmlResourceParser xrp = context.getResources().getXml(ResConfig.config);
                // The first next() moves past START_DOCUMENT before the loop reads events.
                xrp.next();

                int eventType = xrp.getEventType();
                boolean bVersion = false;
                boolean bPublishDate = false;
                // Flags carry state from a start tag to the following text event; each is reset
                // once used, so only the first text after its tag is taken.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String label = xrp.getName();
                        switch (label) {
                            case "sdk_version":
                                bVersion = true;
                                break;
                            case "publish_date":
                                bPublishDate = true;
                                break;
                        }
                    }
                    if (eventType == XmlPullParser.TEXT) {
                        if (bVersion) {
                            SdkVersion.setVersion(xrp.getText());
                            bVersion = false;
                        }
                        if (bPublishDate) {
                            // The publish_date text is stored through setPackageName.
                            SdkVersion.setPackageName(xrp.getText());
                            bPublishDate = false;
                        }
                    }
                    eventType = xrp.next();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs even when parsing threw, since the catch above only prints the exception.
            initCalligraphy();
        }
    }

    private static void initCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/BOOKOS.TTF")
                .setFontAttrId(ResFont.fontPath)
                .build());
    }
}
