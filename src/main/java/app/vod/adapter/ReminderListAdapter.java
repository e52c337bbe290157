/*
 * Lists stored programme reminders as rows of title, channel and time span. Clicks and long
 * presses are forwarded to one listener with the row's current position, and the listener decides
 * what happens to the reminder.
 */
package app.vod.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.matrix.reborn.player.R;

import java.util.List;

/** The reminders of one section: programme, channel and time; click and long-press go to the listener. */
public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ItemHolder> {
    private final Context context;
    private final List<LiveChannelModelforsc> items;
    private final ItemListener listener;

    public ReminderListAdapter(Context context, List<LiveChannelModelforsc> items, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.layout_reminder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        LiveChannelModelforsc item = items.get(position);
        holder.programmeView.setText(item.getProgramme_title());
        holder.channelView.setText(item.getChannel_name());
        // The start shows weekday, day, short month and 24-hour time; the end shows only hour and
        // minute. Both come from epoch milliseconds, and the resource string joins them.
        holder.timeView.setText(context.getString(R.string.guide_reminder_time,
                DateFormat.format("EEE dd MMM HH:mm", item.getStart_time()), DateFormat.format("HH:mm", item.getEnd_time())));
        holder.itemView.setOnClickListener(v -> {
            // Read at event time, not from the bound position, which goes stale after moves; rows
            // at NO_POSITION are being removed and ignore the event.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder, pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onItemLongClick(holder, pos);
            }
            // Returning true consumes the long press even for a dropped row, so no click follows
            // it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);

        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView programmeView;
        final TextView channelView;
        final TextView timeView;

        public ItemHolder(View itemView) {
            super(itemView);
            // The layout must hold these three ids, or findViewById gives null and binding fails.
            programmeView = itemView.findViewById(R.id.txt_reminder_programme);
            channelView = itemView.findViewById(R.id.txt_reminder_channel);
            timeView = itemView.findViewById(R.id.txt_reminder_time);
        }
    }
}
