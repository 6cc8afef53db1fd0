package com.teldano.garfieldpie.module.friend.data.http;

/**
 * Has no members, so it provides no friend requests.
 */
public class FriendHttpRequestUtil {
}
