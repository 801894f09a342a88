/*
 * Subclasses supply only getPath, which turns a list item into the string Glide loads.
 * getItemCount adds one trailing add cell when an add listener is set and the image count is below
 * selectMax. onBindViewHolder recognises that cell because its position equals the image count.
 * The list is shared with the caller: a delete tap removes from it directly and setDataChange
 * swaps the reference, each followed by notifyDataSetChanged so positions are recounted.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of image cells over the caller's list (cell i is list item i). With an add listener an add
 * cell follows the images while fewer than the maximum are shown; with deleting on, each image has
 * a mark that removes it from the list.
 */
public abstract class GridImageBaseAdapter<T> extends RecyclerView.Adapter<GridImageBaseAdapter.ViewHolder> {

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private Context mContext;
    private List<T> list;
    /**
     * Cap on images before the add cell disappears; setSelectMax does not notify, so a new cap
     * shows on the next refresh.
     */
    private int selectMax = 3;
    private onAddPicClickListener mOnAddPicClickListener;
    private boolean canDelete;
    private OnItemClickListener mItemClickListener;

    GridImageBaseAdapter(Context context, onAddPicClickListener addListener, List<T> list, boolean canDelete) {
        this.mContext = context;
        this.mOnAddPicClickListener = addListener;
        this.list = list;
        this.canDelete = canDelete;
    }

    /** The image's URL or local path. */
    protected abstract String getPath(T item);

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /** Shows this list from now on (the reference is kept). */
    public void setDataChange(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private int imageCount() {
        return list == null ? 0 : list.size();
    }

    private boolean isAddCell(int position) {
        return position == imageCount();
    }

    @Override
    public int getItemCount() {
        int count = imageCount();
        // Example: with a listener, a cap of 3 and 2 images the count is 3, the last cell being
        // the add cell; with 3 images it stays 3 and no add cell shows.
        return mOnAddPicClickListener != null && count < selectMax ? count + 1 : count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (isAddCell(position)) {
            // A recycled holder may still have an image load pending; clearing it keeps that load
            // from overwriting the add icon.
            Glide.with(mContext).clear(holder.image);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setBackgroundColor(0xffeeeeee);
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        // Undoes the add cell's scale type and grey background in case this holder was one before.
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.setBackgroundColor(0);
        Glide.with(mContext).load(getPath(list.get(position))).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read at tap time, not captured at bind, so it stays right
                    // after earlier removals have shifted the cells.
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
        holder.delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // Skips taps on a cell that is leaving layout (NO_POSITION) or whose index no
                // longer names an image once the list has shrunk.
                if (index != RecyclerView.NO_POSITION && index < imageCount()) {
                    list.remove(index);
                    // A full refresh recounts the cells, so the add cell comes back once the count
                    // drops below the cap.
                    notifyDataSetChanged();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView delete;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.grid_image);
            delete = (TextView) view.findViewById(R.id.grid_image_del);
        }
    }
}
