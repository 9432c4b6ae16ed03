/*
 * Lays out every item of a ListAdapter in one horizontal row inside a scroll view, with no view
 * recycling. setAdapter moves the data observer from the old adapter to the new one. That call,
 * and any later change or invalidation, leads to fill, which throws the row away and builds one
 * fresh view per item.
 */
package rahi.patel.walkerdog.DogWalker.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row that shows every item its adapter gives, and shows them again when
 * the adapter's data changes.
 */
public class HorizontalView extends HorizontalScrollView {
    /**
     * The scroll view's only child, so getChildAt(0) is this row, and after fill its child count
     * equals the adapter's count.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        // getView gets null as the recycled view, so the adapter makes a new view each time; a
        // count of 0 or a null adapter leaves the row empty.
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
