package com.solrivo.android.main.activity;

import android.content.Context;
import android.view.ViewGroup;

import com.rey.material.app.BottomSheetDialog;

/** The rey bottom sheet, which also tells the height parameter it was last given. */
class SheetDialog extends BottomSheetDialog {

    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    SheetDialog(Context context) {
        super(context);
    }

    @Override
    public BottomSheetDialog heightParam(int height) {
        this.height = height;
        return super.heightParam(height);
    }

    int getHeightParam() {
        return height;
    }
}
