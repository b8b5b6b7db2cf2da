/*
 * Shows the user's saved sessions from the word database and lets them create, activate, close and
 * delete them. reloadData builds the list with a SessionAdapter that gets this activity as its
 * change listener, so onSessionsChanged can refresh the current-session label. The active session
 * id is kept in Prefs under "a7", with -1 meaning none, and is mirrored into the adapter through
 * setActiveSession. An AdManager made in onCreate follows the activity's resume, pause and destroy
 * calls. Leaving through back or an unmatched menu item shows an interstitial before finishing.
 */
package com.solrivo.android.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ThemeManager;
import com.solrivo.android.main.adapters.SessionAdapter;
import com.solrivo.android.main.ads.AdConfig;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.ads.admob.AdMobManager;
import com.solrivo.android.main.listeners.DataChangeListener;
import com.solrivo.android.main.itemdecorations.DividerItemDecoration;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.view.WrapContentLinearLayoutManager;

public class SessionActivity extends DBhandlerActivityActivity
        implements PopupMenu.OnMenuItemClickListener, DataChangeListener {

    /**
     * Rebuilt on every showDialogCode call; the dialog callbacks read this field, so they always
     * see the most recently created input.
     */
    EditText titleInput;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SessionAdapter adapter;
    /**
     * Set in onCreate; onResume and onPause use it inside try blocks, so a failure there is logged
     * instead of crashing, while onDestroy checks for null.
     */
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        AppUtils.setupWindow(this);
        setContentView(R.layout.activity_session);
        // getSupportActionBar can return null when the theme has no action bar; the resulting
        // exception is caught and logged.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adManager = new AdManager(this, AdConfig.getNativeAdId(), (ViewGroup) findViewById(R.id.templateContainer));

    }
    public void onCreateNewClick(View view){
        showDialogCode(0);
    }
    @Override
    protected void reloadData() {
        // Each call makes a new layout manager and adapter; the adapter gets this activity as
        // context and as listener, then reloadSessions fills it from wordDatabase.
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        layoutManager = new WrapContentLinearLayoutManager(SessionActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, null);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new SessionAdapter(this, wordDatabase, this);
        recyclerView.setAdapter(adapter);
        adapter.reloadSessions();
    }
    public void onLayoutClick(View view){

        AppUtils.showToast(this,"clicked");
    }
    @Override
    protected void onDestroy() {
        if (null != adManager)
            adManager.destroy();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        try {
            adManager.resume();
        } catch (Exception e) {e.printStackTrace();}
    }

    public void onPause() {
        // Pause ads in this Activity
        try {
            adManager.pause();
        } catch (Exception e) {e.printStackTrace();}
        super.onPause();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // The favorite item is consumed with no effect; every other popup item sets the action bar
        // title to the random flash card string.
        if (id == R.id.id_favorite) {
            return true;
        }

        String title = getResources().getString(R.string.flash_card_from_random);
        try {
            getSupportActionBar().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.flash_card, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The question item opens help, scan_copy opens the session popup, and any other id,
        // including the home/up button, exits.
        switch (item.getItemId()) {
            case R.id.question:
                View v = showLayoutDialog(R.layout.flash_card_help);
                ((TextView) v.findViewById(R.id.title)).setText("What is Session?");
                ((TextView) v.findViewById(R.id.text_details)).setText("Session helps to group your search history. You may start wathching a movie by creating and activate a session by movie name. All the words you search will be saved under that session. In history tab you can select the session and you can only see the words you searched on the specific session. You can close any session and can activate session from list. Please check manage sessions for details");
                break;
            case R.id.scan_copy:
                showPopup(findViewById(R.id.scan_copy));
                break;
            default:
                onExitRequested();
                break;
        }
        return true;
    }

    private void onExitRequested() {
        // The interstitial is requested first; finish runs whether or not an ad shows.
        AdMobManager.getInstance(this).showInterstitial();
        finish();
    }

    public void showPopup(View v) {

        PopupMenu popup = AppUtils.createPopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // These cases match the item ids passed to add below, so 0 deletes all
                    // sessions and 1 closes the active one.
                    case 0:
                        deleteAllSessions();
                        break;
                    case 1:
                        onCloseSession(null);

                }
                return false;
            }
        });

        // Arguments are group 1, item id, order 0 and title; the item id is what the switch above
        // tests.
        popup.getMenu().add(1, 0, 0, "Delete All Session");
        popup.getMenu().add(1, 1, 0, "Close Active Session");

        popup.show();

    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    @Override
    public void showDialogCode(final int type) {
        final Context context = this;

        titleInput = new EditText(context);
        titleInput.setGravity(Gravity.CENTER_HORIZONTAL);
        titleInput.setTextColor(getResources().getColor(R.color.gray21));

        // A non-zero current theme gives color 0 and the dark SimpleDialog style; theme 0 keeps
        // color 1 and picks SimpleDialogLight.
        int color = 1;
        if (ThemeManager.getInstance().getCurrentTheme() != 0)
            color = 0;
        Dialog.Builder builder = new SimpleDialog.Builder(color == 0 ? R.style.SimpleDialog : R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                super.onPositiveActionClicked(dialog);
                // The trimmed title is checked against the bsession table; a duplicate shows a
                // toast and returns without inserting.
                String title = titleInput.getText().toString().trim();

                if (AppUtils.existsInTable(title, "bsession", wordDatabase)) {
                    AppUtils.showToast(SessionActivity.this, "Session '" + title + "' already exists");
                    AppUtils.hideKeyboard(SessionActivity.this, titleInput);
                    return;
                }

                // insertSession returns the new row id; only a positive id is saved as active
                // under "a7" and added to the adapter.
                long i = AppUtils.insertSession(title, wordDatabase);
                if (i > 0) {
                    Prefs.putLong(SessionActivity.this, "a7", i);
                    adapter.addSession(i);
                    AppUtils.showToast(SessionActivity.this, "Session '" + titleInput.getText().toString() + "' Created Successfully");
                }
                AppUtils.hideKeyboard(SessionActivity.this, titleInput);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
                AppUtils.hideKeyboard(SessionActivity.this, titleInput);
            }

            @Override
            protected void onBuildDone(Dialog dialog) {
                // Only type 0 gets the input as content; other types get no content, title or
                // actions.
                if (type == 0)
                    dialog.contentView(titleInput);
            }
        };
        if (type == 0)
            builder.title("Type Session Title").positiveAction("OK").negativeAction("Cancel");

        DialogFragment dialog = DialogFragment.newInstance(builder);
        try {
            // Showing a fragment after state is saved throws IllegalStateException, which is
            // caught and logged here.
            dialog.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDelClick(View v) {
        // The row view's tag holds its adapter position as an Integer.
        int position = (int) v.getTag();
        // The id is read before removeSession, since positions shift once the row is removed.
        long sessionId = adapter.getSession(position).getId();
        AppUtils.deleteSession(sessionId, wordDatabase);
        adapter.removeSession(position);
        // Deleting the active session also clears "a7", the adapter's active marker and the label.
        if (sessionId == adapter.getActiveSessionId()) {
            onCloseSession(null);
        }

    }

    public void onRadioClick(View v) {
        int position = (int) v.getTag();
        long sessionId = adapter.getSession(position).getId();
        // The id is stored first, then the adapter is updated, then the label is read at the same
        // position.
        Prefs.putLong(this, "a7", sessionId);
        adapter.setActiveSession(sessionId);
        updateCurrentSession(position);
    }

    public void onCloseSession(View v) {
        // -1 is the shared "no session" value that updateCurrentSession also checks.
        Prefs.putLong(this, "a7", -1L);
        adapter.setActiveSession(-1L);
        updateCurrentSession(-1);
    }

    public void deleteAllSessions() {
        // Rows go first, then the adapter reloads from the now-empty table, then the active
        // session is cleared since its row no longer exists.
        AppUtils.deleteAllSessions(wordDatabase);
        adapter.reloadSessions();
        onCloseSession(null);
    }

    /**
     * Left empty: this screen keeps no favorite, sheet, list, mic or word-of-day state.
     */
    @Override
    protected void onFavoriteChanged(String favoriteTxt, boolean isChanged) {

    }

    @Override
    protected void onSetup() {

    }

    @Override
    protected void closeSheet() {

    }

    @Override
    protected String getCategory() {
        // This screen has no category, so null is returned.
        return null;
    }

    @Override
    protected void clearList() {

    }

    @Override
    protected void updateFavoriteState(boolean hasFavorite, WordItem2 wordItem) {

    }

    @Override
    protected void handleMicAction(String action) {

    }

    @Override
    protected void handleWordOfDayIntent(Intent intent) {

    }


    @Override
    public void onSessionsChanged() {
        // Calls that come before reloadData has created the adapter are ignored.
        if (adapter == null) {
            return;
        }
        updateCurrentSession(adapter.getActivePosition());
    }

    /**
     * Takes a list position, not a session id; for position 2 the label shows the third session's
     * title, and -1 shows the placeholder text.
     */
    private void updateCurrentSession(long sessionPos) {
        TextView current_session = (TextView) findViewById(R.id.current_session);
        if (sessionPos == -1) {
            current_session.setText("No Active Session");
            return;
        }
        current_session.setText(adapter.getSession((int) sessionPos).getTitle());

    }


}
