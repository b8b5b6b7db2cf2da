package com.solrivo.android.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Search field with suggestions that tells its owner about the back key pressed while the
 * keyboard is up (AutocompleteCallback) and about every key event (KeyEventListener).
 */
public class MyAutoComplete extends AppCompatAutoCompleteTextView {

    public interface AutocompleteCallback {
        void onIMEBack(MyAutoComplete view);
    }

    public interface KeyEventListener {
        void onKeyEvent(KeyEvent event);
    }

    private AutocompleteCallback autocompleteCallback;
    private KeyEventListener keyEventListener;

    public MyAutoComplete(Context context) {
        super(context);
    }

    public MyAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutocompleteCallback(AutocompleteCallback callback) {
        autocompleteCallback = callback;
    }

    public void setKeyEventListener(KeyEventListener listener) {
        keyEventListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && autocompleteCallback != null) {
            autocompleteCallback.onIMEBack(this);
        }
        if (keyEventListener != null) {
            keyEventListener.onKeyEvent(event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private com.solrivo.android.main.activity.actionListener actionListener;

    /**
     * Told when a suggestion is chosen: its position, the WordItem2 it stands for (null when it
     * is plain text) and the text now in the field.
     */
    public void setActionListener(com.solrivo.android.main.activity.actionListener listener) {
        actionListener = listener;
        setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                if (actionListener == null)
                    return;
                Object item = parent.getItemAtPosition(position);
                actionListener.onAction(position, item instanceof com.solrivo.android.main.model.WordItem2
                        ? (com.solrivo.android.main.model.WordItem2) item : null, getText().toString(), false);
            }
        });
    }
}
