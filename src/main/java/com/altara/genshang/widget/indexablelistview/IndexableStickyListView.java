/*
 * Turns the headers and the entries into one flat row list, where a String is a section title and
 * an IndexEntity is an entry, and serves it to an inner ListView through RowAdapter. bindDatas
 * fills rows and indexPositions and rebuilds the index bar from indexPositions. On its first call
 * it also adds the pinned title row and a scroll listener that calls pinTitle. The caller's
 * IndexableAdapter creates and binds every view, so setAdapter must be called before bindDatas.
 * Taps on entries reach the listener set by setOnItemContentClickListener.
 */
package com.altara.genshang.widget.indexablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altara.genshang.R;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A list of entries in sections: the header sections first, then one section per first letter of
 * the entries' names (pinyin for Chinese names, "#" for anything else). An index bar on the right
 * edge jumps to a section, and the title of the section at the top stays pinned there.
 */
public class IndexableStickyListView extends FrameLayout {

    private final ListView listView;
    private IndexableAdapter adapter;
    private OnItemContentClickListener listener;
    /**
     * Titles (String) and entries (IndexEntity) in display order; a row's class decides how it is
     * drawn, whether it takes clicks, and what pinTitle looks for.
     */
    private final List<Object> rows = new ArrayList<>();
    /** Each section's index (a header's own index, else its letter) and the position of its title row. */
    private final Map<String, Integer> indexPositions = new LinkedHashMap<>();
    private final LinearLayout indexBar;
    /**
     * stickyTitle is the text that changes; stickyRow is what is shown or hidden, which is the
     * title's parent if the adapter wrapped it in one.
     */
    private TextView stickyTitle;
    private View stickyRow;

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        // 24 dp in pixels, e.g. 48 px at density 2; the list's right margin leaves this same width
        // free for the bar.
        int barWidth = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listParams.rightMargin = barWidth;
        addView(listView, listParams);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A click position indexes rows directly, because RowAdapter serves rows one to one
            // with no list headers.
            Object row = rows.get(position);
            if (row instanceof IndexEntity && listener != null) {
                listener.onItemClick(view, (IndexEntity) row);
            }
        });
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        // Added after the list, so it is drawn over the list's right edge.
        addView(indexBar, new LayoutParams(barWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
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
        indexPositions.clear();
        for (IndexHeaderEntity<T> header : headers) {
            // A header with a null or empty list gets no title row and no index bar entry.
            if (header.getHeaderList() != null && !header.getHeaderList().isEmpty()) {
                indexPositions.put(header.getIndex(), rows.size());
                rows.add(header.getHeaderTitle());
                rows.addAll(header.getHeaderList());
            }
        }
        // A TreeMap keeps the sections in String order, so '#' (below 'A' in ASCII) comes first
        // among the letters, e.g. '#', 'A', 'B'.
        Map<String, List<T>> sections = new TreeMap<>();
        for (T item : items) {
            String letter = firstLetter(item.getName());
            if (!sections.containsKey(letter)) {
                sections.put(letter, new ArrayList<>());
            }
            sections.get(letter).add(item);
        }
        for (Map.Entry<String, List<T>> section : sections.entrySet()) {
            // The title's position is taken before it is added; e.g. one header with 3 entries
            // fills rows 0 to 3, so the first letter title lands at 4.
            indexPositions.put(section.getKey(), rows.size());
            rows.add(section.getKey());
            rows.addAll(section.getValue());
        }
        indexBar.removeAllViews();
        for (Map.Entry<String, Integer> section : indexPositions.entrySet()) {
            TextView index = new TextView(getContext());
            index.setText(section.getKey());
            index.setTextColor(getResources().getColor(R.color.title_bg));
            index.setGravity(Gravity.CENTER);
            index.setPadding(0, 2, 0, 2);
            // Scrolls so that the section's title row is the first visible row.
            index.setOnClickListener(v -> listView.setSelection(section.getValue()));
            indexBar.addView(index);
        }
        // Only the first bind creates the pinned row and its listener; later binds keep them.
        if (stickyTitle == null) {
            stickyTitle = adapter.onCreateTitleViewHolder(this);
            stickyRow = stickyTitle.getParent() instanceof View ? (View) stickyTitle.getParent() : stickyTitle;
            // Index 1 puts it above the list but below the index bar, which moves to index 2, so
            // the bar stays on top and keeps taking taps.
            addView(stickyRow, 1);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    pinTitle(firstVisibleItem);
                }
            });
        }
        listView.setAdapter(new RowAdapter());
    }

    /** Shows the title of the section that the first visible row belongs to. */
    private void pinTitle(int firstVisibleItem) {
        String title = null;
        // Walks back from the first visible row to the nearest title. With no rows the start is
        // min(x, -1) = -1, so the loop never runs and the pinned row is hidden.
        for (int i = Math.min(firstVisibleItem, rows.size() - 1); i >= 0 && title == null; i--) {
            if (!(rows.get(i) instanceof IndexEntity)) {
                title = (String) rows.get(i);
            }
        }
        stickyTitle.setText(title);
        stickyRow.setVisibility(title == null ? GONE : VISIBLE);
    }

    private static String firstLetter(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        // pinyin4j gives readings such as "bei3" for a Chinese character and null for others,
        // which keep their own first character.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        // Anything outside A to Z after upper-casing, such as a digit or an accented letter, is
        // filed under '#'.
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
            // Type 0 is a title and 1 an entry; two types stop the ListView from recycling a title
            // view into an entry slot.
            return rows.get(position) instanceof IndexEntity ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Title rows are disabled, so they take no clicks or selection.
            return getItemViewType(position) == 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof IndexEntity) {
                IndexableAdapter.ViewHolder holder;
                if (convertView == null) {
                    // The holder is kept in the view's tag, so a recycled entry view is rebound
                    // without creating a new holder.
                    holder = adapter.onCreateViewHolder(parent);
                    convertView = holder.itemView;
                    convertView.setTag(holder);
                } else {
                    holder = (IndexableAdapter.ViewHolder) convertView.getTag();
                }
                adapter.onBindViewHolder(holder, (IndexEntity) row);
                return convertView;
            }
            // For a recycled title view, the TextView is read back from the tag set below.
            TextView title = convertView == null ? adapter.onCreateTitleViewHolder(parent) : (TextView) convertView.getTag();
            title.setText((String) row);
            // The returned row is the title's parent when it has one, the same view that stickyRow
            // uses.
            View view = title.getParent() instanceof View ? (View) title.getParent() : title;
            view.setTag(title);
            return view;
        }
    }
}
