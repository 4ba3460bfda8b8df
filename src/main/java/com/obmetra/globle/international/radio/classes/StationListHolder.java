/*
 * Caches the views of one station row in a RecyclerView list and forwards taps on that row to an
 * ItemClickListener, passing the row's position. The adapter creates the holder, fills its public
 * views, and must call setItemClickListener before any tap, because onClick calls the listener
 * directly.
 */
package com.obmetra.globle.international.radio.classes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.globle.international.radio.R;

public class StationListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
   public TextView tStationName;
   public TextView tStationListeners;
   public TextView tStationBitrate;
   public TextView tListen;
   public ImageView iFavourite;
   public ImageView iStationLogo;

    ItemClickListener itemClickListener;

    public StationListHolder(View itemView) {
        super(itemView);

        // findViewById gives null for an id missing from the row layout. If a cast throws, the
        // exception is swallowed, so the later fields stay null and no click listener is attached.
        try {
            tStationName = (TextView) itemView.findViewById(R.id.textView_station);
            tStationListeners = (TextView) itemView.findViewById(R.id.textView_listeners);
            tStationBitrate = (TextView) itemView.findViewById(R.id.textView_bitrate);
            tListen = (TextView) itemView.findViewById(R.id.textView_listen);
            iFavourite = (ImageView) itemView.findViewById(R.id.imageview_favourite);
            iStationLogo = (ImageView) itemView.findViewById(R.id.imageview_stationlogo);
            // The whole row view, not a single child, triggers onClick.
            itemView.setOnClickListener(this);

        } catch (Exception ex) {
            ex.toString();
        }

    }



    @Override
    public void onClick(View view) {
        // getLayoutPosition is the row's position in the latest layout pass, which can differ from
        // the adapter position while updates are pending.
        itemClickListener.onItemClick(view,getLayoutPosition());

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
