/*
 * Shows a deck of word flash cards in a ListView through FlashCardAdapter, a FlipPagerAdapter that
 * pairs words into pages, and lets the user choose where the cards come from. The source number is
 * kept in Prefs under "k66". Choosing a source from the popup menu stores the number and calls
 * reload, which picks the table and columns, recounts the cards, clears the held items and loads a
 * first batch on a worker thread before attaching the adapter on the UI thread. While the user
 * scrolls forward, getPairView starts PageLoader threads that append further batches, and each
 * loader posts the new count and a refresh back to the main looper. An AdManager banner is created
 * in onCreate and paused, resumed and destroyed with the activity lifecycle.
 */
package com.solrivo.android.main.flashcard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.DBhandlerActivityActivity;
import com.solrivo.android.main.ads.AdConfig;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.ads.admob.AdMobManager;
import com.solrivo.android.main.flashcard.flipviewpager.adapter.FlipPagerAdapter;
import com.solrivo.android.main.flashcard.flipviewpager.config.PairProvider;
import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.WordList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlashCardActivity extends DBhandlerActivityActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Holds the layout_no_data view, which updateCount shows only when the chosen source has zero
     * cards.
     */
    View emptyView;

    ListView listView;
    /**
     * Stays null until reloadData builds it, so onMenuItemClick must check it before calling
     * reload.
     */
    FlashCardAdapter cardAdapter;

    /**
     * Created in onCreate through buildMenuItems; the try blocks in onResume and onPause catch any
     * exception, including one from a banner that is still null.
     */
    private AdManager adBanner;

    public void onFriendsInfoClick(View view) {
        AppUtils.showToast(this, "clicked");
    }

    /**
     * The base-class hooks from here to handleWordOfDayIntent have empty bodies, so the dialog,
     * favorite, sheet and word-of-day callbacks they receive change nothing on this screen, and
     * getCategory reports null.
     */
    @Override
    protected final void showDialogCode(int dialog_code) {
    }

    @Override
    protected final void clearList() {
    }

    @Override
    protected final String getCategory() {
        return null;
    }

    @Override
    protected final void onFavoriteChanged(String text, boolean sticker) {

    }

    @Override
    protected final void prepareSheet() {

    }

    @Override
    protected final void closeSheet() {

    }

    @Override
    protected final void handleMicAction(String top_mic_button) {
        // Only the "sheet_top_mic" action reaches the base handler; every other mic action is
        // ignored here.
        if (top_mic_button.equals("sheet_top_mic")) {
            super.handleMicAction(top_mic_button);
        }
    }

    @Override
    protected final void updateFavoriteState(boolean sticker, WordItem2 word) {
    }

    @Override
    protected final void handleWordOfDayIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views inflated
        // afterwards pick it up.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        AppUtils.prepareActivity(this);

        setContentView(R.layout.activity_friends);

        listView = findViewById(R.id.friends);
        emptyView = findViewById(R.id.layout_no_data);

        // getSupportActionBar can return null when the theme has no action bar, and the catch
        // keeps onCreate going in that case.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initTts();
        // buildMenuItems only creates the ad banner inside templateContainer; the options menu
        // itself is inflated in onCreateOptionsMenu.
        buildMenuItems();
    }

    @Override
    protected final void reloadData() {

        // The adapter constructor calls reload, so building it here already starts the first
        // background load.
        PairProvider provider = new PairProvider.FlipConfigBuilder().setDefaults().build();

        // The handler is bound to the main looper so that PageLoader, which runs on a worker
        // thread, can post setCount and notifyDataSetChanged to the UI thread.
        cardAdapter = new FlashCardAdapter(this, provider, new Handler(Looper.getMainLooper()));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // itemAt returns null for a position that is not loaded yet, so the share sheet
                // can receive null on an early tap.
                showShareSheet(cardAdapter.itemAt(position));
            }
        });

        // setupBackgroundTexture runs on its own thread, off the UI thread, alongside the
        // adapter's first load.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                setupBackgroundTexture();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {

        if (adBanner != null) {
            adBanner.destroy();
        }

        super.onDestroy();
    }

    private void buildMenuItems() {
        adBanner = new AdManager(this, AdConfig.getDefault(), (ViewGroup) findViewById(R.id.templateContainer));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            adBanner.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            adBanner.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    // "k66" holds the card source: 0 GRE, 1 favorite, 2 history, 3 log, 4 random
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (cardAdapter == null) {
            AppUtils.showToast(this, "Please wait while loading data");
            return true;
        }

        // Each source case sets the bar title, stores its source number in "k66" and reloads. The
        // default case only changes the title, so the stored source and the loaded cards stay as
        // they were.
        switch (item.getItemId()) {

            case R.id.id_gre:
                prepareDatabase("Flash - GRE");
                Prefs.putInt(this, "k66", 0);
                cardAdapter.reload();
                return true;
            case R.id.id_favorite:
                prepareDatabase(getResources().getString(R.string.flash_card_from_favorite));
                Prefs.putInt(this, "k66", 1);
                cardAdapter.reload();
                return true;
            case R.id.id_history:
                prepareDatabase(getResources().getString(R.string.flash_card_from_history));
                Prefs.putInt(this, "k66", 2);
                cardAdapter.reload();
                return true;
            case R.id.id_log:
                prepareDatabase(getResources().getString(R.string.flash_card_from_log));
                Prefs.putInt(this, "k66", 3);
                cardAdapter.reload();
                return true;
            case R.id.id_random:
                prepareDatabase(getResources().getString(R.string.flash_card_from_random));
                Prefs.putInt(this, "k66", 4);
                cardAdapter.reload();
                return true;
            case R.id.create_shortcut:
                // the item reads "Remove Shortcut" while the shortcut is pinned (showPopup)
                if (AppUtils.hasShortcut(this, "Flash Card"))
                    AppUtils.removeShortcut(this, "Flash Card");
                else
                    AppUtils.createShortcut(this, "Flash Card", R.drawable.ic_flashcard, FlashCardActivity.class);
                return true;
            default:
                prepareDatabase(getResources().getString(R.string.flash_card_from_random));
                return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the toolbar menu is inflated here; the source choices come from flash_card_popup,
        // which showPopup inflates.
        getMenuInflater().inflate(R.menu.flash_card, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Turns a source table into FavoriteWord cards loaded in batches. Writes to items come from
     * the reload thread and PageLoader threads, and reads come from the UI thread; the list is
     * wrapped as a synchronized list in the constructor.
     */
    final class FlashCardAdapter extends FlipPagerAdapter<FavoriteWord> {
        private final int initialPages = 3;
        /**
         * Number of rows each loadItems call adds, or for source 0, the number of WordList entries
         * it checks.
         */
        int batchSize = 12;
        /**
         * Word position of the last detail card drawn; getPairView compares against it to tell
         * forward scrolling from backward scrolling.
         */
        int lastPosition = 0;
        /**
         * Set while a PageLoader is running, so getPairView starts at most one loader at a time.
         */
        AtomicBoolean loading = new AtomicBoolean(false);
        Handler handler;
        protected List<WordItem2> items = new ArrayList<>();
        /**
         * Total number of cards handed to setCount; updateCount fills it, and for source 0,
         * loadItems lowers it once the whole word list has been checked.
         */
        protected int count2;
        // Source 0 only: how many entries of WordList.words the batches have checked so far.
        int wordsChecked;

        /**
         * Set by configureSource from the stored source number before every load; updateCount and
         * loadItems read all three.
         */
        String table, keyColumn, valueColumn;

        public FlashCardAdapter(final Context context, final PairProvider provider, final Handler handler) {
            super(context, provider);
            wordDatabase = AppUtils.getDatabase(context);
            this.handler = handler;
            // Wrapping happens before reload, so every background write goes through the
            // synchronized list.
            items = Collections.synchronizedList(items);
            reload();
        }

        public final void reload() {
            // The adapter is detached first so the list stops drawing cards while items is cleared
            // on the worker thread.
            listView.setAdapter(null);
            // Runs on the calling thread, so table and the column names are set before the worker
            // starts counting and loading.
            configureSource();

            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // Waits for a batch that is still loading for the previous source.
                    synchronized (FlashCardAdapter.this) {
                        updateCount();
                        items.clear();
                        wordsChecked = 0;
                        loadItems();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Attaching the adapter again after the first batch makes the list
                            // rebuild from the new count and items.
                            listView.setAdapter(FlashCardAdapter.this);
                        }
                    });
                }
            }).start();
        }

        /**
         * Sets the total card count. Source 0 uses the size of WordList.words. The special words of
         * EB are counted up to 500. Other tables count their rows. If the count query returns no row,
         * count2 keeps its previous value.
         */
        public final void updateCount() {

            // With no database nothing is counted, and count2 keeps its previous value.
            if (wordDatabase == null) return;

            int type = Prefs.getInt(getApplicationContext(), "k66", 0);

            if (type == 0) {
                count2 = WordList.words.length;
            } else {
                // EB here means source 4, because source 0 was handled above; a missing cursor or
                // row gives 500 cards.
                if (table.equals("EB")) {
                    Cursor c = wordDatabase.rawQuery("select count(_id) from EB where speciality='1'");
                    count2 = c != null && c.moveToFirst() ? Math.min(c.getInt(0), 500) : 500;
                    if (c != null) {
                        c.close();
                    }
                } else {
                    Cursor c = wordDatabase.rawQuery("select count(_id) from " + table);
                    if (c != null && c.moveToFirst()) {
                        count2 = c.getInt(0);
                    }
                    if (c != null) {
                        c.close();
                    }
                }
            }

            setCount(count2);

            // The empty-view update touches views, so it is posted to the UI thread. It reads
            // count2 and table when it runs, not when it is posted.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (emptyView == null) return;

                    int count = count2;

                    String from = table;

                    if (count == 0) {

                        // Each table name other than the history and log tables is shown as
                        // "Favorite".
                        if (from.equals("wn_history_new"))
                            from = "History";
                        else if (from.equals("wn_word_of_day"))
                            from = "Log View";
                        else
                            from = "Favorite";

                        TextView t_empty = emptyView.findViewById(R.id.empty);
                        t_empty.setText("Currently no words on " + from + ". Cards will be generated with the list of words available in " + from + ".");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });

        }

        /**
         * Appends at most batchSize items after those already held, using items.size() as the
         * offset.
         * Source 0 starts instead after the words checked so far.
         */
        public final synchronized void loadItems() {
            // The method is synchronized on the adapter, so a PageLoader batch and the reload
            // thread's clear-and-load never run at the same time.
            if (items == null || wordDatabase == null) return;

            int type = Prefs.getInt(getApplicationContext(), "k66", 0);

            if (type == 0) {

                String word;
                int i, count = wordsChecked;

                // Walks the next batchSize entries of WordList. For example, with 24 words checked it
                // checks words 24 to 35. A word with no match in the table is skipped, so a batch
                // can add fewer than 12 items.
                for (i = count; i < count + batchSize && i < WordList.words.length; i++) {

                    word = WordList.words[i][0];

                    Cursor c = wordDatabase.rawQuery("select " + valueColumn + " from " + table + " where " + keyColumn + "='" + word + "' collate nocase limit 1");

                    if (c != null) {
                        if (c.moveToNext()) {
                            FavoriteWord t2 = new FavoriteWord(word, c.getString(0));
                            items.add(t2);
                            c.close();
                        }
                    }
                    if (c != null) {
                        c.close();
                    }

                }
                // Saving i resumes the next batch at the first unchecked entry, even when some
                // words in this batch had no row.
                wordsChecked = i;
                // With every word checked, the cards are the words that have a row.
                if (i == WordList.words.length) count2 = items.size();

            } else {

                Cursor c;

                if (table.equals("EB")) {
                    // The LIMIT clause is "offset,count" with the offset equal to items.size();
                    // for example, with 24 items held it reads rows 25 to 36 of a freshly
                    // randomized order.
                    String q = "SELECT " + keyColumn + "," + valueColumn + " FROM " + table + " where speciality='1' ORDER BY RANDOM() LIMIT " + items.size() + ',' + batchSize;
                    c = wordDatabase.rawQuery(q);
                } else {
                    // The limit is appended to the ORDER BY string, so rows come newest first by
                    // ins_time; with 12 items held the clause reads "ins_time desc limit 12,12".
                    c = wordDatabase.query(table, new String[]{keyColumn, valueColumn}, null, null, null, null, "ins_time desc limit " + items.size() + ',' + batchSize);
                }

                int wordValueIndex, meaningValueIndex;

                if (c != null) {
                    if (c.moveToFirst()) {
                        // Column indexes are looked up once per batch by name, using the same key
                        // and value columns that were requested.
                        wordValueIndex = c.getColumnIndex(keyColumn);
                        meaningValueIndex = c.getColumnIndex(valueColumn);

                        do {

                            final FavoriteWord t = new FavoriteWord(c.getString(wordValueIndex), c.getString(meaningValueIndex));
                            items.add(t);

                        } while (c.moveToNext());
                    }
                }

                if (c != null) {
                    c.close();
                }

            }
        }

        private void configureSource() {

            int type = Prefs.getInt(getApplicationContext(), "k66", 0);

            // Sources 1 to 3 use the "word" and "b_meaning" columns; sources 0 and 4 override them
            // with EB's "meaning".
            keyColumn = "word";
            valueColumn = "b_meaning";

            // Sources 0 and 4 both read EB. Source 0 looks up each WordList entry in turn, while
            // source 4 takes random rows marked speciality='1'.
            if (type == 0) {
                table = "EB";
                keyColumn = "word";
                valueColumn = "meaning";
                prepareDatabase("Flash - GRE");

            } else if (type == 1) {
                table = "wn_lwp_new";
                prepareDatabase(getResources().getString(R.string.flash_card_from_favorite));

            } else if (type == 2) {
                table = "wn_history_new";
                prepareDatabase(getResources().getString(R.string.flash_card_from_history));

            } else if (type == 3) {
                table = "wn_word_of_day";
                prepareDatabase(getResources().getString(R.string.flash_card_from_log));

            } else {
                table = "EB";
                keyColumn = "word";
                valueColumn = "meaning";
                prepareDatabase(getResources().getString(R.string.flash_card_from_random));
            }
        }

        @Override
        public final View getPairView(int position, View convertView, ViewGroup parent, int first, int second) {
            CardViewHolder viewHolder;
            // A new holder inflates both the merged page and a separate infoView. The holder is
            // kept on convertView, and infoView is what the detail positions return.
            if (convertView == null) {
                viewHolder = new CardViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.friends_merge_page, parent, false);

                viewHolder.firstText = convertView.findViewById(R.id.first);
                viewHolder.secondText = convertView.findViewById(R.id.second);
                viewHolder.rightToLeft = convertView.findViewById(R.id.image_right_to_left);

                viewHolder.infoView = getLayoutInflater().inflate(R.layout.friends_info, parent, false);
                viewHolder.englishText = viewHolder.infoView.findViewById(R.id.word_english);
                viewHolder.banglaText = viewHolder.infoView.findViewById(R.id.word_bangla);
                viewHolder.imageFirst = viewHolder.infoView.findViewById(R.id.image_first);
                viewHolder.imageSecond = viewHolder.infoView.findViewById(R.id.image_second);
                viewHolder.backgroundLayout = viewHolder.infoView.findViewById(R.id.layout_english_bangla);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (CardViewHolder) convertView.getTag();
            }

            // Position 1 is the merged page that shows the words of both first and second; second
            // == -1 means the pair has only one card, so the right-to-left marker is hidden.
            if (position == 1) {
                bindText(viewHolder.firstText, first);

                if (second == -1) {
                    viewHolder.rightToLeft.setVisibility(View.GONE);
                } else {
                    viewHolder.rightToLeft.setVisibility(View.VISIBLE);
                    bindText(viewHolder.secondText, second);
                }

                return convertView;
            }

            // Position 0 shows the detail of first, and any other position shows second.
            int wordPosition = position == 0 ? first : second;

            if (wordPosition != -1) {
                WordItem2 item = this.itemAt(wordPosition);

                if (item == null) {
                    viewHolder.englishText.setText("Loading....");
                    viewHolder.banglaText.setText("Loading....");
                } else {
                    viewHolder.englishText.setText(item.getWord());
                    viewHolder.banglaText.setText(item.getMeaning());

                    // Odd word positions show imageSecond and even ones show imageFirst; for
                    // example, word 5 shows imageSecond.
                    if (wordPosition % 2 == 1) {
                        viewHolder.imageSecond.setVisibility(View.VISIBLE);
                        viewHolder.imageFirst.setVisibility(View.GONE);
                    } else {
                        viewHolder.imageSecond.setVisibility(View.GONE);
                        viewHolder.imageFirst.setVisibility(View.VISIBLE);
                    }

                }

                // The colour follows the pair's first index: a pair that starts at 0, 4 or 8 gets
                // white with gray18 icons, and one that starts at 2 or 6 gets ice_white with
                // gray19.
                if (first % 4 == 0) {
                    viewHolder.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    AppUtils.tintImage(getApplicationContext(), viewHolder.imageFirst, R.color.gray18);
                    AppUtils.tintImage(getApplicationContext(), viewHolder.imageSecond, R.color.gray18);
                } else {
                    viewHolder.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.ice_white));
                    AppUtils.tintImage(getApplicationContext(), viewHolder.imageFirst, R.color.gray19);
                    AppUtils.tintImage(getApplicationContext(), viewHolder.imageSecond, R.color.gray19);
                }

                boolean backward = wordPosition < lastPosition;

                // when moving forward, fetch the next batch once a position ahead is not loaded yet
                if (!loading.get() && !backward) {

                    // Looks up to 12 positions ahead. For example, with 12 items held, count2 at
                    // 100 and wordPosition 5, pos 7 gives next 12, which is not loaded yet, so one
                    // loader starts and the loop stops.
                    for (int pos = 1; pos <= 12; pos++) {

                        int next = wordPosition + pos;

                        if (next < count2 && next >= items.size()) {
                            if (wordDatabase != null) {
                                loading.set(true);
                                new Thread(new PageLoader(next)).start();
                            }
                            break;
                        }
                    }

                }

                // Updated after the prefetch check, so the next call compares against the card
                // drawn on this call.
                lastPosition = wordPosition;
            }

            // The tag lets a later call get the holder from the returned infoView as well as from
            // convertView.
            viewHolder.infoView.setTag(viewHolder);

            return viewHolder.infoView;
        }

        private void bindText(TextView textView, int position) {
            // An index that is not loaded yet shows "Loading...." until a PageLoader refresh
            // redraws the page.
            WordItem2 item = this.itemAt(position);
            if (item == null) {
                textView.setText("Loading....");
            } else {
                textView.setText(item.getWord());
            }
        }

        public final WordItem2 itemAt(int position) {
            try {
                // Any failed read, such as an index past the loaded items, is printed and returned
                // as null; getPairView, bindText and the item click handler all accept null.
                return items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        final class CardViewHolder {
            TextView firstText;
            TextView secondText;
            View rightToLeft;

            View infoView;
            ImageView imageFirst;
            ImageView imageSecond;
            TextView englishText;
            TextView banglaText;
            RelativeLayout backgroundLayout;
        }

        final class PageLoader implements Runnable {
            int position;

            public PageLoader(int position) {
                this.position = position;
            }

            @Override
            public final void run() {
                // loadItems waits for any running reload or batch to finish. loading is cleared
                // before the refresh is posted, so a redraw caused by the refresh can start the
                // next batch.
                loadItems();
                loading.set(false);
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Posting to the main-looper handler gives the adapter its new count,
                        // which can be lower for source 0, and redraws the list on the UI thread.
                        setCount(count2);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Only sets the action bar title; an exception, such as a missing action bar, is printed and
     * then ignored.
     */
    public final void prepareDatabase(String title) {
        try {
            getSupportActionBar().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than help and the popup anchor, including the home/up arrow, takes the
        // exit path.
        switch (item.getItemId()) {
            case R.id.question:
                showHelp(R.layout.flash_card_help);
                return true;
            case R.id.scan_copy:
                showPopup(findViewById(R.id.scan_copy));
                return true;
            default:
                onExitRequested();
                return true;
        }
    }

    private void onExitRequested() {
        // AdMobManager runs its exit step before finish, for both the up arrow and the back key.
        AdMobManager.getInstance(this).onExit();
        finish();
    }

    public void showPopup(View v) {
        PopupMenu popup = AppUtils.createPopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.flash_card_popup, popup.getMenu());

        // The shortcut check runs only on API 26 and above; on older versions the item keeps its
        // default title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppUtils.hasShortcut(this, "Flash Card")) {
                MenuItem create_shortcut = popup.getMenu().findItem(R.id.create_shortcut);
                create_shortcut.setTitle("Remove Shortcut");
            }
        }
        popup.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not use the default handling; it goes through the same ad exit step and finish
        // as the up arrow.
        onExitRequested();
    }

}
