/*
 * Shows a login form and, once both fields are non-empty, opens MainActivity with from_splash set
 * to 1; otherwise it shows a dialog with one line per empty field. The entered values are checked
 * only for emptiness.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import in.aes.app.mobiusivibe.utils.Utility;

public class LoginActivity extends Activity {
	public EditText editUsername, editPassword;
	public Context mContext;
	String errormessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		mContext = LoginActivity.this;
		editUsername = (EditText) findViewById(R.id.editTextUserName);
		editPassword = (EditText) findViewById(R.id.editTextPassword);
	}

	public void myClickHandler(View v) {
		switch (v.getId()) {

		case R.id.btn_submit:
			errormessage = val();
			System.out.println("errormessage  >  >   >" + errormessage);
			// An empty message from val means both fields contain text.
			if (errormessage.length() > 0) {
				Utility.showMyDialog(mContext, errormessage);
			} else {

				startActivity(new Intent(LoginActivity.this, MainActivity.class)
						.putExtra("from_splash", 1));
				finish();
				overridePendingTransition(R.anim.slide_in_right1,
						R.anim.slide_out_left1);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {

		overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
		finish();
	}

	/**
	 * Appends one newline-ended message per empty field, so two empty fields give two lines and a
	 * filled form gives the empty string.
	 */
	public String val() {
		String errmesage = "";

		if (editUsername.getText().toString().length() <= 0)
			errmesage = errmesage + "Please enter the User Name.\n";

		if (editPassword.getText().toString().length() <= 0)
			errmesage = errmesage + "Please enter the Password.\n";

		System.out.println("errmesage--->" + errmesage);
		return errmesage;

	}
}
