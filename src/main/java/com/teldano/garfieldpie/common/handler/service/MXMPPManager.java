/*
 * Static entry points for the XMPP link: initXmpp asks the connection manager singleton to connect
 * and log in, and disConnectXmpp closes the connection, then calls XmppChatManager.clearChats.
 */
package com.teldano.garfieldpie.common.handler.service;

import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppConnectionManager;

public class MXMPPManager {
    public static void initXmpp() {
        XmppConnectionManager.getInstance().connectAndLoginAsync();
    }

    public static void disConnectXmpp() {
        XmppConnectionManager.getInstance().closeConnection();
        XmppChatManager.clearChats();
    }
}
