/*
 * Collects a subject and detailed feedback, requires both, and sends them with the stored email,
 * name and mobile number as five path segments of one request. WebService answers through
 * processResponse or processErrorResponse, and both dismiss the progress dialog opened on submit.
 * Only a request code of 200 shows the confirmation dialog that closes the screen. A separate
 * underlined address opens an email app addressed to support instead.
 */
package com.bm.yucasa;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bm.yucasa.Utils.IWebService;
import com.bm.yucasa.Utils.ProgressDialog;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.Utils.WebService;

import java.util.HashMap;

public class Feedbackform extends AppCompatActivity implements IWebService {

EditText txtCTime,subjectText,detailsText;
private Button btnSubmit;
private String aa,imei;
final Context context =this;
TextView txtv7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is configured before setContentView; its title comes from a string
        // resource.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.feedbackForm));
        setContentView(R.layout.activity_feedbackform);
        btnSubmit = findViewById(R.id.buttonff1);
        subjectText = findViewById(R.id.editTextff3);
        txtCTime = findViewById(R.id.editTextff2);
        detailsText= findViewById(R.id.editTextff5);

        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.getDeviceId();
        }catch (Exception e) {
        }

        TextView emailIdText = findViewById(R.id.emailIdText);
        SpannableString mailId = new SpannableString("help@alertline-info.example");
        mailId.setSpan(new UnderlineSpan(),0,mailId.length(),0);
        emailIdText.setText(mailId);

        emailIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps. Recipient
                // and subject go in as extras, and a toast is shown when no email app is
                // installed.
                Intent intent=new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                try {
                    intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"help@alertline-info.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT,"Yucasa feedback");
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(Feedbackform.this,getResources().getString(R.string.emailNotFound), Toast.LENGTH_SHORT).show();
                }

            }
        });




        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, so only the first empty field, subject before details, is
                // reported, and nothing is sent until both are non-empty.
                if (TextUtils.isEmpty(subjectText.getText().toString())) {
                    Toast.makeText(Feedbackform.this, "Please enter the subject", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(detailsText.getText().toString())) {
                    Toast.makeText(Feedbackform.this, "Please enter the detailed feedback", Toast.LENGTH_SHORT).show();
                } else {
                    ProgressDialog.showProgressDialog(Feedbackform.this);
                    // Both maps stay empty because every value travels in the URL path instead.
                    HashMap<String, String> params = new HashMap<>();

                    HashMap<String, String> headers = new HashMap<>();



                    // Each value is one path segment, so it is encoded: a "/", "?" or "#" in it
                    // stays part of the text.
                    WebService.makeWebServiceCall(Feedbackform.this, "https://api.alertline.example/api/send-feedback/" + Uri.encode(SharedPref.getValueFromSharedPreference(Feedbackform.this, "email"))
                            +"/"+ Uri.encode(SharedPref.getValueFromSharedPreference(Feedbackform.this,"name"))
                            +"/"+ Uri.encode(SharedPref.getValueFromSharedPreference(Feedbackform.this,"mymob"))
                            +"/" + Uri.encode(subjectText.getText().toString()) +
                            "/" + Uri.encode(detailsText.getText().toString())
                            ,headers, params, "send-feedback");

                }

            }
        });

    }

    @Override
    public void processResponse(String response, int requestCode, String tag) {
        ProgressDialog.dismissProgressDialog();
        // Any other request code only hides the spinner, leaving the form as typed with no
        // message.
        if(requestCode==200){
            AlertDialog.Builder alert_box=new AlertDialog.Builder(this);
                alert_box.setTitle(getResources().getString(R.string.msg));
                alert_box.setMessage(getResources().getString(R.string.feedbackMsg));
            alert_box.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // The dialog cannot be dismissed by back or by tapping outside, so OK, which finishes
            // the activity, is the only way out.
            alert_box.setCancelable(false);
            alert_box.show();
        }

    }

    @Override
    public void processErrorResponse(String response, int requestCode) {
        // On failure only the spinner is hidden; the form keeps its text for another attempt.
        ProgressDialog.dismissProgressDialog();
    }

};
