/*
 * Holds the configuration of bundled emoticon sets as five parallel arrays read from app
 * resources, one slot per set. The constructor is private, so LocalConfigsLoader fills each
 * instance. getConfig packs the values at one index into a LocalConfigItem, and getSubId on that
 * item builds a derived id from the set id, its separator and an index.
 */
package com.ixriza.im.sdk.entity.emoticon;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.KeepModel;

@Keep
@KeepModel
public class LocalConfigs {
    private String[] ids;
    private int[] lengths;
    private String[] splits;
    private int[] sizes;
    private int[] startIndexs;

    private LocalConfigs() {
    }

    /**
     * Only ids is bounds-checked, so every other array must be at least as long as ids. An
     * out-of-range index, or a null ids array, gives null.
     */
    public LocalConfigItem getConfig(int index) {
        LocalConfigItem item = null;
        if (ids != null && index >= 0 && index < ids.length) {
            item = new LocalConfigItem();
            item.setId(ids[index]);
            item.setLength(lengths[index]);
            item.setSize(sizes[index]);
            item.setSplit(splits[index]);
            item.setStartIndex(startIndexs[index]);
        }
        return item;
    }

    /**
     * Number of configured sets, or 0 when ids is null.
     */
    public int getLength() {
        return ids == null ? 0 : ids.length;
    }

    public static class LocalConfigsLoader {
        /**
         * Each array comes from its own resource entry, so entries at the same position across the
         * five arrays must describe the same set.
         */
        public LocalConfigs loadConfigs(Context context) {
            Resources resources = context.getResources();
            LocalConfigs configs = new LocalConfigs();
            configs.ids = resources.getStringArray(com.ixriza.sdk.im.R.array.ixriza_local_emoticon_ids);
            configs.lengths = resources.getIntArray(com.ixriza.sdk.im.R.array.ixriza_local_emoticon_lengths);
            configs.splits = resources.getStringArray(com.ixriza.sdk.im.R.array.ixriza_local_emoticon_splits);
            configs.sizes = resources.getIntArray(com.ixriza.sdk.im.R.array.ixriza_local_emoticon_sizes);
            configs.startIndexs = resources.getIntArray(com.ixriza.sdk.im.R.array.ixriza_local_emoticon_start_indexs);
            return configs;
        }
    }

    @KeepModel
    public static class LocalConfigItem {
        private String id;
        private int length;
        private String split;
        private int size;
        private int startIndex;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getSplit() {
            return split;
        }

        public void setSplit(String split) {
            this.split = split;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }


        /**
         * Joins id, split and index with no padding: id "e", split "_" and index 7 give "e_7".
         */
        public String getSubId(int index) {
            StringBuilder builder = new StringBuilder(id);
            builder.append(split).append(index);
            return builder.toString();
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }
    }
}
