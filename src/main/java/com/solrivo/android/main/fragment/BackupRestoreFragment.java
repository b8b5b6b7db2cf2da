/*
 * Shows the auto-backup options: three destination checkboxes, a schedule label and the backup
 * folder path, all read from Prefs. onCreateView registers the fragment as ActivityBackupRestore's
 * backupFragment, inflates the layout once, caches the checkbox and text views, fills them from
 * stored values and finally calls onBackupFragmentReady. The setters only update views, not Prefs,
 * and need onCreateView to have run, since the fields are null before that. The same keys b5, b46,
 * b48 and b49 are read by BackgroundFeaturesFragment.
 */
package com.solrivo.android.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bddroid.android.chinese.R;
import com.rey.material.widget.CompoundButton;
import com.solrivo.android.main.activity.ActivityBackupRestore;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

//This class represents settings for AutoBackup
public final class BackupRestoreFragment extends Fragment {
	View rootView;
	public TextView backupPathView,dropBoxButton;
	LayoutInflater inflater;
	CompoundButton sdcardCheck,dropboxCheck,driveCheck;
	int padding = 6, dividerHeight = 1;

	public static BackupRestoreFragment newInstance() {
		return new BackupRestoreFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		((ActivityBackupRestore)getActivity()).backupFragment = this;
		if(rootView != null) return rootView;

		padding = AppUtils.scaleSize(requireContext(), padding);
		dividerHeight = AppUtils.scaleSize(requireContext(), dividerHeight);
        rootView = inflater.inflate(R.layout.fragment_backup, container,false);
        
        // The checkbox fields are assigned before the setters below use them.
        sdcardCheck = (CompoundButton) rootView.findViewById(R.id.cb_auto_backup_sdcard);
        dropboxCheck = (CompoundButton) rootView.findViewById(R.id.cb_auto_backup_dropbox);
        driveCheck = (CompoundButton) rootView.findViewById(R.id.cb_auto_backup_google_drive);
        
        setSdcardChecked(Prefs.getBoolean(getActivity(), "b5", false));
        setDropboxChecked(Prefs.getBoolean(getActivity(), "b46", false));
        setDriveChecked(Prefs.getBoolean(getActivity(), "b48", false));
        setScheduleIndex(Prefs.getInt(getActivity(), "b49", 0));
        this.inflater = inflater;
        backupPathView = (TextView) rootView.findViewById(R.id.path_backup);
        updatePathText();
        dropBoxButton = (TextView) rootView.findViewById(R.id.btn_DropBox);
        ((ActivityBackupRestore)getActivity()).onBackupFragmentReady();
		return rootView;
	}
	
	public void updatePathText(){
		if(getActivity() == null) return;
		// Key k61 holds a chosen path; the default from AppConstants is shown when none is stored.
		backupPathView.setText(Prefs.getString(getActivity(), "k61", AppConstants.getDefaultBackupPath(getActivity())));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view lets onCreateView return it to a new container.
		if(rootView == null) return;
		ViewParent parent = rootView.getParent();
		if(parent == null) return;
		try {
			((ViewGroup)parent).removeView(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	
	public void setSdcardChecked(boolean checked){
		sdcardCheck.setChecked(checked);
	}
	
	public void setDropboxChecked(boolean checked){
		dropboxCheck.setChecked(checked);
	}
	
	public void setDriveChecked(boolean checked){
		driveCheck.setChecked(checked);
	}
	
	public void setScheduleIndex(int index){
		// Index 0 to 2 picks the label, e.g. 2 shows "Schedule - Monthly".
		CharSequence items[] = new CharSequence[]{"Schedule - Daily","Schedule - Weekly","Schedule - Monthly"};
		TextView textView = (TextView)rootView.findViewById(R.id.auto_backup_schedule);
		if(textView != null) textView.setText(items[index]);
	}

}
