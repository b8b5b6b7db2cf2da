/*
 * Builds a settings screen that reads many stored preferences through Prefs and shows them as
 * check boxes, radio-style buttons, number labels and color swatches. The view is inflated once
 * per fragment and kept, and onDestroyView detaches it so the next onCreateView can hand it back.
 * The search-result order is stored as a colon-separated list of indexes. It is split into
 * orderKeys and shown as draggable SearchOrderItem rows, and it is written back to preferences
 * each time the adapter reports a move through the OrderChangeListener callbacks. The hosting
 * ActivitySettings is given a reference to this fragment, and the public bind and save methods
 * refresh or store single settings.
 */
package com.solrivo.android.main.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bddroid.android.chinese.R;
import com.rey.material.widget.CheckBox;
import com.solrivo.android.main.adapter.OrderAdapter;
import com.solrivo.android.main.adapter.OrderListAdapterBase;
import com.solrivo.android.main.activity.ActivitySettings;
import com.solrivo.android.main.drag.DragData;
import com.solrivo.android.main.drag.DragHandler;
import com.solrivo.android.main.drag.ItemShadowBuilder;
import com.solrivo.android.main.model.SearchOrderItem;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DisplaySettingFragment extends Fragment implements OrderListAdapterBase.OrderChangeListener {
	/**
	 * Loaded by loadAnimations while loadAllSettings runs, so animateVisibility needs the view to
	 * have been built first.
	 */
	private Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * Last touch position inside the result-order list, in that list's coordinates. The item touch
	 * listener writes it on every intercepted event, and startItemDrag reads it.
	 */
	private final PointF touchPoint = new PointF();
	/**
	 * Starting values that onCreateView passes through AppUtils.scaleForDevice and stores back.
	 */
	int fontIndex = 6;
	int screenModeIndex = 1;
	/**
	 * Inflated once and reused: onCreateView returns it unchanged on later calls instead of
	 * inflating again.
	 */
	View rootView;

	/**
	 * Created in loadSearchResultOrder together with dragListener and resultRecycler.
	 */
	OrderListAdapterBase orderAdapter;

	DragHandler dragListener;
	RecyclerView resultRecycler;

	public DisplaySettingFragment() {
		super();
	}

	/**
	 * Takes no arguments, so the fragment carries no argument bundle.
	 */
	public static DisplaySettingFragment newInstance() {
		return new DisplaySettingFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Stores the inverse of b under key k and sets the button with id v to that same inverse, so
	 * passing the current checked state toggles it. For example, b = true writes false and
	 * unchecks the button. rootView must already be inflated.
	 */
	public void saveCheckBoxSetting(boolean b, int v, String k) {
		Prefs.putBoolean(getActivity(), k, !b);
		CompoundButton cb = (CompoundButton) rootView.findViewById(v);
		cb.setChecked(!b);
	}

	/**
	 * Registers with the host activity before the cached-view check, so the activity's reference
	 * is refreshed even when the kept view is reused. The host must be an ActivitySettings, or the
	 * cast throws.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((ActivitySettings) getActivity()).displayFragment = this;
		// the inflated view is kept and reused across view recreations
		if (rootView != null)
			return rootView;

		// Sits after the early return, so the two indexes are scaled only on the first inflation
		// and not again when the view is recreated.
		fontIndex = AppUtils.scaleForDevice(getResources(), fontIndex);
		screenModeIndex = AppUtils.scaleForDevice(getResources(), screenModeIndex);
		// If inflation throws, null is returned and rootView stays null, so a later call tries to
		// inflate again.
		try {
			rootView = inflater.inflate(R.layout.display_setting_fragment, container, false);
		} catch (Exception e) {
			return null;
		}
		// Must come after rootView is assigned, because every bind step looks views up inside it.
		loadAllSettings();
		// The optional "layout_id" intent extra picks a section to scroll to; -1 means the extra
		// is absent and no scroll happens.
		int layoutId = getActivity().getIntent().getIntExtra("layout_id", -1);
		if (layoutId != -1)
			scrollToSetting(layoutId);
		return rootView;

	}

	/**
	 * Persists the index under "k37" first, then updates the buttons and applies the mode. i must
	 * be 0, 1 or 2, because setScreenMode indexes three-element arrays.
	 */
	public void saveScreenMode(int i) {
		Prefs.putInt(getActivity(), "k37", i);
		setScreenMode(i);
	}

	/**
	 * A missing view is skipped quietly. The bind methods further down cast and call directly, so
	 * their views must exist.
	 */
	private void bindCheckBox(int compoundButtonId, String keyToGet, boolean defaultValue) {
		CompoundButton compoundButton = ((CompoundButton) rootView.findViewById(compoundButtonId));
		if (compoundButton == null)
			return;
		compoundButton.setChecked(Prefs.getBoolean(getActivity(), keyToGet, defaultValue));
	}

	/**
	 * Order matters: animations load first, then the check boxes and screen mode, then the order
	 * list, and refreshAllSettings runs last.
	 */
	public void loadAllSettings() {
		loadAnimations();
		bindCheckBox(R.id.cb_search_result_order, "a34", false);
		bindCheckBox(R.id.cb_custom_animation, "a37", false);
		bindCheckBox(R.id.cb_save_word_state, "k82", AppConstants.SAVE_VIEW_STATE_WORD);
		bindCheckBox(R.id.cb_save_quote_state, "k83", AppConstants.SAVE_VIEW_STATE_QUOTE);
		bindCheckBox(R.id.cb_save_question_state, "k84", AppConstants.SAVE_VIEW_STATE_QUESTION);
		bindCheckBox(R.id.cb_save_copy_text_state, "b26", AppConstants.DEFAULT_SAVE_COPY_TEXT_STATE);
		bindCheckBox(R.id.cb_save_history_state, "b30", AppConstants.SAVE_HISTORY_STATE);
		bindCheckBox(R.id.cb_family_friendly_ads, "b51", false);
		// With no stored value, index 0 selects the first of the three screen buttons.
		setScreenMode(Prefs.getInt(getActivity(), "k37", 0));
		bindCheckBox(R.id.cb_screen_on_or_off, "k36", false);
		bindCheckBox(R.id.cb_bottom_fab_action, "k77", AppConstants.DISABLE_BOTTOM_FAB);
		bindCheckBox(R.id.cb_start_up_key_board, "k62", AppConstants.DEFAULT_START_BAR_KEYBOARD);
		bindCheckBox(R.id.cb_fixed_searchbar, "k99", AppConstants.DISABLE_FIXED_SEARCH_BAR);
		bindCheckBox(R.id.cb_iconic_tab, "kl00", AppConstants.DEFAULT_ICONIC_TAB);
		bindCheckBox(R.id.cb_exit_warning_dialog, "a11", false);

		loadSearchResultOrder();
		refreshAllSettings();
	}

	/**
	 * Each bind method reads its own preference key with its own default when nothing is stored.
	 * The scroller is initialised after all values are in place.
	 */
	private void refreshAllSettings() {
		bindExampleCheckBox();
		bindMaxVerbCount();
		bindMaxNounCount();
		bindMaxAdverbCount();
		bindMaxAdjCount();
		bindEnglishCheckBox();
		bindSynonymToggle();
		bindAntonymToggle();
		bindMaxSynonymCount();
		bindMaxAntonymCount();
		bindEnglishTextColor();
		bindBanglaToEnglishTextColor();
		bindEnglishTextFont();
		bindBanglaToEnglishTextFont();
		bindBanglaToEnglishTextStyle();
		bindEnglishTextStyle();
		bindEnglishTextColorList();
		bindEnglishTextSizeList();
		bindEnglishTextSize();
		bindBanglaEnglishTextSize();
		bindBanglaTextFont();
		bindBanglaTextStyle();
		bindBanglaTextColor();
		bindBanglaTextSize();
		bindBanglaTextColor();
		bindBanglaTextColorList();
		bindBanglaTextSizeList();
		bindSynonymAttached();
		bindAntonymAttached();
		bindSynonymStyle();
		bindAntonymStyle();
		bindBasicAdjCount();
		bindBasicAdverbCount();
		bindBasicNounCount();
		bindBasicVerbCount();
		bindBasicRelevantCount();
		bindBasicRelevantCheckBox();
		AppUtils.initScroller(rootView.findViewById(R.id.scroller));
	}


	/**
	 * The stored int under "k59" (default 1) is an index into AppConstants.getFontNames(), so it
	 * must fall inside that array. Appending "" converts the CharSequence to a String.
	 */
	public void bindEnglishTextFont() {
		CharSequence[] fontNames = AppConstants.getFontNames();
		TextView textView = (TextView) rootView.findViewById(R.id.text_view_english_text_font);
		textView.setText(fontNames[Prefs.getInt(getActivity(), "k59", 1)] + "");
	}

	public void bindBanglaToEnglishTextFont() {
		CharSequence[] fontNames = AppConstants.getFontNames();
		TextView textView = (TextView) rootView.findViewById(R.id.text_view_bangla_to_english_text_font);
		textView.setText(fontNames[Prefs.getInt(getActivity(), "b8", 1)] + "");
	}

	/**
	 * Same scheme as the font labels, but the index is into AppConstants.getStyleNames() and the
	 * default is 0.
	 */
	public void bindEnglishTextStyle() {
		CharSequence[] styleNames = AppConstants.getStyleNames();
		TextView textView = (TextView) rootView.findViewById(R.id.text_view_english_text_style);
		textView.setText(styleNames[Prefs.getInt(getActivity(), "k60", 0)] + "");
	}

	public void bindBanglaToEnglishTextStyle() {
		CharSequence[] styleNames = AppConstants.getStyleNames();
		TextView textView = (TextView) rootView.findViewById(R.id.text_view_bangla_to_english_text_style);
		textView.setText(styleNames[Prefs.getInt(getActivity(), "b9", 0)] + "");
	}

	/**
	 * Two buttons mirror one boolean. "k56" true checks the paragraph button and unchecks the list
	 * button, and false does the reverse, so exactly one ends up checked.
	 */
	public void bindAntonymStyle() {
		((com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.antonym_paragraph_style))
				.setChecked(Prefs.getBoolean(getActivity(), "k56", false));
		((com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.antonym_list_style))
				.setChecked(!Prefs.getBoolean(getActivity(), "k56", false));
	}

	public void bindSynonymAttached() {
		((CheckBox) rootView.findViewById(R.id.cb_synonym_attached)).setChecked(Prefs.getBoolean(getActivity(), "k54", true));
	}

	public void bindAntonymAttached() {
		CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.cb_antonym_attached);
		checkBox.setChecked(Prefs.getBoolean(getActivity(), "k53", true));
	}

	/**
	 * Same mirrored pair as bindAntonymStyle, driven by "k55".
	 */
	private void bindSynonymStyle() {
		((com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.synonym_paragraph_style))
				.setChecked(Prefs.getBoolean(getActivity(), "k55", false));
		((com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.synonym_list_style))
				.setChecked(!Prefs.getBoolean(getActivity(), "k55", false));
	}

	/**
	 * Also sets the meaning-style heading. When AppUtils.isMeaningDefault holds it is the fixed
	 * "Meaning text style"; otherwise it is AppUtils.getMeaningLabel followed by " text style".
	 */
	public void bindBanglaTextStyle() {
		CharSequence[] styleNames = AppConstants.getStyleNames();
		TextView textView = (TextView) rootView.findViewById(R.id.text_view_bangla_text_style);
		textView.setText(styleNames[Prefs.getInt(getActivity(), "k58", 0)] + "");

		if (AppUtils.isMeaningDefault(getActivity()))
			((TextView) rootView.findViewById(R.id.meaning_style)).setText("Meaning text style");
		else
			((TextView) rootView.findViewById(R.id.meaning_style)).setText(AppUtils.getMeaningLabel(getActivity()) + " text style");
	}

	/**
	 * Sizes are shown as plain numbers. When unset, the fallback comes from AppConstants for the
	 * current activity.
	 */
	private void bindEnglishTextSizeList() {
		TextView textView = (TextView) rootView.findViewById(R.id.edit_text_english_text_size_list);
		textView.setText(Prefs.getInt(getActivity(), "k48",
				AppConstants.getDefaultEnglishListTextSize(getActivity())) + "");
	}

	/**
	 * Colors are stored as int values. The fallback is resolved from a color resource chosen by
	 * AppUtils, and it is shown as the swatch view's background, not as text.
	 */
	private void bindEnglishTextColorList() {
		int englishTextColor = Prefs.getInt(getActivity(), "k50",
				getResources().getColor(AppUtils.getEnglishListColorRes(getActivity())));
		rootView.findViewById(R.id.text_view_english_text_clor_list).setBackgroundColor(englishTextColor);
	}

	/**
	 * A positive count is shown as its number, and zero or a negative count is shown as "All". For
	 * example, 8 gives "8" and 0 gives "All". The default here is 8.
	 */
	public void bindMaxAntonymCount() {
		int TOTAL_ANTONYM_COUNT = Prefs.getInt(getActivity(), "k33", 8);
		String show = "All";
		if (TOTAL_ANTONYM_COUNT > 0)
			show = String.valueOf(TOTAL_ANTONYM_COUNT);
		((TextView) rootView.findViewById(R.id.max_antonym)).setText(show);
	}

	private void bindBanglaTextSize() {
		TextView textView = (TextView) rootView.findViewById(R.id.edit_text_bangla_text_size);
		textView.setText(Prefs.getInt(getActivity(), "k40",
				AppConstants.getDefaultBanglaTextSize(getActivity())) + "");
	}

	private void bindBanglaTextColor() {
		int banglaTextColor = Prefs.getInt(getActivity(), "k42",
				getResources().getColor(AppUtils.getBanglaColorRes(getActivity())));
		rootView.findViewById(R.id.text_view_bangla_text_clor).setBackgroundColor(banglaTextColor);
	}

	private void bindEnglishTextSize() {
		TextView textView = (TextView) rootView.findViewById(R.id.edit_text_english_text_size);
		textView.setText(Prefs.getInt(getActivity(), "k41",
				AppConstants.getDefaultEnglishTextSize(getActivity())) + "");
	}

	/**
	 * When "b7" is unset, it falls back to the same default as the English text size.
	 */
	private void bindBanglaEnglishTextSize() {
		TextView textView = (TextView) rootView.findViewById(R.id.edit_text_bangla_english_text_size);
		textView.setText(Prefs.getInt(getActivity(), "b7",
				AppConstants.getDefaultEnglishTextSize(getActivity())) + "");
	}

	private void bindEnglishTextColor() {
		int englishTextColor = Prefs.getInt(getActivity(), "k43",
				getResources().getColor(AppUtils.getEnglishColorRes(getActivity())));
		rootView.findViewById(R.id.text_view_english_text_clor).setBackgroundColor(englishTextColor);
	}

	/**
	 * Also fills the list-style heading through the meaning_text_style_list format string, using
	 * either "Meaning" or the custom label from AppUtils.
	 */
	private void bindBanglaTextSizeList() {
		TextView textView = (TextView) rootView.findViewById(R.id.edit_text_bangla_text_size_list);
		textView.setText(Prefs.getInt(getActivity(), "k47",
				AppConstants.getDefaultBanglaListTextSize(getActivity())) + "");
		if (AppUtils.isMeaningDefault(getActivity())) {
			((TextView) rootView.findViewById(R.id.meaning_style_list))
					.setText(getString(R.string.meaning_text_style_list, "Meaning"));
		} else {
			((TextView) rootView.findViewById(R.id.meaning_style_list))
					.setText(getString(R.string.meaning_text_style_list, AppUtils.getMeaningLabel(getActivity())));
		}
	}

	private void bindBanglaTextColorList() {
		int banglaTextColor = Prefs.getInt(getActivity(), "k49",
				getResources().getColor(AppUtils.getBanglaColorRes(getActivity())));
		rootView.findViewById(R.id.text_view_bangla_text_clor_list).setBackgroundColor(banglaTextColor);
	}

	/**
	 * Besides setting the switch, it shows or hides syn_layout. GONE also removes that layout's
	 * space, so the sections below move up.
	 */
	public void bindSynonymToggle() {
		boolean aSwitch = Prefs.getBoolean(getActivity(), "K16", true);
		com.rey.material.widget.CompoundButton checkBox = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.cb_synonym);
		checkBox.setChecked(aSwitch);
		if (aSwitch)
			rootView.findViewById(R.id.syn_layout).setVisibility(View.VISIBLE);
		else
			rootView.findViewById(R.id.syn_layout).setVisibility(View.GONE);
	}

	public void bindBanglaTextFont() {
		CharSequence[] fontNames = AppConstants.getFontNames();
		TextView textView = (TextView) rootView.findViewById(R.id.text_view_bangla_text_font);
		textView.setText(fontNames[Prefs.getInt(getActivity(), "k57", 1)] + "");
	}

	/**
	 * The basic counts default to 10 and use the same "All" rule for values of zero or less.
	 */
	public void bindBasicVerbCount() {
		int count3 = Prefs.getInt(getActivity(), "a28", 10);
		String show3 = "All";
		if (count3 > 0)
			show3 = String.valueOf(count3);
		((TextView) rootView.findViewById(R.id.tv_basic_verb)).setText(show3);
	}

	public void bindBasicNounCount() {
		int count2 = Prefs.getInt(getActivity(), "a27", 10);
		String show2 = "All";
		if (count2 > 0)
			show2 = String.valueOf(count2);
		((TextView) rootView.findViewById(R.id.tv_basic_noun)).setText(show2);
	}

	public void bindBasicAdjCount() {
		int count = Prefs.getInt(getActivity(), "a29", 10);
		String show = "All";
		if (count > 0)
			show = String.valueOf(count);
		((TextView) rootView.findViewById(R.id.tv_basic_adj)).setText(show);
	}

	public void bindBasicAdverbCount() {
		int adverb2 = Prefs.getInt(getActivity(), "a30", 10);
		String showAdverb = "All";
		if (adverb2 > 0)
			showAdverb = adverb2 + "";
		((TextView) rootView.findViewById(R.id.tv_basic_adverb)).setText(showAdverb);
	}

	public void bindBasicRelevantCount() {
		int basicRelevantCount = Prefs.getInt(getActivity(), "a31", 10);
		String basicRelevantCountText = "All";
		if (basicRelevantCount > 0)
			basicRelevantCountText = basicRelevantCount + "";
		((TextView) rootView.findViewById(R.id.tv_basic_relevant)).setText(basicRelevantCountText);


	}

	/**
	 * Uses the English color resource as its fallback, like bindEnglishTextColor, but stores its
	 * value under "b6".
	 */
	private void bindBanglaToEnglishTextColor() {
		int banglaToEnglishTextColor = Prefs.getInt(getActivity(), "b6",
				getResources().getColor(AppUtils.getEnglishColorRes(getActivity())));
		rootView.findViewById(R.id.text_view_bangla_to_english_text_colol).setBackgroundColor(banglaToEnglishTextColor);
	}

	private void bindEnglishCheckBox() {
		com.rey.material.widget.CompoundButton switchCo = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.cb_english);
		boolean english = Prefs.getBoolean(getActivity(), "K22", true);
		switchCo.setChecked(english);
	}


	public void bindBasicRelevantCheckBox() {
		com.rey.material.widget.CompoundButton switchCo = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.cb_basic_relevant);
		switchCo.setChecked(Prefs.getBoolean(getActivity(), "a32", true));

	}

	private void bindExampleCheckBox() {
		com.rey.material.widget.CompoundButton compoundButton = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.cb_example);
		boolean example = Prefs.getBoolean(getActivity(), "K15", true);
		compoundButton.setChecked(example);
	}

	/**
	 * The part-of-speech maximums default to 3 and show "All" for zero or less.
	 */
	public void bindMaxVerbCount() {
		int verbCount = Prefs.getInt(getActivity(), "K19", 3);
		String show = "All";
		if (verbCount > 0)
			show = String.valueOf(verbCount);
		((TextView) rootView.findViewById(R.id.max_verb)).setText(show);
	}

	public void bindMaxNounCount() {
		int nounCount = Prefs.getInt(getActivity(), "K18", 3);
		String show = "All";
		if (nounCount > 0)
			show = String.valueOf(nounCount);
		((TextView) rootView.findViewById(R.id.max_noun)).setText(show);
	}

	public void bindMaxSynonymCount() {
		int TOTAL_SYNONYM_COUNT = Prefs.getInt(getActivity(), "k32", 8);
		String show = "All";
		if (TOTAL_SYNONYM_COUNT > 0)
			show = String.valueOf(TOTAL_SYNONYM_COUNT);
		((TextView) rootView.findViewById(R.id.max_synonym)).setText(show);
	}

	public void bindMaxAdverbCount() {
		int adverbCount = Prefs.getInt(getActivity(), "K20", 3);
		String show = "All";
		if (adverbCount > 0)
			show = String.valueOf(adverbCount);
		((TextView) rootView.findViewById(R.id.max_adverb)).setText(show);
	}

	public void bindMaxAdjCount() {
		int adjCount = Prefs.getInt(getActivity(), "K21", 3);
		String show = "All";
		if (adjCount > 0)
			show = String.valueOf(adjCount);
		((TextView) rootView.findViewById(R.id.max_adj)).setText(show);
	}

	/**
	 * Same show-or-hide behaviour as bindSynonymToggle, applied to antonym_layout and driven by
	 * "K17".
	 */
	public void bindAntonymToggle() {
		com.rey.material.widget.CompoundButton switchCo = (com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.cb_antonym);
		boolean antonym = Prefs.getBoolean(getActivity(), "K17", true);
		switchCo.setChecked(antonym);
		if (antonym)
			rootView.findViewById(R.id.antonym_layout).setVisibility(View.VISIBLE);
		else
			rootView.findViewById(R.id.antonym_layout).setVisibility(View.GONE);
	}

	/**
	 * Builds a boolean array with only the chosen slot set, so exactly one of the three buttons
	 * ends up checked. For example, index 2 gives {false, false, true} and checks only
	 * screen_landscape. An index outside 0..2 throws before any button changes.
	 */
	private void setScreenMode(int index) {
		com.rey.material.widget.CompoundButton[] which = new com.rey.material.widget.CompoundButton[]{
				(com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.screen_default),
				(com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.screen_portrait),
				(com.rey.material.widget.CompoundButton) rootView.findViewById(R.id.screen_landscape)};
		boolean[] check = new boolean[3];
		check[index] = true;
		for (int i = 0; i < 3; i++)
			which[i].setChecked(check[i]);
		// The detail text is taken from the same index, so the string array must list its entries
		// in the same order as the buttons.
		String[] array = getResources().getStringArray(R.array.radio_group_details_text);
		((TextView) rootView.findViewById(R.id.radio_group_details_text)).setText(array[index]);
		// Applied after the buttons change, so the activity picks up whatever
		// AppUtils.applyScreenMode derives from the stored mode.
		AppUtils.applyScreenMode(getActivity());
	}

	/**
	 * Returns early when the view is already in the target state, so repeated calls do not restart
	 * an animation. When showing, the view is made visible before the animation starts so it can
	 * be drawn.
	 */
	public void animateVisibility(boolean expand, final View view) {
		if (expand) {
			if (view.getVisibility() == View.VISIBLE)
				return;
			view.setVisibility(View.VISIBLE);
			view.startAnimation(showAnimation);
		} else {
			if (view.getVisibility() == View.GONE)
				return;
			// When hiding, the view stays visible while the animation plays and becomes GONE only
			// in onAnimationEnd.
			view.startAnimation(hideAnimation);
			// The listener captures this call's view and replaces any listener an earlier call
			// attached to the shared hideAnimation.
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}

	/**
	 * Detaches the kept root from its old container, because a view that still has a parent cannot
	 * be added to another one. The next onCreateView can then return it. Failures are printed and
	 * not rethrown.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView == null)
			return;
		ViewParent parent = rootView.getParent();
		if (parent == null)
			return;
		try {
			((ViewGroup) parent).removeView(rootView);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void loadAnimations() {
		showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.show);
		hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hide);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Posting to the scroller defers the lookup until queued UI work such as layout has run. The
	 * inner post waits once more, so getTop reflects the measured position.
	 */
	public void scrollToSetting(final int layoutId) {
		final View scroller = rootView.findViewById(R.id.scroller);
		scroller.post(new Runnable() {
			@Override
			public void run() {
				View v = null;
				int id = 0;
				// Maps numeric section codes to layout ids. Codes 7 and 8 share a section, as do
				// codes 11 to 16. Unlisted codes leave id at 0, and when no view matches, the
				// lookup gives null and nothing scrolls.
				switch (layoutId) {
					case 1:
						id = R.id.layout_inapp_keyboard;
						break;
					case 2:
						id = R.id.parts_speech_layout_right;
						break;
					case 3:
						id = R.id.custom_animation_setting;
						break;
					case 4:
						id = R.id.exit_warning;
						break;
					case 5:
						id = R.id.layout_keyboard_startup;
						break;
					case 7: // fall
					case 8:
						id = R.id.layout_fixed_search_layout;
						break;

					case 9:
						id = R.id.layout_bottom_fab;
						break;
					case 10:
						id = R.id.layout_always_screen_on;
						break;
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
						id = R.id.home_setting_layout;
						break;

					case 17:
						id = R.id.layout_screen_rotation;
						break;
					case 24:
						id = R.id.layout_parts_of_speech;
						break;
					case 25:
						id = R.id.layout_english;
						break;
					case 26:
						id = R.id.layout_synonym;
						break;
					case 27:
						id = R.id.layout_antonym;
						break;
					case 28:
						id = R.id.layout_bangla;
						break;
					case 29:
						id = R.id.layout_english_text_size;
						break;
					case 30:
						id = R.id.layout_bangla_text_size_color_for_list;
						break;
					case 31:
						id = R.id.layout_english_text_size_color_for_list;
						break;
					case 32:
						id = R.id.layout_banglato_english__text_size_color;
						break;
				}
				if (layoutId == 11)
					v = rootView.findViewById(R.id.home_setting_layout);
				else
					v = rootView.findViewById(id);
				if (v == null)
					return;
				final View finalV = v;
				v.post(new Runnable() {
					@Override
					public void run() {
						// getTop is relative to the target's parent, and the scroller is moved to
						// that offset.
						scroller.setScrollY(finalV.getTop());
					}
				});
			}
		});
	}

	/**
	 * The shadow anchor is the touch point minus the item's position in the list. For example, a
	 * touch at (120, 340) on an item at x = 0, y = 300 gives (120, 40), so the shadow stays under
	 * the finger. The DragData is passed as local state, with no ClipData and flags 0.
	 */
	@Override
	public void startItemDrag(View view, SearchOrderItem item) {
        DragData data = new DragData(item, item.getName());
        ItemShadowBuilder shadowBuilder = new ItemShadowBuilder(view, new Point((int) (touchPoint.x - view.getX()), (int) (touchPoint.y - view.getY())));
        shadowBuilder.onProvideShadowMetrics(new Point(), new Point());
        view.startDrag(null, shadowBuilder, data, 0);

	}

	/**
	 * Note the parameter order: toPosition comes first. The key is removed at fromPosition and
	 * reinserted at toPosition. For example, ["0","1","2"] moved from 0 to 2 becomes ["1","2","0"]
	 * and is saved as "1:2:0".
	 */
	@Override
	public void onItemMoved(int toPosition, int fromPosition) {
		orderKeys.add(toPosition, orderKeys.remove(fromPosition));
		// store the new order as colon-separated indexes
		StringBuilder order = new StringBuilder();
		// The loop stops one entry short so that the last key gets no trailing colon. orderKeys
		// must be non-empty for the final get.
		for (int i = 0; i < orderKeys.size() - 1; i++) {
			order.append(orderKeys.get(i)).append(":");
		}
		order.append(orderKeys.get(orderKeys.size() - 1));
		Prefs.putString(getActivity(), "a33", order.toString());
	}

	/**
	 * Holds the saved indexes as strings in display order, mirroring "a33". loadSearchResultOrder
	 * fills it and onItemMoved reorders it.
	 */
	List<String> orderKeys = new ArrayList<>();

	/**
	 * Reads "a33", falling back to AppUtils.getDefaultSearchOrder(). A null result hides the order
	 * section, provided the view is attached and not hidden, and returns without building the
	 * list.
	 */
	private void loadSearchResultOrder() {
		String order = Prefs.getString(getActivity(), "a33", AppUtils.getDefaultSearchOrder());
		if (order == null) {
			if (getView() != null && !isHidden()) {
				rootView.findViewById(R.id.parts_speech_layout_right).setVisibility(View.GONE);
			}
			return;
		}
		orderKeys.clear();
		String[] split = order.split(":");
		Collections.addAll(orderKeys, split);
		List<SearchOrderItem> list = new ArrayList<>();
		int[] searchOrderIndexes = AppConstants.getSearchOrderIndexes();

		// Builds one row per entry of AppConstants.getSearchOrderIndexes(). Row i reads the saved
		// index j and is labelled with the string resource at searchOrderIndexes[j]. For example,
		// a saved "2:0:1" makes the first row use the third resource. Each saved entry must parse
		// as an int within that array.
		for (int i = 0; i < searchOrderIndexes.length; i++) {
			int j = Integer.parseInt(orderKeys.get(i));
			SearchOrderItem orderItem = new SearchOrderItem(getString(searchOrderIndexes[j]), i);
			list.add(orderItem);
		}

		resultRecycler = (RecyclerView) rootView.findViewById(R.id.searching_result_order_rv);
		// A single-column vertical staggered grid, so the rows stack as a plain list.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		resultRecycler.setLayoutManager(layoutManager);

		// remember the touch position so the drag shadow can be anchored to it
		resultRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
				touchPoint.set(e.getX(), e.getY());
				return false;
			}

			@Override
			public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
			}
		});
		orderAdapter = new OrderAdapter(list, getActivity(), this);
		resultRecycler.setAdapter(orderAdapter);

		// The DragHandler is given both the list and its adapter, and it is initialised before
		// being installed as the list's drag listener.
		dragListener = new DragHandler(resultRecycler, orderAdapter);
		dragListener.init();
		resultRecycler.setOnDragListener(dragListener);
	}

	/**
	 * Refreshes one check box from "a34", the same key loadAllSettings binds.
	 */
	public void bindSearchResultOrderCheckBox() {
		((CheckBox) rootView.findViewById(R.id.cb_search_result_order)).setChecked(Prefs.getBoolean(getActivity(), "a34", false));
	}

	/**
	 * Refreshes one check box from "a37", the same key loadAllSettings binds.
	 */
	public void bindCustomAnimationCheckBox() {
		((CheckBox) rootView.findViewById(R.id.cb_custom_animation)).setChecked(Prefs.getBoolean(getActivity(), "a37", false));
	}

	/**
	 * Nothing is needed here, because onItemMoved already persists the order after every move.
	 */
	@Override
	public void onDragFinished() {
	}

}
