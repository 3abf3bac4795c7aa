/*
 * Shows one product's details and lets the user act on it. On the first resume it posts the user
 * id and product number to the product query endpoint and sends the reply to a handler, which can
 * call back into showPriceTable to build the price table from AppConfig.recordList. Taps on
 * navigation, follow, recommend, expand or collapse text, appointment and share items all go
 * through onClick and onItemClick, and most of them also report an event code with postWithUser.
 * AppConfig.recordList and the static instance field are shared process-wide: onCreate resets the
 * list and sets instance, and onDestroy clears instance only if it still points to this page.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.app.http_new.ProductFollowService;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.util.NetworkUtil;
import com.selrelia.android.b2a.view.SharePopupWindow;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 产品详情页面
 */
public class ProductDetailActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set to true at the end of every onResume, so onResume tries requestDetail only on the first
     * resume; if a request is pending at that moment, later resumes will not send one either.
     */
    private boolean dataRequested = false;
    /**
     * 产品序号
     */
    String productNo = "";

    /**
     * 标题
     */
    private TextView navTitle;
    /**
     * 是否未登录
     */
    private boolean unLogin;

    // 产品详细信息
    private Button followButton;// 关注
    /**
     * Loaded in initViews with its bounds set to its minimum size, because setCompoundDrawables in
     * setFollowed draws the drawable using bounds that must already be set.
     */
    private Drawable followDrawable;
    // 推荐给我
    private Button tellButton;
    // 展开/收起
    TextView productContent;
    TextView safeContent;
    TextView crateOrganContent;
    TextView productContentMore;
    TextView safeContentMore;
    TextView crateOrganContentMore;
    // 展开/收起标志
    private boolean productContentExpanded = false;
    /**
     * Each flag belongs to one of the three expandable texts; onClick flips it and switches that
     * text between a three-line limit and its current line count.
     */
    private boolean safeContentExpanded = false;
    private boolean crateOrganExpanded = false;
    // 详细信息
    TextView allName;
    TextView capitalInvestment;
    TextView incomeAllocation;
    TextView limitMate;
    TextView ageLimit;
    TextView brightPoints;
    TextView lowestBuyAmount;
    TextView raisingProgress;
    TextView repaymentSource;
    TextView depositBank;
    TextView depositAccountName;
    TextView depositAccountNum;
    TextView daeDepositAccountNum;
    TextView trustScale;
    TextView location;

    // 预约
    private Button appointmentButton;
    // 价格表
    private TableLayout tableLayout;
    /**
     * Both parameter objects are created once in initViews and shared by every row, cell and
     * divider that addPriceTable builds, so initViews must run before any price table is added;
     * every cell gets weight 1.
     */
    private LinearLayout.LayoutParams lineLayoutParams;
    private ViewGroup.LayoutParams cellLayoutParams;
    // 微信分享
    private SharePopupWindow sharePopup;
    /**
     * Text ids and icon ids are paired by index, and their order fixes the positions onItemClick
     * handles: 0 email, 1 WeChat moments, 2 WeChat friend.
     */
    private static int shareTextIds[] = {R.string.pDetail_weixin_email,
            R.string.pDetail_weixin_pengyouquan, R.string.pDetail_weixin_friend};

    private static int shareIconIds[] = {R.drawable.mail,
            R.drawable.wechat_networking, R.drawable.wechat_friend};
    /**
     * shareToWeixin shows a failure toast and sends nothing while shareTitle or shareUrl is null
     * or empty.
     */
    String shareTitle, shareUrl, shareDescription;

    /**
     * 微信分享接口
     */
    private IWXAPI wxApi;
    /**
     * Set to this activity in onCreate and passed into each SharePopupWindow, so taps on share
     * items arrive in onItemClick.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    public static ProductDetailActivity instance;

    /**
     * The same id is used both to create the WeChat API object and to register the app in
     * shareToWeixin.
     */
    private final String wxAppId = "YOUR_WECHAT_APP_ID";
    DecimalFormat decimalFormat;
    String locationText = "";

    //预约产品需要的参数
    String shortName, bankName, accountName, cardId, minPurchaseAmount;

    /**
     * Builds one map per text id, holding the icon resource under weixinItemImage and the resolved
     * string under weixinItemText. SimpleAdapter binds the two keys to the two views of
     * weixin_share_item in the order of its from and to arrays. The loop runs over textIds.length,
     * so iconIds must be at least as long.
     */
    @SuppressWarnings("unchecked")
    private SimpleAdapter buildShareAdapter(int[] textIds, int[] iconIds) {
        ArrayList<Map<String, Object>> shareList = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        for (int i = 0; i < textIds.length; i++) {
            item = new HashMap<String, Object>();
            item.put("weixinItemImage", iconIds[i]);
            item.put("weixinItemText", getResources().getString(textIds[i]));
            shareList.add(item);
        }
        return new SimpleAdapter(this, shareList, R.layout.weixin_share_item,
                new String[]{"weixinItemImage", "weixinItemText"}, new int[]{
                R.id.weixinItemImage, R.id.weixinItemText});
    }

    // 供处理器调用，创建价格表
    static void showPriceTable(ProductDetailActivity activity, boolean showFee) {
        // Calls the private addPriceTable for callers outside the instance. Nothing is cleared
        // first, so each call appends another header and another set of rows to tableLayout.
        activity.addPriceTable(showFee);
    }

    /**
     * 上报用户编号、产品编号及一组附加参数
     */
    final void requestWithParams(String id, String productno, String key, String value) {
        // Builds three key/value rows: the user id, the product number, and the caller's own key
        // and value. buildJsonBody serializes them, and reportEvent receives the result together
        // with id.
        String[][] params = new String[3][2];

        params[0][0] = "user_id";
        params[0][1] = AppConfig.getInstance().getUserId();

        // 产品编号
        params[1][0] = "product_no";
        params[1][1] = productno;

        // 方式
        params[2][0] = key;
        params[2][1] = value;

        String requestString = buildJsonBody(params);
        reportEvent(id, requestString);
    }

    /**
     * 创建列表样式的价格表
     *
     * @param isShowfee 是否显示服务费率
     */
    private void addPriceTable(boolean isShowfee) {
        // The header row comes first; its third column, like each data row's third cell, depends
        // on the same isShowfee flag, so headers and rows always have the same column count.
        TableRow titleRow = new TableRow(this);
        titleRow.setLayoutParams(cellLayoutParams);
        // setPadding takes raw pixels, so the 40 left and 10 top and bottom padding is not scaled
        // by screen density.
        titleRow.setPadding(40, 10, 0, 10);
        titleRow.setBackgroundColor(Color.rgb(172, 176, 186));

        TextView title1 = new TextView(this);
        title1.setLayoutParams(cellLayoutParams);
        title1.setText("金额(万元)");
        title1.setTextColor(Color.rgb(51, 51, 51));
        TextView title2 = new TextView(this);
        title2.setLayoutParams(cellLayoutParams);
        title2.setText("预期收益(%)");
        title2.setTextColor(Color.rgb(51, 51, 51));

        titleRow.addView(title1);
        titleRow.addView(title2);

        // 服务费率
        if (isShowfee) {
            // The service fee column is added only when isShowfee is true; otherwise the table has
            // two columns.
            TextView title3 = new TextView(this);
            title3.setLayoutParams(cellLayoutParams);
            title3.setText("服务费率(%)");
            title3.setTextColor(Color.rgb(51, 51, 51));
            titleRow.addView(title3);
        }

        // The header is added before the loop, so it is always the table's first child, even when
        // recordList is empty.
        tableLayout.addView(titleRow);

        // One TableRow plus one divider per recordList entry, filled from the keys amt_str,
        // trade_rate and adviser_rate; an empty list leaves only the header.
        for (int i = 0; i < AppConfig.recordList.size(); i++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(cellLayoutParams);
            tableRow.setPadding(40, 10, 0, 10);
            TextView pText1 = new TextView(this);
            pText1.setLayoutParams(cellLayoutParams);

            // Appending an empty string turns the map value into text; a missing key shows as the
            // text null instead of throwing.
            pText1.setText(AppConfig.recordList.get(i).get("amt_str") + "");
            pText1.setTextColor(Color.rgb(102, 102, 102));

            TextView pText2 = new TextView(this);
            pText2.setLayoutParams(cellLayoutParams);
            pText2.setText(AppConfig.recordList.get(i).get("trade_rate") + "");
            pText2.setTextColor(Color.rgb(76, 97, 160));
            tableRow.addView(pText1);
            tableRow.addView(pText2);

            // 服务费率
            if (isShowfee) {
                TextView pText3 = new TextView(this);
                pText3.setLayoutParams(cellLayoutParams);
                pText3.setText(AppConfig.recordList.get(i).get("adviser_rate")
                        + "");
                pText3.setTextColor(Color.rgb(230, 88, 10));
                tableRow.addView(pText3);
            }

            // 横线
            LinearLayout line = new LinearLayout(this);
            // The divider is a LinearLayout sized with the shared lineLayoutParams and drawn by
            // the line drawable as its background.
            line.setLayoutParams(lineLayoutParams);
            line.setBackgroundResource(R.drawable.line);

            // The row is added before its divider, so every data row, the last one included, is
            // followed by a line.
            tableLayout.addView(tableRow);
            tableLayout.addView(line);
        }
    }

    /**
     * The id argument goes to reportEvent, as in requestWithParams. Callers here pass event codes
     * together with the product number.
     */
    private void postWithUser(String id, String productno) {
        // 参数设置
        String[][] params = new String[2][2];

        // 用户编号
        params[0][0] = "user_id";
        params[0][1] = AppConfig.getInstance().getUserId();

        // 产品编号
        params[1][0] = "product_no";
        params[1][1] = productno;

        // The body matches requestWithParams without the third pair and goes to reportEvent in the
        // same way.
        String requestString = buildJsonBody(params);
        reportEvent(id, requestString);
    }

    /**
     * 微信分享
     *
     * @param action 1代表微信朋友圈，0代表微信好友
     */
    private void shareToWeixin(int action) {
        // Returns early with a toast when the share title or URL is missing, before any WeChat API
        // object is created.
        if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl)) {
            showToast(activity, "产品信息获取失败", 2000);
            return;
        }
        // 初始化微信api
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        // 将应用的appId注册到微信
        wxApi.registerApp(wxAppId);
        // 微信分享内容
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareDescription;
        try {
            // Decoding or attaching the thumbnail is wrapped so that a failure there only prints
            // the trace; the message is still sent, just without a thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    R.drawable.wechat_img);
            msg.setThumbImage(thumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The scene is the action value as given: onItemClick passes 1 for moments and 0 for a
        // friend chat.
        req.scene = action;
        // 向微信平台发送消息
        wxApi.sendReq(req);
    }

    /**
     * Sets requestPending before sending, so onResume neither dismisses the progress dialog nor
     * starts a detail request while the mail request runs.
     */
    private void requestSendMail(String emailName) {
        requestPending = true;
        String[][] params = new String[3][2];

        // 参数设置

        // 用户编号
        params[0][0] = "user_id";
        params[0][1] = AppConfig.getInstance().getUserId();

        // 产品编号
        params[1][0] = "product_no";
        params[1][1] = productNo;

        // 邮箱地址
        params[2][0] = "email";
        params[2][1] = emailName;

        String requestString = buildJsonBody(params);
        // The same handler also serves requestDetail, which passes 5 where this call passes 35.
        sendRequest(ApiUrls.sendMailUrl, requestString, "post",
                handler, 35);
        showProgress("正在发送邮件，请稍候", false);
    }

    /**
     * 判断服务器消息推送功能是否开启
     *
     * @return true:可用 false:关闭
     */
    final boolean isServeOpen() {
        // Reads serveState from the private preferences file named data and returns true when the
        // key was never stored.
        return getSharedPreferences("data", MODE_PRIVATE).getBoolean(
                "serveState", true);
    }

    // 校验邮箱地址格式
    final boolean isEmailAddress(String email) {
        String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}"
                + "\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\"
                + ".)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // String.matches must match the whole string; a null email throws NullPointerException.
        return email.matches(emailRegex);
    }

    /**
     * Runs the base handling first; code 1 closes the page, and code 20 sends the user to
     * LoginActivity and closes this page.
     */
    @Override
    public void onProgress(int code) {
        super.onProgress(code);

        switch (code) {
            case 1:
                finish();
                break;
            //登录session过期
            case 20:
                Intent intent = new Intent();
                intent.setClass(ProductDetailActivity.this, LoginActivity.class);
                // When the page was opened with reEnter set, LoginActivity gets a nextIntent whose
                // action and proId extra reopen this product after login.
                if (getIntent().getBooleanExtra("reEnter", false)) {
                    //登录后重新进入本页面
                    Intent pushIntent = new Intent("HUIFU_PUSH_B2A_PRODUCTDETAIL_ACTIVITY");
                    pushIntent.putExtra("proId", productNo);
                    intent.putExtra("nextIntent", pushIntent);
                }
                // CLEAR_TOP removes the activities above an existing LoginActivity, and finish
                // also removes this page.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键
            case R.id.navLeft:
                closeWithTab();
                break;
            // 分享按钮
            case R.id.navRight:
                // Each tap inflates a new popup and builds a new adapter, then shows it at the
                // bottom of the productDetail view; sharePopup keeps only the latest one, which
                // onItemClick dismisses.
                View popWindowView = LayoutInflater.from(this).inflate(
                        R.layout.weixin_share_popwindow, null);
                sharePopup = new SharePopupWindow(popWindowView,
                        buildShareAdapter(shareTextIds, shareIconIds),
                        activity, itemClickListener);
                sharePopup.showAtLocation(
                        (View) findViewById(R.id.productDetail), Gravity.BOTTOM, 0, 0);
                break;
            // 关注
            case R.id.pDetail_follow:
                // The follow event is reported even when followProduct stops early at its network
                // or product-number check.
                followProduct();
                postWithUser("00000025", productNo);
                break;
            // 推荐给我
            case R.id.pDetail_tellBt:
                callPhone();
                // Event code 00000029 is reported after callPhone returns.
                postWithUser("00000029", productNo);
                break;
            // 显示全部产品介绍
            case R.id.pDetail_productContentMore:
                // Collapsing restores the three-line limit and the more label; expanding uses the
                // text's current getLineCount as the limit and shows the collapse label.
                if (productContentExpanded) {
                    productContent.setMaxLines(3);
                    ((TextView) v).setText(R.string.pDetail_more);
                    productContentExpanded = false;
                } else {
                    // getLineCount reads the current layout, so this limit depends on the text
                    // having been laid out already.
                    productContent.setMaxLines(productContent.getLineCount());
                    ((TextView) v).setText(R.string.pDetail_shouqi);
                    productContentExpanded = true;
                }
                break;
            // 显示全部风险保障
            case R.id.pDetail_safeContentMore:
                if (safeContentExpanded) {
                    safeContent.setMaxLines(3);
                    ((TextView) v).setText(R.string.pDetail_more);
                    safeContentExpanded = false;
                } else {
                    safeContent.setMaxLines(safeContent.getLineCount());
                    ((TextView) v).setText(R.string.pDetail_shouqi);
                    safeContentExpanded = true;
                }
                break;
            // 显示全部管理人介绍
            case R.id.pDetail_crateOrganContentMore:
                // Logs the organization text's line count before toggling it, which helps check
                // the limit the expand step will use.
                AppContext.getInstance().logDebug(
                        "pDetail_crateOrganContent.getLineCount():" + crateOrganContent.getLineCount());
                if (crateOrganExpanded) {
                    crateOrganContent.setMaxLines(3);
                    ((TextView) v).setText(R.string.pDetail_more);
                    crateOrganExpanded = false;
                } else {
                    crateOrganContent.setMaxLines(crateOrganContent.getLineCount());
                    ((TextView) v).setText(R.string.pDetail_shouqi);
                    crateOrganExpanded = true;
                }
                break;
            // Passes the booking fields kept on this page, plus appoimentStyle 0, to
            // AppointmentActivity; any field that was never assigned goes as null.
            case R.id.appoimentBt:
                Intent appoimentIntent = new Intent();
                appoimentIntent.putExtra("shortName", shortName);
                appoimentIntent.putExtra("accountName", accountName);
                appoimentIntent.putExtra("proId", productNo);
                appoimentIntent.putExtra("bankName", bankName);
                appoimentIntent.putExtra("cardId", cardId);
                appoimentIntent.putExtra("min_purchase_amount", minPurchaseAmount);
                appoimentIntent.putExtra("appoimentStyle", "0");
                appoimentIntent.setClass(this, AppointmentActivity.class);
                startActivity(appoimentIntent);
                // Event 00000005 is reported after startActivity returns.
                postWithUser("00000005", productNo);
                break;
            default:
                break;
        }
    }

    /**
     * 关注产品
     */
    private void followProduct() {
        // Checks the network first, then that productNo is non-empty. Only when both pass does the
        // button switch to its followed state and ProductFollowService start with the user id,
        // product number and session id; otherwise a toast explains which check failed.
        if (NetworkUtil.isNetworkConnected(ProductDetailActivity.this)) {
            if (productNo != null && productNo.length() > 0) {
                // 关注按钮改为已关注状态
                setFollowed();

                showToast(activity,
                        "该产品募集进度更新时，我们会及时通知到您。",
                        3000);
                // 启动关注服务
                Intent intent = new Intent();
                intent.setClass(ProductDetailActivity.this,
                        ProductFollowService.class);
                // 用户编号
                intent.putExtra("user_id", AppConfig.getInstance()
                        .getUserId());
                // 产品编号
                intent.putExtra("product_no", productNo);
                intent.putExtra("session", AppConfig.getInstance()
                        .getSessionId());
                startService(intent);
            } else {
                showToast(activity, "产品信息获取失败",
                        2000);
            }
        } else {
            showToast(activity, "网络连接异常，请检查网络",
                    2000);
        }
    }

    /**
     * Looks up views in the layout set in onCreate, so it must run after setContentView. Only
     * navTitle is null-checked; every other view looked up here is used without a check.
     */
    private void initViews() {
        // 导航栏
        Button navLeftButton = (Button) findViewById(R.id.navLeft);
        navLeftButton.setOnClickListener(this);

        TextView shareButton = (TextView) findViewById(R.id.navRight);
        shareButton.setOnClickListener(this);

        navTitle = (TextView) findViewById(R.id.navText);
        // The title view is set only when the layout contains navText.
        if (navTitle != null) {
            navTitle.setText("产品详情");
        }

        // 关注
        followDrawable = getResources().getDrawable(R.drawable.follow);
        followButton = (Button) findViewById(R.id.pDetail_follow);
        followButton.setOnClickListener(this);
        // The follow button starts out in the not-followed state; setFollowed switches it and
        // disables it.
        followButton.setText(getResources().getString(R.string.pDetail_unFollow));
        // Bounds are set here because setCompoundDrawables in setFollowed uses the drawable's
        // existing bounds.
        followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(),
                followDrawable.getMinimumHeight());

        // 推荐给我
        tellButton = (Button) findViewById(R.id.pDetail_tellBt);
        tellButton.setText(getResources().getString(R.string.pDetail_tell));
        tellButton.setOnClickListener(this);

        // 产品详情
        productContent = (TextView) findViewById(R.id.pDetail_productContent);
        safeContent = (TextView) findViewById(R.id.pDetail_safeContent);
        crateOrganContent = (TextView) findViewById(R.id.pDetail_crateOrganContent);
        productContentMore = (TextView) findViewById(R.id.pDetail_productContentMore);
        safeContentMore = (TextView) findViewById(R.id.pDetail_safeContentMore);
        crateOrganContentMore = (TextView) findViewById(R.id.pDetail_crateOrganContentMore);
        productContentMore.setOnClickListener(this);
        safeContentMore.setOnClickListener(this);
        crateOrganContentMore.setOnClickListener(this);

        // 详细信息
        allName = (TextView) findViewById(R.id.pDetail_allName);
        capitalInvestment = (TextView) findViewById(R.id.pDetail_zijintouxiang);
        incomeAllocation = (TextView) findViewById(R.id.pDetail_shouyifenpei);
        // 地区
        location = (TextView) findViewById(R.id.pDetail_location);
        limitMate = (TextView) findViewById(R.id.pDetail_limitMate);
        // 期限
        ageLimit = (TextView) findViewById(R.id.pDetail_ageLimit);
        // 募集进度
        raisingProgress = (TextView) findViewById(R.id.pDetail_mujijindu);
        // 最低投资额
        lowestBuyAmount = (TextView) findViewById(R.id.pDetail_lowestBuyAmount);
        // 项目亮点
        brightPoints = (TextView) findViewById(R.id.pDetail_xiangmuliangdian);
        // 信托规模
        trustScale = (TextView) findViewById(R.id.pDetail_trustScale);
        // 还款来源
        repaymentSource = (TextView) findViewById(R.id.pDetail_huankuanlaiyuan);
        // 存款账户开户行
        depositBank = (TextView) findViewById(R.id.pDetail_depositBank);
        // 资金存放方账户名称
        depositAccountName = (TextView) findViewById(R.id.pDetail_depositAccountName);
        // 账户号码
        depositAccountNum = (TextView) findViewById(R.id.pDetail_depositAccountNum);
        // 专户银行账号
        daeDepositAccountNum = (TextView) findViewById(R.id.pDetail_daeDepositAccountNum);

        // 预约
        appointmentButton = (Button) findViewById(R.id.appoimentBt);
        appointmentButton.setOnClickListener(this);

        // 价格表
        tableLayout = (TableLayout) findViewById(R.id.mytablelayout);
        // Row and cell parameters come from TableRow, with weight 1; dividers use LinearLayout
        // parameters without weight.
        cellLayoutParams = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lineLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 请求产品详情数据
     */
    private void requestDetail() {
        // Marks the request as pending so that onResume neither resends it nor dismisses the
        // progress dialog shown below.
        requestPending = true;

        String[][] params = new String[2][2];

        // 参数设置

        // 用户编号
        params[0][0] = "user_id";
        params[0][1] = AppConfig.getInstance().getUserId();

        // 产品编号
        params[1][0] = "product_no";
        params[1][1] = productNo;

        String requestString = buildJsonBody(params);
        AppContext.getInstance().logDebug("productDetail>>>>>>>>>>>>>>>>>>>>>>requestString="+requestString);
        // The reply reaches handler under code 5.
        sendRequest(ApiUrls.queryProductByIdUrl, requestString, "post",
                handler, 5);
        showProgress("正在获取产品详情信息，请稍候", false);
    }

    // 设置关注按钮为关注后状态
    final void setFollowed() {
        // Switches the background, text, left icon and text color to the followed look.
        followButton
                .setBackgroundResource(R.drawable.button_follow_onclick);
        followButton.setText(getResources().getString(R.string.pDetail_follow));
        followButton
                .setCompoundDrawables(followDrawable, null, null, null);
        // The button becomes unclickable, so later taps on it never reach followProduct.
        followButton.setClickable(false);
        followButton.setTextColor(getResources().getColor(
                R.color.filter_unselect_color));

    }

    /**
     * Created with a reference to this activity; requestDetail and requestSendMail both pass it to
     * sendRequest.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ProductDetailHandler(this);

    /**
     * 显示邮件对话框
     */
    private void showEmailDialog() {
        // The confirm listener receives the inflated view so it can read the address from it;
        // cancel uses a separate dismiss listener.
        View view = LayoutInflater.from(this).inflate(
                R.layout.email_dialog, null);
        AlertDialog emailDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton("发送",
                        new EmailConfirmClickListener(this, view))
                .setNegativeButton("取消", new DismissClickListener(this)).create();

        emailDialog.show();
    }

    // 供邮件对话框调用，发送邮件
    static void sendEmail(ProductDetailActivity activity, String email) {
        // Gives the dialog's listener a way to start the mail request, which is private, on the
        // given activity.
        activity.requestSendMail(email);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The popup is dismissed before the action, and only if one was created, since sharePopup
        // stays null until the share button is first tapped.
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        // Positions follow the order of shareTextIds; any other position does nothing.
        switch (position) {
            // 邮件
            case 0:
                showEmailDialog();
                break;
            // 微信之朋友圈
            case 1:
                // Scene 1 sends to WeChat moments, and event 00000028 is reported even if
                // shareToWeixin returned early.
                shareToWeixin(1);
                postWithUser("00000028", productNo);
                break;
            // 微信好友
            case 2:
                // Scene 0 sends to a WeChat friend chat, and event 00000027 is reported the same
                // way.
                shareToWeixin(0);
                postWithUser("00000027", productNo);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs closeWithTab, then still returns whatever the base class returns for the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            closeWithTab();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭当前页面
     */
    private void closeWithTab() {
        // When the page was opened with unLogin set, MyTabActivity is started with CLEAR_TOP
        // before this page finishes; otherwise the page only finishes.
        if (unLogin) {
            // 未登录时回到标签主页面
            Intent intent = new Intent();
            intent.setClass(ProductDetailActivity.this,
                    MyTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page registers itself with AppContext and sets its layout before initViews runs,
        // because initViews looks up views in that layout.
        super.onCreate(savedInstanceState);
        AppContext.getInstance().addActivity(this);
        setContentView(R.layout.product_detail);
        decimalFormat = new DecimalFormat();
        // Groups thousands and always shows two decimals; for example 1234567.5 formats as
        // 1,234,567.50.
        decimalFormat.applyPattern("###,###,##0.00");
        // Holds the most recently created detail page until it is destroyed.
        instance = this;
        itemClickListener = this;
        // 价格表列表清空
        AppConfig.recordList = new ArrayList<Map<String, String>>();
        Intent intent = getIntent();
        // Without a proId extra, productNo stays empty and followProduct shows its failure toast.
        if (intent.getStringExtra("proId") != null) {
            productNo = intent.getStringExtra("proId");
        }
        this.unLogin = intent.getBooleanExtra("unLogin", false);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress dialog is dismissed only when no request is pending, so a running request
        // keeps its dialog across a pause and resume.
        if (!requestPending)
            dismissProgress();
        // 如果未请求则请求数据
        if (!dataRequested && !requestPending) {
            // Sends the detail request only on the first resume and only while no other request is
            // pending.
            requestDetail();
        }
        // 标记已请求
        dataRequested = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // instance is cleared only when it still refers to this page, so a newer page that
        // replaced it keeps its reference.
        if (instance == this)
            instance = null;
    }
}
