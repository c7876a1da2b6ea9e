/*
 * Fills the database with what a download would leave: a registration, one pledge and one address.
 * It marks the download as done, then opens MainActivity and checks the home, pledge and another
 * tabs of the bottom navigation. Tests switch tabs through select, which waits for the tab's
 * fragment to show.
 */
package dsk.altlombard.cabinet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dsk.altlombard.cabinet.android.adapterDb.AddressDbAdapter;
import dsk.altlombard.cabinet.android.fragments.MainWorkingFragment;
import dsk.altlombard.cabinet.android.fragments.working.WorkingAnotherFragment;
import dsk.altlombard.cabinet.android.fragments.working.WorkingPledgeActiveTicketFragment;
import dsk.altlombard.cabinet.android.fragments.working.WorkingPledgeFragment;
import dsk.altlombard.cabinet.android.odjects.dto.AddressDto;

/** The three tabs of the main working screen show what the download stored. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private final AndroidHost host = new AndroidHost();

    @Before
    public void storedDownload() {
        Context context = RuntimeEnvironment.getApplication();
        TestData.storeRegistration("token");
        // Set before the activity launches, so the main screen starts with the download marked as
        // done.
        ReflectionHelpers.setStaticField(MainWorkingFragment.class, "isFullDataDownloaded", true);
        // commit writes synchronously, so the date is stored before the activity reads it.
        context.getSharedPreferences("registration", Context.MODE_PRIVATE).edit().putString("pledge-update-date", "11.12.2026").commit();
        TestData.storePledge("120.5");
        AddressDto address = new AddressDto();
        for (String field : new String[]{"guid", "lombardName", "city", "phoneNumber", "latitude", "longitude"}) {
            ReflectionHelpers.setField(address, field, "-");
        }
        address.setFullAddress("г. Пермь, ул. Ленина, 10");
        address.setOperatingMode("пн 9-18;вт 9-18;вс 10-16");
        new AddressDbAdapter(context).saveAddress(address);
        host.launch(MainActivity.class, null);
        // A short run lets the first screen settle before each test reads it.
        host.run(200);
    }

    private String text(int id) {
        // The id must belong to a TextView; otherwise a ClassCastException is thrown.
        return ((TextView) host.activity.findViewById(id)).getText().toString();
    }

    private void select(int item, Class<? extends androidx.fragment.app.Fragment> tab) {
        ((BottomNavigationView) host.activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Fails if the tab's fragment is not shown within 3 s.
        assertTrue(host.runUntil(() -> host.shownFragment(tab) != null, 3000));
    }

    @Test
    public void homeTabShowsTheClientAndTheUpdateDate() {
        // Name, phone and registration date come from the registration stored by TestData.
        assertEquals("Иванова Анна", text(R.id.home_name));
        assertEquals("Телефон: +7 912 000-11-22", text(R.id.home_phone));
        assertEquals("Клиент с 17.04.2023", text(R.id.home_registration));
        assertEquals("Данные обновлены 11.12.2026", text(R.id.home_update_date));
    }

    @Test
    public void pledgeTabListsPledgesAndOpensTheTappedOnesTicket() {
        select(R.id.pledge_item, WorkingPledgeFragment.class);
        ListView list = host.activity.findViewById(R.id.list_working);
        assertEquals(1, list.getAdapter().getCount());
        // Each item is a two-line string: the number, then the loan sum and return date.
        assertEquals("№ 770001-15\nСумма займа 10000 р, вернуть до 31.12.2026", list.getAdapter().getItem(0));
        // A click on position 0 opens that pledge's ticket.
        list.performItemClick(null, 0, 0);
        assertTrue(host.runUntil(() -> host.shownFragment(WorkingPledgeActiveTicketFragment.class) != null, 3000));
        assertEquals("№ 770001-15", text(R.id.number_pledge));
    }

    @Test
    public void anotherTabShowsAddressesWithShortenedHours() {
        AddressDto bare = new AddressDto();
        bare.setGuid("bare");
        bare.setFullAddress("г. Пермь, ул. Мира, 45");
        new AddressDbAdapter(RuntimeEnvironment.getApplication()).saveAddress(bare);
        select(R.id.another_item, WorkingAnotherFragment.class);
        ListView list = host.activity.findViewById(R.id.list_working);
        // Lets the ListView lay out its rows, since getChildAt returns only rows already laid out.
        host.run(100);
        assertEquals("г. Пермь, ул. Ленина, 10", ((TextView) list.getChildAt(0).findViewById(R.id.full_address)).getText().toString());
        // Day-by-day hours such as "пн 9-18;вт 9-18;вс 10-16" come out grouped into weekdays and
        // weekend, each part ending in a semicolon.
        assertEquals("будни 9-18;выходные 10-16;", ((TextView) list.getChildAt(0).findViewById(R.id.working_hours)).getText().toString());
        // An address stored without phone or hours shows no hours.
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.working_hours)).getText().toString());
    }
}
