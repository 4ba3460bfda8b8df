/*
 * Shows the saved favourite stations in a RecyclerView grid and lets each row be unfavourited or
 * opened in the player. onBindViewHolder fills a StationListHolder from the Favourite at that
 * position, loads the logo through Glide and attaches two listeners. Tapping the pulsing favourite
 * icon deletes the station through DbHelper and removes its row. Tapping the row closes several
 * activities held in static fields, then starts RadioPlayerActivity with the station's fields as
 * extras. The constructor keeps the caller's list by reference, so removals change that same list.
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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
import com.obmetra.globle.international.radio.classes.Favourite;
import com.obmetra.globle.international.radio.classes.ItemClickListener;
import com.obmetra.globle.international.radio.classes.StationListHolder;
import com.obmetra.globle.international.radio.database.DbHelper;

import java.util.ArrayList;

	public class FavouriteRecycleGridviewAdapter extends RecyclerView.Adapter<StationListHolder> {
		
		private ArrayList<Favourite> itemList;
		private Context mcontext;
		Typeface font_type_bold,font_type;
		Animation anim_image_left;
		DbHelper dbHelp;
		/**
		 * Every Glide request in this adapter shows R.drawable.loading until the image arrives and
		 * runs at high priority.
		 */
		RequestOptions options = new RequestOptions()
		.placeholder(R.drawable.loading)
		.priority(Priority.HIGH);
		final LayoutAnimationController controller;
		
		public FavouriteRecycleGridviewAdapter(Context context, ArrayList<Favourite> itemList) {
			this.itemList = itemList;
			this.mcontext = context;
			font_type = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.arial_font_path);
			font_type_bold = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.sor_title_font_path);
			// One DbHelper per adapter, used by the favourite icon's click handler to delete saved
			// stations by id.
			dbHelp = new DbHelper(mcontext);
			
			/*Animate layout*/
            controller = AnimationUtils.loadLayoutAnimation(mcontext, R.anim.layout_animation_fall_down);
            
         	/*Create Animation Scale Image*/				        
	        anim_image_left = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
	        // Together with the scale above, this shrinks the icon to 90% around its centre over
	        // 500 ms and grows it back, repeating forever as a pulse. A single Animation object is
	        // shared by every row's icon.
	        anim_image_left.setDuration(500);
	        anim_image_left.setInterpolator(new LinearInterpolator());
	        anim_image_left.setRepeatCount(Animation.INFINITE);
	        anim_image_left.setRepeatMode(Animation.REVERSE);
		}

	    @Override
	    public StationListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_grid_row, null);
	        StationListHolder rcv = new StationListHolder(layoutView);
	        return rcv;
	    }

	    @Override
		public void onBindViewHolder(final StationListHolder holder, final int position) {
	    		
				final String name=itemList.get(position).getstationname();
				final int listeners=itemList.get(position).getstationlisteners();
				final int bitrate=itemList.get(position).getstationbitrate();
				final String logo=itemList.get(position).getstationlogo();
				
	    		holder.tStationName.setTypeface(font_type);
	    		holder.tStationListeners.setTypeface(font_type);
				holder.tStationBitrate.setTypeface(font_type);
				holder.tListen.setTypeface(font_type);
				// Bitrate is shown as a number with a " k" suffix, so 128 becomes "128 k".
				holder.tStationBitrate.setText(String.valueOf(bitrate) + " k");
					
				// A null or empty logo falls back to the bundled radio drawable. Both branches
				// skip Glide's memory and disk caches, so the image is loaded again on every bind.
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
	            	// passes and the logo string is handed to Glide as the image source.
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
				
				// Starting the shared animation on each bound icon keeps every visible favourite
				// icon pulsing.
				holder.iFavourite.startAnimation(anim_image_left);
				holder.iFavourite.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position now: a second tap while the row is being removed finds
                        // none, since the bound position would name another station or none.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;
                        // The database row is deleted by station id first, then the list entry at
                        // the same index is removed, so the table and the list stay in step.
                        dbHelp.deleteFavourite(String.valueOf(itemList.get(position).getstationid()));
                        
                        itemList.remove(position);				                      
				        notifyItemRemoved(position);
				        // Marks every row from the removed index onward as changed, so they rebind
				        // and their click listeners capture their new positions. For example,
				        // removing index 2 of 5 leaves 4 rows, and rows 2 and 3 are rebound.
				        notifyItemRangeChanged(position, getItemCount());
				        
				        // Once the last favourite is removed, the empty-list message held in
				        // FavouriteListActivity's static field is shown.
				        if(itemList.size()==0)
				            FavouriteListActivity.textEmpty.setVisibility(View.VISIBLE);
                    }
                });


				holder.setItemClickListener(new ItemClickListener() {
							
					@Override
					public void onItemClick(View view, int clickedPosition) {	
						
						// Any instance of these activities that is still open, found through its
						// static field, is finished before the player starts, each with a
						// slide-to-the-right transition. An already open player is closed too, and
						// a new one is started below.
						if(RadioPlayerActivity.radioPlayerActivity != null){
	   						RadioPlayerActivity.radioPlayerActivity.finish();
	  	               		((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
	  	               		}
		   					if(GenreListActivity.genreListActivity != null){
		   						GenreListActivity.genreListActivity.finish();
								((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
		   					}
		   					if(SearchRadioStationActivity.searchRadioActivity != null){
		   						SearchRadioStationActivity.searchRadioActivity.finish();
								((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
		   					}
		   					if(RecordingListActivity.recordingList_Activity != null){
		   						RecordingListActivity.recordingList_Activity.finish();
		   						((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
		   					}
		   					if(ChangeContinentCountryActivity.changeContinentCountryActivity != null){
		   						ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
		   						((Activity) mcontext).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
		   					}

	                        // The station is read at the position captured when this row was
	                        // bound, not at clickedPosition. The extras statid, statbit, statlis,
	                        // statname, statlogo and staturl carry its fields to
	                        // RadioPlayerActivity.
	                        Intent intent=new Intent(mcontext,RadioPlayerActivity.class);
	                        intent.putExtra("statid", itemList.get(position).getstationid());
		 					intent.putExtra("statbit", itemList.get(position).getstationbitrate());
		 					intent.putExtra("statlis", itemList.get(position).getstationlisteners());
		 					intent.putExtra("statname", itemList.get(position).getstationname());
		 					intent.putExtra("statlogo", itemList.get(position).getstationlogo());
		 					intent.putExtra("staturl", itemList.get(position).getstationtuneinurl());

							// The slide-from-right transition is set straight after startActivity
							// so that it applies to the player opening.
							mcontext.startActivity(intent);
							((Activity) mcontext).overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
						}
						
					});
			}	
	    	
	    @Override
	    public int getItemCount() {
	        // The count follows the shared list, so it drops as soon as a row is removed in the
	        // click handler.
	        return this.itemList.size();
	    }
	 
	}
