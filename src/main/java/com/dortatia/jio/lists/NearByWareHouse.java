/*
 * Nearby warehouse record with contact, owner, vehicle and licence fields, plus coordinates stored
 * as strings.
 */
package com.dortatia.jio.lists;

public class NearByWareHouse {

    public String trans_name, trans_photo, trans_address, trans_city, trans_email, trans_mobile,
            company_indivi, owner_type, vehicle_size, vehicle_type, vehicle_rc_book, latitude, longitude, trans_dri_lice;
}
