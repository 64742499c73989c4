/*
 * Runs the first question of a timed quiz. On create it posts the stored username to a
 * question-list endpoint and takes the questions either from the response or, when the status is
 * -2, from rows already cached in the local SQLite table. It shows question 0 with one radio
 * button per option whose text is not the string "null". A background thread sends message 1 to
 * the handler every second; the handler counts down and, if nothing was submitted by zero, grades
 * the current choice and opens Borrow_problem2. Submitting grades through judge, which keeps the
 * right and wrong counters on DemoApplication and offers a dialog leading to Borrow_problem2 with
 * a copied question list.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvaro.model.ProblemBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Borrow_problem1 extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private Button submit_btn; // 提交
	private Response_Base response;
	private TextView tvTime, tv_matter, tv_pro;
	/**
	 * Keeps the ticker thread looping; the handler clears it once countdown has gone below zero,
	 * so the thread exits after its next sleep.
	 */
	private boolean isSwitch = true;
	/**
	 * While true, the countdown may auto-grade and jump; submit, the title-bar back view and the
	 * confirm actions of both dialogs clear it.
	 */
	private boolean isSign = true;
	private boolean isSign2;
	/**
	 * Counts downward: judge decrements it, so it is zero or negative, seeded from
	 * DemoApplication's num2.
	 */
	private int wrongCount; // 错误次数
	/**
	 * Traced through the handler: it shows 30 down to 1, and after showing 1 the value becomes 0,
	 * which triggers the timeout jump; it keeps going to -1, and the next tick stops the thread.
	 */
	private int countdown = 30; // 倒计时秒数

	private RadioGroup radioGroup;
	private RadioButton radioButton;
	private List<ProblemBean> list;

	private DbUtils dbUtils; // sqlite
	private List<? extends ProblemBean> mList, mList2;
	private String phoneNum, pwd;
	private int rightCount; // 正确次数
	private String answer; // 正确答案
	/**
	 * Starts as the text "null", so grading with nothing picked compares the answer against
	 * "null".
	 */
	private String choice = "null"; // 选择的答案
	private RequestParams params;
	private Intent intent;

	/**
	 * jsonArray holds the full question array and jsonArray2 holds the option array of question 0;
	 * both are also saved to preferences so setData can rebuild them on the cached path, where
	 * they stay null.
	 */
	JSONArray jsonArray2 = null, jsonArray = null;
	JSONObject jsonObject = null;
	/**
	 * Incremented by setData once per option button it adds.
	 */
	int num = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// After the timeout jump the ticks continue; the first negative value stops the
				// thread without touching the views.
				if (countdown < 0) {
					isSwitch = false;
					break;
				}
				tvTime.setText(countdown + "秒");
				countdown--;

				// 倒计时结束仍未提交，自动判题并进入下一题
				if (countdown <= 0 && isSign) {
					isSign = false;
					judge(answer, choice);
					intent = new Intent(Borrow_problem1.this,
							Borrow_problem2.class);
					// list is the copy built at the end of setData; ArrayList is Serializable,
					// which the cast needs for putExtra.
					intent.putExtra("problem_list", (Serializable) list);
					startActivity(intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int getLayout() {

		return R.layout.activity_problem;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("问题测试");

		initView();

		// Only the username is sent with the request.
		phoneNum = DemoApplication.getInstance().getBaseSharePreference()
				.readUsername();
		pwd = DemoApplication.getInstance().getBaseSharePreference()
				.readPassword();

		setViewClick(R.id.problem_submit);

		// 每次答题从零计数
		DemoApplication.getInstance().setNum(0);
		DemoApplication.getInstance().setNum2(0);
		// getData returns before its response is handled, so dbUtils, created just below, is set
		// by the time onSuccess queries it.
		getData();

		dbUtils = DbUtils.create(this);
	}

	private void initView() {

		submit_btn = (Button) findViewById(R.id.problem_submit);
		tvTime = (TextView) findViewById(R.id.problem_time);
		tv_matter = (TextView) findViewById(R.id.problem1_tv);
		tv_pro = (TextView) findViewById(R.id.problem_tv);
		tv_pro.setText("第一题");

		setBool(true);
	}

	private void getData() {

		params = new RequestParams();
		params.put("username", phoneNum);

		// Without a network no request is sent, so no timer starts and submit does nothing,
		// because response stays null.
		if (!NetworkUtil.isNetworkAvailable(Borrow_problem1.this)) {
			showLongToast("您的网络不可用！");
			return;
		}

		AsyncHttpUtil.post("http://203.0.113.1/index.php?m=api/default.question_list", params,
				new JsonHttpResponseHandler() {
					// 成功返回的
					@Override
					public void onSuccess(int statusCode, JSONObject json) {
						super.onSuccess(statusCode, json);

						// Parsed only to read the status code.
						response = FastJsonUtils.parseObject(
								json.toString(), new Response_Base().getClass());
						// Status 1 starts a new ticker thread for this response; each loop sleeps
						// 1000 ms, then sends message 1.
						if (response.getStatus() == 1) {
							if (isSign2) {
								return;
							}

							// 每秒通知一次倒计时
							new Thread() {
								@Override
								public void run() {
									while (isSwitch) {
										SystemClock.sleep(1000L);
										mHandler.sendEmptyMessage(1);
									}

								}
							}.start();

						}

						// Three outcomes: status -2 with findAll returning null shows a toast and
						// stops; status -2 with cached rows reuses them; any other status parses
						// the "data" array.
						try {
							List<ProblemBean> findAll = dbUtils
									.findAll(ProblemBean.class);

							if (response.getStatus() == -2 && findAll == null) {

								showToast("您24小时内已请求过！");
								return;

							} else if (response.getStatus() == -2
									&& findAll != null) {

								mList = findAll;

							} else {

								// Only the option array of question 0 is kept apart, since setData
								// renders only that question.
								jsonArray = json.getJSONArray("data");
								jsonObject = jsonArray.getJSONObject(0);
								jsonArray2 = jsonObject.getJSONArray("option");

								mList = FastJsonUtils
										.getObjectsList(jsonArray.toString(),
												new ProblemBean().getClass());

								Log.e("hhh", jsonArray.toString()
										+ "--------" + mList.size());

								// Caches the questions so that a later -2 response can be answered
								// from the table.
								dbUtils.saveAll(mList);

								// Stores the raw arrays as text for setData's fallback when this
								// branch is skipped.
								DemoApplication
										.getInstance()
										.getBaseSharePreference()
										.setProblem1(jsonArray.toString());
								DemoApplication
										.getInstance()
										.getBaseSharePreference()
										.setProblem2(jsonArray2.toString());
							}

							// Reached for both the cached and the freshly parsed questions.
							setData();

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("网络繁忙！");
					}

				});
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left_view:
			isSign = false;
			checfinish();
			break;

		case R.id.problem_submit: // 提交

			if (response == null || mList == null) { // 题目还没拿到
				break;
			}
			response.getStatus();
			// With an empty list nothing is graded and the countdown keeps running.
			if (mList.size() != 0) {

				isSign = false; // 停止超时自动跳转
				// 判断答案
				judge(answer, choice);

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Shows question 0 and its answer, then loads the counters from DemoApplication and builds the
	 * list passed to Borrow_problem2.
	 */
	private void setData() {

		radioGroup = (RadioGroup) findViewById(R.id.problem1_group);
		radioGroup.setOnCheckedChangeListener(this);

		tv_matter.setText(mList.get(0).getMatter());
		answer = mList.get(0).getAnswer();
		rightCount = DemoApplication.getInstance().getNum();
		wrongCount = DemoApplication.getInstance().getNum2();

		String A = null, B = null, C = null, D = null, E = null, F = null, G = null, H = null, I = null;

		try {
			// On the cached path jsonArray2 is null, so the text saved by getData is parsed again.
			if (jsonArray2 == null) {
				jsonArray2 = new JSONArray(DemoApplication.getInstance()
						.getBaseSharePreference().getProblem2());
			}

			A = jsonArray2.getJSONObject(0).getString("A");
			B = jsonArray2.getJSONObject(1).getString("B");
			C = jsonArray2.getJSONObject(2).getString("C");
			D = jsonArray2.getJSONObject(3).getString("D");
			E = jsonArray2.getJSONObject(4).getString("E");
			F = jsonArray2.getJSONObject(5).getString("F");
			G = jsonArray2.getJSONObject(6).getString("G");
			H = jsonArray2.getJSONObject(7).getString("H");
			I = jsonArray2.getJSONObject(8).getString("I");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// An option whose text is "null" gets no button; ids 1 to 9 match the cases in
		// onCheckedChanged.
		if (!A.equals("null")) { // A

			radioButton = new RadioButton(this);
			radioButton.setId(1);
			radioButton.setText("A、" + A);
			radioGroup.addView(radioButton);
			num++;
		}

		if (!B.equals("null")) { // B

			radioButton = new RadioButton(this);
			radioButton.setId(2);
			radioButton.setText("B、" + B);
			radioGroup.addView(radioButton);
			num++;
		}

		if (!C.equals("null")) { // C

			radioButton = new RadioButton(this);
			radioButton.setId(3);
			radioButton.setText("C、" + C);
			radioGroup.addView(radioButton);
			num++;
		}

		if (!D.equals("null")) {

			radioButton = new RadioButton(this);
			radioButton.setId(4);
			radioButton.setText("D、" + D);
			radioGroup.addView(radioButton);
			num++;
		}

		if (!E.equals("null")) {

			radioButton = new RadioButton(this);
			radioButton.setId(5);
			radioButton.setText("E、" + E);
			radioGroup.addView(radioButton);
			num++;
		}

		if (!F.equals("null")) {

			radioButton = new RadioButton(this);
			radioButton.setId(6);
			radioButton.setText("F、" + F);
			radioGroup.addView(radioButton);
			num++;
		}

		if (!G.equals("null")) {

			radioButton = new RadioButton(this);
			radioButton.setId(7);
			radioButton.setText("G、" + G);
			radioGroup.addView(radioButton);
			num++;
		}

		if (!H.equals("null")) {

			radioButton = new RadioButton(this);
			radioButton.setId(8);
			radioButton.setText("H、" + H);
			radioGroup.addView(radioButton);
			num++;
		}

		if (!I.equals("null")) {

			radioButton = new RadioButton(this);
			radioButton.setId(9);
			radioButton.setText("I、" + I);
			radioGroup.addView(radioButton);
			num++;
		}

		// Each question is copied with all nine options taken from the entry at the same index in
		// jsonArray; a question whose options fail to parse is left out of the list.
		list = new ArrayList<ProblemBean>();

		for (int i = 0; i < mList.size(); i++) {
			ProblemBean bean2 = new ProblemBean();
			ProblemBean bean = mList.get(i);

			try {
				bean2.setId(bean.getId());
				bean2.setMatter(bean.getMatter());
				bean2.setAnswer(bean.getAnswer());

				// Same fallback as above, using the saved text of the full array.
				if (jsonArray == null) {

					jsonArray = new JSONArray(DemoApplication.getInstance()
							.getBaseSharePreference().getProblem1());
				}
				JSONArray jsonArray3 = jsonArray.getJSONObject(i).getJSONArray(
						"option");

				bean2.setA(jsonArray3.getJSONObject(0).getString("A"));
				bean2.setB(jsonArray3.getJSONObject(1).getString("B"));
				bean2.setC(jsonArray3.getJSONObject(2).getString("C"));
				bean2.setD(jsonArray3.getJSONObject(3).getString("D"));
				bean2.setE(jsonArray3.getJSONObject(4).getString("E"));
				bean2.setF(jsonArray3.getJSONObject(5).getString("F"));
				bean2.setG(jsonArray3.getJSONObject(6).getString("G"));
				bean2.setH(jsonArray3.getJSONObject(7).getString("H"));
				bean2.setI(jsonArray3.getJSONObject(8).getString("I"));

				list.add(bean2);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case 1: // 按钮id

			choice = "A"; // 选择的答案
			break;

		case 2:
			choice = "B";

			break;

		case 3:
			choice = "C";

			break;

		case 4:
			choice = "D";

			break;

		case 5:
			choice = "E";

			break;

		case 6:
			choice = "F";

			break;

		case 7:
			choice = "G";

			break;

		case 8:
			choice = "H";

			break;

		case 9:
			choice = "I";

			break;

		default:
			// Any id outside 1 to 9 yields "P", which matches no answer letter.
			choice = "P";
			break;
		}
	}

	/**
	 * A correct choice raises rightCount and a wrong one lowers wrongCount; both are written back
	 * to DemoApplication. The dialog text then says how many correct answers are still needed out
	 * of two.
	 */
	private void judge(String answer, String choice) {
		// 判断答案，并存入正确数中
		boolean isTrue = false;

		if (answer.equals(choice)) {

			isTrue = true;
			rightCount++;
			DemoApplication.getInstance().setNum(rightCount);

		} else {
			wrongCount--;
			DemoApplication.getInstance().setNum2(wrongCount);
		}

		// 还需答对的题数
		int remaining = 2 - rightCount;
		String fraction = null;
		if (remaining == 1) { // 还差一

			fraction = "一";

		} else if (remaining == 2) { // 还差两个

			fraction = "两";
		}

		// At zero remaining, judge shows no dialog and does not navigate.
		if (remaining != 0) {

			String string = null;
			if (isTrue) { // 答案正确

				string = "回答正确,您还需答对" + fraction + "道题即可完成答题";

			} else { // 答案错误

				string = "回答错误,您还需要回答" + fraction + "道题才可完成答题";
			}

			// The "下一题" action opens Borrow_problem2 with the copied list and clears isSign so the
			// countdown cannot open it a second time.
			showSpeakDialog(Borrow_problem1.this, "提示", string, "下一题", "",
					new BaseActivity.MyDialogInterface() {

						@Override
						public void yes() {

							intent = new Intent(Borrow_problem1.this,
									Borrow_problem2.class);
							intent.putExtra("problem_list", (Serializable) list); // 将问题列表传递过去

							startActivity(intent);
							isSign = false;

							finish();
						}

						@Override
						public void no() {
						}
					});
		}

	}

	@Override
	public void onBackPressed() {

		// Back shows the abandon dialog instead of closing directly; isSign stays set until the
		// user confirms.
		checfinish();
	}

	/**
	 * Confirming clears isSign so a pending timeout does not open the next question, then
	 * finishes; cancelling changes nothing.
	 */
	public void checfinish() {

		showSpeakDialog(Borrow_problem1.this, "提示", "您确定要放弃注册吗?", "确定", "取消",
				new BaseActivity.MyDialogInterface() {

					@Override
					public void yes() {
						isSign = false;
						finish();
					}

					@Override
					public void no() {

					}
				});
	}
}
