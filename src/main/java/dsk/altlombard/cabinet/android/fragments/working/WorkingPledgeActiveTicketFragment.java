/*
 * Shows one active pledge ticket and keeps it in step with the server. The pledge arrives as a
 * parcelable argument and is drawn at once. A swipe-to-refresh starts a GET for the pledge's full
 * record, which replaces that pledge and its payment and product rows in the local database before
 * the screen is redrawn from the new data. The payment button works only when the stored download
 * date is today and interest is owed; it then asks the server for a payment page address and opens
 * an HTML payment screen with it. Both requests share one Volley queue, send a bearer token read
 * from the registration preferences, and are cancelled when the view is destroyed.
 */
package dsk.altlombard.cabinet.android.fragments.working;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dsk.altlombard.cabinet.android.R;
import dsk.altlombard.cabinet.android.adapter.LocalDateGsonAdapter;
import dsk.altlombard.cabinet.android.adapter.LocalDateTimeGsonAdapter;
import dsk.altlombard.cabinet.android.adapterDb.LoanOperationDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.OperationDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.PledgeDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.UnitDtoDbAdapter;
import dsk.altlombard.cabinet.android.databinding.FragmentWorkingPledgeActiveTicketBinding;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;
import dsk.altlombard.cabinet.android.odjects.entity.OperationEntity;
import dsk.altlombard.cabinet.android.odjects.entity.ProductLoanOperationEntity;
import dsk.altlombard.cabinet.android.utils.CodingDecodingParameters;
import dsk.altlombard.cabinet.android.utils.PropertyReader;
import dsk.altlombard.cabinet.android.utils.RequestWithJwt;
import dsk.altlombard.cabinet.android.utils.ResponseExceptionHandling;
import dsk.altlombard.cabinet.android.utils.UTF8StringRequest;
import dsk.altlombard.pledge.common.dto.PledgeDto;
import dsk.altlombard.pledge.common.dto.PledgePaymentDto;
import dsk.altlombard.pledge.common.dto.PledgePercentDto;
import dsk.altlombard.pledge.common.dto.PledgeRepaymentDto;
import dsk.altlombard.pledge.common.dto.PledgeStatusDto;
import dsk.altrepository.common.dto.UnitDto;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class WorkingPledgeActiveTicketFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; response callbacks write to it, which is
     * why the queue is cancelled before it is cleared.
     */
    private FragmentWorkingPledgeActiveTicketBinding binding;
    /**
     * Kept in a field so that the request lambdas and click listeners read whichever pledge is
     * current when they run, not the one present when they were built.
     */
    private PledgeFullInformation pledge;
    /**
     * Holds the most recently built payment request; a new one is built each time requestPayment
     * starts and passes its checks.
     */
    private StringRequest paymentStringRequest;
    /**
     * One queue per view carries both the pledge refresh and the payment request.
     */
    private RequestQueue requestQueueForGettingFullInformation;
    /**
     * Both request fields are built once in onViewCreated as lambdas; nothing is sent until
     * startRequest is called.
     */
    private RequestWithJwt requestPledges;
    private RequestWithJwt requestPayment;
    /**
     * Registration preferences supply the last pledge download date under pledge-update-date and
     * the encoded token under jwt.
     */
    private SharedPreferences registrationEntity;
    private CodingDecodingParameters codingDecodingParameters;
    /**
     * Loaded from app.properties; server_address prefixes each URL and timeout_request gives the
     * request timeout in milliseconds.
     */
    private Properties properties;
    private Context contextThisFragment;
    private ResponseExceptionHandling responseExceptionHandling;
    /**
     * Filled from the local unit table in onViewCreated; the address lookup scans it.
     */
    private List<UnitDto> units = new ArrayList<>();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // The binding is inflated without attaching it to the container, leaving that to the
        // fragment manager.
        binding = FragmentWorkingPledgeActiveTicketBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Preferences, properties and the queue are set before the lambdas are built and before
        // any request can start. The lambdas only capture fields, so building them before pledge
        // is read from the arguments is fine.
        super.onViewCreated(view, savedInstanceState);
        final UnitDtoDbAdapter unitDtoDbAdapter = new UnitDtoDbAdapter(getContext());
        units = unitDtoDbAdapter.getUnits();
        final PropertyReader propertyReader = new PropertyReader(getContext());

        properties = propertyReader.getMyProperties("app.properties");
        codingDecodingParameters = new CodingDecodingParameters();
        registrationEntity = requireActivity().getSharedPreferences("registration", Context.MODE_PRIVATE);
        contextThisFragment = requireContext();
        responseExceptionHandling = new ResponseExceptionHandling(requireContext());

        requestQueueForGettingFullInformation = Volley.newRequestQueue(requireActivity());
        creatingPledgesRequestAndSavingInBd();
        creatingPaymentRequest();
        binding.progressIndicator.hide();
        Toolbar toolbar = view.findViewById(R.id.topAppBar);


        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitle("");

        // Pull-to-refresh reloads this pledge from the server; the spinner is stopped in the
        // success callback.
        binding.swipeRefreshLay.setOnRefreshListener(() -> requestPledges.startRequest());
        // The pledge passed by the caller under onePledge is drawn immediately; without it the
        // screen keeps its layout defaults until a refresh succeeds.
        pledge = getArguments().getParcelable("onePledge");
        if (pledge != null) {
            fillingDataOnScreen();
        }
        // Both navigations pass the pledge field as it is at click time, which after a refresh is
        // the rebuilt object rather than the original argument.
        binding.layoutPledgeWorkAllOperations.setOnClickListener(allOperationsView -> {
            final Bundle bundleAllOperations = new Bundle();
            bundleAllOperations.putBoolean("res", false); // чтоб знать какое именно фрагмент открыт
            bundleAllOperations.putParcelable("onePledge", pledge);
            NavHostFragment.findNavController(WorkingPledgeActiveTicketFragment.this)
                    .navigate(R.id.action_workingPledgeActiveTicketFragment_to_workingPledgeOperationsFragment, bundleAllOperations);
        });

        binding.layoutPledgeWorkLoanOperations.setOnClickListener(loanOperationsView -> {
            final Bundle bundleLoanOperations = new Bundle();
            bundleLoanOperations.putParcelable("onePledge", pledge);
            NavHostFragment.findNavController(WorkingPledgeActiveTicketFragment.this)
                    .navigate(R.id.action_workingPledgeActiveTicketFragment_to_workingPledgeLoansFragment, bundleLoanOperations);
        });
        // The stored download date is parsed as dd.MM.yyyy and compared with the device's current
        // date, so data loaded on any earlier day shows a toast instead of paying.
        binding.buttonPaymentPledge.setOnClickListener(paymentClickView -> {
            final String dateLastDownPledgStr = registrationEntity.getString("pledge-update-date", "");
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd.MM.yyyy");
            LocalDate dateDownl = LocalDate.parse(dateLastDownPledgStr, dtf);
            if (!dateDownl.equals(LocalDate.now())) {
                Toast.makeText(requireActivity().getApplicationContext(), "Данные должны быть от сегодняшнего числа", Toast.LENGTH_SHORT).show();
            } else {
                // Going through double normalises the scale: "0", "0.0" and "0.00" all become
                // BigDecimal 0.0, which equals BigDecimal.valueOf(0.0). Comparing BigDecimals
                // built straight from the strings with equals would treat 0.00 and 0.0 as
                // different.
                BigDecimal percent = BigDecimal.valueOf(Double.parseDouble(pledge.getPercent()));
                if (percent.equals(BigDecimal.valueOf(0.0))) {
                    Toast.makeText(requireActivity().getApplicationContext(), "Проценты на сегодняшний день оплачены", Toast.LENGTH_SHORT).show();
                } else {
                    requestPayment.startRequest();
                }
            }


        });
    }

    /**
     * The date and interest checks are repeated inside the lambda, so they apply to every call of
     * startRequest and not only to those from the payment button.
     */
    private void creatingPaymentRequest() {
        requestPayment = () -> {
            final String dateLastDownPledgStr = registrationEntity.getString("pledge-update-date", "");
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd.MM.yyyy");
            LocalDate dateDownl = LocalDate.parse(dateLastDownPledgStr, dtf);
            if (!dateDownl.equals(LocalDate.now())) {
                Toast.makeText(requireActivity().getApplicationContext(), "Данные должны быть от сегодняшнего числа", Toast.LENGTH_SHORT).show();
            } else {
                BigDecimal percent = BigDecimal.valueOf(Double.parseDouble(pledge.getPercent()));
                if (percent.equals(BigDecimal.valueOf(0.0))) {
                    Toast.makeText(requireActivity().getApplicationContext(), "Проценты на сегодняшний день оплачены", Toast.LENGTH_SHORT).show();
                } else {
                    // The indicator is shown here and hidden again in the success callback.
                    binding.progressIndicator.show();
                    // The current pledge's GUID goes into the query string after server_address
                    // and /v1/payment?pledgeGUID=.
                    String urlPayment = properties.getProperty("server_address") + "/v1/payment?pledgeGUID=" + pledge.getGuid();

                    // The response body is taken as the payment page address and passed unchanged
                    // to the HTML payment screen under paymentUrl.
                    paymentStringRequest = new UTF8StringRequest(Request.Method.GET, urlPayment, response -> {
                        binding.progressIndicator.hide();
                        final Bundle bundleForHTMLRedirect = new Bundle();
                        bundleForHTMLRedirect.putString("paymentUrl", response);
                        NavHostFragment.findNavController(WorkingPledgeActiveTicketFragment.this)
                                .navigate(R.id.action_workingPledgeActiveTicketFragment_to_workingPledgeHtmlPayment, bundleForHTMLRedirect);

                    }, error -> new ResponseExceptionHandling(requireContext()).onErrorResponseForPayment(error, requestPayment, binding)
                    ) {
                        // Headers are built when Volley asks for them, so the token is decoded
                        // from preferences at that moment rather than when the request object was
                        // made.
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();

                            params.put("Authorization", "Bearer " + codingDecodingParameters.decoding(registrationEntity.getString("jwt", "")));
                            return params;
                        }
                    };
                    // timeout_request becomes the initial timeout in milliseconds; the retry count
                    // and backoff use Volley's defaults.
                    paymentStringRequest.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(properties.getProperty("timeout_request")),
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    requestQueueForGettingFullInformation.add(paymentStringRequest);
                }
            }
        };
    }

    /**
     * Builds the refresh lambda, which fetches the full pledge, rewrites its local copy and
     * redraws the screen.
     */
    private void creatingPledgesRequestAndSavingInBd() {
        requestPledges = () -> {
            String urlPledgeFullInfo = properties.getProperty("server_address") + "/v1/pledge?pledgeGUID=" + pledge.getGuid();
            final StringRequest pledgeStringRequest = new UTF8StringRequest(Request.Method.GET, urlPledgeFullInfo, response -> {
                // The custom adapters are registered so that the LocalDate and LocalDateTime
                // fields of PledgeDto are read through them.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(LocalDate.class, new LocalDateGsonAdapter())
                        .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeGsonAdapter())
                        .create();

                PledgeDto pledgeDto = gson.fromJson(response, PledgeDto.class);

                PledgeDbAdapter pledgeDbAdapter = new PledgeDbAdapter(getContext());
                OperationDbAdapter operationDbAdapter = new OperationDbAdapter(getContext());
                LoanOperationDbAdapter loanOperationDbAdapter = new LoanOperationDbAdapter(getContext());

                // Everything stored for this GUID is deleted first. Operation rows get a fresh
                // random GUID on every save, so without the delete each refresh would keep the old
                // rows alongside the new ones.
                pledgeDbAdapter.deletePledgeByGuid(pledgeDto.getGUID());
                operationDbAdapter.deleteByPledgeGuid(pledgeDto.getGUID());
                loanOperationDbAdapter.deleteByPledgeGuid(pledgeDto.getGUID());

                PledgeFullInformation pledgeFullInformation = new PledgeFullInformation();
                String pledgeGuid = pledgeDto.getGUID();
                pledgeFullInformation.setGuid(pledgeGuid);
                pledgeFullInformation.setUnitGuid(pledgeDto.getUnitGUID());
                // The unit code, when present, prefixes the ticket number; for example, unit code
                // A and number 15 give A-15.
                if (pledgeDto.getUnitCode() != null) {
                    pledgeFullInformation.setNumber(pledgeDto.getUnitCode() + "-" + pledgeDto.getNumber().toString());
                } else {
                    pledgeFullInformation.setNumber(pledgeDto.getNumber().toString());
                }
                pledgeFullInformation.setPledge(pledgeDto.getPledgeValue().getIssuedLoans().toString());
                pledgeFullInformation.setPercent(pledgeDto.getPledgeValue().getDebtPercents().toString());
                // Remains is issued minus paid; for example, issued 10000 and paid 4000 give 6000.
                // All amounts are stored as strings.
                pledgeFullInformation.setRemains(pledgeDto.getPledgeValue().getIssuedLoans().subtract(pledgeDto.getPledgeValue().getPaidLoans()).toString());
                pledgeFullInformation.setPayment(pledgeDto.getPledgeValue().getPercentPerDay().toString());
                pledgeFullInformation.setBet(pledgeDto.getPercentRate().toString());

                // Name, phone and registration date are set only when the response includes a
                // client.
                if (pledgeDto.getClient() != null) {
                    pledgeFullInformation.setNamePerson(pledgeDto.getClient().getName());
                    pledgeFullInformation.setPhoneNumber(pledgeDto.getClient().getTelephone());
                    pledgeFullInformation.setRegistration(pledgeDto.getClient().getDateRegistration());
                }
                pledgeFullInformation.setReceiving(pledgeDto.getDate().toLocalDate());
                pledgeFullInformation.setReturning(pledgeDto.getPledgeValue().getDateReturn());
                pledgeFullInformation.setGrace(pledgeDto.getPledgeValue().getDateGrace());

                // The last status in the list decides the active flag; a pledge with no statuses
                // is stored with flag 2.
                List<PledgeStatusDto> pledgeStatuses = new ArrayList<>(pledgeDto.getPledgeStatus());
                if (pledgeStatuses.isEmpty()) {
                    pledgeFullInformation.setActive("2");
                } else {
                    pledgeFullInformation.setActive(pledgeStatuses.get(pledgeStatuses.size() - 1).getFlag() + "");
                }

                pledgeFullInformation.setCountDays(pledgeDto.getPledgeValue().getCountDayFromReception() + "");

                pledgeDbAdapter.savePledge(pledgeFullInformation);
                /*
                В бд адаптере опрерация/платеж имеет всегда одно значение не равное нулю. Либо займ либо проценты.
                 */


                pledgeDto.getPledgePayments()
                        .forEach(pledgePaymentDto -> {
                            // Each interest entry and each repayment of a payment becomes its own
                            // row, dated with the payment's shift date. A row carries either a
                            // percent or a loan amount, and the other stays empty, which the
                            // screen's total skips.
                            if (!pledgePaymentDto.getPledgePercents().isEmpty()) {
                                for (PledgePercentDto percent : pledgePaymentDto.getPledgePercents()) {
                                    final OperationEntity operation = new OperationEntity();
                                    operation.setGuid(UUID.randomUUID().toString());
                                    operation.setPledgeGuid(pledgeGuid);
                                    operation.setDate(pledgePaymentDto.getDateSmena());
                                    operation.setLoan(""); // Если есть процент не может быть тела или бать наоборот
                                    operation.setPercent(percent.getSumma().toString());
                                    operationDbAdapter.saveOperation(operation);
                                }
                            }
                            if (!pledgePaymentDto.getPledgeRepayments().isEmpty()) {
                                for (PledgeRepaymentDto loan : pledgePaymentDto.getPledgeRepayments()) {
                                    final OperationEntity operation = new OperationEntity();
                                    operation.setGuid(UUID.randomUUID().toString());
                                    operation.setPledgeGuid(pledgeGuid);
                                    operation.setDate(pledgePaymentDto.getDateSmena());
                                    operation.setLoan(loan.getSumma().toString());
                                    operation.setPercent("");
                                    operationDbAdapter.saveOperation(operation);
                                }
                            }
                        });

                pledgeDto.getPledgeProducts()
                        .forEach(pledgeProductDto -> {
                            // One loan row per product, keyed by the product's own GUID.
                            final ProductLoanOperationEntity productLoanOperation = new ProductLoanOperationEntity();

                            productLoanOperation.setGuid(pledgeProductDto.getGUID());
                            productLoanOperation.setPledgeGuid(pledgeGuid);
                            productLoanOperation.setName(pledgeProductDto.getName());
                            productLoanOperation.setWeight(pledgeProductDto.getVesAll().toString());
                            productLoanOperation.setLoan(pledgeProductDto.getLoan().toString());

                            // Stays empty when no payment has any repayment. Once some payment has
                            // repayments, it holds the running total, which is 0 if none of them
                            // match this product.
                            String paidLoanOnProduct = "";

                            // Only repayments whose product GUID matches this product are added
                            // up, over all payments. For example, repayments of 100 and 50 for
                            // this product and 30 for another give 150.
                            BigDecimal fullSumm = BigDecimal.ZERO;
                            for (PledgePaymentDto pledgePaymentDto : pledgeDto.getPledgePayments()) {
                                if (!pledgePaymentDto.getPledgeRepayments().isEmpty()) {
                                    for (PledgeRepaymentDto repayment : pledgePaymentDto.getPledgeRepayments()) {
                                        if (repayment.getPledgeProductGUID().equals(pledgeProductDto.getGUID())) {
                                            fullSumm = fullSumm.add(repayment.getSumma());
                                        }
                                    }
                                    // Updated after each payment that has repayments, so after the
                                    // loop it holds the total across all of them.
                                    paidLoanOnProduct = fullSumm.toString();
                                }
                            }
                            productLoanOperation.setPaidOnLoan(paidLoanOnProduct);
                            loanOperationDbAdapter.saveOperation(productLoanOperation);
                        });

                // The rebuilt object replaces the field, so later navigation, payment checks and
                // refreshes use the fresh values.
                pledge = pledgeFullInformation;
                fillingDataOnScreen();

                // Stops the pull-to-refresh spinner after a successful reload.
                binding.swipeRefreshLay.setRefreshing(false);
            }, error -> responseExceptionHandling.onErrorResponseForPledges(error, requestPledges, null, binding)
            ) {

                // Builds the same bearer header as the payment request, decoded from preferences
                // when Volley asks for it.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();

                    params.put("Authorization", "Bearer " + codingDecodingParameters.decoding(registrationEntity.getString("jwt", "")));
                    return params;
                }
            };
            pledgeStringRequest.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(properties.getProperty("timeout_request")),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding the request to the queue sends it. Volley delivers the callbacks on the main
            // thread, which is why they can touch views and the binding.
            requestQueueForGettingFullInformation.add(pledgeStringRequest);
        };
    }

    /**
     * Draws the current pledge. Amounts stored as strings with a dot are shown with a comma,
     * computed sums go through a two-decimal comma format, and dates use dd.MM.yyyy. The view must
     * exist, since its fields are found through getView().
     */
    private void fillingDataOnScreen() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        View myView = getView();
        TextView number_pledge = myView.findViewById(R.id.number_pledge);
        TextView full_dept_percent = myView.findViewById(R.id.full_dept_percent);
        TextView full_payment = myView.findViewById(R.id.full_payment);
        TextView full_dept = myView.findViewById(R.id.full_dept);
        TextView pledge_sum = myView.findViewById(R.id.pledge);
        TextView rest_sum = myView.findViewById(R.id.remain);
        TextView dept_percents = myView.findViewById(R.id.dept);
        TextView summ_dept = myView.findViewById(R.id.summ_dept);
        TextView bet_percent = myView.findViewById(R.id.bet_percent);
        TextView payment_percent = myView.findViewById(R.id.payment_per_day);
        TextView date_receiving = myView.findViewById(R.id.date_receive);
        TextView date_returning = myView.findViewById(R.id.date_return);
        TextView date_grace = myView.findViewById(R.id.date_grace);
        TextView days = myView.findViewById(R.id.days);
        TextView address = myView.findViewById(R.id.pledge_address);

        // Total paid is summed from the stored operations for this pledge, read from the database
        // rather than from the pledge object.
        final OperationDbAdapter operationDbAdapter = new OperationDbAdapter(getContext());
        List<OperationEntity> operationEntities = operationDbAdapter.getOperations();
        BigDecimal fullPayment = BigDecimal.valueOf(0.0);
        // Only rows of this pledge count, and null, empty and -- values are skipped. For example,
        // one row with loan 1000 and another with percent 25.5 give 1025.5, shown as 1025,50.
        for (OperationEntity operation : operationEntities) {
            if (operation.getPledgeGuid().equals(pledge.getGuid())) {
                if (operation.getLoan() != null) {
                    if (!operation.getLoan().isEmpty() && !operation.getLoan().equals("--")) {
                        fullPayment = fullPayment.add(BigDecimal.valueOf(Double.parseDouble(operation.getLoan())));
                    }
                }
                if (operation.getPercent() != null) {
                    if (!operation.getPercent().isEmpty() && !operation.getPercent().equals("--")) {
                        fullPayment = fullPayment.add(BigDecimal.valueOf(Double.parseDouble(operation.getPercent())));
                    }
                }
            }
        }
        // Only the decimal separator is set, and the 0.00 pattern has no grouping, so 5120.5
        // prints as 5120,50.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        DecimalFormat decimalFormat = new DecimalFormat("0.00", dfs);

        number_pledge.setText("№ " + pledge.getNumber());
        // Owed interest is shown twice, here and in dept_percents, as the raw string with its dot
        // turned into a comma.
        full_dept_percent.setText(pledge.getPercent().replace(".", ",") + " р");
        full_payment.setText(decimalFormat.format(fullPayment) + " р");
        // Total debt is owed interest plus remaining loan; for example, 120.5 and 5000 give
        // 5120,50. The same value also fills summ_dept below.
        full_dept.setText(decimalFormat.format(BigDecimal.valueOf(Double.parseDouble(pledge.getPercent())).add(BigDecimal.valueOf(Double.parseDouble(pledge.getRemains())))) + " р");
        pledge_sum.setText(pledge.getPledge().replace(".", ",") + " р");
        rest_sum.setText(pledge.getRemains().replace(".", ",") + " р");
        dept_percents.setText(pledge.getPercent().replace(".", ",") + " р");
        summ_dept.setText(decimalFormat.format(BigDecimal.valueOf(Double.parseDouble(pledge.getPercent())).add(BigDecimal.valueOf(Double.parseDouble(pledge.getRemains())))) + " р");
        bet_percent.setText(pledge.getBet().replace(".", ",") + "%");
        payment_percent.setText(pledge.getPayment().replace(".", ",") + " р");
        date_receiving.setText(pledge.getReceiving().format(formatter));
        date_returning.setText(pledge.getReturning().format(formatter));
        date_grace.setText(pledge.getGrace().format(formatter));
        days.setText(pledge.getCountDays() + " дней");
        address.setText(getCorrectAddressByUnitGuid(pledge.getUnitGuid()));
    }

    /**
     * Returns the address of the first unit whose GUID matches, or -- when none does, including
     * when the list is empty.
     */
    private String getCorrectAddressByUnitGuid(String unitGuid) {
        for (UnitDto unit : units) {
            if (unitGuid.equals(unit.getGUID())) {
                return unit.getAddress();
            }
        }
        return "--";
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests still in flight are cancelled with the view, so their callbacks never run
        // without the binding.
        requestQueueForGettingFullInformation.cancelAll(request -> true);
        // stop halts the queue's dispatchers; onViewCreated builds a new queue, so a recreated
        // view does not reuse this one.
        requestQueueForGettingFullInformation.stop();
        // Clearing the binding lets the view hierarchy be released while the fragment itself lives
        // on.
        binding = null;
    }
}
