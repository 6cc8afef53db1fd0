/*
 * Callback invoked when the user acknowledges a shown tip.
 */
package com.teldano.garfieldpie.common.widget.showtipsview;

public interface ShowTipsViewInterface {

	public void gotItClicked();
}
