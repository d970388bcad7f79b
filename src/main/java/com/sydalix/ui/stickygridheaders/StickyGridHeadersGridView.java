/*
 * Wraps a section-aware adapter in an inner adapter that lays each section out as grid cells, so
 * the plain GridView draws full-width headers with their items beneath them. setAdapter builds
 * that wrapper. The wrapper rebuilds its cell list whenever the wrapped adapter's data changes or
 * the column count is set. The grid's own click listeners turn a cell index back into an adapter
 * position or a header id before calling the listeners the caller set. Adapters of any other kind
 * are set on the GridView as they are.
 */
package com.sydalix.ui.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows a StickyGridHeadersSimpleAdapter's sections: each section starts on a new
 * row with its header across the full width. Item click and long-click listeners get the
 * adapter's own positions; a tap on a header goes to the OnHeaderClickListener with its header id.
 */
public class StickyGridHeadersGridView extends GridView {

    public interface OnHeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View view, long headerId);
    }

    private SectionAdapter mSectionAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnHeaderClickListener mOnHeaderClickListener;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Installed on the GridView itself, so the caller's listeners are kept in fields and
        // reached only through this translation. Without a section adapter, nothing is called.
        super.setOnItemClickListener((parent, view, position, id) -> {
            if (mSectionAdapter == null) {
                return;
            }
            Cell cell = mSectionAdapter.cellAt(position);
            if (cell.type == Cell.HEADER) {
                if (mOnHeaderClickListener != null) {
                    mOnHeaderClickListener.onHeaderClick(parent, view, cell.headerId);
                }
            } else if (cell.type == Cell.ITEM && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, view, cell.position, id);
            }
        });
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            if (mSectionAdapter == null || mOnItemLongClickListener == null) {
                return false;
            }
            Cell cell = mSectionAdapter.cellAt(position);
            // Header and filler cells never consume a long click.
            return cell.type == Cell.ITEM && mOnItemLongClickListener.onItemLongClick(parent, view, cell.position, id);
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper from its adapter, so that adapter's changes stop rebuilding
        // cells the grid no longer shows.
        if (mSectionAdapter != null) {
            mSectionAdapter.detach();
            mSectionAdapter = null;
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mSectionAdapter = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(mSectionAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        if (mSectionAdapter != null) {
            // Fillers depend on the column count, so the cells must be rebuilt whenever the count
            // is set.
            mSectionAdapter.rebuild();
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    /**
     * Scrolls to the given item of the adapter.
     */
    @Override
    public void setSelection(int position) {
        // Maps an adapter position to its item cell. A position with no item cell scrolls to cell
        // 0.
        super.setSelection(mSectionAdapter == null ? position : mSectionAdapter.cellIndexOf(position));
    }

    private int columns() {
        int columns = getNumColumns();
        // A count of zero or less, such as auto-fit before layout, is treated as one column so the
        // filler arithmetic never takes a modulo by zero.
        return columns > 0 ? columns : 1;
    }

    private static final class Cell {
        static final int HEADER = 0;
        static final int ITEM = 1;
        static final int FILLER = 2;
        final int type;
        /** the adapter position of the item, or of the section's first item for a header */
        final int position;
        /**
         * The header id of the section the cell belongs to; getItemId returns it for header and
         * filler cells.
         */
        final long headerId;

        Cell(int type, int position, long headerId) {
            this.type = type;
            this.position = position;
            this.headerId = headerId;
        }
    }

    /**
     * The grid's own adapter: the sections laid out in cells, a header cell plus fillers making
     * the header row, the items, and fillers closing each section's last row.
     */
    private final class SectionAdapter extends BaseAdapter {
        private final StickyGridHeadersSimpleAdapter mInner;
        private final List<Cell> mCells = new ArrayList<>();
        /**
         * onChanged just rebuilds and notifies a change, while onInvalidated also invalidates this
         * adapter so the grid drops its views.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        SectionAdapter(StickyGridHeadersSimpleAdapter inner) {
            mInner = inner;
            inner.registerDataSetObserver(mObserver);
            buildCells();
        }

        void detach() {
            mInner.unregisterDataSetObserver(mObserver);
        }

        void rebuild() {
            buildCells();
            notifyDataSetChanged();
        }

        /**
         * Sections are runs of consecutive items with equal header ids. With 3 columns and a
         * section of 4 items, the header goes in cell 0, fillers in cells 1 and 2, and the items
         * in cells 3 to 6. The remainder of 1 adds fillers in cells 7 and 8, so the next header
         * starts cell 9 on a new row. A section that fills its last row gets no closing fillers,
         * and an empty adapter gives no cells.
         */
        private void buildCells() {
            mCells.clear();
            int columns = columns();
            int count = mInner.getCount();
            int i = 0;
            while (i < count) {
                long headerId = mInner.getHeaderId(i);
                mCells.add(new Cell(Cell.HEADER, i, headerId));
                for (int c = 1; c < columns; c++) {
                    // Fillers in the header row point at the section's first item.
                    mCells.add(new Cell(Cell.FILLER, i, headerId));
                }
                int inSection = 0;
                while (i < count && mInner.getHeaderId(i) == headerId) {
                    mCells.add(new Cell(Cell.ITEM, i, headerId));
                    i++;
                    inSection++;
                }
                int rest = inSection % columns;
                for (int c = rest == 0 ? columns : rest; c < columns; c++) {
                    // Fillers closing the section point at its last item.
                    mCells.add(new Cell(Cell.FILLER, i - 1, headerId));
                }
            }
        }

        Cell cellAt(int index) {
            return mCells.get(index);
        }

        /**
         * A linear scan over all cells, taking the first item cell for that position.
         */
        int cellIndexOf(int position) {
            for (int i = 0; i < mCells.size(); i++) {
                Cell cell = mCells.get(i);
                if (cell.type == Cell.ITEM && cell.position == position) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int index) {
            Cell cell = mCells.get(index);
            return cell.type == Cell.ITEM ? mInner.getItem(cell.position) : null;
        }

        @Override
        public long getItemId(int index) {
            Cell cell = mCells.get(index);
            // Header and filler cells report their section's header id.
            return cell.type == Cell.ITEM ? mInner.getItemId(cell.position) : cell.headerId;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // The wrapped adapter's view types keep their numbers, the header takes the next
            // number and the filler the one after. The grid therefore recycles views only within
            // their own kind.
            return mInner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int index) {
            Cell cell = mCells.get(index);
            if (cell.type == Cell.HEADER) {
                return mInner.getViewTypeCount();
            } else if (cell.type == Cell.FILLER) {
                return mInner.getViewTypeCount() + 1;
            }
            return mInner.getItemViewType(cell.position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Fillers are disabled, so the grid neither highlights nor clicks them. Headers stay
            // enabled so they can receive header clicks.
            return false;
        }

        @Override
        public boolean isEnabled(int index) {
            return mCells.get(index).type != Cell.FILLER;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            Cell cell = mCells.get(index);
            if (cell.type == Cell.ITEM) {
                return mInner.getView(cell.position, convertView, parent);
            }
            if (cell.type == Cell.FILLER) {
                // By the view types above, any recycled view passed here came from a filler.
                View filler = convertView != null ? convertView : new View(getContext());
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            // The wrapped adapter receives the previous header view to reuse. That view is
            // replaced only when a different one comes back.
            HeaderCell header = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
            View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
            View view = mInner.getHeaderView(cell.position, old, header);
            if (view != old) {
                header.removeAllViews();
                header.addView(view);
            }
            return header;
        }
    }

    /**
     * Holds a header in the first cell of its row, measured as wide as the whole grid so it spans
     * the (empty) cells beside it.
     */
    private final class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's inner width rather than the column width the GridView offers, so the
            // header spans its whole row, including the invisible fillers beside it.
            int width = StickyGridHeadersGridView.this.getWidth()
                    - StickyGridHeadersGridView.this.getPaddingLeft() - StickyGridHeadersGridView.this.getPaddingRight();
            if (width <= 0) {
                // Before the grid has been laid out its width is 0, so the offered width is used
                // instead.
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
