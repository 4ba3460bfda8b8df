/*
 * A RecyclerView holder for a genre row. It looks up the row layout and name text view, and
 * forwards taps anywhere on the row to an ItemClickListener supplied by the adapter.
 */
package com.obmetra.globle.international.radio.classes;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.globle.international.radio.R;

@SuppressWarnings("ALL")
public class GenreListHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    public TextView tGenreName;
    ItemClickListener itemClickListener;
    public RelativeLayout layout;

    public GenreListHolder(View itemView)
    {
        super(itemView);
        // A view of the wrong type throws ClassCastException here. The exception is caught and
        // dropped, leaving that field null and possibly the row's click listener unset.
        try
            {
            layout = (RelativeLayout) itemView.findViewById(R.id.relativelayout);
            tGenreName = (TextView) itemView.findViewById(R.id.textView_genre);
            itemView.setOnClickListener(this);
            }
        catch(Exception e)
            {
            e.toString();
            }
    }

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view)
    {
        // setItemClickListener must be called before the first tap, because the listener is called
        // without a null check. The position passed is the holder's layout position.
        itemClickListener.onItemClick(view, getLayoutPosition());
    }
}
