/*
 * Feeds a RecyclerView with one row per server name from a list of strings. Each bound row
 * forwards clicks and focus changes to the listener, together with the row's current adapter
 * position. The caller owns the list. After changing it, the caller has to notify the adapter,
 * because the item count is read from the same list object.
 */
package core.app.player.iptv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.matrix.reborn.player.R;

import java.util.ArrayList;

/** The rows of the server (DNS) chooser: one focusable text row per server name. */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerHolder> {
    private final Context context;
    private final ArrayList<String> servers;
    private final OnServerClickListener listener;

    public ServerAdapter(Context context, ArrayList<String> servers, OnServerClickListener listener) {
        this.context = context;
        // The list is kept by reference, not copied, so later changes by the caller show up on the
        // next bind.
        this.servers = servers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ServerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServerHolder(LayoutInflater.from(context).inflate(R.layout.layout_server_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServerHolder holder, int position) {
        holder.textView.setText(servers.get(position));
        // The position is read when the click happens instead of using the bound position. Rows
        // can move after binding, and a captured position could then point at the wrong server.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the row is no longer backed by adapter data, for example while it
            // is being removed. Such events are dropped.
            if (pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder, pos);
            }
        });
        // Fires both when a row gains focus and when it loses it, so the listener can highlight
        // and unhighlight rows.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onItemSelected(holder, pos, hasFocus);
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    /**
     * The holder is passed along with the position so the listener can restyle the row's text
     * directly.
     */
    public interface OnServerClickListener {
        void onItemClick(ServerHolder holder, int position);

        /**
         * selected is the row's hasFocus value, true on gaining focus and false on losing it.
         */
        void onItemSelected(ServerHolder holder, int position, boolean selected);
    }

    public static class ServerHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ServerHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_server_name);
        }
    }
}
