/*
 * Displays a single web page in a WebView: newInstance stores the URL in the fragment's arguments,
 * and onCreateView loads it after wiring the shared back button.
 */
package com.cyvetro.gmr.home.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvetro.gmr.R;
import com.cyvetro.gmr.home.Util.MainFragControl;

/**
 * Shows one web page, whose URL is kept in the arguments.
 */
public class WebFragment extends MainFragControl {

    private static final String ARG_URL = "url";

    /**
     * Keeping the URL in the arguments rather than a field lets it survive the system recreating
     * the fragment.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        addMainFragAction(view);

        WebView webView = view.findViewById(R.id.webView);
        webView.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }
}
