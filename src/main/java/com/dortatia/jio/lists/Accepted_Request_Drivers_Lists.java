/*
 * Holds string fields for a driver who accepted a request, covering owner, vehicle and licence
 * details, with no behavior.
 */
package com.dortatia.jio.lists;

public class Accepted_Request_Drivers_Lists {

    public String req_date, company_indivi, owner_type,
            trans_name, trans_photo,
            trans_address, trans_city, trans_email, trans_mobile, trans_dri_lice, driver_id,
            vehicle_size, vehicle_type, vehicle_rc_book;
}
