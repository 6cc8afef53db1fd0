package com.teldano.garfieldpie.module.im.chatlistener;

import android.content.Context;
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

	public ReConnectionListener(Context context) {
		this.context = context;
	}

	@Override
	public void connectionClosed() {// 关闭连接
		// A normal close releases the chat state held by XmppChatManager.
		XmppChatManager.getInstance().dispose();
	}

	@Override
	public void connectionClosedOnError(Exception e) {// 断网或者其他网络错误
		// Gives this thread a Looper so the dialog and toast code can run here. prepare throws if
		// the thread already has one, and loop does not return until the Looper is quit.
		Looper.prepare();
		// A conflict stream error means the account logged in elsewhere. The app logs out and
		// shows a dialog instead of reconnecting.
		if (e.getMessage().equals("stream:error (conflict)")) {

			XmppConnectionManager.getInstance().closeConnection();
			GarfieldPieApplication.getInstance().logOut();
			MyAlertDialog alertDialog=new MyAlertDialog(context,R.style.dialog);
			CommonLogic.setLogOutDialog(context,alertDialog);

			Map<String, String> data = new HashMap<String, String>();
			data.put("error", e.getMessage());
			MonitorManager.getInstance().action(400007, 0, data);
		} else {
			// Any other error drops the connection and logs in again asynchronously. It is
			// reported under a different monitor code.
			XmppConnectionManager.getInstance().closeConnection();
			XmppConnectionManager.getInstance().connectAndLoginAsync();

			Map<String, String> data = new HashMap<String, String>();
			data.put("error", e.getMessage());
			MonitorManager.getInstance().action(400008, 0, data);
		}

		Looper.loop();
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Looper.prepare();
		ToastUtils.ToastShow(context, "连接断开..." + e.getMessage());
		Looper.loop();
	}

	@Override
	public void reconnectionSuccessful() {
		Looper.prepare();
		Looper.loop();
	}
}
