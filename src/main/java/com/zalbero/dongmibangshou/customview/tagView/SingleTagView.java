/*
 * Lays out one checkable TagView per Tag in rows that wrap when the next one would pass the width,
 * and keeps each Tag's checked flag in step with its view. Any setter that changes how tags look
 * rebuilds every child from the tags list, so child i always matches tags.get(i). onMeasure and
 * onLayout walk the same wrapping: the first sizes the group, the second places the children. In
 * single mode checking one tag unchecks all others.
 */
package com.zalbero.dongmibangshou.customview.tagView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import bean.Tag;

/**
 * 标签流式布局: 每个 Tag 一个 TagView, 一行放不下就换行.
 * 单选模式下同时只有一个标签选中; 删除模式下标签带 "×", 点一下即表示删除, 不改变选中状态.
 */
public class SingleTagView extends ViewGroup {
    /**
     * The list is copied, but the Tag objects are shared, so checked changes made here are seen
     * through the caller's Tags too.
     */
    private final List<Tag> tags = new ArrayList<Tag>();
    private boolean isSingle;
    private boolean deleteMode;
    private int textColorRes;
    private OnTagClickListener listener;
    /**
     * Gap in px between tags, used both across a row and between rows; 8 dp from init.
     */
    private int spacing;

    public SingleTagView(Context context) {
        super(context);
        init();
    }

    public SingleTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        spacing = dp(8);
    }

    /**
     * Read only when a tag is clicked, so no rebuild is needed.
     */
    public void setIsSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    /** 标签未给文字颜色时用这个颜色资源 */
    public void setTagViewTextColorRes(int colorRes) {
        this.textColorRes = colorRes;
        // Rebuilt so existing children pick up the new colour; the checked state comes back from
        // each Tag.
        rebuild();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        rebuild();
    }

    public void setTags(List<Tag> list) {
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Discards all children and makes fresh ones in list order; the click handler relies on child
     * index equalling tag index.
     */
    private void rebuild() {
        removeAllViews();
        for (Tag tag : tags) {
            addView(createTagView(tag));
        }
    }

    private TagView createTagView(final Tag tag) {
        final TagView view = new TagView(getContext());
        // Removes the check mark drawable, so only text and background show.
        view.setButtonDrawable((Drawable) null);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(10), dp(5), dp(10), dp(5));
        // The title is shown when present, otherwise the name.
        String text = tag.getTitle() != null ? tag.getTitle() : tag.getName();
        view.setText(deleteMode ? text + "  ×" : text);
        if (tag.getBackgroundResId() != 0) {
            view.setBackgroundResource(tag.getBackgroundResId());
        }
        // A tag's own colour resource overrides the group one; 0 means unset for both, and then
        // the view keeps its default colour.
        int colorRes = tag.getTextResId() != 0 ? tag.getTextResId() : textColorRes;
        if (colorRes != 0) {
            view.setTextColor(getResources().getColorStateList(colorRes));
        }
        // Size is taken as sp and applied only when positive.
        if (tag.getTextSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.getTextSize());
        }
        view.setChecked(tag.isChecked());
        view.setCheckEnable(!deleteMode);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox 已先切换了选中状态
                boolean checked = view.isChecked();
                // Mirrors the new state into the Tag so it survives the next rebuild.
                tag.setChecked(checked);
                // Unchecking in single mode leaves the others alone, so zero checked tags is
                // allowed.
                if (isSingle && checked) {
                    for (int i = 0; i < getChildCount(); i++) {
                        TagView other = (TagView) getChildAt(i);
                        if (other != view) {
                            other.setChecked(false);
                            // Index i addresses tags directly because children and tags share
                            // order.
                            tags.get(i).setChecked(false);
                        }
                    }
                }
                if (listener != null) {
                    listener.onTagClick(view, tag, checked);
                }
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every tag stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 test keeps a tag wider than the row on the current row rather than
            // wrapping before it. With max 300 and spacing 16, tags of 120 and 140 share a row (x
            // becomes 136, then 292), and a third of 100 wraps since 292 + 100 > 300.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
            // Subtracting spacing drops the gap after the row's last tag from the width.
            usedWidth = Math.max(usedWidth, x - spacing);
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // y already covers every earlier row and its gap; the last row's height is added here.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the result within what the parent allows.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given, repeating onMeasure's walk with the measured
        // child sizes.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag, boolean checked);
    }
}
