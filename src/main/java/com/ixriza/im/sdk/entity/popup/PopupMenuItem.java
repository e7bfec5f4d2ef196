package com.ixriza.im.sdk.entity.popup;

/**
 * One row of a message's popup menu, as the game sends it (getPopupItems).
 */
public class PopupMenuItem {
    private int id;
    private String name;
    private String text;
    private boolean copy;
    private boolean report;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isCopy() {
        return copy;
    }

    public boolean isReport() {
        return report;
    }
}
