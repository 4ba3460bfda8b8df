/*
 * Shows the stations of one genre in a RecyclerView grid, each with its name, listener count,
 * bitrate, a logo loaded by Glide and a pulsing favourite icon. On each bind, the icon is chosen
 * by asking DbHelper whether the station id is already saved. Tapping the icon toggles that state
 * by deleting the saved row or inserting the station's fields, then swaps the icon to match.
 * Tapping the row closes several activities held in static fields and starts RadioPlayerActivity
 * with the station's fields as extras.
 */
package com.obmetra.globle.international.radio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;
import com.obmetra.globle.international.radio.activity.RecordingListActivity;
import com.obmetra.globle.international.radio.activity.SearchRadioStationActivity;
import com.obmetra.globle.international.radio.classes.ItemClickListener;
import com.obmetra.globle.international.radio.classes.Station;
import com.obmetra.globle.international.radio.classes.StationListHolder;
import com.obmetra.globle.international.radio.database.DbHelper;

import java.util.ArrayList;

	public class GenreStationRecycleGridviewAdapter extends RecyclerView.Adapter<StationListHolder> {
		
		private ArrayList<Station> itemList;
		private Context mcontext;
		Typeface font_type_bold,font_type;
		Animation anim_image_left;
		DbHelper dbHelp;
		RequestOptions options = new RequestOptions()
		.placeholder(R.drawable.loading)
		.priority(Priority.HIGH);
		
		public GenreStationRecycleGridviewAdapter(Context context, ArrayList<Station> itemList) {
			this.itemList = itemList;
			this.mcontext = context;
			font_type = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.arial_font_path);
			font_type_bold = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.sor_title_font_path);
			// DbHelper is consulted on every bind and every icon tap, so the icon follows the
			// database rather than a flag stored in the row.
			dbHelp = new DbHelper(mcontext);
			
			/*Create Animation Scale Image*/				        
	        anim_image_left = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
	        // Together with the scale above, this shrinks the icon to 90% around its centre over
	        // 500 ms and grows it back, repeating forever. A single Animation object is shared by
	        // every row.
	        anim_image_left.setDuration(500);
	        anim_image_left.setInterpolator(new LinearInterpolator());
	        anim_image_left.setRepeatCount(Animation.INFINITE);
	        anim_image_left.setRepeatMode(Animation.REVERSE);
		}

	    @Override
	    public StationListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.station_grid_row, null);
	        StationListHolder rcv = new StationListHolder(layoutView);
	        return rcv;
	    }

	    @Override
		public void onBindViewHolder(final StationListHolder holder, final int position) {
	    		
				final String name=itemList.get(position).getstationname();
				final int listeners=itemList.get(position).getstationlisteners();
				final int bitrate=itemList.get(position).getstationbitrate();
				final String logo=itemList.get(position).getstationlogo();
				final int stationid=itemList.get(position).getstationid();
				
	    		holder.tStationName.setTypeface(font_type);
	    		holder.tStationListeners.setTypeface(font_type);
				holder.tStationBitrate.setTypeface(font_type);
				holder.tListen.setTypeface(font_type);
				// The database is queried on each bind because holders are reused; without it, a
				// recycled row would show the previous station's favourite state.
				boolean favouriteCheck = dbHelp.CheckFavouriteDetailExist(String.valueOf(stationid));
				if (favouriteCheck) {
                    holder.iFavourite.setImageResource(R.drawable.favourite);
				}else if(favouriteCheck == false){
					holder.iFavourite.setImageResource(R.drawable.unfavourite);
				}
				// Bitrate is shown with a " k" suffix, so 64 becomes "64 k".
				holder.tStationBitrate.setText(String.valueOf(bitrate) + " k");
					
				// A null or empty logo falls back to the bundled radio drawable. Both branches
				// bypass Glide's memory and disk caches, so the image is fetched again on each
				// bind.
				if(logo == null || logo.equalsIgnoreCase("")){
					Glide.with(mcontext)
					.applyDefaultRequestOptions(options)
					.load(R.drawable.radio)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true)
					.into(holder.iStationLogo);
	            }
	            else
	            {
	            	// This branch is reached only with a non-null, non-empty logo, so the test
	            	// passes and the logo string becomes the Glide source.
	            	if(logo.equalsIgnoreCase("") || logo != null){
	            		Glide.with(mcontext)
	            		.applyDefaultRequestOptions(options)
	            		.load(logo)
	            		.diskCacheStrategy(DiskCacheStrategy.NONE)
	            		.skipMemoryCache(true)
	            		.into(holder.iStationLogo);
	            	}
	            }	           
				holder.tStationName.setText(name);
				holder.tStationListeners.setText("Listeners "+String.valueOf(listeners));
				
				holder.iFavourite.startAnimation(anim_image_left);
				holder.iFavourite.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {				                         
                        // Re-checks the database at tap time instead of trusting the icon set
                        // during bind, so a change made since the bind is respected. The toggle
                        // updates the icon directly without notifying the adapter, because the
                        // row's contents and position do not change.
                        if (dbHelp.CheckFavouriteDetailExist(String.valueOf(itemList.get(position).getstationid())))
                        {
                            dbHelp.deleteFavourite(String.valueOf(itemList.get(position).getstationid()));
                            holder.iFavourite.setImageResource(R.drawable.unfavourite);
                        }
                        else
                        {
                            // insertOrIgnore receives the id, bitrate, listeners, name, logo and
                            // tune-in URL in that order, all read at the bound position.
                            dbHelp.insertOrIgnore(itemList.get(position).getstationid(),itemList.get(position).getstationbitrate(),
                                    itemList.get(position).getstationlisteners(),itemList.get(position).getstationname(),
                                    itemList.get(position).getstationlogo(),itemList.get(position).getstationtuneinurl());
                            holder.iFavourite.setImageResource(R.drawable.favourite);
                        }
                    }
                });

				holder.setItemClickListener(new ItemClickListener() {
							
					@Override
					public void onItemClick(View view, int clickedPosition) {	
						
						// Any open instance of these activities, including the favourites list, is
						// finished through its static field before the player starts, each with a
						// slide-to-the-right transition.
						if(RadioPlayerActivity.radioPlayerActivity != null){
							RadioPlayerActivity.radioPlayerActivity.finish();
							((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
						}
						if(SearchRadioStationActivity.searchRadioActivity != null){
							SearchRadioStationActivity.searchRadioActivity.finish();
							((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
						}
						if(RecordingListActivity.recordingList_Activity != null){
							RecordingListActivity.recordingList_Activity.finish();
							((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
						}
						if(FavouriteListActivity.favouriteActivity != null){
							FavouriteListActivity.favouriteActivity.finish();
							((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
						}
						if(ChangeContinentCountryActivity.changeContinentCountryActivity != null){
							ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
							((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
						}

                        // The extras statid, statbit, statlis, statname, statlogo and staturl
                        // carry the station at the bound position, not at clickedPosition, to
                        // RadioPlayerActivity.
                        Intent intent=new Intent(mcontext,RadioPlayerActivity.class);
	                    intent.putExtra("statid", itemList.get(position).getstationid());
		 				intent.putExtra("statbit", itemList.get(position).getstationbitrate());
		 				intent.putExtra("statlis", itemList.get(position).getstationlisteners());
		 				intent.putExtra("statname", itemList.get(position).getstationname());
		 				intent.putExtra("statlogo", itemList.get(position).getstationlogo());
		 				intent.putExtra("staturl", itemList.get(position).getstationtuneinurl());
						
		 				// The slide-from-right transition is set right after startActivity so that
		 				// it covers the player opening.
		 				mcontext.startActivity(intent);
						((Activity) mcontext).overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
					}
						
				});	
			}	

	    @Override
	    public int getItemCount() {
	        // The count follows the list given to the constructor; nothing here adds or removes
	        // stations.
	        return this.itemList.size();
	    }
	 
	}
