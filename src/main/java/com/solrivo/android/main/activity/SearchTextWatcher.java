/*
 * Reacts to edits in the settings search box. An empty box shows the back button and hides the
 * clear button, and a non-empty one hides the back button. Text that starts with a space or one of
 * the listed punctuation marks is set again without its first character, which fires this watcher
 * again, so several leading marks are removed one per pass. Changes made while the box performs a
 * completion are ignored.
 */
package com.solrivo.android.main.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.bddroid.android.chinese.R;

final class SearchTextWatcher implements TextWatcher {

    final ActivitySettings settings;

    SearchTextWatcher(ActivitySettings activitysettings) {
        settings = activitysettings;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (s != null && s.length() != 0) {
                settings.findViewById(R.id.tv_right_back).setVisibility(4);
                // Completed text is left as chosen, and the clear button is not updated for it.
                if (settings.searchTextView.isPerformingCompletion()) {
                    return;
                }
                String text = s.toString();
                if (text != null && !text.isEmpty()) {
                    if (!text.startsWith(" ") && !text.startsWith("'") && !text.startsWith("\"") && !text.startsWith(";")
                            && !text.startsWith(",") && !text.startsWith(":") && !text.startsWith("?") && !text.startsWith("!")) {
                        // 0 is View.VISIBLE; the clear action appears only for text that passes
                        // the check.
                        settings.findViewById(R.id.tv_clear_action).setVisibility(0);
                        return;
                    }
                    // Drop a leading space or punctuation mark from the query
                    settings.searchTextView.setText(text.substring(1));
                }
                return;
            }
            // 4 is View.INVISIBLE, so both buttons keep their layout space.
            settings.findViewById(R.id.tv_clear_action).setVisibility(4);
            settings.findViewById(R.id.tv_right_back).setVisibility(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
