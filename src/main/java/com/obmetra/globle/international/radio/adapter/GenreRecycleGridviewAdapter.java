/*
 * Shows genres in a RecyclerView grid. Each tile shows the genre name in the title font over one
 * of ten background drawables, chosen by the tile's position. Tapping a tile opens
 * GenreStationListActivity with the genre's id and name as the genid and genname extras, sliding
 * in from the right.
 */
package com.obmetra.globle.international.radio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.activity.GenreStationListActivity;
import com.obmetra.globle.international.radio.classes.Genre;
import com.obmetra.globle.international.radio.classes.GenreListHolder;
import com.obmetra.globle.international.radio.classes.ItemClickListener;

import java.util.ArrayList;

	public class GenreRecycleGridviewAdapter extends RecyclerView.Adapter<GenreListHolder> {
		
		private ArrayList<Genre> itemList;
		private Context mcontext;
		Typeface font_type_bold,font_type;
		
		public GenreRecycleGridviewAdapter(Context context, ArrayList<Genre> itemList) {
			this.itemList = itemList;
			this.mcontext = context;
			font_type = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.arial_font_path);
			// Only font_type_bold is applied in this adapter; it is used for the genre name.
			font_type_bold = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.sor_title_font_path);
		}

	    @Override
	    public GenreListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.genre_grid_row, null);
	        GenreListHolder rcv = new GenreListHolder(layoutView);
	        return rcv;
	    }

	    /**
	     * Ten tile backgrounds, indexed through checkBackground by position modulo 10.
	     */
	    int[] images = {
	    		R.drawable.g1,R.drawable.g2,
	    		R.drawable.g3,R.drawable.g4,R.drawable.g5,R.drawable.g6,
	    		R.drawable.g7,R.drawable.g8,R.drawable.g9,R.drawable.g10    
	    };
	    
	    @Override
		public void onBindViewHolder(final GenreListHolder holder, final int position) {
	    	
	    		final String genreName=itemList.get(position).getgenrename();
	    		// Cycles backgrounds by position. Example: position 11 gives 11 % 10 = 1, which is
	    		// images[1]. Tiles ten apart share a background.
	    		int position_img = position % 10;
	    		int back = checkBackground(position_img);
		
				// Set on every bind because holders are reused; without this, a recycled tile
				// would keep the previous tile's background.
				holder.layout.setBackgroundResource(back);
				holder.tGenreName.setTypeface(font_type_bold);
				holder.tGenreName.setText(genreName);
				
				holder.setItemClickListener(new ItemClickListener() {
							
					@Override
					public void onItemClick(View view, int clickedPosition) {
						    
						Intent intent=new Intent(mcontext,GenreStationListActivity.class);
						// The genre is read at the position captured when the tile was bound, not
						// at clickedPosition.
						intent.putExtra("genid", itemList.get(position).getgenreid());
						intent.putExtra("genname", itemList.get(position).getgenrename());
						mcontext.startActivity(intent);
						((Activity) mcontext).overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
					}
						
				});	
			}	
	    
	      /**
	       * Maps 0 to 9 to the matching entry of images, and any other pos to 0. onBindViewHolder
	       * passes only position % 10, which lies in 0..9 for any position that is not negative.
	       */
	      private int checkBackground(int pos) {
		 	    
		 	    switch (pos)
		         {
		            case 0:
		               return images[0];
		            case 1:
		               return images[1];
		            case 2:
		               return images[2];
		            case 3:
		               return images[3];
		            case 4:
		               return images[4];  
		            case 5:
		               return images[5]; 
		            case 6:
		     	       return images[6];
		            case 7:
		     	       return images[7];
		            case 8:
		     	       return images[8]; 
		            case 9:
		     	       return images[9];
		         }              
		 	    return 0;
          }      
	    	
	    @Override
	    public int getItemCount() {
	        // One tile per genre, and the list is never changed here.
	        return this.itemList.size();
	    }
	 
	}
