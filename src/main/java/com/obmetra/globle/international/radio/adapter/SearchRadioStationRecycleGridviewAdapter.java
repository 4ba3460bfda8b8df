/*
 * Shows station search results as a grid of cards with name, listener count, bitrate, logo and a
 * favourite toggle backed by a local database. On each bind the adapter asks DbHelper whether the
 * station is a favourite and loads the logo through Glide with caching off. It also wires two
 * clicks: the heart adds or removes the favourite, and the card finishes any open instance of five
 * screens held in static fields, then opens RadioPlayerActivity with the station's fields as
 * extras. One pulsing animation object is shared by every heart icon.
 */
package com.obmetra.globle.international.radio.adapter;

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

import androidx.annotation.NonNull;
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
import com.obmetra.globle.international.radio.classes.ItemClickListener;
import com.obmetra.globle.international.radio.classes.Station;
import com.obmetra.globle.international.radio.classes.StationListHolder;
import com.obmetra.globle.international.radio.database.DbHelper;

import java.util.ArrayList;

public class SearchRadioStationRecycleGridviewAdapter extends RecyclerView.Adapter<StationListHolder> {
    /**
     * Shows the loading drawable until an image arrives and asks Glide to load these images at
     * high priority; applied as defaults on each request.
     */
    RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.loading)
            .priority(Priority.HIGH);
    Typeface font_type;
    Typeface font_type_bold;
    /**
     * One DbHelper per adapter, queried on every bind and every heart click.
     */
    DbHelper dbHelp;
    Animation anim_image_left;

    private ArrayList<Station> itemList;
    private Context mcontext;

    public SearchRadioStationRecycleGridviewAdapter(Context context, ArrayList<Station> list) {
        this.itemList = list;
        this.mcontext = context;
        font_type = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.sor_title_font_path);
        dbHelp = new DbHelper(mcontext);

        // Scales around the icon's center between 100% and 90% over 500 ms each way, reversing
        // forever; a 40 px icon shrinks to 36 px and back every second.
        anim_image_left = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim_image_left.setDuration(500);
        anim_image_left.setInterpolator(new LinearInterpolator());
        anim_image_left.setRepeatCount(Animation.INFINITE);
        anim_image_left.setRepeatMode(Animation.REVERSE);

    }

    @NonNull
    @Override
    public StationListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = null;
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.station_grid_row, null);
        return new StationListHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final StationListHolder holder, final int position) {
        final String sName = this.itemList.get(position).getstationname();
        int sListeners = this.itemList.get(position).getstationlisteners();
        int sBitrate = this.itemList.get(position).getstationbitrate();
        String sLogo = this.itemList.get(position).getstationlogo();
        final int id = this.itemList.get(position).getstationid();

        holder.tStationName.setTypeface(font_type);
        holder.tStationListeners.setTypeface(font_type);
        holder.tStationBitrate.setTypeface(font_type);
        holder.tListen.setTypeface(font_type);

        // Each bind runs a lookup by the station id as a string.
        boolean exist = dbHelp.CheckFavouriteDetailExist(String.valueOf(id));
        // Both branches together cover every result, so a reused holder never keeps the previous
        // station's icon.
        if (exist) {
            holder.iFavourite.setImageResource(R.drawable.favourite);
        } else if (!exist) {
            holder.iFavourite.setImageResource(R.drawable.unfavourite);
        }
        // A bitrate of 128 is shown as "128 k".
        holder.tStationBitrate.setText(String.valueOf(sBitrate) + " k");

        // A null or empty logo loads the bundled radio image. The second condition is true for any
        // non-null logo, so every other value is loaded as given.
        if (sLogo == null || sLogo.equalsIgnoreCase("")) {
            // Disk and memory caching are both off, so the image is loaded again on every bind.
            Glide.with(mcontext).applyDefaultRequestOptions(options)
                    .load(R.drawable.radio)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.iStationLogo);
        } else if (sLogo.equalsIgnoreCase("") || sLogo != null) {
            Glide.with(mcontext).applyDefaultRequestOptions(options)
                    .load(sLogo)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.iStationLogo);
        }

        holder.tStationName.setText(sName);
        // E.g. 250 listeners is shown as "Listeners 250".
        holder.tStationListeners.setText("Listeners " + String.valueOf(sListeners));

        // Starts the shared pulse on each bound heart icon.
        holder.iFavourite.startAnimation(anim_image_left);
        holder.iFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database is checked again at click time rather than trusting the bind-time
                // result, so the toggle acts on the current state.
                boolean exist = dbHelp.CheckFavouriteDetailExist(String.valueOf(itemList.get(position).getstationid()));
                if (exist) {
                    dbHelp.deleteFavourite(String.valueOf(itemList.get(position).getstationid()));
                    holder.iFavourite.setImageResource(R.drawable.unfavourite);
                } else if (!exist) {
                    // Stores six station fields: id, bitrate, listeners, name, logo and tune-in
                    // URL.
                    dbHelp.insertOrIgnore(itemList.get(position).getstationid(), itemList.get(position).getstationbitrate(), itemList.get(position).getstationlisteners(), itemList.get(position).getstationname(), itemList.get(position).getstationlogo(), itemList.get(position).getstationtuneinurl());
                    holder.iFavourite.setImageResource(R.drawable.favourite);
                }
            }
        });
        holder.setItemClickListener(new ItemClickListener() {
            public void onItemClick(View view, int i) {
                // Each of the five screens whose static reference is non-null is finished first,
                // with a slide transition on this screen. The casts need mcontext to be an
                // Activity.
                if (RadioPlayerActivity.radioPlayerActivity != null) {
                    RadioPlayerActivity.radioPlayerActivity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                if (GenreListActivity.genreListActivity != null) {
                    GenreListActivity.genreListActivity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                if (RecordingListActivity.recordingList_Activity != null) {
                    RecordingListActivity.recordingList_Activity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                if (FavouriteListActivity.favouriteActivity != null) {
                    FavouriteListActivity.favouriteActivity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                if (ChangeContinentCountryActivity.changeContinentCountryActivity != null) {
                    ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
                    ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                // Opens the player with the station's six fields as extras under these keys.
                Intent intent = new Intent(mcontext, RadioPlayerActivity.class);
                intent.putExtra("statid", itemList.get(position).getstationid());
                intent.putExtra("statbit", itemList.get(position).getstationbitrate());
                intent.putExtra("statlis", itemList.get(position).getstationlisteners());
                intent.putExtra("statname", itemList.get(position).getstationname());
                intent.putExtra("statlogo", itemList.get(position).getstationlogo());
                intent.putExtra("staturl", itemList.get(position).getstationtuneinurl());
                mcontext.startActivity(intent);
                ((Activity) mcontext).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which the adapter keeps by reference.
        return this.itemList.size();
    }
}
