/*
 * Loads lucky pack settings from every XML file in the "luckypacks" asset folder. load sets the
 * context and package name, clears the list and parses each file with a new SAX handler. The
 * handler fills one ChatLuckyPackInfo per document from the bubbleid, background and describe
 * elements, and appends it when the document ends. getPacks returns that list.
 */
package com.ixriza.im.sdk.chat.assetconfig;

import android.content.Context;
import android.content.res.AssetManager;

import com.ixriza.im.sdk.entity.message.ChatLuckyPackInfo;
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

public class LuckyPackLoader {

    private Context context;
    private String packageName;
    private List<ChatLuckyPackInfo> packs = new ArrayList<>();

    public void load() {
        // Set before parsing because getDrawableId reads both fields.
        context = GameSdkManager.context;
        packageName = context.getPackageName();
        if (null != packs) {
            packs.clear();
        }
        // Taken from GameSdkManager.context directly, which is the same object just stored in
        // context.
        AssetManager assets = GameSdkManager.context.getAssets();
        String[] files;
        try {
            // An IOException leaves the cleared list empty and skips parsing.
            files = assets.list("luckypacks");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        parseFiles(assets, files);
    }

    private void parseFiles(AssetManager assets,String[] files){
        for (String file : files) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // A fresh handler per file means no pack state crosses documents. Checked read and
            // parse errors are logged, and the next file is still tried.
            try (InputStream in = assets.open("luckypacks"+ File.separator +file)) {
                factory.newSAXParser().parse(in, new LuckyPackParser());
            } catch (ParserConfigurationException | IOException | SAXException e) {
                e.printStackTrace();
            }
        }
    }

    private class LuckyPackParser extends DefaultHandler {
        /**
         * packInfo is replaced at each startDocument, so each document yields its own object.
         */
        private ChatLuckyPackInfo packInfo;

        private String currentElement;
        private StringBuilder text;
        private boolean inElement = false;

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            packInfo = new ChatLuckyPackInfo();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // currentElement and text change only here. A parent's closing tag re-runs the last
            // child's case with the same text.
            // The parser is not namespace-aware, so the element name comes in qName.
            currentElement = localName.isEmpty() ? qName : localName;
            text = new StringBuilder();
            inElement = true;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // inElement is false after any end tag, so text holds only the characters between the
            // latest start tag and the next tag. Pieces delivered in several calls are joined.
            if (inElement) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            inElement = false;
            String value = text.toString();
            // Each known element fills one field; any other element is a configuration error
            switch (currentElement) {
                case "bubbleid":
                    // Integer.parseInt throws on surrounding whitespace, so the number must be the
                    // element's only text.
                    packInfo.setBubbleId(parseInteger(value));
                    break;
                case "background":
                    packInfo.setBackgroundId(getDrawableId(value));
                    break;
                case "describe":
                    // The description is kept exactly as read, including any leading or trailing
                    // whitespace and line breaks.
                    packInfo.setDescribe(value);
                    break;
                default:
                    // This unchecked exception escapes the catch in parseFiles and ends load. A
                    // root element with no child elements lands here under its own name.
                    throw new RuntimeException("红包配置有误！");
            }

        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
            packs.add(packInfo);
        }
    }

    private int getDrawableId(String textValue) {
        // Returns 0 when the package has no drawable of that name.
        return context.getResources().getIdentifier(textValue,"drawable",packageName);
    }

    private int parseInteger(String textValue) {
        return Integer.parseInt(textValue);
    }

    /**
     * Returns the live list, which the next load clears and refills.
     */
    public List<ChatLuckyPackInfo> getPacks() {
        return packs;
    }
}
