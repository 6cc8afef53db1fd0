/*
 * Lets the user type a place keyword and geocodes it asynchronously with the AMap search service
 * when the confirm button is tapped. Each formatted address found is listed. Tapping a row returns
 * that address as the "address" extra with RESULT_OK. addressList is shared between the adapter
 * and the search callback, which refills it in place.
 */
package com.teldano.garfieldpie.common.util.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字搜索地点: geocodes the keyword and lists the addresses found; the tapped one goes back
 * as the "address" extra, which the caller geocodes again.
 */
public class LocationSearchActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

	private EditText et_location_keyword;
	private ListView lv_location_result;
	/**
	 * The adapter holds this same list by reference, so clearing and refilling it, then calling
	 * notifyDataSetChanged, updates the rows.
	 */
	private List<String> addressList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private GeocodeSearch geocoderSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.location_search_title, 0, 0,
				R.string.location_search_confirm);
		et_location_keyword = (EditText) findViewById(R.id.et_location_keyword);
		lv_location_result = (ListView) findViewById(R.id.lv_location_result);
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, addressList);
		lv_location_result.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		// The listener is set here, before any search can run, since results arrive only through
		// onGeocodeSearched.
		geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch.setOnGeocodeSearchListener(this);
		lv_location_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("address", addressList.get(position));
				setResult(Activity.RESULT_OK, data);
				goBack();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.img_left:
				goBack();
				break;
			case R.id.txt_right:
				// Blank or whitespace-only input starts no search and shows nothing.
				String keyword = et_location_keyword.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					// The query runs asynchronously and answers in onGeocodeSearched; the second
					// argument, the city, is left empty.
					geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(keyword, ""));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Old results are cleared first, so any rCode other than 0, or an empty answer, leaves an
		// empty list instead of the previous one.
		addressList.clear();
		if (rCode == 0 && result != null && result.getGeocodeAddressList() != null) {
			for (GeocodeAddress address : result.getGeocodeAddressList()) {
				addressList.add(address.getFormatAddress());
			}
		}
		adapter.notifyDataSetChanged();
		// An empty list after any search, failed or empty, triggers the nothing-found toast.
		if (addressList.isEmpty()) {
			ToastShow(R.string.location_search_nothing);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}
}
