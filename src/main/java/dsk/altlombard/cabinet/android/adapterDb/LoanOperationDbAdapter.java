/*
 * Stores and reloads loan-operation rows in the "loan_operation" table of mainDatabase.db, a file
 * the other adapters in this package also open for their own tables. Each method gets a database
 * from the helper, runs one statement and closes it, so no connection is kept between calls. Each
 * of the six values is written from the entity's getters and read back into its setters as a
 * string, with no conversion.
 */
package dsk.altlombard.cabinet.android.adapterDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import dsk.altlombard.cabinet.android.odjects.entity.ProductLoanOperationEntity;

import java.util.ArrayList;
import java.util.List;

public class LoanOperationDbAdapter {

    /**
     * One helper per adapter instance; each call asks it for a fresh database handle.
     */
    private DbLoanOperationHelper dbLoanOperationHelper;

    public LoanOperationDbAdapter(Context context) {
        dbLoanOperationHelper = new DbLoanOperationHelper(context);
    }

    /**
     * Appends one row and returns its row id, or -1 when SQLite rejects the insert. Null values in
     * the entity are stored as SQL NULL.
     */
    public long saveOperation(@NonNull ProductLoanOperationEntity operation) {
        SQLiteDatabase db = dbLoanOperationHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbLoanOperationHelper.GUID, operation.getGuid());
        contentValues.put(DbLoanOperationHelper.PLEDGEGUID, operation.getPledgeGuid());
        contentValues.put(DbLoanOperationHelper.NAME, operation.getName());
        contentValues.put(DbLoanOperationHelper.WEIGHT, operation.getWeight());
        contentValues.put(DbLoanOperationHelper.LOAN, operation.getLoan());
        contentValues.put(DbLoanOperationHelper.PAIDONLOAN, operation.getPaidOnLoan());
        long loanOperation = db.insert(DbLoanOperationHelper.TABLE_NAME, null, contentValues);
        db.close();
        return loanOperation;
    }

    /**
     * Loads every row, with no filter and no sort. An empty table gives an empty list, never null.
     */
    public List<ProductLoanOperationEntity> getOperations() {
        SQLiteDatabase db = dbLoanOperationHelper.getWritableDatabase();
        String[] columns = {DbLoanOperationHelper.GUID, DbLoanOperationHelper.PLEDGEGUID, DbLoanOperationHelper.NAME,
                DbLoanOperationHelper.WEIGHT, DbLoanOperationHelper.LOAN, DbLoanOperationHelper.PAIDONLOAN};
        Cursor cursor = db.query(DbLoanOperationHelper.TABLE_NAME, columns, null, null, null, null, null);
        List<ProductLoanOperationEntity> operations = new ArrayList<>();
        // The cursor starts before the first row, so the loop visits each row once and stops when
        // moveToNext returns false.
        while (cursor.moveToNext()) {
            ProductLoanOperationEntity operation = new ProductLoanOperationEntity();
            operation.setGuid(cursor.getString(cursor.getColumnIndex(DbLoanOperationHelper.GUID)));
            operation.setPledgeGuid(cursor.getString(cursor.getColumnIndex(DbLoanOperationHelper.PLEDGEGUID)));
            operation.setName(cursor.getString(cursor.getColumnIndex(DbLoanOperationHelper.NAME)));
            operation.setWeight(cursor.getString(cursor.getColumnIndex(DbLoanOperationHelper.WEIGHT)));
            operation.setLoan(cursor.getString(cursor.getColumnIndex(DbLoanOperationHelper.LOAN)));
            operation.setPaidOnLoan(cursor.getString(cursor.getColumnIndex(DbLoanOperationHelper.PAIDONLOAN)));
            operations.add(operation);
        }
        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();
        return operations;
    }

    /**
     * Clears the whole table; tables of the other adapters in the same file keep their rows.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbLoanOperationHelper.getWritableDatabase();
        db.delete(DbLoanOperationHelper.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Removes every row linked to one pledge. The guid is bound as an argument, not joined into
     * the SQL text, and a guid with no rows deletes nothing.
     */
    public void deleteByPledgeGuid(String pledgeGuid) {
        SQLiteDatabase db = dbLoanOperationHelper.getWritableDatabase();
        db.delete(DbLoanOperationHelper.TABLE_NAME, DbLoanOperationHelper.PLEDGEGUID + " = ?", new String[]{pledgeGuid});
        db.close();
    }

    /**
     * Holds the file name, version, table name and column names. The column constants are the keys
     * for ContentValues and the names for cursor lookups, so each must match a column in the
     * database.
     */
    static class DbLoanOperationHelper extends SQLiteAssetHelper {

        private static final String DATABASE_NAME = "mainDatabase.db";
        private static final String TABLE_NAME = "loan_operation";
        private static final int DATABASE_Version = 1;
        private static final String GUID = "guid";
        private static final String PLEDGEGUID = "pledgeGuid";
        private static final String NAME = "name";
        private static final String WEIGHT = "weight";
        private static final String LOAN = "loan";
        private static final String PAIDONLOAN = "paidOnLoan";
        private static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" + GUID + " VARCHAR(36) ," +
                        PLEDGEGUID + " VARCHAR(36) ," +
                        NAME + " VARCHAR(200) ," +
                        WEIGHT + " VARCHAR(50) ," +
                        LOAN + " VARCHAR(50) ," +
                        PAIDONLOAN + " VARCHAR(50));";

        public DbLoanOperationHelper(Context context) {
            // Each helper in this package passes the same file name and version 1, so all of them
            // open one database.
            super(context, DATABASE_NAME, null, DATABASE_Version);
        }
    }
}
