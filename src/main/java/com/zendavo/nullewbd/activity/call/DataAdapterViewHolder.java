/*
 * Generic RecyclerView holder that keeps a row's data-binding object, so adapters can reach the
 * row's typed views.
 */
package com.zendavo.nullewbd.activity.call;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

class DataAdapterViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public T binding;

    public DataAdapterViewHolder(T itemBinding) {
        super(itemBinding.getRoot());
        binding = itemBinding;
    }
}
