/*
 * Hosts four activities as tabs and switches between them from a bottom radio group. onCreate must
 * find the views and build the intents before setupTabs runs, because setupTabs checks radio
 * buttons and gives each tab spec its intent. onCheckedChanged maps each radio id to a tab tag, so
 * those tags must match the ones given to addTab, spelling included. A true reEnter extra opens
 * the second tab instead of the first.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppContext;

import java.lang.reflect.Field;

/**
 * Tab容器
 * 
 */
public class MyTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup tabGroup;
	private RadioButton productRadio;
	private RadioButton tradeRadio;

	private TabHost tabHost;
	private Intent productIntent;
	private Intent tradeIntent;
	private Intent accountIntent;
	private Intent memberIntent;

	/**
	 * 初始tab按钮组件
	 * 
	 * @param tabTag
	 *            tab标签
	 * @param labelId
	 *            tab名称的资源id
	 * @param drawableId
	 *            tab图标的资源id
	 * @param callIntent
	 *            要启动的Activity
	 * @return tab
	 */
	private TabHost.TabSpec createTabSpec(String tabTag, int labelId,
			int drawableId, Intent callIntent) {
		// The label comes from a string resource and the icon from a drawable; the intent starts
		// the tab's activity when that tab is shown.
		return tabHost
				.newTabSpec(tabTag)
				.setIndicator(getString(labelId),
						getResources().getDrawable(drawableId))
				.setContent(callIntent);
	}

	/**
	 * 初始四个tab的intent
	 */
	private void initIntents() {
		// 理财产品
		productIntent = new Intent(MyTabActivity.this,
				ProductListActivity.class);

		// 我的交易
		tradeIntent = new Intent(MyTabActivity.this, TradeListActivity.class);

		// 我的账户
		accountIntent = new Intent(MyTabActivity.this, MyAccountActivity.class);

		// 会员中心
		memberIntent = new Intent(MyTabActivity.this,
				MemberCenterActivity.class);

	}

	/**
	 * 初始化tabhost容器
	 */
	private void setupTabs() {
		tabHost = this.getTabHost();
		// 通过反射设置当前tab索引
		try {
			// With TabHost's private mCurrentTab at 0 instead of -1, addTab does not select and
			// start the first tab by itself as tabs are added.
			Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
			field.setAccessible(true);
			field.setInt(tabHost, 0);
		} catch (Exception e) {

			// A failure is only printed; setup continues and the tabs are still added.
			e.printStackTrace();
		}

		// 加入选项卡
		tabHost.addTab(createTabSpec("tab_tag_pruduct",
				R.string.tab01Title, R.drawable.financial_ico_hover,
				productIntent));
		tabHost.addTab(createTabSpec("tab_tag_trade",
				R.string.tab02Title, R.drawable.trading_ico_hover, tradeIntent));
		tabHost.addTab(createTabSpec("tab_tag_account",
				R.string.tab03Title, R.drawable.account_ico_hover,
				accountIntent));
		tabHost.addTab(createTabSpec("tab_tag_set",
				R.string.tab04Title, R.drawable.secretaire_ico_hover,
				memberIntent));

		// 通过反射重置当前tab索引
		try {
			Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
			field.setAccessible(true);
			// Back at -1, the setCurrentTab call below is not skipped as a repeat of the current
			// index, so the chosen tab's activity starts.
			field.set(tabHost, -1);
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (getIntent().getBooleanExtra("reEnter", false)) {
			// Checking the radio button also fires onCheckedChanged, which selects the same tab
			// again by its tag.
			tabHost.setCurrentTab(1);
			tradeRadio.setChecked(true);
		} else {
			tabHost.setCurrentTab(0);
			productRadio.setChecked(true);
		}
	}

	/**
	 * 初始Tab底部按钮组件
	 */
	private void findViews() {
		tabGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
		tabGroup.setOnCheckedChangeListener(this);
		productRadio = (RadioButton) findViewById(R.id.radio_button0);
		// Only the first two buttons are kept as fields, since setupTabs checks only those; the
		// other two appear only by id in onCheckedChanged.
		tradeRadio = (RadioButton) findViewById(R.id.radio_button1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
	 * .widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button0:
			tabHost.setCurrentTabByTag("tab_tag_pruduct");

			break;
		case R.id.radio_button1:
			tabHost.setCurrentTabByTag("tab_tag_trade");

			break;
		case R.id.radio_button2:
			tabHost.setCurrentTabByTag("tab_tag_account");

			break;
		case R.id.radio_button3:
			tabHost.setCurrentTabByTag("tab_tag_set");

			break;
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.TabActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.my_tab);
		findViews();
		initIntents();
		setupTabs();
	}

}
