/*
 * Keeps one XMPP connection for the process behind a lazily created singleton.
 * connectAndLoginAsync and closeConnection queue tasks on a single-thread executor, so they never
 * overlap and run in the order called. getChatManager and the presence methods run on the caller's
 * thread and only read the volatile connection field. A new connection is stored only after it
 * connects and logs in, so readers see null, the previous connection or a logged-in one.
 */
package com.teldano.garfieldpie.module.im.util.xmpp;

import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.CommonUrlDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.module.im.chatlistener.ReConnectionListener;
import com.teldano.garfieldpie.module.im.config.ImVariableDefine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

/**
 * The app's single XMPP connection. Connect, login and close run one at a time on a worker
 * thread, in call order.
 */
public class XmppConnectionManager {

    public static final String DOMAIN = ImVariableDefine.Xmpp.DOMAIN;

    private static XmppConnectionManager instance;
    /**
     * One thread means a close queued after a login waits for that login to finish.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * volatile so callers on other threads see the latest connection the worker stored.
     */
    private volatile XMPPConnection connection;

    private XmppConnectionManager() {
    }

    public static synchronized XmppConnectionManager getInstance() {
        if (instance == null) {
            instance = new XmppConnectionManager();
        }
        return instance;
    }

    /**
     * Logs in as the session's chatId with the password the login answer gave. Does nothing
     * without a session or when already logged in.
     */
    public void connectAndLoginAsync() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                GarfieldPieApplication application = GarfieldPieApplication.getInstance();
                String chatId = application.getChatId();
                // Checked on the worker, so a second queued login finds the first one's connection
                // and returns.
                if (TextUtils.isEmpty(chatId) || (connection != null && connection.isAuthenticated())) {
                    return;
                }
                ConnectionConfiguration config = new ConnectionConfiguration(CommonUrlDefine.TigaseHOST,
                        ImVariableDefine.Xmpp.Client_Ports, DOMAIN);
                // Plain stream and non-SASL login: Smack 3's TLS and SASL need javax classes
                // Android lacks. ReConnectionListener reconnects by itself.
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
                config.setSASLAuthenticationEnabled(false);
                config.setReconnectionAllowed(false);
                XMPPConnection conn = new XMPPConnection(config);
                try {
                    conn.connect();
                    // Uses the part of chatId before any @: "1001@host" logs in as "1001"; an id
                    // without @ is used whole.
                    conn.login(chatId.split("@")[0], application.getPassword());
                } catch (XMPPException e) {
                    Log.w(LogTag.XMPP, "connect and login -> " + e.getMessage());
                    // A failed attempt is closed and connection is left as it was.
                    conn.disconnect();
                    return;
                }
                conn.addConnectionListener(new ReConnectionListener(application));
                connection = conn;
                // Runs after connection is stored, so getChatManager already returns this
                // connection's manager.
                XmppChatManager.getInstance().startChatLinstener();
            }
        });
    }

    public void closeConnection() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                XMPPConnection conn = connection;
                // Cleared before disconnecting, so other threads get null rather than a connection
                // being closed.
                connection = null;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    public ChatManager getChatManager() {
        XMPPConnection conn = connection;
        return conn == null ? null : conn.getChatManager();
    }

    public void goOnline() {
        sendPresence(new Presence(Presence.Type.available));
    }

    public void goOffline() {
        // Stays available but with mode away, no status text and priority 0.
        sendPresence(new Presence(Presence.Type.available, null, 0, Presence.Mode.away));
    }

    private void sendPresence(Presence presence) {
        // Read once into a local so the null check and the send use the same connection.
        XMPPConnection conn = connection;
        if (conn != null && conn.isAuthenticated()) {
            conn.sendPacket(presence);
        }
    }
}
