/*
 * Extends BaseMainActivity only by refreshing the unread chat count right after super.onCreate
 * returns; onResume adds nothing.
 */
package com.teldano.garfieldpie.common.base;

import android.os.Bundle;

public class MainActivity extends BaseMainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//更新消息红点
		updateChatUnreadCount();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
