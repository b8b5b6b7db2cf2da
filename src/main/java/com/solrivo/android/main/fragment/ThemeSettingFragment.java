/*
 * Lists every theme as a grid of previews, four per theme, and saves the one the user taps.
 * onCreateView builds a ThemeColor for each ThemeColors entry and hands the list, with the status
 * bar height, to a ThemeAdapter in a two-column grid. It then scrolls to the stored theme and
 * registers themeClickListener. A tap splits the preview's index into a theme index and a layout
 * variant, and writes the variant to "k99" and "kl00" in the same two-flag form the theme changer
 * screen uses.
 */
package com.solrivo.android.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.ThemeAdapter;
import com.solrivo.android.main.activity.ActivitySettings;
import com.solrivo.android.main.theme.ThemeColor;
import com.solrivo.android.main.theme.ThemeColors;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import java.util.ArrayList;
import java.util.List;

public final class ThemeSettingFragment extends Fragment
{

    View rootView;
    List<ThemeColor> themes = new ArrayList<>();
    ThemeAdapter themeAdapter;
    RecyclerView recyclerView;
    int padding = 6;
    int dividerHeight = 1;
    /**
     * The tapped preview's tag is its Integer position in the grid: position / 4 gives the theme
     * and position % 4 the layout variant, so position 9 is theme 2, variant 1.
     */
    private View.OnClickListener themeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int index = (Integer) view.getTag();
            // Only the theme index goes through AppUtils; the layout variant is written to the two
            // flags below.
            AppUtils.setThemeIndex(getActivity(), index / 4);
            Toast.makeText(getActivity(), "Your Selected Theme Will Apply", Toast.LENGTH_LONG).show();
            // Variant 0 is adaptive search with textual tabs, 1 adaptive with iconic, 2 fixed with
            // textual and 3 fixed with iconic; "k99" carries the search bit and "kl00" the tab
            // bit.
            switch (index % 4) {
                case 0:
                    Prefs.putBoolean(getActivity(), "k99", false);
                    Prefs.putBoolean(getActivity(), "kl00", false);

                    break;
                case 1:
                    Prefs.putBoolean(getActivity(), "k99", false);
                    Prefs.putBoolean(getActivity(), "kl00", true);
                    break;
                case 2:
                    Prefs.putBoolean(getActivity(), "k99", true);
                    Prefs.putBoolean(getActivity(), "kl00", false);
                    break;
                case 3:
                    Prefs.putBoolean(getActivity(), "k99", true);
                    Prefs.putBoolean(getActivity(), "kl00", true);
                    break;
            }
        }
    };

    public static ThemeSettingFragment newInstance()
    {
        ThemeSettingFragment s = new ThemeSettingFragment();
        return s;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((ActivitySettings) getActivity()).extraFragment = this;
        // Returns the kept view when it exists, so the grid and its scroll position survive a view
        // rebuild; the activity registration above runs either way.
        if (rootView != null) {
            return rootView;
        }
        ;

        padding = AppUtils.dpToPx(getResources(), padding);
        dividerHeight = AppUtils.dpToPx(getResources(), dividerHeight);
        rootView = inflater.inflate(R.layout.theme_setting, container, false);
        recyclerView = rootView.findViewById(R.id.rv);

        // Builds one ThemeColor per PRIMARY_COLORS entry from the parallel ThemeColors arrays at
        // the same index, in the same order the grid shows them.
        for (int i = 0; i < ThemeColors.PRIMARY_COLORS.length; i++) {
            themes.add(new ThemeColor(ThemeColors.NAMES[i],
                    getResources().getColor(ThemeColors.PRIMARY_COLORS[i]), ThemeColors.LABELS[i],
                    getResources().getColor(ThemeColors.SECONDARY_COLORS[i]), getResources().getColor(ThemeColors.TERTIARY_COLORS[i])));
        }
        recyclerView.setHasFixedSize(true);
        // Looks up the platform's status_bar_height dimension; when it isn't found, getIdentifier
        // returns 0 and the adapter gets a height of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        themeAdapter = new ThemeAdapter(getActivity(), themes, statusBarHeight);
        // Two previews per row, so the four previews of one theme fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Scrolls to the first preview of the stored "k65" theme (four previews per theme), or 0
        // when nothing is stored.
        layoutManager.scrollToPositionWithOffset(Prefs.getInt(getActivity(),
                "k65", 0) * 4, 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(themeAdapter);
        themeAdapter.setOnThemeClickListener(themeClickListener);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (rootView == null) {
            return;
        }
        ;
        // Detaching the kept rootView from its old container lets onCreateView return it again
        // later.
        ViewParent parent = rootView.getParent();
        if (parent == null) {
            return;
        }
        ;
        try {
            ((ViewGroup) parent).removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View v, Bundle b)
    {
        super.onViewCreated(v, b);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
