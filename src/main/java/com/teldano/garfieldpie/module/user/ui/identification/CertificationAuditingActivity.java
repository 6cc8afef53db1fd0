/*
 * Shows the passed text only when application.getIsCredauth() is "3"; any other value, null
 * included, shows the auditing text. The result is set once at creation, so it already applies
 * whether the user leaves through img_left or the back key.
 */
package com.teldano.garfieldpie.module.user.ui.identification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;

/**
 * The state of the identity check: being audited ("1") or passed ("3"). Leaving answers
 * RESULT_OK, so the settings screen shows the state again.
 */
public class CertificationAuditingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_auditing);
        initView();
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.certification, 0, 0, 0);
        ((TextView) findViewById(R.id.tv_certification_state)).setText("3".equals(application.getIsCredauth())
                ? R.string.certification_passed : R.string.certification_auditing);
        setResult(RESULT_OK);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_left) {
            finish();
        }
    }
}
