/*
 * Shows the privacy policy as HTML in a WebView, in Arabic when the application language is "ar"
 * and in English otherwise. On Accept, Android 6.0 (API 23) and later ask at run time for the
 * storage and call permissions. Once the call permission is held, goToNextScreen runs, either
 * straight from the click or from a granted result in onRequestPermissionsResult. It saves a flag
 * in the default shared preferences and finishes with RESULT_OK. Decline finishes without setting
 * a result.
 */
package com.mellaren.privacyPolicyActivities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.mellaren.R;
import com.mellaren.MellaRenApplication;
import com.mellaren.utils.PrivacyPolicy;
import com.mellaren.utils.Utils;

public class PrivacyPolicyActivity extends AppCompatActivity {

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Request code 2 is the three-permission request and 4 is the call-only request, both made
		// in the Accept listener; any other code is ignored.
		switch (requestCode) {
			case 2: {
				boolean isAllGranted = true;

				// Every entry must be granted to move on, so a single denial leaves the user here
				// to tap Accept again.
				for (int i : grantResults) {
					Utils.log("Granted result: " + i);
					if (i != PackageManager.PERMISSION_GRANTED) {
						isAllGranted = false;
					}

				}
				if (isAllGranted) {
					goToNextScreen();
				}
				break;
			}
			case 4: {

				// Request 4 names one permission, so only the first result is read; an empty
				// array, which Android gives for an interrupted request, does nothing.
				if ((grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					Utils.log("Call permission granted!");
					goToNextScreen();
				}

				break;
			}
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		Button btnAccept = (Button) findViewById(R.id.btnAccept);
		Button btnDecline = (Button) findViewById(R.id.btnDecline);
		WebView view = (WebView) findViewById(R.id.wvContent);
		String privacyPolicy;

		// The match ignores case, and any other value, including a region-tagged one, falls to
		// English with the layout's own button labels.
		if (MellaRenApplication.language.equalsIgnoreCase("ar")) {
			privacyPolicy = PrivacyPolicy.htmlTextAr;
			btnAccept.setText("موافق");
			btnDecline.setText("غير موافق");
		} else {
			privacyPolicy = PrivacyPolicy.htmlTextEn;
		}
		// The charset in the MIME type lets the non-ASCII policy text render correctly.
		view.loadData(privacyPolicy, "text/html; charset=utf-8", "UTF-8");
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Below API 23 no runtime request is made, so moving on depends only on the
				// call-permission check further down.
				if (Build.VERSION.SDK_INT >= 23) {
					if (ContextCompat.checkSelfPermission(PrivacyPolicyActivity.this,
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						PrivacyPolicyActivity.this
								.requestPermissions(
										new String[]{
												Manifest.permission.READ_EXTERNAL_STORAGE,
												Manifest.permission.WRITE_EXTERNAL_STORAGE,
												Manifest.permission.CALL_PHONE}, 2);
					}
				}
				// Request 2 already names the call permission, and a second request made while it
				// is pending would be refused, so request 4 is made only when request 2 was not.
				if (Build.VERSION.SDK_INT >= 23) {
					if (ContextCompat.checkSelfPermission(PrivacyPolicyActivity.this,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(PrivacyPolicyActivity.this,
							Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						PrivacyPolicyActivity.this
								.requestPermissions(
										new String[]{Manifest.permission.CALL_PHONE},
										4);
					}

				}
				// This check runs even right after a request was started, so if the call
				// permission is already held the screen moves on without waiting for any pending
				// answer.
				if (ContextCompat.checkSelfPermission(PrivacyPolicyActivity.this,
						Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					if (ContextCompat.checkSelfPermission(PrivacyPolicyActivity.this,
							Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
						goToNextScreen();
					}

				}

			}
		});
		btnDecline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivacyPolicyActivity.this.finish();
			}
		});
	}

	/**
	 * Reached from the Accept click and from both permission results; apply() writes the flag
	 * asynchronously before the activity finishes.
	 */
	private void goToNextScreen() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PrivacyPolicyActivity.this);
		preferences.edit().putBoolean("IsPrivacyPolicyShowed1", true).apply();
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

}
