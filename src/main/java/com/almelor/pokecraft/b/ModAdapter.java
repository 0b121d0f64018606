/*
 * Binds a caller-owned list of Mod entries into item_mod rows, one row per element, and forwards
 * taps to one optional listener. The list is held by reference, so changes to it appear only after
 * the caller notifies the adapter.
 */
package com.almelor.pokecraft.b;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almelor.pokecraft.R;
import com.almelor.pokecraft.model.Mod;

import java.util.List;

/** Shows each mod's picture and title; a tap reports the item's position and view. */
public class ModAdapter extends RecyclerView.Adapter<ModAdapter.ModViewHolder> {

    public interface OnModClickListener {
        void onModClick(int position, View view);
    }

    private final List<Mod> mods;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnModClickListener listener;

    public ModAdapter(List<Mod> mods) {
        this.mods = mods;
    }

    public void setOnModClickListener(OnModClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ModViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mod, parent, false);
        return new ModViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ModViewHolder holder, int position) {
        Mod mod = mods.get(position);
        holder.picture.setImageResource(mod.getPictureRes());
        holder.title.setText(mod.getTitle());
        // The listener is read at click time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The holder's current position is used rather than the bound one, which goes
                // stale when rows move; it is RecyclerView.NO_POSITION for a row already removed.
                listener.onModClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mods.size();
    }

    /**
     * Finds both child views once at creation, so binding does not search the row again.
     */
    static class ModViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;

        ModViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.ivMod);
            title = itemView.findViewById(R.id.tvTitle);
        }
    }
}
