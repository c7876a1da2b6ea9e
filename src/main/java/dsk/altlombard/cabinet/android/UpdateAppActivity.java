/*
 * Builds the download address once in onCreate. It joins the "server_address_update" entry of
 * app.properties with the "file_name" intent extra. When the button is tapped, the address goes to
 * whatever app handles ACTION_VIEW.
 */
package dsk.altlombard.cabinet.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dsk.altlombard.cabinet.android.utils.PropertyReader;

/**
 * Сообщает, что вышла новая версия, и по кнопке отдаёт браузеру адрес её файла на сервере
 * обновлений.
 */
public class UpdateAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        String serverAddressUpdate = new PropertyReader(this).getMyProperties("app.properties").getProperty("server_address_update");
        // The parts are joined with one slash, so base "X" and file name "Y" give "X/Y". A base
        // that already ends in a slash yields a doubled slash.
        String fileAddress = serverAddressUpdate + "/" + getIntent().getStringExtra("file_name");
        findViewById(R.id.button_update_app).setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileAddress))));
    }
}
