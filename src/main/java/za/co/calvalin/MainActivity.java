/*
 * Shows the registered account number, carrier, balance, credit limit and available credit from a
 * private shared preference store, and sends the user on to the permission, registration or
 * contact-picking screens. onCreate records whether a network is available and stores the operator
 * name, then attaches the fragment whose inflated view onStart searches for every label and
 * button. A balance check reads the stored account id and posts it as JSON on a background task.
 * onPostExecute hands the reply to showBalances, which writes the new figures back to preferences
 * and redraws the labels with the same available-credit and warning rules that onStart uses.
 */
package za.co.calvalin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import za.co.calvalin.dto.AccountResponseWrapper;
import za.co.calvalin.dto.GetAccountInfoDto;
import za.co.calvalin.dto.GetAccountInfoDtoWrapper;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult in pickContact; onActivityResult ignores any
     * result that does not carry it.
     */
    private static final int PICK_CONTACT_REQUEST = 1;

    private ConnectivityManager connMgr;
    /**
     * Set once in onCreate from the active network. onStart uses it to enable or disable every
     * button, and updateBalances sends no request while it is false.
     */
    private boolean connectToUrl = false;
    private boolean isGsmAvailable = false;

    /**
     * Owns the inflated layout that onStart searches, so onCreate must always set it, either to a
     * new fragment or to the one the fragment manager restored.
     */
    PlaceholderFragment placeholderFragment = null;
    TextView lblNumber;
    TextView lblBalance;
    TextView lblCreditLimit;
    TextView lblAvailableCt;
    TextView lblCreditLimitWarning;
    TextView lblErrWarn;
    TextView lblCarrier;

    ImageButton imageButtonContact;
    ImageButton imageButtonMakeCall;
    ImageButton imageButtonCheckBalance;
    ImageButton imageButtonContactUs;

    String number;
    String carrier = "";
    /**
     * At least one integer digit and exactly two decimals: 1234.5 becomes "1234.50" and 0.456
     * becomes "0.46".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Loaded from preferences in onStart; checkBalance stores "no" under the same key after
     * starting a refresh.
     */
    String isAddition;

    private SharedPreferences sharedPref = null;

    /**
     * Account id read by updateBalances on the UI thread before the background task starts and
     * sends it.
     */
    String iAccount;

    ImageButton registerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        setContentView(R.layout.activity_main);
        System.out.println("MainActivity.java::onCreate()::The activity is being created onCreate");

        connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Every preference read and write in this class goes through this one private store.
        sharedPref = getSharedPreferences("com.qelio.calvalin", Context.MODE_PRIVATE);

        // The network must be both present and available; with no active network, connectToUrl
        // stays false and the operator name is not read or stored.
        if (networkInfo != null && networkInfo.isAvailable()) {
            connectToUrl = true;
            TelephonyManager tManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if(tManager != null && tManager.getNetworkOperatorName() != null){
                // Stored so onStart can show it; that label is only filled when a network was
                // found.
                carrier = tManager.getNetworkOperatorName();
                System.out.println("carrier ==========> "+ carrier);

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("com.qelio.calvalin.carrier", carrier);
                editor.commit();

                isGsmAvailable = true;
            } else {
                isGsmAvailable = false;
            }
        } else {
            connectToUrl = false;
        }

        // On first creation a fragment is added. After recreation the fragment manager has already
        // restored one into R.id.container, so it is looked up instead, because adding again would
        // stack a second copy.
        if (savedInstanceState == null) {
            placeholderFragment = new PlaceholderFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.container, placeholderFragment)
                    .commit();
        } else {
            placeholderFragment = (PlaceholderFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    /**
     * Event that is triggered every time the activity is visible
     */
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("MainActivity.java::onStart()::I am starting and started");
        // The "Not Registered" default is the value compared later to choose between the
        // registered and unregistered layouts.
        number = sharedPref.getString("com.qelio.calvalin.number", "Not Registered");
        String balance = sharedPref.getString("com.qelio.calvalin.balance", "No Balance");
        String creditLimit = sharedPref.getString("com.qelio.calvalin.creditLimit", "No Credit Limit");

        // This local shadows the carrier field, so the label shows the stored value; the two match
        // whenever onCreate found an operator name.
        String carrier = sharedPref.getString("com.qelio.calvalin.carrier", "No Operating Network");
        // showBalances stores this as the text form of a boolean, which is why it is compared with
        // "true" instead of being parsed.
        String isUnlimitedCredit = sharedPref.getString("com.qelio.calvalin.isUnlimitedCredit", "No UnlimitedCredit");

        isAddition = sharedPref.getString("com.qelio.calvalin.isAddition", "no");

        // Views are looked up again on every start. This relies on the fragment's onCreateView
        // having already set rootView.
        lblNumber = placeholderFragment.rootView.findViewById(R.id.lblNumber);
        lblBalance = placeholderFragment.rootView.findViewById(R.id.lblBalance);
        lblCreditLimit = placeholderFragment.rootView.findViewById(R.id.lblCreditLimit);
        lblAvailableCt = placeholderFragment.rootView.findViewById(R.id.lblAvailableCt);
        lblCreditLimitWarning = placeholderFragment.rootView.findViewById(R.id.lblCreditLimitWarning);
        registerBtn = placeholderFragment.rootView.findViewById(R.id.imageButtonRegister);

        imageButtonContact = placeholderFragment.rootView.findViewById(R.id.imageButtonContact);
        imageButtonMakeCall = placeholderFragment.rootView.findViewById(R.id.imageButtonMakeCall);
        imageButtonCheckBalance = placeholderFragment.rootView.findViewById(R.id.imageButtonCheckBalance);
        imageButtonContactUs = placeholderFragment.rootView.findViewById(R.id.imageButtonContactUs);

        lblErrWarn = placeholderFragment.rootView.findViewById(R.id.lblErrWarn);
        lblCarrier = placeholderFragment.rootView.findViewById(R.id.lblCarrier);

        // Without a network every button is disabled, the stored figures are not shown and the
        // launch routing below does not run.
        if (!connectToUrl) {
            registerBtn.setEnabled(false);
            imageButtonContact.setEnabled(false);
            imageButtonMakeCall.setEnabled(false);
            imageButtonCheckBalance.setEnabled(false);
            imageButtonContactUs.setEnabled(false);
        } else {
            registerBtn.setEnabled(true);
            imageButtonContact.setEnabled(true);
            imageButtonMakeCall.setEnabled(true);
            imageButtonCheckBalance.setEnabled(true);
            imageButtonContactUs.setEnabled(true);
            lblCarrier.setText(carrier);

            // Any stored number other than the default counts as registered.
            if (number != null && !number.equals("Not Registered")) {
                lblNumber.setText(number);
                // Figures are stored as text. For example, balance "30.5" and limit "100" give
                // 69.5 available, shown as "69.50". A balance above the limit is clamped to 0.
                float mBalance = Float.valueOf(balance);
                lblBalance.setText("Balance: R " + df.format(mBalance));
                lblCreditLimit.setText("Credit Limit: R " + creditLimit);
                float fCreditLimit = Float.valueOf(creditLimit);
                float creditLimitAmount = fCreditLimit - mBalance;

                if (creditLimitAmount < 0) {
                    creditLimitAmount = 0;
                }
                lblAvailableCt
                        .setText("Available Credit: R " + df.format(creditLimitAmount));
                System.out.println("============>> unLimitedCredit " + isUnlimitedCredit);
                // Unlimited-credit accounts hide all four money labels, including the warning.
                if(isUnlimitedCredit.equals("true")){
                    System.out.println("------unLimitedCredit------");
                    lblCreditLimit.setVisibility(View.INVISIBLE);
                    lblCreditLimitWarning.setVisibility(View.INVISIBLE);
                    lblBalance.setVisibility(View.INVISIBLE);
                    lblAvailableCt.setVisibility(View.INVISIBLE);
                } else {
                    System.out.println("------NOT unLimitedCredit------");
                    lblCreditLimit.setVisibility(View.VISIBLE);
                    lblCreditLimitWarning.setVisibility(View.VISIBLE);
                    lblBalance.setVisibility(View.VISIBLE);
                    lblAvailableCt.setVisibility(View.VISIBLE);

                    // A zero limit always hides the warning. Otherwise the warning shows below 50
                    // available, so limit 100 with balance 60 leaves 40 and shows it.
                    if(fCreditLimit == 0){
                        lblCreditLimitWarning.setVisibility(View.INVISIBLE);
                    } else {
                        showHideAvailableCreditWarning(creditLimitAmount);
                    }
                }

                // Registered users keep the register button visible, and the contact button is
                // hidden in both branches.
                registerBtn.setVisibility(View.VISIBLE);
                imageButtonContact.setVisibility(View.INVISIBLE);
            } else {
                lblNumber.setText("Not Registered");
                lblBalance.setText("No balance");
                lblCreditLimit.setText("No Credit Limit");
                lblAvailableCt.setText("No Availble Credit");
                registerBtn.setVisibility(View.VISIBLE);
                imageButtonContact.setVisibility(View.INVISIBLE);
                imageButtonMakeCall.setVisibility(View.INVISIBLE);
                imageButtonCheckBalance.setVisibility(View.INVISIBLE);
            }

            // The extra marks arrival from another screen. Removing it means the next onStart with
            // this same intent is treated as a launch and routes onward again.
            String calledFromActivity = (String) getIntent().getSerializableExtra("calledFromActivity");
            System.out.println("MainActivity.java::onStart()::calledFromActivity (sourceActivity) : " + calledFromActivity);
            if (calledFromActivity != null) {
                getIntent().removeExtra("calledFromActivity");
                System.out.println("MainActivity.java::onStart()::calledFromActivity::Indicates this module was called from an Activity");
            } else {
                System.out.println("MainActivity.java::onStart()::calledFromActivity::Indicates this module was called at launch");
                sharedPref = getSharedPreferences("com.qelio.calvalin", Context.MODE_PRIVATE);
                String account = sharedPref.getString("com.qelio.calvalin.account", "Not Registered");
                String permReq = sharedPref.getString("com.qelio.calvalin.permissionsRequested", "false");

                // Routing order at launch: the permissions screen until its flag is "true", then
                // registration if no account is stored, otherwise the contact picker.
                if (permReq.equals("true")) {
                    if (account.equals("Not Registered")) {
                        System.out.println("MainActivity.java::onStart()::---Account not registered ---");
                        Intent intent = new Intent(this, RegisterAccountActivity.class);
                        startActivity(intent);
                    } else {
                        System.out.println("MainActivity.java::OnStart::...Executing next line...");
                        Intent intent = new Intent(this, PickContactActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, PermissionsActivity.class);
                    startActivity(intent);
                }
            }
        }
    }



    /**
     * Takes a View so it can act as a click handler; it only opens PickContactActivity, as
     * contactUsView and registerView below open their own screens.
     */
    public void contactsView(View view) {
        System.out.println("------- Starting with MainActivity.java::ContactsView ------");
        Intent intent = new Intent(this, PickContactActivity.class);
        startActivity(intent);
    }

    public void contactUsView(View view) {
        Intent intent = new Intent(this, ContactUsActivity.class);
        startActivity(intent);
    }

    public void registerView(View view) {
        Intent intent = new Intent(this, RegisterAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Phone.CONTENT_TYPE limits the picker to entries that have phone numbers; the choice comes
     * back through onActivityResult with PICK_CONTACT_REQUEST.
     */
    public void pickContact(View view) {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
                Uri.parse("content://contacts"));
        pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only contacts
        // w/ phone numbers
        startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned URI names one phone row, so only its number is projected and the first row
        // is read. The number is forwarded as the "contactNumber" extra.
        if (requestCode == PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri contactUri = data.getData();

                String[] projection = {Phone.NUMBER};

                Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
                cursor.moveToFirst();

                int column = cursor.getColumnIndex(Phone.NUMBER);

                String contactNumber = cursor.getString(column);
                // The cursor is closed before the next activity starts, since only the copied
                // string is needed.
                cursor.close();
                Intent intent = new Intent(this, PickContactActivity.class);
                intent.putExtra("contactNumber", contactNumber);
                startActivity(intent);
            }
        }
    }

    /**
     * updateBalances only starts an asynchronous request, so the "no" written below is stored
     * before any reply arrives.
     */
    public void checkBalance(View view) {
        Toast.makeText(getApplicationContext(), "Busy checking you account", Toast.LENGTH_LONG).show();
        updateBalances();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("com.qelio.calvalin.isAddition", "no");
        editor.commit();
    }

    /**
     * Returns without a request when no account id is stored or when onCreate found no network.
     * Otherwise the server host comes from preferences, with a default host, on port 8082.
     */
    public void updateBalances() {
        iAccount = sharedPref.getString("com.qelio.calvalin.iAccount", "No Account Registered");

        if (iAccount == null || iAccount.equals("No Account Registered")) {
            return;
        }

        if (!connectToUrl) {
            return;
        }

        String endpoint = "http://" + sharedPref.getString("com.qelio.calvalin.server", "203.0.113.10") + ":8082/WebCallWeb-1.1-SNAPSHOT/webresources/getaccountinfo";

        // A new task is built on each call because an AsyncTask instance can only be executed
        // once.
        new DownloadWebpageTask().execute(endpoint);
    }

    /**
     * Runs on the UI thread with the raw reply body, or null when the request failed or returned a
     * status other than 200.
     */
    private void showBalances(String response) {
        Gson gson = new Gson();
        AccountResponseWrapper accountResponseWrapper = gson.fromJson(response, AccountResponseWrapper.class);

        // The blank check comes first so the parsed wrapper is not touched for an empty reply. The
        // status code tested next is the one inside the JSON body, separate from the HTTP status
        // the task already required.
        if(StringUtils.isBlank(response) ||
                accountResponseWrapper.getAccountResponse().getStatusCode() != 200){
            lblErrWarn.setText("Could not update account balances");
            lblErrWarn.setVisibility(View.VISIBLE);
        } else{

            // update account here
            SharedPreferences.Editor editor = sharedPref.edit();
            // Saved as text so the next onStart can redraw the same figures without a request.
            editor.putString("com.qelio.calvalin.balance", String.valueOf(accountResponseWrapper.getAccountResponse().getBalance()));
            editor.putString("com.qelio.calvalin.creditLimit", String.valueOf(accountResponseWrapper.getAccountResponse().getCreditLimit()));
            editor.putString("com.qelio.calvalin.isUnlimitedCredit", String.valueOf(accountResponseWrapper.getAccountResponse().isUnlimitedCredit()));

            // CHLnumber is set to "0" on every successful refresh.
            editor.putString("com.qelio.calvalin.CHLnumber", "0");

            editor.commit();

            float balance = accountResponseWrapper.getAccountResponse().getBalance();
            float limit = accountResponseWrapper.getAccountResponse().getCreditLimit();
            // For example, limit 200 and balance 215.5 give -15.5, which is clamped to 0 and shown
            // as "0.00".
            float availableCredit = getAvailableCredit(limit, balance);

            lblBalance.setText("Balance: R "+df.format(balance));
            lblCreditLimit.setText("Credit Limit: R "+df.format(limit));
            lblAvailableCt.setText("Available Credit: R "+df.format(availableCredit));

            System.out.println("MainActivity::updateBalances()::isUnlimitedCredit() : "+accountResponseWrapper.getAccountResponse().isUnlimitedCredit());
            // The same visibility rules as onStart, so a refresh and a later restart show the same
            // labels.
            if(accountResponseWrapper.getAccountResponse().isUnlimitedCredit()){
                lblCreditLimit.setVisibility(View.INVISIBLE);
                lblCreditLimitWarning.setVisibility(View.INVISIBLE);
                lblBalance.setVisibility(View.INVISIBLE);
                lblAvailableCt.setVisibility(View.INVISIBLE);
            } else{
                lblCreditLimit.setVisibility(View.VISIBLE);
                lblCreditLimitWarning.setVisibility(View.VISIBLE);
                lblBalance.setVisibility(View.VISIBLE);
                lblAvailableCt.setVisibility(View.VISIBLE);

                if(limit == 0){
                    lblCreditLimitWarning.setVisibility(View.INVISIBLE);
                } else{
                    showHideAvailableCreditWarning(availableCredit);
                }
            }
        }
    }

    /**
     * Subtracts the balance from the limit and never returns below zero; limit 100 with balance
     * 120 gives 0 rather than -20.
     */
    private float getAvailableCredit(float limit, float balance){
        float availableCredit = (limit - balance);
        if(availableCredit < 0) availableCredit = 0;
        return availableCredit;
    }

    /**
     * The threshold is strict: 49.99 available shows the warning, and exactly 50 hides it.
     */
    private void showHideAvailableCreditWarning(float availableCredit){
        if(availableCredit < 50){
            lblCreditLimitWarning.setVisibility(View.VISIBLE);
        } else{
            lblCreditLimitWarning.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Set in onCreateView and read directly by the activity, so it is null until the
         * fragment's view exists.
         */
        public View rootView;

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_main, container, false);

            System.out.println("############## on create view ##########");
            return rootView;
        }
    }

    /**
     * Back opens the contact picker instead of calling super, so this activity is not finished.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, PickContactActivity.class);
        startActivity(intent);
    }

    /**
     * doInBackground runs off the UI thread and returns the reply body or null. onPostExecute then
     * runs on the UI thread, where the views may be changed.
     */
    private class DownloadWebpageTask extends AsyncTask<String, Void, String> {
        private String response = "Connected";

        @Override
        protected String doInBackground(String... urls) {
            HttpClient httpClient = new DefaultHttpClient();

            try {
                // The account id is wrapped twice, DTO inside wrapper, and Gson serialises the
                // outer object as the request body.
                GetAccountInfoDto getAccountInfoDto = new GetAccountInfoDto();
                getAccountInfoDto.setI_account(iAccount);

                GetAccountInfoDtoWrapper getAccountInfoDtoWrapper = new GetAccountInfoDtoWrapper();
                getAccountInfoDtoWrapper.setGetAccountInfoDto(getAccountInfoDto);

                Gson gson = new Gson();
                String json = gson.toJson(getAccountInfoDtoWrapper);
                System.out.println(json);

                HttpPost httpPost = new HttpPost(urls[0]);
                httpPost.setEntity(new StringEntity(json));
                httpPost.addHeader("Content-Type", "application/json");

                HttpResponse response = httpClient.execute(httpPost);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only HTTP 200 reads the body. Any other status closes the content stream and
                // throws an IOException, which the catch below turns into a null result.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    HttpEntity entity = response.getEntity();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Copies the whole entity into memory; toString decodes it with the platform
                    // default charset.
                    entity.writeTo(out);
                    out.close();
                    return out.toString();
                } else {
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return of the body, so the client's
                // connections are always released.
                httpClient.getConnectionManager().shutdown();
            }

            // Reached only after a caught exception, which makes showBalances show its error text.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showBalances(result);
        }
    }
}
