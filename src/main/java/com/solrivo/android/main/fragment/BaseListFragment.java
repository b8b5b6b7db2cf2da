/*
 * Provides the shared behaviour of the dictionary's list tabs, which each show a RecyclerView with
 * a quick-return tab strip, a footer, pull-to-refresh and an empty view. onAttach needs the host
 * to implement FragmentCallbacks, whose tab strip becomes the quick-return header, so it must run
 * before onCreateView. onCreateView inflates and caches the view once and then schedules an
 * AdapterLoadTask on a Timer; the adapter is created and bound to the list through LoadRunnable.
 * Subclasses supply the tab id, the adapter and the empty-list message, and may change the sort
 * labels, the header title and the footer icons.
 */
package com.solrivo.android.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.activity.DictionaryActivity;
import com.solrivo.android.main.itemdecorations.DividerItemDecoration;
import com.solrivo.android.main.library.quickreturn.QuickReturnAttacher;
import com.solrivo.android.main.library.types.QuickReturnType;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.view.WrapContentLinearLayoutManager;
import com.solrivo.android.main.callback.FragmentCallbacks;

import java.util.Timer;

public abstract class BaseListFragment extends Fragment
{
    /**
     * Stays null until LoadRunnable creates it, so reloadData, refreshVisibleItems and the click
     * listener return early until then.
     */
    BaseWordAdapter adapter;

    View cachedView;
    View footerView;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    protected QuickReturnAttacher quickReturnScrollListener;
    int quickReturnOffset;

    protected abstract int getTabId();

    public abstract BaseWordAdapter createAdapter();

    protected abstract String getEmptyMessage();

    /**
     * The adapter's getSortIndex picks an entry here through getSortLabel, so that index must lie
     * within this array; subclasses that override it must keep their adapter's indexes in range.
     */
    public CharSequence[] getSortOptions()
    {
        return new CharSequence[]{"Word Asc","Word Desc","Time Asc","Time Desc"};
    }

    protected String getHeaderTitle()
    {
        return "Option";
    }

    protected int getTopIconRes()
    {
        return R.drawable.ic_settings_black_24dp;
    }

    protected int getBottomIconRes()
    {
        return R.drawable.calender;
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        if (!(context instanceof FragmentCallbacks))
        {
            throw new ClassCastException("Parent container must implement the QuickReturnInterface");
        }

        quickReturnHost = (FragmentCallbacks) context;
    }

    private FragmentCallbacks quickReturnHost;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Scrolls to pos + 1 with a top offset that keeps the item below the quick-return strip.
     * Example: a bar of 100 px and 4 dp = 8 px give quickReturnOffset -92, so barHeight is 92.
     * With the strip fully shown (translation 0) the offset is 92; with it pushed up by -92 the
     * offset is 0. If this is called before onCreateView, the null listener's exception is caught
     * and only printed.
     */
    public final void scrollToPosition(int pos)
    {
        try
        {
            int barHeight = this.quickReturnOffset * -1;
            int finalOffset = (int) (barHeight + quickReturnScrollListener.getCurrentTranslation());

            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(pos + 1, finalOffset);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final BaseWordAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Subclasses are retained instances, so the same view is returned when the fragment is
        // shown again; onDestroyView has already removed it from its old parent.
        if(cachedView != null)
        {
            return cachedView;
        }

        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        cachedView = rootView;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        footerView = rootView.findViewById(R.id.quick_return_footer);

        layoutManager =  new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        // The adapter load is deferred by 10 ms when this tab is selected and by 50 ms otherwise.
        // The java.util.Timer fires on its own background thread.
        // The task then ends the timer, so that thread ends too.
        Timer timer = new Timer();
        timer.schedule(new AdapterLoadTask(this, timer), ((DictionaryActivity)getActivity()).isTabSelected(getTabId()) ? 10 : 50);

        // Both heights come from the same dimension: the header can slide up by it, and the footer
        // can slide down by it.
        int barHeight = getResources().getDimensionPixelSize(R.dimen.bottom_title_and_tab_strip_height);
        int footerHeight =  getResources().getDimensionPixelSize(R.dimen.bottom_title_and_tab_strip_height);

        // Leaves 4 dp of the header visible when fully hidden. Example: 100 px bar at density 2
        // gives -100 + 8 = -92.
        this.quickReturnOffset = -barHeight + AppUtils.dpToPx(getResources(), 4);

        QuickReturnAttacher.Builder builder = new QuickReturnAttacher.Builder(QuickReturnType.DIRECTION_DOWN);
        quickReturnScrollListener = builder
                .header(quickReturnHost.getTabStrip())
                .minHeaderTranslation(quickReturnOffset)
                .footer(footerView)
                .minFooterTranslation(footerHeight)
                .snappable()
                .build();
        // The list's scrolling now drives the movement of both the header and the footer.
        recyclerView.addOnScrollListener(quickReturnScrollListener);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The user must pull 50 dp (converted to px) before a refresh starts.
        swipeRefresh.setDistanceToTriggerSync(AppUtils.dpToPx(getResources(), 50));

        ((DictionaryActivity)getActivity()).onListViewCreated(cachedView, getTabId());

        return rootView;
    }

    /**
     * Does nothing until the adapter exists. Otherwise it reloads the data, stops the refresh
     * spinner and rewrites the sort label and the footer title, because both can change after a
     * reload.
     */
    public final void reloadData()
    {
        if(adapter == null)
        {
            return;
        }

        adapter.reloadData();
        swipeRefresh.setRefreshing(false);

        updateTitleText();
        updateFooterText();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Needs footerView and adapter to be non-null; it is called from LoadRunnable only after both
     * are set.
     */
    public final void updateTitleText()
    {
        ((TextView)footerView.findViewById(R.id.text_2)).setText(getCurrentSortLabel());
    }

    public void updateFooterText()
    {
        if(footerView == null)
        {
            return;
        }

        ((TextView) footerView.findViewById(R.id.text_3)).setText(((DictionaryActivity)getActivity()).getTabTitle(this));
    }

    private String getCurrentSortLabel()
    {
        return getSortLabel(adapter.getSortIndex());
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Redraws only the rows on screen. Example: rows 3 to 7 visible gives
     * notifyItemRangeChanged(3, 5).
     */
    public final void refreshVisibleItems()
    {
        if(adapter == null || layoutManager == null)
        {
            return;
        }

        int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();


        adapter.notifyItemRangeChanged(first, (last - first) + 1);
    }

    /**
     * Removes the cached view from its parent so onCreateView can attach it to a new container;
     * any error is printed and ignored.
     */
    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        try
        {
            if (cachedView == null)
            {
                return;
            }

            ViewParent p = cachedView.getParent();
            if (p == null)
            {
                return;
            }

            ((ViewGroup) p).removeView(cachedView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private String getSortLabel(int index)
    {
        return getSortOptions()[index].toString();
    }

    /**
     * Each row's tag must hold its Integer position, which is unboxed here and handed to the
     * adapter.
     */
    public View.OnClickListener onItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if(adapter == null)
            {
                return;
            }

            adapter.onItemClick((int)view.getTag());
        }
    };

    /**
     * Returns true so the long press counts as handled even when showing the menu fails.
     */
    View.OnLongClickListener onItemLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View view)
        {
            try
            {
                ((DictionaryActivity) getActivity()).showHistoryItemMenu(view, (int) view.getTag());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }
    };
}
