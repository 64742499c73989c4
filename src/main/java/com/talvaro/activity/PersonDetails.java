/*
 * Shows the details of a contact whose id arrives in the "userId" extra and whose data comes from
 * the application's cached contact list. Three areas respond to clicks through OnViewClick: the
 * top-right view opens a settings screen, the send area opens a single chat, and the phone area
 * posts a call-back request to the server and toasts the returned message. All three pass along
 * the same username read on create. The popup helpers build a two-row menu sized from the measured
 * list height.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonDetails extends BaseActivity {
    private ListView mLv;
    private PopupWindow popupWindow;
    /**
     * Multiplier applied to the measured list height when the popup is sized.
     */
    private int NUM_OF_POPUPWINDOW = 3;
    private List<Map<String,Object>> mList;
    private String hx_friend;
    private User user;
    private TextView person_name, person_company, person_duty, person_addr, person_department;
    private ImageView person_portrait;
    private Intent intent;
    private Response_Base response;

    private String username;

    @Override
    public int getLayout() {
        return R.layout.activity_person_details;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Requires extras and a contact cached under this id; user.getName() dereferences the
        // lookup, so an id missing from the contact list throws here.
        username = getIntent().getExtras().getString("userId");
        user = DemoApplication.getInstance().getContactList().get(username);
        hx_friend = user.getName();
        initView();
        setTitle("详细资料");
        // Each registered id is dispatched to OnViewClick below.
        setViewClick(R.id.person_phone_ll);
        setViewClick(R.id.person_send_ll);
        setRightViewListener(this);
        setViewClick(R.id.right_view);
    }

    private void initData() {
        mList = new ArrayList<Map<String,Object>>();
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("logo", R.drawable.ic_launcher);
        map.put("constant", "详细设置");
        mList.add(map);

        map = new HashMap<String,Object>();
        map.put("logo", R.drawable.ic_launcher);
        map.put("constant", "投诉");
        mList.add(map);
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.right_view:
                // The shared intent field is rebuilt for each navigation, so no extras leak
                // between screens.
                intent = new Intent(PersonDetails.this, PersonDetailsSet.class);
                intent.putExtra("userId", username);
                startActivity(intent);
                break;

            case R.id.person_send_ll:
                intent = new Intent(PersonDetails.this, ChatActivity.class);
                intent.putExtra("userId", username);
                // single chat
                intent.putExtra("chatType", 1);
                startActivity(intent);
                break;

            case R.id.person_phone_ll:
                // Offline, only a toast is shown and no request is sent.
                if(!NetworkUtil.isNetworkAvailable(PersonDetails.this)){
                    showLongToast("您的网络不可用！");
                }else{
                    // The current user's id from preferences and the contact's id go in the query
                    // string; the POST carries no body.
                    AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.callBack"+"&userid="+
                            DemoApplication.getInstance().getBaseSharePreference().readUserId()+"&beuserid="+user.getId(),new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            // The reply is parsed into Response_Base and its message is shown as
                            // the only feedback.
                            response = FastJsonUtils.parseObject(content,
                                    Response_Base.class);
                            showToast(response.getMessage());
                        }

                        @Override
                        public void onFailure(Throwable error,
                                              String content) {
                            super.onFailure(error, content);
                            // Any HTTP failure shows a generic busy message instead of the error
                            // detail.
                            showToast("网络繁忙！");
                        }
                    });
                }
                break;
        }

    }
    private void initView() {
        person_addr = (TextView)findViewById(R.id.person_addr_tv);
        person_company = (TextView)findViewById(R.id.person_company_tv);
        person_duty = (TextView)findViewById(R.id.person_job_tv);
        person_name = (TextView)findViewById(R.id.person_name_tv);
        person_department = (TextView)findViewById(R.id.person_section);
        person_portrait = (ImageView)findViewById(R.id.user_head);

        person_company.setText(user.getCompany());
        person_department.setText(user.getDepartment());
        person_duty.setText(user.getDuty());
        person_name.setText(user.getName());
        person_addr.setText(user.getProvince());
        // A null or empty portrait shows the nohead drawable; otherwise the server path built from
        // getAvatar() loads with nohead as placeholder.
        if(user.getPortrait()!=null && !user.getPortrait().equals("")){
            Picasso.with(PersonDetails.this).load("http://203.0.113.10/"+user.getAvatar()).placeholder(R.drawable.nohead).into(person_portrait);
        }else{
            Picasso.with(PersonDetails.this).load(R.drawable.nohead).into(person_portrait);
        }
    }

    /**
     * Needs initData to have filled mList first; height is (measured list height + 20) * 3, and
     * tapping a row shows a toast.
     */
    private void iniPopupWindow() {
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_lv, null);
        mLv = (ListView) view.findViewById(R.id.lv_popup_list);
        popupWindow = new PopupWindow(view);
        popupWindow.setFocusable(true);
        mLv.setAdapter(new SimpleAdapter(this, mList, R.layout.view_popupwindow, new String[]{
                "logo", "constant"}, new int[]{R.id.pop_iv, R.id.tv_list_item}));

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                showToast("点见了");
            }
        });

        mLv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setWidth(mLv.getMeasuredWidth());
        popupWindow.setHeight((mLv.getMeasuredHeight() + 20) * NUM_OF_POPUPWINDOW);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow));
        popupWindow.setOutsideTouchable(true);
    }


}
