/*
 * Shows a splash layout, waits about one second on a background thread, then asks the update
 * server for the current release and picks the next screen. onCreate loads app.properties into the
 * properties field before starting the thread. Both the thread and the request callbacks read that
 * field, so this order must hold. The thread counts time in 100 ms steps while not paused. When
 * its loop ends, normally or by an exception, the finally block builds the request from
 * getStringRequest, sets its timeout and queues it with Volley.
 */
package dsk.altlombard.cabinet.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dsk.altlombard.cabinet.android.databinding.SplashBinding;
import dsk.altlombard.cabinet.android.odjects.dto.Version;
import dsk.altlombard.cabinet.android.utils.PropertyReader;
import dsk.altlombard.cabinet.android.utils.UTF8StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SplashScreen extends AppCompatActivity {

    private SplashBinding binding;
    /**
     * Elapsed splash time in milliseconds, advanced only by the background thread and compared
     * with splashTime.
     */
    private long ms=0;
    /**
     * Splash length in ms; with 100 ms steps the loop runs 10 times, about one second, when
     * nothing pauses it.
     */
    private long splashTime=1000;
    private boolean splashActive = true;
    /**
     * While true the loop still sleeps but ms does not grow, so the splash lasts longer by the
     * paused time.
     */
    private boolean paused=false;
    private Properties properties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the light mode is in force when the activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        MainActivity.handleSSLHandshake();

        binding = SplashBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
        
        //делаем значки строки состояния тёмными
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        PropertyReader propertyReader = new PropertyReader(getApplicationContext());
        // Must be loaded before the thread starts, since the thread and getStringRequest read
        // properties without a null check.
        properties = propertyReader.getMyProperties("app.properties");

        setContentView(R.layout.splash);

        Thread mythread = new Thread(() -> {
            try {
                while (splashActive && ms < splashTime){
                        if(!paused) ms=ms+100;
                        Thread.sleep(100);
                    }
            } catch(Exception e) {}
            finally {
                // Runs after the loop ends or is interrupted, so the version check is sent in
                // either case.
                final StringRequest stringRequest = getStringRequest();
                // Volley takes this value in milliseconds; a missing or non-numeric
                // timeout_request makes parseInt throw on this thread, and then no request is
                // queued.
                int socketTimeout = Integer.parseInt(properties.getProperty("timeout_request"));
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                // A new Volley queue is created for this single request; Volley delivers the
                // listeners below on the main thread.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.add(stringRequest);
            }
        });
        mythread.start();
    }

    /**
     * Builds a GET to the server_address_update value followed by "/release", and reads the answer
     * body as a Version JSON object.
     */
    @NonNull
    private StringRequest getStringRequest() {
        String server_address_update = properties.getProperty("server_address_update");
        String url_version_app = server_address_update+"/release";
        return new UTF8StringRequest(Request.Method.GET, url_version_app,
                response -> {
                    Gson g = new GsonBuilder().create();
                    Version appVersionFromServer = g.fromJson(response, Version.class);
                    String myAppVersion = properties.getProperty("version_app");
                    // An empty answer or one without a version opens the main screen, as an error does.
                    if (appVersionFromServer == null || appVersionFromServer.getVersion() == null || appVersionFromServer.getVersion().equals(myAppVersion)){
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SplashScreen.this, UpdateAppActivity.class);
                        // UpdateAppActivity receives only the file name from the server answer,
                        // under the key file_name.
                        intent.putExtra("file_name",appVersionFromServer.getFile());
                        startActivity(intent);
                    }

                },
                error -> {
                    // A network error, or a timeout after the retries, goes to the main screen, so
                    // the app stays usable without the update server.
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(intent);
                }){
            @Override
            public Map<String, String> getHeaders() {
                // No extra headers are added to the request.
                return new HashMap<>();
            }
        };
    }

}
