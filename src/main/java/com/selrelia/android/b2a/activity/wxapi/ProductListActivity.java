/*
 * Shows two product lists on tabs, one for 信托产品 and one for 基金资管, narrowed by a province chosen in
 * a popup and by values returned from a filter screen. Each load builds a JSON body in
 * requestProductList and sends it with a request code: 4 for the first tab, 31 for the second.
 * onResult turns each reply into a numbered message for the handler. Fields such as
 * requestPending, pendingType, the filter strings and the load flags carry state between requests,
 * tab switches and lifecycle callbacks. Confirm dialogs come back through onProgress as action
 * numbers.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.adapter.ProductListAdapter;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.session.VersionComparator;
import com.selrelia.android.b2a.view.AreaPopupWindow;
import com.selrelia.android.b2a.view.AreaSelectCallback;
import com.selrelia.android.b2a.view.RefreshListView;
import com.selrelia.android.b2a.view.RefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, tab-change and area-selection listener, so all three routes end in
 * methods of this class.
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AreaSelectCallback{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this object, so other
	 * code can reach the live screen.
	 */
	public static ProductListActivity instance;
	/**
	 * In onResult, loading decides the error message code: 0 when false, 2 when true.
	 * hasLoadedFinance gates the first load in onResume, and financeRequested gates the second
	 * tab's load.
	 */
	boolean loading, hasLoadedFinance, financeRequested;
	DecimalFormat priceFormat, amountFormat;
	private ImageButton searchButton, filterButton;

	String type1EndFlag, type2EndFlag;
	private AreaSelectCallback areaCallback;
	/**
	 * Filter values from the filter screen. A null or empty value leaves its key out of the
	 * request, and the text 全部 also leaves out income_dist_type and investment.
	 */
	private String allotedTime, minPurchaseAmount, maxTradeRate, maxAdviserRate, incomeDistType, investment;
	/**
	 * 0 or 1 for the visible tab; item clicks use it to pick which item list to index.
	 */
	int currentTab;
	boolean hasLoadedType1, type1Empty;
	boolean type2Empty;
	/**
	 * Area picked in the popup. When it is null or empty, requests ask for everything (is_all 1)
	 * and fall back to the saved config province.
	 */
	String province;
	/**
	 * Read from the "data" preferences key serveState on each resume, defaulting to true.
	 */
	public static boolean serveStateEnabled;
	/**
	 * The value from the previous check, so the adapters redraw only when the setting has changed.
	 */
	private boolean lastServeState;
	TextView locationText, noInfoText;
	private RadioGroup tabGroup;
	RadioButton type1Radio, type2Radio;
	private LinearLayout locationLayout;
	private RelativeLayout navLayout;
	private String updateUrl;
	/**
	 * Action 20 in onProgress calls this to let both tabs be tapped again after a refresh ends.
	 */
	void setTabsClickable(boolean t1Clickable, boolean t2Clickable){
		type1Radio.setClickable(t1Clickable);
		type2Radio.setClickable(t2Clickable);
	}
	
	List type1Items, type2Items;
	RefreshListView type1ListView, type2ListView;
	ProductListAdapter type1Adapter, type2Adapter;
	
	/**
	 * Which list a request belongs to. In action 20, 1 completes the first list's refresh and any
	 * other value completes the second's.
	 */
	int pendingType = 0;
	/**
	 * type1Resend is the resend value for the first load in onResume.
	 */
	String type1Resend = "0", type2Resend = "0";
	@SuppressLint("HandlerLeak")
	Handler handler = new ProductListHandler(this);
	/**
	 * Replies are passed to the handler as messages rather than handled inside onResult; what
	 * carries the outcome code and obj carries the text.
	 */
	private void sendMessage(int what,String obj){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	int type1LastVisible = 0, type2LastVisible = 0;
	/**
	 * Marks a request as pending, hides the no-info text, then builds the JSON body by hand. For
	 * example, with province "全国" and allotedTime "12", the body holds "is_all":0 with no
	 * location, then "alloted_time":12 unquoted, and closes with "resend":"0"}.
	 */
	final void requestProductList(int type, String productType, String resend, int requestCode){
		requestPending = true;
		pendingType = type;
		
		noInfoText.setVisibility(View.GONE); 	
		StringBuffer buffer = new StringBuffer();
		buffer.append("{\"user_id\":\"");
		buffer.append(AppConfig.getInstance().getUserId() + "\"");
		buffer.append(",\"product_type\":\"");
		buffer.append(productType + "\"");
		// A chosen province sends is_all 0, with a location object for any province other than 全国.
		// With no choice, is_all is 1 and the config province, if set, fills location.
		if(province!=null&&province.length()>0){
			buffer.append(",\"is_all\":");
			buffer.append(0);
			if(!province.equals("全国")){
				buffer.append(",\"location\":{");
				buffer.append("\"province\":\""+province+"\"}");
			}
		}else{
			buffer.append(",\"is_all\":");
			buffer.append(1);
			if(AppConfig.getInstance().getProvince()!=null&&AppConfig.getInstance().getProvince().length()>0){
				buffer.append(",\"location\":{");
				buffer.append("\"province\":\""+AppConfig.getInstance().getProvince()+"\"}");
			}
		}
		// The four numeric filters are appended without quotes, so their text goes into the JSON
		// as a number.
		if(allotedTime!=null&&allotedTime.length()>0){
			buffer.append(",\"alloted_time\":");
			buffer.append(allotedTime);
		}
		if(minPurchaseAmount!=null&&minPurchaseAmount.length()>0){
			buffer.append(",\"min_purchase_amount\":");
			buffer.append(minPurchaseAmount);
		}
		if(maxTradeRate!=null&&maxTradeRate.length()>0){
			buffer.append(",\"max_trade_rate\":");
			buffer.append(maxTradeRate);
		}
		if(maxAdviserRate!=null&&maxAdviserRate.length()>0){
			buffer.append(",\"max_adviser_rate\":");
			buffer.append(maxAdviserRate);
		}
		if(incomeDistType!=null&&incomeDistType.length()>0&&!"全部".equals(incomeDistType)){
			buffer.append(",\"income_dist_type\":\"");
			buffer.append(incomeDistType + "\"");
		}
		if(investment!=null&&investment.length()>0&&!"全部".equals(investment)){
			buffer.append(",\"investment\":\"");
			buffer.append(investment + "\"");
		}
		buffer.append(",\"resend\":\"");
		buffer.append(resend + "\"}");
		String requestString = buffer.toString();

		AppContext.getInstance().logDebug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>:requestString:"+requestString);

		// The reply reaches onResult with requestCode as its flag, which picks the success message
		// code there.
		sendRequest(ApiUrls.queryProductUrl, requestString, "post", handler, requestCode);
	}
	/**
	 * Sends three key/value pairs (user id, province, product number) as the event body through
	 * buildJsonBody.
	 */
	void reportProductEvent(String eventCode, String productNo, String province){
		String[][] map = new String[3][2];
        map[0][0] = "user_id";
        map[0][1] = AppConfig.getInstance().getUserId();
        map[1][0] = "province";
        map[1][1] = province;
        map[2][0] = "product_no";
        map[2][1] = productNo;        
        String jsonBody = this.buildJsonBody(map);
        reportEvent(eventCode, jsonBody);
	}
	final void reportAreaEvent(String eventCode, String area) {
		String[][] map = new String[2][2];
        map[0][0] = "user_id";
        map[0][1] = AppConfig.getInstance().getUserId();
        map[1][0] = "province";
        map[1][1] = area;        
        String jsonBody = this.buildJsonBody(map);
        reportEvent(eventCode, jsonBody);
	}
	/**
	 * Binds the views, shows the saved province or 全国 as the location, and builds both lists. The
	 * lists share refreshListener and are told apart by list tags 0 and 1.
	 */
	private void initViews(){
		this.noInfoText = (TextView) findViewById(R.id.p_productList_noInfo);
		tabGroup = (RadioGroup)findViewById(R.id.p_listRadioGroup);
		type1Radio = (RadioButton) findViewById(R.id.p_listProType1Radio);
		type2Radio = (RadioButton) findViewById(R.id.p_listProType2Radio);
		searchButton = (ImageButton)findViewById(R.id.prolist_searchBt);
		filterButton = (ImageButton)findViewById(R.id.prolist_filterBt);
		locationText = (TextView)findViewById(R.id.prolist_locationText);
		if(AppConfig.getInstance().getProvince()!=null&&AppConfig.getInstance().getProvince().length()!=0){
			locationText.setText(AppConfig.getInstance().getProvince());
		}else{
			locationText.setText("全国");
		}
		searchButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		locationLayout = (LinearLayout)findViewById(R.id.prolist_locationLinear);
		navLayout = (RelativeLayout) findViewById(R.id.navRel);
		locationLayout.setOnClickListener(this);
		// The first tab is checked before the change listener is set, so this start-up check does
		// not run onCheckedChanged or send a load.
		type1Radio.setChecked(true);
		tabGroup.setOnCheckedChangeListener(this);
		TextView titleText = (TextView)findViewById(R.id.navText);
        if(titleText != null){
        	titleText.setText(getResources().getString(R.string.app_name));
        }
		
		type1ListView = (RefreshListView)findViewById(R.id.p_ProType1ListView);
		type1ListView.setonRefreshListener(refreshListener);
		type1ListView.setListTag(0);
		type1Items = new ArrayList();
		type1Adapter = new ProductListAdapter(getApplicationContext(), type1Items);
		type1ListView.setAdapter(type1Adapter);
		type1ListView.setOnItemClickListener(new com.selrelia.android.b2a.activity.wxapi.ProductListItemClickListener(this));
		
		type2ListView = (RefreshListView)findViewById(R.id.p_ProType2ListView);
		type2ListView.setonRefreshListener(refreshListener);
		type2ListView.setListTag(1);
		type2Items = new ArrayList();
		type2Adapter = new ProductListAdapter(getApplicationContext(), type2Items);
		type2ListView.setAdapter(type2Adapter);
		type2ListView.setOnItemClickListener(new com.selrelia.android.b2a.activity.wxapi.ProductListItemClickListener(this));
		
		// Seeds the last known serve state, so the first onResume redraws only if the setting
		// differs.
		lastServeState = readServeState();
	}
	private void reportUserEvent(String eventCode){
		String[][] map = new String[1][2];
		map[0][0] = "user_id";
		map[0][1] = AppConfig.getInstance().getUserId();
        String jsonBody = this.buildJsonBody(map);
        reportEvent(eventCode, jsonBody);
	}
	RefreshListener refreshListener = new ProductListScrollListener(this) {
		// ProductListScrollListener reloads the tag's list; the event is reported for any tag.
		public void onRefresh(final int tag) {
			super.onRefresh(tag);
			reportUserEvent("00000015");
		}
	};
	/**
	 * Opens the detail screen for the tapped row. The row's HashMap comes from the visible tab's
	 * list, and its product_no is passed as an extra.
	 */
	final class ProductListItemClickListener implements AdapterView.OnItemClickListener {
		ProductListActivity activity;
		ProductListItemClickListener(ProductListActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onItemClick(AdapterView parent, View view, int index, long id) {

			HashMap map;
			if(currentTab == 0){
				map = (HashMap) type1Items.get(index);
			}else {
				map = (HashMap) type2Items.get(index);
			}
			String prodCode = (String)map.get("product_no");
			Intent productIntent = new Intent();
			productIntent.putExtra("product_no", prodCode);
			productIntent.setClass(ProductListActivity.this, ProductDetailActivity.class);
			ProductListActivity.this.startActivity(productIntent);
			reportUserEvent("00000014");
		}
	}

	
	
	
	@SuppressLint("CommitPrefEdits")
	final void checkAppUpdate(){
		SharedPreferences preferences = getSharedPreferences("version",Activity.MODE_PRIVATE);
		String latest = preferences.getString("latest_version", null);
		if(latest != null){
			boolean isNewer = VersionComparator.isNewerVersion(latest, "1.1.0");
			if(isNewer){
				updateUrl = preferences.getString("update_url", null);
				String dialogContent = preferences.getString("dialogContent", "");
				showConfirmDialog(activity, dialogContent, "检测到新版本", 2,
				"马上升级", "不了，谢谢", false);
			}else{
				//清除版本号
				SharedPreferences.Editor editor = preferences.edit();
				editor.clear();
				editor.commit();
			}
		}
	}

	private boolean readServeState() {
		SharedPreferences preferences = getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		return preferences.getBoolean("serveState", true);
	}

	@Override
	public void onProgress(int action) {
		switch (action) {
		case 0:
			AppConfig.getInstance().setLoginId(null);
			Intent loginIntent = new Intent();
			loginIntent.setClass(ProductListActivity.this,
					LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			finish();
			break;
		case 1:
			AppContext.getInstance().exitApp();
			break;
		case 2:
			Uri uri = Uri.parse(updateUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case 20:
			// Ends whatever load was pending: closes progress, completes the matching list's
			// refresh, resets pendingType, re-enables the tabs and opens login.
			dismissProgress();
			if (pendingType == 1)
				type1ListView.refreshComplete();
			else
				type2ListView.refreshComplete();
			pendingType = 0;
			setTabsClickable(true, true);
			Intent intent2 = new Intent();
			intent2.setClass(ProductListActivity.this, LoginActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onResult(HashMap map, int flag) {
		super.onResult(map, flag);
		resultMap = map;
		requestPending = false;

		if (!loading) {
			if (resultMap.get("resp_code") != null) {
				if (((String) resultMap.get("resp_code")).equals("00")) {
					if (4 == flag) {
						sendMessage(1, "查询成功");
					} else if (31 == flag) {
						sendMessage(3, "查询成功");
					}
				} else {
					// An error uses resp_desc when present and a fixed text otherwise. A missing
					// resp_code gets its own data-error text.
					if (resultMap.get("resp_desc") != null) {
						sendMessage(0, (String) resultMap.get("resp_desc"));
					} else {
						sendMessage(0, "服务器错误，请稍后再试");
					}
				}
			} else {
				sendMessage(0, "服务器数据错误!");
			}
		} else {
			if (resultMap.get("resp_code") != null) {

				if (((String) resultMap.get("resp_code")).equals("00")) {
					if (4 == flag) {
						sendMessage(1, "查询成功");
					} else if (31 == flag) {
						sendMessage(3, "查询成功");
					}
				} else {
					if (resultMap.get("resp_desc") != null) {
						sendMessage(2, (String) resultMap.get("resp_desc"));
					} else {
						sendMessage(2, "服务器错误，请稍后再试");
					}

				}
			} else {
				sendMessage(2, "服务器数据错误!");
			}
		}
	}
    
	@Override
	public String onAreaSelected(String areaName) {
		Message message = new Message();
		message.what = 5;
		message.obj = areaName;
		handler.sendMessage(message);
		return null;
	}

	/**
	 * 返回接收方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 is read. All six filter values are replaced, even ones the filter
		// screen left null, and message 4 is posted.
		if(resultCode == 10){
			allotedTime = data.getStringExtra("chanpinqixian_string");
			minPurchaseAmount = data.getStringExtra("rengouqidian_string");
			maxTradeRate = data.getStringExtra("yuqishouyilv_string");
			maxAdviserRate = data.getStringExtra("fuwufeilv_string");
			incomeDistType = data.getStringExtra("shouyifenpei_string");
			investment = data.getStringExtra("zijintouxiang_string");
			final Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.p_listProType1Radio: {
			currentTab = 0;
			type1ListView.setVisibility(View.VISIBLE);
			type2ListView.setVisibility(View.GONE);
			if (hasLoadedType1) {
				type1Empty = false;
				requestProductList(1, "信托产品", "0", 4);
				showProgress("正在信托产品信息，请稍候", false);
			}
			if (type1Empty)
				noInfoText.setVisibility(View.VISIBLE);
			else
				noInfoText.setVisibility(View.GONE);
			reportUserEvent("00000015");
			break;
		}
		case R.id.p_listProType2Radio: {
			currentTab = 1;
			type1ListView.setVisibility(View.GONE);
			type2ListView.setVisibility(View.VISIBLE);
			if (!financeRequested) {
				type2Empty = false;
				requestProductList(2, "基金资管", "0", 31);
				showProgress("正在获取资管产品信息，请稍候", false);
			}
			if (type2Empty)
				noInfoText.setVisibility(View.VISIBLE);
			else
				noInfoText.setVisibility(View.GONE);
			reportUserEvent("00000016");
			break;
		}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.prolist_locationLinear:
			String[] provinces = getResources().getStringArray(R.array.province);
			View areaView = LayoutInflater.from(this).inflate(R.layout.view_product_arealist, null);
			AreaPopupWindow areaPopupWindow = new AreaPopupWindow(areaView,this,  provinces, areaCallback, locationText.getText().toString());
			areaPopupWindow.showAsDropDown(navLayout, 0, 0);
			areaPopupWindow.update();
			break;
		case R.id.prolist_searchBt:
			Intent searchIntent = new Intent();
			searchIntent.setClass(ProductListActivity.this, ProductSearchActivity.class);
			ProductListActivity.this.startActivity(searchIntent);

			break;
		case R.id.prolist_filterBt:
			Intent intent = new Intent();
			intent.setClass(ProductListActivity.this, ProductFilterActivity.class);
			ProductListActivity.this.startActivityForResult(intent,0);
			getParent().overridePendingTransition(R.anim.push_top_in,R.anim.push_top_out);
			reportUserEvent("00000017");
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppContext.getInstance().addActivity(this);

		setContentView(R.layout.product_list);
		// priceFormat drops decimals: 1234.56 becomes "1235". amountFormat groups by thousands
		// with two decimals: 1234567.5 becomes "1,234,567.50".
		priceFormat = new DecimalFormat("0");

		amountFormat = new DecimalFormat();
		amountFormat.applyPattern("###,###,##0.00");

		instance = this;
		// The area popup reports its choice through this object's onAreaSelected.
		this.areaCallback = this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog's action 1 exits the app; the key is consumed so the default back handling
		// does not close the screen under the dialog.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			showConfirmDialog(activity, "是否退出应用？", "提示", 1,
					"是", "否", true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A spinner is closed only when no request is in flight, so one still waiting for a reply
		// stays up.
		if (!requestPending)
			dismissProgress();
		serveStateEnabled = readServeState();
		// The initial load is sent with pending type 0 and type1Resend as the resend value.
		if (!hasLoadedFinance && !requestPending) {
			requestProductList(0, "信托产品", type1Resend, 4);
			showProgress("正在获取信托产品信息，请稍候", false);
			// After the first load is sent, the second adapter is told to redraw.
			type2Adapter.notifyDataSetChanged();
		} else if (lastServeState != serveStateEnabled) {
			type1Adapter.notifyDataSetChanged();
			type2Adapter.notifyDataSetChanged();
		}
		lastServeState = serveStateEnabled;
		reportUserEvent("00000002");
	}
}
