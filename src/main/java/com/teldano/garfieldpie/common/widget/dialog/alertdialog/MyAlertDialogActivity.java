/*
 * Shows the msg extra as the dialog text. OK opens TaskDetailActivity for the task; either button
 * then closes this screen.
 */
package com.teldano.garfieldpie.common.widget.dialog.alertdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;

/**
 * Dialog-styled screen for a push message about a task (extras "msg" and "taskId"); confirming
 * opens that task's detail page.
 */
public class MyAlertDialogActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_myalertdialog_activity);
        ((TextView) findViewById(R.id.widget_myalertdialog_msg)).setText(getIntent().getStringExtra("msg"));
        findViewById(R.id.widget_myalertdialog_ok).setOnClickListener(this);
        findViewById(R.id.widget_myalertdialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click handled here comes from OK or Cancel, so anything but OK is treated as
        // cancel.
        if (v.getId() == R.id.widget_myalertdialog_ok) {
            Intent intent = new Intent(this, TaskDetailActivity.class);
            // Reads the taskId extra and passes it on under the lower-case key taskid.
            intent.putExtra("taskid", getIntent().getStringExtra("taskId"));
            startActivity(intent);
        }
        // Runs for both buttons, so the dialog screen never stays open after a choice.
        finish();
    }
}
