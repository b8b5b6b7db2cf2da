/*
 * Fills the general settings page of ActivitySettings from stored preferences: the in-app keyboard
 * choice, the suggestion labels, the word limit, the pronunciation radio group and six checkboxes.
 * The view is inflated once and cached. onDestroyView unhooks it so it can be returned again, and
 * every onCreateView re-registers the fragment as the activity's themeFragment. When the activity
 * asks for a tab other than -1 or 0, filling the widgets is delayed 30 ms through the activity's
 * handler. scrollToSetting maps a setting index to a layout row and scrolls the page to it.
 */
package com.solrivo.android.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.ActivitySettings;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

public final class SettingsFragment extends Fragment
{
    View rootView;
    int padding = 6;
    int dividerHeight = 1;

    public static SettingsFragment newInstance()
    {
        SettingsFragment fragment = new SettingsFragment();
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
        ((ActivitySettings)getActivity()).themeFragment = this;

        // Registration above runs before this check, so a reused view still leaves the activity
        // pointing at this fragment.
        if(rootView != null)
        {
            return rootView;
        }

        padding = AppUtils.dpToPx(getResources(), padding);
        dividerHeight = AppUtils.dpToPx(getResources(), dividerHeight);

        rootView = inflater.inflate(R.layout.fragment_general, container, false);

        // When another tab is requested, the refresh waits 30 ms. It is skipped if the fragment
        // has been detached by then, and its errors are printed instead of thrown.
        if(
                ((ActivitySettings)getActivity()).getRequestedTab() != -1 &&
                ((ActivitySettings)getActivity()).getRequestedTab() != 0
        )
        {
            ((ActivitySettings) getActivity()).getHandler().postDelayed(new Runnable()
            {
                @Override
                public final void run()
                {
                    if(getActivity() == null)
                    {
                        return;
                    }

                    try
                    {
                        refreshAllOptions();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }, 30L);
        }
        else
        {
            refreshAllOptions();
        }

        return rootView;
    }

    /**
     * Removes the cached root from its parent so the next onCreateView can attach it again; a
     * failed removal is only printed.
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

        try
        {
            ((ViewGroup) p).removeView(rootView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores an index, not the limit: index 0 shows "5" and index 3 shows (3 + 1) * 5 = "20".
     */
    public final void updateWordsLimit()
    {
        int limitIndex = Prefs.getInt(getActivity(), "K28", 0);

        ((TextView)rootView.findViewById(R.id.words_limit)).setText((limitIndex + 1) * 5 + "");
    }

    public final void updateSuggestionTypes()
    {
        setSuggestionText("b12", "app", R.id.suggestion_type);
        setSuggestionText("b44", "window", R.id.suggestion_type_window);
    }

    /**
     * A stored -1 means no suggestion. Any other value v shows SUGGESTION_TYPES[v + 1], so stored
     * 0 shows element 1, and the array needs at least v + 2 entries.
     */
    private void setSuggestionText(String key, String type, int textResId)
    {
        int app = Prefs.getInt(getActivity(), key,
                AppConstants.DEFAULT_SUGGESTION_INDEX);
        if(app == -1)
        {
            ((TextView)rootView.findViewById(textResId))
                    .setText("No Suggestion (" + type + ")");
            return;
        }

        ((TextView)rootView.findViewById(textResId))
                .setText( "Suggestion (" + type + "): " + AppConstants.SUGGESTION_TYPES[app + 1]);
    }

    /**
     * Rereads every option from Prefs; the checkbox defaults here apply only when a key has never
     * been stored.
     */
    public final void refreshAllOptions()
    {
        updateInAppKeyboardVisibility();
        updateSuggestionTypes();
        updateWordsLimit();
        updatePronunciationSetting();

        setCheckBox(R.id.cb_allow_tts_meaning, "b4", false);
        setCheckBox(R.id.cb_pre_populated, "a10", false);
        setCheckBox(R.id.cb_include_meaning_from_other, "a9", true);
        setCheckBox(R.id.cb_tts_warning_text, "a16", true);
        setCheckBox(R.id.cb_voice_search_top_result, "a17", false);
        setCheckBox(R.id.cb_exit_warning_dialog, "a11", false);
    }

    /**
     * The keyboard group is hidden when KEYBOARD_MODE_INAPP is 1. If the group is already gone,
     * the keyboard radio is left untouched. On an unsupported device the group and its description
     * are both hidden; only otherwise is the radio selection set.
     */
    private void updateInAppKeyboardVisibility()
    {
        if(AppConstants.KEYBOARD_MODE_INAPP ==  1)
        {
            rootView.findViewById(R.id.layout_inapp_keyboard).setVisibility(View.GONE);
            return;
        }

        if(rootView.findViewById(R.id.layout_inapp_keyboard).getVisibility() == View.GONE)
        {
            return;
        }

        if(!AppUtils.isKeyboardSupported(getActivity()))
        {
            rootView.findViewById(R.id.layout_inapp_keyboard).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_inapp_description).setVisibility(View.GONE);
            return;
        }

        updateKeyboardSetting();
    }

    public final void updateKeyboardSetting()
    {
        // With no stored value, the selected button comes from AppUtils.getDefaultKeyboard.
        View group = rootView.findViewById(R.id.key_board);
        setRadioGroupSelection(
                Prefs.getInt(getActivity(), "b27", AppUtils.getDefaultKeyboard(getActivity())),
                group
        );
    }

    /**
     * A checkbox missing from the layout is skipped, not treated as an error.
     */
    private void setCheckBox(int id, String key, boolean defaultValue)
    {
        CompoundButton checkBox = (CompoundButton) rootView.findViewById(id);
        if(checkBox == null)
        {
            return;
        }

        checkBox.setChecked(
                Prefs.getBoolean(getActivity(), key, defaultValue)
        );
    }

    public final void updatePronunciationSetting()
    {
        View group = rootView.findViewById(R.id.speech_pronunciation);
        // A default of 2 selects the third button, rb_3.
        setRadioGroupSelection(
                Prefs.getInt(getActivity(), "b32", 2),
                group
        );
    }

    /**
     * Index 0, 1 or 2 checks rb_1, rb_2 or rb_3 and unchecks the others. Any other index throws at
     * zeros[index], because that line is outside the try blocks.
     */
    private static void setRadioGroupSelection(int index, View group)
    {
        CompoundButton[] radios = new CompoundButton[3];

        try
        {
            radios[0] = (CompoundButton)group.findViewById(R.id.rb_1);
            radios[1] = (CompoundButton)group.findViewById(R.id.rb_2);
            radios[2] = (CompoundButton)group.findViewById(R.id.rb_3);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        boolean[] zeros = {false, false,false};
        zeros[index] = true;

        // The first failing button, for example a null one, ends the loop, so the buttons after it
        // keep their previous state.
        for(int i = 0,size =  3; i < size; i++)
        {
            try
            {
                radios[i].setChecked(zeros[i]);
                radios[i].invalidate();
            }
            catch (Exception e)
            {
                break;
            }
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    public final void scrollToSetting(int index)
    {
        final View scroller = rootView.findViewById(R.id.scroller);

        // Posted so the lookup and scroll run after the page has been laid out.
        scroller.post(new Runnable()
        {
            @Override
            public final void run()
            {
                int id = 0;
                // Known indexes map to a row. 21 and 22 share the suggestions row, and any other
                // index keeps id 0; if no view is found for the id, nothing scrolls.
                switch (index)
                {
                    case 21:
                    case 22:
                    {
                        id = R.id.layout_suggestions;
                        break;
                    }
                    case 23:
                    {
                        id = R.id.layout_speech_pronunciation;
                        break;
                    }
                    case 0:
                    {
                        id = R.id.speak_meaning_after_english;
                        break;
                    }
                    case 6:
                    {
                        id = R.id.layout_include_other_app;
                        break;
                    }
                    case 18:
                    {
                        id = R.id.layout_history_list_on_suggestions;
                        break;
                    }
                    case 19:
                    {
                        id = R.id.layout_voice_search_top_word;
                        break;
                    }
                    case 20:
                    {
                        id = R.id.layout_tts_warning_dialog;
                        break;
                    }
                }

                final View target = rootView.findViewById(id);
                if(target == null)
                {
                    return;
                }

                // Posted again so target.getTop() is read after another layout pass.
                target.post(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        scroller.setScrollY(target.getTop() );
                    }
                });
            }
        });
    }
}
