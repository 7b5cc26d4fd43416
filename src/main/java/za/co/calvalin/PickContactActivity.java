/*
 * Lets a registered user pick or type a phone number and ask a remote call server to connect it,
 * showing network status, balance and credit figures read from private shared preferences.
 * onCreate decides whether an active data network exists and sets connectToUrl, and onStart
 * redraws balance, credit limit and available credit from stored strings. A number comes from the
 * contacts picker through onActivityResult or from an intent extra; makeCall cleans and validates
 * it, then starts DownloadWebpageTask, which posts the account details and both numbers as JSON in
 * the background and appends an outgoing entry to a stored call history set. The handledClick flag
 * blocks a second request while one is in flight.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

import za.co.calvalin.utils.Utils;
import za.qelio.CallContent;
import za.qelio.CallDto;
import za.qelio.CallJsonWrapper;
import za.qelio.HttpClient;

public class PickContactActivity extends AppCompatActivity {

    SharedPreferences sharedPref;
    static final String callSystemUrl = ":8082/WebCallWeb-1.1-SNAPSHOT/webresources/connect";
    String responseBalance;
    TextView callInfoTextView;
    TextView picNetTextView;
    TextView lblStatusMsg;
    ImageButton callButton;
    /**
     * True while a call request is being prepared or in flight, so repeated taps on makeCall
     * return null; every early exit, downloadUrl and onPostExecute set it back to false.
     */
    private boolean handledClick = false;
    EditText pickedNumberTxt;
    /**
     * True only when onCreate found an available active network; it is not refreshed later, so
     * makeCall uses the state captured at creation.
     */
    boolean connectToUrl = false;
    private static final int PICK_CONTACT_REQUEST = 1;  // The request code
    MainActivity.PlaceholderFragment placeholderFragment = null;
    TextView lblBalance;
    TextView lblCreditLimit;
    TextView lblAvailableCt;
    TextView  lblCreditLimitWarning;
    /**
     * At least one integer digit and exactly two decimals, e.g. 5 becomes "5.00" and 0.456 becomes
     * "0.46".
     */
    DecimalFormat df = new DecimalFormat("#0.00");


    /**
     * number is filled in onStart from the stored registered number, or "Not Registered" when none
     * is saved.
     */
    String number, demoparams = "serveraddress=203.0.113.20:5060\r\nusername=PLACEHOLDER_USERNAME\r\npassword=PLACEHOLDER_PASSWORD\r\nloglevel=5";
    String gsmNetworkOperator;
    /**
     * Read in onStart from stored preferences, with "no" as the default.
     */
    String isAddition;


    String pickedNumber;
    /**
     * originalNumber keeps the text exactly as typed or picked, before cleaning, and becomes the
     * history phone when no contactPhone extra exists.
     */
    String originalNumber;
    PhoneStateListener phoneStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("------- Starting with PickContactActivity.java::onCreate() ------");

        setContentView(R.layout.activity_pick_contact);

        pickedNumberTxt = findViewById(R.id.pickEditText);
        // A raw input type only selects the numeric keyboard without filtering, so pasted or
        // picked text can still hold spaces, brackets or a plus sign, which makeCall strips.
        pickedNumberTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        picNetTextView = findViewById(R.id.picNetTextView);
        picNetTextView.setVisibility(View.INVISIBLE);

        TelephonyManager tel = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Stays empty when the telephony service or operator name is missing; gsmNetworkOperator
        // is then left null.
        String networkOperator = "";
        if (tel != null) {
            if (tel.getNetworkOperatorName() != null) {
                networkOperator = tel.getNetworkOperatorName();
                gsmNetworkOperator = networkOperator;
            }
        }

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        String carrier;

        // Any active, available network, whether mobile data or Wi-Fi, enables the server request.
        if (networkInfo != null && networkInfo.isAvailable()) {
                carrier = networkOperator + "  H / G / Wifi";
                connectToUrl = true;
        }
        else if (tel != null) {
            // Without data the operator name only changes the label text; connectToUrl is false in
            // every branch below.
            if (tel.getNetworkOperatorName() != null) {
                carrier = tel.getNetworkOperatorName() + "  GSM Only";
                connectToUrl = false;
            }
            else {
                carrier = networkOperator + "No Connectivity !!";
                connectToUrl = false;
            }
        }
        else {
            carrier = networkOperator + "No Connectivity !!";
            connectToUrl = false;
        }

        // Cached once as the stored balance text from readBalance, e.g. "12.5", and shown three
        // seconds after a server reply.
        responseBalance = this.readBalance();

        // Pre-fill a number passed in with the intent
        String numberFromEdittext = (String)getIntent().getSerializableExtra("contactNumber");
        // isBlank covers null, empty and whitespace-only extras, so the field keeps its text in
        // those cases.
        if(!StringUtils.isBlank(numberFromEdittext))
            pickedNumberTxt.setText(numberFromEdittext);

        handledClick = false;


        // The listener is kept in phoneStateListener so onDestroy can unregister it; it is
        // registered only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                String s = "27000000001";
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (incomingNumber.contains(s)) {
                        //TODO: set message
                    }
                }
            }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no listener was registered (below API 26), so unregistering is skipped.
        if (phoneStateListener != null)
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        System.out.println("PickContactActivity.java::onStart()::----------I am starting and started");

        // Everything is read again on each start so values saved by other screens, such as a new
        // balance, appear when returning here.
        sharedPref = this.getSharedPreferences("com.qelio.calvalin", Context.MODE_PRIVATE);

        number = sharedPref.getString("com.qelio.calvalin.number", "Not Registered");
        String balance = sharedPref.getString("com.qelio.calvalin.balance", "No Balance");
        String creditLimit = sharedPref.getString("com.qelio.calvalin.creditLimit", "No Credit Limit");
        String tempCarrier = sharedPref.getString("com.qelio.calvalin.carrier", "No Operating Network");
        String unLimitedCredit = sharedPref.getString("com.qelio.calvalin.isUnlimitedCredit", "No UnlimitedCredit");
        isAddition = sharedPref.getString("com.qelio.calvalin.isAddition","no");

        picNetTextView = findViewById(R.id.picNetTextView);
        lblBalance = findViewById(R.id.lblBalance);
        lblCreditLimit = findViewById(R.id.lblCreditLimit);
        lblAvailableCt= findViewById(R.id.lblAvailableCt);
        lblCreditLimitWarning = findViewById(R.id.lblCreditLimitWarning);
        lblStatusMsg = findViewById(R.id.lblStatusMsg);

        lblStatusMsg.setText("");

        // readBalance returns "0.00" when no balance is stored, so Float.valueOf gets a number
        // string even on a fresh install.
        float fBalance = Float.valueOf(readBalance());

        lblBalance.setText("Balance: R "+df.format(fBalance));
        lblCreditLimit.setText("Credit Limit: R "+creditLimit);

        // The default placeholder is swapped for "0.00" before parsing because Float.valueOf
        // throws NumberFormatException on non-numeric text.
        if (creditLimit.contains("No Credit Limit"))
            creditLimit = "0.00";

        float fCreditLimit = Float.valueOf(creditLimit);
        // Available credit is limit minus balance, floored at zero: limit 100 and balance 30 give
        // 70.00; limit 100 and balance 120 give 0.00.
        float availableCredit = (fCreditLimit - fBalance);
        if (availableCredit < 0)
            availableCredit = 0;

        lblAvailableCt.setText("Available Credit: R "+df.format(availableCredit));

        System.out.println("============>> unLimitedCredit " + unLimitedCredit);

        lblStatusMsg.setVisibility(View.VISIBLE);
        // hide/show according to creditStatus
        if (unLimitedCredit.equals("true")) {
            System.out.println("------unLimitedCredit------");
            lblCreditLimit.setVisibility(View.INVISIBLE);
            lblCreditLimitWarning.setVisibility(View.INVISIBLE);
            lblBalance.setVisibility(View.INVISIBLE);
            lblAvailableCt.setVisibility(View.INVISIBLE);
        }
        else {
            System.out.println("------NOT unLimitedCredit------");
            lblCreditLimit.setVisibility(View.VISIBLE);
            lblCreditLimitWarning.setVisibility(View.VISIBLE);
            lblBalance.setVisibility(View.VISIBLE);
            lblAvailableCt.setVisibility(View.VISIBLE);

            // A zero limit, including the no-limit default, would give zero available credit and
            // always trigger the warning, so it is hidden instead.
            if (fCreditLimit == 0) {
                lblCreditLimitWarning.setVisibility(View.INVISIBLE);
            }
            else {
                //show/hide warning label
                showHideAvailableCreditWarning(availableCredit);
            }
        }

    }

    public void onClickSelectContact(View view) {
        System.out.println("------- Starting with PickContactActivity.java::onClickSelectContact() ------");

        // Phone CONTENT_TYPE makes the picker return one phone-number row URI, which
        // onActivityResult queries for number, name, contact id and photo id.
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent,PICK_CONTACT_REQUEST);

    }

    public void onClickSelectCLHistory(View view) {
        System.out.println("------- Starting with PickContactActivity.java::onClickSelectCLHistory() ------");

        Intent intent = new Intent(this,PickContactActivity_CallLogHistory.class);
        // Reuses PICK_CONTACT_REQUEST, so a RESULT_OK reply from this screen goes through the same
        // contact-URI queries in onActivityResult.
        startActivityForResult(intent,PICK_CONTACT_REQUEST);

    }

    public void onClickSelectCLHistory2(View view) {
        System.out.println("------- Starting with PickContactActivity.java::onClickSelectCLHistory2() ------");

        Intent intent = new Intent(this,PickContactActivity_WebcallLogHistory.class);
        // Same request code as the contact picker, so a successful reply must carry a data URI the
        // contacts provider can query.
        startActivityForResult(intent,PICK_CONTACT_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == PICK_CONTACT_REQUEST) {
            System.out.println("------- Here in PICK_CONTACT_REQUEST ------");
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {

                // Each of the four queries below runs against this same row URI with a one-column
                // projection and reads the first row.
                Uri uri = data.getData();

                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                Cursor cursor1 = getContentResolver().query(uri, projection, null, null, null);
                cursor1.moveToFirst();

                int column = cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                String contactNumber = cursor1.getString(column);
                cursor1.close();


                String[] projection2 = {ContactsContract.Contacts.DISPLAY_NAME};
                Cursor name = getContentResolver().query(uri, projection2, null, null, null);
                name.moveToFirst();
                int columns = name.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String contactName = name.getString(columns);
                name.close();


                String[] projection3 = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
                Cursor contactID = getContentResolver().query(uri, projection3, null, null, null);
                contactID.moveToFirst();
                int columns2 = contactID.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                String contactIDString = contactID.getString(columns2);
                contactID.close();
                System.out.println("---------->> CONTACT ID : "+contactIDString);

                String[] projection4 = {ContactsContract.Contacts.PHOTO_ID};
                Cursor photoID = getContentResolver().query(uri, projection4, null, null, null);
                photoID.moveToFirst();
                int columns3 = photoID.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
                String photoIDString = photoID.getString(columns3);
                photoID.close();
                System.out.println("---------->> PHOTO ID : "+photoIDString);


                pickedNumberTxt = findViewById(R.id.pickEditText);
                pickedNumberTxt.setText(contactNumber);

                Intent formatNumberIntent = new Intent();
                // A fresh intent replaces the activity's own, dropping any earlier extras;
                // downloadUrl later reads the picked name and number from it for the call history,
                // then removes them.
                setIntent(formatNumberIntent);

                // Adding extras after setIntent still works because getIntent returns this same
                // object.
                formatNumberIntent.putExtra("contactName",contactName);
                formatNumberIntent.putExtra("contactPhone",contactNumber);

            }
        }
    }

    public String makeCall(View view) {

        // A request already in progress makes the tap do nothing and return null.
        if (handledClick)
            return null;

        picNetTextView = findViewById(R.id.picNetTextView);

        TelephonyManager tel = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = "";
        if (tel != null) {
            if (tel.getNetworkOperatorName() != null) {
                networkOperator = tel.getNetworkOperatorName();
                picNetTextView.setText(networkOperator);
                lblStatusMsg.setText(networkOperator);
            }
        }
        // Set before validation; each failure branch below clears it again so the user can retry.
        handledClick = true;

        SharedPreferences sharedPref = this.getSharedPreferences("com.qelio.calvalin", Context.MODE_PRIVATE);

        String account = sharedPref.getString("com.qelio.calvalin.account", "Not Registered");
        String password = sharedPref.getString("com.qelio.calvalin.password", "Not Registered");
        String number = sharedPref.getString("com.qelio.calvalin.number", "Not Registered");

        pickedNumber = pickedNumberTxt.getText().toString();
        originalNumber = pickedNumber;

        // Cleaning runs in order: whitespace, then quotes and brackets, then every remaining
        // non-digit. Example: "(012) 345-6789" becomes "0123456789" and "+27 12 345" becomes
        // "2712345".
        pickedNumber = pickedNumber.replaceAll("\\s", "").replaceAll("[(\"]", "");
        pickedNumber = pickedNumber.replaceAll("[)\"]", "");
        pickedNumber = pickedNumber.replaceAll("[^0-9]", "");

        // The formatted result, not the cleaned digits, is what gets validated, stored and sent.
        pickedNumber = Utils.formatPickedNumber(pickedNumber);
        boolean valid = Utils.validatePickedNumber(pickedNumber);

        System.out.println("------------------------------------------------------------------------------------------------------------");
        System.out.println("PickContactActivity.java::makeCall::pickedNumber : "+"ORIGINAL No : "+originalNumber+"  FORMATTED No : "+pickedNumber);
        System.out.println("------------------------------------------------------------------------------------------------------------");

        if(!valid) {
            picNetTextView.setText("Please make sure to select or enter a correct number");
            lblStatusMsg.setText("Please make sure to select or enter a correct number");
            handledClick = false;
            return null;
        }

        if(StringUtils.isBlank(pickedNumber)) {
            picNetTextView.setText("Please make sure to select or enter a number");
            lblStatusMsg.setText("Please make sure to select or enter a number");
            handledClick = false;
            return null;
        }

        // Only values saved as empty or whitespace stop here, because the missing-key default "Not
        // Registered" is not blank.
        if(StringUtils.isBlank(account) || StringUtils.isBlank(password) || StringUtils.isBlank(number)) {
            picNetTextView.setText("Please register your details first.");
            lblStatusMsg.setText("Please register your details first.");
            handledClick = false;
            return null;
        }

        if (connectToUrl) {

            if (tel != null) {

                // An empty operator name is treated as no mobile network even when data is
                // available, so the request needs both.
                if ((tel.getNetworkOperatorName() != null) && !(tel.getNetworkOperatorName().equalsIgnoreCase(""))) {
                    // execute starts the background task and returns at once, so the messages
                    // below appear before any server reply.
                    new DownloadWebpageTask().execute("http://" + sharedPref.getString("com.qelio.calvalin.server", "203.0.113.10") + callSystemUrl);
                    String carrier = "Available Network"+tel.getNetworkOperatorName();
                    picNetTextView.setText(carrier);
                    lblStatusMsg.setText(carrier);
                    // Overwrites the carrier text just set, so the user ends up seeing the
                    // connecting message.
                    picNetTextView.setText("Connecting to Webcall server");
                    lblStatusMsg.setText("Connecting to Webcall server");
                    // A non-null return means the request was queued, not that the call connected;
                    // handledClick stays true until the task clears it.
                    return "call connection requested";
                }
                else {
                    handledClick = false;
                    picNetTextView.setText("No Mobile Network Available");
                    lblStatusMsg.setText("No Mobile Network Available");
                    return null;
                }
            }
            else {
                handledClick = false;
                picNetTextView.setText("No Mobile Network Available");
                lblStatusMsg.setText("No Mobile Network Available");
                return null;
            }

        } else {
            picNetTextView.setText("No Internet connection available.");
            lblStatusMsg.setText("No Internet connection available.");
            handledClick = false;
            return null;
        }

    }


    /**
     * Runs downloadUrl off the UI thread and shows its outcome back on the UI thread.
     */
    private class DownloadWebpageTask extends AsyncTask<String, Void, String> {

        /**
         * Starts as "Connected" and is replaced by the downloadUrl reply; onPostExecute displays
         * this field, not its taskResult parameter.
         */
        String result = "Connected";

        @Override
        protected String doInBackground(String... params) {

            // params comes from the execute() call: params[0] is the url.
            try {
                result = downloadUrl(params[0]);


                return result;
            } catch (IOException e) {
                // A failure that escapes downloadUrl frees the button here, on the background
                // thread.
                handledClick = false;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String taskResult) {

            picNetTextView = findViewById(R.id.picNetTextView);

            picNetTextView.setText(result);
            lblStatusMsg.setText(result);

            // Cleared on the UI thread so another call can be requested right away.
            handledClick = false;

            // pause while proceeding to connect
            lblStatusMsg.postDelayed(new Runnable() {
                // Runs on the UI thread after 3000 ms, replacing the server reply with the balance
                // cached in onCreate and a waiting message.
                @Override
                public void run() {
                    picNetTextView.setText("Balance: R "+responseBalance);
                    lblStatusMsg.setText("Waiting on Webcall callback");
                }
            }, 3000);

            System.out.println(">>>>>>>>> NOW HERE >>>>>>>>>");

        }

    }

    /**
     * Runs on the background thread: reads stored credentials, builds a CallDto with the
     * registered number as first and pickedNumber as second party, POSTs it as JSON and returns
     * the reply text. On success it also appends an outgoing entry to the stored call history; on
     * an encoding or I/O failure it returns a fixed message instead, and disconnect runs in
     * finally on every path.
     */
    private String downloadUrl(String myUrl) throws IOException {

        String account;
        String password;
        String number;

        SharedPreferences sharedPref = this.getSharedPreferences("com.qelio.calvalin", Context.MODE_PRIVATE);

        account = sharedPref.getString("com.qelio.calvalin.account", "Not Registered");
        password = sharedPref.getString("com.qelio.calvalin.password", "Not Registered");
        number = sharedPref.getString("com.qelio.calvalin.number", "Not Registered");

        //Editor to store the number for display.
        SharedPreferences.Editor editor = sharedPref.edit();
        // Saved before the request is sent, so the number to dial is stored even when the server
        // cannot be reached.
        editor.putString("com.qelio.calvalin.numberToDial", pickedNumber);
        editor.commit();

        CallDto callDto = new CallDto();
        callDto.setAccount(account);
        callDto.setPassword(password);
        callDto.setFirst_Phone_Number(number);
        callDto.setSecond_Phone_Number(pickedNumber);

        CallJsonWrapper callJsonWrapper = new CallJsonWrapper();
        callJsonWrapper.setCallDto(callDto);

        System.setProperty("jsse.enableSNIExtension", "false");

        HttpClient httpClient = new HttpClient();
        String response = "";
        try {
            httpClient.setUrl(myUrl);
            httpClient.connect("POST", true, "application/json");
            byte[] content = CallContent.getCallJsonContent(callJsonWrapper);
            httpClient.sendContent(content);

            response = httpClient.readContent();
            System.out.println("Response " + response);

            // Name and phone come from the extras set in onActivityResult; a typed number has
            // none, so the name is empty and the phone falls back to the uncleaned originalNumber.
            String name = (String)getIntent().getSerializableExtra("contactName");
            if (name == null)
                name = "";
            String phone = (String)getIntent().getSerializableExtra("contactPhone");
            if (phone == null){
                phone = originalNumber;
                System.out.println("====>> pickedNumber : " + pickedNumber + "  originalNumber: " + originalNumber);
            }
            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            // Extras are removed after use so a later typed number is not logged under the
            // previously picked contact.
            getIntent().removeExtra("contactName");
            getIntent().removeExtra("contactPhone");
            String type = "OUTGOING";
            System.out.println("PickContactActivity.java::makeCall::getIntentStrings : "+name+" : "+phone+" : "+type+" : "+dateTime);

            // History is a string set, so two entries with the same minute, name, phone and type
            // collapse into one.
            Set<String> stringSet = sharedPref.getStringSet("com.qelio.calvalin.CHLrecord",null);
            // First entry: a new one-element set is written with a synchronous commit.
            if (stringSet==null){
                Set<String> newSet = new HashSet<>();
                newSet.add("Date: "+dateTime+"\nName: "+name+"\nPhone: "+phone+"\nType: "+type);
                editor.putStringSet("com.qelio.calvalin.CHLrecord",newSet);
                editor.commit();
            }
            else {
                // The set returned by SharedPreferences must not be modified in place
                stringSet = new HashSet<>(stringSet);
                stringSet.add("Date: "+dateTime+"\nName: "+name+"\nPhone: "+phone+"\nType: "+type);
                // Later entries also copy the whole set to the CHLcallDuration key, and apply
                // writes it asynchronously.
                editor.putStringSet("com.qelio.calvalin.CHLcallDuration", stringSet);
                editor.putStringSet("com.qelio.calvalin.CHLrecord", stringSet);
                editor.apply();
            }

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            Logger.getLogger(PickContactActivity.class.getName()).log(Level.SEVERE, null, ex);
            // Failures become a user-facing message instead of an exception, so onPostExecute
            // still has text to show.
            response = "Unable to reach the server";
        } catch (IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(PickContactActivity.class.getName()).log(Level.SEVERE, null, ex);
            response = "Unable to reach the server";
        } finally {
            httpClient.disconnect();
        }

        // Cleared here on the background thread as well as later in onPostExecute.
        handledClick = false;

        return response;
    }

    // Reads an InputStream and converts it to a String.
    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        // A single read fills at most len chars; unfilled positions stay as the zero character, so
        // the returned string always has length len.
        Reader reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }


    @Override
    public void onBackPressed() {
        // BACK Button - to go to [neutral] home screen
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK with the HOME category brings up the launcher while this activity stays in its
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes BACK at key-down so default handling does not run; both this and
        // onBackPressed open the home screen.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK Button - to go to [neutral] home screen
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        }
        // let it be handled by super:
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.edit_account_menu_item:
                Intent intent = new Intent(this, MainActivity.class);
                // The extra tells MainActivity which screen opened it.
                intent.putExtra("calledFromActivity", "PickContactActivity");

                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }




    /**
     * Returns "0.00" when no balance is saved; otherwise the stored text is parsed and printed
     * again by Float, e.g. "12.50" becomes "12.5" and "7" becomes "7.0".
     */
    public String readBalance() {
        String str;
        String balance;
        float fBalance;
        SharedPreferences sharedPref = getSharedPreferences("com.qelio.calvalin", Context.MODE_PRIVATE);
        str = sharedPref.getString("com.qelio.calvalin.balance", "No Balance");
        if (str.contains("No Balance")) {
            balance = "0.00";
        } else {
            fBalance = Float.parseFloat(str);

            balance = String.valueOf(fBalance);
        }
        return balance;
    }

    private void showHideAvailableCreditWarning(float availableCredit) {
        // The warning shows when less than 50 of credit remains: available 49.99 shows it, 50.00
        // hides it.
        if (availableCredit < 50) {
            this.lblCreditLimitWarning.setVisibility(View.VISIBLE);
        }
        else this.lblCreditLimitWarning.setVisibility(View.INVISIBLE);
    }

}
