/*
 * Shows the third quiz question (list index 2) the same way as the second screen: a 30-second
 * countdown runs on a background thread that posts ticks to a main-thread handler, and judge
 * updates the shared correct count (getNum) and wrong count (getNum2) in DemoApplication. Two
 * correct answers lead to Change_Info or RegistBorrow depending on getLei, a wrong count of -2
 * leads to LoginActivity, and otherwise the next screen is Borrow_problem4 with the same list.
 * Here the submit button sets isJudged, and the timeout grades only while it is still false.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvaro.model.ProblemBean;
import com.easemob.chatuidemo.DemoApplication;

import java.io.Serializable;
import java.util.List;

public class Borrow_problem3 extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private TextView tvTime;
	/**
	 * Countdown seconds; each tick displays n and then decrements it, so the timeout branch runs
	 * on the tick that brings n from 1 to 0.
	 */
	private int n = 30;
	private Button btn;
	private TextView tv_matter,tv_pro;
	private String answer;
	private Intent intent;
	private boolean isSwitch = true;
	/**
	 * Stays the literal "null" until an option is checked, so submitting without a choice compares
	 * "null" with the answer.
	 */
	private String choice = "null";
	private List<ProblemBean> list;
	/**
	 * Correct answers carried over from earlier screens; 2 means passed.
	 */
	private int n2;
	private RadioGroup radioGroup;
	private RadioButton radioButton;
	/**
	 * Wrong answers kept as a non-positive count; -2 ends the quiz.
	 */
	private int s;
	/**
	 * Cleared on every exit path so that later timer ticks start no further navigation.
	 */
	private boolean isSign =true;
	/**
	 * Set by the submit button; the timeout branch grades only while it is false.
	 */
	private boolean isJudged = false;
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
		n2 = DemoApplication.getInstance().getNum();
		s = DemoApplication.getInstance().getNum2();
		setAutoSwitch();
		// Read after the timer starts; the handler touches list only at timeout, 30 seconds later.
		list = (List<ProblemBean>)getIntent().getSerializableExtra("problem_list");
		setData();

	}
	private void setData() {
		tv_matter.setText(list.get(2).getMatter());
		answer=list.get(2).getAnswer();
		radioGroup = (RadioGroup) findViewById(R.id.problem1_group);
		radioGroup.setOnCheckedChangeListener(this);
		String A=list.get(2).getA();
		String B=list.get(2).getB();
		String C=list.get(2).getC();
		String D=list.get(2).getD();
		String E=list.get(2).getE();
		String F=list.get(2).getF();
		String G=list.get(2).getG();
		String H=list.get(2).getH(); 
		String I=list.get(2).getI();
		if(!A.equals("null")){
			radioButton = new RadioButton (this);
			radioButton.setId(1);
			radioButton.setText("A、"+A);
			radioGroup.addView(radioButton);
		}
		if(!B.equals("null")){
			radioButton = new RadioButton (this);
			radioButton.setId(2);
			radioButton.setText("B、"+B);
			radioGroup.addView(radioButton);
		}
		if(!C.equals("null")){
			radioButton = new RadioButton (this);
			radioButton.setId(3);
			radioButton.setText("C、"+C);
			radioGroup.addView(radioButton);
		}
		if(!D.equals("null")){
			radioButton = new RadioButton (this);
			radioButton.setId(4);
			radioButton.setText("D、"+D);
			radioGroup.addView(radioButton); 
		}
		if(!E.equals("null")){
			radioButton = new RadioButton (this);
			radioButton.setId(5);
			radioButton.setText("E、"+E);
			radioGroup.addView(radioButton);
		}
		if(!F.equals("null")){
			radioButton = new RadioButton (this);
			radioButton.setId(6);
			radioButton.setText("F、"+F);
			radioGroup.addView(radioButton);
		}
		if(!G.equals("null")){
			radioButton = new RadioButton (this);
			radioButton.setId(7);
			radioButton.setText("G、"+G);
			radioGroup.addView(radioButton);
		}
		if(!H.equals("null")){
			radioButton = new RadioButton (this);
			radioButton.setId(8);
			radioButton.setText("H、"+H);
			radioGroup.addView(radioButton);    
		}
		if(!I.equals("null")){
			radioButton = new RadioButton (this);
			radioButton.setId(9);
			radioButton.setText("I、"+I);
			radioGroup.addView(radioButton);  
		}
	}

	private void initView() {
		tv_matter = (TextView) findViewById(R.id.problem1_tv);
		tvTime = (TextView) findViewById(R.id.problem_time);
		tv_pro= (TextView) findViewById(R.id.problem_tv);
		tv_pro.setText("第三题");
		// 设置常规界面
		setBool(true);
		
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.ll_title_left_view:
			isSign = false;
			checfinish();
			break;
		case R.id.problem_submit:
			// Marked before grading so that the timeout branch skips judge.
			isJudged = true;
			judge(answer,choice);
			break;
		}
	}

	private void setAutoSwitch() {
		// The loop only sleeps one second and posts message 1; the handler does all UI work on the
		// main thread.
		new Thread() {
			public void run() {
				while (isSwitch) {
					SystemClock.sleep(1000);
					mHandler.sendEmptyMessage(1);
				}
			}
		}.start();

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 倒计时
				if (n < 0) {
					// 停止计时
					isSwitch = false;
					break;
				}
				tvTime.setText(String.valueOf(n) + "秒");
				n--;
				// Grades once at timeout if the user has not submitted and the quiz is still open.
				if (n <= 0 && n2 < 2 && s > -2 && isSign && !isJudged ) {
					judge(answer, choice);

				}
				// 结束
				if (n <= 0 & n2 < 2 && s > -2 && isSign ) {
					// Cleared first, so that the following ticks, while n runs to -1 and the
					// thread stops, skip this block.
					isSign = false;
					intent = new Intent(Borrow_problem3.this,
							Borrow_problem4.class);
					intent.putExtra("problem_list", (Serializable) list);
					startActivity(intent);
					finish();

				}
				break;
			}
		};
	};

	// 监听单选框
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 赋值
		n2 = DemoApplication.getInstance().getNum();
		s = DemoApplication.getInstance().getNum2();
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
			// Any other checked id maps to "P".
			choice = "P";
			break;
		}
	}

	private void judge(String answer, String choice2) {
		boolean b;
		// Unlike the second screen, judge has no isJudged guard; callers set or check that flag.
		if (answer.equals(choice2)) {
			b = true;
			n2++;
			// On a pass the count is not stored, and confirming the dialog routes by getLei.
			if (n2 >= 2) {
				showSpeakDialog(this, "提示", "恭喜您答题验证通过，请填写完整信息完成注册。", "确定","",
						new MyDialogInterface() {

							@Override
							public void yes() {
								if (DemoApplication.getInstance()
										.getBaseSharePreference().getLei()
										.equals("Change_Company")) {
									startActivity(Change_Info.class);
									isSign = false;
									Borrow_problem3.this.finish();
								} else if (DemoApplication.getInstance()
										.getBaseSharePreference().getLei()
										.equals("Change_Mem")) {
									startActivity(Change_Info.class);
									isSign = false;
									Borrow_problem3.this.finish();
								} else {
									startActivity(RegistBorrow.class);
									isSign = false;
									Borrow_problem3.this.finish();
								}

							}

							@Override
							public void no() {

							}
						});

				return;
			} else {
				DemoApplication.getInstance().setNum(n2);
			}

		} else {
			b = false;
			s--;
			// Example: s = -1 before a wrong answer, and -2 after it, sends the user to login.
			if (s <= -2) {
				Borrow_problem3.this.showToast("答题失败，请24小时后再试！");
				startActivity(LoginActivity.class);
				isSign = false;
				finish();
				return;
			} else {
				DemoApplication.getInstance().setNum2(s);
			}

		}
		// 赋值
		String a = null;
		// Remaining correct answers: n2 = 1 gives 1 and "一", and n2 = 0 gives 2 and "两".
		int c = 2 - n2;
		if (c == 1) {
			a = "一";
		} else if (c == 2) {
			a = "两";
		}
		// 弹出提示框
		if (c == 0) {
			return;

		}
		// Either dialog's button opens Borrow_problem4 with the same list.
		if (b == true) {
			showSpeakDialog(this, "提示", "回答正确,您还需答对" + a + "道题即可完成答题", "下一题","",
					new MyDialogInterface() {

						@Override
						public void yes() {
							intent = new Intent(Borrow_problem3.this,
									Borrow_problem4.class);
							intent.putExtra("problem_list", (Serializable) list);
							startActivity(intent);
							isSign = false;
							finish();
						}

						@Override
						public void no() {
						}
					});
		} else {
			showSpeakDialog(this, "提示", "回答错误,您还需要回答" + a + "道题才可完成答题", "下一题","",
					new MyDialogInterface() {

						@Override
						public void yes() {
							intent = new Intent(Borrow_problem3.this,
									Borrow_problem4.class);
							intent.putExtra("problem_list", (Serializable) list);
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
		checfinish();
	}
	
	/**
	 * Shared by the back key and the title's left view; confirming closes the screen without
	 * navigating anywhere else.
	 */
	public void checfinish(){
		showSpeakDialog(Borrow_problem3.this,"提示", "您确定要放弃注册吗?", "确定", "取消", new MyDialogInterface() {
			
			@Override
			public void yes() {
				isSign = false;
				Borrow_problem3.this.finish();
			}
			
			@Override
			public void no() {
			}
		});
	}

}
