/*
 * Base for a contact-list screen that adds a search box and a letter sidebar to the list xList
 * supplied by its superclass. Typing filters either the contact adapter or the express adapter,
 * chosen by isContact, and hides the sidebar while the box holds any text. The clear button
 * empties the box, which runs the same filter with empty text.
 */
package com.teldano.garfieldpie.module.im.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshActivity;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.widget.bar.sidebar.Sidebar;
import com.teldano.garfieldpie.module.im.adapter.ContactAdapter;
import com.teldano.garfieldpie.module.task.adapter.ExpressAdapter;

/**
 * 描述：带查询条的联系人列表
 */
public class BaseContactListActivity extends BaseXListRefreshActivity {
    protected EditText query;
    protected ImageButton clearSearch;
    protected ContactAdapter adapter;
    protected Sidebar sidebar;
    protected ExpressAdapter adapters;
    /**
     * Chooses which adapter the search filters. The chosen adapter must be non-null before the
     * user types, since the filter call is made directly.
     */
    protected boolean isContact = true;

    protected void initSideBarAddQueryBar() {
        query = (EditText) findViewById(R.id.edt_searchbar_withpadding_query);
        query.setHint(R.string.im_search_id_nickname);
        clearSearch = (ImageButton) findViewById(R.id.img_searchbar_withpadding_clear);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        // xList must already exist from the superclass, because the sidebar is bound to it here.
        sidebar.setListView(xList);

        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    if (isContact) {
                        adapter.filter(s);
                    } else {
                        adapters.filter(s);
                    }
                    // For example, typing "a" shows the clear button and hides the sidebar, and
                    // deleting it restores both.
                    if (s.length() > 0) {
                        clearSearch.setVisibility(View.VISIBLE);
                        if (sidebar != null) {
                            sidebar.setVisibility(View.GONE);
                        }
                    } else {
                        clearSearch.setVisibility(View.INVISIBLE);
                        if (sidebar != null) {
                            sidebar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideInputMethod(mActivity);
                // Clearing the text fires the watcher with empty text, so the filter resets and
                // the sidebar returns.
                query.getText().clear();
            }
        });
    }
}
