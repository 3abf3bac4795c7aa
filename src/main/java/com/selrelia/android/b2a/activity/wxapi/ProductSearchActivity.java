/*
 * Searches 信托产品 by short name, showing results in a list along with up to five earlier keywords
 * kept in the "history" preferences. Pressing search with non-empty text sends requestSearch with
 * resend "0", hides the keyboard and reports event 00000004 with the keyword. History is loaded in
 * onCreate before initViews, so the history adapter is built on the loaded list; saveSearchHistory
 * writes new entries to the same store.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.adapter.ProductListAdapter;
import com.selrelia.android.b2a.adapter.SearchHistoryAdapter;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductSearchActivity extends BaseActivity implements View.OnClickListener {
	public static ProductSearchActivity instance;

	DecimalFormat priceFormat;
	EditText keywordInput;
	/**
	 * keyword holds the last searched text; nextResend starts at "0".
	 */
	String keyword, nextResend = "0";
	int lastVisible = 0;
	private int historySize;
	String endFlag;
	boolean searchPending;

	ListView resultListView;
	List searchResults;
	ProductListAdapter resultAdapter;
	ImageView searchIcon;
	ImageButton clearButton;
	private Button searchButton;
	
	/**
	 * Filled newest first by loadHistory.
	 */
	List historyItems; 
	private ListView historyListView;
	private SearchHistoryAdapter historyAdapter;
	LinearLayout historyLayout;

	@SuppressLint("HandlerLeak")
	Handler handler = new ProductSearchHandler(this);

	// Escapes backslashes and quotes so the value stays inside its JSON string.
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * The resend argument is the paging cursor. Replies arrive with flag 33, and progress is shown
	 * after sending.
	 */
	void requestSearch(String keyword, String resend, String info){
		requestPending = true;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("{\"user_id\":\"");
		buffer.append(AppConfig.getInstance().getUserId() + "\"");
		buffer.append(",\"product_type\":\"");
		buffer.append("信托产品" + "\"");
		buffer.append(",\"short_name\":\"");
		buffer.append(escapeJson(keyword) + "\"");
		buffer.append(",\"resend\":\"");
		buffer.append(resend + "\"}");
		String requestString = buffer.toString();
		AppContext.getInstance().logDebug("requestString????????????????????:"+requestString);
		sendRequest(ApiUrls.queryProductUrl, requestString, "post", handler, 33);
		showProgress(info, false);
	}
	/**
	 * Keeps at most five names, and a null name is ignored. Below five, the name goes into slot
	 * history_size and the size grows by one: with size 2 it is saved as history_2 and the size
	 * becomes 3. Duplicates are stored again.
	 */
	final void saveSearchHistory(String productName) {
		if (productName != null) {
			SharedPreferences sp = getSharedPreferences("history", MODE_PRIVATE);
			historySize = sp.getInt("history_size", 0);
			SharedPreferences.Editor editor = sp.edit();
			// When full, entries 1 to 4 move down to slots 0 to 3, the oldest in slot 0 is
			// dropped, and the new name goes in slot 4.
			if (historySize == 5) {
				String h1 = sp.getString("history_1", ""), h2 = sp.getString("history_2", ""), h3 = sp
						.getString("history_3", ""), h4 = sp
						.getString("history_4", "");
				String[] items = new String[] { h1, h2, h3, h4 };
				editor.clear();
				editor.putString("history_0", items[0]);
				editor.putString("history_1", items[1]);
				editor.putString("history_2", items[2]);
				editor.putString("history_3", items[3]);
				editor.putString("history_4", productName);
				editor.putInt("history_size", 5);
			} else {
				editor.putString("history_" + historySize, productName);
				editor.putInt("history_size", ++historySize);
			}
			editor.commit();
		}
	}

	private void initViews(){
		((ImageButton)findViewById(R.id.navLeft)).setOnClickListener(this);
		TextView titleText = (TextView)findViewById(R.id.navText);
        if(titleText != null){
        	titleText.setText(getResources().getString(R.string.pSearchTitle));
        }
		
		searchButton = (Button)findViewById(R.id.proSearch_search);
		searchButton.setOnClickListener(this);
		searchIcon = (ImageView) findViewById(R.id.pSearchImageView);
		clearButton = (ImageButton)findViewById(R.id.proSearchDelete);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		historyLayout = (LinearLayout)findViewById(R.id.searchHistoryLinear);
		historyListView = (ListView) findViewById(R.id.proSearch_HistoryList);
		historyAdapter = new SearchHistoryAdapter(activity, historyItems);
		historyListView.setAdapter(historyAdapter);
		// The history list and the result list share one click listener type, each with its own
		// instance.
		historyListView.setOnItemClickListener(new ProductSearchItemClickListener(this));
		// The history block is hidden when nothing has been saved yet.
		if (historyItems == null || historyItems.size() == 0) {
			historyLayout.setVisibility(View.GONE);
		}
		
		resultListView = (ListView)findViewById(R.id.pSearch_ListView);
		searchResults = new ArrayList();
		resultAdapter = new ProductListAdapter(getApplicationContext(), searchResults);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(new ProductSearchItemClickListener(this));
		
		keywordInput = (EditText)findViewById(R.id.pSearchEditText);
		keywordInput.setOnFocusChangeListener(new ProductSearchFocusListener(this));
		keywordInput.addTextChangedListener(new SearchTextWatcher(this));
		
		resultListView.setOnScrollListener(new ProductSearchScrollListener(this));
	}
	private void reportSearchEvent(String shortName){
		String[][] map = new String[2][2];
		map[0][0] = "user_id";
		map[0][1] = AppConfig.getInstance().getUserId();
		map[1][0] = "short_name";
		map[1][1] = shortName;
        String jsonBody = this.buildJsonBody(map);
        reportEvent("00000004", jsonBody);
	}
	
	private void hideKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService(
			      INPUT_METHOD_SERVICE);
			  im.hideSoftInputFromWindow(
			      getCurrentFocus().getWindowToken(),
			      InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Reads slots from history_size-1 down to 0, so the newest name comes first; with size 3 the
	 * order is history_2, history_1, history_0.
	 */
	private void loadHistory() {
		historyItems = new ArrayList();
		SharedPreferences sp = getSharedPreferences("history", MODE_PRIVATE);
		int size = sp.getInt("history_size", 0);
		for (int i = size - 1; i >= 0; i--) {
			historyItems.add(sp.getString("history_" + i, null));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navLeft:
			finish();
			break;
		case R.id.proSearch_search:
			// An empty field shows a toast and sends nothing; otherwise searchPending is reset
			// before the first page is requested.
			if(!TextUtils.isEmpty(keywordInput.getText())){
				keyword = keywordInput.getText().toString();
				searchPending = false;
				requestSearch(keyword, "0", "正在查询产品信息");
				hideKeyboard();
				reportSearchEvent(keyword);
			}else{
				showToast(activity, "请输入关键词", 2000);
			}
			break;
		case R.id.proSearchDelete:
			// Clearing the field leaves the current results in place.
			keywordInput.setText("");
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppContext.getInstance().addActivity(this);
		instance = this;
		priceFormat = new DecimalFormat("0");
		setContentView(R.layout.product_search);
		loadHistory();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Progress is closed on return to the screen only when no search reply is still awaited.
		if (!requestPending)
			dismissProgress();
	}
}
