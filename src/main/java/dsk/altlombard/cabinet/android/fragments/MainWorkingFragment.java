/*
 * Downloads cities, units and pledges from the server, replaces their local database tables, and
 * hosts the bottom-navigation screens that read those tables. onCreate builds one reusable request
 * per data set and registers a network callback and a connectivity broadcast receiver. The
 * callback keeps isEnternet current; the receiver starts all three requests while online and the
 * data is incomplete, and shows a no-internet note when offline. Each success handler sets its own
 * static flag, and whichever finishes last marks the full download, hides the spinner and
 * re-attaches the fragment so the child screens reload. onDestroyView clears the binding, and
 * onDestroy unregisters both listeners and cancels the queued requests.
 */
package dsk.altlombard.cabinet.android.fragments;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dsk.altlombard.cabinet.android.R;
import dsk.altlombard.cabinet.android.adapter.LocalDateGsonAdapter;
import dsk.altlombard.cabinet.android.adapter.LocalDateTimeGsonAdapter;
import dsk.altlombard.cabinet.android.adapter.PledgeOperationAdapter;
import dsk.altlombard.cabinet.android.adapter.PledgePercentDtoAdapter;
import dsk.altlombard.cabinet.android.adapterDb.AddressDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.LoanOperationDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.OperationDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.PledgeDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.UnitDtoDbAdapter;
import dsk.altlombard.cabinet.android.databinding.FragmentMainWorkingBinding;
import dsk.altlombard.cabinet.android.fragments.working.WorkingAnotherFragment;
import dsk.altlombard.cabinet.android.fragments.working.WorkingHomeFragment;
import dsk.altlombard.cabinet.android.fragments.working.WorkingPledgeFragment;
import dsk.altlombard.cabinet.android.odjects.dto.AddressesDto;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;
import dsk.altlombard.cabinet.android.odjects.dto.pledge.PledgeDtos;
import dsk.altlombard.cabinet.android.odjects.dto.unit.Units;
import dsk.altlombard.cabinet.android.odjects.entity.OperationEntity;
import dsk.altlombard.cabinet.android.odjects.entity.ProductLoanOperationEntity;
import dsk.altlombard.cabinet.android.utils.CodingDecodingParameters;
import dsk.altlombard.cabinet.android.utils.PropertyReader;
import dsk.altlombard.cabinet.android.utils.RequestWithJwt;
import dsk.altlombard.cabinet.android.utils.ResponseExceptionHandling;
import dsk.altlombard.cabinet.android.utils.UTF8StringRequest;
import dsk.altlombard.pledge.common.dto.PledgePaymentDto;
import dsk.altlombard.pledge.common.dto.PledgePercentDto;
import dsk.altlombard.pledge.common.dto.PledgeRepaymentDto;
import dsk.altlombard.pledge.common.dto.PledgeStatusDto;
import dsk.altlombard.servicedriver.common.params.PledgeOperation;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Класс фрагмента для получения баз данных(загрузка заложеных вещей, городов и тто).
 */
public class MainWorkingFragment extends Fragment {
    /**
     * One queue serves all three downloads, and onDestroy cancels and stops it.
     */
    private RequestQueue requestQueueForGettingFullInformation;
    private ViewGroup internetIndicatorVG;
    private RequestWithJwt requestListCities;
    private RequestWithJwt requestUnits;
    private RequestWithJwt requestPledges;
    private Properties properties;
    private CodingDecodingParameters codingDecodingParameters;
    private SharedPreferences registrationEntity;
    private ResponseExceptionHandling responseExceptionHandling;
    /**
     * The download flags are static, so they outlive this fragment and are shared by every
     * instance. Nothing in this class sets them back to false, so once all three are true, later
     * instances skip the download.
     */
    private static boolean isCitiesDownloaded;
    private static boolean isUnitsDownloaded;
    private static boolean isPledgesDownloaded;
    private static boolean isFullDataDownloaded;
    /**
     * Written by networkCallback and read by broadcastReceiver to decide between starting the
     * downloads and showing the no-internet note.
     */
    private boolean isEnternet;
    private FragmentMainWorkingBinding binding;
    /**
     * Tracks the default network: it sets isEnternet to true when a network becomes available and
     * to false when it is lost.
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
     * Метод для настройки разметки фрагмента.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMainWorkingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView backgroundPicture = requireActivity().findViewById(R.id.main_background_jpg);
        backgroundPicture.setImageDrawable(null);
        // properties supplies server_address and timeout_request to all three requests.
        properties = new PropertyReader(this.getContext()).getMyProperties("app.properties");
        codingDecodingParameters = new CodingDecodingParameters();
        registrationEntity = requireActivity().getSharedPreferences("registration", Context.MODE_PRIVATE);
        responseExceptionHandling = new ResponseExceptionHandling(requireContext());
        requestQueueForGettingFullInformation = Volley.newRequestQueue(requireActivity());
        // These three calls only build and store the requests; broadcastReceiver is what calls
        // startRequest on them.
        creatingListCitiesRequestAndSavingInBd();
        creatingUnitsRequestAndSavingInBd();
        creatingPledgesRequestAndSavingInBd();
        ConnectivityManager connectivityManager = requireActivity().getSystemService(ConnectivityManager.class);
        // Registered here and unregistered in onDestroy.
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy.
        requireActivity().registerReceiver(broadcastReceiver, intentFilter);
        // The home screen is shown first; the bottom navigation set up in onViewCreated swaps it
        // for the others afterwards.
        getChildFragmentManager().beginTransaction().replace(R.id.layout_working, new WorkingHomeFragment()).commit();
        // Back on this screen moves the task to the background and finishes the activity instead
        // of returning to an earlier screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                requireActivity().moveTaskToBack(true);
                requireActivity().finish();
            }
        };
        // The callback is registered with this fragment as its lifecycle owner, so it is removed
        // when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(MainWorkingFragment.this, callback);
    }

    /**
     * Runs on every connectivity-change broadcast. Removing all views first keeps at most one
     * no-internet note in the indicator.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            internetIndicatorVG.removeAllViews();
            // When online with incomplete data, all three requests start again, including any that
            // already finished; their handlers then rewrite those tables again.
            if (isEnternet) {
                if (!isFullDataDownloaded) {
                    if (binding != null) {
                        binding.progressIndicator.show();
                    }
                    requestListCities.startRequest();
                    requestUnits.startRequest();
                    requestPledges.startRequest();
                }
            } else {
                // The binding is cleared in onDestroyView, so it is checked for null in both
                // branches.
                if (binding != null) {
                    binding.progressIndicator.hide();
                }
                TextView noInternetText = new TextView(getActivity());
                noInternetText.setGravity(Gravity.CENTER_HORIZONTAL);
                noInternetText.setText("Нет интернета");
                noInternetText.setTextSize(16);
                noInternetText.setTextColor(Color.BLACK);
                noInternetText.setPadding(20, 20, 20, 20);
                internetIndicatorVG.addView(noInternetText);
            }


        }
    };

    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        internetIndicatorVG = view.findViewById(R.id.internet_indicator_main);
        // refreshFragment rebuilds this view after the download completes, so the spinner is
        // hidden here whenever the full data is already present.
        if(isFullDataDownloaded){
            binding.progressIndicator.hide();
        }
        BottomNavigationView bottomNavigationView = view.findViewById(R.id.bottom_navigation);
        // Each known item replaces the child in layout_working with a new screen instance; any
        // other id is still reported as handled.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.main_item:
                    getChildFragmentManager().beginTransaction().replace(R.id.layout_working, new WorkingHomeFragment()).commit();
                    return true;
                case R.id.pledge_item:
                    getChildFragmentManager().beginTransaction().replace(R.id.layout_working, new WorkingPledgeFragment()).commit();
                    return true;
                case R.id.another_item:
                    getChildFragmentManager().beginTransaction().replace(R.id.layout_working, new WorkingAnotherFragment()).commit();
                    return true;
            }
            return true;
        });
    }

    /**
     * Stores a request for server_address + '/v1/cities'. On a non-empty city list, it deletes all
     * saved addresses and saves each city. An empty list leaves the table as it was but still
     * counts as downloaded.
     */
    private void creatingListCitiesRequestAndSavingInBd() {
        requestListCities = () -> {
            String urlGettingCities = properties.getProperty("server_address") + "/v1/cities";
            StringRequest addressesStringRequest = new UTF8StringRequest(
                    Request.Method.GET,
                    urlGettingCities,
                    response -> {
                        // getCityDtoList must return a list, not null, for the emptiness check
                        // that follows.
                        AddressesDto addressesDto = new GsonBuilder().create().fromJson(response, AddressesDto.class);
                        AddressDbAdapter addressDbAdapter = new AddressDbAdapter(getContext());
                        if (!addressesDto.getCityDtoList().isEmpty()) {
                            addressDbAdapter.deleteAll();
                            addressesDto.getCityDtoList().forEach(addressDbAdapter::saveAddress);
                        }
                        isCitiesDownloaded = true;
                        // Whichever of the three handlers runs last sees the other two flags set
                        // and completes the download. Volley delivers responses on the main
                        // thread, so these handlers do not run at the same time.
                        if (isUnitsDownloaded && isPledgesDownloaded) {
                            isFullDataDownloaded = true;
                            // The view may be gone by now; onViewCreated hides the spinner then.
                            if (binding != null) {
                                binding.progressIndicator.hide();
                            }
                            refreshFragment();
                        }
                    },
                    error -> {
                        // Failures go to the shared handler together with this request and the
                        // current binding, which may be null after onDestroyView.
                        responseExceptionHandling.onErrorResponseForAddress(error, requestListCities, binding);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + codingDecodingParameters.decoding(registrationEntity.getString("jwt", "")));
                    return params;
                }
            };
            // timeout_request is the per-try timeout in milliseconds, combined with Volley's
            // default retry count and backoff multiplier. Integer.parseInt throws
            // NumberFormatException if the property is missing or not a number.
            addressesStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Integer.parseInt(properties.getProperty("timeout_request")),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueueForGettingFullInformation.add(addressesStringRequest);
        };
    }

    /**
     * Works like the cities request, but for server_address + '/v1/units', and shortens each
     * unit's address with creatingCorrectAddress before saving.
     */
    private void creatingUnitsRequestAndSavingInBd() {
        requestUnits = () -> {
            String urlForGettingUnits = properties.getProperty("server_address") + "/v1/units";
            StringRequest unitsStringRequest = new UTF8StringRequest(
                    Request.Method.GET,
                    urlForGettingUnits,
                    response -> {
                        Units units = new GsonBuilder().create().fromJson(response, Units.class);
                        creatingCorrectAddress(units);
                        UnitDtoDbAdapter unitDtoDbAdapter = new UnitDtoDbAdapter(getContext());
                        if (!units.getUnitsDto().isEmpty()) {
                            unitDtoDbAdapter.deleteAll();
                            units.getUnitsDto().forEach(unitDtoDbAdapter::saveUnit);
                        }
                        isUnitsDownloaded = true;
                        if (isCitiesDownloaded && isPledgesDownloaded) {
                            isFullDataDownloaded = true;
                            if (binding != null) {
                                binding.progressIndicator.hide();
                            }
                            refreshFragment();
                        }
                    },
                    error -> {
                        responseExceptionHandling.onErrorResponseForAddress(error, requestUnits, binding);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + codingDecodingParameters.decoding(registrationEntity.getString("jwt", "")));
                    return params;
                }
            };
            unitsStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Integer.parseInt(properties.getProperty("timeout_request")),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueueForGettingFullInformation.add(unitsStringRequest);
        };
    }

    /**
     * Cuts each address down to the part starting at the first 'г.' and drops its last character.
     * For example, '123456, г. Томск, ул. Ленина, 1.' becomes 'г. Томск, ул. Ленина, 1'. Addresses
     * that are null, empty or contain no 'г.' are left unchanged.
     */
    private void creatingCorrectAddress(Units units) {
        units.getUnitsDto().forEach(unitDto -> {
            if(unitDto.getAddress() != null&&!unitDto.getAddress().isEmpty()) {
                if (unitDto.getAddress().contains("г.")) {
                    String correctAddress = unitDto.getAddress().substring(unitDto.getAddress().indexOf("г."), unitDto.getAddress().length() - 1);
                    unitDto.setAddress(correctAddress);
                }
            }
        });
    }

    /**
     * Fetches server_address + '/v1/pledges'. On a non-empty list, it clears the pledge, operation
     * and product tables and rewrites them from each pledge, then stores today's date under
     * 'pledge-update-date'.
     */
    private void creatingPledgesRequestAndSavingInBd() {
        requestPledges = () -> {
            String url = properties.getProperty("server_address") + "/v1/pledges";
            StringRequest pledgesStringRequest = new UTF8StringRequest(
                    Request.Method.GET,
                    url,
                    response -> {
                        // The registered adapters let Gson read the java.time dates and the
                        // PledgePercentDto and PledgeOperation fields of the response.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(LocalDate.class, new LocalDateGsonAdapter())
                                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeGsonAdapter())
                                .registerTypeAdapter(PledgePercentDto.class, new PledgePercentDtoAdapter())
                                .registerTypeAdapter(PledgeOperation.class, new PledgeOperationAdapter())
                                .create();
                        PledgeDtos pledgeDtos = gson.fromJson(response, PledgeDtos.class);
                        PledgeDbAdapter pledgeDbAdapter = new PledgeDbAdapter(getContext());
                        OperationDbAdapter operationDbAdapter = new OperationDbAdapter(getContext());
                        LoanOperationDbAdapter loanOperationDbAdapter = new LoanOperationDbAdapter(getContext());
                        if (!pledgeDtos.getPledgeDtoList().isEmpty()) {
                            pledgeDbAdapter.deleteAll();
                            operationDbAdapter.deleteAll();
                            loanOperationDbAdapter.deleteAll();
                            pledgeDtos.getPledgeDtoList().forEach(pledgeDto -> {
                                PledgeFullInformation pledgeFullInformation = new PledgeFullInformation();
                                String pledgeGuid = pledgeDto.getGUID();
                                pledgeFullInformation.setGuid(pledgeGuid);
                                pledgeFullInformation.setUnitGuid(pledgeDto.getUnitGUID());
                                if (pledgeDto.getUnitCode() != null) {
                                    // When there is a unit code, it prefixes the number: code '12'
                                    // and number 345 give '12-345'.
                                    pledgeFullInformation.setNumber(pledgeDto.getUnitCode() + "-" + pledgeDto.getNumber().toString());
                                } else {
                                    pledgeFullInformation.setNumber(pledgeDto.getNumber().toString());
                                }

                                pledgeFullInformation.setPledge(pledgeDto.getPledgeValue().getIssuedLoans().toString());
                                pledgeFullInformation.setPercent(pledgeDto.getPledgeValue().getDebtPercents().toString());
                                // The remaining debt is issued minus paid loans; for example,
                                // 10000 issued and 2500 paid give '7500'.
                                pledgeFullInformation.setRemains(pledgeDto.getPledgeValue().getIssuedLoans().subtract(pledgeDto.getPledgeValue().getPaidLoans()).toString());
                                pledgeFullInformation.setPayment(pledgeDto.getPledgeValue().getPercentPerDay().toString());
                                pledgeFullInformation.setBet(pledgeDto.getPercentRate().toString());
                                if (pledgeDto.getClient() != null) {
                                    pledgeFullInformation.setNamePerson(pledgeDto.getClient().getName());
                                    pledgeFullInformation.setPhoneNumber(pledgeDto.getClient().getTelephone());
                                    pledgeFullInformation.setRegistration(pledgeDto.getClient().getDateRegistration());
                                }
                                // Only the date part of the pledge timestamp is kept.
                                pledgeFullInformation.setReceiving(pledgeDto.getDate().toLocalDate());
                                pledgeFullInformation.setReturning(pledgeDto.getPledgeValue().getDateReturn());
                                pledgeFullInformation.setGrace(pledgeDto.getPledgeValue().getDateGrace());
                                // The active flag comes from the last status in the list; with no
                                // statuses it is '2'.
                                List<PledgeStatusDto> pledgeStatuses = new ArrayList<>(pledgeDto.getPledgeStatus());
                                if (pledgeStatuses.isEmpty()) {
                                    pledgeFullInformation.setActive("2");
                                } else {
                                    pledgeFullInformation.setActive("" + pledgeStatuses.get(pledgeStatuses.size() - 1).getFlag());
                                }
                                pledgeFullInformation.setCountDays("" + pledgeDto.getPledgeValue().getCountDayFromReception());
                                pledgeDbAdapter.savePledge(pledgeFullInformation);
                                // Each payment becomes one operation row per non-null percent sum
                                // and one per non-null repayment sum. Each row gets a new random
                                // GUID, and the amount it does not carry is left as an empty
                                // string.
                                pledgeDto.getPledgePayments().forEach(pledgePaymentDto -> {
                                    if (!pledgePaymentDto.getPledgePercents().isEmpty()) {
                                        for (PledgePercentDto percent : pledgePaymentDto.getPledgePercents()) {
                                            if (!(percent == null || percent.getSumma() == null)) {
                                                OperationEntity operation = new OperationEntity();
                                                operation.setGuid(UUID.randomUUID().toString());
                                                operation.setPledgeGuid(pledgeGuid);
                                                operation.setDate(pledgePaymentDto.getDateSmena());
                                                operation.setLoan("");
                                                operation.setPercent(percent.getSumma().toString());
                                                operationDbAdapter.saveOperation(operation);
                                            }
                                        }
                                    }
                                    if (!pledgePaymentDto.getPledgeRepayments().isEmpty()) {
                                        for (PledgeRepaymentDto loan : pledgePaymentDto.getPledgeRepayments()) {
                                            if (!(loan == null || loan.getSumma() == null)) {
                                                OperationEntity operation = new OperationEntity();
                                                operation.setGuid(UUID.randomUUID().toString());
                                                operation.setPledgeGuid(pledgeGuid);
                                                operation.setDate(pledgePaymentDto.getDateSmena());
                                                operation.setLoan(loan.getSumma().toString());
                                                operation.setPercent("");
                                                operationDbAdapter.saveOperation(operation);
                                            }
                                        }
                                    }
                                });
                                // Adds one product row per pledge product, with its weight, loan
                                // and the amount repaid on it.
                                pledgeDto.getPledgeProducts().forEach(pledgeProductDto -> {
                                    ProductLoanOperationEntity productLoanOperation = new ProductLoanOperationEntity();
                                    productLoanOperation.setGuid(pledgeProductDto.getGUID());
                                    productLoanOperation.setPledgeGuid(pledgeGuid);
                                    productLoanOperation.setName(pledgeProductDto.getName());
                                    productLoanOperation.setWeight(pledgeProductDto.getVesAll().toString());
                                    productLoanOperation.setLoan(pledgeProductDto.getLoan().toString());
                                    String paidLoanOnProduct = "";
                                    // paidLoanOnProduct is the total of this product's repayments
                                    // over all payments. If no payment has repayments it stays "".
                                    BigDecimal fullSumm = BigDecimal.ZERO;
                                    // The string is updated after every payment that has any
                                    // repayments, even when none of them match this product, so
                                    // such a product gets '0' rather than ''. For example,
                                    // repayments of 100 and 200 for this product in two payments
                                    // give '300'.
                                    for (PledgePaymentDto pledgePaymentDto : pledgeDto.getPledgePayments()) {
                                        if (!pledgePaymentDto.getPledgeRepayments().isEmpty()) {
                                            for (PledgeRepaymentDto repayment : pledgePaymentDto.getPledgeRepayments()) {
                                                if (repayment.getPledgeProductGUID().equals(pledgeProductDto.getGUID())) {
                                                    fullSumm = fullSumm.add(repayment.getSumma());
                                                }
                                            }
                                            paidLoanOnProduct = fullSumm.toString();
                                        }
                                    }
                                    productLoanOperation.setPaidOnLoan(paidLoanOnProduct);
                                    loanOperationDbAdapter.saveOperation(productLoanOperation);
                                });
                            });
                            final SharedPreferences.Editor myEdit = registrationEntity.edit();
                            // Written only when the list was non-empty, as a two-digit day,
                            // two-digit month and four-digit year separated by dots.
                            DateTimeFormatter pattern = DateTimeFormatter.ofPattern("dd.MM.yyyy");
                            String datePledg = LocalDate.now().format(pattern);
                            myEdit.putString("pledge-update-date", datePledg);
                            myEdit.apply();
                        }
                        // As with the other two handlers, an empty list still sets the flag.
                        isPledgesDownloaded = true;
                        if (isCitiesDownloaded && isUnitsDownloaded) {
                            isFullDataDownloaded = true;
                            if (binding != null) {
                                binding.progressIndicator.hide();
                            }
                            refreshFragment();
                        }
                    },
                    error -> {
                        // Pledge failures use a separate handler method, which receives null as
                        // its last argument.
                        responseExceptionHandling.onErrorResponseForPledges(error, requestPledges, binding, null);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + codingDecodingParameters.decoding(registrationEntity.getString("jwt", "")));
                    return params;
                }
            };
            pledgesStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Integer.parseInt(properties.getProperty("timeout_request")),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueueForGettingFullInformation.add(pledgesStringRequest);
        };
    }

    /**
     * Detaching and re-attaching rebuilds the view, so the child screens read the freshly saved
     * tables and onViewCreated hides the spinner. The detach is committed at once and the attach
     * is scheduled. The state-loss variants avoid an exception if the state is already saved.
     * Nothing happens while the fragment is not visible.
     */
    private void refreshFragment() {
        if (isVisible()) {
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .commitNowAllowingStateLoss();
            getFragmentManager().beginTransaction()
                    .attach(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that handlers outliving the view see null; every place that touches the
        // spinner after a response checks for it.
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, then cancels every pending request (the
        // filter accepts all of them) and stops the queue, so cancelled requests deliver no
        // responses.
        requireActivity().unregisterReceiver(broadcastReceiver);
        requireActivity().getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        requestQueueForGettingFullInformation.cancelAll(request -> true);
        requestQueueForGettingFullInformation.stop();
    }

}
