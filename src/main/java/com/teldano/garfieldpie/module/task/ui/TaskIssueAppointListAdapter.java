/*
 * Supplies the two tabs of TaskIssueAppointList. Position 0 is a fragment sorted by distance and
 * position 1 is a fragment sorted by credit, each built with the same appoint type, task type and
 * target coordinates.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TaskIssueAppointListAdapter extends FragmentPagerAdapter {

    Context mContext;


	private int appointType;
	private String taskType;
	private String targetLat;
	private String targetLgn;
	/**
	 * Holds the fragment built by the latest getItem call.
	 */
	private Fragment fragment = null;
	public TaskIssueAppointListAdapter(Context mContext, FragmentManager fm, int appointType, String tasktype, String targetLat, String targetLgn) {
		super(fm);
		this.mContext = mContext;
		this.appointType = appointType;
		this.taskType = tasktype;
		this.targetLat = targetLat;
		this.targetLgn = targetLgn;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is created on each call; FragmentPagerAdapter calls this only when no
		// fragment exists yet for that position.
		switch (position) {
			case 0: {
				fragment = new TaskIssueAppointListChildByDistance(
						appointType, taskType, targetLat, targetLgn);
				break;
			}
			case 1:{
				 fragment = new TaskIssueAppointListChildByCredit(appointType, taskType, targetLat, targetLgn);
				break;
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Tab labels meaning sort by distance and sort by credit.
		return position == 0 ? "距离排序" : (position == 1 ? "信誉排序" : getPageTitle(position));
	}
}
