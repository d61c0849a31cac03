/*
 * Vehicle option with an id and an m_title label, both strings.
 */
package com.dortatia.jio.lists;

public class VehicleLists {

    public String id, m_title;
}
