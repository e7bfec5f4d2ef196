/*
 * Builds a list of avatar frame settings from the XML files in the "avatarframes" asset folder.
 * load clears the list, takes the context and package name from GameSdkManager, then parses each
 * file with its own SAX handler. The handler fills one ChatAvatarFrameInfo per document and
 * appends it in endDocument. Drawable names become resource ids and paddings become pixels through
 * the outer class's helpers, so context and packageName must be set before any parse. getFrames
 * hands out the same list that load refills.
 */
package com.ixriza.im.sdk.chat.assetconfig;

import android.content.Context;
import android.util.TypedValue;
import android.content.res.AssetManager;

import com.ixriza.im.sdk.entity.message.ChatAvatarFrameInfo;
import com.ixriza.sdk.gamecore.GameSdkManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AvatarFrameLoader {

    private Context context;
    private String packageName;
    /**
     * Filled only while load runs, with one entry per parsed document, in the order that
     * assets.list returns the file names.
     */
    private List<ChatAvatarFrameInfo> frames = new ArrayList<>();

    public void load() {
        if (null != frames) {
            frames.clear();
        }
        // The resource helpers read both fields while parsing, so they are set before parseFiles
        // runs.
        context = GameSdkManager.context;
        packageName = context.getPackageName();
        AssetManager assets = context.getAssets();
        String[] files;
        try {
            // An IOException here leaves the list empty and returns without parsing anything.
            files = assets.list("avatarframes");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        parseFiles(assets, files);
    }

    private void parseFiles(AssetManager assets,String[] files){
        for (String file : files) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Each file gets a fresh handler, so no frame state carries from one document to the
            // next. Checked read or parse errors are logged, and the loop moves on to the next
            // file.
            try (InputStream in = assets.open("avatarframes"+ File.separator +file)) {
                factory.newSAXParser().parse(in, new AvatarFrameParser());
            } catch (ParserConfigurationException | IOException | SAXException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * frameInfo is replaced at each startDocument. text holds only the characters between the
     * latest start tag and the next tag, because inElement drops to false at every end tag.
     */
    private class AvatarFrameParser extends DefaultHandler {
        private ChatAvatarFrameInfo frameInfo;

        private String currentElement;
        private StringBuilder text;
        private boolean inElement = false;

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            frameInfo = new ChatAvatarFrameInfo();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // currentElement and text change only here. A parent's closing tag therefore runs the
            // switch again with the last child's name and text.
            // The parser is not namespace-aware, so the element name comes in qName.
            currentElement = localName.isEmpty() ? qName : localName;
            text = new StringBuilder();
            inElement = true;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            if (inElement) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            inElement = false;
            // value keeps any surrounding whitespace. The numeric cases pass it to
            // Integer.parseInt, which throws NumberFormatException for input such as " 3".
            String value = text.toString();
            // Each known element fills one field; any other element is a configuration error
            switch (currentElement) {
                case "id":
                    frameInfo.setId(parseInteger(value));
                    break;
                case "src":
                    frameInfo.setSrc(getDrawableId(value));
                    break;
                case "leftPadding":
                    frameInfo.setLeftPadding(toDimensionPixels(value));
                    break;
                case "rightPadding":
                    frameInfo.setRightPadding(toDimensionPixels(value));
                    break;
                case "topPadding":
                    frameInfo.setTopPadding(toDimensionPixels(value));
                    break;
                case "bottomPadding":
                    frameInfo.setBottomPadding(toDimensionPixels(value));
                    break;
                default:
                    // This RuntimeException is not among the exceptions caught in parseFiles, and
                    // neither is a NumberFormatException. Either one leaves load and stops the
                    // files after it from loading. A root element with no child elements reaches
                    // this case under its own name.
                    throw new RuntimeException("相框配置有误！");
            }

        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
            // This is the only place an entry is added, once per document.
            frames.add(frameInfo);
        }
    }

    private int getDrawableId(String textValue) {
        // Looks up a drawable by name in the app's own package. getIdentifier returns 0 when no
        // drawable has that name, and that 0 is stored unchanged.
        return context.getResources().getIdentifier(textValue,"drawable",packageName);
    }

    /**
     * For example, 6 at density 2.75 gives 16.5, which is stored as 16.
     */
    private int toDimensionPixels(String textValue) {
        // Whole dp, truncated to pixels, as BubbleLoader reads its paddings.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(textValue), context.getResources().getDisplayMetrics());
    }

    private int parseInteger(String textValue) {
        return Integer.parseInt(textValue);
    }

    /**
     * Returns the live list, not a copy, so a later load clears and refills this same object.
     */
    public List<ChatAvatarFrameInfo> getFrames() {
        return frames;
    }
}
