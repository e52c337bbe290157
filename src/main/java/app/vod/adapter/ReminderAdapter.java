/*
 * Shows reminders as a vertical stack of panels, one per item in the outer list, where each item's
 * view type (99 to 103) picks which of five reminder lists the panel renders. Each ReminderPanel
 * inflates the same layout, fills its title and count, and either shows an empty message or sets
 * up a nested ReminderListAdapter over its list. A long press on a row opens a two-entry popup;
 * choosing delete asks for confirmation, removes the row from the shared list, deletes the
 * reminder from the database in the background, cancels its alarm and notifies the listener. Only
 * running reminders start playback on click.
 */
package app.vod.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.ViewWrapper;
import com.ixsalin.iptv.android.services.MyIntentService;

import app.network.task.BackgroundTask;
import app.vod.common.ConfirmDialog;
import app.vod.common.DialogListeners;
import app.vod.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter whose rows are whole panels, not single reminders. The panel's constructor builds
 * all of its content from the lists held here.
 */
public class ReminderAdapter extends RecyclerView.Adapter {

    private static final String TAG = "RecordingMultiAdapter";
    /**
     * Used as an Activity in the constructor and, unqualified, by ReminderPanel's helpers, which
     * refer to this outer field.
     */
    public Context context;
    /**
     * Display size in pixels, read once in the constructor.
     */
    public int screenWidth;
    public int screenHeight;
    public OnReminderChangedListener listener;
    public ConnectionInfoModel connectionInfo;
    public int pageSize = 150;
    /**
     * The list fields keep the caller's list references as passed, so deletions made through a
     * panel change the caller's lists too.
     */
    public List<LiveChannelModelforsc> endedList;
    public List<LiveChannelModelforsc> futureList;
    public List<LiveChannelModelforsc> todayList;
    public List<LiveChannelModelforsc> tomorrowList;
    /**
     * Read by the type-99 panel, the only one whose rows start playback when clicked.
     */
    private List<LiveChannelModelforsc> runningList;
    /**
     * Supplies both the row count and each row's view type; its length decides how many panels
     * appear.
     */
    private ArrayList<BaseFakeModel> items;


    /**
     * Precondition: context must be an Activity, because the constructor casts it to read display
     * metrics. Passing an application or service context throws ClassCastException here.
     */
    public ReminderAdapter(
            ConnectionInfoModel connectionInfo,
            ArrayList<BaseFakeModel> items,
            List<LiveChannelModelforsc> endedList,
            List<LiveChannelModelforsc> futureList,
            List<LiveChannelModelforsc> todayList,
            List<LiveChannelModelforsc> tomorrowList,
            List<LiveChannelModelforsc> runningList,
            Context context,
            OnReminderChangedListener listener
    ) {
        this.connectionInfo = connectionInfo;
        this.items = items;
        this.endedList = endedList;
        this.futureList = futureList;
        this.todayList = todayList;
        this.tomorrowList = tomorrowList;
        this.runningList = runningList;
        this.context = context;
        this.listener = listener;
        // Fills displayMetrics from the activity window's default display, so the stored size is
        // that display's pixel width and height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Get the window height and width
        screenHeight = displayMetrics.heightPixels;
        System.out.println("window height" + screenHeight);
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }

    /**
     * The returned value is handed unchanged to onCreateViewHolder, where ReminderPanel maps 99 to
     * running, 100 to today, 101 to tomorrow, 102 to future and 103 to ended. Any other value
     * yields an empty panel.
     */
    @Override
    public int getItemViewType(int position) {
        Log.e(TAG, "getItemViewType:qqq " + items.get(position).getViewType());
        Log.e(TAG, "getItemViewType:aaa " + position);
        return items.get(position).getViewType();
    }

    /**
     * Binding changes nothing, so a recycled panel keeps the list it was built with; new list
     * contents show only in newly created panels or through the nested adapter's own
     * notifications.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {

        Log.e(TAG, "onBindViewHolder: listPosition" + listPosition);

        // Each panel is fully built for its view type when it is created
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A fresh panel is built for every holder the RecyclerView creates, and ViewWrapper
        // carries it as the holder's item view.
        return new ViewWrapper<ReminderAdapter.ReminderPanel>(new ReminderAdapter.ReminderPanel(
                context,
                viewType
        ));
    }

    /**
     * Called after a reminder is removed through a panel's delete confirmation, once the list
     * entry is gone and the background removal has been started.
     */
    public interface OnReminderChangedListener {
        void onRemoved();
    }







    /**
     * Self-contained section view for one reminder category. It holds its own nested list, popup
     * and selection state, and reaches the outer adapter's lists and listener as an inner class.
     */
    public class ReminderPanel extends FrameLayout {

        /**
         * Stays null when the panel's list is empty, because it is created only in the non-empty
         * branch of each case.
         */
        private ReminderListAdapter adapter;
        public VerticalGridView gridView;
        public TextView titleView;
        public TextView countView;
        /**
         * Updated by the grid's selection listener to the focused row index. Nothing in this class
         * reads it.
         */
        private int selectedPosition;
        public LinearLayout listContainer;
        /**
         * Kept so a new long press can dismiss a popup that is still open before building the next
         * one.
         */
        private PopupWindow popupWindow;
        public TextView emptyView;


        /**
         * Inside this constructor, context is the parameter; the nested ReminderListAdapter and
         * layout managers are given the outer adapter's context explicitly.
         */
        public ReminderPanel(@androidx.annotation.NonNull Context context, int viewType) {
            super(context);
            // 99 running, 100 today, 101 tomorrow, 102 future, 103 reminded and ended
            switch (viewType) {
                case 99:
                    inflate(context, R.layout.layoutrecording, this);

                    listContainer = findViewById(R.id.rcldashvoardvideos);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    gridView = findViewById(R.id.recyclerView);
                    emptyView = findViewById(R.id.text_no_data);

                    // The size is read before the null check below, so runningList must not be
                    // null when this panel is built.
                    countView.setText(runningList.size() + " Reminders");
                    titleView.setText("Currently Running Reminder");
                    if (runningList == null || runningList.isEmpty()) {
                        emptyView.setVisibility(VISIBLE);
                        emptyView.setText("No Reminder found for Current");
                        gridView.setVisibility(GONE);
                    } else {
                        emptyView.setVisibility(GONE);
                        gridView.setVisibility(VISIBLE);
                        // Rows that are clicked start playback of that running channel; rows that
                        // are long-pressed open the delete popup for that row's index.
                        adapter = new ReminderListAdapter(ReminderAdapter.this.context, runningList, new ReminderListAdapter.ItemListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                playItem(getOuter().runningList, holder, position);
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc channel = runningList.get(position);
                                View parent = holder.itemView;
                                if (parent != null) {
                                    showPopupMenu(parent, getOuter().runningList, position, adapter);
                                }
                            }
                        });
                        // Leanback VerticalGridView reports focus changes through this listener,
                        // and the index is stored in selectedPosition.
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        // A plain vertical LinearLayoutManager replaces the grid's own layout
                        // manager before the adapter is attached.
                        gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }
                    break;
                case 100:
                    inflate(context, R.layout.layoutrecording, this);
                    listContainer = findViewById(R.id.rcldashvoardvideos);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    gridView = findViewById(R.id.recyclerView);
                    emptyView = findViewById(R.id.text_no_data);
                    // As in the running case, the count is set before the null check, so todayList
                    // must be non-null.
                    countView.setText(todayList.size() + " Reminders");
                    titleView.setText("Today");
                    if (todayList == null || todayList.isEmpty()) {
                        emptyView.setVisibility(VISIBLE);
                        emptyView.setText("No Reminder found for Today");
                        gridView.setVisibility(GONE);
                    } else {
                        emptyView.setVisibility(GONE);
                        gridView.setVisibility(VISIBLE);
                        // Clicks on today's rows do nothing; only the long press is handled,
                        // sending the row index and this panel's adapter to the popup.
                        adapter = new ReminderListAdapter(ReminderAdapter.this.context, todayList, new ReminderListAdapter.ItemListener() {

                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc channel = todayList.get(position);
                                View parent = holder.itemView;
                                if (parent != null) {
                                    showPopupMenu(parent, getOuter().todayList, position, adapter);
                                }
                            }
                        });
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }
                    break;
                case 101:
                    inflate(context, R.layout.layoutrecording, this);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    // The size is read first, so tomorrowList must be non-null here as well.
                    countView.setText(tomorrowList.size() + " Reminders");
                    gridView = findViewById(R.id.recyclerView);
                    titleView.setText("Tomorrow");
                    emptyView = findViewById(R.id.text_no_data);
                    if (tomorrowList == null || tomorrowList.isEmpty()) {
                        emptyView.setVisibility(VISIBLE);
                        gridView.setVisibility(GONE);
                        emptyView.setText("No Reminder found for Tomorrow");
                    } else {
                        emptyView.setVisibility(GONE);
                        gridView.setVisibility(VISIBLE);
                        adapter = new ReminderListAdapter(ReminderAdapter.this.context, tomorrowList, new ReminderListAdapter.ItemListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc channel = tomorrowList.get(position);
                                View parent = holder.itemView;
                                if (parent != null) {
                                    showPopupMenu(parent, getOuter().tomorrowList, position, adapter);
                                }
                            }
                        });
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }
                    break;
                case 102:
                    inflate(context, R.layout.layoutrecording, this);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    gridView = findViewById(R.id.recyclerView);
                    emptyView = findViewById(R.id.text_no_data);
                    // Unlike the other cases, the empty branch hides the title and count as well
                    // as the grid and never sets the empty text or visibility, so the future panel
                    // collapses instead of showing a message.
                    if (futureList == null || futureList.isEmpty()) {
                        gridView.setVisibility(GONE);
                        titleView.setVisibility(GONE);
                        countView.setVisibility(GONE);
                    } else {
                        // Count and title are written only when there are future reminders, which
                        // is why this case can test for null before calling size.
                        countView.setText(futureList.size() + " Reminders");
                        titleView.setText("Future");
                        emptyView.setVisibility(GONE);
                        adapter = new ReminderListAdapter(ReminderAdapter.this.context, futureList, new ReminderListAdapter.ItemListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc channel = futureList.get(position);
                                View parent = holder.itemView;
                                if (parent != null) {
                                    showPopupMenu(parent, getOuter().futureList, position, adapter);
                                }
                            }
                        });
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }
                    break;
                case 103:
                    inflate(context, R.layout.layoutrecording, this);
                    titleView = findViewById(R.id.txtfreelable);
                    countView = findViewById(R.id.txthowmuch);
                    // Like cases 99 to 101, endedList is sized before its null check.
                    countView.setText(endedList.size() + " Reminders");
                    gridView = findViewById(R.id.recyclerView);
                    titleView.setText("Reminded and Ended");
                    emptyView = findViewById(R.id.text_no_data);
                    if (endedList == null || endedList.isEmpty()) {
                        emptyView.setVisibility(VISIBLE);
                        emptyView.setText("No Reminder Found");
                        gridView.setVisibility(GONE);
                    } else {
                        emptyView.setVisibility(GONE);
                        gridView.setVisibility(VISIBLE);
                        // Ended reminders get the same long-press delete path as the others;
                        // clicking a row does nothing.
                        adapter = new ReminderListAdapter(ReminderAdapter.this.context, endedList, new ReminderListAdapter.ItemListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                            }

                            @Override
                            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                LiveChannelModelforsc channel = endedList.get(position);
                                View parent = holder.itemView;
                                if (parent != null) {
                                    showPopupMenu(parent, getOuter().endedList, position, adapter);
                                }
                            }
                        });
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                        gridView.setAdapter(adapter);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Starts the reminder player for the channel at position, passing the connection info, a
         * group name of "all" and a full-screen live media type. The holder is not used. The
         * position must still be valid in list.
         */
        private void playItem(List<LiveChannelModelforsc> list, RecyclerView.ViewHolder holder, int position) {
            LiveChannelModelforsc channel = list.get(position);
            Intent intent = new Intent(context, RemainderTVActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("currentlySelectedGroupName", "all");
            intent.putExtra("media_type", "live_fullscreen");
            intent.putExtra("currentPlayingChannel", channel);
            context.startActivity(intent);
        }

        /**
         * Shows a confirmation dialog and does all removal work only in onConfirm, so dismissing
         * the dialog leaves the list, database and alarm untouched. The what string becomes the
         * dialog's message argument; the popup passes an empty string.
         */
        private void confirmDelete(String what, List<LiveChannelModelforsc> items, int position, ReminderListAdapter adapter) {
            ConfirmDialog.show(context, what, new DialogListeners.OnConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // The item is fetched before removal so the database and alarm clean-up target
                    // the entry that was at position when the menu was opened. Example: deleting
                    // index 2 of five captures that reminder, then shifts the remaining items so
                    // the list holds four.
                    LiveChannelModelforsc item = items.get(position);
                    // The list entry is removed and the nested list refreshed only when an adapter
                    // was passed; the database delete below runs either way.
                    if (adapter != null) {
                        items.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    // Starts the background removal; it does not wait for the delete to finish
                    // before the listener below is called.
                    removeReminder(item);
                    OnReminderChangedListener listener = ReminderAdapter.this.listener;
                    if (listener != null)
                        listener.onRemoved();
                }
            });
        }

        /**
         * Builds a new popup for each long press, anchored on the pressed row, offering delete and
         * close. The list, position and adapter are captured by the menu callback and handed on to
         * confirmDelete.
         */
        private void showPopupMenu(View parent, List<LiveChannelModelforsc> items, int position, ReminderListAdapter adapter) {

            // Dismissing the previous popup first ensures at most one menu from this panel is open
            // at a time.
            if (popupWindow != null)
                popupWindow.dismiss();

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.layout_popup, null);

            RecyclerView recyclerPopup = popupView.findViewById(R.id.recycler_popup);

            recyclerPopup.setLayoutManager(new LinearLayoutManager(context));
            // Width comes from a dimension resource in pixels; height wraps the two menu rows. The
            // final true makes the popup focusable so it takes key and touch input.
            int width = (int) (context.getResources().getDimension(R.dimen.popup_dialog_width));
            popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // Menu rows are matched by their label text, so delete is detected by comparing with
            // the same string resource used here.
            ArrayList<String> labels = new ArrayList<>();
            labels.add(context.getString(R.string.str_delete));
            labels.add(context.getString(R.string.popup_close));

            PopupAdapter popupAdapter = new PopupAdapter(
                    context,
                    labels,
                    new PopupAdapter.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(PopupAdapter.MenuHolder item, int menuPosition) {
                            // Only the delete label leads to confirmation; close, or any other
                            // label, just dismisses the popup.
                            if (labels.get(menuPosition).equals(context.getString(R.string.str_delete))) {
                                confirmDelete("", items, position, adapter);
                            }
                            // Dismissal happens after confirmDelete has shown its dialog, so the
                            // confirmation outlives the popup.
                            popupWindow.dismiss();
                        }

                    }
            );
            recyclerPopup.setAdapter(popupAdapter);

            // showAsDropDown places the popup below the anchor; shifting it up by the anchor's
            // height aligns its top with the row's top, starting at the row's horizontal middle.
            // Example: a 400 by 80 pixel row gives offsets 200 and -80.
            if (popupWindow != null && parent != null)
                popupWindow.showAsDropDown(parent, parent.getWidth() / 2, -parent.getHeight());
        }

        /**
         * Removes a reminder in two steps: delete its stored record by uid on the background step,
         * then cancel its alarm and show a toast in onPostExecute. A null channel does nothing,
         * with no toast.
         */
        @SuppressLint("StaticFieldLeak")
        private void removeReminder(LiveChannelModelforsc channel) {
            if (channel != null) {
                new BackgroundTask<Void, Void>() {
                    @Override
                    public Void doInBackground(Void... param) {
                        // The uid identifies the stored reminder row and is reused below as the
                        // alarm's request code.
                        AppDatabase.getInstance(context).deleteByUid(channel.getUid());
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void param) {
                        super.onPostExecute(param);
                        // The intent is rebuilt with the same target class and request code so it
                        // matches the reminder's alarm; AlarmManager.cancel cancels any alarm
                        // whose PendingIntent matches this one.
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(context, MyIntentService.class);
                        PendingIntent pendingIntent;
                        // From Android 12, a PendingIntent must state FLAG_MUTABLE or
                        // FLAG_IMMUTABLE, so that branch uses FLAG_MUTABLE; older versions use
                        // FLAG_UPDATE_CURRENT.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Log.e(TAG, "newNotification if....: ");
                            pendingIntent = PendingIntent.getBroadcast(
                                    context,
                                    (int) channel.getUid(),
                                    intent,
                                    PendingIntent.FLAG_MUTABLE
                            );
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(
                                    context,
                                    (int) channel.getUid(),
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                        }
                        // The null check guards the cancel call against a missing PendingIntent.
                        if (pendingIntent != null)
                            alarmManager.cancel(pendingIntent);

                        // The message is shown once the database delete has finished and the alarm
                        // cancel has been issued.
                        Toast.makeText(context, "Reminder Removed Successfully", Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        }

        /**
         * Gives the anonymous listeners in the constructor a name for the enclosing adapter, so
         * they can reach its list fields.
         */
        final ReminderAdapter getOuter() {
            return ReminderAdapter.this;
        }

    }
}
