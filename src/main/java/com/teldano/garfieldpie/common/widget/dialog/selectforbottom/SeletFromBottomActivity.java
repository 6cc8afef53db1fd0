/*
 * Activity that lists string choices from the launching intent and returns the index that was
 * tapped. onCreate sets the layout, then initView reads the "data", "title" and "isVisible" extras
 * and binds the adapter, setListener makes the blank area and the cancel text finish with no
 * result, and setLayoutparams stretches the window to the display width. A tapped row puts its
 * index in "position", sets RESULT_OK and finishes, so the caller reads the choice in
 * onActivityResult.
 */
package com.teldano.garfieldpie.common.widget.dialog.selectforbottom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldano.garfieldpie.R;

import java.util.List;

public class SeletFromBottomActivity extends FragmentActivity {
	private TextView mCancelTextView, mTitleTextView;
	private View mBlankView;
	private List<String> contents;
	private ListView mListView;
	private LayoutInflater mInflater;
	private String title;
	private boolean titleIsVisible = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.select_layout);
		initView();
		setListener();
		setLayoutparams();
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		mInflater = getLayoutInflater();
		Intent mIntent = getIntent();
		// A missing "data" extra leaves contents null, and the adapter's getCount would then throw
		// when the list lays out.
		contents = mIntent.getStringArrayListExtra("data");
		title = mIntent.getStringExtra("title");
		titleIsVisible = mIntent.getBooleanExtra("isVisible", false);

		mListView = (ListView) findViewById(R.id.listView);
		mBlankView = findViewById(R.id.close_view);// 빈 뷰
		mCancelTextView = (TextView) findViewById(R.id.dialog_cancel);// 취소
		mTitleTextView = (TextView) findViewById(R.id.dialog_title);// 타이틀

		// The title stays as the layout defines it unless "isVisible" is true; its text is set
		// below either way.
		if (titleIsVisible) {
			mTitleTextView.setVisibility(View.VISIBLE);
		}

		// The over-scroll API is only available from API level 9, hence the version guard.
		if (Build.VERSION.SDK_INT >= 9) {
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		ContentTypeAdapter mAdapter = new ContentTypeAdapter();
		mListView.setAdapter(mAdapter);

		mTitleTextView.setText(title);
	}

	public void setListener() {
		mBlankView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing without setResult returns RESULT_CANCELED to the caller.
				finish();
			}
		});

		mCancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 설정 : width
	 */
	@SuppressWarnings("deprecation")
	private void setLayoutparams() {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the width is changed, so the window's height and gravity stay as the theme defines
		// them.
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
	}

	/**
	 * 어댑터
	 */
	private class ContentTypeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Rows come straight from the intent list, so duplicates show twice and an empty list
			// shows no rows.
			return contents.size();
		}

		@Override
		public Object getItem(int position) {

			// Neither item nor id is used; the click listener captures the row position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// A new row inflates its layout and caches its child views in a ViewHolder tag; a
			// recycled row reads that tag, so the views are looked up once per row view.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.select_content_item_layout, null);

				mViewHolder.mContent = (TextView) convertView.findViewById(R.id.content);
				mViewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
				mViewHolder.mLine = convertView.findViewById(R.id.content_line);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// 모서리 배경
			mViewHolder.mLine.setVisibility(View.VISIBLE);
			// The divider is reset to visible first because a recycled row may have hidden it. For
			// example, three items with the title hidden give: row 0 with rounded top corners and
			// no divider, row 1 plain, row 2 with rounded bottom corners. With one item, the
			// position 0 branch wins, so the bottom shape is never used.
			if (position == 0) {

				if (!titleIsVisible) {
					convertView.setBackgroundResource(R.drawable.selector_button_topleft_topright_shape);
					mViewHolder.mLine.setVisibility(View.GONE);
				} else {
					convertView.setBackgroundResource(R.drawable.selector_button_shape);
				}

			} else if (position == contents.size() - 1) {
				convertView.setBackgroundResource(R.drawable.selector_button_bottompleft_bottompright_shape);
			} else {
				convertView.setBackgroundResource(R.drawable.selector_button_shape);
			}

			String content = contents.get(position);
			mViewHolder.mContent.setText(content);

			// A fresh listener is set on each bind, so a recycled row reports its current position
			// and not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reuses the launching intent, so the extras it came with go back alongside
					// "position".
					Intent mIntent = getIntent();
					mIntent.putExtra("position", position);
					setResult(RESULT_OK, mIntent);
					finish();
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView mContent;
			ImageView mIcon;
			View mLine;
		}
	}
}
