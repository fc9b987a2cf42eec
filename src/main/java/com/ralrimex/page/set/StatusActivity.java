/*
 * Shows the storage space and the two board version strings last stored in AppState; they are read
 * once in onCreate and are not refreshed while the screen stays open.
 */
package com.ralrimex.page.set;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrimex.R;
import com.ralrimex.AppState;
import com.ralrimex.page.TitleActivity;

public class StatusActivity extends TitleActivity {
    private TextView spaceText;
    private TextView baseBoardVersionText;
    private TextView coreBoardVersionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_status);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        ((RelativeLayout) findViewById(R.id.layout_titlebar)).setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        setBackButtonVisible(true);

        setTitle(R.string.setPageStatus);
        spaceText = (TextView) findViewById(R.id.space);
        baseBoardVersionText = (TextView) findViewById(R.id.baseBoardVersion);
        coreBoardVersionText = (TextView) findViewById(R.id.coreBoardVersion);

        // Two integer divisions by 1024 turn the stored count into whole M units, rounding down,
        // e.g. 5000000 shows as 4M.
        spaceText.setText(AppState.storageSpace / 1024L / 1024L + "M");
        baseBoardVersionText.setText(AppState.baseBoardVersion);
        coreBoardVersionText.setText(AppState.coreBoardVersion);
    }

    @Override
    protected void onBackClick(View view) {
        super.onBackClick(view);
        finish();
    }

}
