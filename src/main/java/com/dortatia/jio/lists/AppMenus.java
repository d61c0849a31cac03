/*
 * Menu entry holding an id, display name and short code; the constructor assigns its three
 * arguments to the matching fields in that order.
 */
package com.dortatia.jio.lists;

public class AppMenus {

    public String app_menu_id, app_menu_name, app_menu_shortcode;

    public AppMenus(String appMenuId, String appMenuName, String appMenuShortCode) {
        this.app_menu_id = appMenuId;
        this.app_menu_name = appMenuName;
        this.app_menu_shortcode = appMenuShortCode;
    }
}
