/*
 * Reads chat bubble styles from the XML files in the "bubbles" asset folder into a list of
 * ChatBubbleInfo. load clears the list, sets the context and package name from GameSdkManager, and
 * hands every file to a new SAX handler. The handler builds one ChatBubbleInfo per document, with
 * its background, padding and content parts attached at startDocument. It fills those parts field
 * by field as end tags arrive and appends the bubble in endDocument. Drawable names become
 * resource ids, colours become ARGB ints and paddings become pixels.
 */
package com.ixriza.im.sdk.chat.assetconfig;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.TypedValue;

import com.ixriza.im.sdk.entity.message.ChatBubbleInfo;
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

public class BubbleLoader {

    private Context context;
    private String packageName;
    private List<ChatBubbleInfo> bubbles = new ArrayList<>();

    public void load() {
        if (null != bubbles) {
            bubbles.clear();
        }
        // The parsing helpers read context and packageName, so these are set before any file is
        // opened.
        context = GameSdkManager.context;
        packageName = context.getPackageName();
        AssetManager assets = context.getAssets();
        String[] files;
        try {
            // On IOException nothing is parsed, and the cleared list stays empty.
            files = assets.list("bubbles");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        parseFiles(assets, files);
    }

    private void parseFiles(AssetManager assets,String[] files){
        for (String file : files) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // A new handler per file keeps one document's objects out of the next. Checked read
            // and parse errors are logged, and the loop continues with the next file.
            try (InputStream in = assets.open("bubbles"+ File.separator +file)) {
                factory.newSAXParser().parse(in, new BubbleParser());
            } catch (ParserConfigurationException | IOException | SAXException e) {
                e.printStackTrace();
            }
        }
    }

    private class BubbleParser extends DefaultHandler {
        private ChatBubbleInfo bubbleInfo;
        private ChatBubbleInfo.BackgroundInfo backgroundInfo;
        private ChatBubbleInfo.PaddingInfo paddingInfo;
        private ChatBubbleInfo.ContentInfo contentInfo;

        private String currentElement;
        private StringBuilder text;
        private boolean inElement = false;

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            bubbleInfo = new ChatBubbleInfo(GameSdkManager.context);
            backgroundInfo = new ChatBubbleInfo.BackgroundInfo();
            paddingInfo = new ChatBubbleInfo.PaddingInfo();
            contentInfo = new ChatBubbleInfo.ContentInfo();
            // The three parts are attached before any element is read, so the switch writes
            // straight into objects the bubble already holds.
            bubbleInfo.setContentInfo(contentInfo);
            bubbleInfo.setPaddingInfo(paddingInfo);
            bubbleInfo.setBackgroundInfo(backgroundInfo);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // The parser is not namespace-aware, so the element name comes in qName.
            currentElement = localName.isEmpty() ? qName : localName;
            // currentElement and text change only at start tags. The closing tag of an element
            // that has children therefore repeats the last child's case with that child's text.
            text = new StringBuilder();
            inElement = true;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // inElement is cleared at every end tag, so whitespace between a closing tag and the
            // next tag is not appended.
            if (inElement) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            inElement = false;
            // value is used as is, so whitespace around a number makes Integer.parseInt throw.
            String value = text.toString();
            // Each known element fills one field; any other element is a configuration error
            switch (currentElement) {
                // Reached only when an element named bubble closes while it is still the latest
                // started element, that is, when it has no child elements.
                case "bubble":
                    break;
                case "id":
                    bubbleInfo.setId(parseInteger(value));
                    break;
                // The four background names are resolved to drawable ids and kept in the four
                // BackgroundInfo fields.
                case "leftBackground":
                    backgroundInfo.offsetX = getDrawableId(value);
                    break;
                case "rightBackground":
                    backgroundInfo.offsetY = getDrawableId(value);
                    break;
                case "subLeftBackground":
                    backgroundInfo.width = getDrawableId(value);
                    break;
                case "subRightBackground":
                    backgroundInfo.height = getDrawableId(value);
                    break;
                case "messageColor":
                    contentInfo.contentColor = parseColor(value);
                    break;
                case "messageSize":
                    // messageSize and timeSize are stored as plain integers and are not converted
                    // to pixels like the paddings.
                    contentInfo.contentSize = parseInteger(value);
                    break;
                case "timeColor":
                    contentInfo.timeColor = parseColor(value);
                    break;
                case "timeSize":
                    contentInfo.timeSize = parseInteger(value);
                    break;
                case "cordsColor":
                    contentInfo.coordsColor = parseColor(value);
                    break;
                // Padding values are whole dp numbers turned into pixels at the current screen
                // density.
                case "leftPadding":
                    paddingInfo.paddingLeft = toDimensionPixels(value);
                    break;
                case "topPadding":
                    paddingInfo.paddingTop = toDimensionPixels(value);
                    break;
                case "rightPadding":
                    paddingInfo.paddingRight = toDimensionPixels(value);
                    break;
                case "bottomPadding":
                    paddingInfo.paddingBottom = toDimensionPixels(value);
                    break;
                case "timeOffset":
                    paddingInfo.paddingCenter = toDimensionPixels(value);
                    break;
                case "smallIcon":
                    contentInfo.textStyle = getDrawableId(value);
                    break;
                default:
                    // This exception is unchecked and falls outside the catch in parseFiles. A
                    // NumberFormatException or IllegalArgumentException from the helpers does too.
                    // Any of them ends load, and later files are not read.
                    throw new RuntimeException("气泡配置有误！");
            }

        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
            bubbles.add(bubbleInfo);
        }
    }

    private int getDrawableId(String textValue) {
        // Returns 0 when the package has no drawable of that name.
        return context.getResources().getIdentifier(textValue,"drawable",packageName);
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. A six-digit value gets full
     * alpha, so "#FF0000" gives 0xFFFF0000. An unrecognised string throws
     * IllegalArgumentException.
     */
    public int parseColor(String textValue) {
        return Color.parseColor(textValue);
    }

    /**
     * Example: 10 at density 1.5 gives 15 pixels. A fractional result such as 10.5 is truncated to
     * 10.
     */
    private int toDimensionPixels(String textValue) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(textValue), context.getResources().getDisplayMetrics());
    }

    private int parseInteger(String textValue) {
        return Integer.parseInt(textValue);
    }

    /**
     * Returns the same list object that load clears and refills.
     */
    public List<ChatBubbleInfo> getBubbles() {
        return bubbles;
    }
}
