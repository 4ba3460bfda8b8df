/*
 * Lists saved recordings in a grid, plays one at a time inline with a single shared MediaPlayer,
 * and gives each row a popup to share or delete its file. The adapter keeps the player, the index
 * of the playing row (-1 when none) and the holder that currently shows that row. A row click
 * pauses the radio service, then either toggles the current player or releases it and starts a new
 * one for the clicked row. While playing, a Handler message repeats every 100 ms to move the
 * playing row's seek bar, and releasing the player resets the row, cancels the ticks and sets the
 * index back to -1.
 */
package com.obmetra.globle.international.radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;
import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.activity.RecordingListActivity;
import com.obmetra.globle.international.radio.classes.RadioManager;
import com.obmetra.globle.international.radio.classes.Recording;

import java.io.File;
import java.util.ArrayList;

public class RecordingRecycleGridviewAdapter extends RecyclerView.Adapter<RecordingRecycleGridviewAdapter.RecordingListHolder> implements Handler.Callback {
    Typeface font_type;
    Typeface font_type_bold;
    /**
     * Message code for the seek-bar refresh tick.
     */
    public static final int MSG_UPDATE_SEEK_BAR = 1845;
    public Context mcontext;
    /**
     * Holder that currently shows the playing row; the seek-bar ticks write only to it, and it is
     * null when that row's view has been recycled.
     */
    public RecordingListHolder playingHolder;
    /**
     * -1 means no row is playing; set on a row click and reset to -1 in releaseMediaPlayer.
     */
    public int playingPosition;
    /**
     * Null until the first row click and again after each release; one instance serves all rows.
     */
    public MediaPlayer mediaPlayer;
    public Handler uiUpdateHandler;
    public ArrayList<Recording> itemList;
    /**
     * Row index of the last opened menu, read later by the share and delete actions; it is the
     * position the row had when it was last bound.
     */
    int neededPosition;

    public RecordingRecycleGridviewAdapter(Context context, ArrayList<Recording> list) {
        this.mcontext = context;
        this.itemList = list;
        this.playingPosition = -1;
        // The Handler uses this thread's Looper and passes its messages to handleMessage below.
        this.uiUpdateHandler = new Handler(this);
        font_type = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(mcontext.getAssets(), WorldHelper.sor_title_font_path);
    }

    @NonNull
    @Override
    public RecordingListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recording_grid_row, null);
        return new RecordingListHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecordingListHolder holder, final int position) {
        holder.tDuration.setTypeface(font_type);
        holder.tName.setTypeface(font_type);
        holder.tDate.setTypeface(font_type);
        holder.tSize.setTypeface(font_type);
        holder.tName.setTypeface(holder.tName.getTypeface(), Typeface.BOLD);
        holder.tDuration.setTypeface(holder.tDuration.getTypeface(), Typeface.BOLD);
        String name = this.itemList.get(position).getfilename();
        String date = this.itemList.get(position).getfiledate();
        String size = this.itemList.get(position).getfilesize();
        String duration = this.itemList.get(position).getfileduration();
        // A row rebound at the playing index becomes playingHolder, so ticks follow whatever view
        // now shows that row. Any other row is reset, which also cancels the ticks if the reused
        // holder was the playing one.
        if (position == this.playingPosition) {
            this.playingHolder = holder;
            updatePlayingView();
        } else {
            updateNonPlayingView(holder);
        }
        holder.tDuration.setText(duration);
        // Hides the extension, e.g. "take1.mp3" is shown as "take1"; replace removes every ".mp3"
        // in the name.
        holder.tName.setText(name.replace(".mp3", ""));
        holder.tDate.setText(date);
        holder.tSize.setText(size);
        holder.iMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // position is the value captured when this row was bound.
                neededPosition = position;
                // The popup drops below the menu icon, shifted 40 px left and 18 px down.
                popupDisplay().showAsDropDown(holder.iMenu, -40, 18);
            }
        });
    }

    /**
     * A new popup is built on every menu tap; its actions act on neededPosition rather than on a
     * parameter.
     */
    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(mcontext);

        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_menu_dialog, null);

        TextView tShare = (TextView) popupView.findViewById(R.id.textview_share);
        TextView tDelete = (TextView) popupView.findViewById(R.id.textview_delete);
        tShare.setTypeface(font_type);
        tDelete.setTypeface(font_type);

        tShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // The file is found by name under RecordingListActivity.FILE_PATH, not through
                // getfilepath, which playback uses.
                File audioToSend = new File(RecordingListActivity.FILE_PATH + File.separator + itemList.get(neededPosition).getfilename());
                // Another app may read the file only through a content URI that this app grants.
                Uri uri = FileProvider.getUriForFile(mcontext, mcontext.getPackageName() + ".fileprovider", audioToSend);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                intent.setType("audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                mcontext.startActivity(Intent.createChooser(intent, "Share audio File"));
            }
        });

        tDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                final AlertView alert = new AlertView("Delete", "Are you sure you want to delete ?", AlertStyle.DIALOG);
                alert.addAction(new AlertAction("Yes", AlertActionStyle.POSITIVE, action -> {
                    try {
                        // Playback, playing or paused, stops before the file is removed, since the
                        // rows after it move up and the player would be tied to the wrong row.
                        stopPlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The file delete and the list update share one try, so an exception in
                        // any step skips the steps after it.
                        String FullPath = RecordingListActivity.FILE_PATH + File.separator + itemList.get(neededPosition).getfilename();
                        new File(FullPath).delete();
                        itemList.remove(neededPosition);
                        // notifyItemRangeChanged rebinds the rows from the removed index on, so
                        // their click listeners capture their new positions. E.g. deleting index 2
                        // of 5 moves the old rows 3 and 4 to 2 and 3.
                        notifyItemRemoved(neededPosition);
                        notifyItemRangeChanged(neededPosition, getItemCount());
                        // Removing the last row shows the empty-list text that the activity holds
                        // in a static field.
                        if (itemList.size() == 0) {
                            RecordingListActivity.textEmpty.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }));
                alert.addAction(new AlertAction("No", AlertActionStyle.NEGATIVE, action -> {

                }));
                alert.setTheme(AlertTheme.LIGHT);
                // The dialog is shown on the activity instance held in a static field, not on
                // mcontext.
                alert.show(RecordingListActivity.recordingListActivity);
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);

        return popupWindow;
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * When the playing row's view is recycled, its controls are reset and playingHolder is
     * cleared, so ticks stop writing into a view that may be reused. Playback keeps going, and
     * onBindViewHolder restores the holder when the row comes back.
     */
    public void onViewRecycled(RecordingListHolder holder) {
        super.onViewRecycled(holder);
        if (this.playingPosition == holder.getAdapterPosition()) {
            updateNonPlayingView(this.playingHolder);
            this.playingHolder = null;
        }
    }

    /**
     * For the playing holder this also cancels pending ticks. Any row is left with its seek bar
     * disabled at 0 and the pause image, and exceptions from these view calls are printed and
     * ignored.
     */
    public void updateNonPlayingView(RecordingListHolder holder) {
        if (holder == this.playingHolder) {
            this.uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
        }

        try {
            holder.sbProgress.setEnabled(false);
            holder.sbProgress.setProgress(0);
            holder.ivPlayPause.setImageResource(R.drawable.pause);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs a non-null playingHolder and mediaPlayer. It sets the seek bar's range to the duration
     * and its value to the position, both in ms. While playing it schedules a tick after 100 ms
     * and shows the play image; otherwise it cancels ticks and shows the pause image.
     */
    public void updatePlayingView() {
        this.playingHolder.sbProgress.setMax(this.mediaPlayer.getDuration());
        this.playingHolder.sbProgress.setProgress(this.mediaPlayer.getCurrentPosition());
        this.playingHolder.sbProgress.setEnabled(true);
        if (this.mediaPlayer.isPlaying()) {
            this.uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
            this.playingHolder.ivPlayPause.setImageResource(R.drawable.play);
            return;
        }
        this.uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
        this.playingHolder.ivPlayPause.setImageResource(R.drawable.pause);
    }

    /**
     * Does nothing when no player exists.
     */
    public void stopPlayer() {
        if (this.mediaPlayer != null) {
            releaseMediaPlayer();
        }
    }

    // Updates the seek bar of the playing row every 100 ms while playback runs.
    public boolean handleMessage(Message msg) {
        // Returning false for other codes lets the Handler handle them itself.
        if (msg.what != MSG_UPDATE_SEEK_BAR) {
            return false;
        }
        this.playingHolder.sbProgress.setProgress(this.mediaPlayer.getCurrentPosition());
        // Each tick schedules the next, so the chain runs until removeMessages cancels it.
        this.uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
        return true;
    }

    /**
     * As an inner class, the holder reads and changes the adapter's player state directly.
     */
    public class RecordingListHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        public ImageView iMenu;
        public ImageView ivPlayPause;
        public SeekBar sbProgress;
        public TextView tDuration;
        public TextView tName;
        public TextView tDate;
        public TextView tSize;

        public RecordingListHolder(View v) {
            super(v);
            this.tDuration = (TextView) v.findViewById(R.id.textview_duration);
            this.iMenu = (ImageView) v.findViewById(R.id.imageview_menu);
            this.tName = (TextView) v.findViewById(R.id.textview_recording_name);
            this.tDate = (TextView) v.findViewById(R.id.textview_date);
            this.tSize = (TextView) v.findViewById(R.id.textview_size);
            this.ivPlayPause = (ImageView) v.findViewById(R.id.imageview_play_pause);
            this.ivPlayPause.setOnClickListener(this);
            this.sbProgress = (SeekBar) v.findViewById(R.id.seekbar);
            this.sbProgress.setOnSeekBarChangeListener(this);
        }

        public void onClick(View v) {
            // If the service from RadioManager is playing, it is paused first, so the recording
            // does not play over it.
            if (RadioManager.getService() != null && RadioManager.getService().isPlaying()) {
                RadioManager.getService().pause();
            }
            // A click on the playing row toggles pause and play. After a recording ends,
            // releaseMediaPlayer sets playingPosition to -1, so the next click takes the other
            // branch and never touches the null player.
            if (getAdapterPosition() == playingPosition) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            } else {
                // Switching rows resets the old row and releases the old player before this holder
                // takes over with a new player for its file path.
                playingPosition = getAdapterPosition();
                if (mediaPlayer != null) {
                    if (playingHolder != null) {
                        updateNonPlayingView(playingHolder);
                    }
                    mediaPlayer.release();
                }
                playingHolder = this;
                startMediaPlayer(itemList.get(playingPosition).getfilepath());
            }
            // Runs in both branches to bring the seek bar, icon and tick chain in line with the
            // new state.
            updatePlayingView();
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek; progress set by the ticks reports fromUser as false and
            // does not call seekTo.
            if (fromUser) {
                mediaPlayer.seekTo(progress);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }


    public void startMediaPlayer(String paraSource) {
        // MediaPlayer.create returns an already prepared player, so start can follow at once.
        this.mediaPlayer = MediaPlayer.create(this.mcontext, Uri.parse(paraSource));
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // When the recording ends, the player is released and the row reset, so
                // playingPosition returns to -1.
                releaseMediaPlayer();
            }
        });
        this.mediaPlayer.start();
    }

    /**
     * Needs a non-null mediaPlayer. The row is reset first, then the player is released and the
     * field nulled so later clicks create a fresh one; playingHolder itself is left set.
     */
    public void releaseMediaPlayer() {
        if (this.playingHolder != null) {
            updateNonPlayingView(this.playingHolder);
        }
        this.mediaPlayer.release();
        this.mediaPlayer = null;
        this.playingPosition = -1;
    }
}
