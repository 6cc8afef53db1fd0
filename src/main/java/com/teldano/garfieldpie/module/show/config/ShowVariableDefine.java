/*
 * String sort codes and integer codes that tell three screens apart.
 */
package com.teldano.garfieldpie.module.show.config;

public class ShowVariableDefine {
	
	/**
	 * The inner class is not static, but its fields are compile-time constants. They are read
	 * through the class name without an instance.
	 */
	public class ShowSort {
		public static final String SortByNormal 	= "0";
		public static final String SortByTime 	= "1";
	}
	
	/**
	 * The codes 0, 1 and 2 are distinct. Interface fields are implicitly final.
	 */
	public static interface Do {
		public static int ShowMyShowActivity 		= 0;
		public static int ShowHomeActivity 			= 1;
		public static int ShowDetailRewardActivity 	= 2;
	}
	
}
