/*
 * A people search screen: it sends the trimmed name in the text field to one of two list
 * endpoints, chosen by the stored user type, and shows the results ten per page in a
 * pull-to-refresh list. A tap on the search icon or a pull-down clears the list and loads page 1.
 * A pull-up loads the next page and appends it to the same list that the adapter and the
 * item-click handler share. The first list comes from the host activity's intent, and each
 * successful reply also stores the remaining search count that the dialog shows when the view is
 * built.
 */
package com.talvaro.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.activity.InvestorDetails;
import com.talvaro.activity.R;
import com.talvaro.adapter.InvestorAll_Adapter;
import com.talvaro.model.InvestorAll_bean;
import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearchPerson extends Fragment implements AdapterView.OnItemClickListener {


    private PullToRefreshListView mLv;
    private EditText search_et;
    private View search_img;
    /**
     * Page number for the next request. A new search or a pull-down resets it to 1, and each
     * pull-up raises it, so two pull-ups after a search ask for page 3.
     */
    private int mCurrentIndex=1;
    private TextView not_data;
    InvestorAll_Adapter adapter;
    /**
     * Rows shown by the adapter, in adapter order, which onItemClick relies on. initView swaps
     * this list for the one carried in the intent.
     */
    private List<InvestorAll_bean> list=new ArrayList<InvestorAll_bean>();

    private static FragmentSearchPerson instance;
    /**
     * Creates the fragment on the first call, then keeps returning that same cached object.
     */
    public static FragmentSearchPerson getInstance(){
        if(instance==null){
            synchronized (FragmentSearchPerson.class){
                instance=new FragmentSearchPerson();
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.a_person,container,false);
        initView(view);
        return view;
    }
    private void initView(View view){
        not_data = (TextView) view.findViewById(R.id.not_data);
        search_et= (EditText) view.findViewById(R.id.search_et);
        // Every editor action is consumed and does nothing, so the keyboard's action key never
        // starts a search. Only the search icon does.
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }

        });

        // The filter rejects an insert only when the inserted text is exactly one space: returning
        // "" drops it, and null keeps any other input as typed. Typing a single space is blocked,
        // but pasting "a b" passes, because its source is not just " ".
        search_et.setFilters(new InputFilter[]{
                new InputFilter() {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        return " ".equals(source) ? "" : null;
                    }
                }

        });
        search_img= view.findViewById(R.id.search_img);
        search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A query that is blank after trimming sends no request. It empties the list and
                // shows the no-data text instead.
                if ("".equals(search_et.getText().toString().trim())) {
                    not_data.setVisibility(View.VISIBLE);
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // Resets to page 1 and clears the old rows before fetching, so results from
                    // the previous query are not mixed in.
                    mCurrentIndex = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getData(mCurrentIndex);
                }
            }
        });
        mLv= (PullToRefreshListView) view.findViewById(R.id.search_person_listview);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mCurrentIndex = 1;
                adapter.notifyDataSetInvalidated();
                list.clear();
                getData(1);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Moves to the next page before the request. onSuccess appends the rows that come
                // back.
                mCurrentIndex++;
                getData(mCurrentIndex);

            }
        });
        mLv.setOnItemClickListener(this);
        // The adapter field is assigned here, after the listeners above refer to it. They only
        // read it once the user interacts, and by then it is set.
        mLv.setAdapter(adapter=new InvestorAll_Adapter());
        try {
            // The list passed in the host activity's intent under "list" replaces the empty
            // starting list. If reading the extra throws, a toast is shown and the empty list
            // stays.
            list= (List<InvestorAll_bean>) getActivity().getIntent().getSerializableExtra("list");
        } catch(Exception e){
            Toast.makeText(getActivity(),"出现问题了",Toast.LENGTH_SHORT).show();
        }


        // Later pages call setData again with this same list object after appending to it.
        adapter.setData(list);
        init();
        /**
         * 提示剩余搜索次数
         */
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("提示");
        // Shows the daily search limit and the remaining count from shared preferences. The
        // remaining count is whatever the last successful search saved.
        b.setMessage("每个用户每天可以搜索"+DemoApplication.getInstance().getBaseSharePreference().readKeyCount()+"次，您还可以搜索"+DemoApplication.getInstance().getBaseSharePreference().readSurplus()+"次");
        b.setPositiveButton("确定",null);
        b.create().show();
    }

    private void init() {
        ILoadingLayout startLabels = mLv
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mLv
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
    }
    private void getData(int index) {
        String url="";
        // User type "1" selects one endpoint and type "2" the other. Any other value leaves the
        // base URL empty, so only the query string is appended.
        if("1".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType())){
            MobclickAgent.onEvent(getActivity(), "ComPany_Search_Person");
            url="http://203.0.113.1/index.php?m=api/default.borrow_list";
        }else if("2".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType())){
            MobclickAgent.onEvent(getActivity(), "Financial_Search_Person");
            url="http://203.0.113.1/index.php?m=api/default.investment_list";
        }

        MobclickAgent.onEvent(getActivity(), "ComPany_Search_Person");
        // The page size is fixed at 10. The name is trimmed and URL-encoded, so "a b" is sent as
        // "a+b".
        url+="&count=10&page="+index+"&userid="+ DemoApplication.getInstance().getBaseSharePreference().readUserId()+"&name="+encodeParam(search_et.getText().toString().trim());
        AsyncHttpUtil.get(url, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    RespondBean bean = FastJsonUtils.parseObject(content,RespondBean.class);
                    // A status of "-2" or "-1" puts the server's message in the no-data text and
                    // skips parsing. Any other status is handled as results.
                    if ("-2".equals(bean.getStatus())){
                        not_data.setText(bean.getMessage());
                    }else if ("-1".equals(bean.getStatus())){
                        not_data.setText(bean.getMessage());
                    }else {
                        Log.e("tag", "json:" + content);
                        JSONObject obj = new JSONObject(content);
                        // Rows are read from "userinfo" and the remaining count from "surplus". If
                        // "surplus" is missing, getInt throws before addAll runs, so that page's
                        // parsed rows are dropped and only the stack trace is printed.
                        List<InvestorAll_bean> ll = FastJsonUtils.getObjectsList(obj.getString("userinfo"), InvestorAll_bean.class);
                        DemoApplication.getInstance().getBaseSharePreference().saveSurplus(obj.getInt("surplus") + "");

                        // A non-empty page is appended. A null or empty page only shows a toast,
                        // and only while the fragment is still attached to an activity.
                        if (ll != null && ll.size() > 0) {

                            list.addAll(ll);
                            adapter.setData(list);

                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                        mLv.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"网络繁忙！",Toast.LENGTH_SHORT).show();
                }
                mLv.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLv.onRefreshComplete();
                // onFinish runs after both success and failure. It sets no-data visibility from
                // the final list size and overrides any visibility set earlier.
                if (list==null||list.size()==0){
                    not_data.setVisibility(View.VISIBLE);
                }else {
                    not_data.setVisibility(View.GONE);
                }
            }
        });
    }




    private static String encodeParam(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the wrapped exception is not
            // expected in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getActivity(),InvestorDetails.class);
        Bundle bundle=new Bundle();
        // The pull-to-refresh list counts a header row as position 0, so the row at position 1
        // maps to list index 0.
        InvestorAll_bean investorAll_bean=list.get(position-1);
        bundle.putSerializable("investorAll_bean",investorAll_bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
