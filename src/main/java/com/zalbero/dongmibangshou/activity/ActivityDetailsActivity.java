/*
 * Shows one event's details, identified by the "activityId" intent extra, and lets the user sign
 * up for it and post comments. getData fetches the event and fills the header text, status,
 * participant avatar strip, banner pager and photo list. getComandans loads comments one page at a
 * time into comandanslist, and pull-to-refresh either resets that list or appends the next page to
 * it. Join and comment actions first pass DongmiUserUtils.userStatusIsOk and then post to the
 * server. Every request returns early with a toast when the network checks fail.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.ActPicsListactivitydetailsbaen;
import bean.ActivityDetailsBean;
import bean.ComandAnsActDetailsbean;
import bean.ImagesListactDetailsBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.Item_answerlistView_activity_adapter;
import com.zalbero.dongmibangshou.adapter.Item_piclistView_activity_adapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.lunbotu.ADInfo;
import com.zalbero.dongmibangshou.lunbotu.CycleViewPager;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 *
 */
public class ActivityDetailsActivity extends BaseActivity implements Item_piclistView_activity_adapter.OnPartClick ,Item_answerlistView_activity_adapter.OnAnswerClickListener{

    /**
     * Avatar strip that setView fills by appending one inflated view per participant.
     */
    private LinearLayout ll_horizontal;
    private  ListViewForScrollView picListView;
    private Item_piclistView_activity_adapter picadapter;
    private ListViewForScrollView answerListView;
    private Item_answerlistView_activity_adapter answeradapter;
    private LinearLayout ll_comandanswer;
    private LinearLayout ll_actandpic;
    private PullToRefreshScrollView pullScrollView;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_place;
    private TextView tv_status;
    private TextView tv_joinnum;
    private TextView tv_indro;
    private TextView tv_canyunum;
    private TextView tv_comnum;
    private TextView tv_actpicnum;
    private TextView addJoin;
    private  RelativeLayout rl_showimages;
    private FrameLayout fragment_content;
    private RelativeLayout rl_jionnum;
    private LinearLayout ll_joinnum;
    private LinearLayout ll_actindro;
    private RelativeLayout rl_activityindro;
    /**
     * Event id taken from the launching intent; every request sends it as "" when it is null.
     */
    private String activityId;
    private List<String> horziontalpic = new ArrayList<>();
    /**
     * Participants currently shown in the strip; avatar click listeners look up their entry here
     * by index when the click happens.
     */
    private List<ImagesListactDetailsBean> mhorziontalpic = new ArrayList<ImagesListactDetailsBean>();
    /**
     * Filled alongside minfos in initLunbotu, but only minfos is handed to the pager.
     */
    private List<ADInfo> infos = new ArrayList<>();
    private List<String> minfos = new ArrayList<>();
    /**
     * Request codes passed to startActivityForResult for the comment list and photo list screens.
     */
    private int COMANDANSWER = 1;
    private int ACTANDPIC = 2;
    /**
     * One-based comment page. Pull-down resets it to 1 and pull-up increments it before the next
     * request.
     */
    private int pageNum = 1;
    /**
     * Request code used whenever a participant, photo author or commenter profile is opened.
     */
    private int MINFOREQUESTCODE = 17;
    private SimpleDateFormat sf = null;
    private DongmiUserUtils userUtils;
    /**
     * Whether the current user has signed up. It is set from the server's isJoin field and after a
     * successful join, and it blocks a second sign-up request.
     */
    private boolean isJoin = false ;
    /**
     * Stays null until getData gets a response; onAvatarClick indexes into it by adapter position.
     */
    private List<ActPicsListactivitydetailsbaen> actPIcsList; //活动照片列表
    /**
     * All comment pages loaded so far; the answer adapter is given this same list.
     */
    private List<ComandAnsActDetailsbean> comandanslist = new ArrayList<>(); //活动留言列表
    private EditText et_content;
    private Button btn_send;

    @Override
    public int getLayout() {
        return R.layout.activity_activitydetials;
    }

    @Override
    public void initView() {
        // Read before any request is built, because every request uses this id.
        activityId = getIntent().getStringExtra("activityId");
        ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal_activitydetails);
        picListView = (ListViewForScrollView) findViewById(R.id.pl_listViewpic_activity);
        answerListView = (ListViewForScrollView) findViewById(R.id.pl_listViewanswer_activity);
        ll_comandanswer = (LinearLayout) findViewById(R.id.ll_comandanwser_activitydetails);
        ll_actandpic = (LinearLayout) findViewById(R.id.ll_actandpic_activitydetails);
        ll_actandpic.setOnClickListener(this);
        ll_comandanswer.setOnClickListener(this);
        pullScrollView = (PullToRefreshScrollView) findViewById(R.id.myscroll_activitydetails_luyan);
        // BOTH enables pull-down and pull-up together; the listener in iniClickListener handles
        // each direction.
        pullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        initRefresh(pullScrollView);
        tv_title = (TextView) findViewById(R.id.tv_title_activitydetails);
        tv_time = (TextView) findViewById(R.id.tv_time_activitydetails);
        tv_place = (TextView) findViewById(R.id.tv_address_activitydetails);
        tv_status = (TextView) findViewById(R.id.tv_status_activitydetails);
        tv_joinnum = (TextView) findViewById(R.id.tv_joinNum_activitydetails);
        tv_indro = (TextView) findViewById(R.id.tv_indro_activitydetails);
        tv_canyunum = (TextView) findViewById(R.id.tv_canyunum_activitydetails);
        tv_comnum = (TextView) findViewById(R.id.tv_actansnum_activitydetails);
        tv_actpicnum = (TextView) findViewById(R.id.tv_actpicnum_activitydetails);
        addJoin = (TextView) findViewById(R.id.tv_join_activitydetails);
        rl_showimages = (RelativeLayout) findViewById(R.id.rl_showimages_container);
        fragment_content = (FrameLayout) findViewById(R.id.fragment_cycle_viewpager_content);
        rl_jionnum = (RelativeLayout) findViewById(R.id.rl_jionnum_actdetails);
        ll_joinnum = (LinearLayout) findViewById(R.id.ll_joinnum_actdetails);
        ll_actindro = (LinearLayout) findViewById(R.id.ll_actindro_actdetails);
        btn_send = (Button) findViewById(R.id.answer_btn_send_activitydetails);
        et_content = (EditText) findViewById(R.id.answer_leave_message_activitydetails);
        btn_send.setOnClickListener(this);
        userUtils = new DongmiUserUtils(this);

    }
    @Override
    public void iniClickListener() {

        pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing before page 1 makes the refreshed page replace the old entries instead
                // of being appended after them.
                comandanslist.clear();
                pageNum = 1;
                getComandans();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised first, so the request asks for the next page and its
                // results are appended to comandanslist.
                pageNum ++;
                getComandans();
            }
        });

        // Initial load of the event details and the first comment page. The clear makes sure page
        // 1 starts from an empty list.
        getData();
        comandanslist.clear();
        getComandans();
    }
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        picadapter = new Item_piclistView_activity_adapter(this);
        answeradapter = new Item_answerlistView_activity_adapter(this);

        picListView.setAdapter(picadapter);
        answerListView.setAdapter(answeradapter);

        //头像点击监听
        picadapter.setOnPartClick(this);
        answeradapter.setOnAnswerClickListener(this);
        addJoin.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The banner fragment is created only once; initLunbotu uses it later, so it must exist
        // before the details response arrives.
        if(cycleViewPager == null){
            cycleViewPager =  new CycleViewPager(this);
            //将得到的控件添加到fragment中
            fragmentManager.beginTransaction().replace(R.id.fragment_cycle_viewpager_content,cycleViewPager).commit();
        }
    }
    private CycleViewPager cycleViewPager;
    /**
     * Turns relative image paths into absolute URLs by putting the server host in front of each
     * path. Two images give two minfos entries and take the auto-scrolling branch below.
     */
    private  void initLunbotu(List<ImagesListactDetailsBean> list){
        infos.clear();
        minfos.clear();
        for(int i = 0; i < list.size(); i++){
            ADInfo adInfo = new ADInfo();
            adInfo.setUrl(list.get(i).getUrl());
            adInfo.setContent("图片-->" + i);
            infos.add(adInfo);
            minfos.add("http://www.eventapp.example" +list.get(i).getUrl());
        }
        cycleViewPager.setCycle(true);
        //在加载数据前设置是否循环
        cycleViewPager.setData(this, minfos, mAdCycleViewListener);
        //设置轮播时间
        if(minfos!=null&&minfos.size()==1){
            cycleViewPager.setWheel(false);
            cycleViewPager.setTime(4000);
            //设置圆点指示图标组居中显示
            cycleViewPager.setIndicatorCenter();
            cycleViewPager.setIndicatorHide();
        }else{
            cycleViewPager.setWheel(true);
            cycleViewPager.setTime(4000);
            //设置圆点指示图标组居中显示
            cycleViewPager.setIndicatorCenter();
        }
    }
    /**
     * Page changes are ignored, and clicking a banner image does not navigate anywhere.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onpage(int i) {

        }

        @Override
        public void onImageClick(String info, int position, View view) {
            cycleViewPager.isCycle();
        }

    };
    @Override
    protected void onStop() {
        super.onStop();
        // The photo list is hidden while the screen is stopped and shown again in onStart.
        picListView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        picListView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the stored participants and inflates one avatar view per entry in list order. Each
     * view gets its index so its listener can find its own participant.
     */
    private void setHorziontalpic(List<ImagesListactDetailsBean> list) {
        LayoutInflater inflaterhorziontal = LayoutInflater.from(this);
        mhorziontalpic.clear();
        mhorziontalpic.addAll(list);
        for (int i = 0; i < mhorziontalpic.size(); i++) {
            setView(inflaterhorziontal,i);
        }
    }


    private void setView(LayoutInflater inflaterhorziontal, final int i) {
        View view = inflaterhorziontal.inflate(R.layout.activity_jionpiple_horziontal, null);
        view.setLeft(10);
        view.setRight(10);
        EaseImageView item_avatar_horziontal = (EaseImageView) view.findViewById(R.id.item_avatar_horziontal_activitydetails);
        // Only the first avatar gets explicit 50dp by 50dp params with 5dp left, top and bottom
        // margins; the others keep the sizes from their layout file.
        if(i == 0){
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) ScreenUtils.dpToPx(this,50),(int) ScreenUtils.dpToPx(this,50));
            param.setMargins((int) ScreenUtils.dpToPx(this,5),(int) ScreenUtils.dpToPx(this,5),0,(int) ScreenUtils.dpToPx(this,5));
            item_avatar_horziontal.setLayoutParams(param);
        }
        // The avatar path is appended to the server host after a slash, with a placeholder image
        // shown while it loads.
        Glide.with(this)
                .load("http://www.eventapp.example/" + mhorziontalpic.get(i).getAvatar())
                .centerCrop()
                .placeholder(R.drawable.imagedefault)
                .crossFade()
                .into(item_avatar_horziontal)
        ;
        ll_horizontal.addView(view);

        item_avatar_horziontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_horziontalView_activity = new Intent(ActivityDetailsActivity.this, PersonInfosActivity.class);
                // Looks up mhorziontalpic when the click happens, so it opens whichever member
                // sits at index i at that moment.
                intent_horziontalView_activity.putExtra("userId",mhorziontalpic.get(i).getMemberid());
                startActivityForResult(intent_horziontalView_activity,MINFOREQUESTCODE);
            }
        });

    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()){
            // Sign-up only continues after userStatusIsOk calls back onSucess. An event that is
            // already joined only shows a toast; otherwise status "1" is sent.
            case  R.id.tv_join_activitydetails : //点击活动报名（加入活动）
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        if(isJoin){
                            showToast("活动已报名！不可重复报名！");
                        }else {
                            myJoinrequest("1");
                        }

                    }
                });

                break;
            // Opens the full photo list for this event.
            case R.id.ll_actandpic_activitydetails :
                Intent intent = new Intent(this,PictureDetialsActivity.class);
                intent.putExtra("activityId",activityId);
                startActivityForResult(intent,ACTANDPIC);
                break;
            // Opens the full comment list for this event.
            case R.id.ll_comandanwser_activitydetails:
                Intent intent_answer = new Intent(this,ComandAnswerDetialsActivity.class);
                intent_answer.putExtra("activityId",activityId);
                startActivityForResult(intent_answer,COMANDANSWER);
                break;
            case  R.id.answer_btn_send_activitydetails :
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        // Input is trimmed first, so text made only of whitespace is rejected with
                        // a prompt instead of being posted.
                        if(et_content != null && !"".equals(et_content.getText().toString().trim())){
                            publishCom(et_content.getText().toString().trim());
                        }else {
                            showToast("请填写内容");
                        }
                    }
                });


                break;

        }
    }
    @Override
    public void onAvatarClick(int position) {//活动照片头像点击监听
        // Entries whose member id is the string "2" don't open a profile; all others open
        // PersonInfosActivity with that id.
        if(!"2".equals(actPIcsList.get(position).getMemberid())){
            Intent intent_picView = new Intent(this, PersonInfosActivity.class);
            intent_picView.putExtra("userId",actPIcsList.get(position).getMemberid());

            startActivityForResult(intent_picView,MINFOREQUESTCODE);
        }

    }

    @Override
    public void onAnswerAvatarClick(int position) { //活动留言头像点击监听
        // Same rule as for photos, applied to comment authors and indexed into the accumulated
        // comment list.
        if(!"2".equals(comandanslist.get(position).getMemberid())){
            Intent intent_answer = new Intent(this, PersonInfosActivity.class);
            intent_answer.putExtra("userId",comandanslist.get(position).getMemberid());

            startActivityForResult(intent_answer,MINFOREQUESTCODE);
        }

    }
    /**
     * 添加报名
     */
    private void myJoinrequest(final String status){

        // Gives up only when both the general and the mobile network checks report unavailable.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！请检查网络！");
            return;
        }
        // The dialog is dismissed in onFinish, so it closes whether the request succeeds or fails.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("did", activityId == null ? "" : activityId);
        params.put("status",status );
        params.put("username",BaseApplication.getInstance().getBaseSharePreference().readUsername());
        AsyncHttpUtil.post("http://www.eventapp.example/api.php?m=user.eventJoin", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // errno "0" means success. Status "1" marks the user as joined and any other
                    // status is treated as a cancellation; a non-zero errno shows the server's
                    // errmsg. A JSON parse failure is only logged.
                    if("0".equals(jsonObject.getString("errno"))){
                        if("1".equals(status)){
                            isJoin = true;
                            addJoin.setText("报名申请已提交");
                            showToast("报名申请已提交,我们会尽快处理！");

                        }else {
                            isJoin = false;
                            addJoin.setText("立即报名");
                            showToast("已经取消报名");
                        }
                    }else {
                        showToast(jsonObject.getString("errmsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                disProgressDialog();
            }
        });

    }
    /**
     * 获取活动详情信息
     */
    private void getData(){

        // Same network precondition as the other requests. A failure here leaves every detail view
        // as it was.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！请检查网络！");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("eventid", activityId == null ? "" : activityId);
        AsyncHttpUtil.post("http://www.eventapp.example/api.php?m=get.eventDetail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                LogUtils.i("活动详情",content);
                try{
                    // The whole response is parsed as an ActivityDetailsBean; a null result leaves
                    // the screen untouched.
                    ActivityDetailsBean result = FastJsonUtils.parseObject(content, ActivityDetailsBean.class);
                    if (result != null) {
                        setTitle(result.getTitle());
                        tv_title.setText(result.getTitle());
                        tv_time.setText(toStr(result.getStartTime()) + "--" + toStr(result.getEndTime()));
                        // Times are Unix seconds compared with currentTimeMillis()/1000, and the
                        // status is only set when both are present. With start=1000, end=2000 and
                        // now=1500 the second comparison matches and shows the in-progress label.
                        if(result.getStartTime() == null || "".equals(result.getStartTime())){

                        }
                        else if(result.getEndTime() == null || "".equals(result.getEndTime())){

                        }
                        else if(Long.parseLong(result.getStartTime()) >= System.currentTimeMillis()/1000){
                            tv_status.setText("即将开始");
                        } else if(Long.parseLong(result.getStartTime())< System.currentTimeMillis()/1000 && System.currentTimeMillis()/1000 < Long.parseLong(result.getEndTime())){
                            tv_status.setText("进行中");
                        }else if(System.currentTimeMillis() /1000 > Long.parseLong(result.getEndTime())){
                            tv_status.setText("已结束");
                        }
                        // Without a region string the place is shown after a leading space;
                        // otherwise it is shown as region--place.
                        if(result.getRegionStr() == null || "".equals(result.getRegionStr())){
                            tv_place.setText(" " + result.getPlace());
                        }else {
                            tv_place.setText(result.getRegionStr() +"--"+result.getPlace() );
                        }

                        // Shows joined count over capacity, for example 3/20.
                        tv_joinnum.setText("报名人数:"+ result.getJoinNum() + "/" + result.getPeople());
                        if(result.getDescription() == null || "".equals(result.getDescription())){
                            tv_indro.setText(result.getDescription());
                        }else {
                            tv_indro.setText(result.getDescription());
                        }
                        // A join count of "" or "0" shows the nobody-joined message instead of the
                        // count.
                        if(!"".equals(result.getJoinNum()) && !"0".equals(result.getJoinNum())){
                            tv_canyunum.setText("参与的人(共"+result.getJoinNum()+"人)");
                        }else {
                            tv_canyunum.setText("还没有人参与");
                        }
                        // Only "0" and "1" change isJoin and the button label; any other value
                        // keeps the current state.
                        if("0".equals(result.getIsJoin())){
                            isJoin = false;
                            addJoin.setText("立即报名");
                        }else if("1".equals(result.getIsJoin())){
                            isJoin = true;
                           addJoin.setText("已报名");
                        }
                        tv_actpicnum.setText(result.getEventImgsNum()+"条");
                        tv_comnum.setText(result.getCommentNum()+"条");
                        //参与人列表
                        List<ImagesListactDetailsBean> joinUserlist = FastJsonUtils.getObjectsList(result.getJoinUsers(), ImagesListactDetailsBean.class);
                        if ( joinUserlist != null ) {
                            if(joinUserlist.size() == 0){
                                ll_joinnum.setVisibility(View.GONE);
                            }else {
                                ll_joinnum.setVisibility(View.VISIBLE);
                                setHorziontalpic(joinUserlist); //单行显示参与人列表
                            }
                        }
                        //活动图片列表
                        List<ImagesListactDetailsBean> imagesList = FastJsonUtils.getObjectsList(result.getShowImages(), ImagesListactDetailsBean.class);
                        // With no images, a single empty bean still goes to initLunbotu, so the
                        // banner always gets data and takes its single-image branch.
                        if( imagesList != null && imagesList.size() > 0){

                            initLunbotu(imagesList);
                        }else {
                            List<ImagesListactDetailsBean> imglist = new ArrayList<ImagesListactDetailsBean>();
                            imglist.clear();
                            ImagesListactDetailsBean bean = new ImagesListactDetailsBean();
                            bean.setAvatar("");
                            imglist.add(bean);
                            initLunbotu(imglist);
                        }
                        //活动现场照片
                        actPIcsList = FastJsonUtils.getObjectsList(result.getEventImgs(), ActPicsListactivitydetailsbaen.class);
                        if( actPIcsList !=null && actPIcsList.size() > 0){
                            ll_actandpic.setVisibility(View.VISIBLE);
                            picadapter.setData(actPIcsList);
                            picadapter.notifyDataSetChanged();
                        }else if(actPIcsList == null ||actPIcsList.size() == 0){
                                ll_actandpic.setVisibility(View.GONE);
                        }


                    }
                }catch (JsonParseException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });
    }

    /**
     * Converts a Unix-seconds string to "yyyy.MM.dd HH:mm" in the device time zone by multiplying
     * it by 1000 for Date. "0" gives 1970.01.01 00:00 under UTC, null or "" gives "", and
     * non-numeric text throws NumberFormatException.
     */
    private String toStr(String str){
        if(str == null || "".equals(str)){
            return "";
        }else {
            Long ms = Long.parseLong(str);
            Date date = new Date(ms*1000);
            sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            return sf.format(date);
        }
    }
    /**
     * 获取活动评论信息
     */
    private void getComandans(){

        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！请检查网络！");
            return;
        }
        // No progress dialog here; the pull indicator is stopped in onFinish instead.
        RequestParams params = new RequestParams();
        params.put("eventid", activityId == null ? "" : activityId);
        // The page number goes as text with a fixed page size of 10, so pull-up number 2 asks for
        // items 11 to 20.
        params.put("page",pageNum+"");
        params.put("pagesize","10");
        AsyncHttpUtil.post("http://www.eventapp.example/api.php?m=get.eventCommentList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try{
                    // The response body itself is parsed as the comment array; any exception from
                    // parsing or updating the list is only logged.
                    List<ComandAnsActDetailsbean> list = FastJsonUtils.getObjectsList(content,ComandAnsActDetailsbean.class);
                    if(list != null){
                        // A non-empty page is appended and the section shown. An empty first load
                        // hides the section. An empty later page with comments already loaded
                        // shows the no-more-data toast, for example page 3 returning nothing after
                        // 20 cached comments.
                        if (list.size() > 0) {
                            ll_comandanswer.setVisibility(View.VISIBLE);
                            comandanslist.addAll(list);
                            answeradapter.setData(comandanslist);
                            answeradapter.notifyDataSetChanged();
                        }else if(list.size() == 0 && comandanslist.size() ==0){
                            ll_comandanswer.setVisibility(View.GONE);
                        }
                        if(pageNum != 1 && list.size() == 0 && comandanslist.size() != 0){
                            showToast("没有更多数据了");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs on both success and failure, so the pull-to-refresh indicator never stays
                // stuck.
                pullScrollView.onRefreshComplete();

            }
        });
    }
    /**
     * 发布评论
     */
    private void publishCom(String content){

        // Same network precondition; nothing is posted when it fails.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！请检查网络！");
            return;
        }
        // Sends the trimmed text with the stored user id as memberid. Success only shows a
        // confirmation toast, and a non-zero errno shows the server's errmsg.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("eventid", activityId == null ? "" : activityId);
        params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("content",content);
        AsyncHttpUtil.post("http://www.eventapp.example/api.php?m=add.eventComment", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if("0".equals(jsonObject.getString("errno"))){
                        showToast("评论已提交");
                    }else {
                        showToast(jsonObject.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFinish() {
                super.onFinish();

                // Dismisses the dialog opened above whatever the result of the post.
                disProgressDialog();
            }
        });


    }
}
