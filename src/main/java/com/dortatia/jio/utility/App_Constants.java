/*
 * Shared constants: the web-service base URL, which callers extend with an endpoint path, and key
 * strings for values kept in SessionData.
 */
package com.dortatia.jio.utility;

public class App_Constants {

    public static String WS_URL = "http://backend.example/sec_jio/index.php/";

    public static String APP_USER_MOBILE = "APP_USER_MOBILE";
    public static String APP_USER_OTP = "APP_USER_OTP";
    public static String APP_MOBILE_VALID = "APP_MOBILE_VALID";
    public static String APP_STORE_ID = "APP_STORE_ID";
    public static String APP_USER_NAME = "APP_USER_NAME";

    public static String Remember_Me = "Remember_Me";
    public static String Trans_Name = "Trans_Name";
    public static String Trans_Password = "Trans_Password";
    /**
     * Key for the logged-in user's id. The request fragment sends this value as trans_id, and the
     * notification service treats its absence as logged out.
     */
    public static String Trans_Id = "Trans_Id";
    public static String Trans_Photo = "Trans_Photo";
    public static String Trans_Email = "Trans_Email";
    public static String COMP_REQ_ID = "COMP_REQ_ID";

    public static String APP_MOBILE_SESSION = "APP_MOBILE_SESSION";
    /**
     * Unlike most keys here, the values of APP_MENUS and NAV_POS differ from their field names, so
     * always look them up through the constants.
     */
    public static String APP_MENUS = "navigation_drawer_menus";
    public static String NAV_POS = "Navigation_Position";
    public static String USER_DEVICE_TOKEN = "USER_DEVICE_TOKEN";
    public static String COMP_REQ_ITEM = "COMP_REQ_ITEM";


    /*Constants Values*/
    public static String APP_CATEGORIES = "APP_CATEGORIES";
    public static String CATEGORY_SEARCH = "CATEGORY_SEARCH";
    public static String HOME_PRODUCTS_SCREEN = "HOME_PRODUCTS_SCREEN";
    public static String CATEGORY_PRODUCTS_SCREEN = "CATEGORY_PRODUCTS_SCREEN";
    public static String ALL_PRODUCTS_SCREEN = "ALL_PRODUCTS_SCREEN";
    public static String PRODUCT_DETAILS = "PRODUCT_DETAILS";
    public static String SESSION_PRODUCT_BUY = "SESSION_PRODUCT_BUY";

    public static String APP_USER_PAYMENT_MODE = "APP_USER_PAYMENT_MODE";

    /**
     * Key for the stored user type, which the notification service compares with each payload's
     * type field.
     */
    public static String Trans_Type = "Trans_Type";
    public static String DISCOUNTED_PRODUCT_DETAILS = "DISCOUNTED_PRODUCT_DETAILS";

    /**
     * Declared final, unlike the other fields in this class.
     */
    public static final String BROADCAST_ACTION = "BROADCAST_ACTION";
}
