/*
 * Edits either the guest list or the member award list of one activity, chosen by the "guesttype"
 * extra and afterwards tracked through the title string. Each mode keeps a six-slot list shown in
 * a grid: the guest list starts with the current user followed by five placeholders, the member
 * list holds six placeholders. A load request fills slots from the server, tapping a slot opens a
 * picker whose result replaces the list in onActivityResult, deleting a slot shifts the rest and
 * appends a placeholder, and the confirm text posts the filled slots in OnViewClick.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import bean.MemberListBean;
import bean.PersonInfoBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.GuestOrMemberAdapter;
import com.zalbero.dongmibangshou.adapter.MemberAwardAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestOrMemberActivity extends BaseActivity implements GuestOrMemberAdapter.GuestOrMember,MemberAwardAdapter.MemberAward {
    private String hxGroupid;
    private GridView gvPersonal;
    private GuestOrMemberAdapter adapter;
    private PersonInfoBean personalBean;
    private MemberListBean memberBean;
    private TextView tvDescribe;
    /**
     * Guest slots; the current user sits at index 0, which the confirm loops skip, and later
     * entries count as filled when their uid is non-empty.
     */
    private List<MemberListBean> list=new ArrayList<>();
    /**
     * Member award slots; a slot counts as filled when its memberid is non-empty.
     */
    private List<MemberListBean> memberList=new ArrayList<>();
    private MemberAwardAdapter memberAdapter;
    private String guesttype;
    private Intent intent;
    private String id;
    /**
     * listNums, listSub and listSubName are scratch values reset at the start of each confirm tap.
     */
    private int listNums = 0;
    private String listSub="";
    private String listSubName="";
    private String url="";
    private String title;
    TextView tv;
    @Override
    public void initView() {
        gvPersonal = (GridView) findViewById(R.id.activity_guest_or_member_gridview);
        tvDescribe = (TextView) findViewById(R.id.activity_guest_or_member_describe);
        tv = (TextView) findViewById(R.id.title_lay_right_text);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setRightText("确  定");
        tvDescribe.setText(Html.fromHtml("根据路演成员群聊、问答表现，最多可设置<font color='red'>5名</font>优秀提问者，获得积分奖励"));
        intent = getIntent();
        hxGroupid = intent.getStringExtra("hxGroupid");
        guesttype = intent.getStringExtra("guesttype");
        id = intent.getStringExtra("id");
        // Any guesttype other than "0", including a missing extra, selects member award mode;
        // every later branch compares title instead.
        if("0".equals(guesttype)){
            setTitle("嘉宾管理");
            title="嘉宾管理";
        }else{
            setTitle("成员奖励");
            title="成员奖励";
        }
        if("嘉宾管理".equals(title)){
            // The first slot is built from the user's stored profile values; the five placeholders
            // appended after it make six slots.
            memberBean = new MemberListBean(BaseApplication.getInstance().getBaseSharePreference().readUserId(), BaseApplication.getInstance().getBaseSharePreference().readhxUsername(),
                    BaseApplication.getInstance().getBaseSharePreference().readProtrai(),
                    BaseApplication.getInstance().getBaseSharePreference().readRealName(),"2");
            list.add(memberBean);
            list.add(new MemberListBean("","", "邀请", "1"));
            list.add(new MemberListBean("","", "邀请", "1"));
            list.add(new MemberListBean("","", "邀请", "1"));
            list.add(new MemberListBean("","", "邀请", "1"));
            list.add(new MemberListBean("","", "邀请", "1"));
            adapter = new GuestOrMemberAdapter(GuestOrMemberActivity.this, list);
            gvPersonal.setAdapter(adapter);
            adapter.setGuestOrMemberClick(this);
            loadData();
        }else{
            memberList.add(new MemberListBean("","", "邀请", "1"));
            memberList.add(new MemberListBean("","", "邀请", "1"));
            memberList.add(new MemberListBean("","", "邀请", "1"));
            memberList.add(new MemberListBean("","", "邀请", "1"));
            memberList.add(new MemberListBean("","", "邀请", "1"));
            memberList.add(new MemberListBean("","", "邀请", "1"));
            memberAdapter = new MemberAwardAdapter(GuestOrMemberActivity.this, memberList);
            gvPersonal.setAdapter(memberAdapter);
            memberAdapter.setMemberAwardClick(this);
            loadMemberData();
        }

    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.title_lay_right_text:
                // Disabled so a second tap cannot send a duplicate request; the success handler
                // re-enables it only when the response parses into a bean with a non-null errno.
                tv.setClickable(false);
                listNums=0;
                listSub="";
                listSubName="";
                RequestParams params = new RequestParams();
                //判断活动ID
                if(id!=null){
                    params.put("activityid",id);
                }else{
                    params.put("activityid","");
                }
                //判断保存成员嘉宾

                if("成员奖励".equals(title)){
                    params.put("isGuests","0");
                    // Counts filled member slots so the branches below can choose between empty,
                    // single and comma-joined values.
                    for(int j=0;j<memberList.size();j++){
                        if(memberList.get(j).getMemberid()!=null && !"".equals(memberList.get(j).getMemberid())){
                            listNums++;
                        }

                    }
                    if(listNums==0){
                        params.put("memberids","");
                        params.put("usernames","");
                    }
                    if(listNums==1){
                        for(int j=0;j<memberList.size();j++){
                            if(memberList.get(j).getMemberid()!=null && !"".equals(memberList.get(j).getMemberid())){
                                params.put("memberids",memberList.get(j).getMemberid());
                                params.put("usernames",memberList.get(j).getUsername());
                            }

                        }
                    }
                    else if(listNums>1){
                        // Builds comma-terminated strings and then strips the last character.
                        // Example: memberids "12" and "34" give "12,34," and then "12,34";
                        // usernames are joined the same way in slot order.
                        for (int j=0;j<memberList.size();j++){
                            if(memberList.get(j).getMemberid()!=null && !"".equals(memberList.get(j).getMemberid())) {
                                listSub = listSub + memberList.get(j).getMemberid() + ",";
                                listSubName = listSubName + memberList.get(j).getUsername() + ",";
                            }
                        }
                        params.put("memberids",listSub.substring(0,listSub.length()-1));
                        params.put("usernames",listSubName.substring(0,listSubName.length()-1));
                    }
                }else if("嘉宾管理".equals(title)){
                    params.put("isGuests","1");
                    // Starts at 1 so the owner in slot 0 is never sent.
                    for(int j=1;j<list.size();j++){
                        if(list.get(j).getUid()!=null && !"".equals(list.get(j).getUid())){
                            listNums++;
                        }

                    }
                    if(listNums==0){
                        params.put("memberids","");
                        params.put("usernames","");
                    }
                    if(listNums==1){
                        for(int j=1;j<list.size();j++){
                            if(list.get(j).getUid()!=null && !"".equals(list.get(j).getUid())){
                                params.put("memberids",list.get(j).getUid());
                                params.put("usernames",list.get(j).getUsername());
                            }

                        }
                    }
                    else if(listNums>1){
                        for (int j=1;j<list.size();j++){
                            if(list.get(j).getUid()!=null && !"".equals(list.get(j).getUid())) {
                                listSub = listSub + list.get(j).getUid() + ",";
                                listSubName = listSubName + list.get(j).getUsername() + ",";
                            }
                        }
                        params.put("memberids",listSub.substring(0,listSub.length()-1));
                        params.put("usernames",listSubName.substring(0,listSubName.length()-1));
                    }
                }
                //判断环信群组ID
                if(hxGroupid!=null){
                    params.put("hxGroupid",hxGroupid);
                }else{
                    params.put("hxGroupid","");
                }
                // On errno "0" the screen finishes; for any errno the server's errmsg is shown.
                AsyncHttpUtil.post("http://www.service.example/api.php?m=add.groupUser", params,new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        ResponsErrnoBean result = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                        if(result!=null && result.getErrno()!=null){
                            if("0".equals(result.getErrno())){
                                tv.setClickable(true);
                                finish();
                            }else{
                                tv.setClickable(true);
                            }
                            showToast(result.getErrmsg());
                        }
                    }
                });
                break;
        }
    }

    private void loadMemberData() {
        if(!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)){
            showToast("您的网络不可用！");
        }else{
            showProgressDialog();
            RequestParams params=new RequestParams();
            params.put("id",id);
            params.put("userid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
            params.put("returnType","2");
            AsyncHttpUtil.post("http://www.service.example/api.php?m=get.groupUsers", params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    // Reads the "award_data" array and copies entry i into slot i, so two awarded
                    // members fill slots 0 and 1 while slots 2–5 stay placeholders; a missing key
                    // or malformed body lands in the JSONException catch and leaves the slots
                    // unchanged.
                    try {
                        JSONObject json = new JSONObject(content);
                        String response = json.getString("award_data");
                        List<MemberListBean> memberAwardList = FastJsonUtils.getObjectsList(response,MemberListBean.class);
                        if(memberAwardList!=null){
                            for(int i=0;i<memberAwardList.size();i++){
                                memberList.set(i,memberAwardList.get(i));
                            }
                            memberAdapter.notifyDataSetChanged();
                        }else{
                            if(memberList!=null&&memberList.size()==0){
                                showToast("没有更多数据了！");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    disProgressDialog();
                }
            });
        }
    }

    private void loadData() {
        if(!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)){
            // Unlike loadMemberData, no toast is shown here; the slots stay as built.
            return;
        }else{
            showProgressDialog();
            RequestParams params=new RequestParams();
            if(id!=null){
                params.put("activityid",id);
            }else{
                params.put("activityid","");
            }
            params.put("uid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
            params.put("type","my");
            params.put("isGuests","1");
            AsyncHttpUtil.post("http://www.service.example/api.php?m=get.groupUsers", params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                        Log.e("123",content.toString());
                        List<MemberListBean> memberAwardList = FastJsonUtils.getObjectsList(content,MemberListBean.class);
                        if(memberAwardList!=null){
                            // Server entries fill slots from index 1 so the owner in slot 0 is
                            // kept; memberid is copied into uid because the confirm handler and
                            // GuestLetterActivity both match on uid. Example: two returned guests
                            // fill slots 1 and 2.
                            int j=1;
                                for(int i=0;i<memberAwardList.size();i++,j++){
                                    memberAwardList.get(i).setUid(memberAwardList.get(i).getMemberid());
                                    list.set(j,memberAwardList.get(i));
                                }
                                adapter.notifyDataSetChanged();
                        }
                        else{
                            if(list!=null&&list.size()==0){
                            }
                        }
                }
                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    disProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. The field is reassigned to the returned list and setData
        // hands that same object to the adapter, so later deletes and the confirm tap work on what
        // came back.
        if(resultCode==1){
            Bundle bundle = data.getExtras();
            if("嘉宾管理".equals(title)){
                list = (List<MemberListBean>) bundle.getSerializable("list");
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }else if("成员奖励".equals(title)){
                memberList = (List<MemberListBean>) bundle.getSerializable("memberList");
                memberAdapter.setData(memberList);
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_guest_or_member;
    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void onGuestOrMemberClcik(int position) {
        Bundle bundle= new Bundle();
        intent = new Intent(GuestOrMemberActivity.this,GuestLetterActivity.class);
        intent.putExtra("id",id);
        bundle.putSerializable("list", (Serializable) list);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onGuestOrMemberDeleteClcik(int position) {
        list.remove(position);
        list.add(new MemberListBean("","", "邀请", "1"));
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMemberAwardClcik(int position) {
        Bundle bundle= new Bundle();
        intent = new Intent(GuestOrMemberActivity.this,MyMemberAdminLetterActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("membertype","0");
        bundle.putSerializable("memberList", (Serializable) memberList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onMemberAwardDeleteClcik(int position) {
        memberList.remove(position);
        memberList.add(new MemberListBean("","", "邀请", "1"));
        memberAdapter.setData(memberList);
        memberAdapter.notifyDataSetChanged();
    }
}
