/*
 * Stand-in for the app's own right-side menu (com.rey.material.ui.q, also called RightMenu; not part
 * of the published rey5137 material library): a panel that slides in at the right of the anchor,
 * lists the menu entries, and passes the tapped entry's position to the listener given to p.a().
 */
package com.rey.material.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public final class q {

    /** The entries by position; position 11 has no entry. */
    static final String[] ITEMS = {"Articles", "Grammar", "Homonyms", "Homophones", "Word Book", "Quotes",
            "Verbs", "Idioms", "Prepositions", "Quiz", "MCQ", null, "Help and Feedback", "Word Matching",
            "Spelling Test", "2048", "Pronunciation Test", "Settings", "Display", "Live Wallpaper", "Themes",
            "Tab Order", "Add or Edit Word", "Backup and Restore", "Translate Text File", "Flash Cards",
            "Display Settings"};

    /** True while the menu is open. */
    public static boolean h;

    private static q menu;

    private final PopupWindow window;
    private final View anchor;

    public q(Activity activity, View anchorView) {
        anchor = anchorView;
        final int[] positions = new int[ITEMS.length];
        String[] labels = new String[ITEMS.length - 1];
        int n = 0;
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i] != null) {
                positions[n] = i;
                labels[n++] = ITEMS[i];
            }
        }
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (p.listener != null) {
                    p.listener.a(positions[index]);
                }
            }
        });
        int width = (int) (260 * activity.getResources().getDisplayMetrics().density);
        window = new PopupWindow(list, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                h = false;
            }
        });
        menu = this;
    }

    /** Opens the menu. */
    public static void a() {
        if (menu == null || h) {
            return;
        }
        menu.window.showAtLocation(menu.anchor, Gravity.END | Gravity.TOP, 0, 0);
        h = true;
    }

    /** Closes the menu when it is open. */
    public static void c() {
        if (menu != null && menu.window.isShowing()) {
            menu.window.dismiss();
        }
        h = false;
    }

    /** Drops the menu (its screen is gone). */
    public static void release() {
        c();
        menu = null;
    }
}
