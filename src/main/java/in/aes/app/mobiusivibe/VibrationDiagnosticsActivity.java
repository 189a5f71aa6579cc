/*
 * Serves as the home screen: it hosts a side-menu drawer, hides the back button and, on Android
 * 6.0 or later, asks for any camera, storage or accounts permissions not yet granted.
 * myClickHandler routes taps. Back finishes the activity, about opens AboutUsActivity, and the
 * image opens a web page in ViewPage. The spectrum, components, faults and symptoms entries hand
 * off to MobiusApp.appContext.myClickHandler.
 */
package in.aes.app.mobiusivibe;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public class VibrationDiagnosticsActivity extends Activity {

	public Context mContext;

	private MenuDrawer mDrawer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mDrawer = SlideMenu1.setMenu(this, R.layout.vibration_diagnostics);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		mContext = this;

		// The back button is hidden here, but the back key still reaches myClickHandler through
		// onBackPressed.
		findViewById(R.id.back).setVisibility(View.GONE);

		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("Home");

		ImageView imgbtnslidemenu = (ImageView)findViewById(R.id.btnSlidemenu);
		// myClickHandler in this class has no btnSlidemenu case, so this listener is the only code
		// here that opens the drawer.
		imgbtnslidemenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawer.openMenu();
			}
		});


		// Runtime permission requests exist only from API 23 (M); on earlier versions they are
		// granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermissions();
		}
	}

	/**
	 * Collects each permission that is not granted and requests them all at once. For example, if
	 * only CAMERA and GET_ACCOUNTS are missing, the list is [CAMERA, GET_ACCOUNTS] and the method
	 * returns false; it returns true when nothing is missing.
	 */
	private boolean checkAndRequestPermissions() {
		int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int getAccountsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
		int writePermissionAgain = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		List<String> listPermissionsNeeded = new ArrayList<>();

		if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (getAccountsPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
		}
		if (writePermissionAgain != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			// The request is asynchronous: the system dialog appears later, so false is returned
			// before the user answers; request code 1 tags the answer.
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
			return false;
		}
		return true;
	}

	public void onBackPressed() {
		// The hidden back view still carries the id R.id.back, so the back key takes the finish
		// path.
		myClickHandler(findViewById(R.id.back));
	}// onBackPressed



	public void myClickHandler(View target) {
		Intent intent;

		switch (target.getId()) {

		case R.id.back:
			// Finishes the activity and applies the left-slide transition.
			finish();
			overridePendingTransition(R.anim.slide_in_left1,
					R.anim.slide_out_right1);
			finish();
			break;

		case R.id.about:
			intent = new Intent(VibrationDiagnosticsActivity.this,
					AboutUsActivity.class);
			startActivity(intent);
			// This activity finishes after launching About, so it leaves the back stack.
			finish();
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
			break;
		case R.id.imageView1: {

			intent = new Intent(VibrationDiagnosticsActivity.this,
					ViewPage.class);

			intent.putExtra("Page_Url", "http://www.acme-academy.example");
			intent.putExtra("Activity_Name", "VibrationDiagnosticsActivity");
			intent.putExtra("Page_Name", "Acme Academy");

			startActivity(intent);
			// This screen does not finish here, so it stays beneath ViewPage.
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
		}
			break;

		case R.id.spectrum:
		case R.id.components:
		case R.id.faults:
		case R.id.symptoms:
			// All four ids share one delegate, which receives the view and this activity and can
			// branch on the view's id.
			MobiusApp.appContext.myClickHandler(this, target);
			break;

		}// switch
	}// myClickHandler

}// VibrationDiagnosticsActivity
