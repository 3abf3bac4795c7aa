/*
 * Holds the title text and icon widgets of one list row.
 */
package com.selrelia.android.b2a.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项UI管理
 */
public class ItemViewHolder
{
    public TextView  titleView;   // 项目标题
    public ImageView iconView;    // 项目图标
}
