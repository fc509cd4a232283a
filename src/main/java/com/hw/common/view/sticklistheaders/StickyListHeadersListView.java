/*
 * A ListView with section headers. setAdapter wraps a StickyListHeadersAdapter so that each row at
 * the start of a section is a vertical layout holding the header above the item. dispatchDraw then
 * draws a separate copy of the top section's header over the list. When the next section's first
 * row comes within one header height of the top, that copy is pushed up. Headers are rebuilt on
 * data changes, through the wrapper's observer resetting the sticky state, and on section changes
 * during drawing. Other adapters pass through unwrapped and get no sticky header.
 */
package com.hw.common.view.sticklistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 
 * <br>类描述: 分组带头部的ListView。每组第一行上方显示适配器getHeaderView给出的头部，
 * 当前最上面一组的头部固定在列表顶部，下一组的头部上来时把它顶出去。组由getHeaderId区分
 */
public class StickyListHeadersListView extends ListView
{

    private StickyListHeadersAdapter stickyAdapter;

    /** 固定在顶部的头部 */
    private View stickyHeader;

    /** stickyHeader对应的组，-1表示没有 */
    private long stickyHeaderId = -1;

    /**
     * Whether stickyHeader must be rebuilt is decided by this flag together with the id, so a real
     * header id of -1 still works.
     */
    private boolean hasStickyHeader = false;

    public StickyListHeadersListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (adapter instanceof StickyListHeadersAdapter)
        {
            stickyAdapter = (StickyListHeadersAdapter) adapter;
            // Wrapping replaces each row with a SectionRow, so convertViews the list hands back
            // are SectionRows.
            super.setAdapter(new WrapperAdapter(stickyAdapter));
        }
        else
        {
            stickyAdapter = null;
            super.setAdapter(adapter);
        }
        resetStickyHeader();
    }

    private void resetStickyHeader()
    {
        stickyHeaderId = -1;
        hasStickyHeader = false;
    }

    /**
     * 该行是否为本组第一行（其上方要显示头部）
     */
    private boolean isFirstOfSection(int position)
    {
        // Position 0 always starts a section; any other position does when its id differs from the
        // row above.
        return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (stickyAdapter == null || stickyAdapter.getCount() == 0 || getChildCount() == 0)
        {
            return;
        }
        // Subtracts the ListView's own header views so that the index matches the adapter. If such
        // a view is at the top, nothing sticky is drawn.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= stickyAdapter.getCount())
        {
            return;
        }
        long headerId = stickyAdapter.getHeaderId(first);
        if (!hasStickyHeader || headerId != stickyHeaderId)
        {
            // Rebuilt only when the top section changes, passing the old view for reuse.
            stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
            stickyHeaderId = headerId;
            hasStickyHeader = true;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The header is measured and laid out by hand because it is never added as a child. Its
        // width is the list's inner width and its height is whatever it needs.
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        int headerHeight = stickyHeader.getMeasuredHeight();
        // 下一组的第一行靠近顶部时，把固定头部往上顶
        int top = getPaddingTop();
        // Looks for the first visible row below the top one that starts a section. With a header
        // height of 60, no padding and that row's top at 40, the header is drawn at -20.
        for (int i = 1; i < getChildCount(); i++)
        {
            int position = first + i;
            if (position >= stickyAdapter.getCount())
            {
                break;
            }
            if (isFirstOfSection(position))
            {
                int childTop = getChildAt(i).getTop();
                if (childTop < top + headerHeight)
                {
                    top = childTop - headerHeight;
                }
                break;
            }
        }
        canvas.save();
        // The clip stops the pushed-up header from drawing into the top, left or right padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * 每行由一个竖直的LinearLayout包着：组的第一行先放头部，再放适配器的行
     */
    private static class SectionRow extends LinearLayout
    {
        View header;

        View item;

        SectionRow(Context context)
        {
            super(context);
            setOrientation(VERTICAL);
        }

        void update(View header, View item)
        {
            // Swaps the item only when the adapter returned a different view. detach is needed
            // because a view with a parent cannot be added.
            if (this.item != item)
            {
                if (this.item != null)
                {
                    removeView(this.item);
                }
                detach(item);
                addView(item, rowParams(item));
                this.item = item;
            }
            // The old header goes when the row no longer starts a section or was given a different
            // header.
            if (this.header != null && this.header != header)
            {
                removeView(this.header);
            }
            if (header != null && header.getParent() != this)
            {
                detach(header);
                // Index 0 keeps the header above the item.
                addView(header, 0, rowParams(header));
            }
            this.header = header;
        }

        /**
         * 适配器多用inflate(id, null)，这时没有布局参数，同ListView一样占满宽度
         */
        private static ViewGroup.LayoutParams rowParams(View view)
        {
            if (view.getLayoutParams() != null)
            {
                return view.getLayoutParams();
            }
            return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        private static void detach(View view)
        {
            if (view.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Delegates everything to the sticky adapter except getView, which wraps each row in a
     * SectionRow and decides whether that row carries a header.
     */
    private class WrapperAdapter extends BaseAdapter
    {
        private final StickyListHeadersAdapter delegate;

        /** 不在用的头部，供getHeaderView复用 */
        private View spareHeader;

        WrapperAdapter(StickyListHeadersAdapter delegate)
        {
            this.delegate = delegate;
            delegate.registerDataSetObserver(new DataSetObserver()
            {
                @Override
                public void onChanged()
                {
                    resetStickyHeader();
                    // Both callbacks drop the cached sticky header, since section ids may have
                    // changed, then notify the list.
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated()
                {
                    resetStickyHeader();
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount()
        {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position)
        {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position)
        {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds()
        {
            return delegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position)
        {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount()
        {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position)
        {
            return delegate.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The delegate gets the row's own item as its convertView.
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(getContext());
            View item = delegate.getView(position, row.item, row);
            View header = null;
            if (isFirstOfSection(position))
            {
                // Reuses this row's header if it had one, else the spare left by a row that lost
                // its header.
                header = delegate.getHeaderView(position, row.header != null ? row.header : spareHeader, row);
                if (header == spareHeader)
                {
                    spareHeader = null;
                }
            }
            else if (row.header != null)
            {
                // The header is kept for reuse by the next row that needs one; row.update below
                // takes it out of this row.
                spareHeader = row.header;
            }
            row.update(header, item);
            return row;
        }
    }
}
