/*
 * Supplies pages to a ViewPager from a view list the caller builds, and binds each page to an
 * entry in a JSON array of ads. In banner mode, while the user has not signed, page 0 holds a sign
 * button and each later page reads the ad one index lower; once signed, page and ad indexes match.
 * In dialog mode, pages map one-to-one to entries, and a click also records the entry's id in
 * preferences. A click on an ad opens PlusActivitiesActivity with the entry's link and reports a
 * monitoring action.
 */
package com.teldano.garfieldpie.module.activities.util.bunnerview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.RoundRectImageView;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.LoginActivity;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdvertisementAdapter extends PagerAdapter {
	private List<View> views;
	private Context context;
	/**
	 * Ad entries. Each is read for head_img and head_hrefurl, and in dialog mode also for head_id.
	 */
	JSONArray advertiseArray;
	/**
	 * Chooses between banner pages (false) and dialog pages (true) in instantiateItem.
	 */
	private boolean fromDialog = false;
	private ImageLoader mImageLoader;
	/**
	 * These fields are shared by all pages and overwritten on every bind or click, so they only
	 * hold the last entry touched. For that reason, click handlers re-read their own entry by
	 * position instead of relying on these fields.
	 */
	private String head_img = "";
	private String hrefUrl = "";
	private String activitiesId = "";
	private String TAG = "AdvertisementAdapter";

	public AdvertisementAdapter() {

	}

	public AdvertisementAdapter(Context context, List<View> lists, JSONArray array,
			boolean fromDialog, ImageLoader mImageLoader) {
		this.context = context;
		views = lists;
		this.advertiseArray = array;
		this.fromDialog = fromDialog;
		this.mImageLoader = mImageLoader;
	}

	@Override
	public int getCount() {
		// The page count follows the view list, not the length of the ad array.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so comparing identity is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The view is attached before it is bound, so the page is in the container even if the
		// binding below throws.
		container.addView(views.get(position), 0);
		View view = views.get(position);

		try {

			if (fromDialog == false) {
				// Page 0 is the sign page only while the user has not signed. After signing, the
				// same position shows an ad.
				if (position == 0 && GarfieldPieApplication.getInstance().isSign == false) {

					Button signButton = (Button) view
							.findViewById(R.id.btn_homeheader_sign);
					signButton
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {

									// A logged-in user is signed with the stored user id.
									// Otherwise the login screen opens instead.
									if(WelcomeLogic.IsLogin()){
										Log.i(LogTag.SYS, TAG + "————> 调签到接口"+GarfieldPieApplication.getInstance().getUserId_2());
										UserRequestUtils.sign(context, GarfieldPieApplication.getInstance().getUserId_2());
									}else{
										Log.w(LogTag.SYS, TAG + "————> 跳转登录界面");
										Intent intent = new Intent(context, LoginActivity.class);
										context.startActivity(intent);
									}
									
								}
							});

				} else {

					// Skips past the sign page when picking the ad. With isSign false, page 3
					// reads entry 2; with isSign true, page 3 reads entry 3.
					if (GarfieldPieApplication.getInstance().isSign == false) {

						/**
						 * 获得广告的头像
						 */
						head_img = advertiseArray.optJSONObject(position - 1)
								.optString("head_img");
						hrefUrl = advertiseArray.optJSONObject(position - 1)
								.optString("head_hrefurl");

					} else {

						/**
						 * 获得广告的头像
						 */
						head_img = advertiseArray.optJSONObject(position)
								.optString("head_img");
						hrefUrl = advertiseArray.optJSONObject(position)
								.optString("head_hrefurl");
					}

					ImageView ivAdvertise = (ImageView) view
							.findViewById(R.id.ivAdvertise);

					/**
					 * 加载广告图片
					 */
					ImageLoaderUtil.getImage(context, ivAdvertise, head_img,
							R.mipmap.common_default_img5_1,
							R.mipmap.common_default_img5_1, 0, 0);

					/**
					 * banner界面点击
					 */
					ivAdvertise.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							// The sign flag is checked again at click time. The entry used
							// therefore follows the flag's current value, not the value seen when
							// the page was bound.
							if (GarfieldPieApplication.getInstance().isSign == false) {

								/**
								 * 获得广告的头像
								 */
								head_img = advertiseArray.optJSONObject(
										position - 1).optString("head_img");
								hrefUrl = advertiseArray.optJSONObject(
										position - 1).optString(
										"head_hrefurl");

							} else {

								/**
								 * 获得广告的头像
								 */
								head_img = advertiseArray.optJSONObject(
										position).optString("head_img");
								hrefUrl = advertiseArray.optJSONObject(position)
										.optString("head_hrefurl");
							}

							/**
							 * 跳转到主webview
							 */
							Intent intent = new Intent(context,
									PlusActivitiesActivity.class);
							intent.putExtra("url", hrefUrl);
							intent.putExtra("menu", R.string.share);
							context.startActivity(intent);
							Map<String,String> extention = new HashMap<String,String>();
							extention.put("url", hrefUrl);
							// Banner clicks report action 20058 and dialog clicks report 20057,
							// each with the opened link as extra data.
							MonitorManager.getInstance().action(20058,
									1001001, extention);
						}
					});

				}

			} else {

				/**
				 * 获取home广告的图片
				 */
				head_img = advertiseArray.optJSONObject(position).optString(
						"head_img");

				RoundRectImageView ivAdvertise = (RoundRectImageView) view
						.findViewById(R.id.ivAdvertise_img);

				/**
				 * 加载图片
				 */
				ivAdvertise
						.setDefaultImageResId(R.mipmap.common_default_img1_1);
				ivAdvertise.setErrorImageResId(R.mipmap.common_default_img1_1);
				ivAdvertise.setImageUrl(head_img, mImageLoader);

				/**
				 * 点击某个广告时的响应
				 */
				ivAdvertise.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						head_img = advertiseArray.optJSONObject(position)
								.optString("head_img");
						hrefUrl = advertiseArray.optJSONObject(position)
								.optString("head_hrefurl");
						// The id read here is then appended, with no separator, to the string
						// already stored under dialog_activities_id, so the stored value grows
						// with each click.
						activitiesId = advertiseArray.optJSONObject(position).optString("head_id");
						
						/**
						 * 活动id保存
						 */
						SPUtils.put(context, "dialog_activities_id", SPUtils.get(context, "dialog_activities_id", "")+activitiesId);
						
						/**
						 * 跳转到主webview
						 */
						Intent intent = new Intent(context,
								PlusActivitiesActivity.class);
						intent.putExtra("url", hrefUrl);
						intent.putExtra("menu", R.string.share);
						context.startActivity(intent);
						Map<String,String> extention = new HashMap<String,String>();
						extention.put("url", hrefUrl);
						MonitorManager.getInstance().action(20057,
								1001001, extention);
					}
				});

			}

		} catch (Exception e) {
			// Any failure while binding is printed and the page is still returned, possibly
			// without its image or click handler. One example is a missing entry, which makes
			// optJSONObject return null.
			e.printStackTrace();
		}

		return view;
	}

}
