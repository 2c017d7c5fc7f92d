/*
 * Mutable bean pairing a dictId and name with a selected flag; it only stores values.
 */
package com.zalmedor.XINSHOW.model;

public class StudyModel {

    private String dictId;
    private String name;
    /**
     * Primitive boolean, so it starts false and never reads as null.
     */
    private boolean selected;

    public String getDictId() {
        return dictId;
    }

    public void setDictId(String dictId) {
        this.dictId = dictId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
