/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.teldano.garfieldpie;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.teldano.garfieldpie.permission.JPUSH_MESSAGE";
  }
}
