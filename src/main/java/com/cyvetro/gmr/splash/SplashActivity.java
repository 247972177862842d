package com.cyvetro.gmr.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvetro.gmr.R;
import com.cyvetro.gmr.data.WebService;
import com.cyvetro.gmr.home.HomeActivity;

/**
 * Launcher. Shows the splash screen, reports the launch, then opens home and finishes.
 */
public class SplashActivity extends AppCompatActivity {

    // How long the splash screen stays before home opens.
    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportFragmentManager().beginTransaction().add(R.id.splashLayout, new SplashFragment()).commit();

        WebService.getInstance().SEND_LAUNCH(this);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeActivity.startHomeActivity(SplashActivity.this);
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
