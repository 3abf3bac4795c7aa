/*
 * Full-screen photo viewer. It reads Base64 text from a PreferenceStore named "remit", decodes it
 * to a bitmap and shows it in a TransformInfo. Close and delete are handled by separate listener
 * classes that hold this activity.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;

import com.b.gesture.TransformInfo;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.util.PreferenceStore;

/**
 * Full-screen view of the remittance photo that RemittanceActivity stored as Base64 under "base64"
 * in the "remit" store. Double tap zooms, a drag pans; the buttons close the screen or drop the
 * photo.
 */
public class CheckLargePicActivity extends BaseActivity {

	/**
	 * Counts the photos encoded by RemittanceActivity.
	 */
	static int picId;

	private TransformInfo photoView;
	private Button closeButton;
	private Button deleteButton;

	/**
	 * Builds a new store object on each call; the delete listener uses it to remove the photo.
	 */
	final PreferenceStore getImageCache() {
		return new PreferenceStore(this, "remit");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.check_large_pic);

		photoView = (TransformInfo) findViewById(R.id.checkLargePic_image);
		closeButton = (Button) findViewById(R.id.checkLargePic_close);
		deleteButton = (Button) findViewById(R.id.checkLargePic_delete);
		closeButton.setOnClickListener(new CheckLargePicCloseListener(this));
		deleteButton.setOnClickListener(new CheckLargePicDeleteListener(this));

		String base64Str = getImageCache().getString("base64", null);
		// With no stored text, the view stays empty.
		if (!TextUtils.isEmpty(base64Str)) {
			byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
			// decodeByteArray returns null for bytes that are not an image, which leaves the view
			// blank.
			photoView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}
	}
}
