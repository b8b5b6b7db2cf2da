/*
 * Shows a live preview of the app's main screen so the user can pick a color theme and one of four
 * layouts, and saves every choice to preferences straight away. onCreateView finds the preview
 * views and fills a horizontal color strip whose taps reach onClick. It then builds the theme list
 * and restores the saved choice. The layout is one number from 0 to 3, search mode times two plus
 * tab mode, shared by loadSavedTheme, the popup menu handler and saveSelection. applyTheme
 * repaints the preview for a theme index and layout, then stores both under "k65", "k99" and
 * "kl00".
 */
package com.solrivo.android.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.ActivitySettings;
import com.solrivo.android.main.fab.FloatingActionButtonSmall;
import com.solrivo.android.main.theme.ThemeColor;
import com.solrivo.android.main.theme.ThemeColorAdapter;
import com.solrivo.android.main.theme.ThemeColors;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import java.util.ArrayList;
import java.util.List;

public final class ThemeChangerFragment extends Fragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{

    View rootView;
    List<ThemeColor> themes = new ArrayList<>();
    TextView themeNameText;
    TextView themeColorText;
    TextView homeText;
    TextView importantText;
    TextView commonText;
    TextView dividerText;
    TextView searchLayoutText;
    TextView tabsStripTypeText;
    TextView searchTypeText;
    TextView iconTypeText;
    View itemViewHolder;
    LinearLayout bottomLayout;
    View tabsStrip;
    View topLayout;
    View messengerOut;
    View view1;
    View searchView;
    View allSettingsView;
    View voiceInputView;
    View view2;
    View titleBar;
    View messengerSwitchInner;
    ImageView homeImage;
    ImageView commonImage;
    ImageView importantImage;
    FloatingActionButtonSmall fab;
    View itemBackground;
    /**
     * Built once in onCreateView at a sixth of the screen width and 4 px high, and applied again
     * to dividerText on each applyTheme.
     */
    RelativeLayout.LayoutParams dividerParams;
    RecyclerView colorRecyclerView;
    int columns = 6;
    int spanCount = 1;
    /**
     * layoutType is searchMode * 2 + tabMode, where searchMode 1 means fixed search and tabMode 1
     * means iconic tabs; selectedIndex indexes both themes and ThemeColors.ITEM_BACKGROUND_COLORS.
     */
    int layoutType = 0;
    int searchMode = 0;
    int tabMode = 0;
    int selectedIndex = 0;

    public static ThemeChangerFragment newInstance()
    {
        ThemeChangerFragment s = new ThemeChangerFragment();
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
        ((ActivitySettings) getActivity()).tabOrderFragment = this;
        // Returns the kept view when it already exists, so the preview keeps its current state;
        // the activity registration above runs in both cases.
        if (rootView != null) {
            return rootView;
        }
        ;
        columns = AppUtils.dpToPx(getResources(), columns);
        spanCount = AppUtils.dpToPx(getResources(), spanCount);
        rootView = inflater.inflate(R.layout.activity_theme_changer, container, false);
        int width = AppUtils.getScreenWidth((Context) getActivity());
        // Example: on a 1080 px wide screen the divider is 180 px wide.
        dividerParams = new RelativeLayout.LayoutParams(width / 6, 4);

        searchTypeText = (TextView) rootView.findViewById(R.id.search_type);
        iconTypeText = (TextView) rootView.findViewById(R.id.icon_type);

        homeText = (TextView) rootView.findViewById(R.id.text_home);
        importantText = (TextView) rootView.findViewById(R.id.text_important);
        messengerSwitchInner = rootView.findViewById(R.id.messenger_switch_layout_inner);
        itemBackground = (View) rootView.findViewById(R.id.item_background);
        searchView = rootView.findViewById(R.id.search);
        allSettingsView = rootView.findViewById(R.id.all_settings);
        voiceInputView = rootView.findViewById(R.id.voice_input);

        commonText = (TextView) rootView.findViewById(R.id.text_common);
        dividerText = (TextView) rootView.findViewById(R.id.text_divider);

        topLayout = rootView.findViewById(R.id.top_layout);
        commonImage = (ImageView) rootView.findViewById(R.id.im_common);
        homeImage = (ImageView) rootView.findViewById(R.id.im_home);
        importantImage = (ImageView) rootView.findViewById(R.id.im_important);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        messengerOut = (View) rootView.findViewById(R.id.messenger_out);
        themeNameText = (TextView) rootView.findViewById(R.id.theme_name);
        themeColorText = (TextView) rootView.findViewById(R.id.theme_color);
        itemViewHolder = (View) rootView.findViewById(R.id.item_view_holder);
        tabsStrip = (View) rootView.findViewById(R.id.tabs_strip);

        view1 = rootView.findViewById(R.id.view1);
        view2 = rootView.findViewById(R.id.view2);
        titleBar = rootView.findViewById(R.id.title_bar);
        tabsStripTypeText = (TextView) rootView.findViewById(R.id.tabs_strip_type);
        searchLayoutText = (TextView) rootView.findViewById(R.id.search_layout);

        fab = (FloatingActionButtonSmall) rootView.findViewById(R.id.fab);

        // The color strip scrolls sideways, shows one swatch per ThemeColors.PRIMARY_COLORS entry
        // and sends its taps to onClick.
        colorRecyclerView = (RecyclerView) rootView.findViewById(R.id.color_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(colorRecyclerView.getContext(), layoutManager.getOrientation());
        colorRecyclerView.addItemDecoration(dividerItemDecoration);
        colorRecyclerView.setLayoutManager(layoutManager);
        ThemeColorAdapter colorAdapter = new ThemeColorAdapter(getActivity(), ThemeColors.PRIMARY_COLORS);
        colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setOnColorClickListener(this);


        // Themes must be loaded first because loadSavedTheme calls applyTheme, which reads
        // themes.get(index) and would throw on an empty list.
        loadThemes();
        loadSavedTheme();
        return rootView;
    }

    public void showLayoutMenu(View anchor, boolean isSearch)
    {
        // Wraps the activity in AppCompatAlertDialogStyle so the popup takes that style instead of
        // the activity's theme.
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.AppCompatAlertDialogStyle);
        PopupMenu popup = new PopupMenu(wrapper, anchor);
        popup.setOnMenuItemClickListener(this);
        // isSearch picks the search-layout menu or the tab menu; both menus' items are handled by
        // onMenuItemClick.
        popup.getMenuInflater().inflate(isSearch ? R.menu.search_layout_changer_menu
                : R.menu.tab_changer_menu, popup.getMenu());
        // A failure to show the popup is printed and swallowed, so the settings screen stays open.
        try {
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v)
    {
        // Each swatch's tag holds its theme index as text, for example "3"; the current layout is
        // kept and only the colors change.
        selectedIndex = Integer.parseInt(v.getTag().toString());
        applyTheme(layoutType, selectedIndex);
    }

    public void loadSavedTheme()
    {
        // k99 true maps to searchMode 1 (fixed search), false to 0 (adaptive search).
        searchMode = Prefs.getBoolean(getActivity().getApplicationContext(), "k99",
                AppConstants.DEFAULT_FIXED_SEARCH) ? 1 : 0;

        tabMode = Prefs.getBoolean(getActivity().getApplicationContext(),
                "kl00", false) ? 1 : 0;

        // Layout type packs the search mode (times two) and the tab mode.
        layoutType = searchMode * 2 + tabMode;

        // With no stored "k65" value, the preview starts on AppConstants.DEFAULT_THEME_INDEX.
        selectedIndex = Prefs.getInt(getActivity().getApplicationContext(), "k65",
                AppConstants.DEFAULT_THEME_INDEX);

        applyTheme(layoutType, selectedIndex);
    }

    private void applyTheme(int type, int index)
    {

        // Recording the type here is what lets saveSelection store the layout that is on screen.
        layoutType = type;

        // These colors follow the theme in all four layouts; the branches below only set what
        // differs per layout.
        bottomLayout.setBackgroundColor(themes.get(index).getPrimaryColor());
        topLayout.setBackgroundColor(themes.get(index).getPrimaryColor());
        messengerOut.setBackgroundColor(themes.get(index).getPrimaryColor());
        searchLayoutText.setTextColor(themes.get(index).getPrimaryColor());
        tabsStripTypeText.setTextColor(themes.get(index).getPrimaryColor());
        itemBackground.setBackgroundColor(getResources().getColor(ThemeColors.ITEM_BACKGROUND_COLORS[index]));
        themeNameText.setText(themes.get(index).getName());

        // Adaptive-search layouts show the search and voice views on a white tab strip, with the
        // divider in the theme color.
        if (type == 0 || type == 1) {
            messengerOut.setVisibility(View.GONE);
            allSettingsView.setVisibility(View.GONE);
            voiceInputView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            dividerText.setBackgroundColor(themes.get(index).getPrimaryColor());
            tabsStrip.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Fixed-search layouts paint the tab strip in the theme color, show the messenger and
        // all-settings views and hide search, with a white divider.
        if (type == 2 || type == 3) {
            tabsStrip.setBackgroundColor(themes.get(index).getPrimaryColor());
            voiceInputView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            allSettingsView.setVisibility(View.VISIBLE);
            messengerOut.setVisibility(View.VISIBLE);
            dividerText.setBackgroundColor(getResources().getColor(R.color.white));

            // With MESSENGER_SWITCH_MODE 1 the switch gets a background chosen for this layout;
            // otherwise its width is set to 0 so it takes no space.
            if (AppConstants.MESSENGER_SWITCH_MODE == 1) {
                messengerSwitchInner.setBackground(AppUtils.getSwitchBackground(getActivity(), type));
            } else {
                messengerSwitchInner.getLayoutParams().width = 0;
            }
        }
        // Textual-tab layouts show the three tab labels and hide the matching icons.
        if (type == 0 || type == 2) {
            commonImage.setVisibility(View.GONE);
            homeImage.setVisibility(View.GONE);
            importantImage.setVisibility(View.GONE);
            commonText.setVisibility(View.VISIBLE);
            homeText.setVisibility(View.VISIBLE);
            importantText.setVisibility(View.VISIBLE);

        }

        // Iconic-tab layouts show the three icons and hide the labels.
        if (type == 1 || type == 3) {
            commonText.setVisibility(View.GONE);
            homeText.setVisibility(View.GONE);
            importantText.setVisibility(View.GONE);
            commonImage.setVisibility(View.VISIBLE);
            homeImage.setVisibility(View.VISIBLE);
            importantImage.setVisibility(View.VISIBLE);
        }

        // In layout 1 the strip is white, so the icons take the theme color; layout 3 below uses
        // white icons on the colored strip.
        if (type == 1) {
            AppUtils.tintImage(commonImage, themes.get(index).getPrimaryColor());
            AppUtils.tintImage(homeImage, themes.get(index).getPrimaryColor());
            AppUtils.tintImage(importantImage, themes.get(index).getPrimaryColor());
            searchLayoutText.setText("Adaptive Search");
            tabsStripTypeText.setText("Iconic Tab");
        }

        if (type == 3) {
            AppUtils.tintImage(commonImage, getResources().getColor(R.color.white));
            AppUtils.tintImage(homeImage, getResources().getColor(R.color.white));
            AppUtils.tintImage(importantImage, getResources().getColor(R.color.white));
            searchLayoutText.setText("Fixed search");
            tabsStripTypeText.setText("Iconic Tab");
        }

        // In layout 0 the labels take the theme color against the white strip; layout 2 below uses
        // white labels on the colored strip.
        if (type == 0) {
            commonText.setTextColor(themes.get(index).getPrimaryColor());
            importantText.setTextColor(themes.get(index).getPrimaryColor());
            homeText.setTextColor(themes.get(index).getPrimaryColor());
            searchLayoutText.setText("Adaptive Search");
            tabsStripTypeText.setText("Textual Tab");
        }

        if (type == 2) {
            commonText.setTextColor(getResources().getColor(R.color.white));
            importantText.setTextColor(getResources().getColor(R.color.white));
            homeText.setTextColor(getResources().getColor(R.color.white));
            searchLayoutText.setText("Fixed search");
            tabsStripTypeText.setText("Textual Tab");
        }

        // The same shared params object is set again on every call, so the divider keeps a sixth
        // of the screen width in every layout.
        dividerText.setLayoutParams(dividerParams);
        fab.setColor(themes.get(index).getPrimaryColor());
        view1.setBackgroundColor(themes.get(index).getSecondaryColor());
        view2.setBackgroundColor(themes.get(index).getSecondaryColor());
        titleBar.setBackgroundColor(themes.get(index).getTitleBarColor());

        // Because every call ends by saving, the initial load writes the stored values back and
        // each tap is persisted immediately.
        updateSearchLabel();
        updateTabLabel();
        saveSelection();
    }

    private void updateSearchLabel()
    {
        searchTypeText.setText(getSearchLabel());
    }

    private void updateTabLabel()
    {
        iconTypeText.setText(getTabLabel());
    }

    private String getSearchLabel()
    {
        // searchMode is only ever set to 0 or 1 by the shown code; any other value yields an empty
        // label.
        switch (searchMode) {
            case 0:
                return getActivity().getResources().getString(R.string.adaptive_search);
            case 1:
                return getActivity().getResources().getString(R.string.fixed_search);
            default:
                return "";
        }
    }

    private String getTabLabel()
    {
        switch (tabMode) {
            case 0:
                return getActivity().getResources().getString(R.string.textual);
            case 1:
                return getActivity().getResources().getString(R.string.iconic);
            default:
                return "";
        }
    }

    private void loadThemes()
    {
        // Builds one ThemeColor per PRIMARY_COLORS entry, reading NAMES, LABELS, SECONDARY_COLORS
        // and TERTIARY_COLORS at the same index, so those arrays must be at least as long.
        for (int i = 0; i < ThemeColors.PRIMARY_COLORS.length; i++) {
            themes.add(new ThemeColor(ThemeColors.NAMES[i],
                    getResources().getColor(ThemeColors.PRIMARY_COLORS[i]), ThemeColors.LABELS[i],
                    getResources().getColor(ThemeColors.SECONDARY_COLORS[i]),
                    getResources().getColor(ThemeColors.TERTIARY_COLORS[i])));
        }

    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (rootView == null) {
            return;
        }
        ;
        // Detaching the kept rootView from its old container lets onCreateView hand it back later
        // without it still having a parent.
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

    /**
     * Writes the theme index, then splits layoutType back into the two flags that loadSavedTheme
     * reads, so a save followed by a load restores the same layout.
     */
    public void saveSelection()
    {
        Prefs.putInt(getActivity().getApplicationContext(),
                "k65", selectedIndex);

        // "k99" gets the search bit (layoutType 2 or 3) and "kl00" the tab bit (odd layoutType);
        // for example layoutType 3 stores true for both, which loads back as 1 * 2 + 1 = 3.
        switch (layoutType % 4) {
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


    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Each item changes one mode and keeps the other: with fixed search on, picking iconic
        // tabs gives layout 1 * 2 + 1 = 3, and applyTheme repaints and saves it.
        switch (item.getItemId()) {
            case R.id.adaptive_search:
                searchMode = 0;
                applyTheme((searchMode * 2 + tabMode), selectedIndex);
                updateSearchLabel();
                return true;
            case R.id.fixed_search:
                searchMode = 1;
                applyTheme((searchMode * 2 + tabMode), selectedIndex);
                updateSearchLabel();
                return true;
            case R.id.textual_tab:

                tabMode = 0;
                applyTheme((searchMode * 2 + tabMode), selectedIndex);
                updateTabLabel();
                return true;
            case R.id.iconic_tab:

                tabMode = 1;
                updateTabLabel();
                applyTheme((searchMode * 2 + tabMode), selectedIndex);
                return true;

            // Returning false for any other item leaves it unhandled here.
            default:
                return false;
        }
    }

}
