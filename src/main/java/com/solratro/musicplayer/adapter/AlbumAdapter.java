/*
 * Binds a list of albums to item_album grid cells for a RecyclerView: the text comes from each
 * Album, and the image loader fetches the art from the album's art URI in the media store. A tap
 * on the cell and a tap on its menu button each report the holder's current adapter position, to
 * two separate listeners. The menu listener is given after construction through
 * setItemMenuListener.
 */
package com.solratro.musicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sony.xperia.music.player.walkman.player.R;
import com.solratro.musicplayer.listener.ItemClickListener;
import com.solratro.musicplayer.listener.ItemMenuListener;
import com.solratro.musicplayer.model.Album;
import com.solratro.musicplayer.util.MediaStoreHelper;

import java.util.List;

/**
 * Grid cells with the album's art (a placeholder while loading or when it has none), name and artist.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The caller's list, used directly and not copied, so the caller fills it and calls
     * notifyDataSetChanged.
     */
    private final List<Album> albums;
    private final ItemClickListener itemClickListener;
    private ItemMenuListener itemMenuListener;
    /**
     * Recycled cells would otherwise keep the previous album's art until the new image arrives;
     * the placeholder covers both loading and failure.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.album_placeholder)
            .showImageOnFail(R.drawable.album_placeholder)
            .build();

    public AlbumAdapter(Context context, List<Album> albums, ItemClickListener itemClickListener) {
        this.context = context;
        this.albums = albums;
        this.itemClickListener = itemClickListener;
    }

    public void setItemMenuListener(ItemMenuListener itemMenuListener) {
        this.itemMenuListener = itemMenuListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is used; views are looked up
        // again on every bind instead of being cached in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Album album = albums.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.text_name)).setText(album.getName());
        ((TextView) view.findViewById(R.id.text_detail)).setText(album.getArtist());
        ImageLoader.getInstance().displayImage(MediaStoreHelper.getAlbumArtUri(album.getId()).toString(),
                (ImageView) view.findViewById(R.id.image_album_art), options);
        // The position is read at tap time, not kept from this bind, so it stays right after items
        // above it are added or removed.
        view.setOnClickListener(v -> itemClickListener.onItemClick(holder.getAdapterPosition()));
        view.findViewById(R.id.btn_menu).setOnClickListener(v -> itemMenuListener.onItemMenuClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
