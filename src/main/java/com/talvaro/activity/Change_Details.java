/*
 * Lists friends' responses to the user's pending identity change and lets the user continue only
 * once enough of them have agreed. On creation it posts the stored user id to the server and
 * parses the reply's "data" array into Response_Base items held in objectsList. Those items feed a
 * Change_Details_Adapter, or the empty label is revealed when the array is empty. The button
 * handler reads the same list, so it reports that nobody has responded until a request has
 * succeeded.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvaro.adapter.Change_Details_Adapter;
import com.talvaro.model.RespondBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Change_Details extends BaseActivity{

    private ListView mLv;
    private Change_Details_Adapter adapter;
    /**
     * This stays null until a reply with status "1" is parsed, so the button handler can tell a
     * missing reply from an empty list.
     */
    private List<? extends Response_Base> objectsList;
    private TextView tv0;

    private int agreeCount;

    @Override
    public int getLayout() {
        return R.layout.activity_me_change_details;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("身份改变详情");
        initView();
        getData();
    }

    private void initView(){
        tv0 = (TextView) findViewById(R.id.change_0);
        mLv = (ListView) findViewById(R.id.list_change_details);
        setViewClick(R.id.btn_change_details);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()){
            case R.id.btn_change_details:
                // Null means the request has not yet succeeded or came back with a status other
                // than "1".
                if (objectsList == null){
                    showToast("还没有好友回应您");
                    break;
                }
                if (agreeCount >= 2){
                    DemoApplication.getInstance().getBaseSharePreference().setVisible(false);
                }
                // This counts the items whose getStats() is 1 and opens Change_Info as soon as two
                // are seen, returning so that the toast below is skipped. For stats [1, 0, 1] the
                // count reaches 2 at index 2.
                int s = 0;
                for (int i=0;i<objectsList.size();i++){
                    if (objectsList.get(i).getStats() == 1){
                        s++;
                    }
                    if (s >= 2){
                        startActivity(Change_Info.class);
                        return;
                    }
                }
                if (agreeCount < 2){
                    showToast("至少有两名好友同意");
                }
        }
    }

    private void getData(){
        showProgressDialog();
        AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.underway&userid=" + DemoApplication.getInstance().getBaseSharePreference().readUserId(), new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The body is parsed twice: once into RespondBean for the status string, then
                // again with org.json to pull out the data array. That array is re-serialised and
                // handed to FastJsonUtils as a list.
                RespondBean respond = FastJsonUtils.parseObject(content,new RespondBean().getClass());
                if (respond.getStatus().equals("1")){
                    try {
                        JSONArray jsonArray = new JSONObject(content).getJSONArray("data");
                        objectsList = FastJsonUtils.getObjectsList(jsonArray.toString(),new Response_Base().getClass());
                        // An empty array shows the empty label and leaves the list without an
                        // adapter, while a non-empty one installs a new adapter.
                        if (objectsList.size() == 0){
                            tv0.setVisibility(View.VISIBLE);
                        }
                        if (objectsList.size() >= 1){
                            adapter = new Change_Details_Adapter(objectsList);
                            mLv.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // The library calls onFinish after both success and failure, so the progress
                // dialog opened in getData is closed here either way.
                disMissDialog();
            }
        });
    }
}
