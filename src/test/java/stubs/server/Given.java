package stubs.server;

import java.io.IOException;

/** What a job's story takes as already there on the stand-in backend, which has no path for it. */
public final class Given {

    private Given() {
    }

    /** The user's balance, as money recharged earlier would have left it. */
    public static void balance(String userId, String balance) throws IOException {
        StubServer s = StubServer.start();
        synchronized (s) {
            UserPaths.user(s, userId).put("balance", balance);
        }
    }
}
