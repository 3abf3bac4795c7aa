/*
 * Caches the icon and text views of one area row, along with the adapter that created it.
 */
package com.selrelia.android.b2a.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * <strong>地区适配器数据项持有者</strong>
 */
final class AreaViewHolder {

    ImageView iconView;
    TextView textView;
    final AreaAdapter adapter;

    AreaViewHolder(AreaAdapter adapter_) {
        adapter = adapter_;
    }
}
