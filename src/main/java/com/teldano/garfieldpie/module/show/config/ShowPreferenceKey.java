/*
 * Holds the preference key name for the stored brand list version.
 */
package com.teldano.garfieldpie.module.show.config;

public class ShowPreferenceKey {

	/**
	 * 品牌版本
	 */
	public static final String BrandListVersion 	= "showbrandlistversion";
}
