/*
 * Shows a paged, pull-to-refresh list of questions for the activity whose id arrives in the host
 * activity's intent as "luyanId", lets a logged-in user post a new question, and toggles likes on
 * list entries. Responses from the question-list endpoint fill answerList, which is handed to
 * AnswerFragmentAdapter, and the adapter calls back into onItemClick and onPraise. The first load
 * waits until the view exists and the fragment is visible, through the isInit flag shared by
 * returnView, onResume, setUserVisibleHint and showData. The page field is shared by the refresh
 * gestures, onActivityResult and the response handler, which uses it to choose between replacing
 * and appending.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import bean.AnswerListBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.AnswerDetailsLuyanActivity;
import com.zalbero.dongmibangshou.adapter.AnswerFragmentAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnswerLuyan_fragment extends BaseFragment implements AnswerFragmentAdapter.onMyClickListener {
    private DongmiUserUtils userUtils;
    /**
     * Set true when the view is inflated and cleared by showData, so each view creation triggers
     * exactly one automatic load.
     */
    private boolean isInit;
    private Intent intent;
    private PullToRefreshListView pullListView;
    private AnswerFragmentAdapter adapter;
    private boolean isLike = false;
    private int likeNum = 55;
    /**
     * Owned by the fragment; the adapter gets this same list through setData, so edits made in
     * onPraise appear after notifyDataSetChanged.
     */
    private List<AnswerListBean> answerList = new ArrayList<>();
    /**
     * One-based page number sent to the server; reset to 1 on pull-down and on return from the
     * detail screen.
     */
    private int page = 1;
    private EditText answer_leave_message;
    private String message;
    private Button answer_btn_send;
    private static AnswerLuyan_fragment groupFragment;
    private String luyanId;

    /**
     * Creates one instance lazily under a class lock; every caller gets the same fragment, so its
     * list and page state carry over between uses.
     */
    public static AnswerLuyan_fragment getInstance() {
        if (groupFragment == null) {
            synchronized (AnswerLuyan_fragment.class) {
                if (groupFragment == null) {
                    groupFragment = new AnswerLuyan_fragment();
                }
            }
        }
        return groupFragment;
    }

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only marks the view as ready; the request waits until showData sees the fragment
        // visible.
        isInit = true;
        return inflater.inflate(R.layout.fragmentanswerluyan, null);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        answer_leave_message = (EditText) getView().findViewById(R.id.answer_leave_message);
        answer_btn_send = (Button) getView().findViewById(R.id.answer_btn_send);
        // Registers this fragment as the send button's click listener; the button is handled in
        // OnViewClick.
        answer_btn_send.setOnClickListener(this);
        // Read from the host activity's intent; if the extra is absent this is null, and it is
        // still sent as activityid in every request.
        luyanId = getActivity().getIntent().getStringExtra("luyanId");
        pullListView = (PullToRefreshListView) getView().findViewById(R.id.listView_answerluyan);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Cleared because the shared instance may still hold entries from an earlier view.
        answerList.clear();
        adapter = new AnswerFragmentAdapter(getActivity(), this);
        pullListView.setAdapter(adapter);
        adapter.SetOnMyClickListener(this);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Incremented before the request: after page 1 is shown, a pull-up asks for page 2
                // and the response appends it.
                page++;
                getData();
            }

        });
        userUtils = new DongmiUserUtils(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and setUserVisibleHint can call showData; isInit lets only the first of
        // them load.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    private void showData() {
        // Example: if the hint arrives before the view is inflated, isInit is still false and
        // nothing happens; the later onResume, with the hint true, performs the load.
        if (isInit) {
            isInit = false;
            getData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in onItemClick; the first page is reloaded after returning
        // from the detail screen, whatever the result code.
        if (requestCode == 10086) {
            page = 1;
            getData();
        }
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {


            case R.id.answer_btn_send:

                // The callback runs only once userStatusIsOk reports success, so the message is
                // read and sent only for a valid user.
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        message = answer_leave_message.getText().toString().trim();
                        // Input that is empty after trimming shows a toast and sends no request.
                        if ("".equals(message)) {
                            showToast("请填写提出问题的内容");
                        } else {
                            sendMessage();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Opens the detail screen for the tapped question, passing the whole AnswerListBean under
     * "questionId"; it is started for a result so onActivityResult can reload the list.
     */
    public void onItemClick(final int position) {
        userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
            @Override
            public void onSucess() {
                Intent intent = new Intent(getActivity(), AnswerDetailsLuyanActivity.class);
                intent.putExtra("questionId", answerList.get(position));
                intent.putExtra("luyanId", luyanId);
                startActivityForResult(intent, 10086);
            }
        });

    }

    private void sendMessage() {
        // Offline only when both checks fail; either network type lets the request go out.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
        } else {
            showProgressDialog();
            RequestParams params = new RequestParams();
            params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
            params.put("question", message);
            params.put("activityid", luyanId);
            AsyncHttpUtil.post("http://www.api-host.example/api.php?m=add.question", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    ResponsErrnoBean errnoBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                    if (errnoBean != null) {
                        // An errno of "0" clears the input box; any other errno shows the server's
                        // errmsg, and an unparseable body shows nothing.
                        if ("0".equals(errnoBean.getErrno())) {
                            answer_leave_message.setText("");
                            showToast("发送成功,董小秘审核后才会显示哦,请稍候");

                        } else {
                            showToast(errnoBean.getErrmsg());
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
                    // The dialog opened before the post is closed here on success and on failure
                    // alike.
                    disProgressDialog();
                }
            });
        }
    }


    private void getData() {
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            // The refresh indicator is stopped even offline so the pull gesture does not stay
            // spinning.
            pullListView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
            params.put("activityid", luyanId);
            params.put("page", page + "");
            AsyncHttpUtil.post("http://www.api-host.example/api.php?m=get.questionList", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        JSONObject object = new JSONObject(content);
                        // The "data" string is parsed into beans; any parse or JSON error is
                        // caught, leaving the list as it was.
                        String data = object.getString("data");
                        List<AnswerListBean> list = FastJsonUtils.getObjectsList(data, AnswerListBean.class);
                        if (list != null) {
                            // Page 1 replaces the contents, and any later page is appended at the
                            // end.
                            if (page == 1) {
                                answerList.clear();
                                answerList.addAll(list);
                            } else {
                                answerList.addAll(answerList.size(), list);
                            }

                            adapter.setData(answerList);
                            adapter.notifyDataSetChanged();
                            // Fires only when the combined list is empty, for example when page 1
                            // returns an empty array; an empty later page leaves the list
                            // non-empty and shows no toast.
                            if (answerList != null && answerList.size() == 0) {
                                showToast("没有更多数据了！");
                            }
                        }

                    } catch (Exception e) {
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
                    // Runs after success or failure, always ending the pull-to-refresh state.
                    pullListView.onRefreshComplete();
                }
            });

        }
    }

    @Override
    public void onPraise(final int position) {
        userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
            @Override
            public void onSucess() {
                // Toggles the like locally before the request: isfav "0" becomes "1" and a count
                // of "12" becomes "13", otherwise isfav goes back to "0" and the count drops by
                // one. getFavourNum must hold an integer string, or parseInt throws.
                if ("0".equals(answerList.get(position).getIsfav())) {
                    answerList.get(position).setIsfav("1");
                    answerList.get(position).setFavourNum(Integer.parseInt(answerList.get(position).getFavourNum()) + 1 + "");
                } else {
                    answerList.get(position).setIsfav("0");
                    answerList.get(position).setFavourNum(Integer.parseInt(answerList.get(position).getFavourNum()) - 1 + "");
                }
                adapter.notifyDataSetChanged();
                // goPraise reads the question id and the already-toggled isfav from the list at
                // this position.
                goPraise(answerList.get(position).getActivityid(), position);
            }

        });
    }
    private void goPraise(String activityId, final int position) {
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
        } else {
            RequestParams params = new RequestParams();
            params.put("did", answerList.get(position).getQuestionid());
            params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
            // The status sent is the new value set in onPraise, so the server gets the state the
            // user just chose.
            params.put("status", answerList.get(position).getIsfav());
            AsyncHttpUtil.post("http://www.api-host.example/api.php?m=user.questionFavour", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    ResponsErrnoBean errnoBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                    if (errnoBean != null) {
                        if (errnoBean.getErrno() != null) {
                            // On success the adapter is refreshed, and the toast wording follows
                            // the entry's current isfav.
                            if ("0".equals(errnoBean.getErrno())) {
                                adapter.setData(answerList);
                                adapter.notifyDataSetChanged();
                                if ("1".equals(answerList.get(position).getIsfav())) {
                                    showToast("点赞成功");
                                } else {
                                    showToast("取消点赞成功");
                                }
                            } else {
                                showToast(errnoBean.getErrmsg());
                            }
                        }
                    }
                }
            });
        }
    }

    public void onItemanswerClick(int position) {

    }
}
