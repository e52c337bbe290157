/*
 * Builds a TV programme guide for a RecyclerView, with one row per channel holding its logo, name,
 * favourite, lock and record markers and a horizontal strip of programme cells for the adapter's
 * fixed time window. fillEpgRow picks the programmes that overlap the window, clips them to its
 * edges and fills uncovered spans with placeholder cells, and addEpgEvent sizes each cell in
 * proportion to its duration. Recording markers are looked up on background tasks and applied when
 * each finishes. Taps, focus changes and horizontal flings on cells are passed to the
 * OnEventActionListener, and the cell matching selectedPosition and selectedEpg requests focus as
 * it is built.
 */
package app.epg.grid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;

import app.network.task.BackgroundTask;
import app.vod.database.AppDatabase;
import app.vod.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * startTime and endTime are fixed for the adapter's life and define the window every row is drawn
 * against. selectedEpg and selectedPosition are public and read each time a row is bound, so
 * changing them and rebinding moves the focused cell.
 */
public class EpgGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<LiveChannelWithEpgModel> channels;
    /**
     * Matched against cells by start and end time only, never by object identity, so an equal copy
     * of a programme still selects its cell.
     */
    public EPGModel selectedEpg;
    public int selectedPosition;
    public LayoutInflater inflater;
    private final long endTime;
    public OnEventActionListener listener;
    private final long startTime;

    /**
     * In every callback position is the adapter position of the channel row, and the Object
     * argument receives that row's ChannelViewHolder rather than the cell view.
     */
    public interface OnEventActionListener {
        void onEventClicked(LiveChannelModel liveTVModel, EPGModel epgModel, int position, Object view);

        void onEventFocused(LiveChannelModel liveTVModel, EPGModel epgModel, int position, Object view);

        void onSwipe(int direction);
    }

    public EpgGridAdapter(Context context, List<LiveChannelWithEpgModel> channels, long startTime, long endTime, EPGModel epgModel, int selectedPosition, OnEventActionListener listener) {
        this.context = context;
        this.channels = channels;
        this.startTime = startTime;
        this.endTime = endTime;
        this.listener = listener;
        this.selectedEpg = epgModel;
        this.selectedPosition = selectedPosition;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Gap cells get a localised title and the channel's EPG id so they display and look up
     * recordings like real programmes; their start and end are the gap bounds, not a broadcast
     * time.
     */
    private EPGModel createPlaceholderEpg(LiveChannelModel channel, long from, long to) {
        EPGModel placeholder = new EPGModel();
        placeholder.setStart_time(from);
        placeholder.setEnd_time(to);
        placeholder.setProgramme_title(this.context.getString(R.string.str_epg_no_programme));
        placeholder.setEpg_channel_id(channel.getEpg_channel_id());
        return placeholder;
    }

    @SuppressLint("LongLogTag")
    private void addEpgEvent(final LinearLayout linearLayout, Context context, final LiveChannelModel liveTVModel, EPGModel epgModel, long eventStart, long eventEnd, final int position, final ChannelViewHolder channelViewHolder) {
        EPGModel eventEpg;
        // A gap cell stores its own bounds, so the selection check and the recording lookup see them.
        if (epgModel == null) {
            eventEpg = createPlaceholderEpg(liveTVModel, eventStart, eventEnd);
        } else {
            eventEpg = epgModel;
        }
        AppUtils.log("event123_eventStartTime", String.valueOf(eventStart));
        AppUtils.log("event123_eventEndTime", String.valueOf(eventEnd));
        // Times are epoch milliseconds, so duration is in milliseconds and is zero or negative if
        // the bounds are equal or reversed.
        long duration = eventEnd - eventStart;
        AppUtils.log("event123_eventDuration", String.valueOf(duration));
        // Milliseconds become fractional hours: a 30-minute cell gives 1,800,000 / 3,600,000 =
        // 0.5, and at 576 pixels per hour the width is (int) 288.0 = 288.
        float hours = duration / 3600000.0f;
        AppUtils.log("event123_factor", String.valueOf(hours));
        // the cell width is proportional to the programme length in hours
        int width = (int) (hours * getPixelsPerHour(context));
        AppUtils.log("event123_width", String.valueOf(width));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 3dp right margin sits outside the computed width, so a row is slightly wider than
        // its time span alone would give.
        layoutParams.setMargins(0, 0, AppUtils.dpToPx(3), 0);
        layoutParams.gravity = Gravity.CENTER;

        // The context must be an Activity or the cast fails. Inflating with a null parent ignores
        // the layout's root params, which is why they are set explicitly on the next step.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_epg_cardview_epg_event_tvos,
                null);

        view.setLayoutParams(layoutParams);
        TextView textView = view.findViewById(R.id.text);
        ImageView recordIcon = view.findViewById(R.id.img_rec);

        textView.setText(eventEpg.getProgramme_title());
        // Runs asynchronously; the icon's visibility is set only when the database check
        // completes, after this cell is already in the row.
        updateEventRecordIcon(liveTVModel, eventEpg, recordIcon);

        AppUtils.log("focus123_currentSelectedEPGEvent", String.valueOf(this.selectedEpg));
        // Focus is restored only on the selected row and only for the cell whose stored times
        // equal the selection. Real programmes are compared by their own unclipped times and gap
        // cells by their gap bounds, so a clipped programme still matches.
        if (this.selectedPosition == position && this.selectedEpg != null && this.selectedEpg.getStart_time() == eventEpg.getStart_time() && this.selectedEpg.getEnd_time() == eventEpg.getEnd_time()) {
            AppUtils.log("focus123_currentSelectedEPGEvent", "ifff");
            view.requestFocus();
            if (this.listener != null) {
                this.listener.onEventFocused(liveTVModel, this.selectedEpg, position, channelViewHolder);
            }
        }
        // A final copy is needed for the anonymous listeners below to capture the chosen model,
        // placeholder or real.
        final EPGModel finalEpg = eventEpg;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EpgGridAdapter.this.listener != null) {
                    EpgGridAdapter.this.listener.onEventClicked(liveTVModel, finalEpg, position, channelViewHolder);
                }
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.log("focus123_currentSelectedEPGEvent", "onFocusChange");
                    if (EpgGridAdapter.this.listener != null) {
                        AppUtils.log("focus123_currentSelectedEPGEvent", String.valueOf(finalEpg));
                        EpgGridAdapter.this.listener.onEventFocused(liveTVModel, finalEpg, position, channelViewHolder);
                    }
                }
            }
        });

        // Touch input is routed through the gesture detector: a single tap becomes a click on this
        // cell and a fling becomes a paging request to the listener.
        view.setOnTouchListener(new OnSwipeTouchListener(this.context) {
            @Override
            public void onTap() {
                AppUtils.log("singleTap2024_", "View tap");
                // performClick runs the click listener set above, so touch and key selection share
                // one path to onEventClicked.
                view.performClick();
            }

            @Override
            public void onSwipe(int direction) {
                AppUtils.log("scroll123_direction", String.valueOf(direction));
                if (EpgGridAdapter.this.listener != null) {
                    EpgGridAdapter.this.listener.onSwipe(direction);
                }
            }
        });
        linearLayout.addView(view);
    }

    /**
     * Two and a half hours of programmes fill the width left beside the channel column; for
     * example, a 1920-pixel screen with a 480-pixel column gives (1920 - 480) / 2.5 = 576 pixels
     * per hour.
     */
    public static int getPixelsPerHour(Context context) {
        return (int) ((getScreenWidth(context) - ((int) context.getResources().getDimension(R.dimen.epg_grid_channel_layout_width))) / 2.5d);
    }

    /**
     * The context must be an Activity; the width comes from the default display's metrics in
     * pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @SuppressLint("StaticFieldLeak")
    private void updateChannelRecordIcon(final LiveChannelModel liveTVModel, final ChannelViewHolder channelViewHolder) {
        // The database is queried off the main thread; the flag written in doInBackground is read
        // in onPostExecute, which updates the channel's record icon.
        new BackgroundTask<Void, Void>() {
            public boolean recording = false;

            @Override
            public Void doInBackground(Void... params) {
                this.recording = AppDatabase.getInstance(EpgGridAdapter.this.context).isRecording(liveTVModel.getConnection_id(), liveTVModel.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The icon is shown only when isRecording returned true for this connection and
                // channel name, otherwise it is removed from layout.
                ChannelViewHolder.getRecordIcon(channelViewHolder).setVisibility(this.recording ? View.VISIBLE : View.GONE);
            }
        }.execute(new Void[0]);
    }

    @SuppressLint("StaticFieldLeak")
    private void updateEventRecordIcon(final LiveChannelModel liveTVModel, final EPGModel epgModel, final ImageView imageView) {
        new BackgroundTask<Void, Void>() {
            public boolean recorded = false;

            @Override
            public Void doInBackground(Void... params) {
                // The match key is connection id, channel name, programme title and start time, so
                // a gap cell is checked with its placeholder title and the gap's start.
                this.recorded = AppDatabase.getInstance(EpgGridAdapter.this.context).hasRecordingForEvent(liveTVModel.getConnection_id(), liveTVModel.getName(), epgModel.getProgramme_title(), epgModel.getStart_time());
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                imageView.setVisibility(this.recorded ? View.VISIBLE : View.GONE);
            }
        }.execute(new Void[0]);
    }

    /**
     * Lays out the programmes of one channel that fall into the visible time range,
     * filling the gaps before, between and after them with placeholder cells.
     */
    public void fillEpgRow(LinearLayout linearLayout, Context context, LiveChannelWithEpgModel channelWithEpgModel, long rangeStart, long rangeEnd, int position, ChannelViewHolder channelViewHolder) {
        // With a null channel entry nothing happens, and the row keeps whatever cells it already
        // had.
        if (channelWithEpgModel != null) {
            List<EPGModel> epg_list = channelWithEpgModel.getEpg_list();
            LiveChannelModel liveTVModel = channelWithEpgModel.getLiveTVModel();
            List events = new ArrayList();
            List startTimes = new ArrayList();
            // Rows are recycled, so cells from a previous binding are cleared before new ones are
            // added.
            linearLayout.removeAllViews();
            // A channel with no guide data gets one placeholder spanning the whole window.
            if (epg_list == null || epg_list.isEmpty()) {
                addEpgEvent(linearLayout, context, liveTVModel, null, rangeStart, rangeEnd, position, channelViewHolder);
            } else {
                int candidateIndex = 0;
                while (candidateIndex < epg_list.size()) {
                    EPGModel candidate = (EPGModel) epg_list.get(candidateIndex);
                    // A programme is kept when it overlaps the window, i.e. ends after rangeStart
                    // and starts before rangeEnd, and no earlier kept entry has the same start
                    // time. For a 10:00 to 12:30 window, 9:30 to 10:30 is kept but 8:00 to 10:00
                    // is not, since it ends exactly at the start.
                    if (candidate.getEnd_time() > rangeStart && candidate.getStart_time() < rangeEnd && !startTimes.contains(Long.valueOf(candidate.getStart_time()))) {
                        events.add(candidate);
                        startTimes.add(Long.valueOf(candidate.getStart_time()));
                        AppUtils.log("final123_event1111", String.valueOf(candidate));
                    }
                    candidateIndex++;
                }
                // Kept programmes are laid out in list order, and gaps are measured only between
                // neighbours in that order.
                if (events.size() > 0) {
                    int index = 0;
                    while (index < events.size()) {
                        EPGModel event = (EPGModel) events.get(index);
                        long start_time = event.getStart_time();
                        long end_time = event.getEnd_time();
                        // Cell bounds are clipped to the window so a programme running past either
                        // edge is drawn only for its visible part; the gap checks below still use
                        // the unclipped times.
                        if (start_time < rangeStart) {
                            start_time = rangeStart;
                        }
                        if (end_time > rangeEnd) {
                            end_time = rangeEnd;
                        }
                        if (index == 0) {
                            AppUtils.log("final123_event", String.valueOf(event.getStart_time()));
                            AppUtils.log("final123_mEpgStartTime", String.valueOf(rangeStart));
                            // A leading gap is added only before the first kept programme and only
                            // if it starts after the window opens.
                            if (event.getStart_time() > rangeStart) {
                                AppUtils.log("final123_", "iffff");
                                addEpgEvent(linearLayout, context, liveTVModel, null, rangeStart, event.getStart_time(), position, channelViewHolder);
                            }
                            addEpgEvent(linearLayout, context, liveTVModel, event, start_time, end_time, position, channelViewHolder);
                            // When just one programme is kept this branch is also the last one, so
                            // the trailing gap has to be added here.
                            if (events.size() == 1 && event.getEnd_time() < rangeEnd) {
                                addEpgEvent(linearLayout, context, liveTVModel, null, event.getEnd_time(), rangeEnd,
                                        position, channelViewHolder);
                            }
                        } else if (index == events.size() - 1) {
                            AppUtils.log("final123_event", String.valueOf(event.getEnd_time()));
                            AppUtils.log("final123_mEpgStartTime", String.valueOf(rangeEnd));
                            AppUtils.log("final123_mEpgStartTime", "----------------------------------------------------");
                            // For the last of several programmes: a gap since the previous one
                            // ends, then the cell, then a gap to the window end. With a 10:00 to
                            // 12:30 window and programmes 9:30 to 10:30 and 11:00 to 12:00, this
                            // adds 10:30 to 11:00, 11:00 to 12:00 and 12:00 to 12:30 after the
                            // first cell of 10:00 to 10:30.
                            EPGModel previousEvent = (EPGModel) events.get(index - 1);
                            if (previousEvent.getEnd_time() < event.getStart_time()) {
                                addEpgEvent(linearLayout, context, liveTVModel, null, previousEvent.getEnd_time(), event.getStart_time(), position, channelViewHolder);
                            }
                            addEpgEvent(linearLayout, context, liveTVModel, event, start_time, end_time, position, channelViewHolder);
                            if (event.getEnd_time() < rangeEnd) {
                                AppUtils.log("final123_", "else iffff");
                                addEpgEvent(linearLayout, context, liveTVModel, null, event.getEnd_time(), rangeEnd, position, channelViewHolder);
                            }
                        } else {
                            // Middle programmes get only a gap before them and their own cell;
                            // next refers to the same entry as event.
                            EPGModel previous = (EPGModel) events.get(index - 1);
                            EPGModel next = (EPGModel) events.get(index);
                            AppUtils.log("final123_previous_model", String.valueOf(previous));
                            AppUtils.log("final123_next_model", String.valueOf(next));
                            // Touching or overlapping neighbours produce no gap cell.
                            if (previous.getEnd_time() < next.getStart_time()) {
                                AppUtils.log("final123_", "else");
                                addEpgEvent(linearLayout, context, liveTVModel, null, previous.getEnd_time(), next.getStart_time(), position, channelViewHolder);
                            }
                            addEpgEvent(linearLayout, context, liveTVModel, event, start_time, end_time, position, channelViewHolder);
                        }
                        index++;
                    }
                } else {
                    // Guide data exists but none of it overlaps the window, so the row shows a
                    // single placeholder.
                    addEpgEvent(linearLayout, context, liveTVModel, null, rangeStart, rangeEnd, position, channelViewHolder);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // channels must be non-null; its size is the number of rows.
        return this.channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChannelViewHolder instances.
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        LiveChannelWithEpgModel channelWithEpgModel = this.channels.get(position);
        LiveChannelModel liveTVModel = channelWithEpgModel.getLiveTVModel();
        // A row whose channel model is null is left unbound, keeping the views of any earlier
        // binding.
        if (liveTVModel != null) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_smart_tv_svg);
            requestOptions.error(R.drawable.ic_smart_tv_svg);
            // The same drawable is shown while the logo loads and when loading fails.
            Glide.with(this.context).load(liveTVModel.getStream_icon()).apply(requestOptions).into(ChannelViewHolder.getChannelIcon(channelViewHolder));
            ChannelViewHolder.getChannelName(channelViewHolder).setText(liveTVModel.getName());
            ChannelViewHolder.getChannelName(channelViewHolder).setSelected(true);
            // The record marker is filled in later by a background lookup, after the rest of the
            // row is bound.
            updateChannelRecordIcon(liveTVModel, channelViewHolder);
            if (liveTVModel.isFavourite()) {
                // 0 and 8 are View.VISIBLE and View.GONE.
                channelViewHolder.favouriteIconView.setVisibility(0);
            } else {
                channelViewHolder.favouriteIconView.setVisibility(8);
            }
            if (liveTVModel.isParental_control()) {
                ChannelViewHolder.getLockIcon(channelViewHolder).setVisibility(0);
            } else {
                ChannelViewHolder.getLockIcon(channelViewHolder).setVisibility(8);
            }
            // Every row uses the adapter's same window, so cells for the same time line up
            // vertically across channels.
            fillEpgRow(ChannelViewHolder.getEpgRow(channelViewHolder), this.context, channelWithEpgModel, this.startTime, this.endTime, position, channelViewHolder);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ChannelViewHolder(this.inflater.inflate(R.layout.layout_epg_cardview_tvos, viewGroup, false));
    }

    /**
     * Caches the row's views once per inflation; the static getters give the adapter access to the
     * private fields.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout channelLayout;
        private final TextView channelNameView;
        private final ImageView channelIconView;
        private final ImageView recordIconView;

        public final ImageView favouriteIconView;
        private final ImageView lockIconView;
        private final LinearLayout epgRowView;

        public ChannelViewHolder(@NonNull View view) {
            super(view);
            this.channelLayout = view.findViewById(R.id.ll_epg_channel_view);
            this.channelNameView = view.findViewById(R.id.text_channel_name);
            this.channelIconView = view.findViewById(R.id.epg_channel_icon);
            this.recordIconView = view.findViewById(R.id.epg_img_rec);
            this.favouriteIconView = view.findViewById(R.id.epg_img_fav);
            this.lockIconView = view.findViewById(R.id.epg_img_lock);
            this.epgRowView = view.findViewById(R.id.horizontal_relative_view);
        }

        public static ImageView getChannelIcon(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.channelIconView;
        }

        public static TextView getChannelName(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.channelNameView;
        }

        public static ImageView getLockIcon(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.lockIconView;
        }

        public static LinearLayout getEpgRow(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.epgRowView;
        }

        public static ImageView getRecordIcon(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.recordIconView;
        }
    }

    /**
     * Non-static inner class, so each instance is tied to this adapter; subclasses override onTap
     * and onSwipe, which do nothing by default.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context context) {
            AppUtils.log("scroll123_", "OnSwipeTouchListener");
            this.gestureDetector = new GestureDetector(context, new GestureListener());
        }

        public void onTap() {
        }

        public void onSwipe(int direction) {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The detector's result decides consumption. Because onDown returns true, touch taps
            // are consumed here and reach onTap, which clicks the cell, so its click listener fires
            // from touch as well as from key presses such as D-pad centre.
            return this.gestureDetector.onTouchEvent(motionEvent);
        }

        public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            private GestureListener() {
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                AppUtils.log("scroll123_", "onFling");
                return true;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
                AppUtils.log("scroll123_", "onFling");
                AppUtils.log("scroll123_velocityX", String.valueOf(velocityX));
                // Any fling counts and only the horizontal velocity sign matters: a rightward
                // fling (positive velocityX) gives -1, and a leftward or zero one gives 1.
                int direction = velocityX > 0.0f ? -1 : 1;
                OnSwipeTouchListener.this.onSwipe(direction);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Fires as soon as the finger lifts without a scroll or long press, so a tap
                // reaches onTap without waiting for a possible double tap.
                OnSwipeTouchListener.this.onTap();
                return true;
            }
        }
    }
}
