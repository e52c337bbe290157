/*
 * Shows a list of strings as inflated menu rows and reports the clicked row's position to one
 * listener. The list is held as it was passed in, so changes to it appear after the usual notify
 * calls.
 */
package app.vod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.matrix.reborn.player.R;

import java.util.List;

/** The rows of a popup menu: one focusable, clickable text row per entry. */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {
    private final Context context;
    private final List<String> items;
    private final OnMenuItemClickListener listener;

    public MenuAdapter(Context context, List<String> items, OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.layout_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        holder.textView.setText(items.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the bound one goes stale after moves.
            // NO_POSITION means the row is being removed, so such a click is dropped.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnMenuItemClickListener {
        void onItemClick(MenuHolder holder, int position);
    }

    public static class MenuHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public MenuHolder(View itemView) {
            super(itemView);
            // Every row layout must contain txt_menu_item.
            textView = itemView.findViewById(R.id.txt_menu_item);
        }
    }
}
