/*
 * Holds the multipart form field name under which SocialFileUploader sends the file bytes.
 */
package com.ixriza.sdk.social.web.http;

class UploadConstants {
    static String mediaPath = "media";
}
