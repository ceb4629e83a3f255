/*
 * Checks a six-digit one-time code typed into six fields, then logs the user in, loads their
 * profile and opens MainActivity. Every request goes through WebService.makeWebServiceCall with a
 * tag string. The reply comes back to processResponse, which branches on that tag, or to
 * processErrorResponse when the request fails. A successful "register" reply calls autoLogin, a
 * successful "login" reply calls getData, and a successful "profileData" reply saves the profile
 * and finishes. The mobile number, password and email used in requests are read from SharedPref
 * through get_data.
 */
package com.bm.yucasa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bm.yucasa.Utils.IWebService;
import com.bm.yucasa.Utils.KeyboardUtil;
import com.bm.yucasa.Utils.MaterialEditText;
import com.bm.yucasa.Utils.SPKEYS;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.Utils.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class otpform extends AppCompatActivity implements IWebService {
    EditText otp;
    /**
     * Each field holds part of the code; the code is always joined in the order One to Six.
     */
    private EditText etOtpOne, etOtpTwo, etOtpThree, etOtpFour, etOtpFive, etOtpSix;
    TextView tvEmail, resendOTP;
    /**
     * Used only for the change-email request, separate from the shared Utils.ProgressDialog used
     * by the other requests; it is dismissed in the change-email branch of processResponse or in
     * processErrorResponse.
     */
    private ProgressDialog progressDialog;
    private TextView changeEmailID;
    /**
     * Kept in a field so the submit button's listener, created after the dialog, can dismiss it.
     */
    private AlertDialog emailDialog;
    /**
     * Assigned from show() before the user can press OK, so the OK listener can dismiss it.
     */
    private AlertDialog responseDialog;

    // changed email, saved once the server accepts it
    private String newEmailId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_two);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resendOTP = findViewById(R.id.resendOTP);
        progressDialog = new ProgressDialog(this);

        changeEmailID = findViewById(R.id.changeEmailID);

        // underline
        changeEmailID.setPaintFlags(changeEmailID.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resendOTP.setClickable(true);
        resendOTP.setPaintFlags(resendOTP.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Calls the resendOTP() method, not the field of the same name.
        findViewById(R.id.resendOTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOTP();
            }
        });

        etOtpOne = findViewById(R.id.etOtpOne);
        etOtpTwo = findViewById(R.id.etOtpTwo);
        etOtpThree = findViewById(R.id.etOtpThree);
        etOtpFour = findViewById(R.id.etOtpFour);
        etOtpFive = findViewById(R.id.etOtpFive);
        etOtpSix = findViewById(R.id.etOtpSix);

        tvEmail = findViewById(R.id.tvEnterMobileNo);

        SharedPref.getValueFromSharedPreference(this, "country");

        // Shows the stored email address. It changes again only after a change-email request
        // succeeds.
        tvEmail.setText(get_data("email"));

        KeyboardUtil.moveFrontAndBack(1, etOtpOne, etOtpTwo, etOtpThree, etOtpFour, etOtpFive, etOtpSix);

        // ===================== Change Email Click =====================
        changeEmailID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built afresh on each click, prefilled with the currently stored
                // address.
                final AlertDialog.Builder builder = new AlertDialog.Builder(otpform.this);
                View view1 = getLayoutInflater().inflate(R.layout.enter_email_id, null);
                final MaterialEditText emailID = view1.findViewById(R.id.emailID);
                Button submitOtp = view1.findViewById(R.id.submitOtp);

                builder.setView(view1);
                builder.setCancelable(true);
                emailID.setText(get_data("email"));

                emailDialog = builder.create();
                emailDialog.show();

                submitOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The input dialog closes first, and the progress dialog cannot be
                        // cancelled, so nothing else can be tapped until a reply or error arrives.
                        emailDialog.dismiss();
                        progressDialog.setMessage("Sending...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        if (!get_data("email").equals(emailID.getText().toString())) {

                            // store changed email
                            newEmailId = emailID.getText().toString();

                            changeEmailIDAndResendOTP(emailID.getText().toString());
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(otpform.this,
                                    getResources().getString(R.string.alreadySent),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends both the old and the new address. The reply is tagged "change-email-id", and the
     * progressDialog field shown by the caller is dismissed in that branch of processResponse, or
     * in processErrorResponse when the request fails.
     */
    private void changeEmailIDAndResendOTP(String newEmail) {

        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();

        // Still the old address, because Save_data for the new one runs only in the success branch
        // of the reply.
        params.put("oldemail", get_data("email"));
        params.put("newemail", newEmail);

        Toast.makeText(this, getResources().getString(R.string.pleaseWait), Toast.LENGTH_SHORT).show();
        WebService.makeWebServiceCall(this, "https://api.otpservice.example/api/change-email-id", headers, params, "change-email-id");
    }

    public void submitForm(View v) {

        // Stays empty if reading the fields throws, which the length check below then rejects.
        String entered_otp = "";
        try {
            entered_otp = etOtpOne.getText().toString()
                    + etOtpTwo.getText().toString()
                    + etOtpThree.getText().toString()
                    + etOtpFour.getText().toString()
                    + etOtpFive.getText().toString()
                    + etOtpSix.getText().toString();
        } catch (Exception e) {

        }

        // Only the total length is checked. With five fields filled the length is 5, so the toast
        // shows and no request is sent.
        if (entered_otp.length() < 6) {
            Toast.makeText(this, "Please enter all the numbers!", Toast.LENGTH_SHORT).show();
        } else {
            // Dismissed at the start of processResponse, in processErrorResponse, or by the
            // 30-second timer below, whichever comes first.
            com.bm.yucasa.Utils.ProgressDialog.showProgressDialog(this);
            Map<String, String> params = new HashMap<>();
            HashMap<String, String> headers = new HashMap<>();

            params.put("mob", get_data("mymob"));
            params.put("otp", etOtpOne.getText().toString()
                    + etOtpTwo.getText().toString()
                    + etOtpThree.getText().toString()
                    + etOtpFour.getText().toString()
                    + etOtpFive.getText().toString()
                    + etOtpSix.getText().toString());

            Log.e("YUCASA", "submitForm: " + params.get("mob"));

            Log.e("YUCASA", params.keySet().toString());
            Toast.makeText(otpform.this, getResources().getString(R.string.pleaseWait), Toast.LENGTH_SHORT).show();

            // The "register" tag sends the reply to the first branch of processResponse.
            WebService.makeWebServiceCall(this, "https://api.otpservice.example/api/verifyOtp", headers, params, "register");

            // A fallback after 30000 ms (30 seconds). It checks the shared progress dialog
            // whatever request showed it. If the register reply has already started autoLogin and
            // that dialog is still up at 30 s, the timer closes it too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (com.bm.yucasa.Utils.ProgressDialog.isShowing()) {
                            com.bm.yucasa.Utils.ProgressDialog.dismissProgressDialog();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 30000);
        }
    }

    public void resendOTP() {
        // The reply is tagged "resendOtp". The shared progress dialog is dismissed at the top of
        // processResponse or in processErrorResponse.
        com.bm.yucasa.Utils.ProgressDialog.showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("mob", get_data("mymob"));
        HashMap<String, String> headers = new HashMap<>();

        Toast.makeText(otpform.this, getResources().getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
        WebService.makeWebServiceCall(this, "https://api.otpservice.example/api/resendOtp", headers, params, "resendOtp");
    }

    @Override
    public void processResponse(String response, int requestCode, String CALLING_TYPE) {
        // Runs for every tag before branching, so each request that showed the shared dialog has
        // it cleared here. A tag that no branch below matches ends after this step.
        com.bm.yucasa.Utils.ProgressDialog.dismissProgressDialog();

        if (CALLING_TYPE.equals("register")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // An "error" value of false means success. A missing "error" key or a body that is
                // not JSON throws, and the catch below shows it as a network error.
                if (!jsonObject.getBoolean("error")) {
                    Toast.makeText(otpform.this, getResources().getString(R.string.thanksForVerifying), Toast.LENGTH_SHORT).show();
                    // Shown again right after the dismissal above, so the indicator stays up
                    // across the login and profile requests.
                    com.bm.yucasa.Utils.ProgressDialog.showProgressDialog(otpform.this, getString(R.string.autologin_doing));
                    autoLogin();
                } else {
                    Toast.makeText(otpform.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable t) {
                Toast.makeText(otpform.this, "Network error..." + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (CALLING_TYPE.equals("resendOtp")) {
            try {
                JSONObject obj = new JSONObject(response);
                // On an error reply nothing is shown; only success gives feedback.
                if (!obj.getBoolean("error")) {
                    Toast.makeText(otpform.this, getResources().getString(R.string.otpTOEmail), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (CALLING_TYPE.equals("change-email-id")) {
            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.getBoolean("error")) {
                    progressDialog.dismiss();
                    Toast.makeText(otpform.this, getResources().getString(R.string.otpTOEmail), Toast.LENGTH_LONG).show();
                    // The label and stored email are updated together from newEmailId, so they
                    // stay in step with what the server accepted.
                    tvEmail.setText(newEmailId);
                    Save_data(newEmailId, "email");
                } else {
                    // Dismissed before the alert so the two dialogs don't overlap.
                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(otpform.this);
                    alertDialog.setMessage(obj.getString("msg"));
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            responseDialog.dismiss();
                        }
                    });
                    alertDialog.setTitle("ALERT");
                    responseDialog = alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(otpform.this, "Network error..." + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // A second, independent if-chain. A tag still matches at most one branch across both
        // chains.
        if (CALLING_TYPE.equals("login")) {
            try {
                Log.e("YUCASA", "submitForm: login response received");

                JSONObject jsonObject = new JSONObject(response);
                if (!jsonObject.getBoolean("error")) {

                    Toast.makeText(otpform.this, getResources().getString(R.string.loginSuccess), Toast.LENGTH_SHORT).show();

                    // The three keys are read and stored one at a time. If "days" is missing,
                    // PURCHASE_ON is already saved, then getString throws and the catch shows a
                    // toast, so DURATION, AUTH_KEY and the verify step are skipped.
                    SharedPref.SetValueInSharedPreference(otpform.this, SPKEYS.PURCHASE_ON, jsonObject.getString("date"));
                    SharedPref.SetValueInSharedPreference(otpform.this, SPKEYS.DURATION, jsonObject.getString("days"));
                    SharedPref.SetValueInSharedPreference(otpform.this, SPKEYS.AUTH_KEY, jsonObject.getString("auth_key"));

                    // With is_verify 0 the profile is requested and this screen is restarted;
                    // otherwise only the profile request follows, and its reply opens
                    // MainActivity.
                    if (jsonObject.getInt("is_verify") == 0) {
                        Save_data("NO", SPKEYS.MOBILE_VERIFIED);
                        getData();
                        startActivity(new Intent(otpform.this, otpform.class));
                        finish();
                    } else {
                        Save_data("YES", SPKEYS.MOBILE_VERIFIED);
                        getData();
                    }
                } else {
                    // Any server message containing "wrong username" is replaced by the localized
                    // wrongpass text; other messages are shown as sent.
                    if (jsonObject.getString("msg").contains("wrong username")) {
                        Toast.makeText(otpform.this, getResources().getString(R.string.wrongpass), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(otpform.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Throwable t) {
                Toast.makeText(otpform.this, "Network error..." + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (CALLING_TYPE.equals("profileData")) {
            try {
                com.bm.yucasa.Utils.ProgressDialog.dismissProgressDialog();
                Log.e("YUCASA", "submitForm: " + response);
                JSONObject obj = new JSONObject(response);
                if (!obj.getBoolean("error")) {
                    JSONArray array = obj.getJSONArray("data");
                    // Every element writes the same keys, so with several elements the last one's
                    // values remain. An empty array stores nothing but still opens MainActivity.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        String NAME = json.getString("name");
                        String EMAIL = json.getString("email");
                        String CITY = json.getString("city");
                        String STATE = json.getString("state");
                        String ADDRESS = json.getString("address");
                        String PHOTO = json.getString("photo");
                        String DOB = json.getString("dob");
                        String GENDER = json.getString("gender");
                        String PINCODE = json.getString("pincode");

                        SharedPref.SetValueInSharedPreference(otpform.this, "name", NAME);
                        SharedPref.SetValueInSharedPreference(otpform.this, "email", EMAIL);
                        SharedPref.SetValueInSharedPreference(otpform.this, "city", CITY);
                        SharedPref.SetValueInSharedPreference(otpform.this, "state", STATE);
                        SharedPref.SetValueInSharedPreference(otpform.this, "address", ADDRESS);
                        SharedPref.SetValueInSharedPreference(otpform.this, "photo", PHOTO);
                        SharedPref.SetValueInSharedPreference(otpform.this, "dob", DOB);
                        SharedPref.SetValueInSharedPreference(otpform.this, "gender", GENDER);
                        SharedPref.SetValueInSharedPreference(otpform.this, "pincode", PINCODE);
                    }
                    // Reached only when "error" is false. An error reply leaves the user here with
                    // no message.
                    startActivity(new Intent(otpform.this, MainActivity.class));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(otpform.this, "Network Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the profile by the stored mobile number; the reply is handled by the "profileData"
     * branch.
     */
    void getData() {
        com.bm.yucasa.Utils.ProgressDialog.showProgressDialog(this);
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        params.put("mob", get_data("mymob"));
        WebService.makeWebServiceCall(this, "https://api.otpservice.example/api/updateprofileEdit", headers, params, "profileData");
    }

    /**
     * Logs in with the stored mobile number and password; the reply is handled by the "login"
     * branch.
     */
    private void autoLogin() {
        com.bm.yucasa.Utils.ProgressDialog.showProgressDialog(this);

        Map<String, String> params = new HashMap<>();
        params.put("user_name", get_data("mymob"));
        params.put("pass", get_data("password"));

        Log.e("YUCASA", "submitForm: " + params.get("user_name"));

        HashMap<String, String> headers = new HashMap<>();
        Toast.makeText(otpform.this, getResources().getString(R.string.pleaseWait), Toast.LENGTH_SHORT).show();
        WebService.makeWebServiceCall(this, "https://api.otpservice.example/api/login", headers, params, "login");
    }

    /**
     * Takes the value first and the key second, the reverse of SetValueInSharedPreference's
     * key-then-value order.
     */
    private void Save_data(String data, String key) {
        SharedPref.SetValueInSharedPreference(otpform.this, key, data);
    }

    /**
     * No tag arrives here, so the handler cannot tell which request failed; it dismisses both
     * progress indicators to cover every kind of request.
     */
    @Override
    public void processErrorResponse(final String message, int requestCode) {
        com.bm.yucasa.Utils.ProgressDialog.dismissProgressDialog();
        progressDialog.dismiss();
        Log.e("YUCASA", "submitForm: " + requestCode);
        Toast.makeText(otpform.this, message, Toast.LENGTH_SHORT).show();
    }

    private String get_data(String key) {
        return SharedPref.getValueFromSharedPreference(otpform.this, key);
    }
}
