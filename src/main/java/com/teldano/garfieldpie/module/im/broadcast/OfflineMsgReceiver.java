/*
 * Posts a system notification for a message carried in a broadcast. The message is read from the
 * intent, a back stack ending at SendMessageActivity is built, and a notification with the
 * sender's nickname and message body opens that stack when tapped.
 */
package com.teldano.garfieldpie.module.im.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.ui.SendMessageActivity;

public class OfflineMsgReceiver extends BroadcastReceiver {
	private TaskStackBuilder builder;
	private Notification notification;
	private NotificationManager manager;
	@Override
	public void onReceive(final Context context, Intent intent) {
		manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getBundleExtra("user");
		// The intent must carry a bundle extra "user" that holds a serialized AbstractMessage
		// under the same key "user".
		AbstractMessage comMsg=(AbstractMessage)bundle.getSerializable("user");
		builder = TaskStackBuilder.create(context);
		// addParentStack adds the manifest-declared parents of SendMessageActivity, so Back from
		// the opened screen returns to its parent rather than leaving the app.
		builder.addParentStack(SendMessageActivity.class);
		Intent resultIntent = new Intent(context, SendMessageActivity.class);
		builder.addNextIntent(resultIntent);
		// The receiver's current result code is the request code. FLAG_UPDATE_CURRENT makes a
		// matching existing pending intent take the new intent's extras instead of creating
		// another.
		PendingIntent resultPendintent = builder.getPendingIntent(this.getResultCode(),PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new NotificationCompat.Builder(context)
		.setSmallIcon(R.mipmap.common_default_head)
		.setContentTitle(comMsg.getFromNickname())
		.setContentText(comMsg.getBody())
		.setContentIntent(resultPendintent)
		.setDefaults(Notification.DEFAULT_ALL)
		.build();	
		// Android keys a notification by tag plus id. With the nickname as tag and id 0, a newer
		// message from the same nickname replaces the older notification, while different
		// nicknames each get their own.
		manager.notify(comMsg.getFromNickname(), 0, notification);
	}
}
