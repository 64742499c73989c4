/*
 * Builds and shows the app's modal dialogs from layout resources. Each dialog method inflates a
 * view, wires its buttons to a caller-supplied listener, and shows it in a Dialog with the
 * translucent no-title style. Every callback checks for a null listener, so with none a click only
 * dismisses the dialog or does nothing. The edit and plain prompt dialogs hide a button when its
 * label is null, while myDialog hides one when its label is empty. No state is kept between calls;
 * each dialog's click handlers capture their own views and dialog.
 */
package com.zalbero.dongmibangshou.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.TabBean;
import bean.Tag;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.tagView.SingleTagView;
import com.zalbero.dongmibangshou.customview.tagView.TagView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义弹窗工具类
 */
public class DialogUtil {
	/**
	 * Callback for showEditDialog: ok receives the entered text, which that dialog never passes
	 * empty, and no is called from the cancel button.
	 */
	public interface MyCustomDialogListener {
		public void ok(String editcontent);

		/**
		 * 取消
		 */
		public void no();
	}

	/**
	 * Callback for showCustomDialog's two buttons; unlike the edit variant, ok carries no input.
	 */
	public interface MyCustomDialogListener2 {
		public void ok();

		/**
		 * 取消
		 */
		public void no();
	}

	/**
	 * 可以填写文本的自定义的Dialog
	 * 
	 * @param context
	 *            传入的上下文
	 * @param MessageDialog
	 *            中间的提示标题
	 * @param ok
	 *            确定按钮的文字，传入null表示不显示确定按钮
	 * @param no
	 *            取消按钮的文字，传入null表示不显示取消按钮
	 * @param input
	 *            输入框的初始内容
	 * @param maxLength
	 *            输入内容的长度
	 * @param listener
	 *            监听
	 */
	public static void showEditDialog(Context context, String MessageDialog,
			String ok, String no, String input, int maxLength,
			final MyCustomDialogListener listener) {
		// Declared final because every click handler below captures it to dismiss the dialog.
		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.mycustomedit_dialog_layout,
				null);
		// The root view is added to the window with MATCH_PARENT below, so a tap on it that no
		// child handles closes the dialog without calling either listener method.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView message = (TextView) layout.findViewById(R.id.dialog_message);
		EditText edit = (EditText) layout.findViewById(R.id.dialog_edit);
		edit.setText(input);
		//设置最大长度
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		//设置以何种方式显示输入法[针对于修改名字和修改电话的]
		if ("请输入您要修改的名字".equals(MessageDialog)) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if ("请输入您要修改的手机号".equals(MessageDialog)) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		TextView dialog_ok = (TextView) layout.findViewById(R.id.dialog_ok);
		TextView dialog_no = (TextView) layout.findViewById(R.id.dialog_no);
		LinearLayout linlin = (LinearLayout) layout.findViewById(R.id.linlin);
		View customLine = layout.findViewById(R.id.custom_line);
		View line2 = layout.findViewById(R.id.dialog_line2);
		//弹出软键盘
		if (edit != null) {

			// Focus and the soft keyboard are requested before the dialog is shown; the delayed
			// showKeyboard call after show() repeats this once the window exists.
			edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) edit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(edit, 0);
		}

		dialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm does nothing, not even dismiss, while the field is empty, so listener.ok
				// never receives an empty string; cancel below always dismisses and calls no.
				if (edit.getText() != null
						&& !edit.getText().toString().equals("")) {
					dialog.dismiss();
					if (listener != null) {
						listener.ok(edit.getText().toString());
					}
				}
			}
		});
		dialog_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.no();
				}
			}
		});
		// A null label hides its button and the divider between the buttons. With both labels
		// null, the whole button row and the line above it are removed, leaving only the message.
		if (ok == null) {
			dialog_ok.setVisibility(View.GONE);
			line2.setVisibility(View.INVISIBLE);
		}
		if (no == null) {
			dialog_no.setVisibility(View.GONE);
			line2.setVisibility(View.INVISIBLE);
		}
		if (ok == null && no == null) {
			linlin.setVisibility(View.GONE);
			customLine.setVisibility(View.INVISIBLE);
		}
		message.setText(MessageDialog);
		if (ok != null) {
			dialog_ok.setText(ok);
		}
		if (no != null) {
			dialog_no.setText(no);
		}
		// Touch outside and the back key both cancel, which closes the dialog without calling
		// listener.no().
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// The window feature has to be requested before any content is added to the window, which
		// is why this call comes before addContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().addContentView(layout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
		//弹出窗口后延迟再次弹出软键盘
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {

				showKeyboard(edit);
			}
		}, 100);

	}

	/**
	 * 显示并打开键盘
	 * */
	public static void showKeyboard(EditText edit) {
		// A null field is ignored. Otherwise the field is made focusable, focused, and the input
		// method service is asked to show its keyboard with no flags.
		if (edit != null) {

			edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) edit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(edit, 0);
		}

	}

	/**
	 * 传入异步的我的自定义Dialog
	 * 
	 * @param context
	 *            传入的上下文
	 * @param MessageDialog
	 *            中间的提示标题
	 * @param ok
	 *            确定按钮的文字，传入null表示不显示确定按钮
	 * @param no
	 *            取消按钮的文字，传入null表示不显示取消按钮
	 * @param listener
	 *            传入异步的回调
	 */
	public static void showCustomDialog(Context context, String MessageDialog,
			String ok, String no, final MyCustomDialogListener2 listener) {
		// Built the same way as showEditDialog but without an input field, so confirm always
		// dismisses and calls ok.
		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.mycustom_dialog_layout, null);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView message = (TextView) layout.findViewById(R.id.dialog_message);

		TextView dialog_ok = (TextView) layout.findViewById(R.id.dialog_ok);
		TextView dialog_no = (TextView) layout.findViewById(R.id.dialog_no);
		LinearLayout linlin = (LinearLayout) layout.findViewById(R.id.linlin);
		View customLine = layout.findViewById(R.id.custom_line);
		View line2 = layout.findViewById(R.id.dialog_line2);

		dialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (listener != null) {
					listener.ok();
				}
			}
		});
		dialog_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.no();
				}
			}
		});
		if (ok == null) {
			dialog_ok.setVisibility(View.GONE);
			line2.setVisibility(View.INVISIBLE);
		}
		if (no == null) {
			dialog_no.setVisibility(View.GONE);
			line2.setVisibility(View.INVISIBLE);
		}
		if (ok == null && no == null) {
			linlin.setVisibility(View.GONE);
			customLine.setVisibility(View.INVISIBLE);
		}
		message.setText(MessageDialog);
		if (ok != null) {
			dialog_ok.setText(ok);
		}
		if (no != null) {
			dialog_no.setText(no);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Unlike the edit dialog, the content is added with WRAP_CONTENT, so the root click
		// listener covers only the dialog box itself.
		dialog.getWindow().addContentView(layout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();

	}

	/**
	 * 好友操作（加入/解除黑名单、删除）的确认Dialog.
	 * 
	 * @param string
	 *            Dialog上显示的文本，根据其内容决定回调
	 * @param listener
	 */
	public static void showDialog(Context context, final String string,
			Onfriendsset listener) {
		// Final copies let the click handlers below capture the context and listener.
		final Context con = context;
		final Onfriendsset myclicklistener = listener;

		View layout = View.inflate(con, R.layout.dialog_deletandblack, null);
		Button btn_sure = (Button) layout.findViewById(R.id.btn_sure_minfoact);
		Button btn_cancle = (Button) layout
				.findViewById(R.id.btn_cancle_minfoact);
		TextView more_del = (TextView) layout
				.findViewById(R.id.more_del_minfoact);
		more_del.setText(string);
		final Dialog dialog = new Dialog(con, R.style.Translucent_NoTitle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().addContentView(layout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
		// Marks the confirm button as selected, so state-based drawables render it in that state.
		btn_sure.setSelected(true);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The callback is picked from the shown text, checked in this order: 加入黑名单 calls
				// addBlack, then 删除 or 移除 calls deleteFriends, then 解除黑名单 calls ptoBlackList. The
				// first match wins, so text containing both 加入黑名单 and 删除 only adds to the
				// blacklist, and text matching none only dismisses.
				if (string.contains("加入黑名单")) {
					if (myclicklistener != null) {
						myclicklistener.addBlack();
					}

				} else if (string.contains("删除") || string.contains("移除")) {
					// 点击了删除好友按钮
					if (myclicklistener != null) {
						myclicklistener.deleteFriends();
					}

				} else if (string.contains("解除黑名单")) {
					if (myclicklistener != null) {
						myclicklistener.ptoBlackList();
					}

				}
				dialog.dismiss();
			}
		});

		// Cancel only dismisses, because Onfriendsset has no cancel method.
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * A two-button prompt that uses setContentView, replacing the window content instead of adding
	 * to it. Confirm calls onToLgin and cancel calls onCancal, each before dismissing. Closing by
	 * back key or outside touch calls neither.
	 */
	public static void loginDialog(Context context, String message,
			final OnLoginListener listener) {

		View layout = LayoutInflater.from(context).inflate(
				R.layout.syw_nickname_set, null);

		Button btn_sure = (Button) layout.findViewById(R.id.btn_sure_minfoact);
		Button btn_cancle = (Button) layout
				.findViewById(R.id.btn_cancle_minfoact);
		TextView more_del = (TextView) layout
				.findViewById(R.id.more_del_minfoact);
		more_del.setText(message);

		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(layout);
		dialog.show();
		btn_sure.setSelected(true);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onToLgin();
				}
				dialog.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancal();
				}
				dialog.dismiss();

			}
		});

	}

	/**
	 * Two-button callback shared by loginDialog and myDialog.
	 */
	public interface OnLoginListener {

		public void onToLgin();

		public void onCancal();

	}

	/**
	 * Same as loginDialog but with caller-set labels: a null or empty label hides that button,
	 * since TextUtils.isEmpty treats both alike. Both buttons can be hidden, leaving only the
	 * message.
	 */
	public static void myDialog(Context context, String message,
			String confirm, String cancel, final OnLoginListener listener) {

		View layout = LayoutInflater.from(context).inflate(
				R.layout.syw_nickname_set, null);

		Button btn_sure = (Button) layout.findViewById(R.id.btn_sure_minfoact);
		Button btn_cancle = (Button) layout
				.findViewById(R.id.btn_cancle_minfoact);
		TextView more_del = (TextView) layout
				.findViewById(R.id.more_del_minfoact);
		more_del.setText(message);
		if (!TextUtils.isEmpty(confirm)) {
			btn_sure.setText(confirm);
		} else {
			btn_sure.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(cancel)) {
			btn_cancle.setText(cancel);
		} else {
			btn_cancle.setVisibility(View.GONE);
		}

		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(layout);
		dialog.show();
		btn_sure.setSelected(true);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onToLgin();
				}
				dialog.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancal();
				}
				dialog.dismiss();

			}
		});

		// show() was just called, so this check passes when the dialog is up, and "1" is then
		// stored through saveIsShowTFriends whatever the message is.
		if (dialog.isShowing()) {
			// 改变窗口显示标示
			BaseApplication.getInstance().getBaseSharePreference()
					.saveIsShowTFriends("1");
		}

	}

	/**
	 * Confirm callbacks for showDialog; which one runs depends on the dialog text.
	 */
	public interface Onfriendsset {

		public void ptoBlackList();

		public void deleteFriends();

		public void addBlack();

	}

	/**
	 * 搜索人显示对应几个标签
	 * 
	 * @param context
	 */
	public static void tagSearchRen(Context context, List<TabBean> tag,
			final OnTagSearchRenListener listener) {

		// Each TabBean becomes an unchecked Tag carrying its tid and name, with a fixed
		// background, colour and text size 13. The list must not be null, and an empty list shows
		// the dialog with no tags.
		View layout = LayoutInflater.from(context).inflate(
				R.layout.tagsearchren_layout, null);
		SingleTagView tagSearchren = (SingleTagView) layout
				.findViewById(R.id.tagview_tagsearchren);
		LinearLayout changePage = (LinearLayout) layout
				.findViewById(R.id.ll_changepage_tagsearch);
		ImageView closeTagsearchRen = (ImageView) layout
				.findViewById(R.id.img_closeTagsearchren);

		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.setCanceledOnTouchOutside(true);
		// Cancelable is false, so the back key does not close this dialog; in this code the close
		// icon and a tag click dismiss it.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setContentView(layout,
				new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT));

		// 单选标签，全部未选中
		List<Tag> list = new ArrayList<Tag>();

		tagSearchren.setIsSingle(true);
		for (int i = 0; i < tag.size(); i++) {

			String t = tag.get(i).getTid();
			Tag t2 = new Tag();
			t2.setTid(t);

			// 设置标签名
			t2.setTitle(tag.get(i).getTab_name());
			// 没有被选中
			t2.setChecked(false);
			// 设置标签的背景图
			t2.setBackgroundResId(R.drawable.tab_bg);
			// 设置标签的字体颜色
			t2.setTextResId(R.color.textColor_85);
			// 设置字体的大小
			t2.setTextSize(13);
			list.add(t2);

		}

		tagSearchren.setTags(list);

		/*
		 * 显示Dialog
		 */
		dialog.show();

		// Refresh leaves the dialog open and only notifies the listener.
		changePage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onRefresh();
				}

			}
		});

		closeTagsearchRen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close dismisses first and then calls onClose.
				dialog.dismiss();
				if (listener != null) {
					listener.onClose();
				}

			}
		});

		// Any tag click dismisses the dialog, then passes the tag view, tag and checked state to
		// the listener.
		tagSearchren.setOnTagClickListener(new SingleTagView.OnTagClickListener() {

			@Override
			public void onTagClick(TagView tagView, Tag tag, boolean checkedState) {

				/*
				 * 回调
				 */
				dialog.dismiss();
				if (listener != null) {
					listener.onTagClick(tagView, tag, checkedState);
				}

			}
		});

	}

	public interface OnTagSearchRenListener {

		/**
		 * 刷新的监听
		 */
		public void onRefresh();

		/**
		 * 搜第一个人，点击了tag的监听，已知当前的tagview
		 * 
		 * @param checkedState
		 */
		public void onTagClick(TagView tagView, Tag tag, boolean checkedState);

		/**
		 * 搜索人对话框点击了关闭
		 */
		public void onClose();

	}

	/**
	 * 匿名呼叫的Dialog
	 * @param context
	 * @param listener
	 */
	public static void yinmingCall(Context context,
			final OnToyinmingCall listener) {
		// Single-action dialog: tapping the call text runs onCall and then dismisses. Back key or
		// outside touch closes it with no callback.
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_yinming, null);
		TextView callYinming = (TextView) layout.findViewById(R.id.tv_call_yinming);
		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(layout,
				new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT));
		dialog.show();
		callYinming.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCall();
				}
				dialog.dismiss();
			}
		});
	}

	public interface OnToyinmingCall {

		public void onCall();
	}

}
