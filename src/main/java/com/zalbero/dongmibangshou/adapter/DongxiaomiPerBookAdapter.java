/*
 * Binds contacts to rows showing an avatar and a display name. The name is the remark, or the real
 * name if the remark is empty, or the username if both are empty. setData swaps the reference, and
 * null gives zero rows.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DongxiaomiBookBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 董小秘通讯录的一行: 头像和名字 (备注, 没有时真实姓名, 再没有时用户名)
 */
public class DongxiaomiPerBookAdapter extends BaseAdapter {
    private final Context context;
    private List<DongxiaomiBookBean> list = new ArrayList<DongxiaomiBookBean>();

    public DongxiaomiPerBookAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DongxiaomiBookBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dongxiaomi_book, null);
        }
        ImageView avatar = ViewHolder.get(convertView, R.id.iv_avatar_dongxiaomibook);
        TextView name = ViewHolder.get(convertView, R.id.tv_name_dongxiaomibook);
        DongxiaomiBookBean bean = list.get(position);
        String shown = bean.getRemark();
        if (TextUtils.isEmpty(shown)) {
            // TextUtils.isEmpty treats null and "" alike. For example, remark "" with real name
            // null shows the username.
            shown = TextUtils.isEmpty(bean.getRealName()) ? bean.getUsername() : bean.getRealName();
        }
        name.setText(shown);
        // The default picture is set first, so a recycled row never keeps the previous contact's
        // avatar. This matters when the new contact has no avatar path.
        avatar.setImageResource(R.drawable.imagedefault);
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // A path is loaded only when one exists. It is appended to a fixed server prefix.
            BaseApplication.getInstance().getImageLoader().displayImage("http://www.appserver.example" + bean.getAvatar(), avatar);
        }
        return convertView;
    }
}
