package com.altara.genshang.widget.indexablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A list of entries in sections: the header sections first, then one section per first letter of
 * the entries' names (pinyin for Chinese names, "#" for anything else).
 */
public class IndexableStickyListView extends FrameLayout {

    private final ListView listView;
    private IndexableAdapter adapter;
    private OnItemContentClickListener listener;
    private final List<Object> rows = new ArrayList<>();

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object row = rows.get(position);
            if (row instanceof IndexEntity && listener != null) {
                listener.onItemClick(view, (IndexEntity) row);
            }
        });
    }

    public <T extends IndexEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        this.listener = listener;
    }

    @SafeVarargs
    public final <T extends IndexEntity> void bindDatas(List<T> items, IndexHeaderEntity<T>... headers) {
        rows.clear();
        for (IndexHeaderEntity<T> header : headers) {
            if (header.getHeaderList() != null && !header.getHeaderList().isEmpty()) {
                rows.add(header.getHeaderTitle());
                rows.addAll(header.getHeaderList());
            }
        }
        Map<String, List<T>> sections = new TreeMap<>();
        for (T item : items) {
            String letter = firstLetter(item.getName());
            if (!sections.containsKey(letter)) {
                sections.put(letter, new ArrayList<>());
            }
            sections.get(letter).add(item);
        }
        for (Map.Entry<String, List<T>> section : sections.entrySet()) {
            rows.add(section.getKey());
            rows.addAll(section.getValue());
        }
        listView.setAdapter(new RowAdapter());
    }

    private static String firstLetter(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public interface OnItemContentClickListener {
        void onItemClick(View v, IndexEntity indexEntity);
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof IndexEntity ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof IndexEntity) {
                IndexableAdapter.ViewHolder holder;
                if (convertView == null) {
                    holder = adapter.onCreateViewHolder(parent);
                    convertView = holder.itemView;
                    convertView.setTag(holder);
                } else {
                    holder = (IndexableAdapter.ViewHolder) convertView.getTag();
                }
                adapter.onBindViewHolder(holder, (IndexEntity) row);
                return convertView;
            }
            TextView title = convertView == null ? adapter.onCreateTitleViewHolder(parent) : (TextView) convertView.getTag();
            title.setText((String) row);
            View view = title.getParent() instanceof View ? (View) title.getParent() : title;
            view.setTag(title);
            return view;
        }
    }
}
