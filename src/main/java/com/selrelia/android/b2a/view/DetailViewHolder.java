/*
 * Keeps the widgets of one detail list row, so they are looked up once and then reused. It holds
 * references only and has no behaviour.
 */
package com.selrelia.android.b2a.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用于管理列表项UI的类
 */
public class DetailViewHolder
{
    public TextView     nameView;
    public TextView     serveRateUnitView;
    public TextView     monthView;
    public TextView     startMoneyView;
    public ImageView    hotTagView;
    public TextView     incomeRateView;
    public ImageView    exclusiveTagView;
    public TextView     serveRateView;
    public RoundProgressBar progressView;   // 圆形进度条
    public TextView     commentView;
}
