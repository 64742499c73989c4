/*
 * A privacy settings screen. It loads the user's current settings on create and shows them in
 * three places: the anonymous-name toggle, the contact-count text and the contact-time choice. The
 * user edits these through a toggle row and two popups. The "保存" text posts the current view state
 * back. No separate model holds the edits: set_hide_name_iv's selected flag, phoneNums' text and
 * which of timeAm/timePm/timeAll is selected are read back by updateData. loadData must leave them
 * in the form updateData expects. Both popups dim the window while open and restore it on dismiss.
 */
package com.zalbero.dongmibangshou.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.DialogBean;
import bean.ResponsErrnoBean;
import bean.SetHideBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.DialogAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DensityUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MySetHideActivity extends BaseActivity implements OnClickListener {
    private LinearLayout my_set_hide_main;
    private RelativeLayout set_hide_name_rl,set_hide_phone_nums_rl,set_hide_phone_time_rl;
    private ImageView set_hide_name_iv;
    private TextView phoneNums,phoneTime;
    private LinearLayout llNums,llTime;
    private ListView lv;
    private View numsView, timeView;
    /**
     * Contact-count choices, in order: the unlimited label, then "10" down to "1". The ListView
     * position indexes straight into this list.
     */
    private List<DialogBean> list = new ArrayList<>();
    private DialogAdapter adapter;
    private PopupWindow numsWindow, timeWindow;
    private TextView timePm, timeAll, timeAm;
    /**
     * Last loaded settings; read only inside loadData's callback.
     */
    private SetHideBean bean;
    
    @Override
    public int getLayout() {
        return R.layout.activity_my_set_hide;
    }

    @Override
    public void initView() {
        my_set_hide_main=   (LinearLayout)findViewById(R.id.my_set_hide_main);
        set_hide_name_rl = (RelativeLayout)findViewById(R.id.set_hide_name_rl);
        set_hide_phone_nums_rl = (RelativeLayout)findViewById(R.id.set_hide_phone_nums_rl);
        set_hide_phone_time_rl = (RelativeLayout)findViewById(R.id.set_hide_phone_time_rl);
        
        phoneNums = (TextView)findViewById(R.id.activity_my_set_hide_phone_nums);
		phoneTime = (TextView)findViewById(R.id.activity_my_set_hide_phone_time);
		llNums = (LinearLayout)findViewById(R.id.activity_my_set_hide_phone_nums_linear);
		llTime = (LinearLayout)findViewById(R.id.activity_my_set_hide_phone_time_linear);
		set_hide_name_iv = (ImageView)findViewById(R.id.set_hide_name_iv);
    }

    @Override
    public void iniClickListener() {
        set_hide_name_rl.setOnClickListener(this);
        set_hide_phone_nums_rl.setOnClickListener(this);
        set_hide_phone_time_rl  .setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("隐私设置");
        showLeftImage();
        setRightText("保存");
        setRightTextListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateData();
			}
		});
        // The response handler touches timeAm/timePm/timeAll, which are assigned at the end of
        // this method. The async response is delivered after OnActCreate returns, so those
        // assignments must stay in this method.
        loadData();
        /*************联系次数对话框********************/
		list.add(new DialogBean("不限制"));
		list.add(new DialogBean("10"));
		list.add(new DialogBean("9"));
		list.add(new DialogBean("8"));
		list.add(new DialogBean("7"));
		list.add(new DialogBean("6"));
		list.add(new DialogBean("5"));
		list.add(new DialogBean("4"));
		list.add(new DialogBean("3"));
		list.add(new DialogBean("2"));
		list.add(new DialogBean("1"));
		// The adapter gets its data only when the count popup is opened.
		adapter=new DialogAdapter(MySetHideActivity.this);
		/*************联系时间对话框********************/
		timeView = this.getLayoutInflater().inflate(R.layout.dialog_set_hide, null);

		// Built once and reused, 200×200 dp and focusable. A background drawable is set so that
		// touches outside the popup can dismiss it.
		timeWindow = new PopupWindow(timeView, DensityUtil.dip2px(this, 200), DensityUtil.dip2px(this, 200), true);
		timeWindow.setTouchable(true);
		timeWindow.setOutsideTouchable(true);
		timeWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		timePm = (TextView) timeView.findViewById(R.id.activity_my_set_hide_time_pm);
		timeAm = (TextView) timeView.findViewById(R.id.activity_my_set_hide_time_am);
		timeAll = (TextView) timeView.findViewById(R.id.activity_my_set_hide_time_all);
    }
    
    
    public void loadData() {
		// Without a network the views keep their layout defaults. Saving then sends whatever those
		// defaults are.
		if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！请检查网络！");
			return;
		}
		// 创建参数实体类
		RequestParams params = new RequestParams();
		// 存入参数
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		
		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=my.setting", params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				bean = FastJsonUtils.parseObject(content, SetHideBean.class);
				if(bean != null){
					// "1" selects the icon and "0" clears it; any other value leaves its current
					// state.
					if("0".equals(bean.getIsAllName())){
						set_hide_name_iv.setSelected(false);
					}else if("1".equals(bean.getIsAllName())){
						set_hide_name_iv.setSelected(true);
					}
					// A count such as "5" is shown as-is, and "0" shows the unlimited label that
					// updateData maps back to "0". An empty value leaves the text unchanged.
					if(!"".equals(bean.getTelNum()) && !"0".equals(bean.getTelNum())){
						phoneNums.setText(bean.getTelNum());
					}else if("0".equals(bean.getTelNum())){
						phoneNums.setText("不限制");
					}
					// Same mapping as updateData: "1" is AM, "2" is PM, "0" is all day.
					if("1".equals(bean.getTelTime())){
						phoneTime.setText(timeAm.getText().toString());
						timeAm.setSelected(true);
					}else if("2".equals(bean.getTelTime())){
						phoneTime.setText(timePm.getText().toString());
						timePm.setSelected(true);
					}else if("0".equals(bean.getTelTime())){
						phoneTime.setText(timeAll.getText().toString());
						timeAll.setSelected(true);
					}
				}
			}
		});
	}
    
	/**
	 * Unlike loadData, this has no network check and no progress dialog.
	 */
	public void updateData() {
		// 创建参数实体类
		RequestParams params = new RequestParams();
		// 存入参数
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());

		if(set_hide_name_iv.isSelected()){
			params.put("isAllName", "1");
		}else {
			params.put("isAllName", "0");
		}
		// Reverses loadData's mapping: the unlimited label becomes "0"; otherwise the trimmed text
		// is sent, e.g. "7".
		if("不限制".equals(phoneNums.getText().toString())){
			params.put("telNum", "0");
		}else{
			params.put("telNum", phoneNums.getText().toString().trim());
		}

		// If none of the three time views is selected, telTime is left out of the request.
		if(timeAm.isSelected()){
			params.put("telTime", "1");
		}else if(timePm.isSelected()){
			params.put("telTime", "2");
		}else if(timeAll.isSelected()){
			params.put("telTime", "0");
		}
		
		
		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=my.saveSetting", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ResponsErrnoBean bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
				if (bean != null) {
					// Finishes only on errno "0"; errmsg is toasted either way.
					if ("0".equals(bean.getErrno())) {
						finish();
					}
					showToast(bean.getErrmsg());
				}
			}
		});
	}
    
    

    @Override
	public void OnViewClick(View view) {		
		
		switch(view.getId()){
		case R.id.set_hide_name_rl:
			// Toggles the selection only; nothing is saved until the right-hand text is tapped.
			if(set_hide_name_iv.isSelected()){
				set_hide_name_iv.setSelected(false);
			}else{
				set_hide_name_iv.setSelected(true);
			}
			break;
		case R.id.set_hide_phone_nums_rl:
	        // Unlike the time popup, this one is inflated anew on every click (180×200 dp),
	        // replacing numsView, numsWindow and lv.
	        numsView = this.getLayoutInflater().inflate(R.layout.dialog_listview, null);
	        numsWindow = new PopupWindow(numsView, DensityUtil.dip2px(this, 180), DensityUtil.dip2px(this, 200), true);
	        numsWindow.setTouchable(true);
	        numsWindow.setOutsideTouchable(true);
	        numsWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
	        
	        numsWindow.showAtLocation(my_set_hide_main, Gravity.CENTER, 0, 0);
	        lv = (ListView) numsView.findViewById(R.id.dialog_listview);
	        lv.setAdapter(adapter);
	        adapter.setData(list);
	        adapter.notifyDataSetChanged();
	        lv.setOnItemClickListener(new OnItemClickListener() {
	
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// Position indexes the shared list. Picking row 0 shows the unlimited label,
	            	// which updateData sends as "0".
	            	phoneNums.setText(list.get(position).getNum());
	                numsWindow.dismiss();
	            }
	        });
	        popBackground(numsWindow);
			break;
			
		case R.id.set_hide_phone_time_rl:
			// The listeners are re-attached on each open. Each option selects itself, clears the
			// other two, copies its label into phoneTime and dismisses the popup. Tapping the
			// already-selected option does nothing and leaves the popup open.
			timeWindow.showAtLocation(my_set_hide_main, Gravity.CENTER, 0, 0);

			timePm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (timePm.isSelected()) {

					} else {
						timeAm.setSelected(false);
						timeAll.setSelected(false);
						timePm.setSelected(true);

						phoneTime.setText(timePm.getText().toString());

						timeWindow.dismiss();

					}

				}
			});
			timeAm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (timeAm.isSelected()) {

					} else {
						timeAm.setSelected(true);
						timeAll.setSelected(false);
						timePm.setSelected(false);

						phoneTime.setText(timeAm.getText().toString());

						timeWindow.dismiss();

					}
				}
			});
			timeAll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (timeAll.isSelected()) {

					} else {
						timeAm.setSelected(false);
						timeAll.setSelected(true);
						timePm.setSelected(false);

						phoneTime.setText(timeAll.getText().toString());

						timeWindow.dismiss();

					}

				}
			});

			// Re-syncs the selection from phoneTime's first two characters, matching the AM or PM
			// label; anything else selects "all". Example: text starting "下午" selects only timePm.
			if ("上午".equals(phoneTime.getText().toString().substring(0, 2))) {
				timeAm.setSelected(true);
				timeAll.setSelected(false);
				timePm.setSelected(false);
			} else if ("下午".equals(phoneTime.getText().toString().substring(0, 2))) {
				timeAm.setSelected(false);
				timeAll.setSelected(false);
				timePm.setSelected(true);
			} else {
				timeAm.setSelected(false);
				timeAll.setSelected(true);
				timePm.setSelected(false);
			}
			
			// Also swaps in a transparent ColorDrawable background and dims the window.
			popBackground(timeWindow);
			break;
		}
	}

	// 方法说明：设置背景灰色
	private void popBackground(PopupWindow window) {
		// 得到一个背景颜色为透明的popup窗口
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f; // 0.0-1.0分别表示全透明到不透明
		// Setting alpha to 0.5 on the activity's window attributes fades the whole screen behind
		// the popup.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
		// Each popup holds a single dismiss listener, so re-registering it on every open replaces
		// the earlier one on the reused timeWindow. The listener restores alpha to 1 when the
		// popup closes.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 设置背景颜色变亮
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setAttributes(lp);
			}
		});
	}

}
