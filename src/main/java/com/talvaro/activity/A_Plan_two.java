/*
 * Lets the user take or pick a photo, previews it, and uploads it with the user id as a type "2"
 * request when the right-hand "save" text is tapped. A bottom menu view is hidden by shifting its
 * translationY by the screen height and slides back to 0 when the preview is tapped. Camera shots
 * (request 1) arrive as a bitmap in the "data" extra, are written to a timestamped file under
 * /sdcard/p2p/, and that path is stored in fileName for the save handler to read. Gallery picks
 * (request 3) go through cropRawPhoto, which also uses request 1, so cropped images end up in the
 * same branch as camera shots.
 */
package com.talvaro.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class A_Plan_two extends BaseActivity {

	/**
	 * Created with the activity, so posted runnables run on the UI thread after the current
	 * creation pass finishes.
	 */
	private Handler mHandler = new Handler();
	private static String IMAGE_FILE_NAME = Environment
			.getExternalStorageDirectory() + "/temp_head_image.jpg";

	/**
	 * Duration in milliseconds of each menu slide.
	 */
	private static final int TIME = 300;
	/**
	 * Screen height in pixels; shifting the menu down by this much places it fully below the
	 * visible area.
	 */
	private int mScreenHeight;
	private View menu;
	/**
	 * Output size in pixels asked of the crop activity; 120 by 120 matches the 1:1 aspect ratio
	 * requested there.
	 */
	private static int output_X = 120;
	private static int output_Y = 120;
	private ImageView post_image;
	private Uri uri;

	/**
	 * Path of the last photo written to disk; it stays empty until a camera or crop result is
	 * saved, and the save button refuses to upload while it is empty or points at a missing file.
	 */
	private String fileName = "";
	private TextView look_pregress;

	@Override
	public int getLayout() {
		return R.layout.a_plan_two;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("方案二");
		mScreenHeight = this.getResources().getDisplayMetrics().heightPixels;
		look_pregress = (TextView) findViewById(R.id.look_pregress);
		post_image = (ImageView) findViewById(R.id.post_image);
		setRightText("保存");
		showRightText();
		setRightViewListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					File f = new File(fileName);
					if (fileName == null || "".equals(fileName)
							|| !f.exists()) {
						showToast("请选择照片");
					} else {
						// The dialog is closed in onFinish, which runs after both success and
						// failure.
						showProgressDialog();
						RequestParams params = new RequestParams();
						params.put("userid", DemoApplication.getInstance()
								.getBaseSharePreference().readUserId());
						// Passing a File makes the request a multipart upload with the photo under
						// the "image" part.
						params.put("image", f);
						params.put("type", "2");
						AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.complain", params,
								new AsyncHttpResponseHandler() {
									public void onSuccess(int statusCode,
											String content) {
										super.onSuccess(statusCode, content);
										try {
											// A status of "1" counts as success; any other status
											// shows the server's message, and a parse failure or
											// null bean falls into the catch and shows a "busy"
											// toast.
											RespondBean bean = FastJsonUtils
													.parseObject(content,
															RespondBean.class);
											if ("1".equals(bean.getStatus())) {
												showToast("上传成功!");
											} else {
												showToast(bean.getMessage());
											}
										} catch (Exception e) {
											showToast("网络繁忙");
										}

									};

									@Override
									public void onFailure(Throwable error,
											String content) {
										super.onFailure(error, content);
									}

									public void onFinish() {
										super.onFinish();
										disMissDialog();

									};
								});
					}
				} catch (Exception e) {
					showToast("未知异常发生");
				}
			}
		});
		menu = findViewById(R.id.menu);
		setViewClick(R.id.post_image);
		setViewClick(R.id.menu);
		setViewClick(R.id.photo);
		setViewClick(R.id.local_photo);
		setViewClick(R.id.cancel);
		// Deferred so it runs after creation; a zero duration snaps the menu below the screen, so
		// it starts hidden.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				ObjectAnimator.ofFloat(menu, "translationY",
						menu.getTranslationY(), mScreenHeight)
						.setDuration(0).start();

			}
		});
		setViewClick(R.id.look_pregress, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AppealPlan1.class);
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.post_image:
			// A translationY of 0 is the menu's laid-out position, which slides it into view.
			ObjectAnimator.ofFloat(menu, "translationY",
					menu.getTranslationY(), 0).setDuration(TIME).start();
			break;
		case R.id.menu:
			ObjectAnimator.ofFloat(menu, "translationY",
					menu.getTranslationY(), mScreenHeight)
					.setDuration(TIME).start();
			break;
		case R.id.photo:
			// The camera starts only when the slide-out ends, so the menu is already hidden on
			// return.
			ObjectAnimator photoAnimator = ObjectAnimator.ofFloat(menu,
					"translationY", menu.getTranslationY(), mScreenHeight)
					.setDuration(TIME);
			photoAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, "");
					startActivityForResult(intent, 1);
				}
			});
			photoAnimator.start();
			break;
		case R.id.local_photo:
			ObjectAnimator localAnimator = ObjectAnimator.ofFloat(menu,
					"translationY", menu.getTranslationY(), mScreenHeight)
					.setDuration(TIME);
			localAnimator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(android.animation.Animator animation) {
					super.onAnimationEnd(animation);
					// Below API 19 the picker is limited to openable JPEGs; newer versions accept
					// any image type. Both return through request 3.
					if (Build.VERSION.SDK_INT < 19) {
						Intent intent = new Intent(
								Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/jpeg");
						intent.putExtra("return-data", true);
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, 3);
					} else {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, 3);
					}
				};
			});
			localAnimator.start();
			break;
		case R.id.cancel:
			ObjectAnimator.ofFloat(menu, "translationY",
					menu.getTranslationY(), mScreenHeight)
					.setDuration(TIME).start();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are ignored entirely unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// Created first so the FileOutputStream below can open a file inside it.
			File file = new File("/sdcard/p2p/");
			if (!file.exists()) {
				file.mkdirs();
			}

			String iname;
			switch (requestCode) {
			// 大图切割
			case 1000:
				cropRawPhoto(uri);
				break;
			// Handles both the camera and the crop activity, since cropRawPhoto also uses request
			// 1; a result other than RESULT_OK changes nothing.
			case 1:
				// 直接采用bundle对象
				switch (resultCode) {
				case Activity.RESULT_OK:
					Bundle extras = data.getExtras();
					// 获取bitmap对象
					Bitmap bitmap1 = (Bitmap) extras.getParcelable("data");

					FileOutputStream outStream1 = null;

					// The name has fourteen digits, from year to second, so two images saved
					// within the same second share a path and the second one replaces the first.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					Date date = new Date(System.currentTimeMillis());
					iname = dateFormat.format(date);

					// fileName is set before the file is opened; if the open fails, save later
					// finds no file and asks for a photo again.
					fileName = "/sdcard/p2p/" + iname + ".jpg";

					try {
						outStream1 = new FileOutputStream(fileName);
						// Bitmap is written in PNG format; the quality of 100 has no effect,
						// because PNG is lossless.
						bitmap1.compress(Bitmap.CompressFormat.PNG, 100, outStream1);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (outStream1 != null) {
							try {
								outStream1.flush();
								outStream1.close();
								// The preview only updates once the stream has been flushed and
								// closed.
								post_image.setImageBitmap(bitmap1);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					break;
				}
				break;
			case 3:
				// the picker returns no data when cancelled
				if (data != null) {
					cropRawPhoto(data.getData());
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * On API 19 and later, getPath turns the picked uri into a file path and a file uri is passed
	 * to the crop activity; older versions pass the uri as received. The crop result comes back as
	 * a "data" bitmap, through request 1.
	 */
	public void cropRawPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= 19) {
			String url = getPath(this, uri);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 1);
	}
}
