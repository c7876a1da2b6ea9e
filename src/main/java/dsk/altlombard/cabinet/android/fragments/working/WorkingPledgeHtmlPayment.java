/*
 * Shows the payment page in a WebView built in code, with no layout file.
 */
package dsk.altlombard.cabinet.android.fragments.working;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Страница оплаты по адресу "paymentUrl", который прислал сервер.
 */
public class WorkingPledgeHtmlPayment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The address comes from the "paymentUrl" argument, and requireArguments throws if the
        // fragment was opened without arguments. The plain WebViewClient keeps link navigation
        // inside this view.
        webView.loadUrl(requireArguments().getString("paymentUrl"));
        return webView;
    }
}
