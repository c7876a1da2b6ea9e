/*
 * Holds fixed server answers as JSON text, and two helpers that put the app's local state into the
 * condition a test needs. PLEDGE_A and PLEDGE_B are single pledge objects that tests hand to
 * TestServer. PLEDGES, UNITS and CITIES wrap them in the list fields of the download answers.
 * storePledge writes pledge p-A and its unit straight into the app's database through the app's
 * own adapters. storeRegistration fills the "registration" preferences and clears
 * MainWorkingFragment's static download flags, so it should run before an activity is launched.
 */
package dsk.altlombard.cabinet.android;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dsk.altlombard.cabinet.android.adapterDb.PledgeDbAdapter;
import dsk.altlombard.cabinet.android.adapterDb.UnitDtoDbAdapter;
import dsk.altlombard.cabinet.android.fragments.MainWorkingFragment;
import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;
import dsk.altlombard.cabinet.android.utils.CodingDecodingParameters;
import dsk.altrepository.common.dto.UnitDto;

import java.time.LocalDate;

/** Server answers and stored registration that the tests share. */
public final class TestData {
    /** Unit code 770001, two payments repaying product pr-1 (1500 + 500), statuses 2 then 1. */
    public static final String PLEDGE_A = """
            {"GUID": "p-A", "unitGUID": "u-1", "unitCode": "770001", "number": 15, "percentRate": 0.3,
             "date": [2026, 11, 2, 11, 30, 0],
             "client": {"name": "Иванова Анна", "telephone": "+7 912 000-11-22", "dateRegistration": [2023, 4, 17]},
             "pledgeValue": {"issuedLoans": 10000, "debtPercents": 120.5, "paidLoans": 2500, "percentPerDay": 30,
                             "dateReturn": [2026, 12, 31], "dateGrace": [2027, 1, 30], "countDayFromReception": 40},
             "pledgeStatus": [{"flag": 2}, {"flag": 1}],
             "pledgePayments": [
               {"dateSmena": [2026, 11, 20], "pledgePercents": [{"summa": 540}],
                "pledgeRepayments": [{"summa": 1500, "pledgeProductGUID": "pr-1"}, {"summa": 500, "pledgeProductGUID": "pr-2"}]},
               {"dateSmena": [2026, 12, 5], "pledgePercents": [], "pledgeRepayments": [{"summa": 500, "pledgeProductGUID": "pr-1"}]}],
             "pledgeProducts": [{"GUID": "pr-1", "name": "Кольцо", "vesAll": 3.5, "loan": 7000},
                                {"GUID": "pr-2", "name": "Цепь", "vesAll": 2.1, "loan": 3000}]}""";
    /** No unit code, no statuses, no repayments. */
    public static final String PLEDGE_B = """
            {"GUID": "p-B", "unitGUID": "u-2", "number": 7, "percentRate": 0.25, "date": [2026, 12, 1, 15, 5, 0],
             "pledgeValue": {"issuedLoans": 5000, "debtPercents": 0, "paidLoans": 0, "percentPerDay": 12.5,
                             "dateReturn": [2027, 1, 30], "dateGrace": [2027, 3, 1], "countDayFromReception": 11},
             "pledgeStatus": [],
             "pledgePayments": [{"dateSmena": [2026, 12, 11], "pledgePercents": [{"summa": 137.5}], "pledgeRepayments": []}],
             "pledgeProducts": [{"GUID": "pr-3", "name": "Серьги", "vesAll": 8.0, "loan": 5000}]}""";
    /**
     * The two pledge objects joined into one list answer; PLEDGE_B carries no unitCode, so the
     * list mixes a full and a sparse record.
     */
    public static final String PLEDGES = "{\"pledgeDtoList\": [" + PLEDGE_A + "," + PLEDGE_B + "]}";
    /**
     * Unit u-1 carries the same code as PLEDGE_A's unitCode and u-2 is the unit of PLEDGE_B, so
     * each pledge in PLEDGES has a matching unit here.
     */
    public static final String UNITS = """
            {"unitsDto": [{"GUID": "u-1", "name": "Ленина", "code": "770001", "address": "614000, г. Пермь, ул. Ленина, 10."},
                          {"GUID": "u-2", "name": "Мира", "code": "770002", "address": "Пермь, ул. Мира, 45"}]}""";
    /**
     * Coordinates are JSON strings rather than numbers, and the working hours are one
     * semicolon-separated string; tests that parse these get them in exactly this shape.
     */
    public static final String CITIES = """
            {"cityDtoList": [{"guid": "a-1", "lombardName": "Ленина", "fullAddress": "г. Пермь, ул. Ленина, 10", "city": "Пермь",
              "phoneNumber": "+7 342 200-00-01", "operatingMode": "пн 9-18;вт 9-18;вс 10-16", "latitude": "58.01", "longitude": "56.25"}]}""";

    /**
     * Only static members exist here, so the private constructor keeps the class from being
     * instantiated.
     */
    private TestData() {
    }

    /** Pledge p-A as the download stores it, with the given outstanding percent, and its unit u-1. */
    public static PledgeFullInformation storePledge(String percent) {
        // The stored values mirror PLEDGE_A, so a refresh that rewrites the row from PLEDGE_A
        // lands on the same figures except for those the test asserts changed.
        PledgeFullInformation pledge = new PledgeFullInformation();
        pledge.setGuid("p-A");
        pledge.setUnitGuid("u-1");
        // The number joins PLEDGE_A's unitCode and number with a dash: "770001" and 15 give
        // "770001-15".
        pledge.setNumber("770001-15");
        pledge.setPledge("10000");
        pledge.setPercent(percent);
        // Remains is issuedLoans minus paidLoans from PLEDGE_A: 10000 - 2500 = 7500.
        pledge.setRemains("7500");
        // Payment and bet copy PLEDGE_A's percentPerDay (30) and percentRate (0.3) as text.
        pledge.setPayment("30");
        pledge.setBet("0.3");
        pledge.setNamePerson("Иванова Анна");
        pledge.setPhoneNumber("+7 912 000-11-22");
        pledge.setRegistration(LocalDate.of(2023, 4, 17));
        pledge.setReceiving(LocalDate.of(2026, 11, 2));
        pledge.setReturning(LocalDate.of(2026, 12, 31));
        pledge.setGrace(LocalDate.of(2027, 1, 30));
        pledge.setActive("1");
        pledge.setCountDays("40");
        // Robolectric's application context, so the adapters write into the same database that the
        // launched activity later reads.
        Context context = RuntimeEnvironment.getApplication();
        // The pledge row alone is not enough for the ticket screen's address; the unit row saved
        // next supplies it.
        new PledgeDbAdapter(context).savePledge(pledge);
        UnitDto unit = new UnitDto();
        unit.setGUID("u-1");
        unit.setAddress("г. Пермь, ул. Ленина, 10");
        // Only GUID and address are set on the unit, and this address is the text the ticket test
        // expects under pledge_address.
        new UnitDtoDbAdapter(context).saveUnit(unit);
        return pledge;
    }

    /** A registered client, as the SMS-code screen leaves it, with the given token stored. */
    public static void storeRegistration(String jwt) {
        // Every value is stored passed through coding(), in the same encoded form the app itself
        // writes.
        CodingDecodingParameters coding = new CodingDecodingParameters();
        // commit() writes synchronously, so the values are stored before the test launches
        // anything that reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("registration", Context.MODE_PRIVATE).edit()
                .putString("login", coding.coding("client-a"))
                .putString("password", coding.coding("secret"))
                .putString("jwt", coding.coding(jwt))
                .commit();
        // MainWorkingFragment keeps its download state in static fields, which outlive one test.
        for (String flag : new String[]{"isCitiesDownloaded", "isUnitsDownloaded", "isPledgesDownloaded", "isFullDataDownloaded"}) {
            // Setting each of the four flags to false makes every test start as if nothing had
            // been downloaded, whatever an earlier test in the same JVM left behind.
            ReflectionHelpers.setStaticField(MainWorkingFragment.class, flag, false);
        }
    }
}
