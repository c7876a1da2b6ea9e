/*
 * Stores lombard addresses in the address table of mainDatabase.db and reads them back as
 * AddressDto objects. The nested DbAddressHelper opens that database and holds the column names.
 * The outer methods each open the database, do one job and close it, so no connection is kept
 * between calls. Inserts write all eight fields as given. Reads return every row with text trimmed
 * and nulls kept. deleteAll empties the table but leaves it in place. Latitude and longitude
 * travel as strings in both directions.
 */
package dsk.altlombard.cabinet.android.adapterDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import dsk.altlombard.cabinet.android.odjects.dto.AddressDto;

import java.util.ArrayList;
import java.util.List;

public class AddressDbAdapter {

    /**
     * Created once per adapter; each method closes the database again after use.
     */
    private DbAddressHelper dbAddressHelper;

    public AddressDbAdapter(Context context) {
        dbAddressHelper = new DbAddressHelper(context);

    }

    public long saveAddress(@NonNull AddressDto addressDto) {
        SQLiteDatabase db = dbAddressHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbAddressHelper.GUID, addressDto.getGuid());
        contentValues.put(DbAddressHelper.LOMBARDNAME, addressDto.getLombardName());
        contentValues.put(DbAddressHelper.FULLADDRESS, addressDto.getFullAddress());
        contentValues.put(DbAddressHelper.CITY, addressDto.getCity());
        contentValues.put(DbAddressHelper.PHONENUMBER, addressDto.getPhoneNumber());
        contentValues.put(DbAddressHelper.OPERATINGMODE, addressDto.getOperatingMode());
        contentValues.put(DbAddressHelper.LATITUDE, addressDto.getLatitude());
        contentValues.put(DbAddressHelper.LONGITUDE, addressDto.getLongitude());
        // insert returns the new row ID, or -1 when SQLite rejects the row, for example a second
        // row with the same guid, which CREATE_TABLE declares as primary key.
        long address = db.insert(DbAddressHelper.TABLE_NAME, null, contentValues);
        db.close();
        return address;
    }

    /**
     * Inserts each element separately with no transaction, so a rejected row is skipped silently
     * and earlier rows stay stored; an empty list only opens and closes the database.
     */
    public void saveAddresses(List<AddressDto> addressDto) {
        SQLiteDatabase db = dbAddressHelper.getWritableDatabase();
        for (AddressDto address:addressDto){
            ContentValues contentValues = new ContentValues();
            contentValues.put(DbAddressHelper.GUID, address.getGuid());
            contentValues.put(DbAddressHelper.LOMBARDNAME, address.getLombardName());
            contentValues.put(DbAddressHelper.FULLADDRESS, address.getFullAddress());
            contentValues.put(DbAddressHelper.CITY, address.getCity());
            contentValues.put(DbAddressHelper.PHONENUMBER, address.getPhoneNumber());
            contentValues.put(DbAddressHelper.OPERATINGMODE, address.getOperatingMode());
            contentValues.put(DbAddressHelper.LATITUDE, address.getLatitude());
            contentValues.put(DbAddressHelper.LONGITUDE, address.getLongitude());
            db.insert(DbAddressHelper.TABLE_NAME, null, contentValues);
        }
        db.close();
    }

    public List<AddressDto> getAddresses() {
        SQLiteDatabase db = dbAddressHelper.getWritableDatabase();
        String[] columns = {DbAddressHelper.GUID, DbAddressHelper.LOMBARDNAME, DbAddressHelper.FULLADDRESS, DbAddressHelper.CITY, DbAddressHelper.PHONENUMBER,
                DbAddressHelper.OPERATINGMODE, DbAddressHelper.LATITUDE, DbAddressHelper.LONGITUDE};
        // No selection or order clause: every row is returned in the order SQLite yields, and an
        // empty table gives an empty list.
        Cursor cursor = db.query(DbAddressHelper.TABLE_NAME, columns, null, null, null, null, null);
        List<AddressDto> addresses = new ArrayList<>();
        while(cursor.moveToNext()){
            AddressDto addressDto = new AddressDto();
            // Column indexes are looked up by name, and all eight names are in the projection, so
            // each lookup finds its column. Trimming strips surrounding whitespace from stored
            // text, while null values stay null.
            String guid = cursor.getString(cursor.getColumnIndex(DbAddressHelper.GUID));
            addressDto.setGuid(guid == null ? null : guid.trim());
            String lombardName = cursor.getString(cursor.getColumnIndex(DbAddressHelper.LOMBARDNAME));
            addressDto.setLombardName(lombardName == null ? null : lombardName.trim());
            String fullAddress = cursor.getString(cursor.getColumnIndex(DbAddressHelper.FULLADDRESS));
            addressDto.setFullAddress(fullAddress == null ? null : fullAddress.trim());
            String city = cursor.getString(cursor.getColumnIndex(DbAddressHelper.CITY));
            addressDto.setCity(city == null ? null : city.trim());
            String phoneNumber = cursor.getString(cursor.getColumnIndex(DbAddressHelper.PHONENUMBER));
            addressDto.setPhoneNumber(phoneNumber == null ? null : phoneNumber.trim());
            String operatingMode = cursor.getString(cursor.getColumnIndex(DbAddressHelper.OPERATINGMODE));
            addressDto.setOperatingMode(operatingMode == null ? null : operatingMode.trim());
            String latitude = cursor.getString(cursor.getColumnIndex(DbAddressHelper.LATITUDE));
            addressDto.setLatitude(latitude == null ? null : latitude.trim());
            String longitude = cursor.getString(cursor.getColumnIndex(DbAddressHelper.LONGITUDE));
            addressDto.setLongitude(longitude == null ? null : longitude.trim());
            addresses.add(addressDto);
        }
        // The cursor is closed before the database that owns it.
        cursor.close();
        db.close();
        return addresses;
    }

    public void deleteAll(){
        SQLiteDatabase db = dbAddressHelper.getWritableDatabase();
        // Removes rows only; the table and its schema remain, unlike DROP_TABLE.
        db.execSQL("delete from "+ DbAddressHelper.TABLE_NAME);
        db.close();
    }

    /**
     * SQLiteAssetHelper takes the database file named DATABASE_NAME from the app's packaged assets
     * when it is first opened.
     */
    static class DbAddressHelper extends SQLiteAssetHelper {

        private static final String DATABASE_NAME = "mainDatabase.db";
        private static final String TABLE_NAME = "address";
        /**
         * Raising this number makes the helper call onUpgrade on a device that holds an older
         * version.
         */
        private static final int DATABASE_Version = 1;
        private static final String GUID = "guid";
        private static final String LOMBARDNAME = "lombardName";
        private static final String FULLADDRESS = "fullAddress";
        private static final String CITY = "city";
        private static final String PHONENUMBER = "phoneNumber";
        private static final String OPERATINGMODE = "operatingMode";
        private static final String LATITUDE = "latitude";
        private static final String LONGITUDE = "longitude";
        /**
         * Table schema: guid is the primary key, and every column is text, the coordinates
         * included.
         */
        private static final String CREATE_TABLE =
                "CREATE TABLE "+TABLE_NAME+" ("+GUID+" VARCHAR(36) PRIMARY KEY," +
                        LOMBARDNAME+" VARCHAR(200) , "+
                        FULLADDRESS+" VARCHAR(500) ," +
                        CITY+" VARCHAR(100) ," +
                        PHONENUMBER+" VARCHAR(50) ," +
                        OPERATINGMODE+" VARCHAR(200) "+
                        ","+LATITUDE+" VARCHAR(200) "+
                        ","+LONGITUDE+" VARCHAR(200));";
        private static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;
        private Context context;

        public DbAddressHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_Version);
            this.context=context;
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            try {
                sqLiteDatabase.execSQL(DROP_TABLE);
                onCreate(sqLiteDatabase);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
