/*
 * Holds the title shown on one navigation drawer row.
 */
package com.dortatia.jio.lists;

public class NavDrawerItem {

    private String title;

    public NavDrawerItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
