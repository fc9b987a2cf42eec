/*
 * Splash screen. It reapplies the device language as the app locale and shows a logo sized to the
 * screen width. After a three-second delay it opens MainActivity and closes itself.
 */
package com.ralrimex.page.begin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrimex.R;
import com.ralrimex.page.main.MainActivity;
import com.tencent.stat.d_2;
import com.tencent.stat.m;

import java.util.Locale;

public class BeginActivity extends Activity {

    private ImageView logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rebuilds the locale from the language part alone, so a configuration locale with
        // language "en" and a region becomes a plain "en" locale. This runs before setContentView,
        // so the layout is inflated after the update.
        setAppLocale(this, getResources().getConfiguration().locale.getLanguage());
        setContentView(R.layout.activity_page_begin);

        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        logoView = findViewById(R.id.infoView);
        logoView.setVisibility(View.VISIBLE);
        adjustLogoSize();

        Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Skips the launch if the screen was already closed during the delay, for example
                // by the back key.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(BeginActivity.this, MainActivity.class);
                startActivity(intent);
                BeginActivity.this.finish();
            }
        };
        handler.postDelayed(runnable, 3000);

        d_2.a(false);
        m.a(getApplication());
    }

    private void adjustLogoSize() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
        // The logo is a square at 30% of the display width: a 1080 px wide display gives a 324 px
        // by 324 px logo.
        layoutParams.width = layoutParams.height = (int) (0.3 * width);
        logoView.setLayoutParams(layoutParams);
    }

    private void setAppLocale(Context activity, String language) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
