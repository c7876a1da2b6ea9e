/*
 * Hosts the app's navigation graph and picks its first screen. onCreate finds the NavHostFragment,
 * inflates the graph, chooses its start destination from the private "registration" preferences
 * and only then installs the graph. onSupportNavigateUp uses the controller saved there, so it
 * works only after onCreate has run. The static helpers use no instance state.
 */
package dsk.altlombard.cabinet.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Главная активность: держит граф навигации. Зарегистрированный клиент (в настройках есть
 * пароль) сразу попадает на рабочий экран, новый — на ввод номера договора.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set once in onCreate and used by up-navigation; it stays null until onCreate runs.
     */
    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast assumes the view with id nav_host_fragment in activity_main holds a
        // NavHostFragment.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        // The graph is inflated here rather than taken from the host, so its start destination can
        // be changed before it is installed.
        NavGraph graph = navController.getNavInflater().inflate(R.navigation.nav_graph);
        // Only whether the "password" key exists is checked, not its value. Without the key, the
        // start destination declared in nav_graph stays.
        if (getSharedPreferences("registration", Context.MODE_PRIVATE).contains("password")) {
            graph.setStartDestination(R.id.mainWorkingFragment);
        }
        // This must follow setStartDestination. setGraph navigates to the start destination at
        // once, so a later change would not affect the first screen.
        navController.setGraph(graph);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The navigation back stack is tried first. The activity's default up handling runs only
        // when the controller has nothing to go back to.
        return navController.navigateUp() || super.onSupportNavigateUp();
    }

    /**
     * Принимает сертификат сервера и его имя без проверки.
     */
    @SuppressLint({"TrustAllX509TrustManager", "BadHostnameVerifier"})
    public static void handleSSLHandshake() {
        try {
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                }
            }};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Производитель и модель устройства, например "Google Pixel 7".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test ignores case so the maker's name is not doubled. With manufacturer
        // "Acme", model "acme X1" returns "acme X1" and model "X1" returns "Acme X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
