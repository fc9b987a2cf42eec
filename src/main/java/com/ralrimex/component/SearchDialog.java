/*
 * Loading dialog titled for a device search; showSearching and hideSearching just show and dismiss
 * it.
 */
package com.ralrimex.component;

import android.content.Context;

import com.ralrimex.R;
import com.ralrimex.widget.LoadingDialog;

/**
 * Shown while a network search for devices runs.
 */
public class SearchDialog extends LoadingDialog {

    public SearchDialog(Context context) {
        super(context);
        setTitle(R.string.dl_searching);
    }

    public void showSearching() {
        show();
    }

    public void hideSearching() {
        dismiss();
    }
}
