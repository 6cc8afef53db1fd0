package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick;

import android.support.annotation.MenuRes;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that rises from the bottom of a parent RelativeLayout over a background effect. The
 * delegate decides how the items are laid out; an item click goes to the listener, and the
 * sheet closes when the listener returns true. Tapping the background closes it as well.
 */
public class SweetSheet {
    final RelativeLayout mParent;
    List<MenuEntity> mMenuEntities = new ArrayList<>();
    Effect mEffect = new NoneEffect();
    private Delegate mDelegate;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public interface OnMenuItemClickListener {
        boolean onItemClick(int position, MenuEntity menuEntity);
    }

    public SweetSheet(RelativeLayout parent) {
        mParent = parent;
    }

    public void setMenuList(List<MenuEntity> menuEntities) {
        mMenuEntities = menuEntities;
    }

    /**
     * Reads the items of a menu resource: each item's icon and title become one entry.
     */
    public void setMenuList(@MenuRes int menuRes) {
        PopupMenu popupMenu = new PopupMenu(mParent.getContext(), mParent);
        popupMenu.inflate(menuRes);
        Menu menu = popupMenu.getMenu();
        List<MenuEntity> list = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.icon = menu.getItem(i).getIcon();
            menuEntity.title = menu.getItem(i).getTitle();
            list.add(menuEntity);
        }
        mMenuEntities = list;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
        delegate.mSweetSheet = this;
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    public void setBackgroundEffect(Effect effect) {
        mEffect = effect;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void toggle() {
        if (mDelegate.isShowing()) {
            mDelegate.dismiss();
        } else {
            mDelegate.show();
        }
    }

    boolean onItemClick(int position) {
        return mOnMenuItemClickListener == null
                || mOnMenuItemClickListener.onItemClick(position, mMenuEntities.get(position));
    }
}
