/*
 * Persists dated operations for pledges in the "operation" table of mainDatabase.db and reads them
 * back in date order. Dates are stored as the ISO text of LocalDate and parsed back with
 * LocalDate.parse, so the written form and the parser must stay in step. The other values pass
 * through as strings. Each method opens, uses and closes its own database handle.
 */
package dsk.altlombard.cabinet.android.adapterDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import dsk.altlombard.cabinet.android.odjects.entity.OperationEntity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class OperationDbAdapter {

    /**
     * One helper per adapter; a new database handle is taken from it on every call.
     */
    private DbOperationHelper dbOperationHelper;

    public OperationDbAdapter(Context context) {
        dbOperationHelper = new DbOperationHelper(context);
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long saveOperation(@NonNull OperationEntity operationEntity) {
        SQLiteDatabase db = dbOperationHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbOperationHelper.GUID, operationEntity.getGuid());
        contentValues.put(DbOperationHelper.PLEDGEGUID, operationEntity.getPledgeGuid());
        // LocalDate.toString gives yyyy-MM-dd text, which LocalDate.parse in getOperations reads
        // back. A null date is stored as NULL.
        contentValues.put(DbOperationHelper.DATE, operationEntity.getDate() == null ? null : operationEntity.getDate().toString());
        contentValues.put(DbOperationHelper.LOAN, operationEntity.getLoan());
        contentValues.put(DbOperationHelper.PERCENT, operationEntity.getPercent());
        long operation = db.insert(DbOperationHelper.TABLE_NAME, null, contentValues);
        db.close();
        return operation;
    }

    public List<OperationEntity> getOperations() {
        SQLiteDatabase db = dbOperationHelper.getWritableDatabase();
        String[] columns = {DbOperationHelper.GUID, DbOperationHelper.PLEDGEGUID, DbOperationHelper.DATE, DbOperationHelper.LOAN, DbOperationHelper.PERCENT};
        // Ordering by the date column works because yyyy-MM-dd text, year first and zero-padded,
        // sorts in the same order as the dates. In this ascending order, SQLite places NULL dates
        // before all others.
        Cursor cursor = db.query(DbOperationHelper.TABLE_NAME, columns, null, null, null, null, DbOperationHelper.DATE);
        List<OperationEntity> operations = new ArrayList<>();
        while (cursor.moveToNext()) {
            OperationEntity operationEntity = new OperationEntity();
            operationEntity.setGuid(cursor.getString(cursor.getColumnIndex(DbOperationHelper.GUID)));
            operationEntity.setPledgeGuid(cursor.getString(cursor.getColumnIndex(DbOperationHelper.PLEDGEGUID)));
            // Null stays null. Any non-null text that is not yyyy-MM-dd makes LocalDate.parse
            // throw DateTimeParseException, which ends the whole read.
            String date = cursor.getString(cursor.getColumnIndex(DbOperationHelper.DATE));
            operationEntity.setDate(date == null ? null : LocalDate.parse(date));
            operationEntity.setLoan(cursor.getString(cursor.getColumnIndex(DbOperationHelper.LOAN)));
            operationEntity.setPercent(cursor.getString(cursor.getColumnIndex(DbOperationHelper.PERCENT)));
            operations.add(operationEntity);
        }
        cursor.close();
        db.close();
        return operations;
    }

    /**
     * Clears every operation for all pledges.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbOperationHelper.getWritableDatabase();
        db.delete(DbOperationHelper.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Deletes all operations of one pledge, with the guid bound as a query argument. An unknown
     * guid removes nothing.
     */
    public void deleteByPledgeGuid(String pledgeGuid) {
        SQLiteDatabase db = dbOperationHelper.getWritableDatabase();
        db.delete(DbOperationHelper.TABLE_NAME, DbOperationHelper.PLEDGEGUID + " = ?", new String[]{pledgeGuid});
        db.close();
    }

    /**
     * The column constants double as ContentValues keys and cursor column names, and they must
     * agree with the database file.
     */
    static class DbOperationHelper extends SQLiteAssetHelper {

        private static final String DATABASE_NAME = "mainDatabase.db";
        private static final String TABLE_NAME = "operation";
        private static final int DATABASE_Version = 1;
        private static final String GUID = "guid";
        private static final String PLEDGEGUID = "pledgeGuid";
        private static final String DATE = "date";
        private static final String LOAN = "loan";
        private static final String PERCENT = "percent";
        private static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" + GUID + " VARCHAR(36) PRIMARY KEY," +
                        PLEDGEGUID + " VARCHAR(36) ," +
                        DATE + " VARCHAR(10) ," +
                        LOAN + " VARCHAR(50) ," +
                        PERCENT + " VARCHAR(50));";

        public DbOperationHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_Version);
        }
    }
}
