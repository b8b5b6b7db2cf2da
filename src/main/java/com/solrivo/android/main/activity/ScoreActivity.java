/*
 * Lists saved game scores, newest first, from the table named by the "table" extra or
 * "wrd_matching" when it is absent, with the entry id from the "highlighted" extra passed to the
 * adapter. The sorting option in the options menu opens a popup whose choices reorder the
 * adapter's item list with a comparator and refresh it. Any other options item, and any popup item
 * without a sort, finishes the activity.
 */
package com.solrivo.android.main.activity;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.ScoreAdapter;
import com.solrivo.android.main.model.ScoreEntry;
import com.solrivo.android.main.utility.AppUtils;

import java.util.Collections;
import java.util.Comparator;

public class ScoreActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    ScoreAdapter scoreAdapter;
    /**
     * Table the scores are read from; never null after onCreate because of the default below.
     */
    String tableName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);

        // requestWindowFeature has to come before any content is set, so it runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.applyFont(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score_activity);

        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getStringExtra returns null when the extra is missing, which the null check below
            // turns into the default table.
            tableName = this.getIntent().getStringExtra("table");
        } catch (Exception e) {

        }
        if (tableName == null) {
            tableName = "wrd_matching";
        }

        RecyclerView rv = (RecyclerView) this.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());

        // getLongExtra gives -1 when no highlighted id was sent.
        scoreAdapter = new ScoreAdapter(this, this.getIntent().getLongExtra("highlighted", -1), tableName);
        rv.setAdapter(scoreAdapter);
        // The initial order is by time, largest first.
        scoreAdapter.loadData(tableName, "time DESC");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showPopup(View v) {
        // The popup is themed through a wrapper; a failure to show it is logged and otherwise
        // ignored.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.AppCompatAlertDialogStyle), v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.game_score_popup, popup.getMenu());
        try {
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each case sorts the list returned by getItems with its own comparator, then calls refresh so
     * the list is redrawn.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_by_date:
                Collections.sort(scoreAdapter.getItems(), new Comparator<ScoreEntry>() {
                    @Override
                    public int compare(ScoreEntry e1, ScoreEntry e2) {

                        // Larger times sort first: for times 5 and 9, compare returns 1, so 9
                        // comes before 5.
                        if (e1.getTime() < e2.getTime()) {
                            return 1;
                        } else if (e1.getTime() > e2.getTime()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                scoreAdapter.refresh();

                return true;

            case R.id.sort_by_duration:
                Collections.sort(scoreAdapter.getItems(), new Comparator<ScoreEntry>() {
                    @Override
                    public int compare(ScoreEntry e1, ScoreEntry e2) {
                        // Durations are "mm:ss" text of one width, so the text order is the order of length.
                        return e1.duration.compareToIgnoreCase(e2.duration);

                    }
                });
                scoreAdapter.refresh();
                return true;

            case R.id.sort_by_name:
                Collections.sort(scoreAdapter.getItems(), new Comparator<ScoreEntry>() {
                    @Override
                    public int compare(ScoreEntry e1, ScoreEntry e2) {
                        // Names sort A to Z, ignoring case.
                        return e1.getName().compareToIgnoreCase(e2.getName());

                    }
                });

                scoreAdapter.refresh();
                return true;

            case R.id.sort_by_point:

                Collections.sort(scoreAdapter.getItems(), new Comparator<ScoreEntry>() {
                    @Override
                    public int compare(ScoreEntry e1, ScoreEntry e2) {

                        // Points sort highest first, the same way as time.
                        if (e1.getPoints() < e2.getPoints()) {
                            return 1;
                        } else if (e1.getPoints() > e2.getPoints()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                scoreAdapter.refresh();
                return true;

            default:
                break;
        }
        // An unmatched popup item ends the activity and reports the click as not handled.
        finish();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_score, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.show_sorting_option) {
            View menuItemView = findViewById(R.id.show_sorting_option);
            this.showPopup(menuItemView);
            return true;

        }

        // Every options item except the sorting one, the home/up arrow included, finishes the
        // activity.
        finish();
        return true;
    }
}
