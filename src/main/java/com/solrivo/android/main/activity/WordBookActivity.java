/*
 * Shows a two-column grid of word categories that the user can reorder by drag and drop, keeping
 * that order in preferences under the key "k96" as a ":"-separated list of category indexes.
 * reloadData reads the saved order, loads every category's word and meaning from the Category
 * table on a background thread, then on the UI thread builds the grid, the drag handler, the
 * floating button, colors and the ad banner. Each grid position maps through the order list to a
 * category index that selects the word, meaning, color and icon from parallel arrays. Dragging
 * hides the floating button until onItemDragEnded, every move rewrites the saved order, and a
 * click opens the category at that position using the same saved order.
 */
package com.solrivo.android.main.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.rey.material.app.SimpleDialog;
import com.solrivo.android.main.adapter.CategoryAdapter;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.drag.DragData;
import com.solrivo.android.main.drag.DragHandler;
import com.solrivo.android.main.drag.ItemShadowBuilder;
import com.solrivo.android.main.model.WordItem;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends a shared database-backed activity and leaves most of its word-list hooks empty; it also
 * receives drag callbacks from CategoryAdapter.
 */
public class WordBookActivity extends DBhandlerActivityActivity implements CategoryAdapter.ItemMoveListener {
    /**
     * Icon per category, indexed by the category's serial position in the Category table; it is
     * read with the same index as categoryColors, so it must have at least as many entries.
     */
    public static final int[] categoryIcons = new int[]{
            R.drawable.education, R.drawable.food,
            R.drawable.vegetable, R.drawable.fish,
            R.drawable.corns, R.drawable.mathmatics,
            R.drawable.shapes, R.drawable.frut,
            R.drawable.spices, R.drawable.geography,
            R.drawable.weather, R.drawable.science,
            R.drawable.government, R.drawable.law,
            R.drawable.measure, R.drawable.post_office,
            R.drawable.trade_commerce, R.drawable.calendar_date,
            R.drawable.medicin, R.drawable.politician,
            R.drawable.war_and_weapon, R.drawable.man_woman,
            R.drawable.human_body, R.drawable.nation,
            R.drawable.state_of_man, R.drawable.religius,
            R.drawable.relative, R.drawable.man_woman,
            R.drawable.desease, R.drawable.birds,
            R.drawable.insect, R.drawable.reptile,
            R.drawable.free_animal_icons, R.drawable.lambs_animal,
            R.drawable.animal_crying, R.drawable.cultivation,
            R.drawable.natural, R.drawable.flower,
            R.drawable.tree, R.drawable.garments,
            R.drawable.house_hold, R.drawable.ic_home_black_24dp,
            R.drawable.sports_game, R.drawable.minerals_metals,
            R.drawable.color, R.drawable.ornaments, R.drawable.music,
            R.drawable.vehicle, R.drawable.branch_of_education,
            R.drawable.direction, R.drawable.calendar_date,
            R.drawable.feelings, R.drawable.government,
            R.drawable.trade_commerce, R.drawable.marin,
            R.drawable.physics, R.drawable.chemistry,
            R.drawable.botany, R.drawable.astronomy, R.drawable.medicin};
    /**
     * Last touch position inside the RecyclerView, written by the item touch listener and read by
     * startItemDrag to offset the drag shadow.
     */
    final PointF touchPoint = new PointF();
    /**
     * Color per category, indexed like categoryIcons; its length also sets how many categories are
     * loaded and shown.
     */
    public int[] categoryColors = {
            R.color._bangla, R.color.green_lime, R.color.colorControlNormal,
            R.color.item1, R.color.item2, R.color.item3, R.color.tealColor,
            R.color.steelBlueColor, R.color.indigoColor, R.color.emeraldColor,
            R.color.cactusGreenColor, R.color.salmonColor, R.color.suggesion_primary,
            R.color.blue_gray_primary, R.color.tear_primary, R.color._bangla,
            R.color.facebook_primary, R.color.coolPurpleColor, R.color.facebook_accent,
            R.color.google_plus_primary, R.color.whatsap_accent, R.color.whatsap_primary_dark,
            R.color.whatsap_primary, R.color.item1, R.color.grammer_primary,
            R.color.steel_primary, R.color.green_primary, R.color.sweet_primary,
            R.color.indigo_primary, R.color.deep_purple_primary, R.color._bangla,
            R.color.holo_green_dark, R.color._bangla, R.color.colorControlNormal,
            R.color.holo_green_dark, R.color.burntOrangeColor, R.color.cantaloupeColor,
            R.color.item5, R.color.cantaloupeColor, R.color.pastelPurpleColor,
            R.color.pastelBlueColor, R.color.item2, R.color.goldenrodColor,
            R.color.plumColor, R.color.orchidColor, R.color.emeraldColor,
            R.color.mustardColor, R.color.colorControlNormal,
            R.color.violetColor, R.color.divider_for_bottom, R.color.goldColor,
            R.color.eggplantColor, R.color.eggplantColor, R.color.brickRedColor,
            R.color.maroonColor, R.color.watermelonColor, R.color.crimsonColor,
            R.color.omron_blue, R.color.goldColor, R.color.level_finish_color
    };
    CacheCleaner themeHelper;
    /**
     * Display order: order.get(i) is the category index, as a string, shown at grid position i.
     */
    List<String> order = new ArrayList<>();
    CategoryAdapter adapter;
    DragHandler dragHandler;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * Parallel arrays sized to categoryColors.length and filled by loadCategories in
     * Category.serial order.
     */
    public String[] words, meanings;
    private AdManager adBanner;

    public void onRemoveFromFavoriteClick(View v) {
        int wordID = (int) v.getTag();

    }

    public void onHistoryAddToFavoriteClick(View v) {
        int wordID = (int) v.getTag();

    }

    @Override
    protected void onDestroy() {
        if (adBanner != null) {
            adBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected final void clearList() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AppUtils.applyTheme(WordBookActivity.this);
        super.onCreate(savedInstanceState);
        // When a demo is shown instead, the rest of the setup, including the layout, is skipped.
        if (showDemoIfNeeded()) {
            return;
        }
        AppUtils.updateLayout(this);
        AppUtils.setupWindow(this);
        AppUtils.applyDisplaySettings(this);

        try {
            getSupportActionBar().hide();//hide main app bar
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout is set after the window and display settings are applied and after the action
        // bar is hidden.
        setContentView(R.layout.word_book_activity_main);
        colorNavigationBar();
        ((TextView) findViewById(R.id.title)).setText("All Category");
    }

    @Override
    protected final void reloadData() {
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);//show icon
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        themeHelper = CacheCleaner.getInstance(this);

        floatingButton = findViewById(R.id.fab);

        // Arrays are sized from the color table, not from the row count, so the grid always has
        // categoryColors.length cells.
        words = new String[categoryColors.length];
        meanings = new String[categoryColors.length];
        // The default order comes from AppUtils for this count and is used only when no order has
        // been saved under "k96" yet.
        String demo = AppUtils.getDefaultOrder(words.length);
        String userOrder = Prefs.getString(this, "k96", demo);
        String[] categoriesTemp = userOrder.split(":");

        Collections.addAll(order, categoriesTemp);
        // The database read runs off the UI thread; every view setup is posted back with
        // runOnUiThread once the arrays are filled.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadCategories();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setUpCategoryList must run first because it assigns recyclerView, which
                        // the scroll listener registration below uses.
                        setUpCategoryList();
                        setUpFab();
                        recyclerView.addOnScrollListener(scrollListener);
                        colorNavigationBar();
                        initializeColor();
                        // The banner is created last, so adBanner stays null until this posted
                        // block runs; onPause and onResume catch the exception that a null banner
                        // raises.
                        initAdBanner();
                    }
                });
            }
        });
        t.start();
    }

    private void loadCategories() {
        // Rows are ordered by serial so that row n lines up with categoryColors[n] and
        // categoryIcons[n].
        Cursor cursor = wordDatabase.rawQuery("select word,meaning from Category order by serial");
        int counter = 0;
        // An empty table or a null cursor leaves every word and meaning null; the cursor is closed
        // in both cases.
        if (cursor != null && cursor.moveToFirst()) {
            int wordIndex = cursor.getColumnIndex("word");
            int meaningIndex = cursor.getColumnIndex("meaning");
            do {
                words[counter] = cursor.getString(wordIndex);
                meanings[counter++] = cursor.getString(meaningIndex);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    private void setUpCategoryList() {
        List<WordItem> items = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            // Maps the grid position to a category through the saved order: with order "3:0:1",
            // position 0 shows words[3] with categoryColors[3] and categoryIcons[3], and i is
            // passed to WordItem as its last argument.
            int index = Integer.parseInt(order.get(i));
            items.add(new WordItem(words[index], meanings[index], categoryColors[index], categoryIcons[index], i));
        }
        recyclerView = findViewById(R.id.rv);
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // remembers where the list was touched so the drag shadow keeps the finger offset
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                // Returning false lets every touch continue to the children; the listener only
                // records coordinates.
                touchPoint.set(event.getX(), event.getY());
                return false;
            }
        });
        adapter = new CategoryAdapter(items, this, wordDatabase, this);
        recyclerView.setAdapter(adapter);
        // The drag listener is set on the RecyclerView itself, so drops anywhere in the list reach
        // DragHandler.
        dragHandler = new DragHandler(recyclerView, adapter);
        dragHandler.init();
        recyclerView.setOnDragListener(dragHandler);
    }

    private void initAdBanner() {
        adBanner = new AdManager(this, "", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                (ViewGroup) findViewById(R.id.templateContainer));
    }

    private void colorNavigationBar() {
        AppUtils.setUpNavigation(WordBookActivity.this);
    }

    /**
     * Reads the order back from preferences instead of the order field, then uses the clicked
     * adapter position to pick the category index.
     */
    public void onCategoryClick(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        String demo = AppUtils.getDefaultOrder(words.length);
        String userOrder = Prefs.getString(this, "k96", demo);
        String[] categoriesTemp = userOrder.split(":");

        // A view not found in the adapter gives NO_POSITION (-1), and the resulting index error is
        // caught and printed instead of opening anything.
        try {
            openCategory(categoriesTemp[position],
                    adapter.getItem(position).getId());//pass id also
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // adBanner is null until the background load finishes; the try keeps an early pause from
        // failing.
        try {
            adBanner.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public final void showDialogCode(final int requestCode) {
        // Request code 29 shows no dialog.
        if (requestCode == 29) {
            return;
        }
        // ThemeManager theme 0 selects the light dialog style; any other value selects the dark
        // one.
        boolean isLightTheme = com.rey.material.app.ThemeManager.getInstance().getCurrentTheme() == 0;
        final int style = isLightTheme ? R.style.SimpleDialogLight : R.style.SimpleDialog;
        final SimpleDialog.Builder builder = new SimpleDialog.Builder(
                style) {
            // Both buttons forward the request code and the dialog's selected index to the base
            // class, so one builder serves every request code.
            @Override
            public final void onPositiveActionClicked(final com.rey.material.app.DialogFragment dialog) {
                super.onPositiveActionClicked(dialog);
                handleRequestResult(requestCode, getSelectedIndex());
            }

            @Override
            public final void onNegativeActionClicked(final com.rey.material.app.DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
                handleNegativeResult(requestCode, getSelectedIndex());
            }
        };
        // configureDialog fills in the builder for this request code before the dialog fragment is
        // created from it.
        configureDialog(requestCode, builder);
        com.rey.material.app.DialogFragment.newInstance(builder).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onSearchClick(View v) {
        AppUtils.openSearch(WordBookActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same guard as onPause: the banner may not exist yet.
        try {
            adBanner.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies display settings and layout updates after a configuration change.
        AppUtils.applyDisplaySettings(this);
        AppUtils.updateLayout(this);
    }

    @Override
    public final void onItemMove(int fromPosition, int toPosition) {
        // Moves one entry and saves the whole list: with order ["0","1","2"], fromPosition 0 and
        // toPosition 2, remove(2) returns "2" and inserting it at 0 gives ["2","0","1"].
        order.add(fromPosition, order.remove(toPosition));
        StringBuilder menuIndex = new StringBuilder();
        // Joins all entries but the last with ":" and appends the last one without a trailing
        // separator, giving "2:0:1" in the example above.
        for (int i = 0; i < this.order.size() - 1; i++) {
            menuIndex.append(this.order.get(i)).append(":");
        }
        menuIndex.append(this.order.get(this.order.size() - 1));
        // Saving on each move keeps the stored order matching the grid, which onCategoryClick and
        // the next reloadData rely on.
        Prefs.putString(this, "k96", menuIndex.toString());
    }

    @Override
    public final void onItemDragEnded() {
        // Restores the floating button that startItemDrag hid.
        floatingButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void handleWordOfDayIntent(final Intent intent) {

    }

    @Override
    protected final void handleMicAction(final String action) {
    }

    @Override
    protected final void updateFavoriteState(final boolean upVotePressed, final WordItem2 word) {

    }

    @Override
    protected final void closeSheet() {

    }

    @Override
    protected final String getCategory() {
        return null;
    }

    @Override
    public final void startItemDrag(View v, final WordItem item) {
        // The floating button stays hidden for the whole drag.
        floatingButton.setVisibility(View.GONE);
        // The item and its meaning travel as the drag's local state; no ClipData is passed to
        // startDrag.
        DragData dataToDrag = new DragData(item, item.getMeaning());

        // The offset is the touch point minus the item view's position, so the shadow stays under
        // the finger at the spot where the item was grabbed.
        ItemShadowBuilder shadowBuilder = new ItemShadowBuilder(v, new Point((int) (touchPoint.x - v.getX()), (int) (touchPoint.y - v.getY())));
        shadowBuilder.onProvideShadowMetrics(new Point(), new Point());
        v.startDrag(null, shadowBuilder, dataToDrag, 0);
    }

    @Override
    protected final void onFavoriteChanged(final String meaning, final boolean isAdding) {

    }

    @Override
    protected final void refreshList() {

    }
}
