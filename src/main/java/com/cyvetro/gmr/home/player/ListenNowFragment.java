/*
 * Shows and controls playback of the station held in AppDataManager.radioToPlay. onCreateView
 * binds the views to that station and wires the play, volume and favourite buttons. It then paints
 * the current now-playing text and registers two receivers, which onDestroyView unregisters again.
 * The screen learns of playback changes only through the "Update" broadcasts, whose extras switch
 * the spinner and play icon or repaint the title and picture. The "filter" broadcast's two strings
 * go to WebService.OnMetaDataChange, and showNowPlaying reads the stored artist name and
 * WebService's artist image when an "update" extra arrives.
 */
package com.cyvetro.gmr.home.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvetro.gmr.R;
import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.WebService;
import com.cyvetro.gmr.data.objects.RadioObject;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.gmr.home.Util.MainFragControl;
import com.cyvetro.gmr.home.user.LoginRegisterFragment;

/**
 * Player screen for AppDataManager.radioToPlay: play/stop, volume, now playing and favourite.
 * Its state follows the "Update" broadcasts of HomeActivity; the service's "filter" broadcast
 * starts the artist lookup.
 */
public class ListenNowFragment extends MainFragControl {

    /**
     * Views found in onCreateView; the receivers and showNowPlaying use them, so they are valid
     * only between onCreateView and onDestroyView.
     */
    ImageButton btnPlay;
    ImageButton btnFavorite;
    ProgressBar progressLoading;
    TextView txtNowPlaying;
    ImageView imgArtist;
    ImageView imgLogo;
    AudioManager audioManager;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras are tested in this order and only the first one present acts, so an
            // intent carrying both "loading" and "stop" only shows the spinner.
            if (intent.hasExtra("loading")) {
                progressLoading.setVisibility(View.VISIBLE);
            } else if (intent.hasExtra("start")) {
                // Both "start" and "stop" hide the spinner and differ only in the icon: pause
                // while playing, play while stopped, the same choice onCreateView makes at first.
                progressLoading.setVisibility(View.GONE);
                btnPlay.setImageResource(R.drawable.btn_playback_pause);
            } else if (intent.hasExtra("stop")) {
                progressLoading.setVisibility(View.GONE);
                btnPlay.setImageResource(R.drawable.btn_playback_play);
            } else if (intent.hasExtra("update")) {
                showNowPlaying();
            }
        }
    };

    private final BroadcastReceiver metaDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras "s" and "s2" are passed on unchanged, or as null when absent, with the
            // activity as context.
            WebService.getInstance().OnMetaDataChange(intent.getStringExtra("s"), intent.getStringExtra("s2"), getActivity());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_now, container, false);
        addMainFragAction(view);

        // The station is read once here for its name and logo; the click handlers read
        // AppDataManager.radioToPlay again when they run, so they act on whatever station it holds
        // then.
        RadioObject radio = AppDataManager.radioToPlay;
        imgLogo = view.findViewById(R.id.imgLogo);
        imgArtist = view.findViewById(R.id.imgArtist);
        txtNowPlaying = view.findViewById(R.id.txtNowPlaying);
        progressLoading = view.findViewById(R.id.progressLoading);
        ((TextView) view.findViewById(R.id.txtStationName)).setText(radio.mName);
        Glide.with(this).load(radio.mLogoURL).placeholder(R.drawable.logo_red).error(R.drawable.logo_red).into(imgLogo);

        btnPlay = view.findViewById(R.id.btnPlay);
        // isPlaying is false while the manager has no bound service, so the icon shows play until
        // then.
        btnPlay.setImageResource(HomeActivity.mRadioManager.isPlaying() ? R.drawable.btn_playback_pause : R.drawable.btn_playback_play);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only asks the manager to start or stop; the icon is left to the Update
                // receiver.
                if (HomeActivity.mRadioManager.isPlaying()) {
                    HomeActivity.mRadioManager.stopRadio();
                } else {
                    HomeActivity.mRadioManager.startRadio(AppDataManager.radioToPlay.mStreamURL);
                }
            }
        });

        // The bar is the activity's volume bar, so the volume keys move it too.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        SeekBar seekVolume = view.findViewById(R.id.seekVolume);
        // The bar's range is the music stream's own volume steps, so progress maps one to one onto
        // volume levels; with a max of 15, progress 7 sets volume 7.
        seekVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the volume; progress set from code, such as the initial
                // setProgress above, reports fromUser false and is not written back.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        HomeActivity.volumeSeekBar = seekVolume;

        btnFavorite = view.findViewById(R.id.btnFavorite);
        showFavorite();
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites need a logged-in user, as on the saved stations screen.
                if (AppDataManager.appUser == null) {
                    // When logged out, the tap only opens the login dialog under tag "LoginFrag"
                    // and changes no favourite.
                    new LoginRegisterFragment().show(getFragmentManager(), "LoginFrag");
                } else if (AppDataManager.isFavoriteRadio(AppDataManager.radioToPlay)) {
                    AppDataManager.removeFavoriteRadio((HomeActivity) getActivity(), AppDataManager.radioToPlay);
                } else {
                    AppDataManager.addFavoriteRadio((HomeActivity) getActivity(), AppDataManager.radioToPlay);
                }
                // The icon is re-read from AppDataManager after every tap; on the logged-out path
                // it stays the same, because the dialog has not logged anyone in yet.
                showFavorite();
            }
        });

        // Paints the title and picture once now, since the receivers below repaint only on a later
        // "update" broadcast.
        showNowPlaying();
        getContext().registerReceiver(updateReceiver, new IntentFilter("Update"));
        getContext().registerReceiver(metaDataReceiver, new IntentFilter("filter"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Mirrors the two registrations in onCreateView; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(updateReceiver);
        getContext().unregisterReceiver(metaDataReceiver);
        super.onDestroyView();
    }

    private void showFavorite() {
        btnFavorite.setImageResource(AppDataManager.isFavoriteRadio(AppDataManager.radioToPlay) ? R.drawable.ico_favorite_on : R.drawable.ico_favorite_off);
    }

    private void showNowPlaying() {
        // The artist name comes from the "artistname" key of the "MyPref" preferences, or empty
        // text when unset.
        txtNowPlaying.setText(getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("artistname", ""));
        Bitmap artistImage = WebService.getInstance().GetArtistImage();
        // Without a cached artist image, the station logo fills the picture, with the same red
        // logo placeholder and error image as the header logo.
        if (artistImage != null) {
            imgArtist.setImageBitmap(artistImage);
        } else {
            Glide.with(this).load(AppDataManager.radioToPlay.mLogoURL).placeholder(R.drawable.logo_red).error(R.drawable.logo_red).into(imgArtist);
        }
    }
}
