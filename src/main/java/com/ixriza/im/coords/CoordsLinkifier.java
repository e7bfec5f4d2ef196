/*
 * Finds coordinate text in a message and turns each hit into a colored, underlined clickable span
 * that sends an openCoordinate request to the game. linkify compiles a shared regex once and scans
 * the text. It normalizes each pair and attaches CoordsSpan objects to a copy of the text before
 * setting that copy on the TextView. parseCoords reuses the same regex to pull x and y out of a
 * string, both while linking and again on click.
 */
package com.ixriza.im.coords;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.entity.message.CordsInfo;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.tracker.ActionTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoordsLinkifier {

    private static class CoordsSpan extends ClickableSpan {

        private String coords;
        private int color;

        CoordsSpan(String coords, int color) {
            this.coords = coords;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            ActionTracker.getInstance(widget.getContext()).track();

            ImChatManager manager = ImChatManager.getInstance();
            CordsInfo cords = CoordsLinkifier.parseCoords(coords);
            if (cords != null) {
                // Round-tripping through Integer drops leading zeros, so a stored "07" is sent as
                // "7".
                cords.setX(String.valueOf(Integer.parseInt(cords.getX())));
                cords.setY(String.valueOf(Integer.parseInt(cords.getY())));
                GameRequest request = new GameRequest.Builder()
                        .method(BridgeAction.openCoordinate.toString())
                        .setParam(new Gson().toJson(cords))
                        .build();
                GameRequestProvider.getRequestClient().request(request);
				manager.release(widget.getContext());
            }

        }

    }

    /**
     * The first linkify call compiles this lazily and all later calls share it; parseCoords
     * depends on it already being set.
     */
    private static Pattern coordsPattern;


    public static boolean linkify(CharSequence text, TextView tv, ViewGroup parent, int color) {
        if (coordsPattern == null) {
            // The pattern has three alternatives, each number being 1 to 4 ASCII digits: a colon
            // pair (groups 2 and 3) with an optional third part in group 4, the x-first form
            // (groups 6 and 7) and the y-first form (groups 9 and 10); groups 1, 5 and 8 hold each
            // whole alternative.
            coordsPattern = Pattern.compile("(([\\d]{1,4})\\s*[\\:]\\s*([\\d]{1,4})([\\:]\\s*[\\d]{1,4})?)|([xX]\\s*\\:\\s*([\\d]{1,4})\\s*[,]?\\s*[yY]\\s*\\:\\s*([\\d]{1,4}))|([yY]\\s*\\:\\s*([\\d]{1,4})\\s*[,]?\\s*[xX]\\s*\\:\\s*([\\d]{1,4}))");
        }

        Matcher m = coordsPattern.matcher(text);
        SpannableStringBuilder s = new SpannableStringBuilder(text);
        // Becomes true when some match covers the entire text, and the caller gets it as the
        // return value.
        boolean isNumber = false;
        while (m.find()) {
            String group;
            try {

                // continue also skips the block after the try, so a three-part match such as
                // 12:34:56 gets no span at all.
                if (m.group(4) != null) {
                    // 三段坐标，跳过
                    continue;
                }
                //  13:14
                group = m.group(1);
                // Only the plain colon form is rewritten to its normalized text; the x/y forms are
                // searched for as written.
                boolean isLink = (group != null);
                //  x:13 y:14
                if (group == null) {
                    group = m.group(5);
                }
                //  y:13 x:14
                if (group == null) {
                    group = m.group(8);
                }

                if (group != null && group.equalsIgnoreCase(text.toString())) {
                    isNumber = true;
                }
                CordsInfo cordsInfo = parseCoords(group);
                if (cordsInfo == null) {
                    continue;
                }
                String xCordsInfo = normalizeX(cordsInfo.getX());
                String yCordsInfo = normalizeY(cordsInfo.getY());
                if (isLink) {
                    // For example, "0013:1234" normalizes to x "13" and y "123", so the span
                    // covers "13:123" starting at index 2.
                    group = xCordsInfo + ":" + yCordsInfo;
                }
                // indexOf searches from the start of the current match. For "0013:14" the
                // normalized "13:14" is found at index 2.
                int i = text.toString().indexOf(group, m.start());
                if (i >= 0) {
                    s.setSpan(new CoordsSpan(group, color), i, i + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // For the x/y forms group 1 is null and parseCoords returns null for it, so this block
            // adds a span only for the colon form.
            group = m.group(1);
            if (group != null && group.equalsIgnoreCase(text.toString())) {
                isNumber = true;
            }
            CordsInfo cordsInfo = parseCoords(group);
            if (cordsInfo != null) {
                group = normalizeX(cordsInfo.getX()) + ":" + normalizeY(cordsInfo.getY());
                int i = text.toString().indexOf(group, m.start());
                if (i >= 0) {
                    s.setSpan(new CoordsSpan(group, color), i, i + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }

        // The copy that carries the spans replaces the TextView text, and the movement method
        // makes the spans clickable while other taps reach the parent.
        tv.setText(s);
        tv.setMovementMethod(new ClickMovementMethod(parent));

        return isNumber;
    }

    /**
     * Strips leading zeros by cutting the string to the length of its integer value, then keeps
     * only the last three digits when the value is above 760: "0013" gives "13" and "1234" gives
     * "234".
     */
    private static String normalizeX(String xStr) {
        int x = Integer.parseInt(xStr);
        String ret = xStr;
        int offset = xStr.length() - String.valueOf(x).length();
        if (offset > 0) {
            ret = xStr.substring(offset);
        }
        if (x > 760) {
            return lastThreeChars(ret);
        } else {
            return ret;
        }
    }

    /**
     * Any y that starts with zero collapses to that single zero, and values above 760 keep their
     * first three digits: "014" gives "0" and "1234" gives "123".
     */
    private static String normalizeY(String yStr) {
        String ret = yStr;
        if (yStr.startsWith("0")) {
            ret = "0";
        } else if (yStr.startsWith("٠")) {
            ret = "٠"; // arabic number 0
        } else {
            int y = Integer.parseInt(yStr);
            if (y > 760) {
                ret = firstThreeChars(ret);
            }
        }
        return ret;
    }

    private static String lastThreeChars(String text) {
        int len = text.length();
        return text.substring(len - 3, len);
    }

    private static String firstThreeChars(String text) {
        return text.substring(0, 3);
    }

    /**
     * Returns null for null or empty text, or when no alternative yields both numbers; for y-first
     * text the two groups are swapped back into x and y.
     */
    private static CordsInfo parseCoords(String text) {
        if (!TextUtils.isEmpty(text)) {

            Matcher m = coordsPattern.matcher(text);
            String xCoord = null, yCoord = null;
            if (m.find()) {
                if (m.group(2) != null) {
                    xCoord = m.group(2);
                    yCoord = m.group(3);
                }
                if (m.group(6) != null) {
                    xCoord = m.group(6);
                    yCoord = m.group(7);
                }
                if (m.group(9) != null) {
                    yCoord = m.group(9);
                    xCoord = m.group(10);
                }
            }

            if (xCoord != null && yCoord != null){
                CordsInfo cordsInfo = new CordsInfo();
                cordsInfo.setX(xCoord);
                cordsInfo.setY(yCoord);
                return cordsInfo;
            }

        }
        return null;
    }

}
