/*
 * String keys in two parallel sets of five: one set for chosen images, one for their tags.
 */
package com.teldano.garfieldpie.module.show.config;

public class ShowBundleKey {
	
	public static final String CHOOSE_IMAGE_ONE = "choose_image_one";
	public static final String CHOOSE_IMAGE_TWO = "choose_image_two";
	public static final String CHOOSE_IMAGE_THREE = "choose_image_three";
	public static final String CHOOSE_IMAGE_FOUR = "choose_image_four";
	public static final String CHOOSE_IMAGE_FIVE = "choose_image_five";
	
	/**
	 * Each tag key pairs with the image key that has the same ordinal word.
	 */
	public static final String CHOOSE_IMAGETAG_ONE = "choose_imagetag_one";
	public static final String CHOOSE_IMAGETAG_TWO = "choose_imagetag_two";
	public static final String CHOOSE_IMAGETAG_THREE = "choose_imagetag_three";
	public static final String CHOOSE_IMAGETAG_FOUR = "choose_imagetag_four";
	public static final String CHOOSE_IMAGETAG_FIVE = "choose_imagetag_five";
	
}
