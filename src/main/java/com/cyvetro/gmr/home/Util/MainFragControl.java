package com.cyvetro.gmr.home.Util;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvetro.gmr.R;
import com.cyvetro.gmr.home.HomeActivity;

/**
 * Base of the inner screens hosted by HomeActivity: their back button walks the screen history.
 */
public class MainFragControl extends Fragment {

    public void addMainFragAction(View view) {
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).goBack();
            }
        });
    }
}
