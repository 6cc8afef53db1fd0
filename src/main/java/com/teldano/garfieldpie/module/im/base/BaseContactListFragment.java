/*
 * Fragment version of the searchable contact list. It puts a search icon in the query box, filters
 * the contact adapter as the user types, and hides the sidebar and an optional header view while a
 * query is present. The text is emptied when the box loses focus, when clear is tapped and when
 * the fragment pauses, and the watcher then restores the header and sidebar. isHeaderViewHidden
 * records whether headerView is detached, so each change removes or re-adds it only once.
 */
package com.teldano.garfieldpie.module.im.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshFragment;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.DensityUtils;
import com.teldano.garfieldpie.common.widget.bar.sidebar.Sidebar;
import com.teldano.garfieldpie.module.im.adapter.ContactAdapter;

/**
 * 描述：带查询条的联系人列表
 */
public class BaseContactListFragment extends BaseXListRefreshFragment {
    protected EditText query;
    protected ImageButton clearSearch;
    protected ContactAdapter adapter;
    protected Sidebar sidebar;
    protected View headerView;
    /**
     * True while headerView is detached from xList. It stops the header from being removed twice
     * or added twice.
     */
    protected boolean isHeaderViewHidden = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here runs the text watcher with empty text, so the list comes back unfiltered
        // with its header. query must have been set by initSideBarAddQueryBar before the first
        // pause.
        query.getText().clear();
        query.clearFocus();
    }

    protected void initSideBarAddQueryBar() {
        query = (EditText) mContentView.findViewById(R.id.edt_searchbar_withpadding_query);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.common_search_small);
        drawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 22f), DensityUtils.dp2px(mContext, 20f));//左、上边距为0，宽22dp，高20dp
        // setCompoundDrawables draws with exactly the bounds set above, not the image's own size.
        query.setCompoundDrawables(drawable, null, null, null);
        query.setHint(R.string.im_search_id_nickname);
        clearSearch = (ImageButton) mContentView.findViewById(R.id.img_searchbar_withpadding_clear);
        sidebar = (Sidebar) mContentView.findViewById(R.id.sidebar);
        sidebar.setListView(xList);

        query.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus wipes the query, which the watcher then treats like a cleared box.
                if (hasFocus == false) {
                    query.setText(null);
                }
            }
        });
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // adapter must be set before the first keystroke, and s is used without a null
                // check.
                adapter.filter(s);
                if (s.length() > 0) {
                    // For example, typing "a" removes the header and sets the flag. "ab" skips
                    // this step because the flag is already set, and deleting back to empty
                    // re-adds the header once and clears the flag.
                    if (headerView != null && !isHeaderViewHidden) {
                        xList.removeHeaderView(headerView);
                        isHeaderViewHidden = true;
                    }
                    clearSearch.setVisibility(View.VISIBLE);
                    if (sidebar != null) {
                        sidebar.setVisibility(View.GONE);
                    }
                } else {
                    if (headerView != null && isHeaderViewHidden) {
                        xList.addHeaderView(headerView);
                        isHeaderViewHidden = false;
                    }
                    clearSearch.setVisibility(View.INVISIBLE);
                    if (sidebar != null) {
                        sidebar.setVisibility(View.VISIBLE);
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
                query.getText().clear();
                // If the box had focus, dropping it fires the focus listener, which empties the
                // text again. The watcher then just repeats its empty-text branch.
                query.clearFocus();
            }
        });
    }
}
