package com.teldano.garfieldpie.module.friend.config;

/**
 * Has no members, so it defines no friend-module URLs.
 */
public class FriendUrlDefine {
}
