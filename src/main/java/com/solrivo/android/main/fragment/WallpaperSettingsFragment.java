/*
 * Shows the wallpaper settings screen and fills each control from values stored in Prefs. The view
 * is inflated once, kept in rootView and handed back on later onCreateView calls, while
 * onDestroyView detaches it from its old parent so it can be attached again. refreshAllSettings
 * calls every refresh method to copy stored switches, counts, margins, colours and labels into the
 * widgets; the host activity can also call single refresh methods after one setting changes.
 * Background work (wallpaper removal, background drawing, scrolling) is posted or threaded and
 * re-checks that the fragment still has an activity.
 */
package com.solrivo.android.main.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.ActivitySettings;
import com.solrivo.android.main.renderer.BitmapRenderer;
import com.solrivo.android.main.renderer.DefaultBitmapRenderer;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

public final class WallpaperSettingsFragment extends Fragment {

    /**
     * Inflated layout, kept across view destruction so the screen is built only once per fragment
     * instance; every refresh method dereferences it, so none may run before onCreateView.
     */
    View rootView;
    int timeFrameValue = 6;
    int sortOrderValue = 1;
    /**
     * Created lazily by applyBackground or getWallpaperRenderer, whichever runs first, and then
     * shared by both.
     */
    BitmapRenderer wallpaperRenderer;

    /**
     * Uses GONE rather than INVISIBLE so the section also gives up its space in the scrolling
     * layout.
     */
    private void hideSetWallpaperLayout() {
        rootView.findViewById(R.id.set_wall_paper_layout).setVisibility(View.GONE);
    }

    public WallpaperSettingsFragment() {

    }

    public static WallpaperSettingsFragment newInstance() {
        return new WallpaperSettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActivitySettings) getActivity()).wallpaperFragment = this;
        // Returning the cached view skips the dp conversion below, so the fields are converted
        // only once; converting again would scale already-converted pixel values a second time.
        if (rootView != null) {
            return rootView;
        }
        timeFrameValue = AppUtils.dpToPx(getContext(), timeFrameValue);
        sortOrderValue = AppUtils.dpToPx(getContext(), sortOrderValue);

        rootView = inflater.inflate(R.layout.wal_setting, container, false);
        // For requested tab -1 or 3 the settings are filled at once; for any other tab the fill is
        // posted 30 ms later on the activity's handler.
        if (((ActivitySettings) getActivity()).getRequestedTab() == -1 ||
                ((ActivitySettings) getActivity()).getRequestedTab() == 3)
            refreshAllSettings();
        else ((ActivitySettings) getActivity()).getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The delayed task can run after the fragment has been detached, when
                    // getActivity returns null and the Prefs reads would have no context.
                    if(getActivity() == null)return;
                    refreshAllSettings();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 30);
        return rootView;
    }

    /**
     * The switch reflects whether the live wallpaper is actually set on the device, not a stored
     * preference.
     */
    public void refreshWallpaperEnabled() {
        ((Checkable) rootView.findViewById(R.id.switch_wallpaper_enable)).setChecked(AppUtils.isLiveWallpaperSet(getActivity()));
    }

    /**
     * Returns early when detached, being removed or not yet inflated, because the label updates
     * below need both the activity and rootView.
     */
    public void removeWallpaper() {
        if (getActivity() == null) return;
        if (isRemoving()) return;
        if (rootView == null) return;
        try {
            ((TextView) rootView.findViewById(R.id.set_as)).setText("Removing..");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removal runs off the UI thread; the label and switch are then updated back on the UI
        // thread. A failure during removal is printed and the UI refresh still runs, so the switch
        // shows the real state either way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtils.removeLiveWallpaper(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((TextView) rootView.findViewById(R.id.set_as)).setText("Live Wallpaper");
                                refreshWallpaperEnabled();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void refreshExampleSwitch() {
        ((CompoundButton) rootView.findViewById(R.id.cb_example)).setChecked(Prefs.getBoolean(getActivity(), "K1", false));
    }

    /**
     * The checkbox and the visibility of the synonym options follow the same stored flag, so the
     * options are shown only while the feature is on.
     */
    public void refreshSynonymSection() {
        boolean value = Prefs.getBoolean(getActivity(), "K2", false);
        ((CompoundButton) rootView.findViewById(R.id.cb_synonym)).setChecked(value);
        if (value)
            rootView.findViewById(R.id.syn_layout).setVisibility(View.VISIBLE);
        else rootView.findViewById(R.id.syn_layout).setVisibility(View.GONE);
    }

    /**
     * The stored value is in steps of ten; the default 2 is shown as "20".
     */
    public void refreshBottomMarginText() {
        ((TextView) rootView.findViewById(R.id.margin_bottom)).setText(Prefs.getInt(getActivity(), "K9", 2) * 10 + "");
    }

    /**
     * Displayed the same way as the bottom margin: stored value times ten, with the default taken
     * from AppConstants for this activity.
     */
    public void refreshTopMarginText() {
        ((TextView) rootView.findViewById(R.id.margin_top)).setText(Prefs.getInt(getActivity(), "K8", AppConstants.defaultTopMargin(getActivity())) * 10 + "");
    }

    /**
     * The stored size is read as raw pixels (COMPLEX_UNIT_PX) and the same size is applied to both
     * the status and title preview texts.
     */
    public void refreshStatusTextSize() {
        ((TextView) rootView.findViewById(R.id.text_status)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, Prefs.getInt(getActivity(), "K12", AppUtils.defaultStatusTextSize(getActivity())));
        ((TextView) rootView.findViewById(R.id.text_title)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, Prefs.getInt(getActivity(), "K12", AppUtils.defaultStatusTextSize(getActivity())));
    }

    /**
     * Sets the checkbox and the English layout's visibility from one stored flag, as the synonym
     * and antonym sections do.
     */
    public void refreshEnglishSection() {
        if (Prefs.getBoolean(getActivity(), "K4", false)) {
            ((CompoundButton) rootView.findViewById(R.id.cb_english)).setChecked(true);
            rootView.findViewById(R.id.english_layout).setVisibility(View.VISIBLE);
        } else {

            ((CompoundButton) rootView.findViewById(R.id.cb_english)).setChecked(false);
            rootView.findViewById(R.id.english_layout).setVisibility(View.GONE);
        }
    }

    public void refreshSwipeSwitch() {
        ((CompoundButton) rootView.findViewById(R.id.cb_swipe)).setChecked(Prefs.getBoolean(getActivity(), "swiping", true));
    }

    public void refreshPeriodicSwitch() {
        ((CompoundButton) rootView.findViewById(R.id.cb_periodic)).setChecked(Prefs.getBoolean(getActivity(), "eachinterval", AppConstants.periodicDefault));
    }

    public void refreshAntonymSection() {
        boolean value = Prefs.getBoolean(getActivity(), "K3", false);
        ((CompoundButton) rootView.findViewById(R.id.cb_antonym)).setChecked(value);
        if (value)
            rootView.findViewById(R.id.antonym_layout).setVisibility(View.VISIBLE);
        else rootView.findViewById(R.id.antonym_layout).setVisibility(View.GONE);
    }

    /**
     * A positive count is shown as the number; zero or below means no limit and shows "All". For
     * example 3 gives "3" and 0 gives "All".
     */
    public void refreshMaxAdjectiveText() {
        int value = Prefs.getInt(getActivity(), "K7", 3);
        String maxAdjectiveText = "";
        if (value > 0) maxAdjectiveText = value + "";
        else maxAdjectiveText = "All";
        ((TextView) rootView.findViewById(R.id.max_adj)).setText(maxAdjectiveText);
    }

    public void refreshMaxAdverbText() {
        int value = Prefs.getInt(getActivity(), "K6", 3);
        String maxAdverbText = "";
        if (value > 0) maxAdverbText = value + "";
        else maxAdverbText = "All";
        ((TextView) rootView.findViewById(R.id.max_adverb)).setText(maxAdverbText);
    }

    /**
     * Order matters only in that prepareScroller runs first on the scroller; the refresh calls
     * after it each touch separate widgets.
     */
    public void refreshAllSettings() {
        AppUtils.prepareScroller(rootView.findViewById(R.id.scroller));
        refreshWallpaperEnabled();
        refreshSynonymSection();
        refreshEnglishSection();
        refreshExampleSwitch();
        refreshAntonymSection();
        refreshPeriodicSwitch();
        refreshSwipeSwitch();
        refreshScreenOnSwitch();
        refreshMaxNounText();
        refreshMaxVerbText();
        refreshMaxAdverbText();
        refreshMaxAdjectiveText();
        refreshTopMarginText();
        refreshBottomMarginText();
        refreshStatusTextSize();
        applyBackground();
        refreshStatusTextColor();
        refreshTitleColor();
        refreshIntervalText();
        refreshTimeUnitText();
        refreshMaxAntonymText();
        refreshMaxSynonymText();
        // checkTabButton also writes its argument back under k101, so this call re-saves the
        // stored value, or the default 1 when none is stored.
        checkTabButton(Prefs.getInt(getActivity(), "k101", 1));
        setTimeFrameText(Prefs.getInt(getActivity(), "k102", 0));
        // The set-wallpaper section stays visible only when the activity was started with a "tab"
        // extra.
        if (!getActivity().getIntent().hasExtra("tab")) {
            hideSetWallpaperLayout();
        }
        setSortOrderText(Prefs.getInt(getActivity(), "b14", 0));
    }

    /**
     * value indexes the labels array directly, so it must lie within that array's bounds.
     */
    public void setTimeFrameText(int value) {
        ((TextView) rootView.findViewById(R.id.tv_time_frame)).setText("Time Frame - " + AppUtils.getTimeFrameLabels()[value]);
    }

    /**
     * Saves the choice first, then checks exactly the one radio button at value; value must be 0
     * to 4, which map in order to favorite, history, log, toefl and gre. For example 1 checks
     * history and clears the other four.
     */
    public void checkTabButton(int value) {
        Prefs.putInt(getActivity(), "k101", value);

        CompoundButton rb_favorite = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.rb_favorite);
        CompoundButton rb_history = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.rb_history);
        CompoundButton rb_log = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.rb_log);
        CompoundButton rb_toefl = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.rb_toefl);
        CompoundButton rb_gre = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.rb_gre);

        // Only the button at the given index is checked
        boolean[] booleans = new boolean[5];
        // A value outside 0 to 4 throws ArrayIndexOutOfBoundsException here, after the preference
        // has already been written.
        booleans[value] = true;
        CompoundButton[] buttons = {rb_favorite, rb_history, rb_log, rb_toefl, rb_gre};
        int index = 0;
        for (boolean check : booleans) {
            buttons[index++].setChecked(check);
        }

    }


    /**
     * Same display rule as the part-of-speech counts but with a default of 8; a stored 0 shows
     * "All".
     */
    public void refreshMaxSynonymText() {
        int value = Prefs.getInt(getActivity(), "k34", 8);
        String maxSynonymText = "";
        if (value > 0) maxSynonymText = value + "";
        else maxSynonymText = "All";
        ((TextView) rootView.findViewById(R.id.max_synonym)).setText(maxSynonymText);
    }

    public void refreshMaxAntonymText() {
        int value = Prefs.getInt(getActivity(), "k35", 8);
        String maxAntonymText = "";
        if (value > 0) maxAntonymText = value + "";
        else maxAntonymText = "All";
        ((TextView) rootView.findViewById(R.id.max_antonym)).setText(maxAntonymText);
    }

    /**
     * A stored 1 shows "second" and 60 shows "minute"; every other value, including 3600, shows
     * "hour".
     */
    private void refreshTimeUnitText() {
        final int value = Prefs.getInt(getActivity(), "timeunit", 1);
        if (value == 1) {
            ((TextView) rootView.findViewById(R.id.btn_unit)).setText(getString(R.string.second));
        } else if (value == 60) {
            ((TextView) rootView.findViewById(R.id.btn_unit)).setText(getString(R.string.minute));
        } else {
            ((TextView) rootView.findViewById(R.id.btn_unit)).setText(getString(R.string.hour));
        }
    }

    /**
     * Shows the stored interval number alone, default 10; its unit is shown separately by
     * refreshTimeUnitText.
     */
    public void refreshIntervalText() {
        ((TextView) rootView.findViewById(R.id.et_time)).setText("On Every " + Prefs.getInt(getActivity(), "time", 10));
    }

    public void refreshStatusTextColor() {
        try {
            ((TextView) rootView.findViewById(R.id.text_status)).setTextColor(Prefs.getInt(getActivity(), "K11", Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One stored colour, default white, is applied to the title text and used to tint both symbol
     * images so the preview stays uniform.
     */
    public void refreshTitleColor() {
        ((TextView) rootView.findViewById(R.id.text_title)).setTextColor(Prefs.getInt(getActivity(), "k39", Color.WHITE));
        AppUtils.tintImage(((ImageView) rootView.findViewById(R.id.symbol_left)), Prefs.getInt(getActivity(), "k39", Color.WHITE));
        AppUtils.tintImage(((ImageView) rootView.findViewById(R.id.symbol_right)), Prefs.getInt(getActivity(), "k39", Color.WHITE));
    }

    /**
     * Drawing is posted to the background view so it runs after layout, when the measured width
     * and height used for scaling are known.
     */
    public void applyBackground() {
        final View background = rootView.findViewById(R.id.wlp_background);
        background.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                try {
                    // When the wallpaper option is on, the renderer's bitmap is scaled to the
                    // view's measured size; otherwise a solid colour stored under K10, default
                    // black, is used.
                    if (Prefs.getBoolean(getActivity(), "k31", AppConstants.defaultShowWallpaper(getActivity()))) {
                        if (wallpaperRenderer == null) {
                            wallpaperRenderer = new DefaultBitmapRenderer(getActivity());
                        }
                        Bitmap image = wallpaperRenderer.getBitmap(-1);
                        // With no bitmap available the previous background is left as it was.
                        if (image == null) return;
                        // The cast assumes the renderer is a DefaultBitmapRenderer, which holds
                        // because only this fragment creates it and always with that class.
                        Bitmap dstBmp = ((DefaultBitmapRenderer) wallpaperRenderer)
                                .getScaledBitmap(background.getMeasuredWidth(),
                                        background.getMeasuredHeight());

                        Drawable d = AppUtils.bitmapToDrawable(getContext(), dstBmp);
                        background.setBackground(d);
                    } else {
                        background.setBackgroundColor(Prefs.getInt(getActivity(), "K10", Color.BLACK));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void refreshMaxVerbText() {
        int value = Prefs.getInt(getActivity(), "K5", 3);
        String maxVerbText = "";
        if (value > 0) maxVerbText = value + "";
        else maxVerbText = "All";
        ((TextView) rootView.findViewById(R.id.max_verb)).setText(maxVerbText);
    }

    public void refreshMaxNounText() {
        int value = Prefs.getInt(getActivity(), "K24", 3);
        String maxNounText = "";
        if (value > 0) maxNounText = value + "";
        else maxNounText = "All";
        ((TextView) rootView.findViewById(R.id.max_noun)).setText(maxNounText);
    }


    /**
     * Default comes from AppConstants.screenOnDefault when no value has been stored under
     * "screenon".
     */
    public void refreshScreenOnSwitch() {
        ((CompoundButton) rootView.findViewById(R.id.cb_screen_on)).setChecked(Prefs.getBoolean(getActivity(), "screenon", AppConstants.screenOnDefault));
    }

    /**
     * A View can have only one parent, so the cached rootView is removed from its old container
     * here; otherwise returning it from the next onCreateView and adding it again would throw
     * IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView == null) return;
        ViewParent parent = rootView.getParent();
        if (parent == null) return;

        try {
            ((ViewGroup) parent).removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Lazily creates the same renderer that applyBackground uses, so callers and the preview share
     * one instance.
     */
    public BitmapRenderer getWallpaperRenderer() {
        if (wallpaperRenderer == null) {
            wallpaperRenderer = new DefaultBitmapRenderer(getActivity());
        }
        return wallpaperRenderer;
    }


    /**
     * value indexes the array from ActivitySettings.sortCriteriaOptions() and must be within its
     * bounds.
     */
    public void setSortOrderText(int value) {
        CharSequence[] data = ActivitySettings.sortCriteriaOptions();
        ((TextView) rootView.findViewById(R.id.tv_sort_frame)).setText("Sort Order - " + data[value].toString());
    }

    /**
     * The lookup is posted to the scroller so it runs after layout; the scroll itself is posted
     * again on the target view so its getTop value is final before it is used as the scroll
     * position.
     */
    public void scrollToSection(final int section) {
        final View scroller = rootView.findViewById(R.id.scroller);
        scroller.post(new Runnable() {
            @Override
            public void run() {
                // Sections 49 to 51 scroll to the usual layout; unknown sections find no view
                int layoutId = R.id.layout_usual;
                // Codes 40 to 48 each map to one settings section; for example 44 scrolls to the
                // English section and 47 to the background preview.
                if (section == 40) {
                    layoutId = R.id.set_wall_paper_layout;
                } else if (section == 41) {
                    layoutId = R.id.wallpaper_source;
                } else if (section == 44) {
                    layoutId = R.id.layout_english;
                } else if (section == 45) {
                    layoutId = R.id.layout_synonym;
                } else if (section == 46) {
                    layoutId = R.id.layout_antonym;
                } else if (section == 47) {
                    layoutId = R.id.wlp_background;
                } else if (section == 48) {
                    layoutId = R.id.wall_text_settings;
                } else if (section != 49 && section != 50 && section != 51) {
                    layoutId = 0;
                }

                final View view = rootView.findViewById(layoutId);
                if (view == null) return;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // getTop is measured from the target's own parent, so the offset matches
                        // the scroll position only when that parent is the scroller's content.
                        scroller.setScrollY(view.getTop());
                    }
                });
            }
        });
    }
}
