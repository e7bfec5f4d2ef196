/*
 * Orders EmoticonPackageInfo objects by their own compareTo, for use in raw sorts.
 */
package com.ixriza.im.sdk.emoticon.helper;

import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;

import java.util.Comparator;

public class EmoticonPackageComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        // Any argument that is not an EmoticonPackageInfo makes the cast throw ClassCastException.
        return compareInfos((EmoticonPackageInfo) lhs, (EmoticonPackageInfo) rhs);
    }

    public int compareInfos(EmoticonPackageInfo lhs, EmoticonPackageInfo rhs) {
        if (lhs == null || rhs == null) {
            // A null on either side compares equal to the other argument.
            return 0;
        }
        return lhs.compareTo(rhs);
    }
}
