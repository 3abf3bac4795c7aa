/*
 * Lets the user attach a payment photo and fill in a remittance form, then posts both as one JSON
 * request. Form rows appear only for entries named in AppConfig.pageList. A hidden row keeps its
 * edit field null, and submitRemittance validates only the fields that are not null. A photo comes
 * from the camera (request code 0) or a content picker (request code 1). onActivityResult decodes
 * it downsampled to the screen, corrects its rotation, and compressAndEncode stores it as Base64
 * under "base64" in the "remit" PreferenceStore, which submitRemittance uploads and onResume
 * checks.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.app.http_new.ApiUrls;
import com.selrelia.android.b2a.b.InjectView;
import com.selrelia.android.b2a.b.ViewInjector;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.util.BitmapUtil;
import com.selrelia.android.b2a.util.DisplayUtils;
import com.selrelia.android.b2a.util.FileUtils;
import com.selrelia.android.b2a.util.PreferenceStore;
import com.selrelia.android.b2a.view.OnDismissCallback;
import com.selrelia.android.b2a.view.RemitPopupWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own back and confirm clicks and the popup's dismissal callback; server outcomes
 * arrive through onProgress.
 */
public class RemittanceActivity extends BaseActivity implements View.OnClickListener, OnDismissCallback {


	@InjectView(viewId = R.id.navLeft)
	private Button backButton;

	@InjectView(viewId = R.id.iv_remit_photo)
	private ImageView photoView;


	/**
	 * Hidden by onDismissed when the popup closes with unReset set.
	 */
	@InjectView(viewId = R.id.rl_remit_cover)
	RelativeLayout coverLayout;

	RemitPopupWindow photoPopup;

	/**
	 * Null until first use; always reach it through getStorage.
	 */
	private PreferenceStore storage;

	@InjectView(viewId = R.id.edt_remit_client)
    private EditText clientNameEdit;

	@InjectView(viewId = R.id.edt_remit_amt)
    private EditText amountEdit;


	@InjectView(viewId = R.id.ly_remit_id)
	private LinearLayout idLayout;
    /**
     * These label and edit pairs are not injected. initFormFields looks a pair up only when its
     * pageList entry is present, so a null edit field means that row stays hidden and is not
     * submitted.
     */
    private TextView idLabel;
   	private EditText idEdit;

   	@InjectView(viewId = R.id.ly_remit_issue)
   	private LinearLayout issueLayout;
    private TextView issueLabel;
    private EditText issueEdit;

    @InjectView(viewId = R.id.ly_remit_account)
   	private LinearLayout accountLayout;
    private TextView accountLabel;
    private EditText accountEdit;

    @InjectView(viewId = R.id.ly_remit_branch)
   	private LinearLayout branchLayout;
    private TextView branchLabel;
    private EditText branchEdit;

    @InjectView(viewId = R.id.ly_remit_area)
   	private LinearLayout areaLayout;
    private TextView areaLabel;
    private EditText areaEdit;

    @InjectView(viewId = R.id.ly_remit_tel)
   	private LinearLayout telLayout;
    private TextView telLabel;
    private EditText telEdit;

    @InjectView(viewId = R.id.ly_remit_address)
   	private LinearLayout addressLayout;
    private TextView addressLabel;
    private EditText addressEdit;

	 @InjectView(viewId = R.id.btn_remit_confirm)
	 private Button confirmButton;

    /**
     * Replaced with a new handler on every submit that passes validation.
     */
    private RemittanceHandler uploadCallback;

     String productNo;

     boolean hasPhoto = false;


     /**
      * Returns 1 unless the longer side exceeds maxHeight or the shorter side exceeds
      * maxWidth. It uses the smaller of the two ratios, rounded, so one side may still exceed
      * its bound. Example: 4000x3000 against 1080x1920 gives 4000/1920=2.08 and 3000/1080=2.78, so
      * the result is 2.
      */
     private int calculateSampleSize(BitmapFactory.Options options,int maxWidth, int maxHeight){

    	 final int height = options.outHeight;
         final int width = options.outWidth;
         final int bigSize = (height > width ? height : width);
         final int smallSize = (height < width ? height : width);

         int inSampleSize = 1;

         // Sampling starts when either side is too big. For example, 1000x2000 against 1080x1920
         // gives ratios 1.04 and 0.93, and the smaller one rounds to 1, so no sampling happens.
         if (bigSize > maxHeight || smallSize > maxWidth)
         {
             final float bigSizeRatio = (float) bigSize / maxHeight;
             final float smallSizeRatio = (float) smallSize / maxWidth;

             inSampleSize = Math.round(bigSizeRatio < smallSizeRatio ? bigSizeRatio : smallSizeRatio);
         }

         return inSampleSize;
     }

     /**
      * Decodes a picked content URI in two passes: a bounds-only pass that fills outWidth and
      * outHeight, then a sampled decode. The stream is reopened for the second pass because the
      * first pass consumes it. The provider's row supplies the rotation, and the returned bitmap
      * comes from compressAndEncode, so it also replaces the stored Base64 photo.
      */
     @SuppressWarnings("deprecation")
	private Bitmap decodeFromUri(Intent data,HashMap<String, Integer> screenSize){

    	 Bitmap bitmap = null;



    	 Uri uri = data.getData();
    	 Cursor cursor = null;
		try {

		      // The row is used only for its orientation column. A null cursor skips rotation
		      // altogether.
		      cursor = getContentResolver().query(uri,
		            null, null, null, null);


				InputStream fis = getContentResolver().openInputStream(uri);

				BitmapFactory.Options opts = new BitmapFactory.Options();
			    opts.inJustDecodeBounds = true;
			    BitmapFactory.decodeStream(fis, null, opts);
			    fis.close();

		        // Bounding the decode by the screen size loads a large photo already shrunk
		        // instead of at full resolution.
		        opts.inSampleSize = calculateSampleSize(opts, screenSize.get("screenWidth"), screenSize.get("screenHeight"));
		        opts.inJustDecodeBounds = false;

		        InputStream decodeStream = getContentResolver().openInputStream(uri);
		        bitmap = BitmapFactory.decodeStream(decodeStream, null, opts);
		        decodeStream.close();

		        if(cursor != null)
		        {
		            // Only the first row is read. Orientation is in degrees, and an empty value, no
		            // row or no orientation column means no rotation.
		            int orientationColumn = cursor.getColumnIndex("orientation");
		            String orientation = cursor.moveToFirst() && orientationColumn >= 0
		                    ? cursor.getString(orientationColumn) : null;

		            cursor.close();

		            int rotate = 0;

		            if(!TextUtils.isEmpty(orientation))
		                rotate = Integer.parseInt(orientation);

		            if(rotate!=0){

		            	 Matrix matrix = new Matrix();

		                 int w = bitmap.getWidth();
		                 int h = bitmap.getHeight();

		                 // 设置旋转角度
		                 matrix.setRotate(rotate);
		                 // createBitmap with the matrix returns a new, rotated bitmap, filtered
		                 // for smoothness. A 90 or 270 degree rotation swaps width and height.
		                 bitmap =Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		            }
		        }

		     // 处理图片之后，如果大于500K则重复压缩，直至小于等于500K
               bitmap = compressAndEncode(bitmap);

			} catch (IOException e) {
				// Whatever was decoded before the failure, possibly null, still goes through
				// compressAndEncode. Null returns null, so onActivityResult keeps the old photo.
				e.printStackTrace();
				if (cursor != null) cursor.close();
				bitmap = compressAndEncode(bitmap);
			}

		return bitmap;
    }

     /**
      * Re-encodes as JPEG, lowering quality by 3 from 100 until the result is at most 500 KB. It
      * saves the bytes as Base64 under "base64" and returns a bitmap decoded from those same
      * bytes, so the preview matches what is uploaded. A picture that could not be read (null)
      * gives null and leaves the stored photo as it was.
      */
     private Bitmap compressAndEncode(Bitmap bitmap){
    	if (bitmap == null) return null;
    	int quality = 100;
 		ByteArrayOutputStream baos = new ByteArrayOutputStream();
 		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

 		AppContext.getInstance().logDebug("baos.toByteArray().length / 1024   "+(baos.toByteArray().length / 1024));
 		// Integer division counts whole kilobytes, so the loop stops once the size is below
 		// 501*1024 bytes; 513,023 bytes gives 500 and passes. Quality runs 100, 97, 94 and so on.
 		while ( baos.toByteArray().length / 1024> 500) {  //循环判断如果压缩后图片是否大于500kb,大于继续压缩
 			baos.reset();//重置baos即清空baos
 			quality -= 3;//每次都减少3
 			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
 		}

 		AppContext.getInstance().logDebug("quality = "+quality);

 		String imgStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
 		CheckLargePicActivity.picId++;

 		 // The only write of "base64" in this class; submitRemittance and onResume read it, and
 		 // onCreate clears it.
 		 getStorage().putString("base64", imgStr);

 		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
     }

     /**
      * Decodes the camera file at path in the same two passes as decodeFromUri, then rotates by
      * the angle BitmapUtil reports for that file; a zero angle skips rotation. The result comes
      * from compressAndEncode, which also stores it as Base64.
      */
     private Bitmap decodeFromPath(String path, HashMap<String, Integer> screenSize){
    	 Bitmap bitmap;

    	 BitmapFactory.Options opts = new BitmapFactory.Options();
	     opts.inJustDecodeBounds = true;
	     BitmapFactory.decodeFile(path, opts);

	     opts.inSampleSize = calculateSampleSize(opts, screenSize.get("screenWidth"), screenSize.get("screenHeight"));
	     opts.inJustDecodeBounds = false;

	     bitmap = BitmapFactory.decodeFile(path, opts);

	     // 图片会自动旋转 所以把图片纠正正确的角度

       int degree = BitmapUtil.getRotationAngle(path);

       AppContext.getInstance().logDebug("inSampleSize  "+opts.inSampleSize+"angle  "+degree);

       if(degree!=0){
       	bitmap = BitmapUtil.rotate(bitmap, degree);
       }

       // 处理图片之后，如果大于500K则重复压缩，直至小于等于500K

       bitmap = compressAndEncode(bitmap);

       return bitmap;
     }



     /**
      * UNSPECIFIED specs measure the view at its own wanted size, regardless of its parent or
      * current layout. The map holds "width" and "height"; onActivityResult uses only the width.
      */
     @SuppressWarnings("deprecation")
	private HashMap<String, Integer> measureView(View v)  {
	    	HashMap<String, Integer> viewSize;
	        int h;
	        int w;
	        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	        v.measure(widthSpec, heightSpec);
	        h = v.getMeasuredHeight();
	        w = v.getMeasuredWidth();

	        viewSize = new HashMap<String, Integer>(1);
	        viewSize.put("width", w);
	        viewSize.put("height", h);

	        AppContext.getInstance().logDebug("这个View宽度"+w +"  高度"+h);
	        return viewSize;
	    }


     /**
      * A null or empty value leaves the current text, so the layout's default stays.
      */
     private void setTextIfNotEmpty(TextView textView, String data){
    	 if(!TextUtils.isEmpty(data)){
    		 textView.setText(data);
    	 }
     }
     /**
      * A JSONException is only logged and the key is left out. org.json removes the key when data
      * is null, so an absent intent extra simply yields no field.
      */
     private void putJson(JSONObject obj, String name, Object data){
    	 try {
    		 obj.put(name, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
     }

     /**
      * Reports the action code with user_id and the given product_no through reportEvent.
      */
     final void reportProductAction(String actionCode, String productNo){
       	 // Name and value rows, the shape buildJsonBody takes.
       	 String[][] datas = new String[2][2];
       	 datas[0][0] = "user_id";
       	 datas[0][1] = AppConfig.getInstance().getUserId();
         datas[1][0] = "product_no";
         datas[1][1] = productNo;

         String json = buildJsonBody(datas);
         reportEvent(actionCode, json);
     }


	/**
	 * Must run after ViewInjector has filled the annotated fields, because it uses the injected
	 * layouts and buttons. For each pageList entry, cn_name picks the row, zh_name plus a colon
	 * becomes its label, and value pre-fills its edit field. An unknown cn_name is ignored, and
	 * customer_name and real_pay_amount fill the always-present fields without changing
	 * visibility.
	 */
	private void initFormFields() {

		 productNo = getIntent().getStringExtra("product_no");


		if(AppConfig.pageList !=null){
			for(int i = 0; i< AppConfig.pageList.size(); i++){

				String cnNodeName = AppConfig.pageList.get(i).get("cn_name");
				String zhNodeName = AppConfig.pageList.get(i).get("zh_name") + ":";
				String value = AppConfig.pageList.get(i).get("value");

				if("id_card".equals(cnNodeName)){
					idLabel =  (TextView) findViewById(R.id.tv_remit_id);
					idEdit = (EditText) findViewById(R.id.edt_remit_id);
					 setTextIfNotEmpty( idLabel, zhNodeName);
				     setTextIfNotEmpty( idEdit, value);
				     idLayout.setVisibility(View.VISIBLE);
				}
				else if("customer_name".equals(cnNodeName)){
					setTextIfNotEmpty(clientNameEdit, value);
				}
				else if("real_pay_amount".equals(cnNodeName)){

					// A non-empty value is divided by 10000 and truncated, so "1234567" shows as
					// 123.
					if(!TextUtils.isEmpty(value)){
						// 金额值除以10000后显示为整数
						setTextIfNotEmpty(amountEdit, (int)(Double.valueOf(value)/10000)+"");
					}
					else{
						setTextIfNotEmpty(amountEdit, value);
					}

				}
				else if("card_bank".equals(cnNodeName)){
					issueLabel =  (TextView) findViewById(R.id.tv_remit_issue);
					issueEdit = (EditText) findViewById(R.id.edt_remit_issue);
					 setTextIfNotEmpty( issueLabel, zhNodeName);
				     setTextIfNotEmpty( issueEdit, value);
				     issueLayout.setVisibility(View.VISIBLE);
				}
				else if("card_area".equals(cnNodeName)){
					areaLabel =  (TextView) findViewById(R.id.tv_remit_area);
					areaEdit = (EditText) findViewById(R.id.edt_remit_area);
					 setTextIfNotEmpty( areaLabel, zhNodeName);
				     setTextIfNotEmpty( areaEdit, value);
				     areaLayout.setVisibility(View.VISIBLE);
				}

				else if("card_detail".equals(cnNodeName)){
					branchLabel =  (TextView) findViewById(R.id.tv_remit_branch);
					branchEdit = (EditText) findViewById(R.id.edt_remit_branch);
					 setTextIfNotEmpty( branchLabel, zhNodeName);
				     setTextIfNotEmpty( branchEdit, value);
				     branchLayout.setVisibility(View.VISIBLE);
				}
				else if("card_no".equals(cnNodeName)){
					accountLabel =  (TextView) findViewById(R.id.tv_remit_account);
					accountEdit = (EditText) findViewById(R.id.edt_remit_account);
					 setTextIfNotEmpty( accountLabel, zhNodeName);
				     setTextIfNotEmpty( accountEdit, value);
				     accountLayout.setVisibility(View.VISIBLE);
				}
				else if("contact".equals(cnNodeName)){
					telLabel =  (TextView) findViewById(R.id.tv_remit_tel);
					telEdit = (EditText) findViewById(R.id.edt_remit_tel);
					 setTextIfNotEmpty( telLabel, zhNodeName);
				     setTextIfNotEmpty( telEdit, value);
				     telLayout.setVisibility(View.VISIBLE);
				}
				else if("address".equals(cnNodeName)){
					addressLabel =  (TextView) findViewById(R.id.tv_remit_address);
					addressEdit = (EditText) findViewById(R.id.edt_remit_address);
					 setTextIfNotEmpty( addressLabel, zhNodeName);
				     setTextIfNotEmpty( addressEdit, value);
				     addressLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);


		// Photo taps go to RemittanceClickListener, not onClick, which is why onClick has no case
		// for the photo view.
		photoView.setOnClickListener(new RemittanceClickListener(this));

	}

	/**
	 * The camera app writes the full-size photo to a fixed file in the "payphotos" DCIM directory,
	 * so each shot overwrites the last. The path is stored before launch because onActivityResult,
	 * possibly in a recreated activity, reads it from the store; request code 0 selects
	 * decodeFromPath.
	 */
	final void openCamera(){
		Intent  intent  =  new Intent ( MediaStore.ACTION_IMAGE_CAPTURE);
		File dcim = FileUtils.getDcimDir("payphotos");
	    File file = new File (dcim, "org.jpg" );   // 所有照片都为org.jpg
	    intent.putExtra ( MediaStore.EXTRA_OUTPUT , Uri. fromFile ( file ));
	    getStorage().putString("photoPath", file.getAbsolutePath());
	    AppContext.getInstance().logDebug("照片存储路径    "+file.getAbsolutePath());
	    startActivityForResult( intent , 0 );
	}

	/**
	 * Request code 1 routes the result to decodeFromUri, which reads the content URI from the
	 * result intent.
	 */
	final void openGallery(){
		Intent i = new Intent (Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(i, 1);
	}


	/**
	 * Validates in a fixed order and stops at the first failure with a toast: photo, customer
	 * name, amount, then each shown row (ID, bank, account, branch, area, phone, address). Row
	 * values go into a nested "field_list" object. The top level adds the user ID, the order ID
	 * and pay date from the intent, the Base64 photo and its type.
	 */
	private void submitRemittance(){

		  JSONObject jsonObj = new JSONObject();

		  String photo = getStorage().getString("base64", null);

		   if(TextUtils.isEmpty(photo)){
			   showToast(this, "图片不能为空，请上传图片!", Toast.LENGTH_SHORT);
			   return;
		   }



		   if(TextUtils.isEmpty(clientNameEdit.getText())){
			   showToast(this, "客户姓名不能为空，请填写客户姓名!", Toast.LENGTH_SHORT);
			   return;
		   }
		   else{
			   putJson(jsonObj, "customer_name", clientNameEdit.getText().toString());
		   }

		   if(TextUtils.isEmpty(amountEdit.getText())){
			   showToast(this, "打款金额不能为空，请填写打款金额!", Toast.LENGTH_SHORT);
			   return;
		   }
		   else{
			   // The amount is sent with ".00" appended, so 150 becomes "150.00".
			   putJson(jsonObj, "real_pay_amount", amountEdit.getText().toString()+".00");
		   }

		   if(idEdit !=null){
			   if(TextUtils.isEmpty(idEdit.getText())){
				   showToast(this, "身份证号不能为空，请填写身份证号!", Toast.LENGTH_SHORT);
				   return;
			   }
			   else {
				   // Requires exactly 18 characters, each an ASCII letter or digit. Seventeen
				   // digits plus "X" passes, and seventeen digits alone fails.
				   if(!idEdit.getText().toString().matches("^[A-Za-z0-9]+$") || idEdit.getText().toString().length() != 18){
					   showToast(this, "身份证号码必须为18位数字或字母", Toast.LENGTH_SHORT);
					   return;
				   }

				   putJson(jsonObj, "id_card", idEdit.getText().toString());
			   }
		   }

		   if(issueEdit !=null){
			   if(TextUtils.isEmpty(issueEdit.getText())){
				   showToast(this, "发卡行不能为空，请填写发卡行!", Toast.LENGTH_SHORT);
				   return;
			   }
			   else {
				   putJson(jsonObj, "card_bank", issueEdit.getText().toString());
			   }
		   }


		   if(accountEdit !=null){
			   if(TextUtils.isEmpty(accountEdit.getText())){
				   showToast(this, "卡号不能为空，请填写卡号!", Toast.LENGTH_SHORT);
				   return;
			   }
			   else {
				   putJson(jsonObj, "card_no", accountEdit.getText().toString());
			   }
		   }


		   if(branchEdit !=null){
			   if(TextUtils.isEmpty(branchEdit.getText())){
				   showToast(this, "支行名称不能为空，请填写支行名称!", Toast.LENGTH_SHORT);
				   return;
			   }
			   else {
				   putJson(jsonObj, "card_detail", branchEdit.getText().toString());
			   }
		   }


		   if(areaEdit !=null){
			   if(TextUtils.isEmpty(areaEdit.getText())){
				   showToast(this, "省份地区不能为空，请填写省份地区!", Toast.LENGTH_SHORT);
				   return;
			   }
			   else {
				   putJson(jsonObj, "card_area", areaEdit.getText().toString());
			   }
		   }



		   if(telEdit !=null){
			   if(TextUtils.isEmpty(telEdit.getText())){
				   showToast(this, "联系电话不能为空，请填写联系电话!", Toast.LENGTH_SHORT);
				   return;
			   }
			   else {
				   putJson(jsonObj, "contact", telEdit.getText().toString());
			   }
		   }



		   if(addressEdit !=null){
			   if(TextUtils.isEmpty(addressEdit.getText())){
				   showToast(this, "地址不能为空，请填写地址!", Toast.LENGTH_SHORT);
				   return;
			   }
			   else {
				   putJson(jsonObj, "address", addressEdit.getText().toString());
			   }
		   }

		   JSONObject mainJson = new JSONObject();

		   putJson(mainJson, "user_id", AppConfig.getInstance().getUserId());
		   putJson(mainJson, "trade_id", getIntent().getStringExtra("order_id"));
		   putJson(mainJson, "real_pay_date", getIntent().getStringExtra("real_pay_date"));

	       putJson(mainJson, "field_list", jsonObj);
	       putJson(mainJson, "pay_license", photo);
	       putJson(mainJson, "pay_license_type", "jpg");

	       String jsonString;


		   showProgress("正在上传，请稍候", false);
		   jsonString = mainJson.toString();
		   AppContext.getInstance().logDebug("jsonObj.toString()"+jsonString);


		   uploadCallback = new RemittanceHandler(this);
		   // Set before sending so that onResume, after any interruption, leaves the progress
		   // dialog up while the upload runs. The reply goes to the new RemittanceHandler.
		   requestPending = true;
		   sendRequest(ApiUrls.savePayOrderAltUrl, jsonString, "post", uploadCallback, 34);



	}


	 /**
	  * Opens lazily, so onCreate can clear the store before any view is injected.
	  */
	 private PreferenceStore getStorage(){
		   if(storage == null){
			   storage = new PreferenceStore(this, "remit");
		   }

		   return storage;
	   }

	/**
	 * Status 0 closes this screen, flags TradeListActivity to refresh, and also closes any open
	 * TradeDetailActivity. Status 20 opens LoginActivity with CLEAR_TOP, which clears any
	 * activities above an existing LoginActivity in the task. Other statuses do nothing.
	 */
	@Override
	public void onProgress(int status) {
		switch(status){
		case 0:
			finish();
			TradeListActivity.needRefresh = true;

			if(TradeDetailActivity.instance !=null){
				  TradeDetailActivity.instance.finish();
			}

			break;
		case 20:
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity (intent) ;
			break;
		}
	}


	/**
	 * A false unReset leaves coverLayout as it is.
	 */
	@Override
	public void onDismissed(boolean unReset) {

		if(unReset){
			coverLayout.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled camera or picker leaves the current photo untouched.
		if (resultCode != RESULT_OK)
			return;


		 // Read from the store rather than from a field, because the activity may have been
		 // recreated while the camera ran.
		 String photoPath = getStorage().getString("photoPath", null);

		 Bitmap picked = null;

	    HashMap<String, Integer> screenSize = DisplayUtils.getScreenMetrics(this);


		 // Any other request code leaves picked null, and the photo as it was.
		 switch (requestCode) {
		 case 0:
			 picked = decodeFromPath(photoPath, screenSize);

			 break;
		 case 1:
			 picked = decodeFromUri(data, screenSize);
		 }

		 // A picture that could not be read leaves the previous photo, as a cancelled pick does.
		 if (picked == null)
			 return;







		 // The preview is a square crop at the photo view's measured width, passed through
		 // BitmapUtil.scaleBitmap with 10. The crop is recycled only after that call has produced
		 // the shown bitmap.
		 int thumbSize = measureView(photoView).get("width");

		 Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(picked, thumbSize, thumbSize);

		 Bitmap blurImage = BitmapUtil.scaleBitmap(thumbBitmap, 10);

		 photoView.setImageBitmap(blurImage);

		 BitmapUtil.recycle(thumbBitmap);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.navLeft:
			finish();
			break;

		case R.id.btn_remit_confirm:
			submitRemittance();
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remittance);

		 // Clears any photo from an earlier visit so the photo check in submitRemittance starts
		 // empty. A screen recreated while the camera runs gets its photo path back.
		 getStorage().clear();
		 if (savedInstanceState != null)
			 getStorage().putString("photoPath", savedInstanceState.getString("photoPath"));

		 AppContext.getInstance().addActivity(this);

		 // setContentView must come first, then injection, then initFormFields, which uses the
		 // injected views.
		 ViewInjector.getInstance().inject(this);

		 initFormFields();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Needed because onCreate clears the store, which would otherwise lose the camera target
		// path.
		outState.putString("photoPath", getStorage().getString("photoPath", null));
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext.getInstance().logDebug("RemittanceActivity    onResume");
		 // With no stored photo, such as on a fresh visit after onCreate cleared the store, the
		 // placeholder image is shown.
		 String base64Str = getStorage().getString("base64", null);

		 if(TextUtils.isEmpty(base64Str)){
			  photoView.setImageResource(R.drawable.iv_remit_photo);
              hasPhoto = false;
		 }
		 else
		 {
			 hasPhoto = true;
		 }

		 // While an upload is pending, the progress dialog stays up.
		 if(!requestPending){
		    	dismissProgress();
		 }
	}

}
