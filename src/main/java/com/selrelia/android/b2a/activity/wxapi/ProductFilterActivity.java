/*
 * Shows a product filter screen with six single-choice lists and returns the chosen values to the
 * calling screen. Four lists take their rows from fixed label arrays, each paired by index with an
 * array of query values. The other two lists start empty, and their sections are hidden while
 * empty. onCreate fills the options, binds views and adapters, posts a parameter request whose
 * reply goes to handler, and schedules timerTask once. Each tap stores the selected value,
 * highlights the tapped row and reports an event with the user id; tapping the right navigation
 * item returns all six selections with result code 10.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.adapter.FilterAdapter;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductFilterActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageButton navLeftButton;
    TextView navRightText;
    
    private MyListView qixianListView;
    private MyListView qidianListView;
    private MyListView shouyilvListView;
    private MyListView fuwufeilvListView;
    private MyListView shouyifenpeiListView;
    private MyListView zijintouxiangListView;
    
    LinearLayout shouyifenpeiLayout;
    LinearLayout zijintouxiangLayout;
    
    private FilterAdapter qixianAdapter;
    private FilterAdapter qidianAdapter;
    private FilterAdapter shouyilvAdapter;
    private FilterAdapter fuwufeilvAdapter;
    FilterAdapter shouyifenpeiAdapter;
    FilterAdapter zijintouxiangAdapter;
    
    /**
     * Each label is shown as a row, and its position must match the value at the same index in the
     * matching values array below.
     */
    private String[] qixianLabels = new String[]{"全部","12个月以内","12到23个月","24个月","24个月以上"};
    private String[] qidianLabels = new String[]{"全部","50w以内（含）","50到100w（含）","100到300w（含）","300w以上"};
    private String[] shouyilvLabels = new String[]{"全部","6%以内（含）","6到8%（含）","8到10%（含）","10%以上"};
    private String[] fuwufeilvLabels = new String[]{"全部","1%以内（含）","1到1.5%（含）","1.5到2%（含）","2%以上"};
    
    /**
     * The entry at index i is the query value for label i. Index 0 is empty and means no filter.
     * The other entries are range conditions; for example, index 2 gives greater than 12 and at
     * most 23. Index 3 is a plain 24 rather than a range object.
     */
    private String[] qixianValues = new String[]{"","{\"$lte\":12}","{\"$gt\":12,\"$lte\":23}","24","{\"$gt\":24}"};
    private String[] qidianValues = new String[]{"","{\"$lte\":50}","{\"$gt\":50,\"$lte\":100}","{\"$gt\":100,\"$lte\":300}","{\"$gt\":300}"};
    private String[] shouyilvValues = new String[]{"","{\"$lte\":6}","{\"$gt\":6,\"$lte\":8}","{\"$gt\":8,\"$lte\":10}","{\"$gt\":10}"};
    private String[] fuwufeilvValues = new String[]{"","{\"$lte\":1}","{\"$gt\":1,\"$lte\":1.5}","{\"$gt\":1.5,\"$lte\":2}","{\"$gt\":2}"};
    
    /**
     * addAllOptions fills these lists, and the adapters in initViews are built on these same list
     * objects.
     */
    private List qixianOptions = new ArrayList();
    private List qidianOptions = new ArrayList();
    private List shouyilvOptions = new ArrayList();
    private List fuwufeilvOptions = new ArrayList();
    List shouyifenpeiOptions = new ArrayList();
    List zijintouxiangOptions = new ArrayList();
    
    /**
     * Each stays null until a row in its list is tapped. onClick passes them on as they are, so an
     * untouched filter returns a null extra, while tapping an index 0 row returns an empty string.
     */
    private String selectedQixian;
    private String selectedQidian;
    private String selectedShouyilv;
    private String selectedFuwufeilv;
    private String selectedShouyifenpei;
    private String selectedZijintouxiang;
    
    /**
     * Built with this activity and run once by the Timer started in onCreate.
     */
    TimerTask timerTask = new ProductFilterTimerTask(this);
    @SuppressLint("HandlerLeak")
	Handler handler = new ProductFilterHandler(this);
	
	/**
	 * Writes each element under key plus its index and stores the count under key_size. Entries
	 * beyond the new count are then removed. For example, if 5 items were saved before and 3 are
	 * saved now, key0 to key2 are written, key3 and key4 are removed, and key_size becomes 3. A
	 * null list writes nothing.
	 */
	void saveListToPrefs(List arrayList, String key){
		if(arrayList != null){
			SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
			int size = sharedPreferences.getInt(key+"_size", 0);
			AppContext.getInstance().logDebug("key  saveListPrefence>>>sp_size:"+size+";list.size:"+arrayList.size());
		    SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putInt(key+"_size", arrayList.size());
		    for(int i=0; i<arrayList.size();i++) {
		    	editor.remove(key +i);
			    editor.putString(key + i, (String)arrayList.get(i));
		    }
		    // drop entries left over from a longer list saved earlier
		    if(size > arrayList.size()){
		    	for(int i=arrayList.size(); i<size;i++){
		    		editor.remove(key +i);
		    	}
		    }
		    // commit writes to storage synchronously before it returns.
		    editor.commit();
		}
	}
	
	/**
	 * Appends in array order without clearing the target list, so calling it twice would duplicate
	 * the rows. Nothing happens if either argument is null.
	 */
	private void addAllOptions(String[] originals,List toOptions){
		if(originals != null && toOptions != null){
			for(int i = 0;i<originals.length;i++){
				toOptions.add(originals[i]);
			}
		}
	}
	
	/**
	 * Appends stored items to the given list without clearing it first. It reads the count from
	 * key_size, so a key that was never saved (count 0) adds nothing. A missing entry is added as
	 * null.
	 */
	final void loadListFromPrefs(List arrayList, String key){
		if(arrayList != null){
			SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
			int size = sharedPreferences.getInt(key+"_size", 0);
			AppContext.getInstance().logDebug("key  getSharePrefenceList>>>sp_size:"+size);
			for(int i=0; i < size;i++) {
				arrayList.add(sharedPreferences.getString(key+i, null));
			}
		}
	}
    
	/**
	 * Builds two name/value pairs, the user id and then the filter type with its value. The JSON
	 * built from them is reported under the given action code.
	 */
	private void sendFilterRequest(String action,String type,String param){
    	String[][] properties = new String[2][2];
    	
    	properties[0][0] = "user_id";
		properties[0][1] = AppConfig.getInstance().getUserId();
    	
    	properties[1][0] = type;
    	// A null or empty value, as for any index 0 row, is sent as the same text as the first
    	// label of each list.
    	if(param != null && param.length() != 0){
    		properties[1][1] = param;
    	}else{
    		properties[1][1] = "全部";
    	}
    	
    	String json = buildJsonBody(properties);
    	//发送请求
	    reportEvent(action, json);
	}
    
    private void initFilterOptions(){
    	this.addAllOptions(qixianLabels, qixianOptions);
    	this.addAllOptions(qidianLabels, qidianOptions);
    	this.addAllOptions(shouyilvLabels, shouyilvOptions);
    	this.addAllOptions(fuwufeilvLabels, fuwufeilvOptions);
    }
    
    private void initViews(){
    	navLeftButton = (ImageButton) findViewById(R.id.navLeft);
    	navRightText = (TextView) findViewById(R.id.navRight);
    	qixianListView = (MyListView)findViewById(R.id.proFilter_qixian);
    	qidianListView = (MyListView)findViewById(R.id.proFilter_qidian);
    	shouyilvListView = (MyListView)findViewById(R.id.proFilter_shouyilv);
    	fuwufeilvListView = (MyListView)findViewById(R.id.proFilter_fuwufeilv);
    	shouyifenpeiListView = (MyListView)findViewById(R.id.proFilter_shouyifenpei);
    	zijintouxiangListView = (MyListView)findViewById(R.id.proFilter_zijintouxiang);
    	shouyifenpeiLayout = (LinearLayout)findViewById(R.id.proFilter_shouyifenpeiLinear);
    	zijintouxiangLayout = (LinearLayout)findViewById(R.id.proFilter_zijintouxiangLinear);
    	// The right navigation item starts non-clickable.
    	navRightText.setClickable(false);
    	navLeftButton.setOnClickListener(this);
    	navRightText.setOnClickListener(this);
    	
    	// For the four fixed lists, the first row is highlighted at the start, even though the
    	// matching selected field is still null.
    	qixianAdapter = new FilterAdapter(this,qixianOptions);
    	qixianAdapter.setSelectedIndex(0);
    	qixianListView.setAdapter(qixianAdapter);
    	qixianListView.setOnItemClickListener(this);
    	
    	qidianAdapter = new FilterAdapter(this,qidianOptions);
    	qidianListView.setAdapter(qidianAdapter);
    	qidianAdapter.setSelectedIndex(0);
    	qidianListView.setOnItemClickListener(this);
    	
    	shouyilvAdapter = new FilterAdapter(this,shouyilvOptions);
    	shouyilvListView.setAdapter(shouyilvAdapter);
    	shouyilvAdapter.setSelectedIndex(0);
    	shouyilvListView.setOnItemClickListener(this);
    	
    	fuwufeilvAdapter = new FilterAdapter(this,fuwufeilvOptions);
    	fuwufeilvListView.setAdapter(fuwufeilvAdapter);
    	fuwufeilvAdapter.setSelectedIndex(0);
    	fuwufeilvListView.setOnItemClickListener(this);
    	
    	shouyifenpeiAdapter = new FilterAdapter(this,shouyifenpeiOptions);
    	shouyifenpeiListView.setAdapter(shouyifenpeiAdapter);
    	shouyifenpeiListView.setOnItemClickListener(this);
    	// This list is empty at this point, so its whole section is hidden.
    	if(shouyifenpeiOptions == null || shouyifenpeiOptions.size() == 0){
    		shouyifenpeiLayout.setVisibility(View.GONE);
    	}
    	
    	zijintouxiangAdapter = new FilterAdapter(this,zijintouxiangOptions);
    	zijintouxiangListView.setAdapter(zijintouxiangAdapter);
    	zijintouxiangListView.setOnItemClickListener(this);
    	if(zijintouxiangOptions == null || zijintouxiangOptions.size() == 0){
    		zijintouxiangLayout.setVisibility(View.GONE);
    	}
    }
    
    private void requestProductData(){
    	// Set before the request so that onResume does not dismiss the progress dialog while the
    	// reply is pending.
    	requestPending = true;
		StringBuffer params = new StringBuffer();
		params.append("{\"params\":[");
		params.append("\"income_dist_type\",");
		params.append("\"investment\"");
		params.append("]}");
		// Sends the body {"params":["income_dist_type","investment"]}. The reply goes to handler
		// tagged with 32. These two names are the same type keys that onItemClick sends for the
		// two lists that start empty.
		sendRequest(ApiUrls.getParamsUrl, params.toString(), "post", handler, 32);
		showProgress("正在加载，请稍候", false);
    
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navLeft:
			finish();
			break;
		case R.id.navRight:
			AppContext.getInstance().logDebug(" 完成>>>>>>>>>>>>>>>>>>>>>>>>chanpinqixian_string:"+selectedQixian
					+";rengouqidian_string: "+selectedQidian
					+";yuqishouyilv_string: "+selectedShouyilv
					+";fuwufeilv_string: "+selectedFuwufeilv
					+";shouyifenpei_string: "+selectedShouyifenpei
					+";zijintouxiang_string: "+selectedZijintouxiang);

            Intent intent = new Intent();
            intent.putExtra("chanpinqixian_string", selectedQixian);
            intent.putExtra("rengouqidian_string", selectedQidian);
            intent.putExtra("yuqishouyilv_string", selectedShouyilv);
            intent.putExtra("fuwufeilv_string",selectedFuwufeilv);
            intent.putExtra("shouyifenpei_string",selectedShouyifenpei);
            intent.putExtra("zijintouxiang_string",selectedZijintouxiang);
			// Result code 10, with all six selections as string extras.
			setResult(10, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppContext.getInstance().addActivity(this);
		
		setContentView(R.layout.product_filter_listview);
		
		// The options must be filled before initViews so that the adapters show rows as soon as
		// they are attached.
		initFilterOptions();
		initViews();
		requestProductData();
		// Runs timerTask once after 1000 ms on the Timer's own background thread, not on the main
		// thread.
		new Timer().schedule(timerTask, 1000);
	}
	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Finds the tapped list by comparing object identity against each list view.
		if(parent == qixianListView){
			// A position past the end of the values array keeps the previous value, but the row is
			// still highlighted and the request is still sent.
			if(position < qixianValues.length){
				selectedQixian = qixianValues[position];
			}
			qixianAdapter.setSelectedIndex(position);
			qixianAdapter.notifyDataSetChanged();
			sendFilterRequest("00000018", "alloted_time", selectedQixian);
		}else if(parent == qidianListView){
			if(position < qidianValues.length){
				selectedQidian = qidianValues[position];
			}
			qidianAdapter.setSelectedIndex(position);
			qidianAdapter.notifyDataSetChanged();
			sendFilterRequest("00000019", "min_purchase_amount", selectedQidian);
		}else if(parent == shouyilvListView){
			if(position < shouyilvValues.length){
				selectedShouyilv = shouyilvValues[position];
			}
			shouyilvAdapter.setSelectedIndex(position);
			shouyilvAdapter.notifyDataSetChanged();
			sendFilterRequest("00000020", "max_trade_rate", selectedShouyilv);
		}else if(parent == fuwufeilvListView){
			if(position < fuwufeilvValues.length){
				selectedFuwufeilv = fuwufeilvValues[position];
			}
			fuwufeilvAdapter.setSelectedIndex(position);
			fuwufeilvAdapter.notifyDataSetChanged();
			sendFilterRequest("00000037", "max_adviser_rate", selectedFuwufeilv);
		}else if(parent == shouyifenpeiListView){
			// These two lists store the row text itself as the selected value, with no separate
			// values array.
			if(position < shouyifenpeiOptions.size()){
				selectedShouyifenpei = (String) shouyifenpeiOptions.get(position);
			}
			shouyifenpeiAdapter.setSelectedIndex(position);
			shouyifenpeiAdapter.notifyDataSetChanged();
			sendFilterRequest("00000021", "income_dist_type", selectedShouyifenpei);
		}else if(parent == zijintouxiangListView){
			if(position < zijintouxiangOptions.size()){
				selectedZijintouxiang = (String) zijintouxiangOptions.get(position);
			}
			zijintouxiangAdapter.setSelectedIndex(position);
			zijintouxiangAdapter.notifyDataSetChanged();
			sendFilterRequest("00000022", "investment", selectedZijintouxiang);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Leaves the dialog up while a request is still pending.
		if(!requestPending){
			dismissProgress();
		}
	}
}
