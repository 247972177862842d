/*
 * Builds the home menu screen and forwards each tap to HomeActivity, which must be the host
 * because every listener casts getActivity to it. The player bar is shown only once a station has
 * been chosen. Whenever the view is built for a logged-in user, favorites are requested again in
 * the background.
 */
package com.cyvetro.gmr.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.cyvetro.gmr.R;
import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.loaders.FavoriteLoader;

public class HomeMenuFragment extends Fragment {


    RelativeLayout layoutPlayer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View conView = inflater.inflate(R.layout.fragment_home_menu, container, false);
        conView.setBackgroundColor(getResources().getColor(R.color.appWhite));
        setupMainActions(conView);
        updateRadioFavorite();
        return conView;
    }


    /**
     * Visibility is decided when the view is built, so after a station is chosen the bar appears
     * the next time goBack returns to the menu.
     */
    void setupMainActions(View conView) {

        layoutPlayer = conView.findViewById(R.id.layoutPlayer);
        if (AppDataManager.radioToPlay == null) {
            layoutPlayer.setVisibility(View.GONE);
        } else {
            layoutPlayer.setVisibility(View.VISIBLE);
        }
        layoutPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showPlayerViewFrag();
            }
        });

        // The four menu buttons open name search, genre search, country search and the saved
        // stations, in that order.
        Button btnMenu1 = conView.findViewById(R.id.btnMenu1);
        btnMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).searchByName();
            }
        });

        Button btnMenu2 = conView.findViewById(R.id.btnMenu2);
        btnMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).searchByGenre();
            }
        });

        Button btnMenu3 = conView.findViewById(R.id.btnMenu3);
        btnMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).searchByCountry();
            }
        });

        Button btnMenu4 = conView.findViewById(R.id.btnMenu4);
        btnMenu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showSavedStations();
            }
        });


        // The social buttons pass flags 1 to 3 to socialAction; 3 falls through to its default
        // website.
        ImageButton btnSocial1 = conView.findViewById(R.id.btnSocial1);
        btnSocial1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).socialAction(1);
            }
        });

        ImageButton btnSocial2 = conView.findViewById(R.id.btnSocial2);
        btnSocial2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).socialAction(2);
            }
        });

        ImageButton btnSocial3 = conView.findViewById(R.id.btnSocial3);
        btnSocial3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).socialAction(3);
            }
        });
    }


    /**
     * The loader gets a null callback and is started at once. With no logged-in user, no request
     * is made.
     */
    private void updateRadioFavorite() {

        if (AppDataManager.appUser != null) {
            FavoriteLoader fLoader = new FavoriteLoader(getContext(), "https://my.app.example/api/listener/list_request.php", null);
            fLoader.startRequest();
        }
    }
}
