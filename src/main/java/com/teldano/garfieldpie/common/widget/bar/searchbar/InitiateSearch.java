package com.teldano.garfieldpie.common.widget.bar.searchbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

/**
 * Opens and closes the search bar over the toolbar.
 */
public class InitiateSearch {

    /**
     * Open bar: closing empties the query, hides the bar, its history list and divider and the
     * keyboard. Closed bar: opening shows the bar and the history list and puts the keyboard on
     * the query field.
     */
    public void handleToolBar(Context context, View cardSearch, View viewSearch, ListView listView, EditText editTextSearch, View lineDivider) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (cardSearch.getVisibility() == View.VISIBLE) {
            editTextSearch.setText("");
            cardSearch.setVisibility(View.GONE);
            viewSearch.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            lineDivider.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
        } else {
            viewSearch.setVisibility(View.VISIBLE);
            cardSearch.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            editTextSearch.requestFocus();
            imm.showSoftInput(editTextSearch, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
