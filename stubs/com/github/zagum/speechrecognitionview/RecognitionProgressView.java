// Stand-in for com.github.zagum:SpeechRecognitionView's RecognitionProgressView (published on
// JitPack only), written from its callers: a row of coloured bars that is itself the speech
// recognizer's listener. It passes every callback on to the listener set with
// setRecognitionListener; while the user speaks the bars follow the voice level, after the speech
// they circle until the results come, otherwise they bob gently.
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view is only a row of bars driven by the recognizer callbacks it forwards; unlike the
 * library's view, it has no setSpeechRecognizer or stop method, so callers can only set a listener
 * and call play().
 */
public class RecognitionProgressView extends View implements RecognitionListener {

    private static final int IDLE = 0;
    private static final int SPEAKING = 1;
    private static final int ROTATING = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;

    private RecognitionListener listener;
    private int[] colors = {0xFF3F51B5, 0xFFE91E63, 0xFF4CAF50, 0xFFFFC107, 0xFF00BCD4};
    private int[] barMaxHeights = {20, 24, 18, 23, 16};
    private int circleRadius = 5;
    private int spacing = 11;
    private int idleAmplitude = 3;
    private int rotationRadius = 25;
    private float level;
    private int state = IDLE;
    private boolean playing;

    public RecognitionProgressView(Context context) {
        this(context, null);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setRecognitionListener(RecognitionListener listener) {
        this.listener = listener;
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
        invalidate();
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        this.barMaxHeights = heights.clone();
        invalidate();
    }

    public void setCircleRadiusInDp(int radius) {
        this.circleRadius = radius;
        invalidate();
    }

    public void setSpacingInDp(int spacing) {
        this.spacing = spacing;
        invalidate();
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        this.idleAmplitude = amplitude;
    }

    public void setRotationRadiusInDp(int radius) {
        this.rotationRadius = radius;
    }

    /**
     * Nothing here sets playing back to false, unlike the library, whose stop() ends the
     * animation; so after play(), onDraw keeps requesting a new frame for as long as the view is
     * visible.
     */
    public void play() {
        playing = true;
        state = IDLE;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = Math.max(1, colors.length);
        int maxBar = 0;
        for (int h : barMaxHeights) {
            maxBar = Math.max(maxBar, h);
        }
        int width = (int) ((count * 2 * circleRadius + (count - 1) * spacing + 2 * rotationRadius) * density);
        int height = (int) ((maxBar + 2 * rotationRadius) * density);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = colors.length;
        float radius = circleRadius * density;
        float step = 2 * radius + spacing * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float left = cx - (count * step - spacing * density) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++) {
            paint.setColor(colors[i]);
            float x = left + i * step + radius;
            float y = cy;
            float half = radius;
            if (state == ROTATING) {
                double angle = now / 300.0 + i * 2 * Math.PI / count;
                x = cx + (float) Math.cos(angle) * rotationRadius * density;
                y = cy + (float) Math.sin(angle) * rotationRadius * density;
            } else if (state == SPEAKING) {
                int maxHeight = barMaxHeights[i % barMaxHeights.length];
                half = Math.max(radius, maxHeight * density * level / 2f);
            } else if (playing) {
                y = cy + (float) Math.sin(now / 200.0 + i) * idleAmplitude * density;
            }
            bar.set(x - radius, y - half, x + radius, y + half);
            canvas.drawRoundRect(bar, radius, radius, paint);
        }
        if (playing && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (listener != null) listener.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        state = SPEAKING;
        if (listener != null) listener.onBeginningOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // The recognizer reports roughly -2..10 dB; map it to 0..1 of the bar heights.
        level = Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f));
        invalidate();
        if (listener != null) listener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (listener != null) listener.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        state = ROTATING;
        invalidate();
        if (listener != null) listener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        state = IDLE;
        invalidate();
        if (listener != null) listener.onError(error);
    }

    @Override
    public void onResults(Bundle results) {
        state = IDLE;
        invalidate();
        if (listener != null) listener.onResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (listener != null) listener.onPartialResults(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (listener != null) listener.onEvent(eventType, params);
    }
}
