/*
 * Subclass of the shared ViewHolder that adds nothing, giving this package its own holder type.
 */
package com.mivebex.nurse.activity.purchase.adapter;

import android.view.View;

public class ViewHolder extends com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder {

    public ViewHolder(View convertView) {
        super(convertView);
    }
}
