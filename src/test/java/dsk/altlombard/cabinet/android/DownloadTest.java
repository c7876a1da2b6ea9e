/*
 * Checks the download that MainActivity's main working screen runs against a local TestServer. It
 * covers token renewal after 401 answers, and how downloaded pledges, payments, operations and
 * unit addresses are stored. It also checks that the download outlives leaving the main screen,
 * that no receivers remain after the activity is destroyed, and that deleting one pledge's rows
 * leaves another pledge's rows. Each test stores a registration or rows first, then reads results
 * back through the database adapters.
 */
package dsk.altlombard.cabinet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import dsk.altlombard.cabinet.android.adapterDb.AddressDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.LoanOperationDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.OperationDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.PledgeDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.UnitDtoDbAdapter;
import dsk.altlombard.cabinet.android.fragments.MainWorkingFragment;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;
import dsk.altlombard.cabinet.android.odjects.entity.OperationEntity;
import dsk.altlombard.cabinet.android.odjects.entity.ProductLoanOperationEntity;
import dsk.altlombard.cabinet.android.utils.CodingDecodingParameters;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The main working screen downloads cities, units and pledges into the local database. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AndroidHost host = new AndroidHost();

    private void downloadFrom(TestServer server) {
        host.launch(MainActivity.class, null);
        // Waits up to 15 s until the progress indicator is not visible and at least one pledge is
        // stored. Both must hold in the same check, so an indicator hidden before any pledge
        // arrives does not count.
        assertTrue(host.runUntil(() -> host.activity.findViewById(R.id.progress_indicator).getVisibility() != View.VISIBLE
                && !new PledgeDbAdapter(context).getPledges().isEmpty(), 15000));
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestsRepeated() throws Exception {
        // Starts from a stored registration whose token the server will reject as expired.
        TestData.storeRegistration("old-token");
        String expired = "{\"error\": \"Token is expired\"}";
        try (TestServer server = new TestServer().answer("/auth/v1/login", 200, "{\"idToken\": \"new-token\"}")) {
            // Each data path gets three queued answers: two 401s with the expiry error, then the
            // fixture data.
            for (String[] data : new String[][]{{"cities", TestData.CITIES}, {"units", TestData.UNITS}, {"pledges", TestData.PLEDGES}}) {
                // Volley itself retries a 401 once before the app sees it.
                server.answer("/data/v1/" + data[0], 401, expired).answer("/data/v1/" + data[0], 401, expired)
                        .answer("/data/v1/" + data[0], 200, data[1]);
            }
            downloadFrom(server);
            // Allows up to 5 s more, because downloadFrom returns once a single pledge is stored.
            // The fixtures give one city address and two units.
            assertTrue(host.runUntil(() -> new AddressDbAdapter(context).getAddresses().size() == 1
                    && new UnitDtoDbAdapter(context).getUnits().size() == 2, 5000));
            assertTrue(server.count("POST /auth/v1/login") >= 1);
            // authorizations is read at the same index as requests, so this checks the header of
            // the last pledges request, the one made after renewal.
            assertEquals("Bearer new-token", server.authorizations.get(server.requests.lastIndexOf("GET /data/v1/pledges")));

            SharedPreferences registration = context.getSharedPreferences("registration", Context.MODE_PRIVATE);
            // The token is stored encoded; decoding must give back the renewed token, not the old
            // one.
            assertEquals("new-token", new CodingDecodingParameters().decoding(registration.getString("jwt", "")));
            // The update date is today, written as two-digit day, two-digit month and four-digit
            // year separated by dots.
            assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), registration.getString("pledge-update-date", ""));
            assertEquals(2, new PledgeDbAdapter(context).getPledges().size());
        }
    }

    @Test
    public void downloadedPledgesFollowTheRules() throws Exception {
        TestData.storeRegistration("token");
        try (TestServer server = new TestServer().answer("/data/v1/cities", 200, TestData.CITIES)
                .answer("/data/v1/units", 200, TestData.UNITS).answer("/data/v1/pledges", 200, TestData.PLEDGES)) {
            downloadFrom(server);
            // downloadFrom returns as soon as one pledge is stored, so the rest of the download
            // gets 300 ms more before the server closes and the rows are read.
            host.run(300);
        }
        // toMap throws on a duplicate guid, so this also requires each pledge to be stored only
        // once.
        Map<String, PledgeFullInformation> pledges = new PledgeDbAdapter(context).getPledges().stream()
                .collect(Collectors.toMap(PledgeFullInformation::getGuid, Function.identity()));
        // The display number gets the unit code when there is one.
        assertEquals("770001-15", pledges.get("p-A").getNumber());
        assertEquals("7", pledges.get("p-B").getNumber());
        // The last status gives the active flag; no status gives "2".
        assertEquals("1", pledges.get("p-A").getActive());
        assertEquals("2", pledges.get("p-B").getActive());
        assertEquals("7500", pledges.get("p-A").getRemains());
        assertEquals(LocalDate.of(2026, 11, 2), pledges.get("p-A").getReceiving());

        // Paid on loan is the product's total over all payments.
        Map<String, String> paid = new LoanOperationDbAdapter(context).getOperations().stream()
                .collect(Collectors.toMap(ProductLoanOperationEntity::getGuid, ProductLoanOperationEntity::getPaidOnLoan));
        assertEquals("2000", paid.get("pr-1"));
        assertEquals("500", paid.get("pr-2"));
        // A product with no repayment gets an empty string, not "0".
        assertEquals("", paid.get("pr-3"));

        // Each percent and each repayment is its own operation row.
        List<OperationEntity> operations = new OperationDbAdapter(context).getOperations();
        // Counts only p-A's rows; its percent and repayment entries together make four.
        assertEquals(4, operations.stream().filter(operation -> operation.getPledgeGuid().equals("p-A")).count());

        // Unit addresses are cut from "г." and lose their last character; others stay.
        Map<String, String> units = new UnitDtoDbAdapter(context).getUnits().stream()
                .collect(Collectors.toMap(unit -> unit.getGUID(), unit -> unit.getAddress()));
        assertEquals("г. Пермь, ул. Ленина, 10", units.get("u-1"));
        assertEquals("Пермь, ул. Мира, 45", units.get("u-2"));
    }

    @Test
    public void downloadGoesOnAfterTheMainScreenIsLeftAndStopsWithTheActivity() throws Exception {
        TestData.storeRegistration("token");
        Bundle bundle = new Bundle();
        bundle.putParcelable("onePledge", TestData.storePledge("120.5"));
        try (TestServer server = new TestServer().answer("/data/v1/cities", 200, TestData.CITIES)
                .answer("/data/v1/units", 200, TestData.UNITS).answer("/data/v1/pledges", 200, TestData.PLEDGES)) {
            // Built directly rather than through launch so the controller stays available for
            // pause, stop and destroy. host.activity is then set by hand.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            host.activity = controller.get();
            // Leaves the main working screen at once for the ticket fragment, passing the stored
            // pledge under onePledge.
            Navigation.findNavController(host.activity, R.id.nav_host_fragment)
                    .navigate(R.id.action_mainWorkingFragment_to_workingPledgeActiveTicketFragment, bundle);
            // Reads the fragment's private static isFullDataDownloaded by reflection. Being
            // static, it holds its value after the main fragment has left the screen.
            assertTrue(host.runUntil(() -> ReflectionHelpers.<Boolean>getStaticField(MainWorkingFragment.class, "isFullDataDownloaded"), 15000));
            assertEquals(2, new PledgeDbAdapter(context).getPledges().size());
            controller.pause().stop().destroy();
            // After destroy, no broadcast receiver may remain registered with the application.
            assertTrue(shadowOf((Application) context).getRegisteredReceivers().isEmpty());
        }
    }

    @Test
    public void deleteByPledgeKeepsOtherPledgesRows() {
        PledgeDbAdapter pledgeDbAdapter = new PledgeDbAdapter(context);
        OperationDbAdapter operationDbAdapter = new OperationDbAdapter(context);
        LoanOperationDbAdapter loanDbAdapter = new LoanOperationDbAdapter(context);
        // Stores two pledges, each with one operation row and one product row whose guids end in
        // the pledge guid, e.g. op-p-2 and pr-p-2.
        for (String guid : new String[]{"p-1", "p-2"}) {
            PledgeFullInformation pledge = new PledgeFullInformation();
            pledge.setGuid(guid);
            pledgeDbAdapter.savePledge(pledge);
            OperationEntity operation = new OperationEntity();
            operation.setGuid("op-" + guid);
            operation.setPledgeGuid(guid);
            operationDbAdapter.saveOperation(operation);
            ProductLoanOperationEntity product = new ProductLoanOperationEntity();
            product.setGuid("pr-" + guid);
            product.setPledgeGuid(guid);
            loanDbAdapter.saveOperation(product);
        }
        // Deletes p-1 from each table through that table's own adapter.
        pledgeDbAdapter.deletePledgeByGuid("p-1");
        operationDbAdapter.deleteByPledgeGuid("p-1");
        loanDbAdapter.deleteByPledgeGuid("p-1");
        // Exactly one row must remain in each table, and it must be p-2's.
        assertEquals("p-2", pledgeDbAdapter.getPledges().get(0).getGuid());
        assertEquals(1, pledgeDbAdapter.getPledges().size());
        assertEquals("op-p-2", operationDbAdapter.getOperations().get(0).getGuid());
        assertEquals(1, operationDbAdapter.getOperations().size());
        assertEquals("pr-p-2", loanDbAdapter.getOperations().get(0).getGuid());
        assertEquals(1, loanDbAdapter.getOperations().size());
    }
}
