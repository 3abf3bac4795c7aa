package com.selrelia.android.b2a.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用于管理列表项UI的类
 */
public class DetailViewHolder
{
    /**
     * Holds no logic; all fields stay null until a row assigns them.
     */
    public TextView     titleView;
    public TextView     amountView;
    public TextView     dateView;
    public TextView     statusView;
    public ImageView    iconView;
    public TextView     remarkView;
    public ImageView    arrowView;
    public TextView     subtitleView;
    public RoundProgressBar progressView;   // 圆形进度条
    public TextView     countView;
}
