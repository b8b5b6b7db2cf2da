/*
 * Stand-in for the app's in-app keyboard (com.keyboard, outside code that can't be had): English or
 * Bangla letter keys, space and delete, that type into the field that has the keyboard's focus.
 */
package com.keyboard;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class KeyboardDictionary {

    private static final String[] ENGLISH = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] BANGLA = {"অআইঈউঊঋএঐওঔ", "কখগঘঙচছজঝঞটঠ", "ডঢণতথদধনপফবভম", "যরলশষসহড়ঢ়য়ৎংঃঁ",
            "ািীুূৃেৈোৌ্"};

    private final Activity activity;
    private final KeyboardViewCustom keyboardView;
    private View focusedView;

    public KeyboardDictionary(Activity activity, KeyboardViewCustom view) {
        this.activity = activity;
        this.keyboardView = view;
        setEnglishKeyboard();
    }

    public View getCurrentFocus() {
        return focusedView;
    }

    public void setCurrentFocussedView(View view) {
        focusedView = view;
    }

    public void setEnglishKeyboard() {
        build(ENGLISH);
    }

    public void setBanglaKeyboard() {
        build(BANGLA);
    }

    private void build(String[] rows) {
        keyboardView.removeAllViews();
        for (String row : rows) {
            LinearLayout line = new LinearLayout(activity);
            for (int i = 0; i < row.length(); i++) {
                addKey(line, String.valueOf(row.charAt(i)), String.valueOf(row.charAt(i)));
            }
            keyboardView.addView(line);
        }
        LinearLayout last = new LinearLayout(activity);
        addKey(last, "space", " ");
        addKey(last, "del", null);
        keyboardView.addView(last);
    }

    private void addKey(LinearLayout row, String label, final String text) {
        Button key = new Button(activity);
        key.setText(label);
        key.setAllCaps(false);
        key.setMinWidth(0);
        key.setMinimumWidth(0);
        key.setPadding(0, 0, 0, 0);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type(text);
            }
        });
        row.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Types text at the caret of the focused field; null deletes the character before it. */
    private void type(String text) {
        if (!(focusedView instanceof EditText)) {
            return;
        }
        EditText field = (EditText) focusedView;
        Editable editable = field.getText();
        int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        int end = Math.max(0, Math.max(field.getSelectionStart(), field.getSelectionEnd()));
        if (text != null) {
            editable.replace(start, end, text);
        } else if (start != end) {
            editable.delete(start, end);
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }
}
