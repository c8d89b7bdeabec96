/*
 * Stand-in for the maker's UI library: one text entry of a pop-up menu.
 */
package com.uilib.mentitem;

public class MenuItem {

    private String item;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
