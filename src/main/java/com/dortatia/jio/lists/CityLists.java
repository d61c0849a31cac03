/*
 * Two string fields, city_id and city_name, with no behavior.
 */
package com.dortatia.jio.lists;

public class CityLists {

    public String city_id, city_name;
}
