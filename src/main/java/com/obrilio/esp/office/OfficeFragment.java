/*
 * Shows the server's in-progress page inside a WebView. onCreateView only inflates the layout.
 * onViewCreated then finds the WebView, turns on JavaScript and loads the page, passing the
 * current token as a query parameter.
 */
package com.obrilio.esp.office;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.utils.ApiUtils;

/**
 * 在办 tab: the server's in-progress page for the logged-in user, the same page the home screen
 * opens for 我的在办.
 */
public class OfficeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.esp_frag_office, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = view.findViewById(R.id.esp_office_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The token is read each time the view is created, so a re-created view uses whatever
        // token the app holds at that moment.
        webView.loadUrl(ApiUtils.getInstance().getBaseUrl() + "/rest/process/onProcess?token=" + EspApp.getMyApplication().getToken());
    }
}
