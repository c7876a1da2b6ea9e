/*
 * Takes the SMS code sent after the pledge-number step, verifies it with the server and, on
 * success, moves the pending password into place and goes to the next screen. onViewCreated sets
 * up the same connectivity flag and offline label as the previous step, takes the first step's
 * request out of the "smsRequest" argument, opens the "registration" preferences and starts a
 * 20-second countdown. When the countdown ends, a resend control appears that re-queues the stored
 * request and restarts the countdown. The submit button validates the code and queues the request
 * from getStringRequest, whose listener rewrites preferences and navigates.
 */
package dsk.altlombard.cabinet.android.fragments.entering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import dsk.altlombard.cabinet.android.MainActivity;
import dsk.altlombard.cabinet.android.R;
import dsk.altlombard.cabinet.android.databinding.FragmentEnteringSmscodeBinding;
import dsk.altlombard.cabinet.android.odjects.dto.StringRequestKeeper;
import dsk.altlombard.cabinet.android.odjects.dto.TransmitterStringRequestKeeper;
import dsk.altlombard.cabinet.android.utils.CodingDecodingParameters;
import dsk.altlombard.cabinet.android.utils.PropertyReader;
import dsk.altlombard.cabinet.android.utils.ResponseExceptionHandling;
import dsk.altlombard.cabinet.android.utils.UTF8StringRequest;

import java.util.Objects;
import java.util.Properties;

public class EnteringSmsCodeFragment extends Fragment {

    private FragmentEnteringSmscodeBinding binding;
    private SharedPreferences.Editor myEdit;
    private Properties properties;
    private ViewGroup viewGroupForInternetIndication;
    private StringRequestKeeper stringRequestKeeper;
    private CodingDecodingParameters codingDecodingParameters;
    private String passwordBeforeUsing;
    private RequestQueue requestQueue;
    /**
     * Starts false and is changed only by networkCallback. The submit button, the resend control
     * and the offline label all read it.
     */
    private boolean isEnternet;

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            isEnternet = true;
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            isEnternet = false;
        }
    };

    /**
     * Redraws the indicator on every connectivity broadcast, clearing it first so that at most one
     * offline label is shown.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            removingInternetText();
            if (!isEnternet) {
                addingInternetText();
            }
        }
    };

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        binding = FragmentEnteringSmscodeBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewGroupForInternetIndication = view.findViewById(R.id.internet_indicator_entauth);

        ConnectivityManager connectivityManager = requireActivity().getSystemService(ConnectivityManager.class);
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        requireActivity().registerReceiver(broadcastReceiver, intentFilter);
        // getArguments must hold the parcel that EnteringPledgeNumberFragment put under
        // "smsRequest", or this line throws. The unwrapped request is what a resend re-queues.
        TransmitterStringRequestKeeper transmitterStringRequest = getArguments().getParcelable("smsRequest");
        stringRequestKeeper = transmitterStringRequest.getStringRequestKeeper();

        properties = new PropertyReader(getContext()).getMyProperties("app.properties");
        TextView appVersion = view.findViewById(R.id.app_version);
        String appVersionStr = "Версия приложения " + properties.getProperty("version_app");
        appVersion.setText(appVersionStr);

        codingDecodingParameters = new CodingDecodingParameters();
        SharedPreferences registrationEntity = requireActivity().getSharedPreferences("registration", Context.MODE_PRIVATE);
        myEdit = registrationEntity.edit();
        requestQueue = Volley.newRequestQueue(requireActivity());

        TextInputLayout smsCodeInput = view.findViewById(R.id.enter_smscode);
        // The countdown text and the resend control's container are passed into startCounterDown
        // rather than stored in fields, and each restarted countdown reuses them.
        TextView timerRepeatRequestText = view.findViewById(R.id.smscode_repead_text_timer);
        ViewGroup viewGroupForButton = view.findViewById(R.id.layout_for_button);
        startCounterDown(timerRepeatRequestText, viewGroupForButton);

        binding.buttonSmscodeEntering.setOnClickListener(clickView -> {
                    String smsCode = Objects.requireNonNull(smsCodeInput.getEditText()).getText().toString();
                    // Same order as the first step: no network, then empty input, then format.
                    // Only input that passes all three reaches the server.
                    if (!isEnternet) {
                        Toast.makeText(requireActivity().getApplicationContext(), "Отсутствует подключение к интернету", Toast.LENGTH_SHORT).show();
                    } else if (smsCode.isEmpty()) {
                        Toast.makeText(requireActivity().getApplicationContext(), "Не введен СМС код", Toast.LENGTH_SHORT).show();
                    } else if (!smsCode.matches("\\d{4}")) {
                        Toast.makeText(requireActivity().getApplicationContext(), "Код должен состоять из четырех символов", Toast.LENGTH_SHORT).show();
                    } else {
                        // A fresh request is built for each attempt, since the code is part of its
                        // URL.
                        requestQueue.add(getStringRequest(smsCode));
                    }
                }
        );
    }

    private StringRequest getStringRequest(String smsCode) {
        // The code travels in the query string along with the organization GUID and the device
        // name, with spaces turned into underscores as in the first step.
        String url = properties.getProperty("server_address_auth") + "/v1/registration/verify?smsCode="
                + smsCode + "&organizationGUID=" + properties.getProperty("organization_guid") +
                "&phoneId=" + MainActivity.getDeviceName().replace(" ", "_");
        StringRequest stringRequest = new UTF8StringRequest(Request.Method.POST,
                url,
                response -> {
                    // The pending value is copied to "password" and committed before the pending
                    // key is removed, so a password is on disk at every point. It is read only now,
                    // since a resend replaces it; an empty string is stored if the first step left
                    // nothing.
                    passwordBeforeUsing = requireActivity().getSharedPreferences("registration", Context.MODE_PRIVATE).getString("password_before_using", "");
                    myEdit.putString("password", passwordBeforeUsing);
                    myEdit.commit();
                    myEdit.remove("password_before_using");
                    myEdit.apply();
                    // Runs after the preference edits above, so the next screen finds "password"
                    // already set.
                    NavHostFragment.findNavController(EnteringSmsCodeFragment.this)
                            .navigate(R.id.action_enteringSmsCodeFragment_to_enteringCodeFragment);
                },
                error -> new ResponseExceptionHandling(requireContext()).onErrorResponse(this.getContext(), error)
        );
        // Same timeout handling as the first step: timeout_request must parse as an integer number
        // of milliseconds, or parseInt throws before anything is queued.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(properties.getProperty("timeout_request")),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return stringRequest;
    }

    private void startCounterDown(TextView timerRepeatRequestText, ViewGroup viewGroupForButton) {
        // Runs 20000 ms in total with a tick every 1000 ms. onTick shows whole seconds by integer
        // division, so with 14500 ms left it displays 14.
        new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                String sec = "Запросить новый код можно через " + (millisUntilFinished / 1000) + " сек.";
                timerRepeatRequestText.setText(sec);
            }

            public void onFinish() {
                // The timer can outlive the view, so the resend control is built only while an
                // activity is still attached.
                if (getActivity() != null) {
                    TextView requestSmsCodeButton = new TextView(getActivity());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 5;
                    requestSmsCodeButton.setLayoutParams(params);
                    requestSmsCodeButton.setText("Отправить");
                    requestSmsCodeButton.setTextColor(Color.RED);
                    requestSmsCodeButton.setTextSize(16);
                    requestSmsCodeButton.setPadding(20, 20, 20, 20);
                    // Added to the container taken in onViewCreated. The click handler removes it
                    // again, so at most one such control exists per finished countdown.
                    viewGroupForButton.addView(requestSmsCodeButton);
                    requestSmsCodeButton.setOnClickListener(view -> {
                        // A resend tapped without a network only shows a toast and leaves the
                        // control in place for another try.
                        if (!isEnternet) {
                            Toast.makeText(requireActivity().getApplicationContext(), "Отсутствует подключение к интернету", Toast.LENGTH_SHORT).show();
                        } else {
                            // A new countdown starts before the request is queued and the control
                            // is removed, so the next control appears only after another 20
                            // seconds.
                            startCounterDown(timerRepeatRequestText, viewGroupForButton);
                            requestQueue.add(stringRequestKeeper.getStringRequest());
                            viewGroupForButton.removeView(requestSmsCodeButton);
                        }
                    });
                    // Replaces the countdown text once the control is shown; after a resend, the
                    // next onTick overwrites it.
                    timerRepeatRequestText.setText("Для повторного запроса смс кода нажмите 'Отправить'");
                }
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the receiver and callback registered in onViewCreated, stops this fragment's
        // queue and drops the binding.
        requireActivity().unregisterReceiver(broadcastReceiver);
        requireActivity().getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        requestQueue.stop();
        binding = null;
    }

    /**
     * Empties the indicator container, which broadcastReceiver calls before it decides whether to
     * add the label again.
     */
    private void removingInternetText() {
        viewGroupForInternetIndication.removeAllViews();
    }

    /**
     * The label is built in code with the fragment's context each time it is needed, because
     * removingInternetText discards the previous one.
     */
    private void addingInternetText() {
        TextView noInternetText = new TextView(this.getContext());
        noInternetText.setGravity(Gravity.CENTER_HORIZONTAL);
        noInternetText.setText("Нет интернета");
        noInternetText.setTextSize(16);
        noInternetText.setTextColor(Color.BLACK);
        noInternetText.setPadding(20, 20, 20, 20);
        viewGroupForInternetIndication.addView(noInternetText);
    }
}
