/*
 * Collects a pledge number, checks it locally and posts it to the registration endpoint, then
 * saves the returned credentials and moves on to the SMS-code screen. onViewCreated wires
 * everything up: it opens the "registration" preferences editor, registers a network callback that
 * keeps isEnternet current, and registers a connectivity broadcast receiver that redraws the
 * offline label from that flag. It also loads app.properties and builds the Volley queue. A button
 * click validates the input and queues a request built by getStringRequest, whose response
 * listener writes preferences and navigates with that same request packed into the arguments.
 * onDestroyView undoes each registration made in onViewCreated.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dsk.altlombard.cabinet.android.MainActivity;
import dsk.altlombard.cabinet.android.R;
import dsk.altlombard.cabinet.android.databinding.FragmentEnteringPledgeNumberBinding;
import dsk.altlombard.cabinet.android.odjects.dto.LoginPassword;
import dsk.altlombard.cabinet.android.odjects.dto.StringRequestKeeper;
import dsk.altlombard.cabinet.android.odjects.dto.TransmitterStringRequestKeeper;
import dsk.altlombard.cabinet.android.utils.CodingDecodingParameters;
import dsk.altlombard.cabinet.android.utils.PropertyReader;
import dsk.altlombard.cabinet.android.utils.ResponseExceptionHandling;
import dsk.altlombard.cabinet.android.utils.UTF8StringRequest;

import java.util.Objects;
import java.util.Properties;

public class EnteringPledgeNumberFragment extends Fragment {

    private FragmentEnteringPledgeNumberBinding binding;

    private SharedPreferences.Editor myEdit;
    private Properties properties;
    private ViewGroup viewGroupForInternetIndication;
    private StringRequestKeeper stringRequestKeeper;
    private RequestQueue requestQueue;
    private CodingDecodingParameters codingDecodingParameters;
    /**
     * Set only by networkCallback. It stays false until the system reports an available default
     * network, and while it is false the button sends nothing and the receiver shows the offline
     * label.
     */
    private boolean isEnternet;

    /**
     * Registered as the default-network callback, so onAvailable and onLost follow whichever
     * network the system currently uses by default; it only flips the flag and leaves view changes
     * to broadcastReceiver.
     */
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
     * Clears the indicator first so that repeated broadcasts never stack more than one offline
     * label; the label is re-added only when the flag says offline.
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
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentEnteringPledgeNumberBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codingDecodingParameters = new CodingDecodingParameters();

        // This is the same "registration" file that EnteringSmsCodeFragment reads, so the keys
        // written here are its input.
        SharedPreferences registrationEntity = requireActivity().getSharedPreferences("registration", Context.MODE_PRIVATE);
        myEdit = registrationEntity.edit();

        viewGroupForInternetIndication = view.findViewById(R.id.internet_indicator_entauth);

        ConnectivityManager connectivityManager = requireActivity().getSystemService(ConnectivityManager.class);
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        requireActivity().registerReceiver(broadcastReceiver, intentFilter);

        // Every later lookup (version_app, server_address_auth, organization_guid,
        // timeout_request) comes from this one file.
        properties = new PropertyReader(getContext()).getMyProperties("app.properties");
        TextView appVersion = view.findViewById(R.id.app_version);
        String appVersionStr = "Версия приложения " + properties.getProperty("version_app");
        appVersion.setText(appVersionStr);

        TextInputLayout pledgeNumberInput = view.findViewById(R.id.enter_authorization_pledgenumber);
        requestQueue = Volley.newRequestQueue(requireActivity());

        // The checks run in order (connectivity, empty input, format), and the first one that
        // fails shows a toast and sends nothing.
        binding.buttonAuthorizationContract.setOnClickListener(clickView -> {
                    String pledgeNumber = Objects.requireNonNull(pledgeNumberInput.getEditText()).getText().toString();
                    if (!isEnternet) {
                        Toast.makeText(requireActivity().getApplicationContext(), "Отсутствует подключение к интернету", Toast.LENGTH_SHORT).show();
                    } else if (pledgeNumber.isEmpty()) {
                        Toast.makeText(requireActivity().getApplicationContext(), "Номер договора не введен", Toast.LENGTH_SHORT).show();
                    } else if (!pledgeNumber.matches("\\d{6}-\\d{1,6}")) {
                        Toast.makeText(requireActivity().getApplicationContext(), "Номер договора некорректный - шаблон ввода: XXXXXX-X...XXXXXX", Toast.LENGTH_SHORT).show();
                    } else {
                        StringRequest stringRequest = getStringRequest(pledgeNumber);
                        // Kept before queuing so the response listener can pack this same request
                        // for the SMS screen, which re-queues it when the user asks for a new
                        // code.
                        stringRequestKeeper = new StringRequestKeeper(stringRequest);
                        requestQueue.add(stringRequest);
                    }
                }
        );
    }

    private StringRequest getStringRequest(String pledgeNumber) {
        // Every parameter goes in the query string of a POST. Spaces in the device name become
        // underscores, so "Pixel 7" is sent as "Pixel_7"; the pledge number is limited by the
        // regex to digits and one hyphen.
        String url = properties.getProperty("server_address_auth") + "/v1/registration?organizationGUID="
                + properties.getProperty("organization_guid") + "&pledgeNumber=" + pledgeNumber + "&phoneId=" +
                MainActivity.getDeviceName().replace(" ", "_");
        StringRequest stringRequest = new UTF8StringRequest(Request.Method.POST, url,
                response -> {
                    Gson gson = new GsonBuilder().create();
                    LoginPassword loginPassword = gson.fromJson(response, LoginPassword.class);
                    // Both values pass through coding before storage. The password goes under a
                    // pending key that the SMS screen moves to "password" only after the code is
                    // verified.
                    myEdit.putString("login", codingDecodingParameters.coding(loginPassword.getLogin()));
                    myEdit.putString("password_before_using", codingDecodingParameters.coding(loginPassword.getPassword()));
                    // commit writes synchronously, so the values are on disk before the next
                    // screen can read them.
                    myEdit.commit();
                    Bundle bundle = new Bundle();
                    TransmitterStringRequestKeeper smsRequest = new TransmitterStringRequestKeeper(stringRequestKeeper);
                    bundle.putParcelable("smsRequest", smsRequest);
                    // Navigation happens only while this fragment is still visible, but the
                    // preferences above are saved either way.
                    if (this.isVisible())
                        NavHostFragment.findNavController(EnteringPledgeNumberFragment.this)
                                .navigate(R.id.action_enteringContractFragment_to_enteringSmsCodeFragment, bundle);
                },
                error -> new ResponseExceptionHandling(requireContext()).onErrorResponse(this.getContext(), error));
        // timeout_request is the initial timeout in milliseconds. A missing or non-numeric value
        // makes parseInt throw here, before anything is queued.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(properties.getProperty("timeout_request")),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return stringRequest;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each registration made in onViewCreated is undone here, so a recreated view can register
        // again; the queue is stopped and the binding is dropped along with the view.
        requireActivity().unregisterReceiver(broadcastReceiver);
        requireActivity().getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        requestQueue.stop();
        binding = null;
    }

    private void removingInternetText() {
        viewGroupForInternetIndication.removeAllViews();
    }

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
