/*
 * Request record with an acceptance status and the transporter's contact and id-proof fields;
 * every value is a string, coordinates included.
 */
package com.dortatia.jio.lists;

public class MatchRequestsLists {

    public String acc_status, req_id, req_address, req_appx_budget, req_date, req_desc,
            req_lat, req_long, packing_type, vehicle_size, vehicle_type, material_type,
            req_from_date, req_to_date, req_time, req_desti_address,
            trans_by_name, trans_photo, trans_by_mobile, trans_by_city, trans_by_address, trans_by_email, id_proof;
}
