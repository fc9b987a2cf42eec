/*
 * Base screen that puts each subclass's layout inside a common page with a title bar, a back
 * button and a content frame. onCreate installs that page and looks up its three views. The
 * overridden setContentView variants then place the subclass's content into the frame instead of
 * replacing the whole window, so subclasses must call super.onCreate before setContentView.
 * Back-button clicks are routed to onBackClick, which subclasses override.
 */
package com.ralrimex.page;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrimex.R;

public class TitleActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleView;
    private Button backButton;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Calls the superclass version directly, because the overridden setContentView below would
        // use contentLayout before it has been found.
        super.setContentView(R.layout.activity_title);

        titleView = findViewById(R.id.text_title);
        contentLayout = findViewById(R.id.layout_content);
        backButton = findViewById(R.id.button_backward);
    }

    protected void setBackButtonVisible(boolean visible) {
        if (backButton != null) {
            if (visible) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
                backButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitleColor(int textColor) {
        titleView.setTextColor(textColor);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clears the frame first so that repeated calls replace the content instead of stacking
        // it, then fires the same content-changed callback that Activity's own setContentView
        // triggers.
        contentLayout.removeAllViews();
        View.inflate(this, layoutResID, contentLayout);
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
        onContentChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_backward) {
            onBackClick(v);
        }
    }

    protected void onBackClick(View v) {
    }
}
