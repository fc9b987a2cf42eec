/*
 * Shows the manual page inside the shared title-bar page. It fills the content area with its
 * layout, tints the status bar and title bar with the app base color, and closes when the back
 * button is pressed.
 */
package com.ralrimex.page;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrimex.R;

public class ManualActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        RelativeLayout titleLayout = findViewById(R.id.layout_titlebar);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        setBackButtonVisible(true);
        setTitle(R.string.setManual);
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
        finish();
    }
}
