/*
 * Runs the fourth step of a timed quiz: it shows the question at index 3 of the serialized
 * "problem_list" extra, lists that question's options as radio buttons, and judges the selected
 * letter against the answer on submit or when a 30-second countdown runs out. Correct and wrong
 * tallies are read from DemoApplication, so they carry over from earlier questions, and judge
 * writes them back; wrong answers count downward from zero. Two correct answers open a dialog that
 * leads to the next screen, and a wrong count of -2 sends the user back to login. A background
 * thread ticks once a second into mHandler, which runs the countdown on the main thread.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvaro.model.ProblemBean;
import com.easemob.chatuidemo.DemoApplication;

import java.util.List;

public class Borrow_problem4 extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/** 问题列表 */
	private List<ProblemBean> list;
	private TextView tv_matter;
	/** 正确答案 */
	private String answer;
	private RadioGroup radioGroup;
	private RadioButton radioButton;
	private TextView tvTime;
	/** 倒数计时 */
	private int countdown = 30;
	/**
	 * Keeps the ticking thread alive; mHandler clears it once countdown drops below zero.
	 */
	private boolean isSwitch = true;
	/**
	 * True while a timeout may still trigger judging; every path that passes or leaves the screen
	 * sets it false, so the handler does not judge again.
	 */
	private boolean isSign = true;
	private int wrongCount;
	private int correctCount;
	private Intent intent;
	/**
	 * Letter of the selected option; it stays "null" until a button is checked, so judging without
	 * a selection compares "null" with the answer.
	 */
	private String choice = "null";
	private TextView tv_pro;

	@Override
	public int getLayout() {
		return R.layout.activity_problem;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("问题测试");
		initView();
		setViewClick(R.id.problem_submit);
		// 接着前面的题的对错计数 (不选就提交或超时也算上)
		correctCount = DemoApplication.getInstance().getNum();
		wrongCount = DemoApplication.getInstance().getNum2();
		setAutoSwitch();
		// The list needs at least four entries because setData reads index 3.
		list = (List<ProblemBean>) getIntent().getSerializableExtra(
				"problem_list");
		setData();

	}

	private void setData() {
		tv_matter.setText(list.get(3).getMatter());
		answer = list.get(3).getAnswer();
		radioGroup = (RadioGroup) findViewById(R.id.problem1_group);
		radioGroup.setOnCheckedChangeListener(this);
		String A = list.get(3).getA();
		String B = list.get(3).getB();
		String C = list.get(3).getC();
		String D = list.get(3).getD();
		String E = list.get(3).getE();
		String F = list.get(3).getF();
		String G = list.get(3).getG();
		String H = list.get(3).getH();
		String I = list.get(3).getI();

		// An option whose text is the literal string "null" is not shown; the ids 1 to 9 set here
		// must match the cases in onCheckedChanged.
		if (!A.equals("null")) {
			radioButton = new RadioButton(this);
			radioButton.setId(1);
			radioButton.setText("A、" + A);
			radioGroup.addView(radioButton);
		}
		if (!B.equals("null")) {
			radioButton = new RadioButton(this);
			radioButton.setId(2);
			radioButton.setText("B、" + B);
			radioGroup.addView(radioButton);
		}
		if (!C.equals("null")) {
			radioButton = new RadioButton(this);
			radioButton.setId(3);
			radioButton.setText("C、" + C);
			radioGroup.addView(radioButton);
		}
		if (!D.equals("null")) {
			radioButton = new RadioButton(this);
			radioButton.setId(4);
			radioButton.setText("D、" + D);
			radioGroup.addView(radioButton);
		}
		if (!E.equals("null")) {
			radioButton = new RadioButton(this);
			radioButton.setId(5);
			radioButton.setText("E、" + E);
			radioGroup.addView(radioButton);
		}
		if (!F.equals("null")) {
			radioButton = new RadioButton(this);
			radioButton.setId(6);
			radioButton.setText("F、" + F);
			radioGroup.addView(radioButton);
		}
		if (!G.equals("null")) {
			radioButton = new RadioButton(this);
			radioButton.setId(7);
			radioButton.setText("G、" + G);
			radioGroup.addView(radioButton);
		}
		if (!H.equals("null")) {
			radioButton = new RadioButton(this);
			radioButton.setId(8);
			radioButton.setText("H、" + H);
			radioGroup.addView(radioButton);
		}
		if (!I.equals("null")) {
			radioButton = new RadioButton(this);
			radioButton.setId(9);
			radioButton.setText("I、" + I);
			radioGroup.addView(radioButton);
		}
	}

	/**
	 * 初始化 View
	 */
	private void initView() {
		tv_matter = (TextView) findViewById(R.id.problem1_tv);
		tvTime = (TextView) findViewById(R.id.problem_time);
		tv_pro = (TextView) findViewById(R.id.problem_tv);
		tv_pro.setText("第四题");
		setBool(true);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {

		case R.id.ll_title_left_view:
			isSign = false;
			checfinish();
			break;
		case R.id.problem_submit:
			judge(answer, choice);
			// Two or more correct only stops the timeout judgement, and judge's dialog handles
			// navigation; otherwise, while the wrong count is still above -2, the user is sent to
			// RegistPartActivity.
			if (correctCount >= 2) {
				isSign = false;
			} else if (wrongCount > -2) {
				showToast("对不起，您答对的问题数量太少！");
				startActivity(RegistPartActivity.class);
				isSign = false;
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 问题自动跳转
	 */
	private void setAutoSwitch() {
		new Thread() {
			@Override
			public void run() {
				while (isSwitch) {
					SystemClock.sleep(1000);
					mHandler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Starting at 30, each tick shows the current value and then decrements it: the
				// tick that shows "1秒" brings countdown to 0 and triggers the timeout judgement,
				// the next tick shows "0秒", and the one after stops the thread.
				if (countdown < 0) {
					isSwitch = false;
				} else {
					tvTime.setText(new StringBuilder().append(countdown)
							.append("秒"));
					countdown--;
					// At timeout with fewer than two correct, the current choice is judged and may
					// pass or fail; with two already correct, it judges and goes straight to
					// RegistBorrow.
					if (countdown == 0 && correctCount < 2
							&& wrongCount > -2 && isSign) {
						judge(answer, choice);
					} else if (countdown == 0 && correctCount >= 2 && isSign) {
						isSign = false;
						judge(answer, choice);
						startActivity(RegistBorrow.class);
						finish();
					}

				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reloads the tallies from DemoApplication before mapping the id to a letter, so judge
		// starts from the stored values.
		correctCount = DemoApplication.getInstance().getNum();
		wrongCount = DemoApplication.getInstance().getNum2();
		switch (checkedId) {
		case 1:
			choice = "A";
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
			choice = "P";
			break;
		}
	}

	/**
	 * 判断答案
	 * 
	 * @param answer
	 *            正确答案
	 * @param choice
	 *            用户选择
	 */
	private void judge(String answer, String choice) {
		// Two correct passes and a wrong count of -2 fails; only tallies that do not end the quiz
		// are written back through setNum and setNum2.
		if (answer.equals(choice)) {
			correctCount++;
			if (correctCount >= 2) {
				showSpeakDialog(this, "提示", "恭喜您答题验证通过，请填写完整信息完成注册。", "确定", "",
						new MyDialogInterface() {

							@Override
							public void yes() {
								// A Lei value of "Change_Company" or "Change_Mem" leads to
								// Change_Info; any other value leads to RegistBorrow.
								if (DemoApplication.getInstance()
										.getBaseSharePreference().getLei()
										.equals("Change_Company")) {
									startActivity(Change_Info.class);
									isSign = false;
									finish();
								} else if (DemoApplication.getInstance()
										.getBaseSharePreference().getLei()
										.equals("Change_Mem")) {
									startActivity(Change_Info.class);
									isSign = false;
									finish();
								} else {
									startActivity(RegistBorrow.class);
									isSign = false;
									finish();
								}

							}

							@Override
							public void no() {

							}
						});
			} else {
				DemoApplication.getInstance().setNum(correctCount);
			}
		} else {
			wrongCount--;
			if (wrongCount <= -2) {
				showToast("答题失败，请24小时后再试！");
				startActivity(LoginActivity.class);
				isSign = false;
				finish();
			} else {
				DemoApplication.getInstance().setNum2(wrongCount);
			}
		}
	}

	@Override
	public void onBackPressed() {
		checfinish();
	}

	/**
	 * 跳转提示
	 * */
	public void checfinish() {

		// Confirming ends the quiz and stops the timeout judgement; cancelling keeps the screen.
		showSpeakDialog(this, "提示", "您确定要放弃注册吗?", "确定", "取消",
				new MyDialogInterface() {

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
