/*
 * Base activity for entry screens; it sets isNoLoginClass again after each super call in onCreate
 * and onResume.
 */
package com.teldano.garfieldpie.common.base;

import android.os.Bundle;

/**
 * 所有用于进入app时的开屏界面的父类
 * 
 */
public class BaseNoLoginActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNoLoginClass = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isNoLoginClass = true;
	}
	
}
