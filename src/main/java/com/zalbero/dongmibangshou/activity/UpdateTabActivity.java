/*
 * Lets the user edit their own tags. getDataAll posts the user id and fills two chip views:
 * update_tab_select with the user's tags in delete mode, and update_tab_all with every available
 * tag. Tapping a chip in the first view deletes that tag by name. Tapping one in the second, or
 * pressing add with typed text, adds a tag by name. After each successful add or delete, both
 * lists are cleared and reloaded. A finished load sets result 2, and leaving by the back button or
 * back key sets result 3.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.TabBean;
import bean.Tag;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.tagView.SingleTagView;
import com.zalbero.dongmibangshou.customview.tagView.TagView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:修改标签
 */

public class UpdateTabActivity extends BaseActivity {
    private ImageView tab_return;
    private EditText update_tab_content;
    private TextView update_tab_add;
    private SingleTagView update_tab_select;
    private SingleTagView update_tab_all;
    /**
     * The user's own tags, shown in update_tab_select. Both lists are shared by the response
     * handlers, and getDataAll only appends to them, so each caller must clear them before
     * reloading.
     */
    List<Tag> mTypeTags = new ArrayList<Tag>();
    /**
     * Every available tag, shown in update_tab_all.
     */
    List<Tag> mTypeTagsAll = new ArrayList<Tag>();

    @Override
    public void initView() {
        tab_return = (ImageView) findViewById(R.id.tab_return);
        update_tab_content = (EditText) findViewById(R.id.update_tab_content);
        update_tab_add = (TextView) findViewById(R.id.update_tab_add);
        update_tab_select = (SingleTagView) findViewById(R.id.update_tab_select);
        update_tab_all = (SingleTagView) findViewById(R.id.update_tab_all);
        // Click listeners are attached here rather than in iniClickListener.
        tab_return.setOnClickListener(this);
        update_tab_add.setOnClickListener(this);
        update_tab_all.setIsSingle(false);
        update_tab_select.setIsSingle(false);
        // Only the user's own tag view is in delete mode; the full list stays a plain picker.
        update_tab_select.setDeleteMode(true);
        update_tab_select.setTagViewTextColorRes(R.color.textColor_85);
        update_tab_all.setTagViewTextColorRes(R.color.textColor_85);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("修改标签");

        // First load; both lists start empty, so appending here yields no duplicates.
        getDataAll();

    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.update_tab_add:
                // The check runs on the untrimmed text, so input of only spaces passes it and is
                // sent as an empty string after trim. The prompt text itself is rejected like an
                // empty box.
                if ("".equals(update_tab_content.getText().toString()) || "没有合适的标签？点击创建新标签".equals(update_tab_content.getText().toString())) {
                    showToast("标签不能为空！");
                } else {
                    addDataTab(update_tab_content.getText().toString().trim());
                }
                break;
            case R.id.tab_return:
                // The isFinishing guard keeps a second tap from setting the result and finishing
                // again.
                if (!isFinishing()) {
                    //设置返回数据
                    Intent intent = new Intent();
                    // Result code 3 with an empty intent tells the caller the user left this
                    // screen.
                    UpdateTabActivity.this.setResult(3, intent);
                    //关闭Activity
                    finish();
                }
                break;
        }
    }


    private void addDataTab(final String persontab) {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        // The user id comes from the app's stored preferences.
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("person_tab", persontab);
        AsyncHttpUtil.post("http://www.tagservice.example/api.php?m=my.add_tab", params,

                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode,

                                content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // errno "0" marks success. getString also turns a numeric 0 into "0",
                            // so either JSON form matches.
                            if ("0".equals(jsonObject.getString("errno"))) {
                                // Both lists are cleared before the reload because getDataAll
                                // appends without clearing.
                                mTypeTags.clear();
                                mTypeTagsAll.clear();
                                getDataAll();
                                // The input box is emptied only after a successful add.
                                update_tab_content.setText("");
                                // The server's errmsg is shown on success and on failure. A
                                // missing errmsg key throws and is caught below.
                                showToast(jsonObject.getString("errmsg"));
                            } else {
                                showToast(jsonObject.getString("errmsg"));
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

    /**
     * Unlike add and delete, this load runs without a network check.
     */
    private void getDataAll() {
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.tagservice.example/api.php?m=my.member_tab", params,

                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode,

                                content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            //我的标签
                            List<TabBean> tabdata = (List<TabBean>) FastJsonUtils.getObjectsList(jsonObject.getString("member_tab"), TabBean.class);
                            //全部标签
                            List<TabBean> tabdataAll = (List<TabBean>) FastJsonUtils.getObjectsList(jsonObject.getString("tab"), TabBean.class);
                            if (tabdata != null && tabdata.size() > 0) {
                                for (int i = 0; i < tabdata.size(); i++) {
                                    // Entries for the user's tags read tabid, mtid and name, while
                                    // entries for all tags read tid and tab_name, because the two
                                    // arrays use different fields.
                                    String id = tabdata.get(i).getTabid();
                                    Tag tag = new Tag();
                                    tag.setTid(id);
                                    tag.setMid(tabdata.get(i).getMtid());
                                    tag.setTitle(tabdata.get(i).getName());
                                    tag.setName(tabdata.get(i).getName());
                                    tag.setChecked(false);
                                    tag.setBackgroundResId(R.drawable.tab_bg);
                                    tag.setTextResId(R.color.textColor_85);
                                    tag.setTextSize(13);
                                    mTypeTags.add(tag);
                                }
                                update_tab_select.setTags(mTypeTags);
                                update_tab_select.setOnTagClickListener(new SingleTagView.OnTagClickListener() {

                                    @Override
                                    public void onTagClick(TagView view, Tag tag, boolean checked) {
                                        // A delete is sent by tag name, not by id.
                                        deleteDataTab(tag.getName());
                                    }
                                });
                            } else {
                                // With no own tags, the view is given the list as it stands, which
                                // is empty after a clear.
                                update_tab_select.setTags(mTypeTags);
                            }
                            // Set after every parsed load; result 3 replaces it when the user goes
                            // back.
                            setResult(2);
                            if (tabdataAll != null && tabdataAll.size() > 0) {
                                for(int i=0;i<tabdataAll.size();i++){
                                    tabId = tabdataAll.get(i).getTid();
                                    Tag tag = new Tag();
                                    tag.setTid(tabdataAll.get(i).getTid());
                                    tag.setTitle(tabdataAll.get(i).getTab_name());
                                    tag.setName(tabdataAll.get(i).getTab_name());
                                    tag.setChecked(false);
                                    tag.setBackgroundResId(R.drawable.tab_bg);
                                    tag.setTextResId(R.color.textColor_85);
                                    tag.setTextSize(13);
                                    mTypeTagsAll.add(tag);
                                }
                                update_tab_all.setTags(mTypeTagsAll);
                                update_tab_all.setOnTagClickListener(new SingleTagView.OnTagClickListener() {

                                    @Override
                                    public void onTagClick(TagView view, Tag tag, boolean checked) {
                                        tabId = tag.getTitle();
                                        // Tapping any tag in the full list sends an add request
                                        // for its name, followed by the same clear-and-reload on
                                        // success.
                                        addDataTab(tag.getName());
                                    }
                                });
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

    /**
     * Mirrors addDataTab, posting the user id and tag name to the delete call.
     */
    private void deleteDataTab(final String tabname) {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("tabname", tabname);
        AsyncHttpUtil.post("http://www.tagservice.example/api.php?m=my.del_tab", params,

                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode,

                                content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if ("0".equals(jsonObject.getString("errno"))) {
                                // Both lists are cleared before the reload so that no tag appears
                                // twice.
                                mTypeTags.clear();
                                mTypeTagsAll.clear();
                                getDataAll();
                                showToast(jsonObject.getString("errmsg"));
                            } else {
                                showToast(jsonObject.getString("errmsg"));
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

    String tabId;
    String tabIdSelect = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result 3 as the back button before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing()) {
                //设置返回数据
                Intent intent = new Intent();
                UpdateTabActivity.this.setResult(3, intent);
                //关闭Activity
                finish();
            }
        }
        // Every key, back included, is still passed on to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_update_tab;

    }
    @Override
    public void iniClickListener() {

    }
}
