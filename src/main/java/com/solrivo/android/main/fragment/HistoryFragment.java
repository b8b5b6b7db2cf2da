/*
 * Shows the history tab of DictionaryActivity on top of BaseListFragment, using a HistoryAdapter,
 * the "Sessions" header and a history icon. The instance is retained, so its cached view and
 * adapter are reused when the activity is recreated. onViewCreated stores the fragment in the
 * activity's historyFragment field before calling the base class.
 */
package com.solrivo.android.main.fragment;

import android.os.Bundle;
import android.view.View;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.adapter.HistoryAdapter;
import com.solrivo.android.main.activity.DictionaryActivity;

public final class HistoryFragment extends BaseListFragment
{

    public static HistoryFragment newInstance()
    {
        HistoryFragment fragment = new HistoryFragment();
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public final BaseWordAdapter createAdapter()
    {
        // Built with the activity's handler and the list that onCreateView has already assigned.
        return new HistoryAdapter(getActivity(), ((DictionaryActivity)getActivity()).getHandler(), recyclerView);
    }

    @Override
    protected final int getTabId()
    {
        return DictionaryActivity.HISTORY_TAB;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        ((DictionaryActivity)getActivity()).historyFragment = this;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final String getEmptyMessage()
    {
        // The text shown in the empty view when the history list has no entries.
        return getString(R.string.no_history);
    }

    @Override
    protected final String getHeaderTitle()
    {
        return "Sessions";
    }

    @Override
    protected final int getTopIconRes()
    {
        return R.drawable.thin_history;
    }
}
