package com.solrivo.android.main.view.pedrovgs;

/**
 * Told when a DraggableView reaches one of its states (the pedrovgs DraggablePanel contract).
 */
public interface DraggableListener {

    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();
}
