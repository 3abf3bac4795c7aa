/*
 * Tests the remittance proof flow from a trade's detail screen through RemittanceActivity to the
 * server, under Robolectric with native graphics so JPEGs are really encoded and decoded. Two
 * small content providers, registered before each test, answer the media store's call with the
 * requested file and serve a picked image, so camera and album results can be read. openRemittance
 * taps the detail's button and builds the next screen, attachPhoto walks the photo popup and
 * answers the started intent with a JPEG from writeJpeg, and fill types the identity fields. Tests
 * cover fields by order status, upload and list refresh, gestures, recreation and refusals.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.b.gesture.TransformInfo;
import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Uploading a remittance proof: identity check, fields, photo, large picture, sending. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemittanceTest {

	/** The platform has the media provider (absent here) scan a camera's output file: it names the same file. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * Returning true lets setupContentProvider finish creating the provider; the other
		 * operations answer with null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A document picker's provider: its cursor has neither a row nor an orientation column. */
	public static class PickedProvider extends MediaProvider {
		/**
		 * The cursor has a display name column but no rows, so the image can only come from
		 * openFile.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[] { "_display_name" }); }
		@Override public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
			// Opens picked.jpg in the cache directory read-only; the test writes that file before
			// it delivers the result.
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "picked.jpg"), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Before
	public void mediaProvider() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(PickedProvider.class, "picked");
	}

	private static ActivityController<RemittanceActivity> openRemittance(TradeDetailActivity detail) throws Exception {
		// The start of the next screen is awaited rather than read at once, since the detail
		// screen may talk to the server first.
		detail.okButton.performClick();
		TestServer.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(RemittanceActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RemittanceActivity.class, next).setup();
	}

	private static void writeJpeg(File file) throws Exception {
		// A solid 400 by 300 image, compressed as JPEG at quality 90; mkdirs makes sure the target
		// directory exists first.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(40, 120, 200));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Picks "take a photo" (or "album") in the popup and answers the intent with an image file. */
	private static void attachPhoto(ActivityController<RemittanceActivity> controller, boolean camera) throws Exception {
		RemittanceActivity remit = controller.get();
		remit.findViewById(R.id.iv_remit_photo).performClick();
		// Opening the popup shows the cover; picking an option hides it again as INVISIBLE, not
		// GONE.
		assertEquals(View.VISIBLE, remit.coverLayout.getVisibility());
		assertTrue(remit.photoPopup.isShowing());
		remit.photoPopup.getContentView().findViewById(camera ? R.id.btn_remit_photo : R.id.btn_remit_album).performClick();
		assertEquals(View.INVISIBLE, remit.coverLayout.getVisibility());
		Intent asked = shadowOf(remit).getNextStartedActivityForResult().intent;
		// The screen is stopped while the other app is in front and is restarted after the result,
		// in the order a device uses.
		controller.pause().stop();
		Intent answer = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// The camera writes to the EXTRA_OUTPUT file the screen chose and returns no data, so
			// answer stays null.
			writeJpeg(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
			File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
			writeJpeg(picked);
			// The album answers with the image's file Uri as the Intent data.
			answer = new Intent().setData(Uri.fromFile(picked));
		}
		shadowOf(remit).receiveResult(asked, Activity.RESULT_OK, answer);
		controller.restart().resume();
		assertTrue(remit.hasPhoto);
	}

	private static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	private static void fill(RemittanceActivity remit, String idCard) {
		text(remit, R.id.edt_remit_id).setText(idCard);
		text(remit, R.id.edt_remit_issue).setText("工商银行");
		text(remit, R.id.edt_remit_account).setText("6222020200112233445");
	}

	/** Two taps 120 ms apart at one point, then the zoom's animation frames. */
	private static void doubleTap(View view) {
		// Each tap is a down at its start and an up 50 ms later at (100, 100). The second tap
		// starts 120 ms after the first, within the platform's double-tap timeout. The 500 ms idle
		// then runs the animation frames.
		long t = SystemClock.uptimeMillis();
		for (long down : new long[] { t, t + 120 }) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void status4SendsProofWithCameraPhotoAndListRefreshes() throws Exception {
		BackendServer server = TestServer.restart();
		// The list is opened first so it sits beneath the detail and can be resumed once the
		// upload is done.
		ActivityController<TradeListActivity> listController = TradesTest.openList("10001");
		TradeListActivity list = listController.get();
		TradeDetailActivity detail = TradesTest.openDetail("20150109");
		assertEquals("上传打款信息", detail.okButton.getText().toString());
		ActivityController<RemittanceActivity> controller = openRemittance(detail);
		RemittanceActivity remit = controller.get();
		assertEquals("冯军", text(remit, R.id.edt_remit_client).getText().toString());
		assertEquals("100", text(remit, R.id.edt_remit_amt).getText().toString());
		assertEquals("身份证号:", text(remit, R.id.tv_remit_id).getText().toString());
		// For this order the identity, issuer and account rows show and the address row is hidden.
		assertEquals(View.VISIBLE, remit.findViewById(R.id.ly_remit_id).getVisibility());
		assertEquals(View.VISIBLE, remit.findViewById(R.id.ly_remit_issue).getVisibility());
		assertEquals(View.VISIBLE, remit.findViewById(R.id.ly_remit_account).getVisibility());
		assertEquals(View.GONE, remit.findViewById(R.id.ly_remit_address).getVisibility());

		attachPhoto(controller, true);
		assertTrue(((ImageView) remit.findViewById(R.id.iv_remit_photo)).getDrawable() instanceof BitmapDrawable);
		fill(remit, "31010119800101123X");
		remit.findViewById(R.id.btn_remit_confirm).performClick();
		// Waits until the upload's reply has been handled before reading the dialog.
		TestServer.idleUntil(() -> !remit.requestPending);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提交成功", shadowOf(done).getTitle().toString());
		JSONObject order = TradesTest.order(server, "20150109");
		assertEquals("5", order.getString("status"));
		assertEquals(1000000, order.getLong("real_pay_amount"));
		JSONObject proof = server.state().getJSONArray("remittances").getJSONObject(0);
		assertEquals("31010119800101123X", proof.getJSONObject("fields").getString("id_card"));
		// A size above 0 shows the photo's bytes reached the server with the fields.
		assertTrue(proof.getInt("pay_license_size") > 0);

		// The success dialog closes both screens; the list reloads on its return.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(remit.isFinishing());
		assertTrue(detail.isFinishing());
		// Pause and resume stand for coming back to the list. The wait ends once its request is
		// done and 10 rows are back, and row 8 then carries the order's new state.
		listController.pause().resume();
		TestServer.idleUntil(() -> !list.requestPending && list.allAdapter.getCount() == 10);
		assertEquals("打款待审核", ((Map) list.allTrades.get(8)).get("t_state"));
	}

	@Test
	public void status7OpensRemittanceAndLargePictureZoomsPansAndDrops() throws Exception {
		TestServer.restart();
		// The user is set directly, as no list is opened in this test.
		AppConfig.getInstance().setUserId("10001");
		TradeDetailActivity detail = TradesTest.openDetail("20150106");
		detail.okButton.performClick();
		// For this order the start is read right away, without waiting on the server.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(RemittanceActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<RemittanceActivity> controller = Robolectric.buildActivity(RemittanceActivity.class, next).setup();
		RemittanceActivity remit = controller.get();
		assertEquals("200", text(remit, R.id.edt_remit_amt).getText().toString());
		// Uses the album path, so the photo arrives as a file Uri in the result data.
		attachPhoto(controller, false);

		// The thumbnail opens the large picture: a double tap zooms in, a drag pans, one more zooms back.
		remit.findViewById(R.id.iv_remit_photo).performClick();
		Intent large = shadowOf(remit).getNextStartedActivity();
		assertEquals(CheckLargePicActivity.class.getName(), large.getComponent().getClassName());
		CheckLargePicActivity pic = Robolectric.buildActivity(CheckLargePicActivity.class, large).setup().get();
		// Idling lets the picture load and fit the view before its scale is read.
		shadowOf(Looper.getMainLooper()).idle();
		TransformInfo image = (TransformInfo) pic.findViewById(R.id.checkLargePic_image);
		assertNotNull(image.getDrawable());
		float fitted = image.getScale();
		doubleTap(image);
		// The first double tap doubles the fitted scale: a fitted 0.5 becomes 1.0.
		assertEquals(2 * fitted, image.getScale(), 0.001f);
		float x = image.getImageX();
		long t = SystemClock.uptimeMillis();
		// A drag from x 150 to 110 in two 20 px moves pans the image left by 150 - 110 = 40.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 130, 150, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 110, 150, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 110, 150, 0));
		assertEquals(x - 40, image.getImageX(), 0.001f);
		doubleTap(image);
		// The second double tap returns to the fitted scale and centres the image again.
		assertEquals(fitted, image.getScale(), 0.001f);
		assertEquals(image.getCenterX(), image.getImageX(), 0.001f);

		// Close keeps the photo; the other button drops it.
		pic.findViewById(R.id.checkLargePic_close).performClick();
		assertTrue(pic.isFinishing());
		// Pause and resume let the remittance screen see what the large picture screen returned.
		controller.pause().resume();
		assertTrue(remit.hasPhoto);
		remit.findViewById(R.id.iv_remit_photo).performClick();
		pic = Robolectric.buildActivity(CheckLargePicActivity.class, shadowOf(remit).getNextStartedActivity()).setup().get();
		// The delete button drops the photo, so after resume hasPhoto is false and confirm is
		// refused again.
		pic.findViewById(R.id.checkLargePic_delete).performClick();
		assertTrue(pic.isFinishing());
		controller.pause().resume();
		assertFalse(remit.hasPhoto);
		remit.findViewById(R.id.btn_remit_confirm).performClick();
		assertEquals("图片不能为空，请上传图片!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraPhotoReachesARecreatedScreenAndPickersOfAllKindsAreRead() throws Exception {
		TestServer.restart();
		AppConfig.getInstance().setUserId("10001");
		ActivityController<RemittanceActivity> controller = openRemittance(TradesTest.openDetail("20150109"));
		RemittanceActivity first = controller.get();
		first.findViewById(R.id.iv_remit_photo).performClick();
		first.photoPopup.getContentView().findViewById(R.id.btn_remit_photo).performClick();
		Intent asked = shadowOf(first).getNextStartedActivityForResult().intent;
		writeJpeg(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The system reclaims the screen while the camera is in front, then delivers its photo.
		controller.pause().stop().recreate();
		RemittanceActivity remit = controller.get();
		shadowOf(remit).callOnActivityResult(0, Activity.RESULT_OK, null);
		controller.restart().resume();
		assertTrue(remit.hasPhoto);

		// A pick that cannot be opened keeps the photo; a document picker's image is read.
		ImageView photo = (ImageView) remit.findViewById(R.id.iv_remit_photo);
		Drawable shown = photo.getDrawable();
		// Request code 1 with a file that does not exist leaves the very same drawable in place.
		shadowOf(remit).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/missing/none.jpg"))));
		assertSame(shown, photo.getDrawable());
		writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
		// A content Uri served by PickedProvider, whose cursor has no rows, is still read into a
		// new bitmap.
		shadowOf(remit).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
		assertNotSame(shown, photo.getDrawable());
		assertTrue(photo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void incompleteIdentityStopsTheUpload() throws Exception {
		TestServer.restart();
		// User 10003's identity is incomplete. The detail screen answers with an alert naming
		// AppConfig.BASE_URL and starts no screen.
		AppConfig.getInstance().setUserId("10003");
		TradeDetailActivity detail = TradesTest.openDetail("20150201");
		detail.okButton.performClick();
		TestServer.idleUntil(() -> !detail.requestPending);
		assertEquals("您的身份信息不完全，请到" + AppConfig.BASE_URL + "完善身份信息，谢谢",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void missingOrWrongFieldsAreRefused() throws Exception {
		BackendServer server = TestServer.restart();
		AppConfig.getInstance().setUserId("10001");
		ActivityController<RemittanceActivity> controller = openRemittance(TradesTest.openDetail("20150109"));
		RemittanceActivity remit = controller.get();
		View confirm = remit.findViewById(R.id.btn_remit_confirm);
		// The checks come in a fixed order: photo, amount, identity number present, its length,
		// then issuer. Each tap shows the first one that fails.
		confirm.performClick();
		assertEquals("图片不能为空，请上传图片!", ShadowToast.getTextOfLatestToast());

		attachPhoto(controller, true);
		text(remit, R.id.edt_remit_amt).setText("");
		confirm.performClick();
		assertEquals("打款金额不能为空，请填写打款金额!", ShadowToast.getTextOfLatestToast());
		text(remit, R.id.edt_remit_amt).setText("100");
		confirm.performClick();
		assertEquals("身份证号不能为空，请填写身份证号!", ShadowToast.getTextOfLatestToast());
		// 16 characters, short of the 18 required.
		text(remit, R.id.edt_remit_id).setText("3101011980010112");
		confirm.performClick();
		assertEquals("身份证号码必须为18位数字或字母", ShadowToast.getTextOfLatestToast());
		text(remit, R.id.edt_remit_id).setText("31010119800101123X");
		confirm.performClick();
		assertEquals("发卡行不能为空，请填写发卡行!", ShadowToast.getTextOfLatestToast());
		// None of the refused taps sent anything to the server.
		assertEquals(0, server.state().getJSONArray("remittances").length());

		// Letters pass the screen's check but not the server's: the failure dialog, the order unchanged.
		fill(remit, "ABCDEFGHIJKLMNOPQR");
		confirm.performClick();
		TestServer.idleUntil(() -> !remit.requestPending);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提交失败", shadowOf(failed).getTitle().toString());
		assertEquals("身份证格式错误", shadowOf(failed).getMessage().toString());
		// After the failure dialog's OK the screen stays open and the order keeps status 4.
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(remit.isFinishing());
		assertEquals("4", TradesTest.order(server, "20150109").getString("status"));
	}
}
