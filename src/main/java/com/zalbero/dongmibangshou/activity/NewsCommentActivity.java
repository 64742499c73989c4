/*
 * Shows one news item's header (title, date, author, comment count) and a paged list of its reader
 * comments, and lets the user post a new comment. initView copies the item's fields from the
 * launching Intent, and OnActCreate then writes them into the header, so it relies on initView
 * having run first. getData fetches the page held in pageIndex. Pulling down reloads page 1 and
 * pulling up asks for the next page, and the results are gathered in newsCmtList, which backs the
 * adapter. sendMessage posts the trimmed text from the message box with the same user id and news
 * id.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.NewsCmtLYBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.NewsCommentAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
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

public class NewsCommentActivity extends BaseActivity {
    private LinearLayout news_title;
    private EditText news_leave_message;
    private Button news_btn_send;
    private ListViewForScrollView mListView;
    private NewsCommentAdapter adapter;
    /**
     * Id of the news item from the "newId" extra; it is sent as "information_id" when posting and
     * as "id" when listing.
     */
    private String newsId;
    private String newTitle;
    /**
     * Publish time as a string of seconds since the epoch, which toStr turns into display text.
     */
    private String newData;
    private TextView tv_title, tv_time, tv_author, tv_count;
    private LinearLayout showAllcmt;
    private boolean isShowAll = false;
    private boolean myIsShowAll = false;
    private String message;
    private ArrayList defaultList = new ArrayList();
    private ArrayList dataAllList = new ArrayList();
    private String newAuthor;
    private String newCmtNum;
    /**
     * 1-based page number for the comment list; page 1 replaces the list and higher pages are
     * appended.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView scrollView;
    /**
     * The one list handed to the adapter; it keeps growing across pages until a pull-down clears
     * it.
     */
    private List<NewsCmtLYBean> newsCmtList = new ArrayList<>();

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        news_btn_send = (Button) findViewById(R.id.news_btn_send);
        news_leave_message = (EditText) findViewById(R.id.news_leave_message);
        news_btn_send.setOnClickListener(this);
        showAllcmt = (LinearLayout) findViewById(R.id.ll_lookallcmt_commentnewsluyan);
        showAllcmt.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.news_comment_title);
        tv_time = (TextView) findViewById(R.id.news_comment_date);
        tv_author = (TextView) findViewById(R.id.news_comment_author);
        mListView = (ListViewForScrollView) findViewById(R.id.news_comment_listview);
        tv_count = (TextView) findViewById(R.id.tv_commetnum_newsluyan);
        // These fields are null unless initView has already read the extras; a null comment count
        // would show as "null条".
        tv_title.setText(newTitle);
        tv_time.setText(toStr(newData));
        tv_author.setText(newAuthor);
        tv_count.setText(newCmtNum + "条");
        news_title = (LinearLayout) findViewById(R.id.news_title);
        // Gives the header layout first focus, keeping it off the message box when the screen
        // opens.
        news_title.setFocusable(true);
        news_title.requestFocus();
        news_title.setFocusableInTouchMode(true);
        adapter = new NewsCommentAdapter(this);
        mListView.setAdapter(adapter);

        // 下拉刷新
        scrollView = (PullToRefreshScrollView) findViewById(R.id.myscroll_newscmtluyan);
        // BOTH turns on pull-down (reload) and pull-up (next page) gestures.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        initRefresh(scrollView);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        // Loads the first page right away, because pageIndex starts at 1.
        getData();
    }

    @Override
    public void initView() {
        setTitle("评论");
        showLeftImage();
        setRightImage2(R.drawable.icon_4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Every extra is read as a String, so the sender must put Strings; any other type comes
        // back as null here.
        newsId = getIntent().getStringExtra("newId");
        newTitle = getIntent().getStringExtra("newTitle");
        newData = getIntent().getStringExtra("newData");
        newAuthor = getIntent().getStringExtra("newAuthor");
        newCmtNum = getIntent().getStringExtra("newCmtNum");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_news_comment;
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.news_btn_send:
                message = news_leave_message.getText().toString().trim();
                // The text was trimmed first, so a message of only spaces also counts as empty.
                if ("".equals(message)) {
                    showToast("留言的内容不能为空");
                } else {
                    sendMessage();
                }
                break;
        }

    }

    /**
     * 发表留言
     */
    private void sendMessage() {
        // Stops only when both the network check and the mobile check fail.
        if (!NetworkUtil.isNetworkAvailable(NewsCommentActivity.this) && !NetworkUtil.isMobileAvailable(NewsCommentActivity.this)) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("information_id", newsId);
        params.put("content", message);
        Log.i("tag", params + "params 资讯留言 ");
        AsyncHttpUtil.post("http://www.newsportal.example/api.php?m=information.post_message", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
                Log.i("tag", arg1 + "arg1 资讯留言 ");
                try {
                    JSONObject object = new JSONObject(arg1);
                    // Both branches show the server's own "message" text, so a success and a
                    // refusal are told apart only by that text; a body that is not valid JSON
                    // shows no toast.
                    if ("1".equals(object.getString("status"))) {
                        showToast(object.getString("message"));
                    } else {
                        showToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // disProgressDialog runs here whatever the outcome, although this method never
                // calls showProgressDialog.
                disProgressDialog();
            }
        });
    }

    private void getData() {
        // userid        会员ID
        // id            资讯id
        if (!NetworkUtil.isNetworkAvailable(NewsCommentActivity.this) && !NetworkUtil.isMobileAvailable(NewsCommentActivity.this)) {

            showToast("您的网络不可用！请检查网络！");
            // Undoes the pull-up increment so the failed page is asked for again next time; e.g.
            // pulling up from page 2 while offline sets 3, then this sets it back to 2. Page 1 is
            // never taken below 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            // Ends the refresh gesture here, since no request is sent and onFinish will not run.
            scrollView.onRefreshComplete();
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("userid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        // A missing news id is sent as an empty string rather than dropped.
        params.put("id", newsId == null ? "" : newsId);
        params.put("page", pageIndex + "");
        AsyncHttpUtil.post("http://www.newsportal.example/api.php?m=information.message_list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
                try {
                  Log.i("adaaaaaa",arg1);
                    JSONObject jsonObject = new JSONObject(arg1);
                    String dataString = jsonObject.getString("data");
                    // The "data" field is parsed as a list of NewsCmtLYBean; a response without
                    // "data" throws JSONException and leaves the list unchanged.
                    List<NewsCmtLYBean> data=FastJsonUtils.getObjectsList(dataString, NewsCmtLYBean.class);
                    if (data != null) {
                        if (pageIndex == 1) {
                            newsCmtList.clear();
                            newsCmtList.addAll(data);
                            adapter.setData(newsCmtList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Adds the new page after the rows already held, e.g. 10 rows plus a
                            // page of 10 gives 20.
                            newsCmtList.addAll(newsCmtList.size(), data);
                            adapter.setData(newsCmtList);
                            adapter.notifyDataSetChanged();
                        }
                        // An empty page while rows are already shown means the end was reached;
                        // pageIndex still keeps the increment.
                        if (data != null && newsCmtList != null && data.size() == 0 && newsCmtList.size() != 0) {
                            showToast("没有更多数据了！");
                        }
                    } else {
                        if (data != null && newsCmtList != null && data.size() == 0 && newsCmtList.size() == 0) {
                            showToast("还没有数据！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
                // Runs after success or failure, so the pull indicator always stops once a request
                // ends.
                scrollView.onRefreshComplete();
            }
        });
    }

    private SimpleDateFormat sf = null;

    /**
     * Returns "" for null or empty input; text that is not a whole number makes Long.parseLong
     * throw NumberFormatException.
     */
    private String toStr(String dateStr) {
        if (dateStr == null || "".equals(dateStr)) {
            return "";
        }
        long lcc = Long.parseLong(dateStr);
        // The value is in seconds, so it is scaled to the milliseconds Date expects; e.g. "90"
        // becomes 90000 ms.
        Date date = new Date(lcc * 1000L);
        // A new formatter is built on every call, and the result uses the device's default time
        // zone.
        sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return sf.format(date);
    }

    @Override
    public void iniClickListener() {
    }
}
