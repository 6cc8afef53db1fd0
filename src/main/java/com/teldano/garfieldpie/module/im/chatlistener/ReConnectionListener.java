/*
 * Reacts to XMPP connection events. A normal close disposes the chat manager. An error close is
 * handled on the main thread: a stream conflict logs the user out and shows the logout dialog, and
 * any other error tears down the connection and starts an asynchronous reconnect. Each error close
 * is reported to the monitor, and a failed library reconnect shows a toast.
 */
package com.teldano.garfieldpie.module.im.chatlistener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.util.ToastUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppConnectionManager;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 连接状态监听
 * 
 */
public class ReConnectionListener implements ConnectionListener {
	private Context context;
	/**
	 * Bound to the main looper, so each Runnable posted here runs on the UI thread, whatever
	 * thread Smack calls back on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ReConnectionListener(Context context) {
		this.context = context;
	}

	@Override
	public void connectionClosed() {// 关闭连接
		// Drops the chat state that XmppChatManager holds once the connection has been closed
		// normally.
		XmppChatManager.getInstance().dispose();
	}

	@Override
	public void connectionClosedOnError(final Exception e) {// 断网或者其他网络错误
		// Runs on the main thread, where the dialog and toast code can run, so the library's
		// thread that reports the error returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// "stream:error (conflict)" is the XMPP error a session gets when another login
				// takes over the same account resource. In that case it logs out with a dialog
				// instead of reconnecting, and reports code 400007.
				if ("stream:error (conflict)".equals(e.getMessage())) {

					XmppConnectionManager.getInstance().closeConnection();
					GarfieldPieApplication.getInstance().logOut();
					MyAlertDialog alertDialog=new MyAlertDialog(context,R.style.dialog);
					CommonLogic.setLogOutDialog(context,alertDialog);

					Map<String, String> data = new HashMap<String, String>();
					data.put("error", e.getMessage());
					MonitorManager.getInstance().action(400007, 0, data);
				} else {
					// The old connection is closed before connectAndLoginAsync starts a new one,
					// and the failure is reported under code 400008.
					XmppConnectionManager.getInstance().closeConnection();
					XmppConnectionManager.getInstance().connectAndLoginAsync();

					Map<String, String> data = new HashMap<String, String>();
					data.put("error", e.getMessage());
					MonitorManager.getInstance().action(400008, 0, data);
				}
			}
		});
	}

	/**
	 * Both of these library reconnect callbacks, reconnectingIn and reconnectionSuccessful, are
	 * left empty.
	 */
	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Shows the failure text from the exception after a fixed prefix.
				ToastUtils.ToastShow(context, "连接断开..." + e.getMessage());
			}
		});
	}

	@Override
	public void reconnectionSuccessful() {
	}
}
