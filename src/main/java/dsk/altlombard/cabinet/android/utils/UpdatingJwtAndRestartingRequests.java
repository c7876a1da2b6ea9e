/*
 * Renews the JWT by posting the stored login and password to the auth server, then reruns the
 * requests that failed for token reasons. Each failed request is appended to requestsWithJwt, and
 * the login request goes on a dedicated Volley queue. Volley calls the success listener, which
 * sets isGettingNewJwtSuccess, before it notifies finished listeners. So the listener set up in
 * the constructor sees the flag, reruns and clears the list, and stops the queue. isQueueStopped
 * lets the next renewal start that queue again. The new token is saved encoded under "jwt" in the
 * "registration" preferences.
 */
package dsk.altlombard.cabinet.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dsk.altlombard.cabinet.android.MainActivity;
import dsk.altlombard.cabinet.android.databinding.FragmentMainWorkingBinding;
import dsk.altlombard.cabinet.android.databinding.FragmentWorkingPledgeActiveTicketBinding;
import dsk.altlombard.cabinet.android.exception_handling.ExceptionData;
import dsk.altlombard.cabinet.android.odjects.dto.JwtResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UpdatingJwtAndRestartingRequests {
    private Context context;
    /**
     * Requests waiting for a fresh token. Duplicates are not filtered, so a request added twice is
     * started twice.
     */
    private List<RequestWithJwt> requestsWithJwt;
    /**
     * Set by a login success callback, then read and reset by the finished listener. Both run on
     * the main thread through Volley delivery.
     */
    private boolean isGettingNewJwtSuccess;
    private boolean isQueueStopped;
    private SharedPreferences registrationEntity;
    /**
     * Holds only login requests, so the finished listener reacts to renewal attempts and not to
     * ordinary traffic.
     */
    private RequestQueue requestQueueForError;

    public UpdatingJwtAndRestartingRequests(Context context) {
        this.context = context;
        requestsWithJwt = new ArrayList<>();
        registrationEntity = context.getSharedPreferences("registration", Context.MODE_PRIVATE);
        requestQueueForError = Volley.newRequestQueue(context);
        // Once a new JWT has been obtained, re-run all requests that were waiting for it
        requestQueueForError.addRequestFinishedListener(finishedRequest -> {
            // After a failed login the flag stays false, so waiting requests remain listed and run
            // after a later successful renewal.
            if (isGettingNewJwtSuccess) {
                for (RequestWithJwt request : requestsWithJwt) {
                    request.startRequest();
                }
                requestsWithJwt.clear();
                requestQueueForError.stop();
                isQueueStopped = true;
                isGettingNewJwtSuccess = false;
            }
        });
    }

    /**
     * Every call queues a fresh login request, even if one is already in flight. For example, two
     * token failures send two login posts, and the first success reruns both listed requests.
     */
    public void updatingJwtForThisRequest(RequestWithJwt request, FragmentMainWorkingBinding binding) {
        requestsWithJwt.add(request);
        SharedPreferences.Editor myEdit = registrationEntity.edit();
        CodingDecodingParameters codingDecodingParameters = new CodingDecodingParameters();
        // Missing preferences yield empty strings, which are still decoded and sent.
        String codedLogin = registrationEntity.getString("login", "");
        String login = codingDecodingParameters.decoding(codedLogin);
        String codedPassword = registrationEntity.getString("password", "");
        String password = codingDecodingParameters.decoding(codedPassword);
        PropertyReader propertyReader = new PropertyReader(context);
        Properties properties = propertyReader.getMyProperties("app.properties");
        // Spaces in the device name become underscores, so "Pixel 7" is sent as phoneId=Pixel_7.
        String urlAuth = properties.getProperty("server_address_auth") + "/v1/login?organizationGUID=" + properties.getProperty("organization_guid") + "&phoneId=" + MainActivity.getDeviceName().replace(" ", "_");
        StringRequest mStringRequestUpdateJwtToken = new UTF8StringRequest(Request.Method.POST,
                urlAuth,
                response -> {
                    JwtResponse jwtResponse = new GsonBuilder().create().fromJson(response, JwtResponse.class);
                    myEdit.putString("jwt", codingDecodingParameters.coding(String.valueOf(jwtResponse.getIdToken())));
                    myEdit.apply();
                    // Set only after the encoded token is queued for saving, so the finished
                    // listener that reruns requests runs after the new value is in the
                    // preferences.
                    isGettingNewJwtSuccess = true;
                },
                error -> {
                    // Skips hiding the indicator if a success flag is still set and not yet
                    // consumed.
                    if (!isGettingNewJwtSuccess && binding != null)
                        binding.progressIndicator.hide();
                    onErrorResponse(context, error);
                    isGettingNewJwtSuccess = false;
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("login", login);
                params.put("password", password);
                return params;
            }
        };
        // The timeout comes from timeout_request in app.properties. A missing or non-numeric value
        // throws NumberFormatException after the request is already listed at the start of the
        // method, but before the login is queued.
        mStringRequestUpdateJwtToken.setRetryPolicy(new DefaultRetryPolicy(
                Integer.parseInt(properties.getProperty("timeout_request")),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is stopped after each successful renewal, so it is started again here.
        if (isQueueStopped) {
            requestQueueForError.start();
            isQueueStopped = false;
        }
        requestQueueForError.add(mStringRequestUpdateJwtToken);
    }

    /**
     * Identical to updatingJwtForThisRequest except for the binding type whose indicator a failure
     * hides.
     */
    public void updatingJwtForPaymentRequest(RequestWithJwt request, FragmentWorkingPledgeActiveTicketBinding binding) {
        requestsWithJwt.add(request);
        SharedPreferences.Editor myEdit = registrationEntity.edit();
        CodingDecodingParameters codingDecodingParameters = new CodingDecodingParameters();
        String codedLogin = registrationEntity.getString("login", "");
        String login = codingDecodingParameters.decoding(codedLogin);
        String codedPassword = registrationEntity.getString("password", "");
        String password = codingDecodingParameters.decoding(codedPassword);
        PropertyReader propertyReader = new PropertyReader(context);
        Properties properties = propertyReader.getMyProperties("app.properties");
        String urlAuth = properties.getProperty("server_address_auth") + "/v1/login?organizationGUID=" + properties.getProperty("organization_guid") + "&phoneId=" + MainActivity.getDeviceName().replace(" ", "_");
        StringRequest mStringRequestUpdateJwtToken = new UTF8StringRequest(Request.Method.POST,
                urlAuth,
                response -> {
                    JwtResponse jwtResponse = new GsonBuilder().create().fromJson(response, JwtResponse.class);
                    myEdit.putString("jwt", codingDecodingParameters.coding(String.valueOf(jwtResponse.getIdToken())));
                    myEdit.apply();
                    isGettingNewJwtSuccess = true;
                },
                error -> {
                    if (!isGettingNewJwtSuccess && binding != null)
                        binding.progressIndicator.hide();
                    onErrorResponse(context, error);
                    isGettingNewJwtSuccess = false;
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("login", login);
                params.put("password", password);
                return params;
            }
        };
        mStringRequestUpdateJwtToken.setRetryPolicy(new DefaultRetryPolicy(
                Integer.parseInt(properties.getProperty("timeout_request")),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is stopped after each successful renewal, so it is started again here.
        if (isQueueStopped) {
            requestQueueForError.start();
            isQueueStopped = false;
        }
        requestQueueForError.add(mStringRequestUpdateJwtToken);
    }

    /**
     * Same decoding and Toast logic as ResponseExceptionHandling.onErrorResponse: a JSON parse
     * error or a null result gives the generic message, and no response at all gives the
     * server-unavailable message.
     */
    private void onErrorResponse(Context context, VolleyError error) {
        if (error != null && error.networkResponse != null) {
            String json = new String(
                    error.networkResponse.data,
                    StandardCharsets.UTF_8);
            ExceptionData exceptionData;
            try {
                exceptionData = new GsonBuilder().create().fromJson(json, ExceptionData.class);
            } catch (JsonParseException e) {
                exceptionData = null;
            }
            if (exceptionData != null) {
                Toast.makeText(context, exceptionData.getError(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Ошибка при получении сообщения с сервера", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "На данный момент сервер не работает", Toast.LENGTH_SHORT).show();
        }
    }
}
