/*
 * Shows the details of one roadshow event, identified by the "luyanId" extra on the hosting
 * activity's intent. OnActCreate binds the views and starts two POST requests. getData loads the
 * event into bean and fills the header, the five text-and-picture sections and their image grids.
 * getDongtaiData loads the event's news entries into showAllmsglsit and the list adapter. The
 * "look" links, grid taps and news-list taps then open other activities with data from bean or
 * showAllmsglsit, so those handlers depend on the responses having arrived first.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DataImgBean;
import bean.RoadShowBean;
import bean.TrendsListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.PictureLuyanList;
import com.zalbero.dongmibangshou.activity.RoadShowTrendsDetailsActivity;
import com.zalbero.dongmibangshou.activity.ShowImagesActivity;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg1Adapter;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg2Adapter;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg3Adapter;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg4Adapter;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg5Adapter;
import com.zalbero.dongmibangshou.adapter.Trends_DetailsluyanfmtAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*路演详情*/
public class DetailsLuyan_fragment extends BaseFragment implements View.OnClickListener, Trends_DetailsluyanfmtAdapter.TrendsDetaisl {

    /**
     * Held in a static field, so every caller of getInstance in the process gets the same fragment
     * object.
     */
    private static DetailsLuyan_fragment groupFragment = null;
    /**
     * Shared by OnViewClick and the grid item listeners; each handler assigns a fresh Intent here
     * before starting it.
     */
    private Intent intent;
    private LinearLayout ll_details;
    /**
     * tv_pname shows the presenter's full name or surname plus title, tv_company shows department
     * and post, and tv_date is bound here but not written by this class.
     */
    private TextView tv_pname, tv_company,tv_date;
    private TextView tv_title2, tv_publish;
    private LinearLayout ll_dongtai, ll_light, ll_financial, ll_guestintr, ll_teamintr, ll_cailiaotr;
    private TextView tv_financial, tv_guestintr, tv_teamintr, tv_cailiaotr;
    private EaseImageView headImg;
    private TextView tv_advantages;
    private ListViewForScrollView listView;  //路演动态列表
    private String luyanId;

    /*路演标题 、公司、时间*/
    private TextView luyantitle, luyancompany, luyantime;
    private TextView tv_indro;
    private LinearLayout ll_indro_detailsLY;
    private View view_border;
    /**
     * Image grids for the five sections: gvLiangdian shows dataimg1, gvCaiwu dataimg2, gvJiabin
     * dataimg3, gvTuandui dataimg4 and gvCailiao dataimg5.
     */
    private GridView gvCailiao, gvLiangdian, gvCaiwu, gvJiabin, gvTuandui;
    /**
     * "Look" links that OnViewClick maps to the same image lists as the grids above; getData shows
     * each link only when its list is non-empty.
     */
    private TextView tvLiangdian, tvCailiao, tvCaiwu, tvJiabin, tvTuandui;
    private GridViewDataImg1Adapter adapter1;
    private GridViewDataImg2Adapter adapter2;
    private GridViewDataImg3Adapter adapter3;
    private GridViewDataImg4Adapter adapter4;
    private GridViewDataImg5Adapter adapter5;
    /**
     * Used only to turn a tapped grid's image list into the JSON "urlList" extra for
     * ShowImagesActivity.
     */
    private Gson gson;
    private Trends_DetailsluyanfmtAdapter listViewadapter; //路演动态
    private List<TrendsListBean> showAllmsglsit = new ArrayList<>();  //全部消息的集合
    private boolean isShowAll = false;
    private Bundle bundle;
    /**
     * Event details from the latest successful getData response; null until then, and OnViewClick
     * reads its image lists.
     */
    private RoadShowBean bean;
    private int pageNo = 1;
    private TextView showmore;

    /**
     * Lazily creates the shared instance with double-checked locking: the outer null test avoids
     * the lock once the instance exists, and the inner test stops two threads that both passed the
     * outer test from creating two instances.
     */
    public static DetailsLuyan_fragment getInstance() {
        if (groupFragment == null) {
            synchronized (DetailsLuyan_fragment.class) {
                if (groupFragment == null) {
                    groupFragment = new DetailsLuyan_fragment();
                }
            }
        }
        return groupFragment;
    }
    /**
     * Replaced with a new formatter on every toStr call.
     */
    private SimpleDateFormat sf = null;

    /**
     * Inflates the details layout without a parent view; OnActCreate later finds every child view
     * through getView().
     */
    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        return inflater.inflate(R.layout.fragment_detailsluyan, null);
    }


    /**
     * Filled by getData from bodyType and classid.
     */
    private TextView classType; //路演类型

    /**
     * Binds all views, registers this fragment as click listener for the links, starts loading,
     * then wires the news list adapter.
     */
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        gson = new Gson();
        // May be null when the extra is missing; both requests then send an empty id instead of
        // skipping the call.
        luyanId = getActivity().getIntent().getStringExtra("luyanId");

        showmore = (TextView) getView().findViewById(R.id.tv_showothers_detailsluyan);
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
        // switched back on in the next line.
        showmore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showmore.getPaint().setAntiAlias(true);
        showmore.setOnClickListener(this);

        tv_title2 = (TextView) getView().findViewById(R.id.tv_title2_detailsluyan);
        tv_pname = (TextView) getView().findViewById(R.id.name_detailluyan);
        tv_company = (TextView) getView().findViewById(R.id.gufen_detailluyan);
        tv_date = (TextView) getView().findViewById(R.id.gufentime_detailluyan);
        ll_dongtai = (LinearLayout) getView().findViewById(R.id.ll_dongtai_detailsluyan);
        ll_light = (LinearLayout) getView().findViewById(R.id.ll_light_detailsluyan);
        ll_financial = (LinearLayout) getView().findViewById(R.id.ll_financial_detailsluyan);
        ll_guestintr = (LinearLayout) getView().findViewById(R.id.ll_guestintr_detailsluyan);
        ll_teamintr = (LinearLayout) getView().findViewById(R.id.ll_teamintr_detailsluyan);
        ll_cailiaotr = (LinearLayout) getView().findViewById(R.id.ll_cailiao_detailsluyan);
        ll_details = (LinearLayout) getView().findViewById(R.id.ll_myPersonInfo_detailsLY);
        tv_financial = (TextView) getView().findViewById(R.id.tv_financial_detailsluyan);
        tv_guestintr = (TextView) getView().findViewById(R.id.tv_guestintr_detailsluyan);
        tv_teamintr = (TextView) getView().findViewById(R.id.tv_teamintr_detailsluyan);
        tv_cailiaotr = (TextView) getView().findViewById(R.id.tv_cldetails_detailsluyan);
        headImg = (EaseImageView) getView().findViewById(R.id.imageview_detailluyan);
        tv_advantages = (TextView) getView().findViewById(R.id.tv_advantages_detailsluyan);
        gvCailiao = (GridView) getView().findViewById(R.id.cailiao_gridview);
        gvLiangdian = (GridView) getView().findViewById(R.id.liangdian_gridview);
        gvCaiwu = (GridView) getView().findViewById(R.id.caiwu_gridview);
        gvJiabin = (GridView) getView().findViewById(R.id.jiabin_gridview);
        gvTuandui = (GridView) getView().findViewById(R.id.tuandui_gridview);
        tvLiangdian = (TextView) getView().findViewById(R.id.liangdian_look);
        tvCailiao = (TextView) getView().findViewById(R.id.cailiao_look);
        tvCaiwu = (TextView) getView().findViewById(R.id.caiwu_look);
        tvJiabin = (TextView) getView().findViewById(R.id.jiabin_look);
        tvTuandui = (TextView) getView().findViewById(R.id.tuandui_look);
        tv_indro = (TextView) getView().findViewById(R.id.tv_indro_detailsluyan);

        ll_indro_detailsLY = (LinearLayout) getView().findViewById(R.id.ll_indro_detailsLY);
        view_border = getView().findViewById(R.id.nametocompany_detailluyan);


        luyantitle = (TextView) getView().findViewById(R.id.tilte_detialsluyan);
        luyancompany = (TextView) getView().findViewById(R.id.tv_company_detailsluyan);
        luyantime = (TextView) getView().findViewById(R.id.tv_time_detailsluyan);

        classType = (TextView) getView().findViewById(R.id.tv_classType_text);

        tvCailiao.setOnClickListener(this);
        tvLiangdian.setOnClickListener(this);
        tvCaiwu.setOnClickListener(this);
        tvJiabin.setOnClickListener(this);
        tvTuandui.setOnClickListener(this);
        // Both requests start here, before the news adapter below exists; getDongtaiData's success
        // handler uses listViewadapter, so the adapter must stay created in this method.
        initLsit();
        /*路演动态列表*/
        listView = (ListViewForScrollView) getView().findViewById(R.id.listView_detailsluyan);
        listViewadapter = new Trends_DetailsluyanfmtAdapter(getActivity());
        listView.setAdapter(listViewadapter);
        // The adapter reports taps on a news row back through onTrendsDetaislClick.
        listViewadapter.setOnTrendsDetailsClick(this);
    }


    /**
     * 加载数据
     */
    private void initLsit() {
        // Both calls are asynchronous, so this returns before either response is handled.
        getData();  //Fragment请求数据
        getDongtaiData();  //获取动态
        disProgressDialog();
    }

    /**
     * Opens PictureLuyanList for the clicked "look" link with that section's image list and title;
     * it reads bean, which only getData assigns.
     */
    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            //投资亮点
            case R.id.liangdian_look:
                intent = new Intent(getActivity(), PictureLuyanList.class);
                //传递list到下一页面
                bundle = new Bundle();
                // The cast works only if the list object held by bean implements Serializable;
                // "str" carries the section title.
                bundle.putSerializable("dataimg", (Serializable) bean.getDataimg1());
                bundle.putString("str", "投资亮点");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //路演材料
            case R.id.cailiao_look:
                intent = new Intent(getActivity(), PictureLuyanList.class);
                bundle = new Bundle();
                bundle.putSerializable("dataimg", (Serializable) bean.getDataimg5());
                bundle.putString("str", "路演材料");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //财务数据
            case R.id.caiwu_look:
                intent = new Intent(getActivity(), PictureLuyanList.class);
                bundle = new Bundle();
                bundle.putSerializable("dataimg", (Serializable) bean.getDataimg2());
                bundle.putString("str", "财务数据");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //嘉宾介绍
            case R.id.jiabin_look:
                intent = new Intent(getActivity(), PictureLuyanList.class);
                bundle = new Bundle();
                bundle.putSerializable("dataimg", (Serializable) bean.getDataimg3());
                bundle.putString("str", "嘉宾介绍");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //团队介绍
            case R.id.tuandui_look:
                intent = new Intent(getActivity(), PictureLuyanList.class);
                bundle = new Bundle();
                bundle.putSerializable("dataimg", (Serializable) bean.getDataimg4());
                bundle.putString("str", "团队介绍");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }

    /**
     * 加载路演详情
     */
    private void getData() {
        // Bails out with a toast only when both checks report no connection, so either kind of
        // network is enough to proceed.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        // The user id comes from the application's shared preferences and is sent together with
        // the event id.
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("activityId", luyanId == null ? "" : luyanId);
        AsyncHttpUtil.post("http://www.app-host.example/api.php?m=get.activityDetail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String s) {
                super.onSuccess(statusCode, s);
                LogUtils.i("活动轮播图", s);
                // A response that FastJsonUtils cannot turn into a RoadShowBean gives null, and
                // the whole screen is then left as inflated.
                bean = FastJsonUtils.parseObject(s, RoadShowBean.class);
                if (bean != null) {
                    String description = bean.getDescription();
                    if (description != null && !"".equals(description)) {
                        if (!(description == null || "".equals(description))) {
                            // The intro block is shown only for a non-empty description and hidden
                            // otherwise.
                            ll_indro_detailsLY.setVisibility(View.VISIBLE);
                            tv_indro.setText(description);
                        }
                    } else {
                        ll_indro_detailsLY.setVisibility(View.GONE);
                    }
                    /*交流类-3381
                                    融资类-3382
                                    投资类-3383
                                    并购类-3384
                                    出售类-3385**/

                    if ("4".equals(bean.getBodyType())) {
                        // Body type "4" is checked before classid, so such events always get the
                        // exchange label; a classid outside the listed codes leaves the label
                        // unchanged.
                        classType.setText("路演类型：交流类");
                    } else if ("3381".equals(bean.getClassid())) {
                        classType.setText("路演类型：交流类");
                    } else if ("3382".equals(bean.getClassid())) {
                        classType.setText("路演类型：融资类");
                    } else if ("3383".equals(bean.getClassid())) {
                        classType.setText("路演类型：投资类");
                    } else if ("3384".equals(bean.getClassid())) {
                        classType.setText("路演类型：并购类");
                    } else if ("3385".equals(bean.getClassid())) {
                        classType.setText("路演类型：出售类");
                    }
                    luyantitle.setText(bean.getTitle());
                    // Both ends go through toStr, so a missing start or end time leaves that side
                    // of the dash empty.
                    luyantime.setText("路演时间:" + toStr(bean.getStartTime()) + "-" + toStr(bean.getEndTime()));
                    String name = "";
                    if (bean.getRealName() != null && !"".equals(bean.getRealName())) {
                        // Keeps only the first character of the real name, for the
                        // surname-plus-title form below; an empty or null real name gives just the
                        // title.
                        name = bean.getRealName().substring(0, 1);
                    }
                    //判断是否是全称显示
                    if (bean.getIsAllName() != null) {
                        // isAllName "1" shows the full real name; any other value shows the
                        // initial plus a title chosen by sex, where "2" is the only value that
                        // gives the female title. A null isAllName leaves the name view unchanged.
                        if ("1".equals(bean.getIsAllName())) {//1为显示全名字
                            tv_pname.setText(bean.getRealName());
                        } else {
                            //根据性别显示先生还是女士
                            if ("1".equals(bean.getSex())) {
                                tv_pname.setText(name + "先生");
                            } else if("2".equals(bean.getSex())){

                                tv_pname.setText(name + "女士");
                            }else{
                                tv_pname.setText(name+"先生");
                            }
                        }
                    }

                    // Body types "3" and "4" hide the company line but keep its space (INVISIBLE)
                    // and remove the border view; "1" shows stock name and code, and "2" shows the
                    // company name.
                    if ("3".equals(bean.getBodyType()) || "4".equals(bean.getBodyType())) {
                        luyancompany.setVisibility(View.INVISIBLE);
                        view_border.setVisibility(View.GONE);
                    } else if ("1".equals(bean.getBodyType())) {
                        luyancompany.setVisibility(View.VISIBLE);
                        luyancompany.setText("股票代码:" + bean.getStockName() + "(" + bean.getStockCode() + ")");
                    } else if ("2".equals(bean.getBodyType())) {
                        luyancompany.setVisibility(View.VISIBLE);
                        luyancompany.setText("路演公司:" + bean.getCompanyName());
                    }
                    tv_company.setVisibility(View.VISIBLE);
                    tv_company.setText(bean.getDepartment() + "  " + bean.getPost());

                    //判断头像是否为空
                    if (!"".equals(bean.getAvatar())) {
                        if (getActivity() == null) {
                            // Loads the avatar through Glide with the application context,
                            // prefixing the server host to the returned path; the placeholder
                            // stays until the image loads.
                            Glide.with(BaseApplication.getInstance()).load("http://www.app-host.example" + bean.getAvatar()).placeholder(R.drawable.imagedefault).into(headImg);
                        } else {
                            Glide.with(BaseApplication.getInstance()).load("http://www.app-host.example" + bean.getAvatar()).placeholder(R.drawable.imagedefault).into(headImg);
                        }
                        LogUtils.i("详情6头像", "http://www.app-host.example" + bean.getAvatar());
                    }
                    if ("3".equals(bean.getBodyType())) {
                        // Body type "3" hides the whole presenter block, even though its fields
                        // were filled above.
                        ll_details.setVisibility(View.GONE);
                    } else {
                        ll_details.setVisibility(View.VISIBLE);
                    }

                    //判断数据是否为空，隐藏控件

                    if ("".equals(bean.getData1()) && (bean.getDataimg1() == null || bean.getDataimg1().size() <= 0)) {
                        // A section is hidden only when its text is exactly "" and it has no
                        // images. A null text keeps the section visible, and setText(null) leaves
                        // the view empty, so the trim check below then hides just the text view.
                        ll_light.setVisibility(View.GONE);
                    } else {
                        ll_light.setVisibility(View.VISIBLE);
                        tv_advantages.setText(bean.getData1());
                        if ("".equals(tv_advantages.getText().toString().trim())) {
                            tv_advantages.setVisibility(View.GONE);
                        } else {
                            tv_advantages.setVisibility(View.VISIBLE);
                        }
                    }
                    //财务数据
                    if ("".equals(bean.getData2()) && (bean.getDataimg2() == null || bean.getDataimg2().size() <= 0)) {
                        // Financial data uses data2 with dataimg2, following the same show/hide
                        // rule as the highlights section.
                        ll_financial.setVisibility(View.GONE);
                    } else {
                        ll_financial.setVisibility(View.VISIBLE);
                        tv_financial.setText(bean.getData2());
                        if ("".equals(tv_financial.getText().toString().trim())) {
                            tv_financial.setVisibility(View.GONE);
                        } else {
                            tv_financial.setVisibility(View.VISIBLE);
                        }
                    }
                    //嘉宾介绍
                    if ("".equals(bean.getData3()) && (bean.getDataimg3() == null || bean.getDataimg3().size() <= 0)) {
                        // Guest introduction uses data3 with dataimg3.
                        ll_guestintr.setVisibility(View.GONE);
                    } else {
                        ll_guestintr.setVisibility(View.VISIBLE);
                        tv_guestintr.setText(bean.getData3());
                        if ("".equals(tv_guestintr.getText().toString().trim())) {
                            tv_guestintr.setVisibility(View.GONE);
                        } else {
                            tv_guestintr.setVisibility(View.VISIBLE);
                        }
                    }
                    //团队介绍
                    if ("".equals(bean.getData4()) && (bean.getDataimg4() == null || bean.getDataimg4().size() <= 0)) {
                        // Team introduction uses data4 with dataimg4.
                        ll_teamintr.setVisibility(View.GONE);
                    } else {
                        ll_teamintr.setVisibility(View.VISIBLE);
                        tv_teamintr.setText(bean.getData4());
                        if ("".equals(tv_teamintr.getText().toString().trim())) {
                            tv_teamintr.setVisibility(View.GONE);
                        } else {
                            tv_teamintr.setVisibility(View.VISIBLE);
                        }
                    }
                    //材料简介
                    if ("".equals(bean.getMaterial()) && (bean.getDataimg5() == null || bean.getDataimg5().size() <= 0)) {
                        // The materials section uses the material field rather than a dataN field,
                        // paired with dataimg5.
                        ll_cailiaotr.setVisibility(View.GONE);
                    } else {
                        ll_cailiaotr.setVisibility(View.VISIBLE);
                        tv_cailiaotr.setText(bean.getMaterial());
                        if ("".equals(tv_cailiaotr.getText().toString().trim())) {
                            tv_cailiaotr.setVisibility(View.GONE);
                        } else {
                            tv_cailiaotr.setVisibility(View.VISIBLE);
                        }

                    }


                    //判断数据dataimg是否为空
                    if (bean.getDataimg1() != null && bean.getDataimg1().size() > 0) {
                        // The item listener is bound to this response's list, so a later response
                        // rebinds both the listener and a new adapter.
                        gvClick(gvLiangdian, bean.getDataimg1());
                        if (bean.getDataimg1().size() > 0) {
                            tvLiangdian.setVisibility(View.VISIBLE);
                        } else {
                            tvLiangdian.setVisibility(View.GONE);
                        }
                        // A new adapter is built for every response instead of refreshing an
                        // existing one.
                        gvLiangdian.setAdapter(adapter1 = new GridViewDataImg1Adapter(getActivity(), bean.getDataimg1()));
                    } else {
                        tvLiangdian.setVisibility(View.GONE);
                    }
                    if (bean.getDataimg2() != null && bean.getDataimg2().size() > 0) {
                        gvClick(gvCaiwu, bean.getDataimg2());
                        if (bean.getDataimg2().size() > 0) {
                            tvCaiwu.setVisibility(View.VISIBLE);
                        } else {
                            tvCaiwu.setVisibility(View.GONE);
                        }
                        gvCaiwu.setAdapter(adapter2 = new GridViewDataImg2Adapter(getActivity(), bean.getDataimg2()));
                    } else {
                        tvCaiwu.setVisibility(View.GONE);
                    }
                    if (bean.getDataimg3() != null && bean.getDataimg3().size() > 0) {
                        gvClick(gvJiabin, bean.getDataimg3());
                        if (bean.getDataimg3().size() > 0) {
                            tvJiabin.setVisibility(View.VISIBLE);
                        } else {
                            tvJiabin.setVisibility(View.GONE);
                        }
                        gvJiabin.setAdapter(adapter3 = new GridViewDataImg3Adapter(getActivity(), bean.getDataimg3()));
                    } else {
                        tvJiabin.setVisibility(View.GONE);
                    }
                    if (bean.getDataimg4() != null && bean.getDataimg4().size() > 0) {
                        gvClick(gvTuandui, bean.getDataimg4());
                        if (bean.getDataimg4().size() > 0) {
                            tvTuandui.setVisibility(View.VISIBLE);
                        } else {
                            tvTuandui.setVisibility(View.GONE);
                        }
                        gvTuandui.setAdapter(adapter4 = new GridViewDataImg4Adapter(getActivity(), bean.getDataimg4()));
                    } else {
                        tvTuandui.setVisibility(View.GONE);
                    }
                    if (bean.getDataimg5() != null && bean.getDataimg5().size() > 0) {
                        gvClick(gvCailiao, bean.getDataimg5());
                        if (bean.getDataimg5().size() > 0) {
                            tvCailiao.setVisibility(View.VISIBLE);
                        } else {
                            tvCailiao.setVisibility(View.GONE);
                        }
                        gvCailiao.setAdapter(adapter5 = new GridViewDataImg5Adapter(getActivity(), bean.getDataimg5()));
                    } else {
                        tvCailiao.setVisibility(View.GONE);
                    }


                }


            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failure does nothing beyond the base handler: no toast, and the views stay as
                // inflated.
                super.onFailure(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the progress dialog shown by getData is always
                // dismissed.
                disProgressDialog();
            }
        });

    }

    /**
     * Makes a tap on a grid cell open ShowImagesActivity at the tapped image.
     */
    public void gvClick(GridView gv, final List<DataImgBean> list) {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(getActivity(), ShowImagesActivity.class);
                // "id" is the tapped cell's index, which matches the list index because each
                // grid's adapter is built from the same list.
                intent.putExtra("id", position);
                // The whole list goes along as JSON, so the next page gets every image, not just
                // the tapped one.
                intent.putExtra("urlList", gson.toJson(list));
                startActivity(intent);
            }
        });
    }

    /**
     * 获取动态
     */
    private void getDongtaiData() {
        // Same connectivity rule as getData, but no progress dialog is shown for this request.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            return;
        }

        RequestParams params = new RequestParams();
        // This endpoint gets the event id under the lowercase key "activityid", unlike getData's
        // "activityId".
        params.put("activityid", luyanId == null ? "" : luyanId);
        AsyncHttpUtil.post("http://www.app-host.example/api.php?m=get.activityNews", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String s) {
                super.onSuccess(statusCode, s);
                // Replaces the field, so onTrendsDetaislClick always indexes the list most
                // recently handed to the adapter.
                showAllmsglsit = FastJsonUtils.getObjectsList(s, TrendsListBean.class);

                if (showAllmsglsit != null && showAllmsglsit.size() > 0) {
                    // A non-empty result fills the adapter and redraws the list.
                    listViewadapter.setData(showAllmsglsit);
                    listViewadapter.notifyDataSetChanged();
                } else if (showAllmsglsit != null && showAllmsglsit.size() == 0) {
                    // An empty result hides the whole news section; a null result changes nothing,
                    // so the section keeps its inflated state.
                    ll_dongtai.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    //秒数转时间

    private String toStr(String str) {
        // Converts a Unix time in seconds to "month day hour:minute" text; a null or empty input
        // gives "".
        String date = "";
        if (!(str == null || "".equals(str))) {
            // A non-numeric string makes parseLong throw NumberFormatException.
            long time = Long.parseLong(str);
            // Seconds are scaled to the milliseconds Date expects; for example "90" becomes 90000
            // ms.
            Date d = new Date(time * 1000);
            // The pattern omits the year, and the text uses the device's default time zone.
            sf = new SimpleDateFormat("MM月dd日 HH:mm");
            date = sf.format(d);
        }
        return date;
    }

    @Override
    public void onTrendsDetaislClick(int position) {
        Intent openTrendsDetails = new Intent(getActivity(), RoadShowTrendsDetailsActivity.class);
        openTrendsDetails.putExtra("bean", showAllmsglsit.get(position));
        startActivity(openTrendsDetails);
    }

}
