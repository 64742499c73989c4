/*
 * Edits the signed-in user's profile. The fields are filled from the app's shared preference
 * store, checked, and sent to the server; on success a second request reloads the store. A tap on
 * the head image offers the gallery or the camera. Either picture goes through a square crop, and
 * the cropped bitmap is written to one fixed external file, shown, and posted as the portrait.
 * onActivityResult is the hub for that chain and tells the steps apart by request code. The area
 * field also gets its text through the same callback, from AddressSelectActivity.
 */
package com.talvaro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.model.Bitmap_db_bean;
import com.talvaro.model.RespondBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.DbUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Me_Details extends BaseActivity{
	private DbUtils db;
	private Bitmap_db_bean bitmap_bean;
	private RequestParams params;
	private SharedPreferences.Editor ed;
	private String s_sex;
	private EditText name,sex,company,duty,department,identity,code,jieshao,area;
	private ImageView headImage = null;
	/**
	 * Request codes for the gallery pick, camera capture and crop result; they only need to differ
	 * from each other and from the 0 and 1000 codes also used in this activity.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;
	/**
	 * Crop output size in pixels, passed as outputX and outputY, so the returned portrait is 120
	 * by 120 with the 1:1 aspect set in cropRawPhoto.
	 */
	private static int output_X = 120;
	private static int output_Y = 120;
	private Bitmap photo;
	/**
	 * One path shared by the camera output, saveBitmap and the upload in toService; each new
	 * picture overwrites it.
	 */
	private static String IMAGE_FILE_NAME = Environment
			.getExternalStorageDirectory() + "/temp_head_image.jpg";
	private Response_Base response;
	/**
	 * Camera output Uri kept across the round trip to the camera so the result under code 1000 can
	 * crop it.
	 */
	private Uri uri;
	private TextView tv_right;
	private File cameraFile;
	private boolean isSign = false;

	@Override
	public int getLayout() {
		return R.layout.me_details;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("个人信息");
		// ininView must run before setDate, which loads into headImage.
		ininView();
		setDate();
		setViewClick(R.id.head_iv);
	}

	private void ininView() {
		tv_right=(TextView) findViewById(R.id.title_right_text111);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("确定");
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateInfo();
			}
		});
		code = (EditText) findViewById(R.id.code);
		headImage = (ImageView) findViewById(R.id.head_iv);
		// Moves initial focus onto the image so no EditText holds it when the screen opens.
		headImage.requestFocus();
		headImage.requestFocusFromTouch();
		name = (EditText) findViewById(R.id.me_details_name);
		sex = (EditText) findViewById(R.id.me_details_sex);
		jieshao=(EditText) findViewById(R.id.jieshao);
		company = (EditText) findViewById(R.id.me_details_company);
		duty = (EditText) findViewById(R.id.me_details_duty);
		department = (EditText) findViewById(R.id.me_details_department);
		identity = (EditText) findViewById(R.id.identity);
		identity.setText(DemoApplication.getInstance().getBaseSharePreference().readIdCard());
		area=(EditText) findViewById(R.id.me_details_area);
		area.setText(DemoApplication.getInstance().getBaseSharePreference().readAddress());
		area.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Me_Details.this, AddressSelectActivity.class), 0);
			}
		});
		// The code field is enabled and filled from the store only for user type 1; other types
		// keep its layout state.
		if ("1".equals(DemoApplication.getInstance().getBaseSharePreference()
				.readUserType())) {
			{
				code.setEnabled(true);
				code.setText(DemoApplication.getInstance().getBaseSharePreference().getCode());
			}
		} else if ("2".equals(DemoApplication.getInstance()
				.getBaseSharePreference().readUserType())) {
		}
		jieshao.setText(DemoApplication.getInstance().getBaseSharePreference().readExperience());
		name.setText(DemoApplication.getInstance().getBaseSharePreference().getName());
		sex.setText(DemoApplication.getInstance().getBaseSharePreference().getSex());
		company.setText(DemoApplication.getInstance().getBaseSharePreference().getCompany());
		duty.setText(DemoApplication.getInstance().getBaseSharePreference().getDuty());
		department.setText(DemoApplication.getInstance().getBaseSharePreference().getDepartment());
		name.setOnFocusChangeListener(new EmptyFocusChangeListener());
		sex.setOnFocusChangeListener(new EmptyFocusChangeListener());
		company.setOnFocusChangeListener(new EmptyFocusChangeListener());
		duty.setOnFocusChangeListener(new EmptyFocusChangeListener());
		department.setOnFocusChangeListener(new EmptyFocusChangeListener());
		setBoooo();
	}

	/**
	 * No-op listener; the five text fields get it, but focus changes do nothing.
	 */
	private class EmptyFocusChangeListener implements View.OnFocusChangeListener {
		public void onFocusChange(View arg0, boolean arg1) {
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.head_iv:
			AlertDialog.Builder builde = new AlertDialog.Builder(this);
			builde.setTitle("请选择获取头像方式");
			List<String> list = new ArrayList<String>();
			list.add("从本地获得头像");
			list.add("从相机获得头像");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_expandable_list_item_1, list);
			builde.setAdapter(adapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The row index picks the path, 0 for the gallery and 1 for the camera, and
					// the two flags record which was chosen.
					switch (which) {
					case 0:
						isGallery = true;
						isCamera = false;
						choseHeadImageFromGallery();
						break;

					case 1:
						isGallery = false;
						isCamera = true;
						choseHeadImageFromCameraCapture();
						break;
					}
				}
			});
			builde.create().show();
			break;
		}

	}

	private boolean isGallery, isCamera;

	// 点击确定后，向服务器发送 更改信息后的数据
	private void updateInfo() {
		// Checks run in the order company, department, duty, name and stop at the first empty one,
		// so only one toast shows; for example, an empty company and an empty name yield only the
		// company message. Text made of spaces is not empty here.
		if ("".equals(company.getText().toString())) {
			Toast.makeText(this, "公司不得为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(department.getText().toString())) {
			Toast.makeText(this, "部门不得为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(duty.getText().toString())) {
			Toast.makeText(this, "职务不得为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(name.getText().toString())) {
			Toast.makeText(this, "名字不得为空", Toast.LENGTH_SHORT).show();
		} else {
			params = new RequestParams();
			params.put("userid", DemoApplication.getInstance().getBaseSharePreference().readUserId());
			params.put("company", company.getText().toString());
			params.put("department", department.getText().toString());
			params.put("duty", duty.getText().toString());
			params.put("identity", identity.getText().toString());
			// Code and area are sent only when they differ from their placeholder strings, so an
			// untouched field adds no key to the request.
			if (!"请输入公司代码".equals(code.getText().toString())) {
				params.put("code", code.getText().toString());
			}
			if(!"选择区域".equals(area.getText().toString()))
			{
				params.put("province", area.getText().toString());
			}
			params.put("experience", jieshao.getText().toString());
			// With no network the request is never sent and no dialog opens.
			if (!NetworkUtil.isNetworkAvailable(Me_Details.this)) {
				showLongToast("您的网络不可用！");
				return;
			} else {
				showProgressDialog("修改信息中...");
				AsyncHttpUtil
						.get("http://203.0.113.10/index.php?m=api/default.set_userinfo", params,
								new AsyncHttpResponseHandler() {
									public void onSuccess(int statusCode,
											String responseBody) {
										super.onSuccess(statusCode,
												responseBody);
										responseBody.replaceAll(" ", "").trim();
										response = FastJsonUtils.parseObject(
												responseBody,
												new Response_Base().getClass());
										// Only status 1 counts as success: a toast shows, PIC is
										// broadcast, and getUserInfo reloads the stored profile.
										// Any other status shows nothing and leaves the dialog to
										// onFinish.
										if (response.getStatus() == 1) {
											Toast.makeText(Me_Details.this,
													"资料修改成功",
													Toast.LENGTH_SHORT
															).show();
											disMissDialog();
											Intent i = new Intent("PIC");
											sendBroadcast(i);
											getUserInfo();
										}
									}

									public void onFailure(Throwable error,
											String content) {
										super.onFailure(error, content);
									}

									public void onFinish() {
										super.onFinish();
										// Runs after success or failure, so the progress dialog
										// closes either way.
										disMissDialog();
									}
								});
			}
		}
	}

	/**
	 * An empty stored portrait shows the nohead drawable; otherwise the stored URL loads, with
	 * nohead as the placeholder until it arrives.
	 */
	private void setDate() {
		if (!DemoApplication.getInstance().getBaseSharePreference().getPortrait()
				.equals("")) {
			Picasso.with(this)
					.load(DemoApplication.getInstance().getBaseSharePreference()
							.getPortrait()).placeholder(R.drawable.nohead)
					.into(headImage);
		}
		else {
			Picasso.with(this).load(R.drawable.nohead).into(headImage);
		}
	}

	private void choseHeadImageFromGallery() {
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
	}

	private void choseHeadImageFromCameraCapture() {
		// The camera writes its picture to IMAGE_FILE_NAME through EXTRA_OUTPUT; the result
		// returns under request code 1000, and the path is read back from the uri field.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径
		uri = Uri.fromFile(new File(IMAGE_FILE_NAME));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 0 with result code 0 and data is treated as the AddressSelectActivity reply,
		// whose data extra becomes the area text; this branch skips both the switch and the super
		// call.
		if (requestCode == 0 && resultCode == 0 && data!=null)
		{
			area.setText(data.getStringExtra("data"));
		}
		else
		{
		switch (requestCode) {
		case CODE_GALLERY_REQUEST:
			// A cancelled pick arrives with null data and is ignored.
			if (data != null)
				cropRawPhoto(data.getData());
			break;
		case CODE_CAMERA_REQUEST:
			if (resultCode == RESULT_OK) {
				if (Me_Details.hasSdcard()) {
					Uri uri = (Uri) data.getExtras().get(MediaStore.EXTRA_OUTPUT);
					cropRawPhoto(uri);
				} else {
					Toast.makeText(getApplication(), "没有SDCard!",
							Toast.LENGTH_LONG).show();
				}
			}

			break;
		case CODE_RESULT_REQUEST:
			if (data != null) {
				setImageToHeadView(data);
			}
			break;
			
		case 1000:	//直接拍照
			
			// A cancelled capture returns at once, before super.onActivityResult; otherwise the
			// file at the saved uri is cropped.
			if(resultCode==RESULT_CANCELED)
			{
				return;
			}
		
				cropRawPhoto(uri);
			
			break;
		}
 
		// Reached only for results that did not take the address branch or return early.
		super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Asks a crop activity for a square image; the result comes back to onActivityResult under
	 * CODE_RESULT_REQUEST and goes on to setImageToHeadView.
	 */
	public void cropRawPhoto(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		// From API 19 the uri is turned into a file path by getPath and wrapped again as a file
		// Uri; older versions pass the uri unchanged.
		if(Build.VERSION.SDK_INT>=19)
		{
			String url = getPath(this,uri);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		}
		else//4.4以下系统处理图片的方法
		{
			intent.setDataAndType(uri, "image/*");
		}
		
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);

		// return-data asks for the cropped bitmap in the result extras under the key data, which
		// setImageToHeadView reads.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	/**
	 * Only a result with extras proceeds. The bitmap is shown, written by saveBitmap, then
	 * uploaded by toService in that order, since the upload reads the file just written.
	 * UPDATENICK is broadcast right after the upload starts, not after it finishes.
	 */
	private void setImageToHeadView(Intent data) {

		Bundle extras = data.getExtras();

		Uri u = data.getData();

		if (extras != null) {

			photo = extras.getParcelable("data");

			headImage.setImageBitmap(photo);

			saveBitmap();
			toService(IMAGE_FILE_NAME);
			Intent intent = new Intent();
			intent.setAction("UPDATENICK");
			sendBroadcast(intent);

		}

	}

	/**
	 * A path with no dot anywhere gets .jpg appended; for example, /sdcard/temp becomes
	 * /sdcard/temp.jpg. IMAGE_FILE_NAME already has a dot and stays unchanged, and a dot in a
	 * folder name also counts.
	 */
	public void toService(String path) {
		Log.e("tag",path);
		if (!indexOfString(path, "."))
			path = path + ".jpg";
		params = new RequestParams();
		params.put("userid", DemoApplication.getInstance().getBaseSharePreference().readUserId());
		File file = new File(path);
		// A FileNotFoundException is caught silently, and the post below still goes ahead.
		try {
			params.put("uploadedfile", file);
		} catch (FileNotFoundException e1) {
		}
		try {
			AsyncHttpUtil
					.postFile("http://203.0.113.10/index.php?m=api/default.upload_portrait", path,
							params, new AsyncHttpResponseHandler() {
								public void onSuccess(int statusCode,
										String responseBody) {
									super.onSuccess(statusCode, responseBody);
									try {
										RespondBean respond = FastJsonUtils
												.parseObject(responseBody,
														RespondBean.class);
										// The upload reply is read as RespondBean, whose status is
										// a string. Only "1" broadcasts PIC and shows the toast;
										// any parse error is swallowed, so nothing is shown.
										if (respond.getStatus().equals("1")) {
											sendBroadcast(new Intent("PIC"));
											Toast.makeText(Me_Details.this,
													"头像设置成功",
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
									}
								}

								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
								}
							}, Me_Details.this);
		} catch (Exception e) {
		}

	}

	/**
	 * True only when storage is MEDIA_MOUNTED; read-only mounts and every other state return
	 * false.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * photo must be set first, as setImageToHeadView does. Any old file is deleted, then the
	 * bitmap is written as PNG bytes to the .jpg path. Write errors only print a stack trace.
	 */
	public void saveBitmap() {
		Log.e(TAG, "保存图片");
		isSign = true;

		File f = new File(IMAGE_FILE_NAME);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			photo.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			Log.i(TAG, "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the stored profile from the server; each stored field is overwritten with the
	 * reply's value, so later reads get the server's copy.
	 */
	public void getUserInfo() {
		if (!NetworkUtil.isNetworkAvailable(Me_Details.this)) {
			showLongToast("您的网络不可用！");
			return;
		} else {
			AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/default.get_user_info"
					+ "&userid="
					+ DemoApplication.getInstance().getBaseSharePreference()
							.readUserId(), new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject json) {
					super.onSuccess(statusCode, json);
					try {
						// The userinfo member is parsed as Response_Base; if it is missing, the
						// JSONException is printed and the code below uses whatever response held
						// before.
						response = FastJsonUtils.parseObject(
								json.getString("userinfo"),
								new Response_Base().getClass());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					DemoApplication.getInstance().getBaseSharePreference()
							.setPortrait("http://203.0.113.10/" + response.getPortrait());
					DemoApplication.getInstance().getBaseSharePreference().saveUsername(response.getUsername());
					// Sex code 0 maps to one label; every other value, null included, maps to the
					// other.
					if("0".equals(response.getSex())){
						DemoApplication.getInstance().getBaseSharePreference().setSex("男");
					}else{
						DemoApplication.getInstance().getBaseSharePreference().setSex("女");	
					}
					DemoApplication.getInstance().getBaseSharePreference()
							.setCompany(response.getCompany());
					DemoApplication.getInstance().getBaseSharePreference()
							.setDuty(response.getDuty());
					DemoApplication.getInstance().getBaseSharePreference()
							.setDepartment(response.getDepartment());
					DemoApplication.getInstance().getBaseSharePreference()
							.setName(response.getName());
					DemoApplication.getInstance().getBaseSharePreference()
							.setCode(response.getCode());
					DemoApplication.getInstance().getBaseSharePreference()
					.setReport(response.getReport());
					String currentUserId = DemoApplication.getInstance().getBaseSharePreference().readUserId();
					// Only province is guarded, so a null province keeps the saved address, while
					// other null fields are stored as returned.
					if (response.getProvince() != null) {
						DemoApplication.getInstance().getBaseSharePreference().saveAddress(response.getProvince());
					}
					DemoApplication.getInstance().getBaseSharePreference().saveExperience(response.getExperience());
				}

				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showToast("网络繁忙！");
				}
			});
		}
	}

	/**
	 * True when b occurs anywhere in a; for example, ("head.jpg", ".") is true and ("head", ".")
	 * is false. An empty b always matches.
	 */
	public static boolean indexOfString(String a, String b) {
		boolean flag = false;
		if (a.indexOf(b) != -1) {
			flag = true;
		}
		return flag;
	}

}
