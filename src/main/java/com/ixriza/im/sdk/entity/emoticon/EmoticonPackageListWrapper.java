/*
 * Wraps a single list of EmoticonPackageInfo entries in a field named expressionList; the getter
 * returns the stored list as is, null until it is set.
 */
package com.ixriza.im.sdk.entity.emoticon;

import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.KeepModel;

import java.util.List;

@Keep
@KeepModel
public class EmoticonPackageListWrapper {
    private List<EmoticonPackageInfo> expressionList;

    public List<EmoticonPackageInfo> getExpressionList() {
        return expressionList;
    }

    public void setExpressionList(List<EmoticonPackageInfo> expressionList) {
        this.expressionList = expressionList;
    }
}
