/*
 * Declares a public class with no members beyond the default no-argument constructor.
 */
package com.teldano.garfieldpie.module.user.data.http;

public class UserHttpRequestUtil {
}
