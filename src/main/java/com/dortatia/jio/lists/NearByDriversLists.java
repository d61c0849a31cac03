/*
 * A nearby driver's contact details and location, with latitude and longitude kept as strings.
 */
package com.dortatia.jio.lists;

public class NearByDriversLists {

    public String trans_name, trans_address, trans_photo, trans_city, trans_email, trans_mobile, id_proof, latitude, longitude;

}
