package com.altara.genshang.widget.indexablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes the rows of an IndexableStickyListView: a title row per section and a row per entry.
 */
public abstract class IndexableAdapter<T extends IndexEntity> {

    /**
     * Used for title rows and for the pinned title. If the TextView has a parent, that parent is
     * the view that is shown.
     */
    protected abstract TextView onCreateTitleViewHolder(ViewGroup parent);

    protected abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(ViewHolder holder, T entity);

    /**
     * itemView is tagged with this holder so that a recycled row can be bound again.
     */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
