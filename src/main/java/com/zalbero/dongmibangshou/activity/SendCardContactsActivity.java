/*
 * Lets the user pick one friend to forward a card to and returns that friend to the caller. On
 * creation it installs an empty adapter and the side letter bar, then posts the current user id to
 * the contacts endpoint. The response is parsed into contactList, each entry is tagged with an
 * index letter, the list is sorted and handed to the adapter. The letter bar scrolls to the first
 * entry of a touched letter, and tapping a row sends back that row's username and uid under result
 * code 10011.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bean.AddressListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.SendCardListAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.MyLetterView;
import com.zalbero.dongmibangshou.letter.CharacterParser;
import com.zalbero.dongmibangshou.letter.ContactListComparator;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//转发名片时 选择联系人
public class SendCardContactsActivity  extends BaseActivity {
    /**
     * 好友列表
     */
    private ListView listView;
    
    /**
     * 首字母对应控件
     */
    private MyLetterView myLetterView;
    
    /**
     * 字母显示在控件
     */
    private TextView textView;
    
    /**
     * 好友列表数据
     */
    private List<AddressListBean> contactList;
    
    /**
     * 好友列表适配器
     */
    private SendCardListAdapter adapter;


    /**
     * Created here so contactList is never null; the load callback clears and refills it.
     */
    public SendCardContactsActivity(){
        this.contactList = new ArrayList<AddressListBean>();
    }

    //是汉字转换成拼音的类
    private CharacterParser characterParser;
    private ContactListComparator contactComparator;

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listview_sendcard);
        myLetterView = (MyLetterView) findViewById(R.id.contact_letter_sendcard);
        textView = (TextView) findViewById(R.id.tv_person_sendcard);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("选择联系人");
        showLeftImage();

        contactList.clear();
        // 获取comparator对象，用于排序
        contactComparator = new ContactListComparator();

        // The adapter starts empty and only gets rows once the network load succeeds.
        adapter = new SendCardListAdapter();
        listView.setAdapter(adapter);

        characterParser = CharacterParser.getInstance();

        myLetterView.setSelectdLetter(textView);
        myLetterView.setOnTouchLetterListener(new MyLetterView.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String s) {
                // Only the first character of the touched letter is used; getPositionForSection
                // returns -1 when no row has that letter, and the list then stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    listView.setSelection(position);
                }
            }
        });

        // 加载好友列表
        getdata();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click before any contacts have loaded does nothing. The position indexes
                // contactList directly, which lines up with the rows because the adapter was given
                // this same sorted list.
                if(contactList!=null && contactList.size()>0){
                    Intent intent=new Intent();
                    intent.putExtra("tousername",contactList.get(position).getUsername());
                    intent.putExtra("userId",contactList.get(position).getUid());
                    setResult(10011,intent);
                    finish();
                }

            }
        });
    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_sendcardchose;
    }

    private void getdata(){
        // The request is skipped with a toast only when both the general and the mobile network
        // checks fail.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return ;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        // uid is the stored id of the logged-in user; t is always sent as "0".
        params.put("uid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("t","0");
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=my.contacts",params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int errorNo, String content) {
                super.onSuccess(errorNo, content);
                try {
                    // If parsing throws, the catch below leaves contactList and the adapter as
                    // they were, because the clear has not run yet.
                    List<AddressListBean>   list= FastJsonUtils.getObjectsList(content, AddressListBean.class);
                   contactList.clear();
                    if(list!=null){
                        contactList.addAll(list);
                        // filledData tags entries in place and returns the same list, so this
                        // keeps the same object. The second filledData call below recomputes the
                        // same letters on the sorted list, so the adapter receives contactList
                        // itself.
                        contactList=filledData(contactList);
                        Collections.sort(contactList, contactComparator);
                        adapter.setdata(filledData(contactList));
                    }

                } catch (Exception e) {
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
                // Runs after success or failure, so the progress dialog shown by getdata is always
                // dismissed.
                disProgressDialog();
            }
        });
    }

    /**
     * Sets each entry's index letter (alif) in place and returns the same list. The name source is
     * remark when non-empty, else realName, and an entry with neither gets "#". The first
     * character of the spelling from characterParser is upper-cased and kept only if it is A to Z,
     * otherwise "#". Example: an entry with an empty remark whose realName spells as "li" gets
     * "L"; one spelling as "3d" gets "#".
     */
    private List<AddressListBean> filledData(List<AddressListBean> date)
    {
        for (int i = 0; i < date.size(); i++)
        {
            AddressListBean sortModel = date.get(i);

            // 汉字转换成拼音
            String pinyin = "";
            if(date.get(i).getRemark()!=null && !"".equals(date.get(i).getRemark())){
                pinyin = characterParser.getSelling(date.get(i).getRemark());
            }else if(date.get(i).getRealName()!=null && !"".equals(date.get(i).getRealName())){
                pinyin = characterParser.getSelling(date.get(i).getRealName());
            }
            String sortString ="";
            if("".equals(pinyin)){
                sortString="#";
            }else{
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]"))
            {
                sortModel.setAlif(sortString.toUpperCase());
            }
            else
            {
                sortModel.setAlif("#");
            }
        }
        return date;

    }
}
