package com.ixriza.im.sdk.entity.emoticon;

/**
 * Id, name and display order shared by emoticons and emoticon packages. Two infos are equal when
 * their ids are; they sort by display order.
 */
public class DisplayInfo implements Comparable<DisplayInfo> {
    private String id;
    private String name;
    private int displayOrder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public int compareTo(DisplayInfo other) {
        return Integer.compare(displayOrder, other.displayOrder);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id != null && id.equals(((DisplayInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
