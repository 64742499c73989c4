/*
 * Base page for the talvaro screens. onCreate sets the subclass layout, finds the optional title
 * bar, wires its back area and only then calls OnActCreate, so subclasses can look up views and
 * call setTitle there. Views registered with setViewClick send their clicks to OnViewClick. There
 * are shared helpers for toasts, a single progress dialog that is replaced and dismissed
 * centrally, confirm dialogs, ID-number checking, title-bar buttons, hiding the keyboard and
 * resolving gallery URIs.
 */
package com.talvaro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 旧程序的页面基类: 布局 (getLayout), 标题栏 (布局里 include 的 talvaro_title), 点击 (OnViewClick),
 * 提示, 对话框, 加载框
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** 标题 */
	protected TextView tv_title;
	/**
	 * Stays null when the layout has no title text view, which setTitle allows for.
	 */
	protected static final String TAG = "talvaro";
	/** true: 标题栏的返回交给 OnViewClick (id ll_title_left_view), 否则关闭页面 */
	private boolean bool;
	/**
	 * At most one progress dialog exists at a time; showProgressDialog and disMissDialog are the
	 * only places that change it.
	 */
	private ProgressDialog progressDialog;

	public abstract int getLayout();

	public abstract void OnActCreate(Bundle savedInstanceState);

	public abstract void OnViewClick(View v);

	public interface MyDialogInterface {
		void yes();

		void no();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		tv_title = (TextView) findViewById(R.id.title_name_text);
		View left = findViewById(R.id.ll_title_left_view);
		// Layouts without the title bar have no back area, so wiring is skipped.
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bool) {
						OnViewClick(v);
					} else {
						finish();
					}
				}
			});
		}
		// Called last so the layout and title views already exist for the subclass.
		OnActCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		OnViewClick(v);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps a dialog from outliving its window.
		disMissDialog();
		super.onDestroy();
	}

	public void setTitle(String title) {
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	/** 标题栏的返回交给 OnViewClick */
	public void setBool(boolean bool) {
		this.bool = bool;
	}

	/** 标题栏左边显示"取消"而不是返回箭头 */
	public void setCancel() {
		findViewById(R.id.title_back_img).setVisibility(View.GONE);
		findViewById(R.id.title_left_text).setVisibility(View.VISIBLE);
	}

	public void setViewClick(int id) {
		// Clicks go to onClick and from there to OnViewClick, where subclasses switch on the view
		// id.
		findViewById(id).setOnClickListener(this);
	}

	public void setViewClick(int id, View.OnClickListener l) {
		findViewById(id).setOnClickListener(l);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	public void showProgressDialog(String msg) {
		// Any earlier dialog is closed first, so repeated calls never stack dialogs.
		disMissDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void disMissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Reset even when the dialog was not showing, so the next call starts fresh.
		progressDialog = null;
	}

	/**
	 * 提示对话框: yesText 按钮调 yes(), noText 按钮调 no(); noText 为空时只有一个按钮
	 */
	public void showSpeakDialog(Context context, String title, String msg, String yesText, String noText,
			final MyDialogInterface dialogInterface) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// The user cannot close the dialog by Back, so one of the buttons must be pressed.
		builder.setCancelable(false);
		builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogInterface.yes();
			}
		});
		// With null or empty noText there is only the positive button, and no() is never called.
		if (!TextUtils.isEmpty(noText)) {
			builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogInterface.no();
				}
			});
		}
		builder.create().show();
	}

	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * 身份证号校验 (15 位或 18 位, 出生日期, 18 位的校验码)
	 *
	 * @return 有效时为 "", 否则为提示
	 */
	public String isID(String idCard) {
		// Only lengths 15 and 18 pass; null gets the same message.
		if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
			return "身份证号码长度应该为15位或18位";
		}
		// For 18 characters the check character is left out so it may be X; for 15 every character
		// must be a digit.
		String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
		if (!body.matches("\\d+")) {
			return "身份证号码除最后一位外都应为数字";
		}
		// An 18-digit number holds yyyyMMdd at 6..14; a 15-digit one holds yyMMdd at 6..12, and
		// "19" is prefixed to make a full year.
		String birth = idCard.length() == 18 ? body.substring(6, 14) : "19" + body.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
		// over.
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			if (date.after(new Date()) || calendar.get(Calendar.YEAR) < 1900) {
				return "身份证生日不在有效范围";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Weighted sum of the first 17 digits with the weight table.
				sum += (body.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			// sum % 11 picks the expected character from ID_CHECK_CODES: remainder 0 expects '1'
			// and remainder 2 expects 'X'. The last character is uppercased so a lowercase 'x' is
			// accepted.
			if (Character.toUpperCase(idCard.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		// An empty string means valid; callers test for emptiness to tell success from a message.
		return "";
	}

	/** 标题栏右边的文字 */
	public void setRightText(String text) {
		TextView right = (TextView) findViewById(R.id.title_right_text);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
	}

	public void showRightText() {
		findViewById(R.id.title_right_text).setVisibility(View.VISIBLE);
	}

	/** 标题栏右边 (文字和图片) 的点击 */
	public void setRightViewListener(View.OnClickListener l) {
		findViewById(R.id.title_right_text).setOnClickListener(l);
		findViewById(R.id.title_right_img).setOnClickListener(l);
	}

	/** 页面自带右边按钮: 收起标题栏默认的右边文字和图片 */
	public void setBoooo() {
		// Hides both default right-side views.
		findViewById(R.id.title_right_text).setVisibility(View.GONE);
		findViewById(R.id.title_right_img).setVisibility(View.GONE);
	}

	public void hideInputMethod() {
		View focus = getCurrentFocus();
		// Nothing to do when no view has focus.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** 图库返回的 content:// 或 file:// 地址对应的文件路径 */
	public String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null) {
			// When the resolver gives no cursor, or the cursor below has no row, the URI's own
			// path is returned instead of null.
			return uri.getPath();
		}
		try {
			return c.moveToFirst() ? c.getString(0) : uri.getPath();
		} finally {
			// The cursor is closed in finally even though the value is returned inside try.
			c.close();
		}
	}
}
