/*
 * Signs the user in with an account and password. The form lives in PlaceholderFragment and
 * onStart fills it from shared preferences. saveSettings validates the input and starts
 * DownloadWebpageTask, which posts the credentials and hands the reply to getAccountDetails on the
 * main thread. A good reply wipes the stored account keys through clear and then writes the
 * account, balance and profile fields; a bad or missing reply shows an error label. Network
 * availability is read once in onCreate, and that result gates every later save.
 */
package za.co.calvalin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import za.co.calvalin.dto.AccountResponseWrapper;
import za.co.calvalin.dto.GetAccountInfoDto;
import za.co.calvalin.dto.GetAccountInfoDtoWrapper;

public class RegisterAccountActivity extends AppCompatActivity {

	SharedPreferences sharedPref;
	EditText account;
	EditText password;
	EditText firstNumber;
	String accountid;
	String voipPassword;
	PlaceholderFragment placeholderFragment = null;	
	TextView lblErrWarn;

	//connectivity details
	private ConnectivityManager connMgr;
	/**
	 * Set once in onCreate from the active network and never refreshed afterwards; saveSettings
	 * refuses to send while it is false.
	 */
	private boolean connectToUrl = false;
	private boolean isGsmAvailable = false;
	private NetworkInfo networkInfo = null;

	boolean permissionsChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// On a fresh start the fragment is added. After a restore the fragment manager brings it
		// back itself, so it is only looked up, which avoids adding a second copy.
		if (savedInstanceState == null) {
			placeholderFragment =  new PlaceholderFragment();
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, placeholderFragment).commit();
		} else {
			placeholderFragment = (PlaceholderFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}

		connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connMgr.getActiveNetworkInfo();

		// Any available active network counts as connected. isGsmAvailable is then true whenever a
		// TelephonyManager exists with a non-null operator name.
		if (networkInfo != null && networkInfo.isAvailable()){ 
			connectToUrl = true; 
			final TelephonyManager telephonyManager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

			if(telephonyManager != null && telephonyManager.getNetworkOperatorName() != null)
				isGsmAvailable = true;
			else {
				isGsmAvailable = false;
			}
		}
		else 
		{ 
			connectToUrl = false; 
		}
	}

	/**
	 * Needs the fragment's rootView to exist already, since every form field is looked up through
	 * it; a missing stored value shows "Not Registered".
	 */
	@Override
	public void onStart() {
		super.onStart();

		sharedPref = getSharedPreferences("com.qelio.calvalin",Context.MODE_PRIVATE);

		String savedAccount = sharedPref.getString("com.qelio.calvalin.account", "Not Registered");
		String savedPassword = sharedPref.getString("com.qelio.calvalin.password", "Not Registered");

		account = placeholderFragment.rootView.findViewById(R.id.accEditText1);
		password = placeholderFragment.rootView.findViewById(R.id.accEditText2);
		firstNumber = placeholderFragment.rootView.findViewById(R.id.accEditText3);
		lblErrWarn = placeholderFragment.rootView.findViewById(R.id.lblErrWarn); 
		lblErrWarn.setVisibility(View.INVISIBLE);

		account.setImeOptions(EditorInfo.IME_ACTION_DONE);
		password.setImeOptions(EditorInfo.IME_ACTION_DONE);

		account.setText(savedAccount);
		password.setText(savedPassword);
		// The third field shows the stored account behind a plus sign, so a stored "12345" shows
		// "+12345".
		firstNumber.setText("+"+ savedAccount);
	}


	/**
	 * Checks connectivity first, then empty fields, then spaces, and each failure shows its own
	 * message in lblErrWarn and stops. The fields are looked up again so the latest typed text is
	 * used.
	 */
	public void saveSettings(View view){

		if (!connectToUrl){
			lblErrWarn.setText("No internet connectivity available");
			lblErrWarn.setVisibility(View.VISIBLE);
			return;
		}
		lblErrWarn.setVisibility(View.INVISIBLE);		

		account = placeholderFragment.rootView.findViewById(R.id.accEditText1);
		password = placeholderFragment.rootView.findViewById(R.id.accEditText2);

		// Trimmed first, so leading or trailing spaces are dropped: " abc " passes as "abc", while
		// "a bc" is refused by the whitespace check below.
		accountid = account.getText().toString().trim();
		voipPassword = password.getText().toString().trim();


		if(!StringUtils.isBlank(accountid) && !StringUtils.isBlank(voipPassword)) {

			if (!StringUtils.containsWhitespace(accountid) && !StringUtils.containsWhitespace(voipPassword)) {
				
				// The host comes from the stored server preference, with a default when none is
				// saved. The request runs in the background and its result arrives in
				// onPostExecute, so this method returns before the login completes.
				new DownloadWebpageTask().execute("http://" + sharedPref.getString("com.qelio.calvalin.server", "203.0.113.10") + ":8587/WebCallWeb-1.1-SNAPSHOT/webresources/getaccountinfo");
				return;	
			}
			lblErrWarn.setText("The entered details contains spaces");
			lblErrWarn.setVisibility(View.VISIBLE);
			return;
		}
		lblErrWarn.setText("Please enter account and password details");
		lblErrWarn.setVisibility(View.VISIBLE);	
	}

	/**
	 * clear writes "" under the account and password keys, so reading them back finds stored empty
	 * strings rather than missing keys. Both fields therefore end up empty instead of showing "Not
	 * Registered".
	 */
	public void clearAccount(View view){

		clear(view);
		Toast.makeText(getApplicationContext(), "account cleared", Toast.LENGTH_LONG).show();

		String savedAccount = sharedPref.getString("com.qelio.calvalin.account", "Not Registered");
		String savedPassword = sharedPref.getString("com.qelio.calvalin.password", "Not Registered");
		account.setText(savedAccount);
		password.setText(savedPassword);
	}	

	/**
	 * Resets every stored account key: most become empty, while number, balance and credit limit
	 * get display placeholders. commit writes synchronously, so the values are stored before the
	 * next read.
	 */
	private void clear(View view){
		
		lblErrWarn.setVisibility(View.INVISIBLE);
        SharedPreferences.Editor editor = sharedPref.edit();       
        editor.putString("com.qelio.calvalin.account", "");
        editor.putString("com.qelio.calvalin.password", "");
        editor.putString("com.qelio.calvalin.number", "Not Registered");
        editor.putString("com.qelio.calvalin.numberToDail", "");
        editor.putString("com.qelio.calvalin.accountId", "");
        editor.putString("com.qelio.calvalin.iAccount", "");
        editor.putString("com.qelio.calvalin.iCustomer", "");
        editor.putString("com.qelio.calvalin.selfcareLogin", "");
        editor.putString("com.qelio.calvalin.selfcarePass", "");
        editor.putString("com.qelio.calvalin.balance", "No Balance");   
        editor.putString("com.qelio.calvalin.creditLimit", "No Credit Limit");   
        editor.putString("com.qelio.calvalin.firstname", "");   
        editor.putString("com.qelio.calvalin.lastname", "");   
        editor.putString("com.qelio.calvalin.email", "");   
        editor.putString("com.qelio.calvalin.isUnlimitedCredit", "");   				        
        editor.commit();
        view.invalidate();	
	}

	/**
	 * Back opens MainActivity with a calledFromActivity extra in place of the default back
	 * behaviour.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(RegisterAccountActivity.this, MainActivity.class);
		intent.putExtra("calledFromActivity", "RegisterAccountActivity");
		startActivity(intent);
	}


	/**
	 * Handles the back key the same way and returns true so the key counts as handled; all other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RegisterAccountActivity.this, MainActivity.class);
			intent.putExtra("calledFromActivity", "RegisterAccountActivity");
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * Null until onCreateView runs; the activity reads every form field through it.
		 */
		public View rootView;

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_account, container, false);
			return rootView;
		}
	}

	/**
	 * Returns false and shows an error when the reply fails the checks below; otherwise it stores
	 * the account and returns true to onPostExecute.
	 */
	public boolean getAccountDetails(String urlResponse){

		boolean isLoggedInSuccessfully = true;

		// Besides a missing reply, a status code other than 200 or a fault message equal to "Not
		// found" fails the login; a 200 status with any other fault message passes.
		AccountResponseWrapper accountResponse = new Gson()
				.fromJson(urlResponse, AccountResponseWrapper.class);

		// a missing response (e.g. a failed request) is treated as a failed login
		if(accountResponse == null || accountResponse.getAccountResponse() == null ||
				accountResponse.getAccountResponse().getStatusCode() != 200 || 
				(StringUtils.isNotBlank(accountResponse.getAccountResponse().getFaultMessage()) && 
						accountResponse.getAccountResponse().getFaultMessage().equals("Not found"))){
			
			lblErrWarn.setText("Username or password incorrect");
			lblErrWarn.setVisibility(View.VISIBLE);
			isLoggedInSuccessfully = false;
		}
		else {
        // Resets all account keys and hides the error label, committing that on its own, before
        // the new values are written.
        clear(placeholderFragment.rootView);
        SharedPreferences.Editor editor = getSharedPreferences("com.qelio.calvalin",Context.MODE_PRIVATE).edit();
        editor.putString("com.qelio.calvalin.account", accountResponse.getAccountResponse().getVoipNumber());
        editor.putString("com.qelio.calvalin.password", accountResponse.getAccountResponse().getVoipPassword());
        editor.putString("com.qelio.calvalin.number", accountResponse.getAccountResponse().getVoipNumber());
        editor.putString("com.qelio.calvalin.numberToDail", "");
        editor.putString("com.qelio.calvalin.accountId", accountResponse.getAccountResponse().getAccountId());
        editor.putString("com.qelio.calvalin.iAccount", accountResponse.getAccountResponse().getiAccount());
        editor.putString("com.qelio.calvalin.iCustomer", accountResponse.getAccountResponse().getiCustomer());
        editor.putString("com.qelio.calvalin.selfcareLogin", accountResponse.getAccountResponse().getSelfcareLogin());
        editor.putString("com.qelio.calvalin.selfcarePass", accountResponse.getAccountResponse().getSelfcarePassword());
        // Numbers and the flag are stored as text through String.valueOf, matching the string-only
        // keys that clear writes.
        editor.putString("com.qelio.calvalin.balance", String.valueOf(accountResponse.getAccountResponse().getBalance()));        
        editor.putString("com.qelio.calvalin.creditLimit", String.valueOf(accountResponse.getAccountResponse().getCreditLimit()));        
        editor.putString("com.qelio.calvalin.firstname", accountResponse.getAccountResponse().getFirstname());
        editor.putString("com.qelio.calvalin.lastname", accountResponse.getAccountResponse().getLastname());
        editor.putString("com.qelio.calvalin.email", accountResponse.getAccountResponse().getEmail());
        editor.putString("com.qelio.calvalin.isUnlimitedCredit", String.valueOf(accountResponse.getAccountResponse().isUnlimitedCredit()));
        editor.commit();
		}
		return isLoggedInSuccessfully;
	}

	// Posts the account credentials as JSON to the given URL away from the main UI thread
	// and logs in with the response body, or with null if the request failed.
	private class DownloadWebpageTask extends AsyncTask<String, Void, String> {

		private String response = "Connected";

		/**
		 * Returns the body text only for an HTTP 200 reply; any other status or an I/O error
		 * leaves the result null.
		 */
		@Override
		protected String doInBackground(String... urls) {

			// urls comes from the execute() call: urls[0] is the url.
			HttpClient client = new DefaultHttpClient();  
			HttpResponse responsePost = null;  

			String resultFromHttpClient = null;

			try {

				//calls getAccountInfoJson rest method				
				GetAccountInfoDto getAccountInfoDto = new GetAccountInfoDto();
				// The id sent is the typed account with a "cb" prefix, so "12345" goes out as
				// "cb12345".
				getAccountInfoDto.setId("cb"+accountid);
				getAccountInfoDto.setVoipPassword(voipPassword);

				GetAccountInfoDtoWrapper getAccountInfoDtoWrapper = new GetAccountInfoDtoWrapper();
				getAccountInfoDtoWrapper.setGetAccountInfoDto(getAccountInfoDto);
				String getAccountInfoJson = new Gson().toJson(getAccountInfoDtoWrapper);

				HttpPost post = new HttpPost(urls[0]);    

				StringEntity se = new StringEntity(getAccountInfoJson); 	
				post.setEntity(se); 
				post.addHeader("Content-Type","application/json");

				responsePost = client.execute(post);
				StatusLine statusLine = responsePost.getStatusLine();
				if(statusLine.getStatusCode() == HttpURLConnection.HTTP_OK){
					// The whole body is copied into memory and turned into a string using the
					// platform default charset.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					responsePost.getEntity().writeTo(out);
					out.close();		    			
					resultFromHttpClient = out.toString();
				} else
				{                	    
					//Closes the connection.
					responsePost.getEntity().getContent().close();
					// Thrown only to reach the catch below, which swallows it, so the method
					// returns null.
					throw new IOException(statusLine.getReasonPhrase());
				}

			} catch (IOException e) {
			} finally {
				client.getConnectionManager().shutdown();
			}
			return resultFromHttpClient;
		}

		/**
		 * Runs on the main thread, so it can update views. On failure getAccountDetails has
		 * already shown the error and the user stays here; on success the toast shows the account
		 * field's text, not the stored reply value.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (getAccountDetails(result)){
				Toast.makeText(getApplicationContext(), "account " + account.getText().toString(), Toast.LENGTH_LONG).show();
				startActivity(new Intent(RegisterAccountActivity.this,MainActivity.class));
			}
		}
	}
}
