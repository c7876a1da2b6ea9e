/*
 * Saves and reloads full pledge records in the "pledge" table of mainDatabase.db. Four dates
 * (registration, receiving, returning and grace) are written as LocalDate text and turned back
 * into LocalDate by readDate. The other twelve values go in and come out as strings. savePledge
 * and getPledges must cover the same columns, and each constant must match a column name in the
 * database file. Every method opens and closes its own database handle.
 */
package dsk.altlombard.cabinet.android.adapterDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import dsk.altlombard.cabinet.android.odjects.dto.fromEthernet.PledgeFullInformation;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class PledgeDbAdapter {

    /**
     * One helper per adapter; each method gets a database handle from it and closes the handle
     * before returning.
     */
    private DbPledgeHelper dbPledgeHelper;

    public PledgeDbAdapter(Context context) {
        dbPledgeHelper = new DbPledgeHelper(context);
    }

    /**
     * Inserts one pledge and returns its row id, or -1 on failure. A plain insert never updates an
     * existing row with the same guid.
     */
    public long savePledge(@NonNull PledgeFullInformation pledge) {
        SQLiteDatabase db = dbPledgeHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbPledgeHelper.GUID, pledge.getGuid());
        contentValues.put(DbPledgeHelper.UNITGUID, pledge.getUnitGuid());
        contentValues.put(DbPledgeHelper.NUMBER, pledge.getNumber());
        contentValues.put(DbPledgeHelper.PLEDGE, pledge.getPledge());
        contentValues.put(DbPledgeHelper.PERCENT, pledge.getPercent());
        contentValues.put(DbPledgeHelper.REMAINS, pledge.getRemains());
        contentValues.put(DbPledgeHelper.PAYMENT, pledge.getPayment());
        contentValues.put(DbPledgeHelper.BET, pledge.getBet());
        contentValues.put(DbPledgeHelper.NAMEPERSON, pledge.getNamePerson());
        contentValues.put(DbPledgeHelper.PHONENUMBER, pledge.getPhoneNumber());
        // Each date is stored as yyyy-MM-dd text from LocalDate.toString, or as NULL when absent.
        // readDate reverses this when the row is loaded.
        contentValues.put(DbPledgeHelper.REGISTRATION, pledge.getRegistration() == null ? null : pledge.getRegistration().toString());
        contentValues.put(DbPledgeHelper.RECEIVING, pledge.getReceiving() == null ? null : pledge.getReceiving().toString());
        contentValues.put(DbPledgeHelper.RETURNING, pledge.getReturning() == null ? null : pledge.getReturning().toString());
        contentValues.put(DbPledgeHelper.GRACE, pledge.getGrace() == null ? null : pledge.getGrace().toString());
        contentValues.put(DbPledgeHelper.ACTIVE, pledge.getActive());
        contentValues.put(DbPledgeHelper.COUNTDAYS, pledge.getCountDays());
        long pledgeId = db.insert(DbPledgeHelper.TABLE_NAME, null, contentValues);
        db.close();
        return pledgeId;
    }

    public List<PledgeFullInformation> getPledges() {
        SQLiteDatabase db = dbPledgeHelper.getWritableDatabase();
        // This list decides which columns the cursor holds. Each is then looked up by name with
        // getColumnIndex, so the order here does not matter, but a name left out cannot be read
        // below.
        String[] columns = {DbPledgeHelper.GUID, DbPledgeHelper.UNITGUID, DbPledgeHelper.NUMBER, DbPledgeHelper.PLEDGE, DbPledgeHelper.PERCENT, DbPledgeHelper.REMAINS, DbPledgeHelper.PAYMENT, DbPledgeHelper.BET, DbPledgeHelper.NAMEPERSON, DbPledgeHelper.PHONENUMBER, DbPledgeHelper.REGISTRATION, DbPledgeHelper.RECEIVING, DbPledgeHelper.RETURNING, DbPledgeHelper.GRACE, DbPledgeHelper.ACTIVE, DbPledgeHelper.COUNTDAYS};
        // There is no selection and no ordering, so every pledge comes back in the table's own
        // order.
        Cursor cursor = db.query(DbPledgeHelper.TABLE_NAME, columns, null, null, null, null, null);
        List<PledgeFullInformation> pledges = new ArrayList<>();
        // One PledgeFullInformation is built per row; an empty table yields an empty list.
        while (cursor.moveToNext()) {
            PledgeFullInformation pledge = new PledgeFullInformation();
            pledge.setGuid(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.GUID)));
            pledge.setUnitGuid(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.UNITGUID)));
            pledge.setNumber(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.NUMBER)));
            pledge.setPledge(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.PLEDGE)));
            pledge.setPercent(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.PERCENT)));
            pledge.setRemains(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.REMAINS)));
            pledge.setPayment(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.PAYMENT)));
            pledge.setBet(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.BET)));
            pledge.setNamePerson(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.NAMEPERSON)));
            pledge.setPhoneNumber(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.PHONENUMBER)));
            // Dates go through readDate, so a NULL column becomes a null field instead of a parse
            // error.
            pledge.setRegistration(readDate(cursor, DbPledgeHelper.REGISTRATION));
            pledge.setReceiving(readDate(cursor, DbPledgeHelper.RECEIVING));
            pledge.setReturning(readDate(cursor, DbPledgeHelper.RETURNING));
            pledge.setGrace(readDate(cursor, DbPledgeHelper.GRACE));
            pledge.setActive(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.ACTIVE)));
            pledge.setCountDays(cursor.getString(cursor.getColumnIndex(DbPledgeHelper.COUNTDAYS)));
            pledges.add(pledge);
        }
        cursor.close();
        db.close();
        return pledges;
    }

    /**
     * Returns null for SQL NULL. Any other text must have the yyyy-MM-dd shape that savePledge
     * wrote, or LocalDate.parse throws DateTimeParseException.
     */
    private static LocalDate readDate(Cursor cursor, String column) {
        String date = cursor.getString(cursor.getColumnIndex(column));
        return date == null ? null : LocalDate.parse(date);
    }

    /**
     * Removes every pledge row; the operation, loan_operation and unit tables are untouched.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbPledgeHelper.getWritableDatabase();
        db.delete(DbPledgeHelper.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Matches on the guid column with a bound argument, so an unknown guid removes nothing. Rows
     * for this pledge in the operation tables stay; their adapters delete them by pledge guid.
     */
    public void deletePledgeByGuid(String pledgeGuid) {
        SQLiteDatabase db = dbPledgeHelper.getWritableDatabase();
        db.delete(DbPledgeHelper.TABLE_NAME, DbPledgeHelper.GUID + " = ?", new String[]{pledgeGuid});
        db.close();
    }

    /**
     * The column names are used both as ContentValues keys and as cursor lookups, so they must
     * match the schema of the database file.
     */
    static class DbPledgeHelper extends SQLiteAssetHelper {

        private static final String DATABASE_NAME = "mainDatabase.db";
        private static final String TABLE_NAME = "pledge";
        private static final int DATABASE_Version = 1;
        private static final String GUID = "guid";
        private static final String UNITGUID = "unitGuid";
        private static final String NUMBER = "number";
        private static final String PLEDGE = "pledge";
        private static final String PERCENT = "percent";
        private static final String REMAINS = "remains";
        private static final String PAYMENT = "payment";
        private static final String BET = "bet";
        private static final String NAMEPERSON = "namePerson";
        private static final String PHONENUMBER = "phoneNumber";
        private static final String REGISTRATION = "registration";
        private static final String RECEIVING = "receiving";
        /**
         * The value behind the RETURNING constant is stored in the column named "returnDate", not
         * "returning".
         */
        private static final String RETURNING = "returnDate";
        private static final String GRACE = "grace";
        private static final String ACTIVE = "active";
        private static final String COUNTDAYS = "countDays";
        private static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        GUID + " VARCHAR(36) PRIMARY KEY ," +
                        UNITGUID + " VARCHAR(200) ," +
                        NUMBER + " VARCHAR(200) ," +
                        PLEDGE + " VARCHAR(200) ," +
                        PERCENT + " VARCHAR(200) ," +
                        REMAINS + " VARCHAR(200) ," +
                        PAYMENT + " VARCHAR(200) ," +
                        BET + " VARCHAR(200) ," +
                        NAMEPERSON + " VARCHAR(200) ," +
                        PHONENUMBER + " VARCHAR(200) ," +
                        REGISTRATION + " VARCHAR(200) ," +
                        RECEIVING + " VARCHAR(200) ," +
                        RETURNING + " VARCHAR(200) ," +
                        GRACE + " VARCHAR(200) ," +
                        ACTIVE + " VARCHAR(200) ," +
                        COUNTDAYS + " VARCHAR(200));";

        public DbPledgeHelper(Context context) {
            // Same file name and version as the other helpers, so the pledge table sits beside the
            // operation, loan_operation and unit tables.
            super(context, DATABASE_NAME, null, DATABASE_Version);
        }
    }
}
