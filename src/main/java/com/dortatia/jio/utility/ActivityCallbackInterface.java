/*
 * Callback that receives a web-service JSON response together with the request code the caller
 * supplied.
 */
package com.dortatia.jio.utility;

import org.json.JSONException;
import org.json.JSONObject;

public interface ActivityCallbackInterface {
    void getResultBack(JSONObject resultBack, int requestCode) throws JSONException;
}
