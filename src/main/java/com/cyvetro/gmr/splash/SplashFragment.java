/*
 * Fragment that shows the splash screen: it inflates R.layout.fragment_splash without attaching it
 * to the container, because the fragment manager attaches the returned view.
 */
package com.cyvetro.gmr.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvetro.gmr.R;

public class SplashFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
}
