/*
 * Each instance runs one form POST with Apache HttpClient on an AsyncTask. callWS must come first
 * because it stores the callback that onPostExecute uses. The progress dialog, the no-internet
 * dialog and isWSRunning are shared between the Retry handler and the task. A failed request comes
 * back as null and reopens the no-internet dialog without reaching the callback.
 */
package com.dortatia.jio.utility;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dortatia.jio.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts the params as form fields in the background behind a progress dialog, and hands the
 * parsed JSON reply with its request code to getResultBack on the main thread. Without a network
 * it shows the no-internet dialog, whose Retry sends the call again.
 */
public class WS_Called {

    private Context context;
    private String strURL;
    private Map<String, String> params;
    /**
     * Passed back unchanged to getResultBack, so one callback can tell several calls apart.
     */
    private int requestCode;
    private UniversalCode universalCode;
    private ActivityCallbackInterface activityCallbackInterface;
    private ProgressDialog progressDialog;
    private Dialog noInternetConnectionDialog;
    /**
     * True from onPreExecute until onPostExecute. Retry checks it so that a second request does
     * not start while one is still running.
     */
    private boolean isWSRunning = false;

    public WS_Called(Context context, String strURL, Map<String, String> params, int requestCode) {
        this.context = context;
        this.strURL = strURL;
        this.params = params;
        this.requestCode = requestCode;
        universalCode = new UniversalCode(context);
    }

    public void showProgressDialog() {
        // A new dialog each time; the field keeps only the latest one, which onPostExecute
        // dismisses.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void callWS(ActivityCallbackInterface activityCallbackInterface) {
        this.activityCallbackInterface = activityCallbackInterface;
        // When offline at call time, nothing is sent until Retry finds a connection.
        if (universalCode.checkInternet()) {
            showProgressDialog();
            new CallWebService().execute();
        } else {
            noInternetConnectionDialog();
        }
    }

    public void noInternetConnectionDialog() {
        // Clearing the flag lets Retry start a request from this dialog.
        isWSRunning = false;
        noInternetConnectionDialog = new Dialog(context, R.style.AppTheme);
        noInternetConnectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetConnectionDialog.setContentView(R.layout.no_internet_dialog);
        // Not cancelable, so it only closes when a request started by Retry finishes and
        // onPostExecute dismisses it.
        noInternetConnectionDialog.setCancelable(false);

        Button btnRetry = noInternetConnectionDialog.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while offline or while a request is running, so repeated taps
                // start at most one request.
                if (universalCode.checkInternet() && !isWSRunning) {
                    showProgressDialog();
                    new CallWebService().execute();
                }
            }
        });
        noInternetConnectionDialog.show();
    }

    private class CallWebService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isWSRunning = true;
            Log.e("WS URL", strURL);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                List<NameValuePair> fields = new ArrayList<>();
                // Each map entry becomes one form field; a HashMap gives no fixed field order.
                for (Map.Entry<String, String> param : params.entrySet()) {
                    fields.add(new BasicNameValuePair(param.getKey(), param.getValue()));
                }
                HttpPost httpPost = new HttpPost(strURL);
                // Field names and values are URL-encoded as UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpPost);
                // The body is read whatever the HTTP status, so an error status is handled like
                // any other reply.
                String responseString = EntityUtils.toString(response.getEntity());
                Log.e("WS Response", responseString);
                return responseString;
            } catch (Exception e) {
                Log.e("Debug", "error: " + e.getMessage(), e);
                // Any network or I/O failure turns into null, which onPostExecute treats as lost
                // connectivity.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            isWSRunning = false;
            // progressDialog is set here because every execute call comes right after
            // showProgressDialog.
            progressDialog.dismiss();
            // Null when the call started online and the no-internet dialog was never shown.
            if (noInternetConnectionDialog != null) {
                noInternetConnectionDialog.dismiss();
            }
            if (response == null) {
                noInternetConnectionDialog();
                return;
            }
            try {
                // Runs on the main thread. A JSONException from parsing the reply or from
                // getResultBack is only logged.
                activityCallbackInterface.getResultBack(new JSONObject(response), requestCode);
            } catch (JSONException e) {
                Log.e("Debug", "error: " + e.getMessage(), e);
            }
        }
    }
}
