/*
 * Shows a list of image URLs as horizontal RecyclerView cells, each built from one layout and
 * filled by loading its URL through ImageLoader. onCreateViewHolder and onBindViewHolder hand off
 * to createHolder and bindHolder, and a tap on a cell is passed to the listener given to
 * setListener, together with the position captured when the cell was bound.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;

import com.tingwan.android.R;

import java.util.List;

public class HorizontalImgAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list appear here after a notify call.
     */
    private List<String> imageUrls;
    private LayoutInflater inflater;
    private OnItemClickListener listener;


    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public HorizontalImgAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageUrls = imageUrls;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void release() {

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cells, so the adapter can be built before the URLs arrive.
        return imageUrls != null ? imageUrls.size() : 0;
    }
    public void bindHolder(final ImageViewHolder holder, final int position) {
        // Loads the URL at this position into the cell's ImageView; the two drawable ids are
        // handed to ImageLoader along with it.
        ImageLoader.loadImage(context, imageUrls.get(position), R.drawable.tingwan_item_detail_horizontal, R.drawable.icon_default_rect, holder.reminderImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before any cell is tapped, because listener is
                // used here with no check.
                listener.onItemClick(v, position);
            }
        });
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.app_detail_horizontal_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageView reminderImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder and reused on every later bind.
            reminderImage = (ImageView) itemView.findViewById(R.id.app_detail_horizontal_reminder);
        }
    }
}
