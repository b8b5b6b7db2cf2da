/*
 * Lays out a flat list of count items as rows of two, each row hosting a FlipViewPager whose pages
 * come from a PairPageAdapter holding that row's two item indexes. Subclasses draw every page
 * through getPairView and must call setCount, since getCount and the pairing both read that field.
 * A PairProvider records which page each row was flipped to, so a recycled row reopens on its
 * saved page instead of the default one.
 */
package com.solrivo.android.main.flashcard.flipviewpager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.flashcard.flipviewpager.config.PairProvider;
import com.solrivo.android.main.flashcard.flipviewpager.view.FlipViewPager;

public abstract class FlipPagerAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private PairProvider provider;
	int count;
	
	public FlipPagerAdapter(Context context, PairProvider pairProvider) {
		this.provider = pairProvider;
		inflater = LayoutInflater.from(context);
	}
	
	public final void setCount(int count) {
		this.count = count;
	}
	
	// Two items share one row, so an odd count needs one extra row
	@Override
	public int getCount() {
		return count % 2 != 0 ? (count / 2) + 1 : count / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 2 with count 5 gives pos1 4 and pos2 5; since 5 <= 5 the second slot becomes -1.
		int pos1 = position * 2;
		int pos2 = pos1 + 1;
		// -1 marks a row without a second item
		if(count <= pos2) {
			pos2 = -1;
		}
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.flipper, null);
		}
		ViewTag viewTag;
		if(convertView.getTag() != null) {
			viewTag = (ViewTag) convertView.getTag();
		}
		else {
			viewTag = new ViewTag();
			convertView.setTag(viewTag);
			viewTag.pager = (FlipViewPager) convertView.findViewById(R.id.flip_view);
		}
		
		// The listener is replaced on every bind because a recycled row may now show another
		// position, and the closure must report that position to the provider.
		viewTag.pager.setOnPageChangeListener(new FlipViewPager.PageChangeListener() {
			
			@Override
			public void onPageChanged(int page) {
				provider.setPage(position, page);
			}
		});
		
		// A fresh pager starts on the provider's default page, while a reused one keeps its
		// adapter, gets the new indexes and restores the page saved for this row.
		if(viewTag.pager.getAdapter() == null) {
			viewTag.pager.setAdapter(new PairPageAdapter(pos1, pos2),
					provider.getDefaultPage(),
					position, count);
		}
		else {
			PairPageAdapter pairAdpater = (PairPageAdapter) viewTag.pager.getAdapter();
			pairAdpater.first = pos1;
			pairAdpater.second = pos2;
			viewTag.pager.setAdapter(pairAdpater,
					provider.getPage(position),
					position, count);
		}
		
		return convertView;
	}
	
	final class ViewTag {
		FlipViewPager pager;
	}
	
	private final class PairPageAdapter extends BaseAdapter {

		int first;
		int second;
		
		public PairPageAdapter(int position1, int position2) {
			this.first = position1;
			this.second = position2;
		}
		
		@Override
		public final int getCount() {
			// A single item gives two pages and a pair gives three, and getPairView receives the
			// page position together with both item indexes.
			return this.second == -1 ? 2 : 3;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {		
			return getPairView(position, convertView, parent, first, second);
		}
		
	}
	
	public abstract View getPairView(int position, View convertView, ViewGroup parent, 
			int first, int second);
	
	@Override
	public T getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
}
