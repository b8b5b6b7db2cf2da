/*
 * Builds a settings screen whose checkboxes, radio groups, slider and word-of-day list mirror
 * values kept in Prefs. onCreateView registers the fragment with ActivitySettings, inflates the
 * layout once and caches it in rootView, and setupViews copies the stored values into the views;
 * onDestroyView detaches that cached view so a later onCreateView can hand it back. The public
 * setters, called from outside, write a Prefs key and then refresh the matching views, so they
 * need rootView to exist. The word-of-day adapter is built on a background thread, so methods that
 * use it work only after that load finishes.
 */
package com.solrivo.android.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.rey.material.widget.Slider;
import com.solrivo.android.main.adapter.WordListAdapter2;
import com.solrivo.android.main.activity.ActivitySettings;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import java.util.List;

public final class BackgroundFeaturesFragment extends Fragment {
    
	View rootView;
	private final PointF touchPoint=new PointF();
	WordListAdapter2 adapter;
	private Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * Density-independent sizes, converted to pixels once in onCreateView.
	 */
	int padding = 6,dividerHeight = 1;
	
	public static BackgroundFeaturesFragment newInstance(){
		return new BackgroundFeaturesFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
	public void setFloatingIconMode(int floatingIconMode){
		Prefs.putInt(getActivity(), "k110", floatingIconMode);
		// The floating icon group is refreshed right after storing, so the radio buttons match the
		// saved mode.
		setRadioGroup(floatingIconMode, rootView.findViewById(R.id.layout_floating_icon));
	}
	
	public void setCheckedPref(boolean previousValue,int checkBoxId,String prefKey){
		// The stored and displayed state is the negation of previousValue.
		boolean checked=!previousValue;
		Prefs.putBoolean(getActivity(), prefKey, checked);
		((CompoundButton)rootView.findViewById(checkBoxId)).setChecked(checked);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		((ActivitySettings)getActivity()).setBackgroundFeaturesFragment(this);
		if(rootView != null)return rootView;
		
		// Scaling sits after the cached-view check, so the values are converted only once rather
		// than on each view creation.
		padding = AppUtils.scaleSize(requireContext(), padding);
		dividerHeight = AppUtils.scaleSize(requireContext(), dividerHeight);
        try {
        	rootView=inflater.inflate(R.layout.background_features_fragment, container,false);
		} catch (Exception e) {
			// A failed inflation leaves rootView null and yields no view.
			return null;
		}
		setupViews();
		// A layout_id extra picks a section to jump to; -1, the default, means none.
		int scrollTo = getActivity().getIntent().getIntExtra("layout_id", -1);
		if(scrollTo != -1) {
			if(scrollTo == 36) {
				AppUtils.scaleSize((Context) getActivity(), 3);
			}
			scrollToSetting(scrollTo);
		}
		return rootView;
	}
	
	public void setWindowPosition(int position,View view){
		Prefs.putInt(getActivity(), "k71", position);
		// The clicked view is taken to sit two levels below the container that holds rb_1 to rb_4.
		setRadioGroup(position, (View)view.getParent().getParent());
	}
	
	public void setCopyAction(int position,View view){
		Prefs.putInt(getActivity(), "a19", position);
		setRadioGroup(position, (View)view.getParent().getParent());
	}
	
	public void setShareAction(int position,View view){
		Prefs.putInt(getActivity(), "b42", position);
		setRadioGroup(position, (View)view.getParent().getParent());
	}


	private void loadCheckbox(int id,final String prefName,boolean defValue){
		CompoundButton checkBox=(CompoundButton) rootView.findViewById(id);
		if(checkBox == null) return;
		checkBox.setChecked(Prefs.getBoolean(getActivity(), prefName, defValue));
	}

	// Checks the button at index id among rb_1..rb_4 and unchecks the others
	private static void setRadioGroup(int id, View parent) {
		CompoundButton checkedButtons[] = new CompoundButton[4];
		try {
			checkedButtons[0] = (CompoundButton) parent.findViewById(R.id.rb_1);
			checkedButtons[1] = (CompoundButton) parent.findViewById(R.id.rb_2);
			checkedButtons[2] = (CompoundButton) parent.findViewById(R.id.rb_3);
			checkedButtons[3] = (CompoundButton) parent.findViewById(R.id.rb_4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// id must lie between 0 and 3; for example id 2 checks rb_3 and unchecks rb_1, rb_2 and
		// rb_4.
		boolean check[] = new boolean[4];
		check[id] = true;
		// Each button is also invalidated so it redraws at once; an exception in this loop is
		// swallowed and stops the remaining updates.
		try {
			for(int i=0;i<4;i++) {
				checkedButtons[i].setChecked(check[i]);
				checkedButtons[i].invalidate();
			}
		} catch (Exception e) {
		}
	}
	
	public void addWordOfDay(String newEntry) {
		// A duplicate is refused with a toast that shows the entry converted from the HH:mm
		// pattern to hh:mm aa; otherwise the entry is appended.
		if(adapter.contains(newEntry)) {
			Toast.makeText(getContext(), 
					"This " + AppUtils.convertTimeFormat(newEntry, "HH:mm", "hh:mm aa") + " " +
							"is already added ", Toast.LENGTH_SHORT).show();
		}
		else {
			adapter.add(newEntry, true);
		}
	}
	
	public void addWordOfDay(int index, String newEntry) {
		// Same duplicate check as the other overload, but a new entry replaces the one at index
		// instead of being appended.
		if(adapter.contains(newEntry)) {
			Toast.makeText(getContext(), 
					"This " + AppUtils.convertTimeFormat(newEntry, "HH:mm", "hh:mm aa") + " " +
							"is already added ", Toast.LENGTH_SHORT).show();
		}
		else {
			adapter.replace(index, newEntry);
		}
	}
	
	public void removeEntry(int entryIndex) {
		// These delegates need loadWordOfDayList to have set adapter first.
		adapter.removeEntry(entryIndex);
	}
	
	public void moveEntry(int entryIndex){
		adapter.moveEntry(entryIndex);
	}

	public void alterNotificationState(Integer entryIndex) {
		adapter.alterNotificationState(entryIndex);
	}
	
	private void initSlider(){
		// The level defaults to 50, and the indicator image is set before the slider so both start
		// in step.
		int level=Prefs.getInt(getActivity(), "a1", 50);
		setIndicatorLevel(level);
		Slider slider=(Slider) rootView.findViewById(R.id.slider);
		slider.setValue(level, false);
		slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
			@Override
			public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int level) {
				// Each change redraws the indicator and is stored at once, so no separate save
				// step is needed.
				setIndicatorLevel(level);
				//Save the level
				Prefs.putInt(getActivity(), "a1", level);
			}
		});
	}
	
	public void setIndicatorLevel(int level){
		// Called both at startup and on each slider change to redraw the indicator for level.
		ImageView imgView=(ImageView) rootView.findViewById(R.id.image_indicator);
		AppUtils.applyIndicatorLevel(getActivity(), imgView, level);
	}
	
	public void setupViews(){
		// loadAnimations runs after setupInstantScanning here, which works because that call
		// toggles visibility without animation.
		setupInstantScanning(rootView.findViewById(R.id.layout_instant_scanning));
		loadAnimations();
		loadCheckbox(R.id.cb_word_of_day, "k46", AppConstants.wordOfDayDefault);
		loadCheckbox(R.id.cb_keep_running, "b13", true);
		//Seek Bar
		initSlider();
		//Floating Icon Mode
		int floatingIconMode = Prefs.getInt(getActivity(), "k110", 0);
		// Each radio group is restored from its stored index, defaulting to the first button
		// except the word-of-day source, which defaults to index 2.
		setRadioGroup(floatingIconMode, (View)rootView.findViewById(R.id.layout_floating_icon));
		//Floating Keyboard Mode
		int floatingKeyboardMode = Prefs.getInt(getActivity(), "b40", 0);
		setRadioGroup(floatingKeyboardMode, (View)rootView.findViewById(R.id.layout_floating_keyboard));
		
		loadCheckbox(R.id.cb_floating_icon,"k108",false);
		loadCheckbox(R.id.cb_removal_icon, "k109", false);
		loadCheckbox(R.id.cb_open_with_copied,"b33",true);
		loadCheckbox(R.id.cb_touch_move,"k111",true);

		int copyIndex = Prefs.getInt(getActivity(), "a19", 0);
		setRadioGroup(copyIndex, (View)rootView.findViewById(R.id.instant_copy_action));
		
		int position=Prefs.getInt(getActivity(), "k71", 0);
		setRadioGroup(position, (View)rootView.findViewById(R.id.instant_window_position));
		
		int shareActionIndex = Prefs.getInt(getActivity(), "b42", 0);
		setRadioGroup(shareActionIndex, (View)rootView.findViewById(R.id.share_text_action));
		
		int wodSourceIndex = Prefs.getInt(getActivity(), "b36", 2);
		setRadioGroup(wodSourceIndex, (View)rootView.findViewById(R.id.word_of_day_source));
		
		((TextView) rootView.findViewById(R.id.keep_running_hint)).setText("If floating icon or "+AppUtils.getInstantScanningTitle()+" features stop working please check this option."+
	    		"\n\nIt will show a notification."+
	    		"For some device background features may not run smoothly without a foreground notificaiton."+
	    		"\n\nTo hide the notification go to app settings and uncheck 'Background Features' notification.");

		loadCheckbox(R.id.cb_instant_scanning, "k67", false);
		loadCheckbox(R.id.cb_single_word, "k70", false);
		//Check for outside touch
		loadCheckbox(R.id.cb_touch_outside, "k68", true);

		//Keep History
		loadCheckbox(R.id.cb_save_history, "k79",true);

		//Keep Paragraph Mode History
		loadCheckbox(R.id.cb_save_paragraph_history, "k86",false);
		// The floating icon section's inner layout is hidden without animation when that feature
		// is off.
		toggleVisibility(Prefs.getBoolean(getActivity(), "k108",false),false, rootView
        		                    .findViewById(R.id.layout_floating_icon).findViewById(R.id.parent_layout));
		//Disable Indicator Dots
		loadCheckbox(R.id.cb_disable_indicator, "k94", AppConstants.disableIndicatorDefault);
		//Background Notification Icon
		loadCheckbox(R.id.cb_notification, "k38", false);
		
		// These backup keys, b5, b46, b48 and b49, are also read by BackupRestoreFragment.
		loadCheckbox(R.id.cb_auto_backup_sdcard, "b5", false);
		loadCheckbox(R.id.cb_auto_backup_dropbox, "b46", false);
		loadCheckbox(R.id.cb_auto_backup_google_drive, "b48", false);
		int index = Prefs.getInt(getActivity(), "b49", 0);
		setBackupSchedule(index);
		
		// Started last; the list arrives asynchronously.
		loadWordOfDayList();
	}
	
	public void setKeyboardMode(int index){
		//set the mode
		Prefs.putInt(getActivity(), "b40", index);
		//Update the radio group 
		setRadioGroup(index, rootView.findViewById(R.id.layout_floating_icon).findViewById(R.id.layout_floating_keyboard));
	}
	
	private void setupInstantScanning(View instantScanningContainer){
		// A layout without this section is skipped.
		if(instantScanningContainer == null) return;
		//Setup the text
		TextView textView = (TextView)instantScanningContainer.findViewById(R.id.instant_scanning_text);
		textView.setText("Enable "+AppUtils.getInstantScanningTitle());
		//Update visibility immediately
		toggleVisibility(Prefs.getBoolean(getActivity(), "k67", false),false, instantScanningContainer.findViewById(R.id.layout_instant_scanning).findViewById(R.id.parent_layout));
	}
	
	public void toggleVisibility(boolean visible,boolean hasAnimation,final View view){
		// Calls that would not change visibility return early, so no animation replays.
		if(visible){
			if(view.getVisibility() == View.VISIBLE) return;
			view.setVisibility(View.VISIBLE);
			if(hasAnimation) view.startAnimation(showAnimation);
		}
		else {
			if(view.getVisibility() == View.GONE) return;
			// The view stays visible until the hide animation ends, when the listener sets it to
			// GONE; loadAnimations must have run before any animated call.
			if(hasAnimation) {
				view.startAnimation(hideAnimation);
				hideAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.GONE);
					}
				});
			}
			else view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		// The cached rootView is removed from its old container so a later onCreateView can return
		// it into a new one, which Android refuses while the view still has a parent.
		if(rootView==null) return;
		ViewParent parent=rootView.getParent();
		if(parent==null) return;
		try{
			((ViewGroup)parent).removeView(rootView);
		}catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	private void loadAnimations(){		
		showAnimation=AnimationUtils.loadAnimation(getActivity(), R.anim.show);
		hideAnimation=AnimationUtils.loadAnimation(getActivity(), R.anim.hide);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void scrollToSetting(final int layoutID){
		final View scroller=rootView.findViewById(R.id.scroller);
		// Scrolling is posted so it runs after layout, when the target view's position is known;
		// the inner post waits one more pass for the section itself.
		scroller.post(new Runnable() {
			@Override
			public void run() {
				// Codes not listed leave the id at 0; the null check below covers a section that
				// is not found.
				int scrollLayoutId=0;
				if(layoutID==35) scrollLayoutId=R.id.layout_instant_scanning;
				else if(layoutID==33) scrollLayoutId=R.id.layout_keep_running;
				else if(layoutID==34) scrollLayoutId=R.id.layout_floating_icon;
				else if(layoutID == 39) scrollLayoutId = R.id.layout_auto_backup;
				else if(layoutID == 36 || layoutID == 37) scrollLayoutId = R.id.layout_word_of_day;
				final View view=rootView.findViewById(scrollLayoutId);
				if(view == null) return;
				view.post(new Runnable() {
					
					@Override
					public void run() {
						scroller.setScrollY(view.getTop());
					}
				});
			}
		});
	}
	
	private void loadWordOfDayList(){
		if(rootView == null) return;
		final RecyclerView wordOfDayList=(RecyclerView) rootView.findViewById(R.id.word_of_day_setting_rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		wordOfDayList.setLayoutManager(layoutManager);

		// Reading the times runs off the main thread, and the adapter is created back on the UI
		// thread; both steps check getActivity because the fragment may be detached meanwhile.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> wordList = AppUtils.getWordOfDayTimes(getActivity());
				final Activity activity = getActivity();
				if(activity == null) return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(getActivity() == null) return;
						adapter=new WordListAdapter2(getActivity(), wordList);
						wordOfDayList.setAdapter(adapter);
					}
				});
			}
		}).start();
	}
	
	/**
	 * The view must be the material library's CompoundButton, unlike loadCheckbox, which uses the
	 * Android widget type.
	 */
	public void setCheckedState(int viewId,boolean checked){
		((com.rey.material.widget.CompoundButton)rootView.findViewById(viewId)).setChecked(checked);
	}
	
	public void setWordOfDaySource(int source){
		Prefs.putInt(getActivity(), "b36", source);
		setRadioGroup(source, (View)rootView.findViewById(R.id.word_of_day_source));
	}
	
	
	public void setBackupSchedule(int index){
		// index 0 to 2 selects the label, e.g. 1 shows "Schedule - Weekly"; a missing text view is
		// skipped.
		CharSequence items[] = new CharSequence[]{"Schedule - Daily","Schedule - Weekly","Schedule - Monthly"};
		TextView textView = (TextView)rootView.findViewById(R.id.auto_backup_schedule);
		if(textView != null)textView.setText(items[index]);
	}
}
