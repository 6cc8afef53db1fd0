/*
 * Holds one menu item's icon, as a resource id or a drawable, plus its title.
 */
package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

public class MenuEntity {

    @DrawableRes
    public int iconId;
    public Drawable icon;
    public CharSequence title;
}
