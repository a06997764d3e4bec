/*
 * Pairs a comment string with a selection flag that starts as false and changes only through
 * setSelected.
 */
package com.dorlanix.data.model;

public class CommentObj {

    private String comment;
    private boolean isSelected;

    public CommentObj(String comment) {
        this.comment = comment;
        isSelected = false;
    }

    public String getComment() {
        return comment;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
