/*
 * Shows the backup-and-restore screen, which at first reports zero backups found and then starts a
 * background thread that asks the hosting ActivityBackupRestore to load the backups. Each call to
 * onCreateView registers the fragment as the activity's backupFragment, so the activity can reach
 * it through that field. The view is inflated once and then cached. onDestroyView unhooks the
 * cached view from its parent so a later onCreateView can return it again. updateBackupCount can
 * be called from any thread because it posts its text update to the UI thread.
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

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.ActivityBackupRestore;
import com.solrivo.android.main.utility.AppUtils;

public final class BackupRestoreFragment2 extends Fragment
{
    View rootView;
    int padding = 6;
    int dividerHeight = 1;
    LayoutInflater inflater;

    public static BackupRestoreFragment2 newInstance()
    {
        BackupRestoreFragment2 fragment = new BackupRestoreFragment2();
        return fragment;
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((ActivityBackupRestore)getActivity()).backupFragment = this;

        // The view is built only once; later calls reuse it, so the dp conversions below also run
        // only once (for example, 6 dp at density 2 becomes 12 px).
        if(rootView != null)
        {
            return rootView;
        }

        padding = AppUtils.dpToPx(getResources(), padding);
        dividerHeight = AppUtils.dpToPx(getResources(), dividerHeight);

        rootView = inflater.inflate(R.layout.fragment_restore, container, false);

        this.inflater = inflater;

        // Shows a count of 0 right away, before the background load has run.
        updateBackupCount(0);
        // loadBackups runs off the UI thread; the view update is safe only because
        // updateBackupCount posts to the UI thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ((ActivityBackupRestore)getActivity()).loadBackups();
            }
        }).start();

        return rootView;
    }

    /**
     * Returns quietly if the fragment is detached. Inside the posted task it also gives up if the
     * view or the count TextView is missing, so a late call after teardown does nothing.
     */
    public final void updateBackupCount(final int count)
    {
        if(getActivity() == null)
        {
            return;
        }

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(rootView == null)
                {
                    return;
                }

                TextView text = ((TextView)rootView.findViewById(R.id.count_backup));

                if(text == null)
                {
                    return;
                }

                // The count is passed as the format argument of the backup_found_count string.
                text.setText(getString(R.string.backup_found_count , count));
            }
        });
    }

    /**
     * A view can have only one parent, so the cached root is removed from its old container here;
     * otherwise returning it from the next onCreateView could fail when it is added again.
     */
    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        if(rootView == null)
        {
            return;
        }

        ViewParent p = rootView.getParent();
        if(p == null)
        {
            return;
        }

        ((ViewGroup) p).removeView(rootView);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
}
