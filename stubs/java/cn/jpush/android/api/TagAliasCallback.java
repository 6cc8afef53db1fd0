// Stand-in for the JPush client SDK: the answer to an alias or tag request (0 success, 6002 timeout).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
