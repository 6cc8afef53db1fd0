/*
 * Sets up the search bar above a chat list: a sized search icon and hint on the query box,
 * filtering on each text change, and a clear button that is visible only while the box holds text.
 */
package com.teldano.garfieldpie.module.im.base;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseFragment;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.DensityUtils;
import com.teldano.garfieldpie.module.im.adapter.HistoryAdapter;

/**
 * 描述：带查询条的会话列表
 */
public class BaseChatHistoryFragment extends BaseFragment {
    protected ListView chatHistoryListView;
    protected EditText query;
    protected ImageButton clearSearch;
    protected HistoryAdapter adapter;

    /**
     * Needs mContentView and chatHistoryListView in place; the query filters adapter as it is
     * typed.
     */
    protected void initSideBarAddQueryBar() {
        query = (EditText) mContentView.findViewById(R.id.edt_searchbar_withpadding_query);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.common_search_small);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first; 22 by
        // 20 dp is converted to pixels for the screen density.
        drawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 22f), DensityUtils.dp2px(mContext, 20f));
        query.setCompoundDrawables(drawable, null, null, null);
        query.setHint(R.string.im_search_id_nickname);
        clearSearch = (ImageButton) mContentView.findViewById(R.id.img_searchbar_withpadding_clear);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter must be set by the subclass before the first keystroke, or this call
                // fails.
                adapter.filter(s);
                // INVISIBLE rather than GONE keeps the button's space, so the query box does not
                // change width as text appears.
                clearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideInputMethod(mActivity);
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // filter and hides this button.
                query.getText().clear();
                query.clearFocus();
            }
        });
    }
}
