/*
 * Runs the scan tab, whose list holds text shared to the app or pasted from the clipboard, using a
 * SharedTextAdapter that starts from the activity's current query. When the adapter is created,
 * the floating button appears and a data-change callback keeps the copy_text hint in step. That
 * hint shows only when the list is empty and the clipboard holds non-blank text. New text goes
 * through addText, which retries every 20 ms until the adapter exists. This tab replaces the
 * footer title with "Clear All", uses its own icons and offers five sort labels.
 */
package com.solrivo.android.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.adapter.SharedTextAdapter;
import com.solrivo.android.main.activity.DictionaryActivity;
import com.solrivo.android.main.fab.FloatingActionButton;
import com.solrivo.android.main.interfaces.DataChangeListener;
import com.solrivo.android.main.utility.AppUtils;

public final class ScanFragment extends BaseListFragment
{
    FloatingActionButton fab;
    int defaultSortIndex = 4;

    public static ScanFragment newInstance()
    {
        ScanFragment fragment = new ScanFragment();
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public final BaseWordAdapter createAdapter()
    {
        // Depends on cachedView already being inflated. This also assigns the adapter field
        // itself, besides returning it.
        fab = (FloatingActionButton) this.cachedView.findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);

        adapter =  new SharedTextAdapter(
                getActivity(),
                ((DictionaryActivity)getActivity()).getHandler(),
                ((DictionaryActivity)getActivity()).getCurrentQuery(),
                new DataChangeListener()
        {
            @Override
            public void onDataChanged()
            {
                // The view or activity may be gone by the time the data changes; in that case the
                // hint is left alone.
                if(cachedView ==  null)
                {
                    return;
                }

                if(getActivity()  == null)
                {
                    return;
                }

                ((DictionaryActivity)getActivity()).getHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Deferred by 10 ms through the activity handler so the count is read
                        // after the change has been applied.
                        updateClipboardVisibility();
                    }
                }, 10);
            }
        });

        return adapter;
    }

    /**
     * The hint is hidden when the list has items or the clipboard text is blank; otherwise it is
     * shown. Errors are printed and ignored.
     */
    private void updateClipboardVisibility()
    {
        try
        {
            if(adapter != null && adapter.getDataCount() > 0)
            {
                cachedView.findViewById(R.id.copy_text).setVisibility(View.GONE);
                return;
            }

            if(adapter != null && adapter.getDataCount() > 0)
            {
                cachedView.findViewById(R.id.copy_text).setVisibility(View.GONE);
                return;
            }

            if(AppUtils.isBlank(AppUtils.getClipboardText(getActivity())))
            {
                cachedView.findViewById(R.id.copy_text).setVisibility(View.GONE);
                return;
            }

            cachedView.findViewById(R.id.copy_text).setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected final int getTabId()
    {
        return DictionaryActivity.MODE_WORDS;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        ((DictionaryActivity)getActivity()).setAntonymFragment(this);
        super.onViewCreated(view, savedInstanceState);
        // quickReturnScrollListener was created in onCreateView, so it is non-null once
        // super.onViewCreated has run.
        quickReturnScrollListener.setScrollListener(new ScanScrollListener(this));

        // If the adapter is not created yet, only the clipboard text decides whether the hint
        // shows.
        updateClipboardVisibility();
    }

    @Override
    protected final String getEmptyMessage()
    {
        return getString(R.string.no_shared_text);
    }

    /**
     * A null current query is ignored; any other value is added as shared text.
     */
    public final void useSharedText()
    {
        String units = ((DictionaryActivity)getActivity()).getCurrentQuery();
        if(units == null)
        {
            return;
        }

        addText(units);
    }

    public final void pasteFromClipboard()
    {
        if(getActivity() == null)
        {
            return;
        }

        // Blank or whitespace-only clipboard text triggers a toast instead of an empty entry.
        String text = AppUtils.getClipboardText(getActivity());
        if(text == null || text.trim().isEmpty())
        {
            AppUtils.showToast(getActivity(), "You did not copy any text", 1);
            return;
        }

        addText(text);
    }

    /**
     * Has no retry limit and stops only when the activity is gone. Example: the adapter is created
     * by the 50 ms timer, and a call at 0 ms retries at 20, 40 and 60 ms, adding the text on the
     * third retry.
     */
    private void addText(final String s)
    {
        if(getActivity() == null || s == null)
        {
            return;
        }

        if(this.adapter != null)
        {
            ((SharedTextAdapter) this.adapter).addText(s);
            // Redraws the whole list after the adapter's addText.
            adapter.notifyDataSetChanged();
            return;
        }

        // adapter is not created yet, retry shortly
        ((DictionaryActivity)getActivity()).getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                addText(s);
            }
        }, 20);
    }

    @Override
    public final void updateFooterText()
    {
        if(footerView == null)
        {
            return;
        }

        ((TextView) footerView.findViewById(R.id.text_3)).setText("Clear All");
    }

    @Override
    protected final String getHeaderTitle()
    {
        return "Scan";
    }

    @Override
    protected final int getTopIconRes()
    {
        return R.drawable.icon_thin_camera;
    }

    @Override
    protected final int getBottomIconRes()
    {
        return R.drawable.delete_icon;
    }

    /**
     * Five labels in place of the base class's four, so the adapter's sort index may range from 0
     * to 4.
     */
    @Override
    public final CharSequence[] getSortOptions()
    {
        return new CharSequence[]{"Initial Order","Word Asc","Word Desc","Length Asc","Length Desc"};
    }
}
