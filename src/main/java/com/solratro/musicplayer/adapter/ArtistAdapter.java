/*
 * Binds a list of Artist values to item_artist rows for a RecyclerView, each showing a name and a
 * song count. The same row serves the playlists screen, which builds Artist values for its
 * playlists. A tap on a row and a tap on its menu button each report the holder's current
 * position, to separate listeners, and the menu listener is set after construction.
 */
package com.solratro.musicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.listener.ItemClickListener;
import com.solratro.musicplayer.listener.ItemMenuListener;
import com.solratro.musicplayer.model.Artist;

import java.util.List;

/**
 * Rows with a name and a song count; used for artists and for playlists.
 */
public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The caller's list is used directly, so the caller fills it and then notifies this adapter.
     */
    private final List<Artist> artists;
    private final ItemClickListener itemClickListener;
    private ItemMenuListener itemMenuListener;

    public ArtistAdapter(Context context, List<Artist> artists, ItemClickListener itemClickListener) {
        this.context = context;
        this.artists = artists;
        this.itemClickListener = itemClickListener;
    }

    public void setItemMenuListener(ItemMenuListener itemMenuListener) {
        this.itemMenuListener = itemMenuListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Empty anonymous holder because ViewHolder is abstract; rows look up their views on every
        // bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Artist artist = artists.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.text_name)).setText(artist.getName());
        ((TextView) view.findViewById(R.id.text_detail)).setText(artist.getSongCount() + " " + context.getString(R.string.num_of_songs));
        // Reads the adapter position at tap time, so it is still right after the list changes.
        view.setOnClickListener(v -> itemClickListener.onItemClick(holder.getAdapterPosition()));
        view.findViewById(R.id.btn_menu).setOnClickListener(v -> itemMenuListener.onItemMenuClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }
}
