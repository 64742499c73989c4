package com.talvaro.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.activity.AppealActivity;
import com.talvaro.activity.Change_Company;
import com.talvaro.activity.Change_Mem;
import com.talvaro.activity.Change_Money;
import com.talvaro.activity.Me_Collect;
import com.talvaro.activity.Me_Details;
import com.talvaro.activity.Me_Dynamic;
import com.talvaro.activity.Me_Message;
import com.talvaro.activity.Me_Opinion;
import com.talvaro.activity.Me_Private;
import com.talvaro.activity.Me_Set;
import com.talvaro.activity.R;
import com.talvaro.model.RespondBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BlacklistActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv, me_unread;
    private ImageView iv, iv_head;
    private RelativeLayout me_details, me_collect, me_change, me_dynamic, me_man, me_opinion, me_private, me_set,
            me_black, me_message;
    private TextView tv_name, tv_company;
    private Intent intent;
    private Response_Base response;

    private ProgressDialog progressDialog;
    private MyBroadcastReceiver broadcastReceiver = new MyBroadcastReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);
        setClick();
        setDate();
        return view;
    }

    private void setDate() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "您的网络不可用！", Toast.LENGTH_SHORT).show();
            return;
        }
        AsyncHttpUtil.get("http://203.0.113.1/index.php?m=api/default.get_user_info&userid="
                + DemoApplication.getInstance().getBaseSharePreference().readUserId(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                super.onSuccess(statusCode, json);

                try {
                    response = FastJsonUtils.parseObject(json.getString("userinfo"), new Response_Base().getClass());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                tv_name.setText(response.getName());
                tv_company.setText(response.getCompany());
                DemoApplication.getInstance().getBaseSharePreference()
                        .setPortrait("http://203.0.113.1/" + response.getPortrait());
                Picasso.with(getActivity()).load(DemoApplication.getInstance().getBaseSharePreference().getPortrait())
                        .placeholder(R.drawable.nohead).into(iv_head);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void setClick() {
        me_details.setOnClickListener(this);
        me_change.setOnClickListener(this);
        me_collect.setOnClickListener(this);
        me_dynamic.setOnClickListener(this);
        me_man.setOnClickListener(this);
        me_opinion.setOnClickListener(this);
        me_private.setOnClickListener(this);
        me_set.setOnClickListener(this);
        me_black.setOnClickListener(this);
        me_message.setOnClickListener(this);
    }

    private void initView(LayoutInflater inflater) {
        registerMyRe();
        view = inflater.inflate(R.layout.fragment_me, null);
        tv = (TextView) view.findViewById(R.id.title_name_text);
        iv = (ImageView) view.findViewById(R.id.title_back_img);
        tv.setText("我");
        iv.setVisibility(View.GONE);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        me_unread = (TextView) view.findViewById(R.id.me_unread_message);
        me_message = (RelativeLayout) view.findViewById(R.id.me_message);
        me_black = (RelativeLayout) view.findViewById(R.id.black_list);
        me_details = (RelativeLayout) view.findViewById(R.id.me_head);
        me_collect = (RelativeLayout) view.findViewById(R.id.me_collect);
        me_change = (RelativeLayout) view.findViewById(R.id.me_change);
        me_dynamic = (RelativeLayout) view.findViewById(R.id.me_dynamic);
        me_man = (RelativeLayout) view.findViewById(R.id.me_man);
        me_opinion = (RelativeLayout) view.findViewById(R.id.me_opinion);
        me_private = (RelativeLayout) view.findViewById(R.id.me_private);
        me_set = (RelativeLayout) view.findViewById(R.id.me_set);
        // 注册广播接收器
        registerBroadcastReceiver();
        if (DemoApplication.getInstance().getBaseSharePreference().getMsgNum() > 0) {
            me_unread.setVisibility(View.VISIBLE);
            me_unread.setText(DemoApplication.getInstance().getBaseSharePreference().getMsgNum() + "");
        } else {
            me_unread.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_head:
                if ("Y".equals(DemoApplication.getInstance().getBaseSharePreference().readLockout())) {
                    lock();
                } else {
                    startActivity(new Intent(getActivity(), Me_Details.class));
                }
                break;
            case R.id.me_message:
                getMsg();

                break;
            case R.id.me_collect:
                if ("Y".equals(DemoApplication.getInstance().getBaseSharePreference().readLockout())) {
                    lock();
                } else {
                    startActivity(new Intent(getActivity(), Me_Collect.class));
                }
                break;
            case R.id.me_dynamic:
                if ("Y".equals(DemoApplication.getInstance().getBaseSharePreference().readLockout())) {
                    lock();
                } else {
                    startActivity(new Intent(getActivity(), Me_Dynamic.class));
                }
                break;
            case R.id.me_private:
                if ("Y".equals(DemoApplication.getInstance().getBaseSharePreference().readLockout())) {
                    lock();
                } else {
                    getMyPrivate();

                }

                break;
            case R.id.me_change:
                if ("Y".equals(DemoApplication.getInstance().getBaseSharePreference().readLockout())) {
                    lock();
                } else {
                    if (DemoApplication.getInstance().getBaseSharePreference().readUserType().equals("1")) {
                        startActivity(new Intent(getActivity(), Change_Company.class));
                    } else {
                        if (DemoApplication.getInstance().getBaseSharePreference().readUserType().equals("2")) {
                            startActivity(new Intent(getActivity(), Change_Money.class));
                        } else {
                            startActivity(new Intent(getActivity(), Change_Mem.class));
                        }
                    }
                }
                break;
            case R.id.black_list:
                if ("Y".equals(DemoApplication.getInstance().getBaseSharePreference().readLockout())) {
                    lock();
                } else {
                    intent = new Intent(getActivity(), BlacklistActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_opinion:
                if ("Y".equals(DemoApplication.getInstance().getBaseSharePreference().readLockout())) {
                    lock();
                } else {
                    startActivity(new Intent(getActivity(), Me_Opinion.class));
                }
                break;
            case R.id.me_man:
                if ("Y".equals(DemoApplication.getInstance().getBaseSharePreference().readLockout())) {
                    lock();
                } else {
                    String number = "4000000000";
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                }
                break;
            case R.id.me_set:
                startActivity(new Intent(getActivity(), Me_Set.class));
                break;
        }
    }

    public void lock() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("尊敬的用户，您的身份信息需要进一步的核实，请提供相关资料");
        builder.setPositiveButton("去验证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().startActivity(new Intent(getActivity(), AppealActivity.class));

            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void getMsg() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "您的网络不可用！", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog("加载中...");
        AsyncHttpUtil.get("http://203.0.113.1/index.php?m=api/message.newscenter&userid="
                + DemoApplication.getInstance().getBaseSharePreference().readUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                List<Response_Base> objectsList = null;
                try {
                    JSONObject obj = new JSONObject(content);
                    if (obj.getString("status").equals("1")) {
                        objectsList = FastJsonUtils.getObjectsList(obj.getString("data"), new Response_Base()
                                .getClass());
                        if (objectsList == null) {
                            Toast.makeText(getActivity(), "暂无消息！", Toast.LENGTH_SHORT).show();

                        } else {
                            if (objectsList != null) {
                                int n = 0;
                                for (int i = 0; i < objectsList.size(); i++) {
                                    if (objectsList.get(i).getIs_view().equals("0")) {
                                        n++;
                                    }
                                }
                                DemoApplication.getInstance().getBaseSharePreference().setMsgNum(n);
                                intent = new Intent(getActivity(), Me_Message.class);
                                intent.putExtra("key", (Serializable) objectsList);
                                startActivity(intent);
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disMissDialog();
            }
        });
    }

    private void getMsgs() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "您的网络不可用！", Toast.LENGTH_SHORT).show();
            return;
        }

        AsyncHttpUtil.get("http://203.0.113.1/index.php?m=api/message.newscenter&userid="
                + DemoApplication.getInstance().getBaseSharePreference().readUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                List<Response_Base> objectsList = null;
                try {
                    JSONObject obj = new JSONObject(content);
                    if (obj.getString("status").equals("1")) {
                        objectsList = FastJsonUtils.getObjectsList(obj.getString("data"), new Response_Base()
                                .getClass());
                        if (objectsList == null) {
                            Toast.makeText(getActivity(), "暂无消息！", Toast.LENGTH_SHORT).show();
                        } else {
                            int n = 0;

                            if (objectsList != null) {
                                for (int i = 0; i < objectsList.size(); i++) {
                                    if (objectsList.get(i).getIs_view().equals("0")) {
                                        n++;
                                    }
                                }
                                if (n > 0) {
                                    me_unread.setVisibility(View.VISIBLE);
                                    // the count just made (the stored one is the previous visit's)
                                    me_unread.setText(n + "");
                                } else {
                                    me_unread.setVisibility(View.INVISIBLE);
                                }
                            }

                            DemoApplication.getInstance().getBaseSharePreference().setMsgNum(n);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void getMyPrivate() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "您的网络不可用！", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog("获取信息中...");
        AsyncHttpUtil.get("http://203.0.113.1/index.php?m=api/default.intimacy&userid="
                + DemoApplication.getInstance().getBaseSharePreference().readUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content).getJSONObject("data");
                    RespondBean parseObject = FastJsonUtils.parseObject(jsonObject.toString(), RespondBean.class);
                    disMissDialog();
                    Intent intent = new Intent(getActivity(), Me_Private.class);
                    intent.putExtra("private", parseObject);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disMissDialog();
            }
        });
    }

    public void showProgressDialog(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(getActivity());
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
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getMsgs();

        if (DemoApplication.getInstance().getBaseSharePreference().getMsgNum() > 0) {
            me_unread.setVisibility(View.VISIBLE);
            me_unread.setText(DemoApplication.getInstance().getBaseSharePreference().getMsgNum() + "");
        } else {
            me_unread.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(unreadReceiver);
    }

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("PIC");
        getActivity().registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * 更新头像的广播接收器
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            setDate();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onEvent(getActivity(), "My");
    }

    private UnreadCountReceiver unreadReceiver = new UnreadCountReceiver();

    private void registerMyRe() {
        IntentFilter i = new IntentFilter();
        i.addAction("111");
        getActivity().registerReceiver(unreadReceiver, i);
    }

    private class UnreadCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (DemoApplication.getInstance().getBaseSharePreference().getMsgNum() > 0) {
                me_unread.setVisibility(View.VISIBLE);
                me_unread.setText(DemoApplication.getInstance().getBaseSharePreference().getMsgNum() + "");
            } else {
                me_unread.setVisibility(View.INVISIBLE);
            }
            getMsgs();
        }

    }

}
