/*
 * Base fragment for entry screens; it sets isNoLoginClass in onCreate, so BaseFragment.onResume
 * skips both the login restore and the start-page redirect.
 */
package com.teldano.garfieldpie.common.base;

import android.os.Bundle;
import android.view.View;

/**
 * 所有用于进入app时的开屏界面的父类
 * 
 */
public class BaseNoLoginFrament extends BaseFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNoLoginClass = true;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
}
