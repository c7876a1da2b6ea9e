/*
 * Drives the pledge ticket screen end to end under Robolectric. openTicket builds the local state
 * the screen reads: registration, an update date, pledge p-A with its unit, three operations and
 * one product loan. It then launches MainActivity and navigates to the ticket with the pledge in a
 * bundle. Refresh and payment tests start a TestServer, trigger the action, wait on the UI, and
 * check the screen, the toast text or the database. Because TestData.storeRegistration resets the
 * static download flags, openTicket sets isFullDataDownloaded only after calling it.
 */
package dsk.altlombard.cabinet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import dsk.altlombard.cabinet.android.adapterDb.LoanOperationDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.OperationDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.PledgeDbAdapter;
import dsk.altlombard.cabinet.android.fragments.MainWorkingFragment;
import dsk.altlombard.cabinet.android.fragments.working.WorkingPledgeActiveTicketFragment;
import dsk.altlombard.cabinet.android.fragments.working.WorkingPledgeHtmlPayment;
import dsk.altlombard.cabinet.android.fragments.working.WorkingPledgeLoansFragment;
import dsk.altlombard.cabinet.android.fragments.working.WorkingPledgeOperationsFragment;
import dsk.altlombard.cabinet.android.odjects.entity.OperationEntity;
import dsk.altlombard.cabinet.android.odjects.entity.ProductLoanOperationEntity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The ticket of one pledge: figures, refresh, operations, loans and payment. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AndroidHost host = new AndroidHost();

    /**
     * Percent becomes the pledge's outstanding percent and updateDate the stored
     * "pledge-update-date"; payment tests vary these two to hit each refusal branch.
     */
    private void openTicket(String percent, LocalDate updateDate) {
        TestData.storeRegistration("token");
        ReflectionHelpers.setStaticField(MainWorkingFragment.class, "isFullDataDownloaded", true);
        // The date is stored as dd.MM.yyyy text, e.g. 2026-11-20 becomes "20.11.2026".
        context.getSharedPreferences("registration", Context.MODE_PRIVATE).edit()
                .putString("pledge-update-date", updateDate.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))).commit();
        Bundle bundle = new Bundle();
        bundle.putParcelable("onePledge", TestData.storePledge(percent));
        // Two operations belong to p-A (a 1500 loan and a 540.0 percent) and one to another
        // pledge, so list and total checks can tell whether the ticket filters by pledge.
        saveOperation("op-1", "p-A", "1500", "");
        saveOperation("op-2", "p-A", "", "540.0");
        saveOperation("op-3", "p-other", "999", "");
        ProductLoanOperationEntity product = new ProductLoanOperationEntity();
        product.setGuid("pr-1");
        product.setPledgeGuid("p-A");
        product.setName("Кольцо");
        product.setWeight("3.5");
        product.setLoan("7000");
        // paidOnLoan 1500 matches the op-1 loan, and is the figure the loans list shows before any
        // refresh.
        product.setPaidOnLoan("1500");
        new LoanOperationDbAdapter(context).saveOperation(product);
        host.launch(MainActivity.class, null);
        // Gives the launched activity time to settle before navigating; the navigation runs
        // against its nav host.
        host.run(100);
        Navigation.findNavController(host.activity, R.id.nav_host_fragment)
                .navigate(R.id.action_mainWorkingFragment_to_workingPledgeActiveTicketFragment, bundle);
        assertTrue(host.runUntil(() -> host.shownFragment(WorkingPledgeActiveTicketFragment.class) != null, 3000));
    }

    /**
     * Every operation gets the same date, 20.11.2026, which is the date in the first row the
     * operations list shows.
     */
    private void saveOperation(String guid, String pledgeGuid, String loan, String percent) {
        OperationEntity operation = new OperationEntity();
        operation.setGuid(guid);
        operation.setPledgeGuid(pledgeGuid);
        operation.setDate(LocalDate.of(2026, 11, 20));
        operation.setLoan(loan);
        operation.setPercent(percent);
        new OperationDbAdapter(context).saveOperation(operation);
    }

    private String text(int id) {
        return ((TextView) host.activity.findViewById(id)).getText().toString();
    }

    /**
     * The test cannot swipe, so it sets the spinner on and calls the listener held in the layout's
     * private "mListener" field. Tests then wait for isRefreshing() to turn false as the sign that
     * the refresh finished.
     */
    private SwipeRefreshLayout refresh() {
        SwipeRefreshLayout swipe = host.activity.findViewById(R.id.swipe_refresh_lay);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        return swipe;
    }

    /**
     * Returns the adapter's raw item; tests compare it with a String, so the lists' items are
     * expected to be their display text.
     */
    private Object firstRow() {
        return ((ListView) host.activity.findViewById(R.id.list_working)).getAdapter().getItem(0);
    }

    @Test
    public void ticketShowsThePledgesFigures() {
        openTicket("120.5", LocalDate.now());
        assertEquals("№ 770001-15", text(R.id.number_pledge));
        assertEquals("120,5 р", text(R.id.full_dept_percent));
        // 2040,00 matches the stored p-A operations, 1500 loan plus 540 percent; the 999 of
        // p-other is not counted.
        assertEquals("2040,00 р", text(R.id.full_payment));
        // 7620,50 matches remains plus percent: 7500 + 120.5.
        assertEquals("7620,50 р", text(R.id.full_dept));
        assertEquals("0,3%", text(R.id.bet_percent));
        assertEquals("02.11.2026", text(R.id.date_receive));
        assertEquals("40 дней", text(R.id.days));
        assertEquals("г. Пермь, ул. Ленина, 10", text(R.id.pledge_address));
    }

    @Test
    public void refreshRewritesThePledgesRows() throws Exception {
        openTicket("120.5", LocalDate.now());
        // The refresh asks for one pledge by GUID and must get PLEDGE_A back.
        try (TestServer server = new TestServer().answer("/data/v1/pledge", 200, TestData.PLEDGE_A)) {
            SwipeRefreshLayout swipe = refresh();
            assertTrue(host.runUntil(() -> !swipe.isRefreshing(), 10000));
            assertTrue(server.requests.get(0).endsWith("/v1/pledge?pledgeGUID=p-A"));
        }
        // After the refresh the payment total matches PLEDGE_A's sums: 540 + 1500 + 500 + 500 =
        // 3040.
        assertEquals("3040,00 р", text(R.id.full_payment));
        assertEquals(1, new PledgeDbAdapter(context).getPledges().size());
        // Five rows expected in all: the p-other operation saved by openTicket stays, and p-A's
        // rows are replaced by those built from the answer.
        assertEquals(5, new OperationDbAdapter(context).getOperations().size());
        ProductLoanOperationEntity ring = new LoanOperationDbAdapter(context).getOperations().stream()
                .filter(product -> product.getGuid().equals("pr-1")).findFirst().get();
        assertEquals("3.5", ring.getWeight());
        // paidOnLoan for pr-1 is the sum of its two repayments in PLEDGE_A, 1500 + 500.
        assertEquals("2000", ring.getPaidOnLoan());
        // pr-1 and pr-2 from PLEDGE_A's products; the row saved in openTicket is rewritten, not
        // added to.
        assertEquals(2, new LoanOperationDbAdapter(context).getOperations().size());
    }

    @Test
    public void everyRefreshWithAnExpiredTokenRenewsIt() throws Exception {
        openTicket("120.5", LocalDate.now());
        String expired = "{\"error\": \"Token is expired\"}";
        try (TestServer server = new TestServer().answer("/auth/v1/login", 200, "{\"idToken\": \"new-token\"}")) {
            // The pledge queue becomes 401, 401, 200, 401, 401, 200, so each refresh meets the
            // expired token twice before success.
            for (int refresh = 1; refresh <= 2; refresh++) {
                server.answer("/data/v1/pledge", 401, expired).answer("/data/v1/pledge", 401, expired).answer("/data/v1/pledge", 200, TestData.PLEDGE_A);
            }
            for (int refresh = 1; refresh <= 2; refresh++) {
                SwipeRefreshLayout swipe = refresh();
                assertTrue(host.runUntil(() -> !swipe.isRefreshing(), 10000));
                // The login count must rise by exactly one per refresh: the first gives 1, the
                // second 2.
                assertEquals(refresh, server.count("POST /auth/v1/login"));
            }
        }
    }

    @Test
    public void errorsWithAPlainTextBodyShowAMessage() throws Exception {
        openTicket("120.5", LocalDate.now());
        // A 502 with an HTML body must still end the refresh and show the pledge-access error
        // text.
        try (TestServer server = new TestServer().answer("/data/v1/pledge", 502, "<html>Bad Gateway</html>")) {
            SwipeRefreshLayout swipe = refresh();
            assertTrue(host.runUntil(() -> !swipe.isRefreshing(), 10000));
            assertEquals("Ошибка при получении сообщения с сервера(доступ к залогам)", ShadowToast.getTextOfLatestToast());
        }
        // Here the pledge call fails with an expired token and the renewal itself gets a 502,
        // which must produce the shorter generic message.
        try (TestServer server = new TestServer().answer("/data/v1/pledge", 401, "{\"error\": \"Token is expired\"}")
                .answer("/auth/v1/login", 502, "<html>Bad Gateway</html>")) {
            refresh();
            // No wait on the spinner in this case; the test waits for the toast text itself, and
            // String.valueOf keeps a missing toast from throwing.
            assertTrue(host.runUntil(() -> "Ошибка при получении сообщения с сервера".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        }
    }

    @Test
    public void leavingTheTicketDropsItsRefresh() throws Exception {
        openTicket("120.5", LocalDate.now());
        try (TestServer server = new TestServer().answer("/data/v1/pledge", 200, TestData.PLEDGE_A)) {
            // The refresh is started and the screen is left at once, before the answer is handled.
            refresh();
            host.activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(host.runUntil(() -> host.shownFragment(MainWorkingFragment.class) != null, 3000));
            // Gives a late answer time to arrive and, wrongly, be written.
            host.run(500);
        }
        // Still only the three operations from openTicket, so the refresh's answer was never
        // stored.
        assertEquals(3, new OperationDbAdapter(context).getOperations().size());
    }

    @Test
    public void operationsAndLoansListTheirRows() {
        openTicket("120.5", LocalDate.now());
        host.activity.findViewById(R.id.layout_pledge_work_all_operations).performClick();
        assertTrue(host.runUntil(() -> host.shownFragment(WorkingPledgeOperationsFragment.class) != null, 3000));
        // Two rows: the p-A operations only, not the p-other one.
        assertEquals(2, ((ListView) host.activity.findViewById(R.id.list_working)).getAdapter().getCount());
        // The row joins date, three spaces, "Займ" and the loan sum.
        assertEquals("20.11.2026   Займ 1500 р", firstRow());
        host.activity.onBackPressed();
        assertTrue(host.runUntil(() -> host.shownFragment(WorkingPledgeActiveTicketFragment.class) != null, 3000));
        host.activity.findViewById(R.id.layout_pledge_work_loan_operations).performClick();
        assertTrue(host.runUntil(() -> host.shownFragment(WorkingPledgeLoansFragment.class) != null, 3000));
        assertEquals("Кольцо, 3.5 г\nЗайм 7000 р, погашено 1500 р", firstRow());
    }

    @Test
    public void paymentIsRefusedForDataNotFromToday() {
        // A stored update date of yesterday must block payment before any server call.
        openTicket("120.5", LocalDate.now().minusDays(1));
        host.activity.findViewById(R.id.button_payment_pledge).performClick();
        assertEquals("Данные должны быть от сегодняшнего числа", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentIsRefusedWhenThePercentIsPaid() {
        // Percent "0" is the case where today's percents count as already paid.
        openTicket("0", LocalDate.now());
        host.activity.findViewById(R.id.button_payment_pledge).performClick();
        assertEquals("Проценты на сегодняшний день оплачены", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentOpensThePageThatTheServerAnswers() throws Exception {
        openTicket("120.5", LocalDate.now());
        // The payment endpoint answers a plain URL, not JSON, and the page must load that URL as
        // is.
        try (TestServer server = new TestServer().answer("/data/v1/payment", 200, "http://127.0.0.1:8089/pay/p-A")) {
            host.activity.findViewById(R.id.button_payment_pledge).performClick();
            assertTrue(host.runUntil(() -> host.shownFragment(WorkingPledgeHtmlPayment.class) != null, 10000));
        }
        // The fragment's root view is expected to be the WebView itself.
        WebView page = (WebView) host.shownFragment(WorkingPledgeHtmlPayment.class).getView();
        assertEquals("http://127.0.0.1:8089/pay/p-A", shadowOf(page).getLastLoadedUrl());
    }
}
