/*
 * Binds a list of Station objects to grid rows in a RecyclerView and wires two tap targets on each
 * row. A bind shows the station's name, listener count, bitrate and logo, then sets the favourite
 * icon from what DbHelper holds for that station id. Tapping the icon reads the store again and
 * either deletes or inserts the station. Tapping the row finishes each of several activities whose
 * static instance reference is non-null, then opens RadioPlayerActivity with the station's fields
 * as extras. The context is cast to Activity for transitions, so it must be an Activity.
 */
package com.obmetra.globle.international.radio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.activity.ChangeContinentCountryActivity;
import com.obmetra.globle.international.radio.activity.FavouriteListActivity;
import com.obmetra.globle.international.radio.activity.GenreListActivity;
import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;
import com.obmetra.globle.international.radio.activity.RecordingListActivity;
import com.obmetra.globle.international.radio.activity.SearchRadioStationActivity;
import com.obmetra.globle.international.radio.classes.ItemClickListener;
import com.obmetra.globle.international.radio.classes.Station;
import com.obmetra.globle.international.radio.classes.StationListHolder;
import com.obmetra.globle.international.radio.database.DbHelper;

import java.util.ArrayList;

public class StationRecycleGridviewAdapter extends RecyclerView.Adapter<StationListHolder>
{
    /**
     * This is the caller's list, not a copy. getItemCount and both click handlers read it
     * directly, so changes made to it show up after the adapter is notified.
     */
    private ArrayList<Station> itemList;
    private Context mcontext;
    /**
     * Both typefaces are loaded from asset paths once, in the constructor, so a bind does not call
     * createFromAsset again.
     */
    Typeface font_type,font_type_bold;
    /**
     * These Glide options are shared by every logo load: the loading drawable shows until the
     * image arrives, and the request runs at high priority.
     */
    RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.loading)
            .priority(Priority.HIGH);
    /**
     * A single animation instance is shared by every row's favourite icon and is restarted on each
     * bind.
     */
    Animation anim_image_left;
    DbHelper dbHelp;

    public StationRecycleGridviewAdapter(Context context, ArrayList<Station> itemList)
    {
        this.itemList = itemList;
        this.mcontext = context;
        font_type=Typeface.createFromAsset(mcontext.getAssets(),WorldHelper.arial_font_path);
        font_type_bold=Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.sor_title_font_path);
        dbHelp=new DbHelper(mcontext);
        // Scales from 100% to 90% around the view's centre (pivot 0.5, 0.5 relative to itself).
        // With 500 ms per pass, infinite repeats and REVERSE mode, the icon goes 100%→90%→100%
        // once a second.
        anim_image_left = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim_image_left.setDuration(500);
        anim_image_left.setInterpolator(new LinearInterpolator());
        anim_image_left.setRepeatCount(Animation.INFINITE);
        anim_image_left.setRepeatMode(Animation.REVERSE);

    }

    @Override
    public int getItemCount()
    {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(final StationListHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        // These values feed only the display. The click handlers below read itemList.get(position)
        // again at tap time.
        final String statname = itemList.get(position).getstationname();
        final int statlis = itemList.get(position).getstationlisteners();
        final int statbit = itemList.get(position).getstationbitrate();
        final String statlogo = itemList.get(position).getstationlogo();
        final int statid = itemList.get(position).getstationid();
        holder.tStationName.setTypeface(font_type);
        holder.tStationListeners.setTypeface(font_type);
        holder.tStationBitrate.setTypeface(font_type);
        holder.tListen.setTypeface(font_type);
        // The favourite store is keyed by the station id as a string. The tap handler uses the
        // same form for its lookup and delete.
        boolean Check=dbHelp.CheckFavouriteDetailExist(String.valueOf(statid));
        // Holders are recycled, so the icon is set on every bind. Otherwise it could keep the icon
        // left by an earlier row.
        if(Check)
        {
            holder.iFavourite.setImageResource(R.drawable.favourite);
        }
        else if(!Check)
        {
            holder.iFavourite.setImageResource(R.drawable.unfavourite);
        }

        // A bitrate of 128 shows as "128 k".
        holder.tStationBitrate.setText(String.valueOf(statbit)+" k");
        // A logo URL that is non-null and not empty is loaded through Glide. A null or "" logo
        // falls back to the bundled radio drawable. Both paths skip the memory and disk caches, so
        // each bind fetches the image again.
        if(statlogo != null && !statlogo.equalsIgnoreCase(""))
        {
            if (!statlogo.equalsIgnoreCase("") || statlogo != null)
            {
                Glide.with(mcontext).applyDefaultRequestOptions(options).load(statlogo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.iStationLogo);
            }
        }
        else
        {
            Glide.with(mcontext).applyDefaultRequestOptions(options).load(R.drawable.radio).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.iStationLogo);
        }
        holder.tStationName.setText(statname);
        // A listener count of 42 shows as "Listeners 42".
        holder.tStationListeners.setText("Listeners "+String.valueOf(statlis));
        holder.iFavourite.startAnimation(anim_image_left);
        holder.iFavourite.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // The store is checked again on every tap instead of trusting the
                                // icon, so successive taps alternate between delete and insert.
                                boolean Check=dbHelp.CheckFavouriteDetailExist(String.valueOf(itemList.get(position).getstationid()));
                                if(Check)
                                {
                                    dbHelp.deleteFavourite(String.valueOf(itemList.get(position).getstationid()));
                                    holder.iFavourite.setImageResource(R.drawable.unfavourite);
                                }
                                else
                                {
                                    // Stores id, bitrate, listeners, name, logo and tune-in URL,
                                    // which lets a favourite be rebuilt without this list. The
                                    // icon then switches to the filled drawable.
                                    dbHelp.insertOrIgnore(itemList.get(position).getstationid(),itemList.get(position).getstationbitrate(),itemList.get(position).getstationlisteners(),itemList.get(position).getstationname(),itemList.get(position).getstationlogo(),itemList.get(position).getstationtuneinurl());
                                    holder.iFavourite.setImageResource(R.drawable.favourite);
                                }

                            }
                        }
                );
        holder.setItemClickListener(new ItemClickListener()
        {
            @Override
            public void onItemClick(View view, int clickedPosition)
            {
                // Each check reads a static reference kept by that activity. A non-null one is
                // finished, and the backward slide transition is applied through this adapter's
                // activity before the player opens.
                if((RadioPlayerActivity.radioPlayerActivity)!=null)
                {
                    RadioPlayerActivity.radioPlayerActivity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                if((GenreListActivity.genreListActivity)!=null)
                {
                    GenreListActivity.genreListActivity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                if((SearchRadioStationActivity.searchRadioActivity)!=null)
                {
                    SearchRadioStationActivity.searchRadioActivity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                if((RecordingListActivity.recordingList_Activity)!=null)
                {
                    RecordingListActivity.recordingList_Activity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                if((FavouriteListActivity.favouriteActivity)!=null)
                {
                    FavouriteListActivity.favouriteActivity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                if((ChangeContinentCountryActivity.changeContinentCountryActivity)!=null)
                {
                    ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                // These keys (statid, statbit, statlis, statname, statlogo, staturl) must match
                // whatever reads the extras. Renaming one here alone changes what arrives.
                Intent intent = new Intent(mcontext, RadioPlayerActivity.class);
                intent.putExtra("statid", itemList.get(position).getstationid());
                intent.putExtra("statbit", itemList.get(position).getstationbitrate());
                intent.putExtra("statlis", itemList.get(position).getstationlisteners());
                intent.putExtra("statname", itemList.get(position).getstationname());
                intent.putExtra("statlogo", itemList.get(position).getstationlogo());
                intent.putExtra("staturl", itemList.get(position).getstationtuneinurl());
                // The forward slide transition is applied right after startActivity.
                mcontext.startActivity(intent);
                ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    /**
     * Inflating with a null root means the row's own layout_* attributes are not resolved against
     * the RecyclerView parent.
     */
    @Override
    public StationListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.station_grid_row, null);
        // create ViewHolder
        StationListHolder vhListItem = new StationListHolder(v);
        return vhListItem;
    }
}
