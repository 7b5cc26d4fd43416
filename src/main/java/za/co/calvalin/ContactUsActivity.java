/*
 * Shows the contact-us layout and nothing else, so any text on this screen comes from that
 * layout's resources.
 */
package za.co.calvalin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
