/*
 * Supplies the indexable country list with its views: a header TextView for each index title, and
 * a content row that shows a country's Chinese name beside its dialling code. Rows are created as
 * ContentViewHolder instances and filled in onBindViewHolder from one CountryCode each.
 */
package com.altara.genshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altara.genshang.R;
import com.altara.genshang.bean.CountryCode;
import com.altara.genshang.widget.indexablelistview.IndexableAdapter;

public class SelectCountryCodeAdapter extends IndexableAdapter<CountryCode> {
    private Context mContext;

    public SelectCountryCodeAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected TextView onCreateTitleViewHolder(ViewGroup parent) {
        // Only the tv_title view found inside the inflated layout is handed back. Inflating with
        // attachToRoot false leaves adding the view to the parent to the caller.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tv_title, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        return textView;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_content, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CountryCode countryEntity) {
        // This cast holds because onCreateViewHolder only ever creates ContentViewHolder
        // instances.
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        contentViewHolder.country.setText(countryEntity.getCountryCN());
        // The code is turned into text with String.valueOf before it is shown.
        contentViewHolder.countryCode.setText(String.valueOf(countryEntity.getCountryCode()));
    }

    class ContentViewHolder extends ViewHolder {

        TextView countryCode;
        TextView country;

        public ContentViewHolder(View view) {
            super(view);
            country = (TextView) view.findViewById(R.id.country);
            countryCode = (TextView) view.findViewById(R.id.countryCode);
        }
    }
}
