/*
 * Callback for a tapped list row, given the tapped view and its position.
 */
package com.obmetra.globle.international.radio.classes;

import android.view.View;

public interface ItemClickListener
{
    void onItemClick(View view, int position);
}
