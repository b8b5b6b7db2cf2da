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
}
