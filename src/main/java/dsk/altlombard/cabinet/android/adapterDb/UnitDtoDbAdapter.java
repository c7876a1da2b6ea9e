/*
 * Caches UnitDto records (guid, name and address) in the "unit" table of mainDatabase.db and
 * returns them as new UnitDto objects. Each call opens a database handle from the helper, runs one
 * statement and closes the handle before returning.
 */
package dsk.altlombard.cabinet.android.adapterDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import dsk.altrepository.common.dto.UnitDto;

import java.util.ArrayList;
import java.util.List;

public class UnitDtoDbAdapter {

    /**
     * One helper per adapter instance, shared by all of its methods.
     */
    private DbUnitHelper dbUnitHelper;

    public UnitDtoDbAdapter(Context context) {
        dbUnitHelper = new DbUnitHelper(context);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row. A plain insert never updates an
     * existing unit with the same guid.
     */
    public long saveUnit(@NonNull UnitDto unitDto) {
        SQLiteDatabase db = dbUnitHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbUnitHelper.GUID, unitDto.getGUID());
        contentValues.put(DbUnitHelper.NAME, unitDto.getName());
        contentValues.put(DbUnitHelper.ADDRESS, unitDto.getAddress());
        long unit = db.insert(DbUnitHelper.TABLE_NAME, null, contentValues);
        db.close();
        return unit;
    }

    /**
     * Reads all units in table order. An empty table gives an empty list, never null.
     */
    public List<UnitDto> getUnits() {
        SQLiteDatabase db = dbUnitHelper.getWritableDatabase();
        String[] columns = {DbUnitHelper.GUID, DbUnitHelper.NAME, DbUnitHelper.ADDRESS};
        Cursor cursor = db.query(DbUnitHelper.TABLE_NAME, columns, null, null, null, null, null);
        List<UnitDto> units = new ArrayList<>();
        while (cursor.moveToNext()) {
            UnitDto unitDto = new UnitDto();
            // Only guid, name and address are restored; any other UnitDto property keeps the value
            // a new UnitDto starts with.
            unitDto.setGUID(cursor.getString(cursor.getColumnIndex(DbUnitHelper.GUID)));
            unitDto.setName(cursor.getString(cursor.getColumnIndex(DbUnitHelper.NAME)));
            unitDto.setAddress(cursor.getString(cursor.getColumnIndex(DbUnitHelper.ADDRESS)));
            units.add(unitDto);
        }
        cursor.close();
        db.close();
        return units;
    }

    /**
     * Empties only the unit table; other tables in the same file are left as they are.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbUnitHelper.getWritableDatabase();
        db.delete(DbUnitHelper.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * The column constants act as ContentValues keys and cursor column names, so they must agree
     * with the columns in the database file.
     */
    static class DbUnitHelper extends SQLiteAssetHelper {

        private static final String DATABASE_NAME = "mainDatabase.db";
        private static final String TABLE_NAME = "unit";
        private static final int DATABASE_Version = 1;
        private static final String GUID = "guid";
        private static final String NAME = "name";
        private static final String ADDRESS = "address";
        private static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" + GUID + " VARCHAR(36) PRIMARY KEY," +
                        NAME + " VARCHAR(200) ," +
                        ADDRESS + " VARCHAR(500));";

        public DbUnitHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_Version);
        }
    }
}
