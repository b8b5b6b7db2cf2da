/*
 * Shows the favorites tab of DictionaryActivity on top of BaseListFragment, with a
 * FavoritesAdapter, the "G-view" header and a chart icon. Each fragment instance is retained, so
 * its cached view and adapter survive when the activity is recreated. In onViewCreated it
 * registers itself with the activity before the base class runs.
 */
package com.solrivo.android.main.fragment;

import android.os.Bundle;
import android.view.View;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.adapter.FavoritesAdapter;
import com.solrivo.android.main.activity.DictionaryActivity;

public final class FavoritesFragment extends BaseListFragment
{
    public static FavoritesFragment newInstance()
    {
        FavoritesFragment fragment = new FavoritesFragment();
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public final BaseWordAdapter createAdapter()
    {
        // recyclerView is already set when this runs, because LoadRunnable calls it only after
        // onCreateView has inflated the list.
        return new FavoritesAdapter(getActivity(), ((DictionaryActivity)getActivity()).getHandler(), recyclerView);
    }

    @Override
    protected final int getTabId()
    {
        return DictionaryActivity.FAVORITES_TAB;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        ((DictionaryActivity)getActivity()).setFavoritesFragment(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final String getEmptyMessage()
    {
        // The text shown in the empty view when there are no favorites.
        return getString(R.string.no_favorite);
    }

    @Override
    protected final String getHeaderTitle()
    {
        return "G-view";
    }

    @Override
    protected final int getTopIconRes()
    {
        return R.drawable.grap_chart;
    }
}
