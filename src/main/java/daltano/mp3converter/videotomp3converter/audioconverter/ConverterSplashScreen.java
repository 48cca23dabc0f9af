/*
 * Shows the launch layout with the screen kept on, starts loading an interstitial ad, and after a
 * fixed delay opens ConverterHomeLuncher and closes itself. The ad is shown only if it has loaded
 * by the time the delay ends. Pressing back ends the whole process instead of opening the home
 * screen.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ConverterSplashScreen extends Activity {
	private InterstitialAd interstitialAd;
	/**
	 * The delay is in milliseconds, so the splash lasts six seconds.
	 */
	private static int SPLASH_DELAY_MS = 6000;
	private Handler splashHandler = new Handler();

	@Override
	public void onBackPressed() {
		finish();
		// Ends the process, so a pending splash callback cannot open the home screen afterwards.
		System.exit(0);

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luncherscreen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adReq = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
		interstitialAd.loadAd(adReq);

		 splashHandler.postDelayed(new Runnable() {

	          @Override
	          public void run() {
	              // Start the main activity once the delay is over
	              Intent i = new Intent(ConverterSplashScreen.this, ConverterHomeLuncher.class);
	              startActivity(i);
	              // If the ad is still loading when the delay ends, it is skipped and only the
	              // home screen appears.
	              if (interstitialAd.isLoaded()) {
					  interstitialAd.show();
					}

	              // close this activity
	              finish();
	          }
	      }, SPLASH_DELAY_MS);

}
	@Override
	protected void onDestroy() {
		// A splash that goes early, as on rotation, must not open home as well.
		splashHandler.removeCallbacksAndMessages(null);
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		// Clearing the flag when the screen leaves view lets the display sleep even before
		// onDestroy runs.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
}
