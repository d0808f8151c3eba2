package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Rows run in order: headers, then content, then footers. For example, with 1 header, 5 content
 * rows and 1 footer, position 0 is the header, 1–5 are content, 6 is the footer, and getItemCount
 * returns 7.
 */
public abstract class BaseMultipleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item type
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_CONTENT,
        ITEM_TYPE_BOTTOM
    }

    /**
     * Items header number
     */
    protected int headerCount;

    /**
     * Items footer number
     */
    protected int footerCount;

    /**
     * Setup the items header number
     * @param header header number
     */
    public void setHeaderCount(int header){
        // Changing this count does not notify the view, so the caller must refresh afterwards.
        this.headerCount = header;
    }

    /**
     * Setup the items footer number
     * @param footerCount footer number
     */
    public void setFooterCount(int footerCount){
        this.footerCount = footerCount;
    }

    /**
     * Check the position is Header Position
     * @param position items position
     * @return true position is header position else false
     */
    public boolean isHeaderPosition(int position){
        return (headerCount != 0 && position < headerCount);
    }

    /**
     *  Check the position is Footer Position
     * @param position items position
     * @return true position is footer position else false
     */
    public boolean isFooterPosition(int position){
        // The footer boundary follows the current content count, so footer positions move as
        // content grows or shrinks.
        return (footerCount != 0 && position >= headerCount+getContentCount());
    }

    /**
     * The context info
     */
    protected Context context;

    /**
     * The context's layoutInflater
     */
    protected LayoutInflater inflater;


    public BaseMultipleItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);
    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent);
    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View types are the enum ordinals 0, 1 and 2, so reordering the enum changes these ints.
        // An unrecognised viewType yields a null holder.
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()){
            viewHolder = createHeaderViewHolder(parent);
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()){
            viewHolder = createContentViewHolder(parent);
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal()){
            viewHolder = createFooterViewHolder(parent);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getContentCount();
        // Positions include the header rows, so subclasses must subtract headerCount before
        // indexing their content.
        if (headerCount != 0 && position < headerCount) return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        else if(footerCount != 0 && position >= headerCount + itemCount) return ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
        else return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
    }

    public abstract int getContentCount();

    @Override
    public int getItemCount() {
        return headerCount+getContentCount()+footerCount;
    }

}
