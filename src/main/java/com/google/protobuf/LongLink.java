package com.google.protobuf;

import java.io.IOException;

/**
 * The long link's message schema: a Notice carries its action text in field 1, "custom"
 * (proto3: {@code message Notice { string custom = 1; }}). Other fields are skipped.
 */
public final class LongLink {

    private LongLink() {
    }

    public static final class Notice {

        private static final int CUSTOM_FIELD = 1;

        private String custom = "";

        public String getCustom() {
            return custom;
        }

        public static Notice parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Notice notice = new Notice();
            CodedInputStream input = CodedInputStream.newInstance(data);
            try {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    }
                    if (WireFormat.getTagFieldNumber(tag) == CUSTOM_FIELD
                            && WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                        notice.custom = input.readStringRequireUtf8();
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return notice;
        }
    }
}
