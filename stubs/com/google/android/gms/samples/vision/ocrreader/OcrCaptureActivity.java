/*
 * Stand-in for the Mobile Vision OCR sample's camera screen (the camera is a device): the text that
 * the camera would read is typed in a field, and "Done" returns it as the result extra "String".
 * Reads the extras "AutoFocus" and "UseFlash", which only a camera would use.
 */
package com.google.android.gms.samples.vision.ocrreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class OcrCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        text.setHint("Text the camera reads");
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("String", text.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(text);
        root.addView(done);
        setContentView(root);
    }
}
