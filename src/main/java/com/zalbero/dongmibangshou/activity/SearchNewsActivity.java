/*
 * Searches news items by keyword and lists them, and opens an article, an external link or a
 * comment screen when a row is tapped. The search button posts the keyword with page pageIndex and
 * a page size of 20; onSuccess parses the reply into newsList, which the adapter shows and which
 * onItemClick and onComment index by position. Opening an item needs a login through LoginUtils
 * and a stored status of "1"; otherwise a real-name prompt or a login dialog is shown. The login
 * dialog launches the login screen for result with LOGINCODE.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.InformationBean;
import bean.NewsListLuyanBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.SearchNewsAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as SearchNewsAdapter's listener, receiving row taps in onItemClick and comment taps in
 * onComment.
 */
public class SearchNewsActivity extends BaseActivity implements SearchNewsAdapter.onMyClickListener {

    private String urlstr;

    private EditText search_content;
    private ImageView return_search, search_del;
    private ListViewForScrollView listView;
    private Button btn_search_news;
    private SearchNewsAdapter adapter;
    private NewsListLuyanBean newsBean;
    // 数据分页显示
    private int pageIndex = 1;
    // 资讯数据集合
    private List<InformationBean> newsList = new ArrayList<InformationBean>();

    private Intent intent;
    private String searchname;
    private String content;

    private String id = null;

    @Override
    public int getLayout() {
        return R.layout.activity_search_news;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        search_content = (EditText) findViewById(R.id.search_content);
        return_search = (ImageView) findViewById(R.id.return_search);
        search_del = (ImageView) findViewById(R.id.search_del);
        btn_search_news = (Button) findViewById(R.id.btn_search_news);

        return_search.setOnClickListener(this);
        search_del.setOnClickListener(this);
        btn_search_news.setOnClickListener(this);

        intent = getIntent();
        searchname = intent.getStringExtra("create");
        id = intent.getStringExtra("id");

        listView = (ListViewForScrollView) findViewById(R.id.plsearch_listView_newsluyan);
        // The listener is set before the adapter is attached, so every row callback reaches this
        // activity.
        adapter = new SearchNewsAdapter(SearchNewsActivity.this);
        adapter.SetOnMyClickListener(this);
        listView.setAdapter(adapter);

    }

    @Override
    public void initView() {

    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.return_search:
                finish();
                break;
            case R.id.btn_search_news:
                // Kept in a field for getDataNews. Only an exactly empty string is rejected.
                content = search_content.getText().toString();
                if ("".equals(content)){
                    showToast("搜索内容不能为空...");
                }else{
                    init();
                }
                break;
            case R.id.search_del:
                search_content.setText("");
                break;
        }
    }

    private void init() {
        getDataNews();
    }

    /**
     * 获取资讯数据
     */
    private void getDataNews() {
        // Returns early only when both network checks report no connection.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！请检查网络！");
            return;
        }
        String url;

        final RequestParams params = new RequestParams();

        // Unlike the roadshow search, no user id is sent, so the results do not depend on who is
        // logged in.
        params.put("page", String.valueOf(pageIndex));
        params.put("pagesize", "20");
        params.put("keyword", content);
        url = "http://www.app-service.example/api.php?m=get.newsList";

        AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            // 请求网络数据成功时执行的方法
            @Override
            public void onSuccess(int statusCode, String content) {
                // The try block catches anything thrown while parsing or updating the adapter and
                // only prints the stack trace, so a bad reply leaves the list as it was.
                super.onSuccess(statusCode, content);
                //  使用FastJson这种解析json数据的方式,进行json的解析
                try {
                    List<InformationBean> newslist = FastJsonUtils.getObjectsList(content, InformationBean.class);
                    if (newslist != null) {
                        // 第一页
                        if (pageIndex == 1) {
                            // 第一进来清空集合
                            newsList.clear();
                            // 把返回的集合添加到资讯数据集合中
                            newsList.addAll(newslist);
                            // 把数据添加到适配器
                            adapter.setData(newsList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // 传入不同的值执行的是下拉加载数据
                            newsList.addAll(newsList.size(), newslist);
                            // 把数据添加到适配器
                            adapter.setData(newsList);
                            adapter.notifyDataSetChanged();
                        }
                        // Reached when an empty page arrives but items remain. On page 1 the clear
                        // above has already emptied newsList, so that case falls to the next check
                        // instead.
                        if (newslist != null && newsList != null && newslist.size() == 0 && newsList.size() != 0) {
                            showToast("没有更多数据了！");
                        }
                    }
                    // Fires when the reply is an empty list and nothing is shown, which covers an
                    // empty first page.
                    if (newslist != null && newsList != null && newslist.size() == 0 && newsList.size() == 0) {
                        showToast("还没有数据！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // 请求网络数据失败执行的方法
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);

            }

            // 请求网络结束
            @Override
            public void onFinish() {
                super.onFinish();

            }

        });
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void onItemClick(int position) {
        if (LoginUtils.isLogin()) {
            if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                if (newsList != null && "0".equals(newsList.get(position).getIslink())) {
                    Intent details = new Intent(SearchNewsActivity.this, NewsDetailsLuyanActivity.class);

                    details.putExtra("dataUrl", urlstr);

                    details.putExtra("newsId", newsList.get(position).getNewsId());
                    startActivity(details);
                } else if (newsList != null && "1".equals(newsList.get(position).getIslink())) {
                    Intent it = new Intent();
                    it.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(newsList.get(position).getUrl());
                    it.setData(content_url);
                    startActivity(it);
                }
            } else {
                showCustomDialog("董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消", new MyCustomDialogListener() {

                    public void ok() {
                        // A status of "0" or empty goes to the real-name screen with
                        // is_certification "0"; any other status goes to CertificationActivity.
                        if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus()) || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                            Intent realname = new Intent(SearchNewsActivity.this, MyRealnameActivity.class);
                            realname.putExtra("is_certification", "0");
                            startActivity(realname);
                        } else {
                            startActivity(CertificationActivity.class);
                        }
                    }

                    public void no() {
                    }

                    @Override
                    public void message() {

                    }
                }, 1000000);
            }
        } else {
            changeNickname();
        }
    }

    @Override
    public void onComment(int position) {
        if (!LoginUtils.isLogin()) {
            changeNickname();
        } else {
            Intent replyIntent = new Intent(SearchNewsActivity.this, NewsCommentActivity.class);

            replyIntent.putExtra("anFlag", "commentitem");
            replyIntent.putExtra("newId", newsList.get(position).getNewsId());
            replyIntent.putExtra("newTitle", newsList.get(position).getTitle());
            replyIntent.putExtra("newData", newsList.get(position).getInputtime());
            replyIntent.putExtra("newCmtNum", newsList.get(position).getCommentNum());

            startActivity(replyIntent);
        }
    }

    /**
     * 创建提示登录的弹窗
     */
    private void changeNickname() {
        View nameSet = LayoutInflater.from(this).inflate(R.layout.syw_nickname_set, null);

        Button btn_sure = (Button) nameSet.findViewById(R.id.btn_sure_minfoact);
        Button btn_cancle = (Button) nameSet.findViewById(R.id.btn_cancle_minfoact);
        TextView tv = (TextView) nameSet.findViewById(R.id.more_del_minfoact);
        tv.setText("您还没有登录，请先登录！");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(nameSet);
        final AlertDialog chengealertDialog = builder.create();
        chengealertDialog.show();
        // Marks the confirm button as selected so that it is drawn in its selected state.
        btn_sure.setSelected(true);

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent logIntent = new Intent(SearchNewsActivity.this, RegisterLoginActivity.class);

                logIntent.putExtra("jumpFlag", "mianact");
                startActivityForResult(logIntent, LOGINCODE);
                chengealertDialog.dismiss();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chengealertDialog.dismiss();
            }
        });
    }

    /**
     * Request code used when launching the login screen from changeNickname.
     */
    private int LOGINCODE = 10000;
}
