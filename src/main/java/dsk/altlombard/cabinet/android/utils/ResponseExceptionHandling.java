/*
 * Turns Volley error responses into screen feedback. A 400 to 403 response whose body mentions an
 * expired or invalid token, or a bad Authorization header, is handed to
 * UpdatingJwtAndRestartingRequests, which gets a new JWT and reruns the request. Any other failure
 * stops the progress indicators and shows a Toast with the server's error text or a fixed message.
 * The public handlers differ only in which bindings they reset, which renewal method they call and
 * which fallback text they show. All renewals started through one handler object share a single
 * renewer, so they share its list of waiting requests.
 */
package dsk.altlombard.cabinet.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dsk.altlombard.cabinet.android.adapter.LocalDateGsonAdapter;
import dsk.altlombard.cabinet.android.adapter.LocalDateTimeGsonAdapter;
import dsk.altlombard.cabinet.android.databinding.FragmentMainWorkingBinding;
import dsk.altlombard.cabinet.android.databinding.FragmentWorkingPledgeActiveTicketBinding;
import dsk.altlombard.cabinet.android.exception_handling.ExceptionData;
import dsk.altlombard.cabinet.android.odjects.ErrorInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class ResponseExceptionHandling {
    private Context context;
    /**
     * Created once per handler, so every request sent for renewal from this object joins the same
     * pending list and the same auth request queue.
     */
    private UpdatingJwtAndRestartingRequests updatingJwtAndRestartingRequests;
    /**
     * The three markers are matched as plain, case-sensitive substrings of the raw body, so the
     * exact casing of each one matters.
     */
    private static String TOKEN_IS_EXPIRED = "Token is expired";
    private static String TOKEN_IS_INVALID = "token is invalid";
    private static String INVALID_AUTHORIZATION_HEADER = "invalid Authorization header";
    /**
     * Only showErrorInfo uses this date-aware Gson; the ExceptionData parses build a plain Gson
     * with no LocalDate adapters.
     */
    private Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class, new LocalDateGsonAdapter())
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeGsonAdapter())
            .create();

    public ResponseExceptionHandling(Context context) {
        this.context = context;
        // The renewer opens its own Volley queue here, so each handler instance owns one.
        updatingJwtAndRestartingRequests = new UpdatingJwtAndRestartingRequests(context);
    }

    /**
     * Either binding may be null, and each non-null one is reset on every path except renewal. On
     * that path bindFrag is not passed on, so its refresh spinner is left as it is. The main
     * progress indicator stays visible until the renewal fails or the rerun request finishes.
     */
    public void onErrorResponseForPledges(VolleyError error, RequestWithJwt requestPledges, FragmentMainWorkingBinding binding, FragmentWorkingPledgeActiveTicketBinding bindFrag) {
        String responseBody;
        try {
            if (error != null && error.networkResponse != null) {
                // The charset is given by name, which is why UnsupportedEncodingException has to
                // be caught below.
                responseBody = new String(error.networkResponse.data, "UTF-8");
                // The body is parsed before the status is checked, so a body that is not JSON goes
                // to the catch for any status. Gson returns null for an empty body, which the null
                // check further down covers.
                ExceptionData exceptionData = new GsonBuilder().create().fromJson(responseBody, ExceptionData.class);
                // Only 400, 401, 402 and 403 enter this branch. For example, 404 or 500 goes to
                // the else branch and shows the ExceptionData text.
                if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 404) {
                    // For example, 401 with "Token is expired" in the body triggers renewal, while
                    // 403 with other text falls through to showErrorInfo.
                    if (updateToken(responseBody)) {
                        updatingJwtAndRestartingRequests.updatingJwtForThisRequest(requestPledges, binding);
                    } else {
                        if (binding != null) {
                            binding.progressIndicator.hide();
                        }
                        if (bindFrag != null) {
                            bindFrag.swipeRefreshLay.setRefreshing(false);
                        }
                        // The body is parsed a second time here, as ErrorInfo rather than
                        // ExceptionData.
                        showErrorInfo(responseBody);
                    }
                } else {
                    if (binding != null) {
                        binding.progressIndicator.hide();
                    }
                    if (bindFrag != null) {
                        bindFrag.swipeRefreshLay.setRefreshing(false);
                    }
                    if (exceptionData != null) {
                        Toast.makeText(context, exceptionData.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Ошибка при получении сообщения с сервера", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (binding != null) {
                    binding.progressIndicator.hide();
                }
                if (bindFrag != null) {
                    bindFrag.swipeRefreshLay.setRefreshing(false);
                }
                Toast.makeText(context, "На данный момент сервер не работает(доступ к залогам)", Toast.LENGTH_SHORT).show();
            }
        } catch (UnsupportedEncodingException | JsonParseException e) {
            if (binding != null) {
                binding.progressIndicator.hide();
            }
            if (bindFrag != null) {
                bindFrag.swipeRefreshLay.setRefreshing(false);
            }
            Toast.makeText(context, "Ошибка при получении сообщения с сервера(доступ к залогам)", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like the pledges handler, but it has one binding and uses the payment renewal method,
     * which takes that binding type.
     */
    public void onErrorResponseForPayment(VolleyError error, RequestWithJwt requestPayment, FragmentWorkingPledgeActiveTicketBinding binding) {
        String responseBody;
        try {
            if (error != null && error.networkResponse != null) {
                responseBody = new String(error.networkResponse.data, "UTF-8");
                final ExceptionData exceptionData = new GsonBuilder().create().fromJson(responseBody, ExceptionData.class);
                if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 404) {
                    if (updateToken(responseBody)) {
                        updatingJwtAndRestartingRequests.updatingJwtForPaymentRequest(requestPayment, binding);
                    } else {
                        if (binding != null) {
                            binding.progressIndicator.hide();
                        }
                        showErrorInfo(responseBody);
                    }
                } else {
                    if (binding != null) {
                        binding.progressIndicator.hide();
                    }
                    if (exceptionData != null) {
                        Toast.makeText(context, exceptionData.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Ошибка при получении сообщения с сервера", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (binding != null) {
                    binding.progressIndicator.hide();
                }
                Toast.makeText(context, "На данный момент сервер не работает", Toast.LENGTH_SHORT).show();
            }
        } catch (UnsupportedEncodingException | JsonParseException e) {
            if (binding != null) {
                binding.progressIndicator.hide();
            }
            Toast.makeText(context, "Ошибка при получении сообщения с сервера", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as the pledges handler, with only the main binding to reset.
     */
    public void onErrorResponseForAddress(VolleyError error, RequestWithJwt requestListCities, FragmentMainWorkingBinding binding) {
        String responseBody;
        try {
            if (error != null && error.networkResponse != null) {
                responseBody = new String(error.networkResponse.data, "UTF-8");
                ExceptionData exceptionData = new GsonBuilder().create().fromJson(responseBody, ExceptionData.class);
                if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 404) {
                    if (updateToken(responseBody)) {
                        updatingJwtAndRestartingRequests.updatingJwtForThisRequest(requestListCities, binding);
                    } else {
                        if (binding != null) {
                            binding.progressIndicator.hide();
                        }
                        showErrorInfo(responseBody);
                    }
                } else {
                    if (binding != null) {
                        binding.progressIndicator.hide();
                    }
                    if (exceptionData != null) {
                        Toast.makeText(context, exceptionData.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Ошибка при получении сообщения с сервера", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (binding != null) {
                    binding.progressIndicator.hide();
                }
                Toast.makeText(context, "На данный момент сервер не работает(доступ к городам)", Toast.LENGTH_SHORT).show();
            }
        } catch (UnsupportedEncodingException | JsonParseException e) {
            if (binding != null) {
                binding.progressIndicator.hide();
            }
            Toast.makeText(context, "Ошибка при получении сообщения с сервера(доступ к units", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Has no UI to reset, and passes a null binding to renewal, so a failed renewal only shows a
     * Toast.
     */
    public void onErrorResponseForCheckAppVersion(VolleyError error, RequestWithJwt requestCheckAppVersion) {
        String responseBody;
        try {
            if (error != null && error.networkResponse != null) {
                responseBody = new String(error.networkResponse.data, "UTF-8");
                final ExceptionData exceptionData = new GsonBuilder().create().fromJson(responseBody, ExceptionData.class);
                if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 404) {
                    if (updateToken(responseBody)) {
                        updatingJwtAndRestartingRequests.updatingJwtForThisRequest(requestCheckAppVersion, null);
                    } else {
                        showErrorInfo(responseBody);
                    }
                } else {
                    if (exceptionData != null) {
                        Toast.makeText(context, exceptionData.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Ошибка при получении сообщения с сервера", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, "На данный момент сервер не работает(доступ к городам)", Toast.LENGTH_SHORT).show();
            }
        } catch (UnsupportedEncodingException | JsonParseException e) {
            Toast.makeText(context, "Ошибка при получении сообщения с сервера(доступ к app version", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the context passed in, not the field. Parse failures are caught here, so this method
     * only ever shows a Toast. The StandardCharsets constant raises no checked exception.
     */
    public void onErrorResponse(Context context, VolleyError error) {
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

    /**
     * Returns true if any one marker occurs anywhere in the body. For example, {"error":"Token is
     * expired"} matches the first marker.
     */
    private boolean updateToken(String responseBody) {
        return responseBody.indexOf(TOKEN_IS_EXPIRED) != -1
                || responseBody.indexOf(TOKEN_IS_INVALID) != -1
                || responseBody.indexOf(INVALID_AUTHORIZATION_HEADER) != -1;
    }

    /**
     * Gson yields null for an empty body, which leads to the fixed fallback message.
     */
    private void showErrorInfo(String responseBody) {
        ErrorInfo errorInfo = gson.fromJson(responseBody, ErrorInfo.class);
        if (errorInfo != null) {
            Toast.makeText(context, errorInfo.getError(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Ошибка при получении сообщения с сервера", Toast.LENGTH_SHORT).show();
        }
    }
}
