/*
 * Shows the details of one roadshow, read from a RoadShowBean passed in the intent under
 * "perInfoDetailsLuyanBean". initView finds the views, iniClickListener sets click handlers on
 * five "look" labels, and OnActCreate uses both to fill the page. The header depends on the bean's
 * bodyType, and five content sections each pair a text with an image grid. A section appears only
 * when it has text or images. Tapping a grid image opens ShowImagesActivity at that position
 * through gvClick. Tapping a "look" label opens PictureLuyanList with the whole list for that
 * section via OnViewClick. toStr turns second-based timestamps into "MM月dd日 HH:mm" text.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DataImgBean;
import bean.RoadShowBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg1Adapter;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg2Adapter;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg3Adapter;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg4Adapter;
import com.zalbero.dongmibangshou.adapter.GridViewDataImg5Adapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.easemob.easeui.widget.EaseImageView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 路演详情
 */
public class PerViewDetailsActivity extends BaseActivity {

    private EaseImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvTitle,tv_indrodece;

    private LinearLayout llCailiao, llLight, llFinancial, llGuestintr, llTeamintr,ll_ziliao;
    private TextView tvCailiao, tvLight, tvFinancial, tvGuestintr, tvTeamintr;
    private TextView   tvStock,tvStockTime;
    private Gson gson = new Gson();
    private TextView details_title1;

    /**
     * Set once in OnActCreate and later read by OnViewClick to pick which image list to pass on.
     */
    private RoadShowBean bean;
    private GridViewDataImg1Adapter adapter1;
    private GridViewDataImg2Adapter adapter2;
    private GridViewDataImg3Adapter adapter3;
    private GridViewDataImg4Adapter adapter4;
    private GridViewDataImg5Adapter adapter5;
    private TextView tvLiangdian;
    private TextView tvCaiwu;
    private TextView tvJiabin;
    private TextView tvTuandui;
    private TextView tvCailiaoTu;
    private GridView gvLiangdian;
    private GridView gvCaiwu;
    private GridView gvJiabin;
    private GridView gvTuandui;
    private GridView gvCailiao;
    private Bundle bundle;
    /**
     * Shared by OnViewClick and every grid click handler; each tap overwrites it with a new Intent
     * before starting an activity.
     */
    private Intent intent;
    private String id;
    /**
     * Static formatter shared by all instances, used only through toStr; it formats in the
     * device's default time zone.
     */
    private final static SimpleDateFormat sf=new SimpleDateFormat("MM月dd日 HH:mm");


    @Override
    public int getLayout() {
        return R.layout.activity_per_view_details;
    }


    @Override
    public void initView() {
        details_title1= (TextView) findViewById(R.id.activity_per_view_details_title1);
        tvTitle = (TextView) findViewById(R.id.activity_per_view_details_title);
        ivHead = (EaseImageView) findViewById(R.id.activity_per_view_details_head);
        tvName = (TextView) findViewById(R.id.activity_per_view_details_name);
        tvTime = (TextView) findViewById(R.id.activity_per_view_details_time);
        tvStock = (TextView) findViewById(R.id.activity_per_view_details_stock);
        llLight = (LinearLayout) findViewById(R.id.activity_per_view_details_linear_light);
        llCailiao = (LinearLayout) findViewById(R.id.activity_per_view_details_linear_cailiao);
        tvLight = (TextView) findViewById(R.id.activity_per_view_details_light_content);
        tvCailiao = (TextView) findViewById(R.id.activity_per_view_details_cailiao_content);
        llFinancial = (LinearLayout) findViewById(R.id.activity_per_view_details_linear_financial);
        tvFinancial = (TextView) findViewById(R.id.activity_per_view_details_financial_content);
        llGuestintr = (LinearLayout) findViewById(R.id.activity_per_view_details_linear_guestintr);
        tvGuestintr = (TextView) findViewById(R.id.activity_per_view_details_guestintr_content);
        llTeamintr = (LinearLayout) findViewById(R.id.activity_per_view_details_linear_teamintr);
        ll_ziliao= (LinearLayout) findViewById(R.id.ll_ziliao_yulanactivity);
        tvTeamintr = (TextView) findViewById(R.id.activity_per_view_details_teamintr_content);
        gvLiangdian = (GridView) findViewById(R.id.per_liangdian_gridview);
        gvCaiwu = (GridView) findViewById(R.id.per_caiwu_gridview);
        gvJiabin = (GridView) findViewById(R.id.per_jiabin_gridview);
        gvTuandui = (GridView) findViewById(R.id.per_tuandui_gridview);
        gvCailiao = (GridView) findViewById(R.id.per_cailiao_gridview);

        tvCailiaoTu= (TextView) findViewById(R.id.per_cailiao_look);
        tvLiangdian= (TextView) findViewById(R.id.per_liangdian_look);
        tvCaiwu= (TextView) findViewById(R.id.per_caiwu_look);
        tvJiabin= (TextView) findViewById(R.id.per_jiabin_look);
        tvTuandui= (TextView) findViewById(R.id.per_tuandui_look);
        tv_indrodece= (TextView) findViewById(R.id.tv_indrodece_luyanyu);


    }

    @Override
    public void iniClickListener() {
        tvCailiaoTu.setOnClickListener(this);
        tvLiangdian.setOnClickListener(this);
        tvCaiwu.setOnClickListener(this);
        tvJiabin.setOnClickListener(this);
        tvTuandui.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        intent=getIntent();

        // The bean must be in the intent: it is used without a null check, so a missing extra
        // makes the next line throw.
        bean= (RoadShowBean) intent.getSerializableExtra("perInfoDetailsLuyanBean");
        setTitle(bean.getTitle());
        details_title1.setText(bean.getTitle());
        // The avatar is the current user's stored portrait path appended to the server base
        // address, not an image taken from the bean.
        BaseApplication.getInstance().getImageLoader().displayImage("http://www.app.example/" + BaseApplication.getInstance().getBaseSharePreference().readProtrai(), ivHead);
        // bodyType "1" shows the stock name and code with the real name, "2" shows the company and
        // publisher, "4" hides the stock line and shows a fixed exchange-type label, and "3" also
        // hides the ll_ziliao material block; any other value leaves the layout's default
        // visibility.
        if ("1".equals(bean.getBodyType())||"2".equals(bean.getBodyType())||"4".equals(bean.getBodyType())) {
            if (!"".equals(bean.getRealName())&&bean.getRealName()!=null) {
                String headName = (bean.getRealName()).substring(0,1);
            }

            if ("1".equals(bean.getBodyType())) {
                tvStock.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                tvStock.setText("股票代码："+bean.getStockName()+"("+bean.getStockCode()+")");
                tvName.setText(bean.getRealName());
                tvTitle.setText("路演类型：" + bean.getClassname());
            } else if ("2".equals(bean.getBodyType())) {
                tvStock.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                tvStock.setText("路演公司：" + bean.getCompanyName());
                tvName.setText("发布人："+bean.getRealName());
                tvTitle.setText("路演类型：" + bean.getClassname());
            } else if ("4".equals(bean.getBodyType())) {
                tvStock.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                tvName.setText("路演类型：交流类");
                tvTitle.setText(bean.getTitle());
            }
        }else if("3".equals(bean.getBodyType())){
            tvStock.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(bean.getRealName());
            ll_ziliao.setVisibility(View.GONE);
        }
        // A start time of "0" means no schedule, so the time line is blanked; otherwise both ends
        // go through toStr, and an empty end time yields text such as "时间：06月01日 14:00-".
        if ("0".equals(bean.getStartTime())) {
            tvTime.setText("");
        }else{
            tvTime.setText("时间："+toStr(bean.getStartTime())+"-"+toStr(bean.getEndTime()));
        }

        // The material section (material text plus dataimg5) appears when either part is present;
        // if the trimmed text is empty the text view is hidden, so an images-only section shows
        // just its grid.
        if ((bean.getMaterial() != null && !"".equals(bean.getMaterial())) || (bean.getDataimg5() != null && bean.getDataimg5().size() > 0)) {

            llCailiao.setVisibility(View.VISIBLE);
            tvCailiao.setText(bean.getMaterial());
            if ("".equals(tvCailiao.getText().toString().trim())) {
                tvCailiao.setVisibility(View.GONE);
            } else {
                tvCailiao.setVisibility(View.VISIBLE);
            }
        }

        // The same text-or-images rule links data1/dataimg1 to the highlights section,
        // data2/dataimg2 to financials, data3/dataimg3 to guests and data4/dataimg4 to the team.
        if ((bean.getData1() != null && !"".equals(bean.getData1())) || (bean.getDataimg1() != null && bean.getDataimg1().size() > 0)) {

            llLight.setVisibility(View.VISIBLE);
            tvLight.setText(bean.getData1());
            if ("".equals(tvLight.getText().toString().trim())) {
                tvLight.setVisibility(View.GONE);
            } else {
                tvLight.setVisibility(View.VISIBLE);
            }
        }

        if ((bean.getData2() != null && !"".equals(bean.getData2())) || (bean.getDataimg2() != null && bean.getDataimg2().size() > 0)) {
            llFinancial.setVisibility(View.VISIBLE);
            tvFinancial.setText(bean.getData2());
            if ("".equals(tvFinancial.getText().toString().trim())) {
                tvFinancial.setVisibility(View.GONE);
            } else {
                tvFinancial.setVisibility(View.VISIBLE);
            }
        }

        if ((bean.getData3() != null && !"".equals(bean.getData3())) || (bean.getDataimg3() != null && bean.getDataimg3().size() > 0)) {
            llGuestintr.setVisibility(View.VISIBLE);
            tvGuestintr.setText(bean.getData3());
            if ("".equals(tvGuestintr.getText().toString().trim())) {
                tvGuestintr.setVisibility(View.GONE);
            } else {
                tvGuestintr.setVisibility(View.VISIBLE);
            }
        }


        if ((bean.getData4() != null && !"".equals(bean.getData4())) || (bean.getDataimg4() != null && bean.getDataimg4().size() > 0)) {
            llTeamintr.setVisibility(View.VISIBLE);
            tvTeamintr.setText(bean.getData4());
            if ("".equals(tvTeamintr.getText().toString().trim())) {
                tvTeamintr.setVisibility(View.GONE);
            } else {
                tvTeamintr.setVisibility(View.VISIBLE);
            }
        }


        //投资亮点
        if (bean.getDataimg1() != null && bean.getDataimg1().size() > 0) {

            // Each non-empty image list gets a tap handler, a visible "look" label and an adapter
            // for its grid; if the list is null or empty the label is hidden and the grid gets no
            // adapter.
            gvClick(gvLiangdian, bean.getDataimg1());
            if (bean.getDataimg1().size() > 0) {
                tvLiangdian.setVisibility(View.VISIBLE);
            } else {
                tvLiangdian.setVisibility(View.GONE);
            }
            adapter1 = new GridViewDataImg1Adapter(PerViewDetailsActivity.this, bean.getDataimg1());
            gvLiangdian.setAdapter(adapter1);

        } else {
            tvLiangdian.setVisibility(View.GONE);

        }
        if (bean.getDataimg2() != null && bean.getDataimg2().size() > 0) {
            // Financial images (dataimg2) go into gvCaiwu with tvCaiwu as their "look" label.
            gvClick(gvCaiwu, bean.getDataimg2());
            if (bean.getDataimg2().size() > 0) {
                tvCaiwu.setVisibility(View.VISIBLE);
            } else {
                tvCaiwu.setVisibility(View.GONE);
            }
            adapter2 = new GridViewDataImg2Adapter(PerViewDetailsActivity.this, bean.getDataimg2());
            gvCaiwu.setAdapter(adapter2);
        } else {
            tvCaiwu.setVisibility(View.GONE);

        }
        if (bean.getDataimg3() != null && bean.getDataimg3().size() > 0) {

            // Guest images (dataimg3) go into gvJiabin with tvJiabin as their "look" label.
            gvClick(gvJiabin, bean.getDataimg3());
            if (bean.getDataimg3().size() > 0) {
                tvJiabin.setVisibility(View.VISIBLE);
            } else {
                tvJiabin.setVisibility(View.GONE);
            }
            adapter3 = new GridViewDataImg3Adapter(PerViewDetailsActivity.this, bean.getDataimg3());
            gvJiabin.setAdapter(adapter3);

        } else {
            tvJiabin.setVisibility(View.GONE);

        }
        if (bean.getDataimg4() != null && bean.getDataimg4().size() > 0) {
            // Team images (dataimg4) go into gvTuandui with tvTuandui as their "look" label.
            gvClick(gvTuandui, bean.getDataimg4());
            if (bean.getDataimg4().size() > 0) {
                tvTuandui.setVisibility(View.VISIBLE);
            } else {
                tvTuandui.setVisibility(View.GONE);
            }
            adapter4 = new GridViewDataImg4Adapter(PerViewDetailsActivity.this, bean.getDataimg4());
            gvTuandui.setAdapter(adapter4);
        } else {
            tvTuandui.setVisibility(View.GONE);

        }
        if (bean.getDataimg5() != null && bean.getDataimg5().size() > 0) {
            // Material images (dataimg5) go into gvCailiao with tvCailiaoTu as their "look" label.
            gvClick(gvCailiao, bean.getDataimg5());
            if (bean.getDataimg5().size() > 0) {
                tvCailiaoTu.setVisibility(View.VISIBLE);
            } else {
                tvCailiaoTu.setVisibility(View.GONE);
            }
            adapter5 = new GridViewDataImg5Adapter(PerViewDetailsActivity.this, bean.getDataimg5());
            gvCailiao.setAdapter(adapter5);


        } else {
            tvCailiaoTu.setVisibility(View.GONE);
        }

        // A null or zero-length description shows as empty text.
        if(bean.getDescription()!=null&&bean.getDescription().length()>0){
            gvClick(gvTuandui, bean.getDataimg4());
            tv_indrodece.setText(bean.getDescription());
        }else{
            tv_indrodece.setText("");
        }

    }

    /**
     * The handler holds the list it was given, so a tap always refers to that list. The list is
     * passed as JSON built by Gson under "urlList", with the tapped position under "id"; tapping
     * the third image passes id 2.
     */
    public void gvClick(GridView gview, final List<DataImgBean> lists) {
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                intent = new Intent(PerViewDetailsActivity.this, ShowImagesActivity.class);
                intent.putExtra("id", position);
                intent.putExtra("urlList", gson.toJson(lists));
                startActivity(intent);
            }
        });
    }


    /**
     * Each "look" label opens PictureLuyanList with its section's list under "dataimg" and the
     * section title under "str"; passing the list through a Bundle requires the runtime list to be
     * Serializable, or the cast throws.
     */
    @Override
    public void OnViewClick(View view) {
        switch (view.getId()){
            case R.id.per_liangdian_look:
                intent= new Intent(PerViewDetailsActivity.this,PictureLuyanList.class);
                bundle=new Bundle();
                bundle.putSerializable("dataimg",(Serializable)bean.getDataimg1());
                bundle.putString("str","投资亮点");
                intent.putExtras(bundle);
                PerViewDetailsActivity.this.startActivity(intent);
                break;
            case R.id.per_caiwu_look:
                intent= new Intent(PerViewDetailsActivity.this,PictureLuyanList.class);
                bundle=new Bundle();
                bundle.putSerializable("dataimg",(Serializable)bean.getDataimg2());
                bundle.putString("str","财务数据");
                intent.putExtras(bundle);
                PerViewDetailsActivity.this.startActivity(intent);
                break;
            case R.id.per_jiabin_look:
                intent= new Intent(PerViewDetailsActivity.this,PictureLuyanList.class);
                bundle=new Bundle();
                bundle.putSerializable("dataimg",(Serializable)bean.getDataimg3());
                bundle.putString("str","嘉宾介绍");
                intent.putExtras(bundle);
                PerViewDetailsActivity.this.startActivity(intent);
                break;
            case R.id.per_tuandui_look:
                intent= new Intent(PerViewDetailsActivity.this,PictureLuyanList.class);
                bundle=new Bundle();
                bundle.putSerializable("dataimg",(Serializable)bean.getDataimg4());
                bundle.putString("str","团队介绍");
                intent.putExtras(bundle);
                PerViewDetailsActivity.this.startActivity(intent);
                break;
            case R.id.per_cailiao_look:
                intent= new Intent(PerViewDetailsActivity.this,PictureLuyanList.class);
                bundle=new Bundle();
                bundle.putSerializable("dataimg",(Serializable)bean.getDataimg5());
                bundle.putString("str","路演材料");
                intent.putExtras(bundle);
                PerViewDetailsActivity.this.startActivity(intent);
                break;
        }

    }

    /**
     * Times are whole seconds since the epoch, so they are multiplied by 1000 to get the
     * milliseconds Date expects; for example "1500000000" becomes 1500000000000 ms before
     * formatting. Null or empty input gives "", and non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    private String toStr(String time) {
        if (time!=null&&!"".equals(time)){
            long temp=Long.parseLong(time);
            Date d1 = new Date(temp*1000);
            return sf.format(d1);
        }else{
            return "";
        }
    }


}
