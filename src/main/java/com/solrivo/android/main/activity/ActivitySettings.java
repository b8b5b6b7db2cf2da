/*
 * A settings screen with six pages in a ViewPager, which also answers the onClick handlers named
 * in its layouts. Most handlers flip or set a value in Prefs under a short key, then ask the page
 * fragment that owns the row to rebind, and handlers that touch background behaviour also restart
 * DictionaryService. showSettingDialog builds one SimpleDialog per numeric option id. It
 * preselects the stored value and, on OK, writes the picked row back, often with an offset.
 * SettingsPagerAdapter.getItem stores each page fragment in a field as the page is created, so a
 * handler for a page depends on that page existing. On exit, the kl00, k99, k65 and k97 values are
 * compared with what the screen started with, to decide whether the caller gets a changed result.
 */
package com.solrivo.android.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bddroid.android.chinese.R;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ThemeManager;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.CompoundButton;
import com.solrivo.android.main.ads.AdConfig;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.ads.admob.AdMobManager;
import com.solrivo.android.main.fragment.BackgroundFeaturesFragment;
import com.solrivo.android.main.fragment.DisplaySettingFragment;
import com.solrivo.android.main.fragment.SettingsFragment;
import com.solrivo.android.main.fragment.TabReorderFragment;
import com.solrivo.android.main.fragment.ThemeChangerFragment;
import com.solrivo.android.main.fragment.ThemeSettingFragment;
import com.solrivo.android.main.fragment.WallpaperSettingsFragment;
import com.solrivo.android.main.listener.BackgroundOptionListener;
import com.solrivo.android.main.callback.FragmentCallbacks;
import com.solrivo.android.main.model.SettingLocation;
import com.solrivo.android.main.service.DictionaryService;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.DialogHelper;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.SuggestionSource;
import com.solrivo.android.main.view.ColorPickerView;
import com.solrivo.android.main.view.MyAutoComplete;

import java.util.Calendar;

/**
 * Page fragments call back into this activity through its public fields and accessors such as
 * getHandler and setBackgroundFeaturesFragment.
 */
public class ActivitySettings extends AppCompatActivity implements FragmentCallbacks {

	/**
	 * These are the option ids that both switches in showSettingDialog branch on, so each value
	 * must stay unique. They are final fields with literal initialisers, which makes them constant
	 * variables and is what lets them appear as case labels. Ids 13 to 17, 37, 38, 45 and 46 have
	 * no field and are written as bare literals.
	 */
	private final int dialogNoun = 0;
	private final int dialogVerb = 1;
	private final int dialogAdjective = 2;
	private final int dialogAdverb = 3;
	private final int dialogMaxSynonym = 5;
	private final int dialogMaxAntonym = 6;
	private final int dialogWordsLimit = 7;
	private final int dialogTextSizeBangla = 8;
	private final int dialogTextSizeEnglish = 9;
	private final int dialogTextSizeBanglaList = 11;
	private final int dialogTextSizeEnglishList = 12;

	/**
	 * The onWall*Click handlers pass these same numbers as literals, for example 30 for size and
	 * 36 for noun. Changing a value here means changing those calls as well.
	 */
	private final int dialogWallAdjective = 26;
	private final int dialogWallAdverb = 27;
	private final int dialogWallTopMargin = 28;
	private final int dialogWallBottomMargin = 29;
	private final int dialogWallSize = 30;
	private final int dialogWallMaxSynonym = 31;
	private final int dialogWallMaxAntonym = 32;
	private final int dialogWallUnit = 33;
	private final int dialogWallTimeAmount = 34;
	private final int dialogWallNoun = 36;
	private final int dialogWallVerb = 35;

	private final int dialogBasicVerb = 39;
	private final int dialogBasicNoun = 40;
	private final int dialogBasicAdjective = 41;
	private final int dialogBasicAdverb = 42;
	private final int dialogBasicRelevant = 43;
	private final int dialogTextSizeBanglaToEnglish = 44;

	/**
	 * The pager holds six pages, and tab positions 0 to 5 match the cases in SettingsPagerAdapter,
	 * onResetClick and navigateToSetting.
	 */
	ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	/**
	 * This is the first child of the tab strip, cast to LinearLayout. It is handed to
	 * AppUtils.highlightTab at creation and again on each page selection.
	 */
	private LinearLayout tabStripChild;

	AutoCompleteTextView searchTextView;
	/**
	 * Built by the delayed search setup about one second after onCreate. onDestroy clears it and
	 * drops it.
	 */
	ArrayAdapter suggestionAdapter;
	public boolean settingsChanged = false;
	/**
	 * Set only by the words-limit dialog, as (row + 1) * 5. For example, row 3 gives 20.
	 */
	int maxSuggestions;
	SuggestionSource suggestionLoader;
	/**
	 * Holds the last colour picker that was opened. setWallpaperPreview reads views from it, so it
	 * must hold the wallpaper background picker whenever that helper runs.
	 */
	AlertDialog dialog;
	/**
	 * The page onCreate opens. It is the "tab" extra when present and 3 otherwise; an extra of -1
	 * leaves the pager on its first page.
	 */
	int requestedTab = -1;
	/**
	 * These hold kl00, k99 and k65 as read in onCreate. exitWithChanges compares the current prefs
	 * against these snapshots.
	 */
	public boolean iconicTabEnabled;
	public boolean fixedSearchLayout;
	public int appTheme;

	/**
	 * SettingsPagerAdapter.getItem fills these fields as it creates each page: 0 fills
	 * themeFragment, 1 displayFragment, 2 backgroundFeaturesFragment, 3 wallpaperFragment, 4
	 * logViewFragment and 5 extraFragment. Until then a field is null, which is why some handlers
	 * check before use.
	 */
	public SettingsFragment themeFragment;
	public DisplaySettingFragment displayFragment;
	public ThemeSettingFragment extraFragment;
	public ThemeChangerFragment tabOrderFragment;
	public WallpaperSettingsFragment wallpaperFragment;
	public TabReorderFragment logViewFragment;
	BackgroundFeaturesFragment backgroundFeaturesFragment;
	/**
	 * Created at the end of onCreate, then resumed, paused and destroyed along with the activity.
	 */
	private AdManager adBanner;
	/**
	 * A main-looper handler made in onCreate. It carries the overlay polling task, the delayed
	 * search setup and the delayed wallpaper picker launch.
	 */
	private Handler handler;


	/**
	 * Does nothing while tabOrderFragment is null; otherwise the fragment saves its current
	 * selection.
	 */
	public void onSelectThemeClick(View v) {
		if (tabOrderFragment == null)
			return;
		tabOrderFragment.saveSelection();
	}

	/**
	 * The flag passed to showLayoutMenu is false here and true in onHeaderSelectionClick.
	 */
	public void onTabSelectionClick(View v) {
		tabOrderFragment.showLayoutMenu(v, false);
	}

	public void onHeaderSelectionClick(View v) {
		tabOrderFragment.showLayoutMenu(v, true);
	}


	/**
	 * The new value is the inverse of the stored pref, not of the checkbox, so the pref stays the
	 * source of truth. v must be the row that contains the checkbox. Handlers below for b13, a9,
	 * a10, a16, a17, b51, a11 and k62 follow the same steps.
	 */
	public void onAllowMeaningClick(View v) {
		CheckBox checkBox = v.findViewById(R.id.cb_allow_tts_meaning);
		// For example, b4 unset reads its default false, so true is shown and saved.
		boolean _checked = !Prefs.getBoolean(this, "b4", false);
		checkBox.setChecked(_checked);
		Prefs.putBoolean(this, "b4", checkBox.isChecked());
	}


	/**
	 * Only the stored k68 value, the checkbox id and the key are passed on; setCheckedPref on the
	 * background page handles the change. The other setCheckedPref callers work the same way.
	 */
	public void onTouchOutsideClick(View v) {
		boolean flag = Prefs.getBoolean(this, "k68", true);
		backgroundFeaturesFragment.setCheckedPref(flag, R.id.cb_touch_outside, "k68");
	}


	public void onKeepRunningClick(View v) {
		CheckBox checkBox = v.findViewById(R.id.cb_keep_running);
		boolean _checked = !Prefs.getBoolean(this, "b13", true);
		checkBox.setChecked(_checked);
		Prefs.putBoolean(this, "b13", checkBox.isChecked());
		// The restart comes after the new b13 value is written, so the service starts again with
		// it already stored.
		AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
	}

	public void saveHistoryFromInstantScanning(View v) {
		boolean checked = Prefs.getBoolean(this, "k79", true);
		backgroundFeaturesFragment.setCheckedPref(checked, R.id.cb_save_history, "k79");
	}

	public void saveParagraphHistoryFromInstantScanning(View v) {
		boolean checked = Prefs.getBoolean(this, "k86", false);
		backgroundFeaturesFragment.setCheckedPref(checked, R.id.cb_save_paragraph_history, "k86");
	}

	public void onIncludeOtherAppClick(View v) {
		CheckBox checkBox = v.findViewById(R.id.cb_include_meaning_from_other);
		boolean _checked = !Prefs.getBoolean(this, "a9", true);
		checkBox.setChecked(_checked);
		Prefs.putBoolean(this, "a9", checkBox.isChecked());
	}

	public void onPrepopulatedSearchHistoryClick(View v) {
		CheckBox checkBox = v.findViewById(R.id.cb_pre_populated);
		boolean _checked = !Prefs.getBoolean(this, "a10", false);
		checkBox.setChecked(_checked);
		Prefs.putBoolean(this, "a10", checkBox.isChecked());
	}

	public void onShowTTSWarning(View v) {
		CheckBox checkBox = v.findViewById(R.id.cb_tts_warning_text);
		boolean _checked = !Prefs.getBoolean(this, "a16", true);
		checkBox.setChecked(_checked);
		Prefs.putBoolean(this, "a16", checkBox.isChecked());
	}

	public void onVoiceSearchTopResult(View v) {
		CheckBox checkBox = v.findViewById(R.id.cb_voice_search_top_result);
		boolean _checked = !Prefs.getBoolean(this, "a17", false);
		checkBox.setChecked(_checked);
		Prefs.putBoolean(this, "a17", checkBox.isChecked());
	}

	public void onShowFamilyFriendlyAdsClick(View v) {
		CheckBox checkBox = v.findViewById(R.id.cb_family_friendly_ads);
		boolean _checked = !Prefs.getBoolean(this, "b51", false);
		checkBox.setChecked(_checked);
		Prefs.putBoolean(this, "b51", checkBox.isChecked());

	}

	public void onShowExitWarningDialogClick(View v) {
		CheckBox checkBox = v.findViewById(R.id.cb_exit_warning_dialog);
		boolean _checked = !Prefs.getBoolean(this, "a11", false);
		checkBox.setChecked(_checked);
		Prefs.putBoolean(this, "a11", checkBox.isChecked());
	}

	public void onStartupKeyBoardEnableClick(View v) {
		CheckBox checkBox = v.findViewById(R.id.cb_start_up_key_board);
		// The default comes from AppConstants, so an unset pref flips relative to that constant.
		boolean _checked = !Prefs.getBoolean(this, "k62", AppConstants.startupKeyboardDefault);
		checkBox.setChecked(_checked);
		Prefs.putBoolean(this, "k62", checkBox.isChecked());
	}

	// bangla / english search result order
	public void onSearchResultOrderClick(View v) {
		// The pref is written before the null check, so the setting is saved even when the display
		// page has not been created and there is nothing to rebind.
		boolean _checked = !Prefs.getBoolean(this, "a34", false);
		Prefs.putBoolean(this, "a34", _checked);
		if (displayFragment == null)
			return;
		displayFragment.bindSearchResultOrderCheckBox();
	}

	public void onCustomAnimationClick(View v) {
		boolean _checked = !Prefs.getBoolean(this, "a37", false);
		Prefs.putBoolean(this, "a37", _checked);
		if (displayFragment == null)
			return;
		displayFragment.bindCustomAnimationCheckBox();
	}

	public void onTranslationCheckClick(View v) {
		boolean _checked = !Prefs.getBoolean(this, "a32", true);
		Prefs.putBoolean(this, "a32", _checked);
		displayFragment.bindBasicRelevantCheckBox();
	}

	/**
	 * Each basic-* handler opens the count dialog for its id. The OK action stores the row under
	 * a28, a27, a29, a30 or a31.
	 */
	public void onBasicVerbClick(View v) {
		showSettingDialog(dialogBasicVerb);
	}

	public void onBasicNounClick(View v) {
		showSettingDialog(dialogBasicNoun);
	}

	public void onBasicAdjectiveClick(View v) {
		showSettingDialog(dialogBasicAdjective);
	}

	public void onBasicAdverbClick(View v) {
		showSettingDialog(dialogBasicAdverb);
	}

	public void onBasicRelevantClick(View v) {
		showSettingDialog(dialogBasicRelevant);
	}

	/**
	 * Position codes 0, 1 and 2 reach setWindowPosition together with the clicked view.
	 */
	public void onTopClick(View v) {
		backgroundFeaturesFragment.setWindowPosition(0, v);
	}

	public void onCenterClick(View v) {
		backgroundFeaturesFragment.setWindowPosition(1, v);
	}

	public void onBottomClick(View v) {
		backgroundFeaturesFragment.setWindowPosition(2, v);
	}
	public void onActionWindowClick(View v){
		// Returns when a19 already holds 0, the value this handler would set. The notification and
		// app handlers below do the same for 2 and 1.
		if(Prefs.getInt(this, "a19", 0) == 0){
			return;
		}

		backgroundFeaturesFragment.setCopyAction(0, v);
	}
	public void onActionNotificationClick(View v){
		if(Prefs.getInt(this, "a19", 0) == 2)
			return;

		backgroundFeaturesFragment.setCopyAction(2, v);
	}
	public void onActionAppClick(View v){
		if(Prefs.getInt(this, "a19", 0) == 1)
			return;

		backgroundFeaturesFragment.setCopyAction(1, v);
	}

	/**
	 * After the pref change, refreshFloatingWindow is called so the floating window reflects it;
	 * onMoveOnTouchClick does the same for k111.
	 */
	public void onQuickRemovalIconClick(View view){
		boolean removalIcon = Prefs.getBoolean(this, "k109", false);
		backgroundFeaturesFragment.setCheckedPref(removalIcon, R.id.cb_removal_icon, "k109");
		AppUtils.refreshFloatingWindow(this);
	}

	/**
	 * Floating icon mode is 0 here and 1 in onActionApplicationClick.
	 */
	public void onActionInstantWindowClick(View v){
		backgroundFeaturesFragment.setFloatingIconMode(0);
	}

	public void onActionApplicationClick(View v){
		backgroundFeaturesFragment.setFloatingIconMode(1);
	}

	/**
	 * The four word-of-day handlers pass source codes 0 to 3.
	 */
	public void onWordOfDayFromFavoirte(View v) {
		backgroundFeaturesFragment.setWordOfDaySource(0);
	}

	public void onWordOfDayFromHistory(View v) {
		backgroundFeaturesFragment.setWordOfDaySource(1);
	}

	public void onWordOfDayFromToefl(View v) {
		backgroundFeaturesFragment.setWordOfDaySource(2);
	}

	public void onWordOfDayFromGre(View v) {
		backgroundFeaturesFragment.setWordOfDaySource(3);
	}


	public void onMoveOnTouchClick(View v) {
		boolean flag = Prefs.getBoolean(this, "k111", true);
		backgroundFeaturesFragment.setCheckedPref(flag, R.id.cb_touch_move, "k111");
		AppUtils.refreshFloatingWindow(this);
	}

	public void onSingleWordClick(View v) {
		boolean flag = Prefs.getBoolean(this, "k70", false);
		backgroundFeaturesFragment.setCheckedPref(flag, R.id.cb_single_word, "k70");
	}

	public void onOpenWithCopiedText(View v) {
		boolean value = Prefs.getBoolean(this, "b33", true);
		backgroundFeaturesFragment.setCheckedPref(value, R.id.cb_open_with_copied, "b33");
	}

	/**
	 * flag is k108 as it was before the click. The code below treats !flag as the state being
	 * switched to.
	 */
	public void onFloatingIconClick(View v) {
		boolean flag = Prefs.getBoolean(this, "k108", false);
		backgroundFeaturesFragment.setCheckedPref(flag, R.id.cb_floating_icon, "k108");

		// Switching on with API 23 or later needs the overlay permission. If it is missing, the
		// overlay settings for this package open with request code 100 and polling starts; every
		// other path restarts the service immediately.
		if (Build.VERSION.SDK_INT >= 23 && !flag) {
			if (!Settings.canDrawOverlays(ActivitySettings.this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				// Polling starts before leaving for the settings screen. Whichever comes first
				// restarts the service: the poll seeing the permission, or onActivityResult with
				// code 100, which also stops the poll.
				scheduleOverlayCheck();
				startActivityForResult(intent, 100);
			} else
				AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
		} else
			AppUtils.restartService(ActivitySettings.this, DictionaryService.class);

		BackgroundFeaturesFragment backgroundFeaturesFragment1 = backgroundFeaturesFragment;
		// Shows or hides parent_layout inside the floating-icon section according to the new
		// state. This needs the fragment's view to exist.
		backgroundFeaturesFragment1.toggleVisibility(!flag, true, backgroundFeaturesFragment1.getView().findViewById(R.id.layout_floating_icon).findViewById(R.id.parent_layout));
	}

	/**
	 * Rows map to index 0 daily, 1 weekly and 2 monthly. The stored b49 value preselects the row.
	 */
	public void autoBackupScheduleClick(View v) {
		DialogHelper.showSingleChoiceDialog(this, "Auto back up schedule", "OK", "CANCEL", new CharSequence[]{

				"Schedule - Daily", "Schedule - Weekly", "Schedule - Monthly"}, Prefs.getInt(this, "b49", 0), new BackgroundOptionListener() {
			@Override
			public final void onOptionSelected(int v) {
				// The chosen index is saved, shown on the page and then applied by restarting the
				// service.
				Prefs.putInt(ActivitySettings.this, "b49", v);
				backgroundFeaturesFragment.setBackupSchedule(v);
				AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
			}
		});
	}

	/**
	 * Unlike the setCheckedPref handlers, this writes the inverted pref itself and then only sets
	 * the checkbox state. The b46 and b48 handlers below follow the same steps.
	 */
	public void onAllowAutoBackupSDClick(View v) {
		boolean flag = Prefs.getBoolean(this, "b5", false);

		Prefs.putBoolean(this, "b5", !flag);

		backgroundFeaturesFragment.setCheckedState(R.id.cb_auto_backup_sdcard, !flag);

		AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
	}

	public void onAllowAutoBackupDropBoxClick(View v) {
		boolean flag = Prefs.getBoolean(this, "b46", false);
		Prefs.putBoolean(this, "b46", !flag);
		backgroundFeaturesFragment.setCheckedState(R.id.cb_auto_backup_dropbox, !flag);
		AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
	}

	public void onAllowAutoBackupGoogleDriveClick(View v) {
		boolean flag = Prefs.getBoolean(this, "b48", false);
		Prefs.putBoolean(this, "b48", !flag);
		backgroundFeaturesFragment.setCheckedState(R.id.cb_auto_backup_google_drive, !flag);
		AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
	}

	public void onInstantScanningClick(View v) {

		// An SDK above 28 ends here with an explanation dialog, and k67 is left unchanged.
		if (AppUtils.getSdkVersion() > 28) {
			AppUtils.showMessageDialog(this, "Not available in Android 10 and above",
					AppUtils.getInstantScanningName()
							+ " is disabled by GOOGLE on your device OS.\n\nFor alternate solution, please check 'show floating icon' and check 'Open with copied text'. on internet browser, after copying a word click on floating icon",
					"OK", null, null);
			return;
		}

		// From here the steps mirror onFloatingIconClick, using key k67 and the instant-scanning
		// section.
		boolean flag = Prefs.getBoolean(this, "k67", false);
		backgroundFeaturesFragment.setCheckedPref(flag, R.id.cb_instant_scanning, "k67");

		if (Build.VERSION.SDK_INT >= 23 && !flag) {
			if (!Settings.canDrawOverlays(ActivitySettings.this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				scheduleOverlayCheck();
				startActivityForResult(intent, 100);
			} else
				AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
		} else
			AppUtils.restartService(ActivitySettings.this, DictionaryService.class);

		backgroundFeaturesFragment.toggleVisibility(!flag, true,
				backgroundFeaturesFragment.getView().findViewById(R.id.layout_instant_scanning).findViewById(R.id.parent_layout));
	}

	/**
	 * Each run re-enters scheduleOverlayCheck, which forms a one-second loop. The loop ends when
	 * permission appears, or when onActivityResult or onDestroy removes the task.
	 */
	Runnable overlayCheckTask = new Runnable() {
		@Override
		public void run() {
			scheduleOverlayCheck();
		}
	};

	// polls every second until the overlay permission is granted, then restarts the service
	private void scheduleOverlayCheck() {
		try {
			// Removing first keeps at most one run pending, even when several handlers start
			// polling.
			handler.removeCallbacks(overlayCheckTask);

			// Once overlays are allowed, the loop ends by not posting again.
			if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(ActivitySettings.this)) {
				AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
				return;
			}


			handler.postDelayed(overlayCheckTask, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The old k99 value and its default go to the display page, which stores the change and
	 * rebinds.
	 */
	public void onFixedSearchLayoutClick(View v) {
		boolean checked = Prefs.getBoolean(this, "k99", AppConstants.fixedSearchBarDefault);
		displayFragment.saveCheckBoxSetting(checked, R.id.cb_fixed_searchbar, "k99");
	}

	/**
	 * The returned dialog is kept in the dialog field so the preview helpers can reach its views.
	 */
	public void onWallBackgroundClick(View v) {
		dialog = ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {
			@Override
			public final void onColorChanged(int color, int alpha) {
				// Only the colour is saved to K10; the alpha argument is not stored.
				Prefs.putInt(ActivitySettings.this, "K10", color);
				wallpaperFragment.applyBackground();
			}
		}, Prefs.getInt(this, "K10", Color.BLACK));

		// extra_layout holds the cb toggle and the preview icon, which only this picker shows.
		dialog.findViewById(R.id.extra_layout).setVisibility(View.VISIBLE);

		// The toggle starts from k31, and the default comes from AppConstants.useWallpaperImage.
		boolean checked = Prefs.getBoolean(this, "k31", AppConstants.useWallpaperImage(this));
		((android.widget.CompoundButton)dialog.findViewById(R.id.cb)).setChecked(checked);
		// A true value hides the colour grid and shows the wallpaper preview; false does the
		// reverse.
		setWallpaperPreview(checked);

		if (checked) {
			// Reading the wallpaper on API 23 or later needs storage permission. Without it,
			// request code 1 is sent and rebuilding the preview is left to
			// onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= 23) {
				if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					AppUtils.showToast(this, "Wallpaper can be used as background if you grant the storage permission", Toast.LENGTH_LONG);
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
					return;
				}
			}

			// The preview is rendered again after setWallpaperPreview has already set one. A null
			// bitmap leaves the icon unchanged.
			Bitmap conver = wallpaperFragment.getWallpaperRenderer().renderPreview(Color.WHITE);
			if (conver != null)
				((ImageView) dialog.findViewById(R.id.icon)).setImageBitmap(conver);
		}
	}

	/**
	 * view must contain the cb checkbox. The new value is the inverse of the stored k31.
	 */
	public void onCurrentWallpaperImageClick(View view) {

		boolean flag = Prefs.getBoolean(this, "k31", AppConstants.useWallpaperImage(this));
		((android.widget.CompoundButton)view.findViewById(R.id.cb)).setChecked(!flag);


		flag = ((android.widget.CompoundButton)view.findViewById(R.id.cb)).isChecked();
		// k31 is saved before the permission check, so it stays changed even if storage permission
		// is then refused.
		Prefs.putBoolean(this, "k31", flag);


		if (flag) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					AppUtils.showInfo(this, "You need to give storage reed permission to use wallpaper image as background");
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
					return;
				}
			}
		}

		setWallpaperPreview(flag);
	}

	/**
	 * Works on the dialog field, so it must only run while that field holds the wallpaper
	 * background picker. Every path ends by reapplying the background.
	 */
	private void setWallpaperPreview(boolean checked) {
		if (checked) {
			dialog.findViewById(R.id.color_layout).setVisibility(View.GONE);
			dialog.findViewById(R.id.icon).setVisibility(View.VISIBLE);
			Bitmap preview = wallpaperFragment.getWallpaperRenderer().renderPreview(Color.WHITE);
			if (preview != null)
				((ImageView) dialog.findViewById(R.id.icon)).setImageBitmap(preview);

		} else {
			dialog.findViewById(R.id.color_layout).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.icon).setVisibility(View.GONE);
		}

		wallpaperFragment.applyBackground();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1 is handled. A granted first result rebuilds the preview from k31;
		// any other outcome for code 1 shows the toast. grantResults[0] matches the first
		// permission in the request.
		if (requestCode == 1 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			boolean flag = Prefs.getBoolean(this, "k31", AppConstants.useWallpaperImage(this));
			setWallpaperPreview(flag);
		} else if (requestCode == 1)
			AppUtils.showToast(this, "Wallpaper can be used as background if you grant the storage permission", Toast.LENGTH_LONG);
	}

	/**
	 * The foreground picker writes K11 with a default of white. The title picker below writes k39.
	 */
	public void onWallForegroundClick(View v) {
		ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {
			@Override
			public final void onColorChanged(int color, int alpha) {
				Prefs.putInt(ActivitySettings.this, "K11", color);
				wallpaperFragment.refreshStatusTextColor();
			}
		}, Prefs.getInt(this, "K11", Color.WHITE));
	}

	public void onWallTtileClick(View v) {
		ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {
			@Override
			public final void onColorChanged(int color, int alpha) {
				Prefs.putInt(ActivitySettings.this, "k39", color);
				wallpaperFragment.refreshTitleColor();
			}
		}, Prefs.getInt(this, "k39", Color.WHITE));
	}

	/**
	 * These handlers pass literal ids equal to the dialogWall* fields: 30 size, 27 adverb, 29
	 * bottom margin, 28 top margin, 26 adjective, 35 verb and 36 noun.
	 */
	public void onWallSizeClick(View v) {
		showSettingDialog(30);
	}

	public void onWallAdverbClick(View v) {
		showSettingDialog(27);
	}

	public void onWallBottomMarginClick(View v) {
		showSettingDialog(29);
	}

	public void onWallTopMarginClick(View v) {
		showSettingDialog(28);
	}

	public void onWallAdjectiveClick(View v) {
		showSettingDialog(26);
	}


	public void onWallVerbClick(View v) {
		showSettingDialog(35);
	}

	public void onWallNounClick(View v) {
		showSettingDialog(36);
	}

	public void onWordsLimitClick(View v) {

		showSettingDialog(dialogWordsLimit);
	}

	/**
	 * The text-size dialogs store the picked row + 12; see dialogTextSizeBangla in
	 * showSettingDialog.
	 */
	public void onTextSizeBangla(View v) {
		showSettingDialog(dialogTextSizeBangla);
	}

	public void onTextSizeEnglish(View v) {
		showSettingDialog(dialogTextSizeEnglish);
	}

	public void onTextSizeBanglaToEnglish(View v) {
		showSettingDialog(dialogTextSizeBanglaToEnglish);
	}

	public void onTextSizeBanglaList(View view) {
		showSettingDialog(dialogTextSizeBanglaList);
	}

	public void onTextSizeEnglishList(View view) {
		showSettingDialog(dialogTextSizeEnglishList);
	}

	public void onDisableIndicatorClick(View v) {
		boolean flag = Prefs.getBoolean(this, "k94", AppConstants.disableIndicatorDefault);
		backgroundFeaturesFragment.setCheckedPref(flag, R.id.cb_disable_indicator, "k94");
	}


	/**
	 * When k42 is unset, the starting colour is the resource that AppUtils picks. Each pick is
	 * saved and painted as the background of the sample view. The other text colour pickers below
	 * differ only in key, default resource and sample view.
	 */
	public void onTextColorBangla(View v) {
		dialog = ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {
			@Override
			public final void onColorChanged(int color, int alpha) {
				Prefs.putInt(ActivitySettings.this, "k42", color);
				((TextView) findViewById(R.id.text_view_bangla_text_clor)).setBackgroundColor(color);
			}
		}, Prefs.getInt(this, "k42", getResources().getColor(AppUtils.getBanglaColorRes(this))));
	}
	public void onTextColorBanglaToEnglish(View v) {
		dialog = ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {
			@Override
			public final void onColorChanged(int color, int alpha) {
				Prefs.putInt(ActivitySettings.this, "b6", color);
				((TextView) findViewById(R.id.text_view_bangla_to_english_text_colol)).setBackgroundColor(color);
			}
		}, Prefs.getInt(this, "b6", getResources().getColor(AppUtils.getEnglishColorRes(this))));
	}

	public void onTextColorBanglaList(View v) {
		dialog = ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {
			@Override
			public final void onColorChanged(int color, int alpha) {
				Prefs.putInt(ActivitySettings.this, "k49", color);
				((TextView) findViewById(R.id.text_view_bangla_text_clor_list)).setBackgroundColor(color);
			}
		}, Prefs.getInt(this, "k49", getResources().getColor(AppUtils.getBanglaColorRes(this))));
	}

	public void onTextColorEnglish(View v) {
		dialog = ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {
			@Override
			public final void onColorChanged(int color, int alpha) {
				Prefs.putInt(ActivitySettings.this, "k43", color);
				((TextView) findViewById(R.id.text_view_english_text_clor)).setBackgroundColor(color);
			}
		}, Prefs.getInt(this, "k43", getResources().getColor(AppUtils.getEnglishColorRes(this))));
	}

	public void onTextColorEnglishList(View v) {
		dialog = ColorPickerView.showDialog(this, new ColorPickerView.ColorChangeListener() {
			@Override
			public final void onColorChanged(int color, int alpha) {
				Prefs.putInt(ActivitySettings.this, "k50", color);
				((TextView) findViewById(R.id.text_view_english_text_clor_list)).setBackgroundColor(color);
			}
		}, Prefs.getInt(this, "k50", getResources().getColor(AppUtils.getEnglishListColorRes(this))));
	}

	/**
	 * The new value is the inverse of what the checkbox shows now, not of the stored pref. The
	 * page then rebinds from K16; onAntonymClick does the same for K17.
	 */
	public void onClickSynonym(View v) {
		boolean checked = !((CompoundButton) v.findViewById(R.id.cb_synonym))
				.isChecked();
		Prefs.putBoolean(this, "K16", checked);
		displayFragment.bindSynonymToggle();
	}

	/**
	 * Inverts the stored k53, whose default is true. onSynonymMeaningAttached does the same for
	 * k54.
	 */
	public void onAntonymMeaningAttached(View v) {
		boolean checked = !Prefs.getBoolean(this, "k53", true);
		Prefs.putBoolean(this, "k53", checked);
		displayFragment.bindAntonymAttached();
	}

	public void onSynonymMeaningAttached(View v) {
		boolean checked = !Prefs.getBoolean(this, "k54", true);
		Prefs.putBoolean(this, "k54", checked);
		if (displayFragment == null)
			return;
		displayFragment.bindSynonymAttached();
	}

	/**
	 * The two buttons act as a radio pair. Clicking the style already checked does nothing.
	 * Otherwise k55 is set, false for list and true for paragraph, and both buttons are updated
	 * here from the activity root.
	 */
	public void onSynonymeListStyle(View v) {
		if (((CompoundButton) findViewById(R.id.synonym_list_style))
				.isChecked())
			return;
		Prefs.putBoolean(this, "k55", false);

		((CompoundButton) findViewById(R.id.synonym_list_style))
				.setChecked(true);
		((CompoundButton) findViewById(R.id.synonym_paragraph_style))
				.setChecked(false);
	}

	public void onSynonymeParagrapStyle(View v) {
		if (((CompoundButton) findViewById(R.id.synonym_paragraph_style))
				.isChecked())
			return;
		Prefs.putBoolean(this, "k55", true);

		((CompoundButton) findViewById(R.id.synonym_list_style))
				.setChecked(false);
		((CompoundButton) findViewById(R.id.synonym_paragraph_style))
				.setChecked(true);
	}

	/**
	 * The antonym pair stores k56, false for list and true for paragraph, and leaves the visible
	 * state to bindAntonymStyle. Its buttons are looked up inside v.
	 */
	public void onAntonymListStyle(View v) {

		if (((CompoundButton) v.findViewById(R.id.antonym_list_style))
				.isChecked())
			return;
		Prefs.putBoolean(this, "k56", false);

		if (displayFragment == null)
			return;
		displayFragment.bindAntonymStyle();
	}

	public void onAntonymParagrapStyle(View v) {
		if (((CompoundButton) v.findViewById(R.id.antonym_paragraph_style))
				.isChecked())
			return;
		Prefs.putBoolean(this, "k56", true);

		if (displayFragment == null)
			return;
		displayFragment.bindAntonymStyle();
	}

	// this is for page navigation from main activity
	public final int getRequestedTab() {
		return requestedTab;
	}


	/**
	 * Both suggestion handlers open SuggestionTypeActivity with the pref key to edit in TYPE_KEY.
	 * Result code 108 makes the general page refresh its suggestion types.
	 */
	public void onSuggestionWindowClick(View v) {
		Intent returnIntent = new Intent(ActivitySettings.this, SuggestionTypeActivity.class);
		returnIntent.putExtra("TYPE_KEY", "b44");
		startActivityForResult(returnIntent, 108);
	}

	public void onSuggestionClick(View v) {
		Intent returnIntent = new Intent(ActivitySettings.this, SuggestionTypeActivity.class);
		returnIntent.putExtra("TYPE_KEY", "b12");
		startActivityForResult(returnIntent, 108);
	}

	/**
	 * Flips the checkbox first, then writes K22 from its new state.
	 */
	public void onEnglishCheckClick(View v) {
		((CompoundButton) v.findViewById(R.id.cb_english))
				.setChecked(!((CompoundButton) v.findViewById(R.id.cb_english))
						.isChecked());
		if (((CompoundButton) v.findViewById(R.id.cb_english)).isChecked())
			Prefs.putBoolean(this, "K22", true);
		else
			Prefs.putBoolean(this, "K22", false);
	}

	/**
	 * Reads cb_example's current state, inverts it, saves it as K15 and shows it.
	 */
	public void onExampleClick(View v) {
		boolean checked = ((CompoundButton) v.findViewById(R.id.cb_example))
				.isChecked();
		checked = !checked;
		Prefs.putBoolean(this, "K15", checked);
		((CompoundButton) v.findViewById(R.id.cb_example)).setChecked(checked);
	}

	public void onMaxSynonymClick(View v) {
		showSettingDialog(dialogMaxSynonym);
	}

	public void onMaxAntonymClick(View v) {
		showSettingDialog(dialogMaxAntonym);
	}

	public void onNounClick(View v) {
		showSettingDialog(dialogNoun);
	}

	public void onVerbClick(View v) {
		showSettingDialog(dialogVerb);
	}

	public void onAdjectiveClick(View v) {
		showSettingDialog(dialogAdjective);
	}

	public void onAdverbClick(View v) {
		showSettingDialog(dialogAdverb);
	}

	/**
	 * The font and style dialogs use literal ids 13 to 16, 45 and 46.
	 */
	public void onBanglaFontClick(View v) {
		showSettingDialog(13);
	}

	public void onBanglaStyleClick(View v) {
		showSettingDialog(14);
	}

	public void onEnglishFontClick(View v) {
		showSettingDialog(15);
	}

	public void onEnglishStyleClick(View v) {
		showSettingDialog(16);
	}

	public void onBanglaToEnglishFontClick(View v) {
		showSettingDialog(45);
	}

	public void onBanglaToEnglishStyleClick(View v) {
		showSettingDialog(46);
	}


	public void onSettingListItemClick(View v) {
		startActivity(new Intent(ActivitySettings.this, ActivitySettingListItem.class));
	}

	public void onSetLWPClick(View v) {
		AppUtils.openLiveWallpaperPicker(this, 107);
	}

	/**
	 * Returns when b42 already holds 0. The other two share handlers call setShareAction without
	 * this check.
	 */
	public void onShareWindowClick(View v) {
		if (Prefs.getInt(this, "b42", 0) == 0)
			return;

		backgroundFeaturesFragment.setShareAction(0, v);
	}

	public void onShareApplicationClick(View v) {
		backgroundFeaturesFragment.setShareAction(1, v);
	}

	public void onShareNotificationClick(View v) {
		backgroundFeaturesFragment.setShareAction(2, v);
	}

	/**
	 * The view's tag must be a numeric string; any other tag makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void onFloatingKeyboardClick(View v) {
		int keyboardMode = Integer.parseInt(v.getTag().toString());
		backgroundFeaturesFragment.setKeyboardMode(keyboardMode);
	}

	/**
	 * The tag gives the keyboard type, which is stored in b27 before the general page updates.
	 */
	public void onKeyboardTypeClick(View v) {
		int type = Integer.parseInt(v.getTag().toString());
		Prefs.putInt(this, "b27", type);
		themeFragment.updateKeyboardSetting();

		// Type 2 on API 23 or later asks for the overlay permission with request code 100 and does
		// not start the poll. The result path restarts the service.
		if (type == 2) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (!Settings.canDrawOverlays(this)) {
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
					startActivityForResult(intent, 100);
				}
			}
		}
	}

	public void onSpeechPronunciationClick(View v) {
		int pronunciation = Integer.parseInt(v.getTag().toString());
		Prefs.putInt(this, "b32", pronunciation);
		themeFragment.updatePronunciationSetting();
	}

	/**
	 * The tag must be an Integer; it is passed through unboxed.
	 */
	public void onNotificationStateAlter(View v) {
		backgroundFeaturesFragment.alterNotificationState((Integer) v.getTag());
	}

	public void onCreateNewWordOfDay(View v) {
		// The picker starts at the current hour and minute. OK adds a word-of-day entry using the
		// time from formatPickedTime.
		final TimePickerDialog dialog = new TimePickerDialog(this);
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		dialog.hour(hour)
				.minute(minute);

		dialog.positiveAction("OK");
		dialog.positiveActionClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				backgroundFeaturesFragment.addWordOfDay(formatPickedTime(dialog));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void deleteNotification(View v) {
		// The cast unboxes the tag, so the tag must be a non-null Integer.
		int id = (int) v.getTag();

		backgroundFeaturesFragment.removeEntry(id);
	}

	/**
	 * The tag holds the entry index. The label text must be a time in the hh:mm aa pattern.
	 */
	public void setTimeClick(View v) {
		final int index = (int) v.getTag();

		TextView tv = (TextView) v;
		String time = tv.getText().toString();
		// The label is converted to 24-hour HH:mm and split on the colon. For example, 07:30 PM
		// becomes 19:30, which gives hour 19 and minute 30.
		time = AppUtils.convertTimeFormat(time, "hh:mm aa", "HH:mm");
		String[] ss = time.split(":");
		final int hour = Integer.parseInt(ss[0]);
		final int minute = Integer.parseInt(ss[1]);

		final TimePickerDialog dialog = new TimePickerDialog(ActivitySettings.this);
		dialog.hour(hour)
				.minute(minute);

		dialog.positiveAction("OK");
		dialog.positiveActionClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Here the index is passed along with the formatted time, unlike
				// onCreateNewWordOfDay.
				backgroundFeaturesFragment.addWordOfDay(index, formatPickedTime(dialog));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// picked time as HH:mm with zero padding
	private static String formatPickedTime(TimePickerDialog dialog) {
		int hour = dialog.getHour();
		int minute = dialog.getMinute();
		// Pads each field below 10 with one zero. For example, 7 and 5 give 07:05, while 19 and 30
		// give 19:30.
		return (hour < 10 ? "0".concat(String.valueOf(hour)) : String.valueOf(hour)) + ":"
				+ (minute < 10 ? "0".concat(String.valueOf(minute)) : String.valueOf(minute));
	}

	public void onScreenOnOrOffClick(View v) {
		boolean flag = Prefs.getBoolean(this, "k36", false);
		displayFragment.saveCheckBoxSetting(flag, R.id.cb_screen_on_or_off, "k36");
	}


	/**
	 * Screen modes are 0 default, 1 portrait and 2 landscape.
	 */
	public void onDefaultOrientationClick(View v) {
		displayFragment.saveScreenMode(0);

	}

	public void onPortraitOrientationClick(View v) {
		displayFragment.saveScreenMode(1);
	}

	public void onLandscapeOrientationClick(View v) {
		displayFragment.saveScreenMode(2);
	}

	public void onBottomFabOptionClick(View v) {
		boolean flag = Prefs.getBoolean(this, "k77", AppConstants.bottomFabDefault);
		displayFragment.saveCheckBoxSetting(flag, R.id.cb_bottom_fab_action, "k77");
	}

	/**
	 * An active live wallpaper is removed. Otherwise the picker opens after 50 ms with request
	 * code 107, whose result refreshes the wallpaper page.
	 */
	public void onWallSwitchClick(View v) {
		if (AppUtils.isLiveWallpaperActive(this)) {
			wallpaperFragment.removeWallpaper();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					AppUtils.openLiveWallpaperPicker(ActivitySettings.this, 107);
				}
			}, 50);
		}

	}

	/**
	 * Each state handler below passes the old value, read with its AppConstants default, to
	 * saveCheckBoxSetting along with its checkbox id and key.
	 */
	public void alter_word_state(View v) {
		boolean flag = Prefs.getBoolean(this, "k82", AppConstants.saveWordStateDefault);
		displayFragment.saveCheckBoxSetting(flag, R.id.cb_save_word_state, "k82");
	}

	public void alterQuoteClick(View v) {
		boolean flag = Prefs.getBoolean(this, "k83", AppConstants.saveQuoteStateDefault);
		displayFragment.saveCheckBoxSetting(flag, R.id.cb_save_quote_state, "k83");

	}

	public void alterCopyText(View v) {
		boolean flag = Prefs.getBoolean(this, "b26", AppConstants.saveCopyTextStateDefault);
		displayFragment.saveCheckBoxSetting(flag, R.id.cb_save_copy_text_state, "b26");

	}

	public void alterHistoryState(View v) {
		boolean flag = Prefs.getBoolean(this, "b30", AppConstants.saveHistoryStateDefault);
		displayFragment.saveCheckBoxSetting(flag, R.id.cb_save_history_state, "b30");

	}

	public void alterQuestionState(View v) {
		boolean flag = Prefs.getBoolean(this, "k84",
				AppConstants.saveQuestionStateDefault);
		displayFragment.saveCheckBoxSetting(flag, R.id.cb_save_question_state, "k84");
	}

	/**
	 * checkTabButton indexes used here: 0 favorite, 1 history, 2 log view, 3 toefl and 4 GRE.
	 */
	public void onWallAlterToefl(View v) {
		wallpaperFragment.checkTabButton(3);
	}

	public void onWallAlterLogView(View v) {
		wallpaperFragment.checkTabButton(2);
	}

	public void onWallAlterGRE(View v) {
		wallpaperFragment.checkTabButton(4);
	}

	public void onWallAlterHistory(View v) {
		wallpaperFragment.checkTabButton(1);
	}

	public void onWallAlterFavoirte(View v) {
		wallpaperFragment.checkTabButton(0);
	}

	/**
	 * The wallpaper switches invert the stored value themselves, then have the wallpaper page
	 * refresh only the affected row.
	 */
	public void onWallChangeWhileVisibleClick(View v) {
		boolean checked = Prefs.getBoolean(this, "screenon", AppConstants.wallpaperScreenOnDefault);
		Prefs.putBoolean(this, "screenon", !checked);
		wallpaperFragment.refreshScreenOnSwitch();
	}

	public void onWallExampleClick(View v) {
		boolean checked = Prefs.getBoolean(this, "K1", false);
		Prefs.putBoolean(this, "K1", !checked);
		wallpaperFragment.refreshExampleSwitch();
	}

	public void onWallAntonymClick(View v) {
		boolean checked = Prefs.getBoolean(this, "K3", false);
		Prefs.putBoolean(this, "K3", !checked);
		wallpaperFragment.refreshAntonymSection();
	}

	public void onWallSwipeClick(View v) {
		boolean checked = Prefs.getBoolean(this, "swiping", true);
		Prefs.putBoolean(this, "swiping", !checked);
		wallpaperFragment.refreshSwipeSwitch();
	}

	public void onWallPeriodicClick(View v) {
		boolean checked = Prefs.getBoolean(this, "eachinterval", AppConstants.wallpaperRepeatDefault);
		Prefs.putBoolean(this, "eachinterval", !checked);
		wallpaperFragment.refreshPeriodicSwitch();
	}

	public void onWallSynonymClick(View v) {
		boolean checked = Prefs.getBoolean(this, "K2", false);
		Prefs.putBoolean(this, "K2", !checked);
		wallpaperFragment.refreshSynonymSection();
	}

	public void onWallEnglishClick(View v) {
		boolean checked = Prefs.getBoolean(this, "K4", false);
		Prefs.putBoolean(this, "K4", !checked);
		wallpaperFragment.refreshEnglishSection();
	}

	/**
	 * 38 is the time-frame list. Its row 8 chains on to the date range dialog, 37.
	 */
	public void onWallTimeFrameClick(View v) {

		showSettingDialog(38);
	}

	public void onWallUnitClick(View v) {
		showSettingDialog(33);
	}

	public void onWallTimeAmountClick(View v) {
		showSettingDialog(34);
	}

	public void onWallMaxAntonymClick(View v) {
		showSettingDialog(32);
	}

	public void onWallMaxSynonymClick(View v) {
		showSettingDialog(31);
	}

	/**
	 * The checkbox and k46 both get the inverse of the stored value, and then the service
	 * restarts.
	 */
	public void onWordOfTheDayClick(View v) {
		boolean checked = Prefs.getBoolean(this, "k46", AppConstants.wordOfDayDefault);
		((CompoundButton) v.findViewById(R.id.cb_word_of_day)).setChecked(!checked);
		Prefs.putBoolean(this, "k46", !checked);
		AppUtils.restartService(this, DictionaryService.class);
	}

	public void onAntonymClick(View v) {
		boolean checked = !((CompoundButton) v.findViewById(R.id.cb_antonym))
				.isChecked();
		Prefs.putBoolean(this, "K17", checked);
		displayFragment.bindAntonymToggle();
	}

	/**
	 * The service restarts after the notification pref changes.
	 */
	public void onNotificationLauncherIcon(View v) {
		boolean flag = Prefs.getBoolean(this, "k38", false);
		backgroundFeaturesFragment.setCheckedPref(flag, R.id.cb_notification, "k38");
		AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
	}

	public void onIconicTabClick(View v) {
		boolean checked = Prefs.getBoolean(this, "kl00", AppConstants.iconicTabDefault);
		displayFragment.saveCheckBoxSetting(checked, R.id.cb_iconic_tab, "kl00");
	}

	/**
	 * Resets only the prefs of the page at viewPager.getCurrentItem(), then reloads that page's views so they
	 * show the defaults.
	 */
	public void onResetClick(final View v) {
		// Page 0 removes the general keys, including b27, b32 and K28 written by tag handlers and
		// dialogs, then refreshes the page.
		if (viewPager.getCurrentItem() == 0) {
			Prefs.remove(this, "b27");
			Prefs.remove(this, "K28");
			Prefs.remove(this, "b12");
			Prefs.remove(this, "b32");
			Prefs.remove(this, "b4");
			Prefs.remove(this, "a10");
			Prefs.remove(this, "a9");
			Prefs.remove(this, "a16");
			Prefs.remove(this, "a17");
			themeFragment.refreshAllOptions();

			AppUtils.showToast(ActivitySettings.this, "All general settings are reset", Toast.LENGTH_SHORT);
		}

		else if (viewPager.getCurrentItem() == 1) {
			// This list covers the keys the display handlers and dialogs write. It includes k99
			// and kl00, so a reset here can make exitWithChanges return a changed result.
			Prefs.remove(this, "k82");
			Prefs.remove(this, "k83");
			Prefs.remove(this, "k84");
			Prefs.remove(this, "b30");
			Prefs.remove(this, "b26");
			Prefs.remove(this, "k37");
			Prefs.remove(this, "k36");
			Prefs.remove(this, "k62");
			Prefs.remove(this, "k77");
			Prefs.remove(this, "a11");
			Prefs.remove(this, "kl00");
			Prefs.remove(this, "k99");
			Prefs.remove(this, "a34");
			Prefs.remove(this, "a33");
			Prefs.remove(this, "a37");
			Prefs.remove(this, "k32");
			Prefs.remove(this, "k33");
			Prefs.remove(this, "K17");
			Prefs.remove(this, "K16");
			Prefs.remove(this, "K22");
			Prefs.remove(this, "K15");
			Prefs.remove(this, "K21");
			Prefs.remove(this, "K20");
			Prefs.remove(this, "K19");
			Prefs.remove(this, "k42");
			Prefs.remove(this, "k40");
			Prefs.remove(this, "k41");
			Prefs.remove(this, "k43");
			Prefs.remove(this, "b7");
			Prefs.remove(this, "b6");
			Prefs.remove(this, "k49");
			Prefs.remove(this, "k47");
			Prefs.remove(this, "k48");
			Prefs.remove(this, "k50");
			Prefs.remove(this, "k53");
			Prefs.remove(this, "k54");
			Prefs.remove(this, "K18");
			Prefs.remove(this, "k55");
			Prefs.remove(this, "k56");
			Prefs.remove(this, "a30");
			Prefs.remove(this, "a31");
			Prefs.remove(this, "a29");
			Prefs.remove(this, "a27");
			Prefs.remove(this, "a28");
			Prefs.remove(this, "a32");
			Prefs.remove(this, "k57");
			Prefs.remove(this, "k58");
			Prefs.remove(this, "k59");
			Prefs.remove(this, "k60");
			Prefs.remove(this, "b8");
			Prefs.remove(this, "b9");

			displayFragment.loadAllSettings();

			AppUtils.showToast(ActivitySettings.this, "All display settings are reset", Toast.LENGTH_SHORT);
		}

		else if (viewPager.getCurrentItem() == 2) {
			// After removal, the background views are rebuilt and the service restarts so it runs
			// with the defaults.
			Prefs.remove(this, "k71");
			Prefs.remove(this, "a19");
			Prefs.remove(this, "k67");
			Prefs.remove(this, "k70");
			Prefs.remove(this, "k68");
			Prefs.remove(this, "k67");
			Prefs.remove(this, "k79");
			Prefs.remove(this, "k86");
			Prefs.remove(this, "a1");
			Prefs.remove(this, "k108");
			Prefs.remove(this, "b40");
			Prefs.remove(this, "k110");
			Prefs.remove(this, "k111");
			Prefs.remove(this, "k109");
			Prefs.remove(this, "b33");
			Prefs.remove(this, "b13");
			Prefs.remove(this, "k38");
			Prefs.remove(this, "k46");
			Prefs.remove(this, "k94");
			Prefs.remove(this, "b21");
			Prefs.remove(this, "b5");
			Prefs.remove(this, "b36");
			Prefs.remove(this, "b42");
			Prefs.remove(this, "b46");
			Prefs.remove(this, "b48");
			Prefs.remove(this, "b49");

			backgroundFeaturesFragment.setupViews();


			AppUtils.restartService(ActivitySettings.this, DictionaryService.class);

			AppUtils.showToast(ActivitySettings.this, "All Background Features setting are reset", Toast.LENGTH_SHORT);

		}

		else if (viewPager.getCurrentItem() == 3) {
			// time, timeunit and timetotal are removed together, so the interval values stay
			// consistent with each other.
			Prefs.remove(this, "k31");
			Prefs.remove(this, "K3");
			Prefs.remove(this, "K2");
			Prefs.remove(this, "K9");
			Prefs.remove(this, "K8");
			Prefs.remove(this, "swiping");
			Prefs.remove(this, "eachinterval");
			Prefs.remove(this, "time");
			Prefs.remove(this, "timetotal");
			Prefs.remove(this, "timeunit");
			Prefs.remove(this, "screenon");
			Prefs.remove(this, "K12");
			Prefs.remove(this, "K1");
			Prefs.remove(this, "K4");
			Prefs.remove(this, "K7");
			Prefs.remove(this, "K6");
			Prefs.remove(this, "K24");
			Prefs.remove(this, "k34");
			Prefs.remove(this, "k35");
			Prefs.remove(this, "K5");
			Prefs.remove(this, "K10");
			Prefs.remove(this, "K11");
			Prefs.remove(this, "k39");
			Prefs.remove(this, "k101");
			Prefs.remove(this, "k102");


			wallpaperFragment.refreshAllSettings();

			// After the refresh, K14 is set to true through the application context.
			Prefs.putBoolean(this.getApplicationContext(), "K14", true);

			AppUtils.showToast(ActivitySettings.this, "All wallpaper settings are reset", Toast.LENGTH_SHORT);
		}

		else if (viewPager.getCurrentItem() == 4) {
			// Only k97 is removed; the tab page then reloads its order.
			Prefs.remove(this, "k97");
			logViewFragment.loadTabOrder();

			AppUtils.showToast(ActivitySettings.this, "Tab order is reset", Toast.LENGTH_SHORT);
		}
		else if (viewPager.getCurrentItem() == 5) {
			// The theme page also clears k99 and kl00. The theme fragment reloads only when it
			// exists.
			Prefs.remove(this, "k65");
			Prefs.remove(this, "k99");
			Prefs.remove(this, "kl00");

			if(tabOrderFragment != null){
				tabOrderFragment.loadSavedTheme();
			}

			AppUtils.showToast(ActivitySettings.this, "Application theme is reset", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Swaps the title for the search field, hides the search and clear buttons, focuses auto_text
	 * and shows the keyboard.
	 */
	public void onGoClick(View v) {
		findViewById(R.id.title).setVisibility(View.INVISIBLE);
		findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_right_back).setVisibility(View.VISIBLE);
		findViewById(R.id.search).setVisibility(View.INVISIBLE);
		findViewById(R.id.tv_clear_action).setVisibility(View.INVISIBLE);

		EditText editText = findViewById(R.id.auto_text);
		editText.requestFocus();

		AppUtils.showKeyboard(ActivitySettings.this, editText);
	}

	public void onClearClick(View v) {
		clearSearchText();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 108 comes from SuggestionTypeActivity, 107 from the live wallpaper picker and 100 from
		// the overlay settings. For 100 the poll stops and the service restarts whatever
		// resultCode is.
		if (requestCode == 108) {
			themeFragment.updateSuggestionTypes();
		} else if (requestCode == 107) {
			wallpaperFragment.refreshWallpaperEnabled();
		} else if (requestCode == 100) {
			try {
				handler.removeCallbacks(overlayCheckTask);
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppUtils.restartService(ActivitySettings.this, DictionaryService.class);
		}
	}

	private void clearSearchText() {
		// Returns quietly while searchTextView is still null, before the delayed setup has run,
		// and when the field is already empty.
		if (searchTextView == null) {
			return;
		}

		if (searchTextView.getText().toString().isEmpty())
			return;

		// Focus is cleared before the text is emptied.
		searchTextView.clearFocus();
		searchTextView.setText("");
	}

	public void onSearchBackClick(View v) {

		try {
			clearSearchText();
			// The input mode switches to ADJUST_NOTHING while the keyboard hides, then to
			// ADJUST_PAN.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			AppUtils.hideKeyboard(ActivitySettings.this, findViewById(R.id.auto_text));
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			findViewById(R.id.title).setVisibility(View.VISIBLE);
			findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_right_back).setVisibility(View.INVISIBLE);


			findViewById(R.id.search).setVisibility(View.VISIBLE);

			findViewById(R.id.tv_clear_action).setVisibility(View.INVISIBLE);
		} catch (Exception x) {
			x.printStackTrace();
		}

	}

	// jumps to the tab and item of a setting picked from the search suggestions
	private void navigateToSetting(String item) {
		try {
			AppUtils.hideKeyboard(this, searchTextView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Passing null works because onSearchBackClick never reads its view argument.
			onSearchBackClick(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// layout_id is removed from the launch intent.
			getIntent().removeExtra("layout_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The picked label must be a key in settingLocations, or location is null and the next
		// line throws.
		SettingLocation location = SuggestionSource.settingLocations.get(item);
		viewPager.setCurrentItem(location.getTabIndex());
		int position = location.getItemPosition();

		// Scrolling follows the page the pager is now on. Pages 4 and 5 have no scroll target.
		if (viewPager.getCurrentItem() == 2) {
			backgroundFeaturesFragment.scrollToSetting(position);
		} else if (viewPager.getCurrentItem() == 0) {
			themeFragment.scrollToSetting(position);
		} else if (viewPager.getCurrentItem() == 1) {
			displayFragment.scrollToSetting(position);
		} else if (viewPager.getCurrentItem() == 3) {
			wallpaperFragment.scrollToSection(position);
		}
	}

	/**
	 * Both back buttons and the system back key go through exitWithChanges.
	 */
	public void onBackClick(View v) {
		exitWithChanges();
	}

	public void onTopBackClick(View v) {
		exitWithChanges();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Any exception from the ad is printed, and the lifecycle call still completes;
			// onPause does the same.
			adBanner.resume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			adBanner.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		exitWithChanges();
	}

	@Override
	public final PagerSlidingTabStrip getTabStrip() {
		return tabStrip;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final void setBackgroundFeaturesFragment(BackgroundFeaturesFragment backgroundFeaturesFragment) {
		this.backgroundFeaturesFragment = backgroundFeaturesFragment;
	}

	/**
	 * Checks run in order, and the first difference finishes with RESULT_OK and changed=true:
	 * iconic tab or fixed search first, then tab order, then app theme. Only when nothing differs
	 * does it notify AdMobManager and finish without setting a result.
	 */
	private void exitWithChanges() {
		AppUtils.hideKeyboard(this, searchTextView);

		boolean iconicTab = Prefs.getBoolean(this, "kl00", AppConstants.iconicTabDefault);
		// k99 is read with AppConstants.startupKeyboardDefault, the same default onCreate used for
		// fixedSearchLayout, so both sides of the comparison share a default.
		boolean fixedSearch = Prefs.getBoolean(this, "k99", AppConstants.startupKeyboardDefault);

		try {
			if (iconicTab != iconicTabEnabled || fixedSearch != fixedSearchLayout) {
				returnChangedResult();

				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String tabOrder = Prefs.getString(this, "k97", AppUtils.getDefaultTabOrder());

		try {
			if (logViewFragment != null) {
				// Compared with the order the tab page holds, and skipped while that page has not
				// been created.
				if (!tabOrder.equals(logViewFragment.tabOrder)) {
					returnChangedResult();

					return;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		int appTheme = Prefs.getInt(this, "k65", AppConstants.defaultAppTheme);

		try {
			// A theme change also clears the text colour prefs and the cache before returning.
			if (appTheme != this.appTheme) {
				clearColorPrefs();
				returnChangedResult();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only on the path where no change was detected.
		AdMobManager.getInstance(this).onActivityExit();

		finish();
	}

	/**
	 * Removes exactly the five keys the text colour pickers write, so those pickers fall back to
	 * their AppUtils resource defaults.
	 */
	private void clearColorPrefs() {
		Prefs.remove(this, "k49");
		Prefs.remove(this, "k50");
		Prefs.remove(this, "k42");
		Prefs.remove(this, "k43");
		Prefs.remove(this, "b6");
		CacheCleaner.clear();
	}

	/**
	 * The caller receives the changed extra. finish comes after setResult so the result is
	 * delivered.
	 */
	private void returnChangedResult() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("changed", true);
		ActivitySettings.this.setResult(Activity.RESULT_OK, returnIntent);
		ActivitySettings.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so it is in place when the layout inflates.
		// Window style, locale and orientation follow.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		AppUtils.applyWindowStyle(ActivitySettings.this);
		AppUtils.applyLocale(ActivitySettings.this);
		AppUtils.applyScreenOrientation(ActivitySettings.this);

		try {
			// If hiding the action bar fails, the exception is printed and setup continues.
			getSupportActionBar().hide();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setContentView(R.layout.activity_setting);
		// The handler must exist before any handler method starts the overlay poll or the delayed
		// wallpaper picker.
		handler = new Handler(Looper.getMainLooper());
		final TextView title = findViewById(R.id.title);
		title.setText("Settings");
		// Without a tab extra, page 3, the wallpaper page, opens.
		if (getIntent().hasExtra("tab")){
			requestedTab = getIntent().getIntExtra("tab", -1);
		}
		else{
			requestedTab = 3;
		}

		// These are the snapshots that exitWithChanges compares against.
		iconicTabEnabled = Prefs.getBoolean(this, "kl00", AppConstants.iconicTabDefault);
		fixedSearchLayout = Prefs.getBoolean(this, "k99", AppConstants.startupKeyboardDefault);
		appTheme = Prefs.getInt(getApplicationContext(), "k65", AppConstants.defaultAppTheme);

		tabStrip = findViewById(R.id.tabs);

		// viewpager
		viewPager = findViewById(R.id.pager);
		SettingsPagerAdapter adapter = new SettingsPagerAdapter(
				getSupportFragmentManager());

		viewPager.setAdapter(adapter);

		// tab strip
		tabStrip.b();

		tabStrip.a(Prefs.getBoolean(this, "k99", AppConstants.fixedSearchBarDefault));

		tabStrip.a(Prefs.getBoolean(this, "k99", AppConstants.fixedSearchBarDefault));

		tabStrip.a();
		tabStrip.f(AppUtils.dpToPx(getResources(), getResources()
				.getInteger(R.integer.pager_tab_strip_text)));
		tabStrip.c(getResources().getColor(R.color.gray8));

		tabStrip.e(AppUtils.dpToPx(getResources(), 0));

		tabStrip.e(1);

		tabStrip.d(getResources().getColor(
				android.R.color.transparent));


		tabStrip.b(AppUtils.dpToPx(getResources(), 3));

		tabStrip.a = pageChangeListener;

		tabStrip.a(viewPager);

		tabStripChild = (LinearLayout) tabStrip
				.getChildAt(0);

		// Tab 0 is highlighted at start.
		AppUtils.highlightTab(0, tabStripChild, false, this);

		// for search suggestion

		handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				// This runs one second after onCreate. Until then searchTextView and
				// suggestionAdapter are null.
				suggestionLoader = new SuggestionSource(
						ActivitySettings.this);

				searchTextView = findViewById(R.id.auto_text);

				if (searchTextView != null) {
					searchTextView.setHint("Search setting ....");
					suggestionAdapter = new ArrayAdapter<>(ActivitySettings.this
							, R.layout.item_suggestion, suggestionLoader.getSuggestions());
					searchTextView.setAdapter(suggestionAdapter);
					// A threshold of 1 shows suggestions from the first typed character.
					searchTextView.setThreshold(1);

					if (searchTextView != null)
						searchTextView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
															View view, int position, long id) {
										String item = (String) parent
												.getItemAtPosition(position);
										// Picking a suggestion jumps to the tab and row where that
										// setting lives.
										navigateToSetting(item);
									}
								});

					if (searchTextView != null)
						((MyAutoComplete) searchTextView)
								.setAutocompleteCallback(new MyAutoComplete.AutocompleteCallback() {

									@Override
									public void onIMEBack(
											MyAutoComplete ctv) {
										// The IME back key only closes the dropdown.
										ctv.dismissDropDown();
									}

								});

					if (searchTextView != null)
						searchTextView
								.setOnEditorActionListener(new TextView.OnEditorActionListener() {
									@Override
									public boolean onEditorAction(TextView v,
																  int actionId, KeyEvent event) {
										// && binds tighter than ||, so search or done actions pass
										// by themselves, while the enter-key branch needs a
										// non-null key-down event. For example, a null event with
										// IME_ACTION_SEARCH clears the text and consumes the
										// action.
										if (actionId == EditorInfo.IME_ACTION_SEARCH
												|| actionId == EditorInfo.IME_ACTION_DONE
												|| event != null
												&& event.getAction() == KeyEvent.ACTION_DOWN
												&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
											// Shift+Enter is not consumed.
											if (event == null || !event.isShiftPressed()) {

												clearSearchText();
												return true;
											}
										}

										return false;
									}
								});

					if (searchTextView != null)
						searchTextView.addTextChangedListener(new SearchTextWatcher(ActivitySettings.this));

					if (searchTextView != null)
						searchTextView.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(final CharSequence cs,
													  int arg1, int arg2, int arg3) {
							}

							@Override
							public void beforeTextChanged(CharSequence arg0,
														  int arg1, int arg2, int arg3) {
							}

							@Override
							public void afterTextChanged(
									final Editable editable) {
								// The clear button is visible only while the field has text.
								if (editable.toString().isEmpty())
									findViewById(R.id.tv_clear_action)
											.setVisibility(View.INVISIBLE);
								else
									findViewById(R.id.tv_clear_action)
											.setVisibility(View.VISIBLE);
							}
						});
				}
			}
		}, 1000);

		// The requested page is applied after the adapter is set.
		if (requestedTab != -1)
			viewPager.setCurrentItem(requestedTab);

		// The ad is placed in templateContainer using the settings template from AdConfig.
		adBanner = new AdManager(this,
				AdConfig.getSettingsTemplate(),
				(ViewGroup) findViewById(R.id.templateContainer));


	}

	@Override
	protected void onDestroy() {
		// Tears down the ad, stops the overlay poll and releases the suggestion source before
		// calling super.
		if(adBanner != null){
			adBanner.destroy();
		}

		try {
			handler.removeCallbacks(overlayCheckTask);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (suggestionLoader != null) {
			suggestionLoader.release();
			suggestionLoader = null;
			if(suggestionAdapter != null)
				suggestionAdapter.clear();
			suggestionAdapter = null;
		}
		super.onDestroy();
	}

	/*
	 * tab strip listener
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Each scroll step resets the strip's vertical translation to 0.
			tabStrip.setTranslationY(0);
		}

		@Override
		public void onPageSelected(final int arg0) {
			AppUtils.highlightTab(arg0, tabStripChild, false, ActivitySettings.this);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * The anonymous Builder holds the OK logic. The switch after it sets the items, the
	 * preselected row from prefs, the title and the buttons, and then a DialogFragment shows the
	 * dialog. The row chosen by the user comes from getSelectedIndex when OK is pressed.
	 */
	private void showSettingDialog(final int option) {
		// Theme 0 from ThemeManager selects the light dialog style.
		boolean light = ThemeManager.getInstance().getCurrentTheme() == 0;
		Dialog.Builder builder = new SimpleDialog.Builder(light ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
			@Override
			public final void onPositiveActionClicked(DialogFragment dialogFragment) {
				super.onPositiveActionClicked(dialogFragment);
				// A negative value means no row is selected, and most cases below replace it with
				// a default.
				int which = getSelectedIndex();

				switch (option) {
					// Basic counts fall back to 10, part-of-speech counts to 3, and synonym and
					// antonym counts to 8. In buildCountOptions row n shows n and row 0 shows All,
					// so the row index is stored as the count.
					case dialogBasicVerb: {
						if (which < 0)
							which = 10;
						Prefs.putInt(getApplicationContext(), "a28", which);
						displayFragment.bindBasicVerbCount();
						break;
					}

					case dialogBasicNoun: {
						if (which < 0)
							which = 10;
						Prefs.putInt(getApplicationContext(), "a27", which);
						displayFragment.bindBasicNounCount();
						break;
					}

					case dialogBasicAdjective: {
						if (which < 0)
							which = 10;
						Prefs.putInt(getApplicationContext(), "a29", which);
						displayFragment.bindBasicAdjCount();
						break;
					}

					case dialogBasicAdverb: {
						if (which < 0)
							which = 10;
						Prefs.putInt(getApplicationContext(), "a30", which);
						displayFragment.bindBasicAdverbCount();
						break;
					}

					case dialogBasicRelevant: {
						if (which < 0)
							which = 10;
						Prefs.putInt(getApplicationContext(), "a31", which);
						displayFragment.bindBasicRelevantCount();
						break;
					}
					case dialogNoun: {
						if (which < 0)
							which = 3;
						Prefs.putInt(getApplicationContext(), "K18", which);

						displayFragment.bindMaxNounCount();

						break;
					}

					case dialogVerb: {
						if (which < 0)
							which = 3;
						Prefs.putInt(getApplicationContext(), "K19", which);
						displayFragment.bindMaxVerbCount();
						break;
					}

					case dialogAdjective: {
						if (which < 0)
							which = 3;
						Prefs.putInt(getApplicationContext(), "K21", which);
						displayFragment.bindMaxAdjCount();
						break;
					}

					case dialogAdverb: {
						if (which < 0)
							which = 3;
						Prefs.putInt(getApplicationContext(), "K20", which);

						displayFragment.bindMaxAdverbCount();

						break;
					}

					case dialogMaxSynonym: {
						if (which < 0)
							which = 8;
						Prefs.putInt(getApplicationContext(), "k32", which);
						displayFragment.bindMaxSynonymCount();
						break;
					}

					case dialogMaxAntonym: {
						if (which < 0)
							which = 8;
						Prefs.putInt(getApplicationContext(), "k33", which);
						displayFragment.bindMaxAntonymCount();
						break;
					}

					case dialogTextSizeBangla: {
						if (which < 0)
							which = (AppConstants.getBanglaTextSize(ActivitySettings.this) - 12);

						// Rows start at size 12, so the stored size is the row + 12; for example,
						// row 4 saves 16. With no row, the current size minus 12 is used, which
						// saves it unchanged.
						Prefs.putInt(getApplicationContext(), "k40", which + 12);
						final TextView englishEntry = findViewById(R.id.edit_text_bangla_text_size);
						englishEntry.setText("" + (which + 12));
						// also save it in offline so that query can be loaded
						// from old
						Prefs.putInt(ActivitySettings.this, "k40", (which + 12));
						break;
					}


					case dialogTextSizeBanglaToEnglish: {
						if (which < 0)
							which = (AppConstants.getEnglishTextSize(ActivitySettings.this) - 12);

						Prefs.putInt(getApplicationContext(), "b7", which + 12);
						final TextView englishEntry = findViewById(R.id.edit_text_bangla_english_text_size);
						englishEntry.setText("" + (which + 12));
						// also save it in offline so that query can be loaded
						// from old
						Prefs.putInt(ActivitySettings.this, "b7", (which + 12));
						break;
					}

					case dialogTextSizeEnglish: {
						if (which < 0)
							which = (AppConstants.getEnglishTextSize(ActivitySettings.this) - 12);
						Prefs.putInt(getApplicationContext(), "k41", which + 12);

						final TextView englishEntry = findViewById(R.id.edit_text_english_text_size);
						englishEntry.setText("" + (which + 12));
						// also save it in offline so that query can be loaded
						// from old
						Prefs.putInt(ActivitySettings.this, "k41", (which + 12));
						break;
					}

					case dialogWordsLimit: {
						// The row is stored without a negative fallback. Row n means (n + 1) * 5
						// words; for example, row 3 is 20.
						Prefs.putInt(getApplicationContext(), "K28", which);
						maxSuggestions = (which + 1) * 5;

						themeFragment.updateWordsLimit();
						break;
					}

					// Sort row 0 to 4, in the order sortCriteriaOptions lists them.
					case 17: {
						Prefs.putInt(getApplicationContext(), "b14", which);
						wallpaperFragment.setSortOrderText(which);
						break;
					}


					case dialogTextSizeBanglaList: {
						if (which < 0)
							which = (AppConstants.getBanglaListTextSize(ActivitySettings.this) - 12);
						Prefs.putInt(getApplicationContext(), "k47", which + 12);

						final TextView englishEntry = findViewById(R.id.edit_text_bangla_text_size_list);
						englishEntry.setText("" + (which + 12));
						// also save it in offline so that query can be loaded
						// from old
						Prefs.putInt(ActivitySettings.this, "k47", (which + 12));
						break;
					}

					case dialogTextSizeEnglishList: {
						if (which < 0)
							which = (AppConstants.getEnglishListTextSize(ActivitySettings.this) - 12);
						Prefs.putInt(getApplicationContext(), "k48", which + 12);

						final TextView englishEntry = findViewById(R.id.edit_text_english_text_size_list);
						englishEntry.setText("" + (which + 12));
						// also save it in offline so that query can be loaded
						// from old
						Prefs.putInt(ActivitySettings.this, "k48", (which + 12));
						break;
					}

					// Font rows fall back to 1 and style rows to 0.
					case 13: {
						if (which < 0)
							which = 1;
						Prefs.putInt(getApplicationContext(), "k57", which);
						displayFragment.bindBanglaTextFont();
						break;
					}

					case 14: {
						if (which < 0)
							which = 0;
						Prefs.putInt(getApplicationContext(), "k58", which);

						displayFragment.bindBanglaTextStyle();

						break;
					}

					case 45: {
						if (which < 0)
							which = 1;
						Prefs.putInt(getApplicationContext(), "b8", which);
						displayFragment.bindBanglaToEnglishTextFont();
						break;
					}

					case 46: {
						if (which < 0)
							which = 0;
						Prefs.putInt(getApplicationContext(), "b9", which);

						displayFragment.bindBanglaToEnglishTextStyle();

						break;
					}

					case 15: {
						if (which < 0)
							which = 1;
						Prefs.putInt(getApplicationContext(), "k59", which);
						displayFragment.bindEnglishTextFont();
						break;
					}

					case 16: {
						if (which < 0)
							which = 0;
						Prefs.putInt(getApplicationContext(), "k60", which);
						displayFragment.bindEnglishTextStyle();
						break;
					}

					// Wallpaper part-of-speech counts store the row as is, with no negative
					// fallback.
					case dialogWallVerb: {
						Prefs.putInt(getApplicationContext(), "K5", which);
						wallpaperFragment.refreshMaxVerbText();
						break;
					}

					case dialogWallNoun: {
						Prefs.putInt(getApplicationContext(), "K24", which);
						wallpaperFragment.refreshMaxNounText();
						break;
					}

					case dialogWallAdjective: {
						Prefs.putInt(getApplicationContext(), "K7", which);
						wallpaperFragment.refreshMaxAdjectiveText();
						break;
					}

					case dialogWallAdverb: {
						Prefs.putInt(getApplicationContext(), "K6", which);

						wallpaperFragment.refreshMaxAdverbText();

						break;
					}

					case dialogWallMaxSynonym: {
						if (which < 0)
							which = 8;
						Prefs.putInt(getApplicationContext(), "k34", which);
						wallpaperFragment.refreshMaxSynonymText();
						break;
					}

					case dialogWallMaxAntonym: {
						if (which < 0)
							which = 8;
						Prefs.putInt(getApplicationContext(), "k35", which);
						wallpaperFragment.refreshMaxAntonymText();
						break;
					}

					// wallpaper interval
					case dialogWallUnit: {
						// seconds 1, minutes 60, hours 3600
						int unit = 0;
						// The row index picks the multiplier. The setup switch lists the labels in
						// second, minute, hour order.
						switch (which) {
							case 0:
								unit = 1;
								break;
							case 1:
								unit = 60;
								break;
							case 2:
								unit = 3600;
								break;
						}

						Prefs.putInt(ActivitySettings.this, "timeunit", unit);

						// The unit label is driven by the value just saved.
						int timeunit = Prefs.getInt(ActivitySettings.this, "timeunit", 1);

						if (timeunit == 1)
							((TextView) findViewById(R.id.btn_unit)).setText(getString(R.string.second));
						else if (timeunit == 60)
							((TextView) findViewById(R.id.btn_unit)).setText(getString(R.string.minute));
						else
							((TextView) findViewById(R.id.btn_unit)).setText(getString(R.string.hour));

						WallpaperSettingsFragment fragment = wallpaperFragment;
						int savedUnit = Prefs.getInt(fragment.getActivity(), "timeunit", 1);
						int savedTime = Prefs.getInt(fragment.getActivity(), "time", 10);
						// timetotal is recomputed as unit * time. For example, minutes with time
						// 10 gives 600.
						Prefs.putInt(fragment.getActivity(), "timetotal", savedUnit * savedTime);
						break;
					}

					case dialogWallTimeAmount: {
						// Rows list 1 to 59, so the stored time is the row + 1, and timetotal is
						// then refreshed the same way. For example, row 4 with hours gives 5 *
						// 3600 = 18000.
						Prefs.putInt(ActivitySettings.this, "time", which + 1);
						wallpaperFragment.refreshIntervalText();


						wallpaperFragment.refreshIntervalText();
						Prefs.putInt(ActivitySettings.this, "timetotal",
								Prefs.getInt(ActivitySettings.this, "timeunit", 1) * Prefs.getInt(ActivitySettings.this, "time", 10));
						break;
					}

					// wallpaper meaning margin
					case dialogWallBottomMargin: {
						// Margin rows are labelled row * 10, but the row itself is stored; for
						// example, row 3 shows 30 and saves 3.
						Prefs.putInt(getApplicationContext(), "K9", which);
						wallpaperFragment.refreshBottomMarginText();
						break;
					}

					case dialogWallTopMargin: {
						Prefs.putInt(getApplicationContext(), "K8", which);
						wallpaperFragment.refreshTopMarginText();
						break;
					}

					// wallpaper size
					case dialogWallSize: {
						// Stores the minimum + the row, matching the labels of
						// buildWallSizeOptions. For example, a minimum of 14 and row 6 saves 20.
						int minimumSize = AppUtils.getMinWallpaperTextSize(getApplicationContext());
						Prefs.putInt(getApplicationContext(), "K12", (which + (minimumSize)));
						wallpaperFragment.refreshStatusTextSize();
						break;
					}

					// wallpaper time frame
					case 38: {
						// Row 8 opens the date range dialog instead. k102 changes only if that
						// dialog confirms.
						if (which == 8) {
							showSettingDialog(37);
							break;
						}

						Prefs.putInt(ActivitySettings.this, "k102", which);
						wallpaperFragment.setTimeFrameText(which);
						break;
					}

					// date from date to
					case 37: {
						// Both pickers are read from dateRangeView, which the setup switch
						// inflated for this same dialog. The start date is taken at the start of
						// its day and the end date at the end of its day.
						long fromDate = AppUtils.getStartOfDayMillis((DatePicker) dateRangeView.findViewById(R.id.date_from));
						long toDate = AppUtils.getEndOfDayMillis((DatePicker) dateRangeView.findViewById(R.id.date_to));

						// An end before the start only shows a toast, and the previous time frame
						// stays.
						if (toDate < fromDate) {
							AppUtils.showToast(ActivitySettings.this, "Invalid time range, end date less than start date!!", Toast.LENGTH_LONG);
						} else {
							Prefs.putInt(ActivitySettings.this, "k102", 8);
							Prefs.putLong(ActivitySettings.this, "k103", fromDate);
							Prefs.putLong(ActivitySettings.this, "k104", toDate);
							wallpaperFragment.setTimeFrameText(8);
						}
						break;
					}

				}
			}

			@Override
			public final void onNegativeActionClicked(DialogFragment dialogFragment) {
				super.onNegativeActionClicked(dialogFragment);
			}

			@Override
			protected final void onBuildDone(Dialog dialog) {
				super.onBuildDone(dialog);
				// The date range dialog shows the two pickers inflated into dateRangeView.
				if (option == 37)
					dialog.contentView(dateRangeView);
			}
		};

		// Each case preselects the stored value, converted back to a row wherever OK applies an
		// offset: size - 12, time - 1 and K12 - minimum.
		switch (option) {

			case dialogBasicVerb: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"a28", 10))
						.title("Max Verb meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogBasicNoun: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"a27", 10))
						.title("Max noun meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogBasicAdjective: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"a29", 10))
						.title("Max adjective meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogBasicAdverb: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"a30", 10))
						.title("Max adverb meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogBasicRelevant: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"a31", 10))
						.title("Max relevant meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogNoun: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"K18", 3))
						.title("Max noun meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}
			case dialogVerb: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"K19", 3))
						.title("Max verb meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogAdjective: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"K21", 3))
						.title("Max adjective meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogAdverb: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"K20", 3))
						.title("Max adverb meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogMaxSynonym: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"k32", 8))
						.title("Show Max Synonym").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogMaxAntonym: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"k33", 8))
						.title("Show Max Antonym").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}


			case dialogWordsLimit: {
				builder = ((SimpleDialog.Builder) builder).items(buildWordsLimitOptions(),
						Prefs.getInt(this, "K28", 0))
						.title("Max word suggestions").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogTextSizeBangla: {

				builder = ((SimpleDialog.Builder) builder)
						.items(buildSizeOptions(),
								Prefs.getInt(this, "k40", AppConstants.getBanglaTextSize(this)) - 12)
						.title(AppUtils.getLanguageName(this) + " Text Size")
						.positiveAction("OK").negativeAction("CANCEL");
				break;
			}

			case dialogTextSizeBanglaToEnglish: {

				builder = ((SimpleDialog.Builder) builder)
						.items(buildSizeOptions(),
								Prefs.getInt(this, "b7", AppConstants.getEnglishTextSize(this)) - 12)
						.title("English Text Size")
						.positiveAction("OK").negativeAction("CANCEL");
				break;
			}

			case dialogTextSizeEnglish: {

				builder = ((SimpleDialog.Builder) builder)
						.items(buildSizeOptions(),
								Prefs.getInt(this, "k41",
										AppConstants.getEnglishTextSize(this))
										- 12).title("English Text Size").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogTextSizeBanglaList: {

				builder = ((SimpleDialog.Builder) builder)
						.items(buildSizeOptions(),
								Prefs.getInt(this,
										"k47",
										AppConstants.getBanglaListTextSize(this))
										- 12)
						.title(AppUtils.getLanguageName(this) + " Text Size")
						.positiveAction("OK").negativeAction("CANCEL");
				break;
			}

			case dialogTextSizeEnglishList: {

				builder = ((SimpleDialog.Builder) builder)
						.items(buildSizeOptions(),
								Prefs.getInt(this,
										"k48",
										AppConstants.getEnglishListTextSize(this))
										- 12)
						.title("English TextSize").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case 13: {
				builder = ((SimpleDialog.Builder) builder).items(AppConstants.getFontOptions(), Prefs.getInt(this, "k57", 1)).title(AppUtils.getLanguageName(this) + " text Font")
						.positiveAction("OK").negativeAction("CANCEL");

				break;
			}

			case 45: {
				builder = ((SimpleDialog.Builder) builder).items(AppConstants.getFontOptions(), Prefs.getInt(this, "b8", 1)).title("English Text Font")
						.positiveAction("OK").negativeAction("CANCEL");

				break;
			}


			case 15: {
				builder = ((SimpleDialog.Builder) builder).items(AppConstants.getFontOptions(), Prefs.getInt(this, "k59", 1)).title("English Text Font").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}


			case 16: {
				builder = ((SimpleDialog.Builder) builder).items(AppConstants.getStyleOptions(), Prefs.getInt(this, "k60", 0)).title("English Text Style")
						.positiveAction("OK").negativeAction("CANCEL");
				break;
			}

			case 46: {
				builder = ((SimpleDialog.Builder) builder).items(AppConstants.getStyleOptions(), Prefs.getInt(this, "b9", 0)).title("English Text Style")
						.positiveAction("OK").negativeAction("CANCEL");
				break;
			}

			case 14: {
				builder = ((SimpleDialog.Builder) builder).items(AppConstants.getStyleOptions(), Prefs.getInt(this, "k58", 0)).title(AppUtils.getLanguageName(this) + " text Style")
						.positiveAction("OK").negativeAction("CANCEL");

				break;
			}

			case 17: {
				try {
					int sortOrder = Prefs.getInt(this, "b14", 0);
					CharSequence[] sortOptions = sortCriteriaOptions();
					builder = ((SimpleDialog.Builder) builder).items(sortOptions, sortOrder)
							.title("Select Sort Criteria").positiveAction("OK").negativeAction("CANCEL");
				} catch (Exception e) {
					AppUtils.showToast(this, "Please try again", Toast.LENGTH_LONG);
				}
				break;
			}

			case dialogWallVerb: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"K5", 3))
						.title("Max verb meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogWallNoun: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"K24", 3))
						.title("Max noun meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogWallMaxSynonym: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"k34", 8))
						.title("Show Max Synonym").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogWallMaxAntonym: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"k35", 8))
						.title("Show Max Antonym").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogWallAdjective: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"K7", 3))
						.title("Max adjective meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogWallAdverb: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildCountOptions(),
								Prefs.getInt(this,
										"K6", 3))
						.title("Max adverb meaning").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}


			case dialogWallTopMargin: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildMarginOptions(),
								Prefs.getInt(this, "K8", AppConstants.getWallpaperTopMargin(this)))
						.title("setWall top margin for Favorite").positiveAction("OK")
						.negativeAction("CANCEL");
				break;

			}

			case dialogWallBottomMargin: {
				builder = ((SimpleDialog.Builder) builder)
						.items(buildMarginOptions(),
								Prefs.getInt(this, "K9", 2))
						.title("setWall bottom margin for Favorite").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}

			case dialogWallSize: {

				int minimumSize = AppUtils.getMinWallpaperTextSize(this);
				builder = ((SimpleDialog.Builder) builder)
						.items(buildWallSizeOptions(minimumSize),
								Prefs.getInt(this, "K12", AppUtils.getDefaultWallpaperTextSize(this)) - minimumSize)
						.title("setWall Favorite text size").positiveAction("OK")
						.negativeAction("CANCEL");
				break;
			}


			case dialogWallTimeAmount: {
				// 59 rows labelled 1 to 59 in the current unit.
				CharSequence[] charSequence = new CharSequence[59];

				int timeUnit = Prefs.getInt(this, "timeunit", 1);
				String timeUnitMatter = getString(R.string.second);

				if (timeUnit == 60) {
					timeUnitMatter = getString(R.string.minute);
				} else if (timeUnit == 3600) {
					timeUnitMatter = getString(R.string.hour);
				}

				for (int ii = 1; ii <= 59; ii++) {
					charSequence[ii - 1] = ii + " " + timeUnitMatter;
				}
				builder = ((SimpleDialog.Builder) builder).items(charSequence,
						Prefs.getInt(this, "time", 10) - 1)
						.title("setWall time").positiveAction("OK").negativeAction("CANCEL");
				break;
			}


			case dialogWallUnit: {

				// Maps the stored multiplier back to a row. Any value other than 60 or 3600
				// selects seconds.
				int id = 0;

				int val = Prefs.getInt(this, "timeunit", 1);

				if (val == 60)
					id = 1;

				else if (val == 3600) {
					id = 2;
				}

				int time = Prefs.getInt(this, "time", 10);

				// Each label is the current time amount followed by one of the three unit strings.
				CharSequence[] charSequence = new CharSequence[]{
						time + " " + getString(R.string.second),
						time + " " + getString(R.string.minute),
						time + " " + getString(R.string.hour)};

				builder = ((SimpleDialog.Builder) builder).items(charSequence, id)
						.title("setWall time").positiveAction("OK").negativeAction("CANCEL");

				break;
			}

			// time frame
			case 38:
			{
				// k102 preselects the current time frame.
				int time = Prefs.getInt(this, "k102", 0);

				builder = ((SimpleDialog.Builder) builder)
						.items(AppUtils.getTimeFrameOptions(), time)
						.title("Select date range").positiveAction("OK")
						.negativeAction("CANCEL");

				break;
			}

			case 37: {
				// This dialog has no item list; onBuildDone sets its content view. dateRangeView
				// is inflated here, before the fragment builds the dialog.
				builder = builder.title("Select date range-(From & To)")
						.positiveAction("OK")
						.negativeAction("CANCEL");
				dateRangeView = LayoutInflater.from(this).inflate(R.layout.dialog_date_reange, null);
				break;
			}
		}

		// Any exception from show is printed, and no dialog appears.
		DialogFragment dialog = DialogFragment.newInstance(builder);
		try {
			dialog.show(getSupportFragmentManager(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Set only for option 37, and read back by that dialog's OK handler.
	 */
	View dateRangeView;

	/**
	 * Row 0 is All and rows 1 to 30 show their own number, so the row index equals the count, with
	 * 0 standing for All.
	 */
	private static CharSequence[] buildCountOptions() {
		CharSequence[] charSequence = new CharSequence[31];

		charSequence[0] = ("All");
		int ii;
		for (ii = 1; ii <= 30; ii++) {
			charSequence[ii] = (ii + "");
		}

		return charSequence;
	}

	/**
	 * 101 rows: 5, 10, and so on up to 505.
	 */
	private static CharSequence[] buildWordsLimitOptions() {
		CharSequence[] charSequence = new CharSequence[101];
		for (int ii = 0; ii <= 100; ii++)
			charSequence[ii] = ((ii + 1) * (5)) + "";

		return charSequence;
	}

	/**
	 * 30 rows, labelled 12 through 41.
	 */
	private static CharSequence[] buildSizeOptions() {
		CharSequence[] charSequence = new CharSequence[30];

		for (int ii = 0; ii < 30; ii++)
			charSequence[ii] = ((ii + 12)) + "";

		return charSequence;
	}

	/**
	 * The row count is a tenth of half the screen height. For example, 1920 gives 96 rows labelled
	 * 0 to 950, and a height under 20 gives no rows.
	 */
	private CharSequence[] buildMarginOptions() {
		int availableSize = (AppUtils.getScreenHeight(this) / 2) / 10;

		CharSequence[] charSequence = new CharSequence[availableSize];

		for (int ii = 0; ii < availableSize; ii++)
			charSequence[ii] = ((ii * 10)) + "";

		return charSequence;
	}

	/**
	 * Rows run from minimumSize up to max - 1. The maximum must not be below the minimum, or the
	 * array size is negative.
	 */
	private CharSequence[] buildWallSizeOptions(int minimumSize) {
		int availableSize = (AppUtils.getMaxWallpaperTextSize(this) - minimumSize);
		CharSequence[] charSequence = new CharSequence[availableSize];

		for (int ii = 0; ii < availableSize; ii++)
			charSequence[ii] = ((ii + minimumSize)) + "";

		return charSequence;
	}

	/**
	 * Five fixed labels. The position picked is stored in b14 and passed to setSortOrderText.
	 */
	public static CharSequence[] sortCriteriaOptions() {
		CharSequence[] charSequence = new CharSequence[5];

		charSequence[0] = ("Word Asc");
		charSequence[1] = ("Word Desc");
		charSequence[2] = ("Time Asc");
		charSequence[3] = ("Time Desc");
		charSequence[4] = ("Random Order");

		return charSequence;
	}

	/**
	 * Creates each page on demand and records it in the matching activity field, which is how the
	 * click handlers reach the fragments. FragmentPagerAdapter calls getItem only when the
	 * FragmentManager has no fragment for that position.
	 */
	public final class SettingsPagerAdapter extends FragmentPagerAdapter {

		public SettingsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int page) {
			switch (page) {
				case 0:
					themeFragment = SettingsFragment.newInstance();
					return themeFragment;

				case 1:
					displayFragment = DisplaySettingFragment.newInstance();
					return displayFragment;

				case 2:
					backgroundFeaturesFragment = BackgroundFeaturesFragment.newInstance();
					return backgroundFeaturesFragment;

				case 3:
					wallpaperFragment = WallpaperSettingsFragment.newInstance();
					return wallpaperFragment;

				case 4:
					logViewFragment = TabReorderFragment.newInstance();
					return logViewFragment;

				case 5:
					extraFragment = ThemeSettingFragment.newInstance();
					return extraFragment;

				// Positions past 5 also get a theme page, though getCount limits the pager to 0 to
				// 5.
				default:
					extraFragment = ThemeSettingFragment.newInstance();
					return extraFragment;
			}
		}

		@Override
		public final int getCount() {
			// Must match the six cases handled in getItem and getPageTitle.
			return 6;
		}

		// pages are kept; nothing is destroyed
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public final CharSequence getPageTitle(int page) {
			// Page 0 is titled Search; the other titles come from string resources.
			switch (page) {
				case 0:
					return "Search";

				case 1:
					return getString(R.string.display);

				case 2:
					return getString(R.string.background_features);

				case 3:
					return getString(R.string.walpaper);

				case 4:
					return getString(R.string.tab);

				case 5:
					return getString(R.string.theme);

				default:
					return getString(R.string.theme);


			}

		}
	}

	/**
	 * Opens the sort dialog, id 17, whose OK handler stores b14.
	 */
	public void onWallSortClick(View view) {
		showSettingDialog(17);
	}
}
