/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.teldano.garfieldpie.module.im.data.http;

public class ImHttpRequestUtil {
}
