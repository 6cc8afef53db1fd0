/*
 * Builds a horizontal tab strip: addRadioButton inflates one RadioButton per name into a new
 * RadioGroup, and a cursor view sits underneath it in this FrameLayout. Checking a button, whether
 * by a tap or through setRadioGroupPosition, fires a single listener. That listener slides the
 * cursor to the button, tells the optional callback, and switches the optional ViewPager without
 * smooth scrolling. addRadioButton must run before setRadioGroupPosition or any selection, because
 * radioGroup is created there. Each button's id is its index, so the checked id also serves as the
 * position.
 */
package com.teldano.garfieldpie.module.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teldano.garfieldpie.R;

import java.util.List;

@SuppressLint("InflateParams")
public class RadioGroupLayout extends FrameLayout {
	
	private LayoutInflater inflater;
	
	private RadioGroup.LayoutParams lp;
	
	private DisplayMetrics dm;
	
	private RadioGroup radioGroup;
	
	private View cursorView;
	
	private static final int WIDTH = 150;
	private static final int HEIGHT = 30;
	private static final int DURATION = 150;
	
	private int oldPosition = 0;
	
	private ViewPager viewPager;
	private RadioGroupChangeCallBack radioGroupChangeCallBack;
	
	public RadioGroupLayout(Context context) {
		super(context);
		initWithContext(context);
	}
	
	public RadioGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}
	
	public RadioGroupLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        // Sizes are given in dp and converted with the screen density. At density 2.0 this is
        // 300x60 px. The same params are used for every button and for the cursor, so the cursor
        // is exactly one button wide.
        lp =  new RadioGroup.LayoutParams((int)(WIDTH * dm.density), (int)(HEIGHT * dm.density));
        cursorView = inflater.inflate(R.layout.widget_radiogrouplayout_cursor_view, null);
		
	}
	
	public void addRadioButton(List<String> child_names) {
		radioGroup = new RadioGroup(getContext());
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		for (int i=0; i<child_names.size(); i++) {
			RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.widget_radiogrouplayout_navigation_item, null);
			// The id equals the index, so checkedId in the listener can be passed straight to
			// getChildAt and to the ViewPager.
			radioButton.setId(i);
			// The first button is checked before the listener is attached, so the initial
			// selection fires no animation or callback. This matches oldPosition starting at 0.
			if (i == 0)
				radioButton.setChecked(true);
			radioButton.setText(child_names.get(i));
			radioGroup.addView(radioButton, lp);
		}
		// The cursor is added before the group so it draws beneath the buttons.
		addView(cursorView, lp);
		addView(radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				startAnima(checkedId);
				if (radioGroupChangeCallBack != null)
					radioGroupChangeCallBack.onPosionChange(checkedId);
				if (viewPager != null)
					viewPager.setCurrentItem(checkedId, false);
			}
			
		});
	}

	/**
	 * Slides the cursor from the old button's left edge to the new one's. The cursor's own layout
	 * stays at x=0, so these edges serve as absolute offsets. With 300 px buttons and no margins,
	 * moving from 0 to 2 animates from 0 to 600 px. fillAfter keeps the cursor at the end offset.
	 */
	private void startAnima(int position) {
		View curRadioButton = radioGroup.getChildAt(position);
		View oldRadioButton = radioGroup.getChildAt(oldPosition);
		TranslateAnimation animation = new TranslateAnimation(oldRadioButton.getLeft(), curRadioButton.getLeft(), 0, 0);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        cursorView.startAnimation(animation);
        // This becomes the start point of the next slide and the value getCurrentPosition returns.
        oldPosition = position;
	}
	
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
	public int getCurrentPosition() {
		return oldPosition;
	}
	
	/**
	 * Checking an unchecked button fires the listener, which already sets the pager. If the button
	 * is already checked, no listener runs and no animation happens, but the pager is still set
	 * below.
	 */
	public void setRadioGroupPosition(int position) {
		((RadioButton)radioGroup.getChildAt(position)).setChecked(true);
		if (viewPager != null)
			viewPager.setCurrentItem(position, false);
	}
	
	public void setRadioGroupChangeCallBack(RadioGroupChangeCallBack radioGroupChangeCallBack) {
		this.radioGroupChangeCallBack = radioGroupChangeCallBack;
	}
	
	/**
	 * Receives the newly checked index, which equals the button id.
	 */
	public interface RadioGroupChangeCallBack {
		public void onPosionChange(int new_position);
	}
	
}
