/*
 * Shows the member list of the event whose id comes from the host Activity's "luyanId" extra.
 * Members are fetched page by page from a group-users endpoint and shown through
 * GroupMemLuyanAdapter in a pull-to-refresh list. OnActCreate wires up the list, the refresh
 * listener, the broadcast receiver and the user-status checker, but the first fetch waits until
 * the fragment is both created and visible (isInit via showData). Each response is merged into
 * allmemberslist, and members is rebuilt from it as the filtered list the adapter actually shows;
 * every click handler indexes members by adapter position. The page counter is shared by the pull
 * gestures, the failure paths and the reloads triggered by onActivityResult and the "addfriMsg"
 * broadcast.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bean.MemberListBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.PeopleAddActivity;
import com.zalbero.dongmibangshou.activity.PersonInfosActivity;
import com.zalbero.dongmibangshou.adapter.GroupMemLuyanAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.chat.ui.ChatActivity;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 成员列表
 */
public class MemberLuyan_fragment extends BaseFragment implements GroupMemLuyanAdapter.onMyClickListener {
      private PullToRefreshListView listView;
      private GroupMemLuyanAdapter adapter;
      /**
       * Single process-wide instance handed out by getInstance, so the lists and page counter
       * below survive across uses of the fragment.
       */
      private static MemberLuyan_fragment groupFragment;
      private Intent intent;//跳转意图
      private String bodyType;//董小蜜
      private RelativeLayout rl_dongxiaomi;
      private DongmiUserUtils userUtils;
      /**
       * isInit is set when a view is inflated and cleared by showData, so each new view triggers
       * at most one automatic load.
       */
      private boolean isInit, isAddFriend = false, isLike = false;
      /**
       * One-based page number sent to the server; 1 means replace the list, anything larger means
       * append to it.
       */
      private int page = 1;
      private String luyanId;//活动id
      //全部群组成员
      private ArrayList<MemberListBean> allmemberslist = new ArrayList<MemberListBean>();
      //过滤后显示的成员
      private List<MemberListBean> members = new ArrayList<MemberListBean>();

      /**
       * Double-checked lazy creation under the class lock; each later call returns the same
       * object.
       */
      public static MemberLuyan_fragment getInstance() {
          if (groupFragment == null) {
              synchronized (MemberLuyan_fragment.class) {
                  if (groupFragment == null) {
                      groupFragment = new MemberLuyan_fragment();
                  }
              }
          }
          return groupFragment;
      }

      @Override
      public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // Marks the fresh view as not yet loaded, so the next moment it becomes visible starts
          // getData.
          isInit = true;
          View view = inflater.inflate(R.layout.fragment_memberluyan, null);
          return view;
      }

      @Override
      public void OnActCreate(Bundle savedInstanceState) {
          // Requires the fragment to have been given an arguments Bundle; getArguments() returning
          // null would throw here.
          bodyType = getArguments().getString("BodyType");
          luyanId = getActivity().getIntent().getStringExtra("luyanId");
          listView = getView().findViewById(R.id.listView_groupmem_luyan);
          rl_dongxiaomi = getView().findViewById(R.id.rl_dongxiaomi_memberList);
          // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next
          // page.
          listView.setMode(PullToRefreshBase.Mode.BOTH);
          initRefresh(listView);

          allmemberslist.clear();
          members.clear();
          // The adapter is built on allmemberslist, but each successful load replaces its contents
          // with the filtered members list through setData.
          adapter = new GroupMemLuyanAdapter(getActivity(), this, allmemberslist);
          listView.setAdapter(adapter);
          adapter.SetOnMyClickListener(this);
          listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
              @Override
              public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                  page = 1;
                  getData();
              }

              @Override
              public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                  // The counter is advanced before the request; the failure and no-network paths
                  // step it back, so a failed load-more retries the same page.
                  page++;
                  getData();
              }
          });
          //注册广播
          registerRe();
          rl_dongxiaomi.setOnClickListener(this);
          // The rl_dongxiaomi entry is visible only when bodyType equals "3"; a null or any other
          // value hides it.
          if (bodyType != null) {
              if ("3".equals(bodyType)) {
                  rl_dongxiaomi.setVisibility(View.VISIBLE);
              } else {
                  rl_dongxiaomi.setVisibility(View.GONE);
              }
          } else {
              rl_dongxiaomi.setVisibility(View.GONE);
          }

          //拉黑用户查看
          userUtils = new DongmiUserUtils(getActivity());
      }

      @Override
      public void onResume() {
          super.onResume();
          // onResume and setUserVisibleHint both route through showData, covering a fragment that
          // resumes already visible as well as one that becomes visible later; isInit keeps this
          // to a single fetch.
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
          if (isInit) {
              isInit = false;
              getData();
          }
      }

      /**
       * 点击事件
       */
      @Override
      public void OnViewClick(View view) {
          // Only the rl_dongxiaomi entry is handled; it opens ChatActivity with chatType 1 and the
          // fixed userId "100000".
          switch (view.getId()) {
              case R.id.rl_dongxiaomi_memberList:
                  Intent intent = new Intent(getActivity(), ChatActivity.class);
                  intent.putExtra("chatType", 1);
                  intent.putExtra("userId", "100000");
                  startActivity(intent);
                  break;

          }
      }

      /**
       * Posts the event id (an empty string when luyanId is null), the stored user id, type
       * "detail" and the current page. Without wifi or mobile data it shows a toast, rolls page
       * back and stops the refresh spinner instead.
       */
      private void getData() {
          if (NetworkUtil.isNetworkAvailable(getActivity()) || NetworkUtil.isMobileAvailable(getActivity())) {
              RequestParams params = new RequestParams();
              params.put("activityid", luyanId == null ? "" : luyanId);
              params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
              params.put("type", "detail");
              params.put("page", page + "");
              AsyncHttpUtil.post("http://www.app.example/api.php?m=get.groupUsers",
                      params, new AsyncHttpResponseHandler() {
                          @Override
                          public void onSuccess(int statusCode, String content) {
                              super.onSuccess(statusCode, content);
                              LogUtils.i("member", "member：" + content);
                              try {
                                  // The body must hold a "groupUsers" array and a "compere"
                                  // object; a missing key makes getString throw, the catch below
                                  // swallows it, and the lists stay unchanged.
                                  JSONObject e = new JSONObject(content);
                                  List<MemberListBean> pages = (List<MemberListBean>) FastJsonUtils.
                                          getObjectsList(e.getString("groupUsers"),
                                                  MemberListBean.class);
                                  MemberListBean ARMemList = FastJsonUtils.parseObject
                                          (e.getString("compere"), MemberListBean.class);
                                  if (pages != null) {
                                      if (ARMemList != null) {
                                          // The compere entry is tagged with role "0" before it is
                                          // merged into the list.
                                          ARMemList.setRole("0");
                                      }
                                      // On page 1 the compere is put at index 0 and the whole list
                                      // is replaced; later pages are only appended. Example: page
                                      // 1 returns 10 users, giving 11 entries with the compere
                                      // first; page 2 with 10 more makes 21.
                                      if (page == 1) {//刷新
                                          pages.add(0, ARMemList);
                                          allmemberslist.clear();
                                          allmemberslist.addAll(pages);
                                      } else {//加载
                                          allmemberslist.addAll(pages);
                                          if (allmemberslist != null && allmemberslist.size() == 0) {
                                              showToast("没有更多数据了");
                                          }
                                      }
                                      // members is rebuilt from scratch from the whole of
                                      // allmemberslist on every response, not just from the new
                                      // page.
                                      members.clear();
                                      // With bodyType "3" the entry at index 0 is skipped entirely
                                      // and keeps its bodyType. Every other entry gets bodyType ""
                                      // and is kept unless its username is "100000" or its uid is
                                      // "2". Example: 11 entries, one of them with uid "2", give 9
                                      // members.
                                      if ("3".equals(bodyType)) {
                                          for (int i = 0; i < allmemberslist.size(); i++) {
                                              if (i == 0) {
                                              } else {
                                                  allmemberslist.get(i).setBodyType("");
                                                  if (!"100000".equals(allmemberslist.get(i).getUsername()) && !"2".equals(allmemberslist.get(i).getUid())) {//除了拉黑和机器人
                                                      members.add(allmemberslist.get(i));
                                                  }
                                              }
                                          }
                                      } else {
                                          for (int i = 0; i < allmemberslist.size(); i++) {
                                              allmemberslist.get(i).setBodyType("");
                                              if (!"100000".equals(allmemberslist.get(i).getUsername()) && !"2".equals(allmemberslist.get(i).getUid())) {//除了拉黑和机器人
                                                  members.add(allmemberslist.get(i));
                                              }
                                          }
                                      }
                                      // Positions reported back by the adapter index into this
                                      // filtered list, not into allmemberslist.
                                      adapter.setData(members);
                                  } else {
                                      if (allmemberslist != null && allmemberslist.size() == 0) {
                                          showToast("没有更多数据了");
                                      }
                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }

                          @Override
                          public void onFailure(Throwable error) {
                              super.onFailure(error);
                              // Undoes the increment made by onPullUpToRefresh so the same page is
                              // requested next time; page 1 is never decremented.
                              if (page > 1) {
                                  page--;
                              }
                          }

                          @Override
                          public void onFinish() {
                              super.onFinish();
                              // Runs after both success and failure, so the spinner always stops.
                              listView.onRefreshComplete();
                          }
                      });

          } else {
              showToast("您的网络不可用！请检查网络！");
              if (page > 1) {
                  page--;
              }
              listView.onRefreshComplete();
          }

      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // 10086 matches the request code used by onItemClick; result 100861 clears the list and
          // reloads from page 1.
          if (requestCode == 10086 && resultCode == 100861) {
              allmemberslist.clear();
              page = 1;
              getData();
          }
      }

      /**
       * 点击某一个用户
       */
      public void onItemClick(int position) {
          // Selecting yourself is refused by comparing memberid with the stored user id;
          // getMemberid must not be null here.
          if (members.get(position).getMemberid().equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
              showToast("您不可以选择自己");
          } else {
          // The callback runs only when the status check succeeds; it opens the member's profile
          // for result 10086, passing id, name and focus flag.
          userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
              @Override
              public void onSucess() {
                  Intent intent = new Intent(getActivity(), PersonInfosActivity.class);//跳转其他人主页面
                  intent.putExtra("userId", members.get(position).getMemberid());
                  intent.putExtra("name", members.get(position).getRealName());
                  intent.putExtra("isFouse", members.get(position).getIsFocus());
                  startActivityForResult(intent, 10086);
              }
          });
          }
      }

      /**
       * 点击回答
       *
       * @param position
       */
      public void onItemanswerClick(final int position) {
          if (members.get(position).getMemberid().equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
              showToast("您不可以选择自己");
          } else {
          userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
              @Override
              public void onSucess() {
                  // Opens PeopleAddActivity in "answer" mode only for members whose isFriend is
                  // "0"; for any other value the click does nothing.
                  if ("0".equals(members.get(position).getIsFriend())) {
                      Intent intent = new Intent(getActivity(), PeopleAddActivity.class);
                      intent.putExtra("anFlag", "answer");
                      intent.putExtra("passive_userid", members.get(position).getMemberid());
                      intent.putExtra("username2", members.get(position).getUsername());
                      getActivity().startActivity(intent);
                  }
              }
          });
          }
      }

      //加好友广播接收
      ReCart re = new ReCart();

      //注册广播
      private void registerRe() {
          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction("addfriMsg");
          getActivity().registerReceiver(re, intentFilter);
      }

      public class ReCart extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
              // A friend-added broadcast reloads using whatever page value is current at that
              // moment.
              if (intent.getAction().equals("addfriMsg")) {
                  getData();
              }
          }
      }

      @Override
      public void onDestroy() {
          super.onDestroy();
          getActivity().unregisterReceiver(re);
      }


      /**
       * 点赞
       *
       * @param position
       */
      @Override
      public void onLike(final int position) {
          if (members.get(position).getMemberid().equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
              showToast("您不可以选择自己");
          } else {
              userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                  @Override
                  public void onSucess() {
                      // Flips isFocus between "0" and "1" and redraws before the request, so
                      // goLike sends the new state; any value other than "0" becomes "0".
                      if ("0".equals(members.get(position).getIsFocus())) {
                          members.get(position).setIsFocus("1");
                      } else {
                          members.get(position).setIsFocus("0");
                      }
                      adapter.notifyDataSetChanged();
                      goLike(members.get(position).getMemberid(), position);
                  }
              });
          }
      }

      /**
       * Sends uid2 and status read from members at position, so status is the flag already toggled
       * by onLike.
       */
      private void goLike(String userid, final int position) {
          if (NetworkUtil.isNetworkAvailable(getActivity()) || NetworkUtil.isMobileAvailable(getActivity())) {
              RequestParams params = new RequestParams();
              params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
              params.put("uid2", members.get(position).getMemberid());
              params.put("status", members.get(position).getIsFocus());
              AsyncHttpUtil.post("http://www.app.example/api.php?m=user.focus",
                      params, new AsyncHttpResponseHandler() {
                          @Override
                          public void onSuccess(int statusCode, String content) {
                              super.onSuccess(statusCode, content);
                              ResponsErrnoBean responses = FastJsonUtils.parseObject
                                      (content, ResponsErrnoBean.class);
                              if (responses != null) {
                                  // errno "0" means success, and the toast is chosen from the
                                  // current isFocus; any other errno shows the server's errmsg,
                                  // and an unparseable body shows nothing.
                                  if ("0".equals(responses.getErrno())) {
                                      if ("1".equals(members.get(position).getIsFocus())) {
                                          showToast("关注成功");
                                      } else {
                                          showToast("取消关注成功");
                                      }
                                  } else {
                                      showToast(responses.getErrmsg());
                                  }

                              }
                          }
                      });

          } else {
              // Without a network only the toast appears; the toggled isFocus set by onLike stays
              // as it is.
              showToast("您的网络不可用！");
          }

      }

}
