/*
 * onCreate inflates the layout before initView looks up its views, and both buttons route to
 * onClick, which sets a result only for OK and closes the screen either way.
 */
package com.teldano.garfieldpie.module.user.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;

/**
 * 修改备注 (a dialog-styled screen): edits the friend's remark, prefilled from the extra "remark".
 * OK answers RESULT_OK with the text as "remark"; cancel closes without an answer.
 */
public class ReviseFriendRemarkDialog extends BaseActivity {

    private EditText et_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_revise_friend_remark);
        initView();
    }

    @Override
    public void initView() {
        et_remark = (EditText) findViewById(R.id.et_remark);
        String remark = getIntent().getStringExtra("remark");
        if (remark != null) {
            et_remark.setText(remark);
            // Puts the cursor after the prefilled text, e.g. at 4 for "Anna"; without the extra
            // the field starts empty.
            et_remark.setSelection(remark.length());
        }
        findViewById(R.id.btn_remark_cancel).setOnClickListener(this);
        findViewById(R.id.btn_remark_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_remark_ok) {
            // Trimmed, so "  Bob " returns "Bob" and whitespace alone returns an empty remark.
            setResult(RESULT_OK, new Intent().putExtra("remark", et_remark.getText().toString().trim()));
        }
        // Runs for both buttons; after cancel no result was set, so the caller sees
        // RESULT_CANCELED.
        finish();
    }
}
