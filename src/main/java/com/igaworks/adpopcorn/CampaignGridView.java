package com.igaworks.adpopcorn;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView with one full-width header row above the campaign cells and one full-width footer
 * row below them. The header and footer scroll with the grid. Item clicks report the index in the
 * adapter the caller set (the header row not counted); taps on the header, the footer or the
 * blank cells that fill their rows are not reported.
 */
public class CampaignGridView extends GridView {
	private ListAdapter campaignAdapter;
	private int columnCount = 1;
	private final RowAdapter rowAdapter = new RowAdapter();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rowAdapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			rowAdapter.notifyDataSetInvalidated();
		}
	};

	public CampaignGridView(Context context) {
		super(context);
		// The base method is called directly, because this class's setAdapter would take the row
		// adapter for the campaign adapter.
		super.setAdapter(rowAdapter);
	}

	public void setHeaderView(View view) {
		// Passing null removes the row. Each call wraps the view in a new full-width row.
		rowAdapter.headerRow = view == null ? null : new FullWidthRow(getContext(), view);
		rowAdapter.notifyDataSetChanged();
	}

	public void setFooterView(View view) {
		rowAdapter.footerRow = view == null ? null : new FullWidthRow(getContext(), view);
		rowAdapter.notifyDataSetChanged();
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// A count of 0 or less, such as AUTO_FIT, counts as one column for the cell arithmetic,
		// while the grid gets the value as passed.
		columnCount = numColumns > 0 ? numColumns : 1;
		// GridView's constructor calls this before this class's fields are set.
		if (rowAdapter != null) rowAdapter.notifyDataSetChanged();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (campaignAdapter != null) {
			// The old adapter stops driving this grid before the new one is registered.
			campaignAdapter.unregisterDataSetObserver(observer);
		}
		campaignAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// setting the row adapter again makes the grid's recycler re-read the view type count
		super.setAdapter(rowAdapter);
	}

	@Override
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header, blank padding and footer positions fall outside 0..count-1 and are
				// dropped. id is the row adapter's, which is the campaign's own id for a campaign
				// cell.
				int index = position - rowAdapter.headerCells();
				if (campaignAdapter != null && index >= 0 && index < campaignAdapter.getCount()) {
					listener.onItemClick(parent, view, index, id);
				}
			}
		});
	}

	/** Lays its one child over the grid's whole inner width, from the grid's left padding. */
	private class FullWidthRow extends FrameLayout {
		FullWidthRow(Context context, View child) {
			super(context);
			// A view may have only one parent; addView throws IllegalStateException otherwise.
			if (child.getParent() instanceof ViewGroup) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			addView(child);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Before the grid has a measured width this is 0 or less, and the given spec is kept.
			int width = CampaignGridView.this.getMeasuredWidth() - CampaignGridView.this.getPaddingLeft()
					- CampaignGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			// The row sits in its grid row's first cell. This moves its left edge to the grid's
			// left padding.
			int realLeft = CampaignGridView.this.getPaddingLeft();
			if (realLeft != left) {
				offsetLeftAndRight(realLeft - left);
			}
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	/** An empty cell as tall as the full-width row it shares a grid row with. */
	private static class BlankCell extends View {
		private final View row;

		BlankCell(Context context, View row) {
			super(context);
			this.row = row;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height follows the row's, so the grid row is as tall as the header or footer. It is
			// 0 until that row has been measured.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
		}
	}

	/** Header row cells, then the campaigns padded to a full row, then the footer row cells. */
	private class RowAdapter extends BaseAdapter {
		View headerRow;
		View footerRow;

		int headerCells() {
			// The header takes one whole grid row: its view in the first cell and blank cells
			// after it.
			return headerRow == null ? 0 : columnCount;
		}

		int campaignCells() {
			int count = campaignAdapter == null ? 0 : campaignAdapter.getCount();
			// Padding is added only with a footer, so the footer starts its own grid row. For 7
			// campaigns in 3 columns: 7 % 3 = 1, so 2 blank cells make 9, and with a header and
			// footer getCount is 3 + 9 + 3 = 15.
			if (footerRow != null && count % columnCount != 0) {
				count += columnCount - count % columnCount;
			}
			return count;
		}

		@Override
		public int getCount() {
			return headerCells() + campaignCells() + (footerRow == null ? 0 : columnCount);
		}

		private int campaignIndex(int position) {
			int index = position - headerCells();
			if (index < 0 || campaignAdapter == null || index >= campaignAdapter.getCount()) {
				return -1;
			}
			return index;
		}

		@Override
		public Object getItem(int position) {
			int index = campaignIndex(position);
			return index < 0 ? null : campaignAdapter.getItem(index);
		}

		@Override
		public long getItemId(int position) {
			int index = campaignIndex(position);
			return index < 0 ? -1 : campaignAdapter.getItemId(index);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header, footer and blank cells are disabled, so not every item is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int index = campaignIndex(position);
			return index >= 0 && campaignAdapter.isEnabled(index);
		}

		@Override
		public int getViewTypeCount() {
			return campaignAdapter == null ? 1 : Math.max(1, campaignAdapter.getViewTypeCount());
		}

		@Override
		public int getItemViewType(int position) {
			int index = campaignIndex(position);
			// Non-campaign cells use ITEM_VIEW_TYPE_IGNORE, so the grid never recycles them as
			// convertView for the campaign adapter.
			return index < 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : campaignAdapter.getItemViewType(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int index = campaignIndex(position);
			if (index >= 0) {
				return campaignAdapter.getView(index, convertView, parent);
			}
			int header = headerCells();
			if (position < header) {
				// The same header view is returned for position 0 every time; each other cell is a
				// new blank.
				return position == 0 ? headerRow : new BlankCell(getContext(), headerRow);
			}
			int footerStart = header + campaignCells();
			if (position >= footerStart) {
				return position == footerStart ? footerRow : new BlankCell(getContext(), footerRow);
			}
			// a blank cell that completes the last campaign row before the footer
			return new BlankCell(getContext(), footerRow);
		}
	}
}
