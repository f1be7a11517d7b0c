/*
 * Settings screen for the wallpaper. onCreate loads the preference XML. If no purchase is
 * recorded, it sets up ads and locks the ad-only options; otherwise it removes the banner
 * preference. It then attaches listeners and applies the stored mode. applyModeSetting switches
 * among three option groups: mode 0 enables the video group, 1 the image group and 2 the logotype
 * group. Each group method re-locks the ad-only options when unpurchased. A static main-looper
 * handler receives results from the picker activities. finish may route through an interstitial.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import b.common.lib.ads.AdBanner;
import b.common.lib.ads.AdManager;
import b.common.lib.ads.AdView;
import b.common.lib.helper.AdHelper;
import app.rating.AppRater;

import com.jalreno.android.livewallpapers.libgdx.menu.LibGDXMenu;
import com.jalreno.android.widgets.ExtCheckBoxPreference;
import com.jalreno.android.widgets.ExtListPreference;
import com.jalreno.android.widgets.ExtPreference;
import com.jalreno.android.widgets.ImageListPreference;
import com.jalreno.android.widgets.NumListPreference;
import com.jalreno.android.widgets.SeekBarPreference;

public class WallpaperSettings extends PreferenceActivity {

	/**
	 * Bound to the main looper, so messages posted from ImageLoadTask's background thread are
	 * handled on the UI thread.
	 */
	public static final Handler messageHandler = new SettingsMessageHandler(Looper.getMainLooper());
	
	/**
	 * Set in onCreate, and disableAdOnlyPreferences reads its warning strings from it, so that
	 * method must not run before onCreate assigns it.
	 */
	static Context appContext;
	AdHelper adHelper;
	
	/**
	 * True if app should display ads to user
	 */
	boolean showAds;
	
	/**
	 * Non-null only when setupAds ran, the app is not ad-free and this session's showAds roll was
	 * true. finishWithAd and onResume check for null.
	 */
	AdView adView;
	
	/**
	 * True if user wants finish this activity
	 */
	public static boolean finishRequested = false;
	
	static ExtPreference videoPickerPreference;
	static ExtPreference imagePickerPreference;
	
	/**
	 * Disables all preferences available ONLY in paid version
	 */
	private void disableAdOnlyPreferences() {
		// Each key must exist in the preference XML with the matching widget type, else the cast
		// or the calls below fail.
		ExtCheckBoxPreference doubleTapPref = (ExtCheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_doubleTap");
		ExtCheckBoxPreference enableCustomVideoPref = (ExtCheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_enableCustomVideo");
		ExtListPreference logotypeModePref = (ExtListPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_logotypeMode");
		ExtCheckBoxPreference showLogotypePref = (ExtCheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_enableLogotype");
		
		doubleTapPref.setChecked(false);
		doubleTapPref.setEnabled(false);
		doubleTapPref.setWarning(appContext.getString(R.string.summary_ads));
		
		enableCustomVideoPref.setChecked(false);
		enableCustomVideoPref.setEnabled(false);
		enableCustomVideoPref.setWarning(appContext.getString(R.string.summary_ads));
		
		// The logotype mode list keeps its current value and is only made read-only.
		logotypeModePref.setEnabled(false);
		logotypeModePref.setWarning(appContext.getString(R.string.summary_ads));
		
		// Unlike the other locked options, logotype display is forced on rather than off.
		showLogotypePref.setChecked(true);
		showLogotypePref.setEnabled(false);
		showLogotypePref.setWarning(appContext.getString(R.string.summary_ads));
	}

	/**
	 * Shows an interstitial to user so he can go back to wallpaper
	 */
	private void finishWithAd() {
		// When an interstitial is shown, this method doesn't finish the activity; the
		// FinishSettingsTask passed in runs afterwards.
		boolean adDisplayed = AdManager.showInterstitial(new FinishSettingsTask(this));
		
		// Reached when no interstitial was shown, so the activity is finished here directly.
		if(!adDisplayed){
			// The banner is hidden only if there is no loaded AdView.
			boolean bannerNotLoaded = adView == null || !adView.isLoaded();
			
			if(bannerNotLoaded)
				AdBanner.hide();
			
			finishActivity();
		}
	}

	/**
	 * Finishes current ads activity overriding fade animation
	 */
	final void finishActivity() {
		// Calls the superclass finish, so the overridden finish below, with its ad logic, is not
		// entered again.
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Sets up advertisement module
	 */
	private void setupAds(){
		// Rolled once per onCreate, so about 55 out of 100 settings sessions show ads on exit.
		showAds = com.badlogic.gdx.math.MathUtils.randomBoolean(0.55F);
		
		AdManager.init(this);
		// The banner is shown into R.id.adview before the ad-free check, which only gates the
		// AdView.
		AdBanner.show(this, R.id.adview, true, false);
		
		if (!AdManager.isAdFree() && showAds) {
			adView = new AdView(this);
		}
	}
	
	/**
	 * Removes banner according to user purchase
	 */
	private void removeBannerPreference() {
		PreferenceScreen scr = getPreferenceScreen();
		// The banner preference must be in the XML, since findPreference's result is passed
		// straight to removePreference.
		scr.removePreference(scr.findPreference("com_jalreno_ads_bannerPreference"));
	}
	
	@Override
	public void finish() {
		// Set before either branch, so it is true even while an interstitial delays the real
		// finish.
		finishRequested = true;
		
		// Ads on exit need both no purchase and a true showAds roll. When purchased, setupAds
		// never ran and showAds stays false.
		if(!LibGDXMenu.PurchaseStore.isPurchased(this) && showAds) {
			finishWithAd();
		}
		else
			super.finish();
	}
	
	@Override
    protected boolean isValidFragment(String fragmentName) {
        // Any fragment name other than this class's is rejected.
        return WallpaperSettings.class.getName().equals(fragmentName);
    }

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before disableAdOnlyPreferences runs on the unpurchased path below.
		appContext = this.getApplicationContext();
		adHelper = new AdHelper(this);
		
		// Must come before every findPreference call in this method.
		addPreferencesFromResource(R.xml.prefs);
		
		boolean purchaseFound = LibGDXMenu.PurchaseStore.isPurchased(this);
		
		if(!purchaseFound){
			// The ads layout is set before setupAds, which passes R.id.adview to the banner.
			setContentView(R.layout.ads_preference);
			setupAds();
			
			// Mode handling below calls the same lock again, but this first call covers the
			// options before any mode is applied.
			disableAdOnlyPreferences();
		}
		else{
			//hide banner
			removeBannerPreference();
			
			setContentView(R.layout.no_ads_preference);
		}
		
		Preference shareButton = findPreference("com_jalreno_android_livewallpapers_distortedimage_shareButton");
        shareButton.setOnPreferenceClickListener(new ShareClickListener(this));
		
        Preference rateButton = findPreference("com_jalreno_android_livewallpapers_distortedimage_rateButton");
        rateButton.setOnPreferenceClickListener(new RateClickListener(this));

		// Mode values are numeric strings, and applyModeSetting throws on a non-numeric one.
		final ExtListPreference modePref = (ExtListPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_mode");
		modePref.setOnPreferenceChangeListener(new ModeChangeListener(this));
		
		//set visible properties according to default mode
		applyModeSetting(modePref.getValue());
		
		ExtListPreference logotypeModePref = (ExtListPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_logotypeMode");
		logotypeModePref.setOnPreferenceChangeListener(new LogotypeModeChangeListener(this));
		
		// In mode 2 the logotype mode picks the active group. Here any value other than "0"
		// selects the image group.
		if(modePref.getValue().equals("2")){
			String logoMode = logotypeModePref.getValue();
			if(logoMode.equals("0")){ //video mode
				setVideoOptionsEnabled(true);
				setImageOptionsEnabled(false);
			}
			else{
				setImageOptionsEnabled(true);
				setVideoOptionsEnabled(false);
			}
		}
		
		final ExtCheckBoxPreference enableCustomVideoPref = (ExtCheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_enableCustomVideo");
		
		final SeekBarPreference volumePref = (SeekBarPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_volume");
		// Volume can be edited only while custom video is checked and enabled; the click listener
		// keeps this in sync.
		volumePref.setEnabled(enableCustomVideoPref.isChecked() && enableCustomVideoPref.isEnabled());
		
		// The listener keeps the volume slider's enabled state tied to the custom video checkbox.
		enableCustomVideoPref.setOnPreferenceClickListener(new SeekBarEnableClickListener(this, volumePref, enableCustomVideoPref));

		
		final SeekBarPreference imageTimePref = (SeekBarPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_imageTime");
		final CheckBoxPreference changeImagesPref = (CheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_changeImages");
		
		changeImagesPref.setOnPreferenceClickListener(new ChangeImagesClickListener(this, imageTimePref));
		// The interval slider is usable only while changing images is both checked and enabled.
		imageTimePref.setEnabled(changeImagesPref.isChecked() && changeImagesPref.isEnabled());
		
		Preference backgroundPref = findPreference("com_jalreno_android_livewallpapers_distortedimage_background");
		backgroundPref.setOnPreferenceClickListener(new ResetClickListener(this, imageTimePref, changeImagesPref));
		
		CheckBoxPreference enableImagePref = (CheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_enableCustomImage");
		enableImagePref.setOnPreferenceClickListener(new CustomImageClickListener(this, imageTimePref));
		
		//SETTING UP CUSTOM IMAGE PICKER
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty default means no custom image has been saved yet.
        String imagePath = sharedPrefs.getString("com_jalreno_android_livewallpapers_distortedimage_userBackground", "");
        
		imagePickerPreference = (ExtPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_imagePicker");
        // With no stored path the warning is cleared; otherwise the stored path itself is shown as
        // the warning text.
        if(imagePath.equals(""))
        	imagePickerPreference.setWarning(null);
		else
			imagePickerPreference.setWarning(imagePath);
        
        imagePickerPreference.setOnPreferenceClickListener(new ImagePickClickListener(this));
        
        //SETTING UP CUSTOM VIDEO PICKER
		String videoPath = sharedPrefs.getString("com_jalreno_android_livewallpapers_distortedimage_userVideo", "");
		
		videoPickerPreference = (ExtPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_videoPicker");
		if(videoPath.equals(""))
			videoPickerPreference.setWarning(null);
		else
			videoPickerPreference.setWarning(videoPath);
		
		videoPickerPreference.setOnPreferenceClickListener(new VideoPickClickListener(this));
        
        AppRater.showRaterIfDue(this);
	}
	
	/**
	 * On resume resumes ad view if it is present on screen
	 */
	@Override
	public void onResume() {
		super.onResume();
		// adView exists only when ads were set up, so purchased sessions skip this.
		if(adView != null){
			adView.resume();
		}
	}
	
	/**
	 * Enables or disable all preferences that are related to image display
	 */
	final void setImageOptionsEnabled(boolean enabled){
		CheckBoxPreference changeImagesPref = (CheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_changeImages");
		SeekBarPreference imageTimePref = (SeekBarPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_imageTime");
		ListPreference backgroundPref = (ListPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_background");
		CheckBoxPreference enableImagePref = (CheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_enableCustomImage");
		Preference imagePicker = findPreference("com_jalreno_android_livewallpapers_distortedimage_imagePicker");
		
		changeImagesPref.setEnabled(enabled);
		// Example: enabled true but changeImages unchecked gives a disabled slider, and the same
		// holds for enabled false with it checked.
		imageTimePref.setEnabled(enabled && changeImagesPref.isChecked());
		backgroundPref.setEnabled(enabled);
		enableImagePref.setEnabled(enabled);
		imagePicker.setEnabled(enabled);
		
		// Enabling a group could otherwise leave an ad-only option usable, so the lock is
		// reapplied after every change when unpurchased.
		if(!LibGDXMenu.PurchaseStore.isPurchased(this)){
			disableAdOnlyPreferences();
		}
	}

	/**
	 * Enables or disables all preferences that are related to video display
	 */
	final void setVideoOptionsEnabled(boolean enabled){
		ListPreference videoModePref = (ExtListPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_videoMode");
		ListPreference preInstVideoPref = (ImageListPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_preInstalledVideo");		
		CheckBoxPreference customVideoPref = (CheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_enableCustomVideo");
		Preference videoPickerPref = findPreference("com_jalreno_android_livewallpapers_distortedimage_videoPicker");
		SeekBarPreference volumePref = (SeekBarPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_volume");

		videoModePref.setEnabled(enabled);
		preInstVideoPref.setEnabled(enabled);
		// This re-enables the ad-only custom video checkbox when enabled is true. The lock at the
		// end of the method undoes that for unpurchased users.
		customVideoPref.setEnabled(enabled);
		videoPickerPref.setEnabled(enabled);
		
		// Volume follows the custom video checkbox as it is before the lock below may uncheck it.
		volumePref.setEnabled(customVideoPref.isChecked() && enabled);
		
		if(!LibGDXMenu.PurchaseStore.isPurchased(this)){
			disableAdOnlyPreferences();
		}
	}
	
	/**
	 * Enables or disables all preferences that are related to logotype display
	 */
	private void setLogotypeOptionsEnabled(boolean enabled){
		ListPreference logotypeModePref = (ExtListPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_logotypeMode");
		CheckBoxPreference enableLogotypePref = (ExtCheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_enableLogotype");
		CheckBoxPreference alphaLogotypePref = (CheckBoxPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_enableAlphaLogotype");
		SeekBarPreference rotationalSpeedPref = (SeekBarPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_rotationalSpeed");
		ListPreference additionalEffectsPref = (NumListPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_additionalEffects");
		SeekBarPreference additionalEffectStrengthPref = (SeekBarPreference)findPreference("com_jalreno_android_livewallpapers_distortedimage_additionalEffectStrength");

		logotypeModePref.setEnabled(enabled);
		// The ad-only logotype options are enabled here too, and the lock at the end restores them
		// for unpurchased users.
		enableLogotypePref.setEnabled(enabled);
		alphaLogotypePref.setEnabled(enabled);
		rotationalSpeedPref.setEnabled(enabled);
		additionalEffectsPref.setEnabled(enabled);
		additionalEffectStrengthPref.setEnabled(enabled);
		
		// Only enabling picks a video or image group; disabling leaves both groups as they were.
		if(enabled){
			// Values other than 0 and 1 match no case, so neither group changes.
			int logoMode = Integer.parseInt(logotypeModePref.getValue());
			
			switch (logoMode) {
				case 0: {
					setVideoOptionsEnabled(true);
					setImageOptionsEnabled(false);
					break;
				}
				case 1: {
					setImageOptionsEnabled(true);
					setVideoOptionsEnabled(false);
					break;
				}
			}
		}

		if(!LibGDXMenu.PurchaseStore.isPurchased(this)){
			disableAdOnlyPreferences();
		}
	}

	/**
	 * Enables and disables settings related to current mode according to given value
	 */
	final void applyModeSetting(String modeStr){
		int modeInt = Integer.parseInt(modeStr);
		
		// Example: "2" first disables video and image, then setLogotypeOptionsEnabled(true)
		// re-enables one of them from the logotype mode. The logotype call must come last for that
		// choice to stick. Values other than 0–2 leave every group unchanged.
		switch(modeInt){
			case 0:
				setVideoOptionsEnabled(true);
				setImageOptionsEnabled(false);
				setLogotypeOptionsEnabled(false);
				break;
			case 1:
				setVideoOptionsEnabled(false);
				setImageOptionsEnabled(true);
				setLogotypeOptionsEnabled(false);
				break;
			case 2:
				setVideoOptionsEnabled(false);
				setImageOptionsEnabled(false);
				setLogotypeOptionsEnabled(true);
				break;
		}
	}
}
