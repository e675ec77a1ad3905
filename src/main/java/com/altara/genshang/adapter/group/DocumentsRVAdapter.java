/*
 * Binds a list of CardResponse items to rows of item_documents, one row per card, filling the
 * type, number and validity texts from the card's getters.
 */
package com.altara.genshang.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.bean.personalCenter.CardResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The identity documents of a member on the detail screen: one row per card with its type,
 * number and validity.
 */
public class DocumentsRVAdapter extends RecyclerView.Adapter<DocumentsRVAdapter.ViewHolder> {

    private List<CardResponse> cards;

    public DocumentsRVAdapter(Context context, List<CardResponse> cards) {
        // A null list becomes an empty one, so getItemCount gives 0; the context argument is not
        // kept.
        this.cards = cards == null ? new ArrayList<CardResponse>() : cards;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_documents, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CardResponse card = cards.get(position);
        holder.tv_card_type.setText(card.getCardType());
        holder.tv_card_num.setText(card.getCardNum());
        holder.tv_card_time.setText(card.getCardTime());
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per row view and reused on each bind.
         */
        TextView tv_card_type, tv_card_num, tv_card_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_card_type = (TextView) itemView.findViewById(R.id.tv_card_type);
            tv_card_num = (TextView) itemView.findViewById(R.id.tv_card_num);
            tv_card_time = (TextView) itemView.findViewById(R.id.tv_card_time);
        }
    }
}
