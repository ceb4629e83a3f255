/*
 * register checks that all four fields are filled and saves them to SharedPref. It then POSTs them
 * as a form and waits for processResponse. A reply whose "error" is false opens otpform and closes
 * this screen; otherwise the reply's "msg" is shown as a toast.
 */
package com.bm.yucasa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bm.yucasa.Utils.IWebService;
import com.bm.yucasa.Utils.MaterialEditText;
import com.bm.yucasa.Utils.ProgressDialog;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.Utils.WebService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up: stores "name", "email", "mymob" and "password", registers them with the backend (which
 * e-mails the six-digit code) and opens otpform to verify it.
 */
public class Registration extends AppCompatActivity implements IWebService {
    private MaterialEditText name, email, mobile, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        name = findViewById(R.id.regName);
        email = findViewById(R.id.regEmail);
        mobile = findViewById(R.id.regMobile);
        password = findViewById(R.id.regPassword);
        findViewById(R.id.registerBtn).setOnClickListener(v -> register());
    }

    private void register() {
        String[] values = {name.getText().toString().trim(), email.getText().toString().trim(),
                mobile.getText().toString().trim(), password.getText().toString()};
        for (String value : values) {
            // The first empty field stops the check with a single toast.
            if (TextUtils.isEmpty(value)) {
                Toast.makeText(this, getString(R.string.emptyCheck), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Saved before the backend answers, so the values remain even when registration fails.
        SharedPref.SetValueInSharedPreference(this, "name", values[0]);
        SharedPref.SetValueInSharedPreference(this, "email", values[1]);
        SharedPref.SetValueInSharedPreference(this, "mymob", values[2]);
        SharedPref.SetValueInSharedPreference(this, "password", values[3]);

        HashMap<String, String> params = new HashMap<>();
        params.put("name", values[0]);
        params.put("email", values[1]);
        // The backend's field names differ from the preference keys: "mob" and "pass".
        params.put("mob", values[2]);
        params.put("pass", values[3]);
        ProgressDialog.showProgressDialog(this);
        // The non-empty params make this a form POST.
        WebService.makeWebServiceCall(this, "https://api.otpservice.example/api/register",
                new HashMap<>(), params, "register");
    }

    @Override
    public void processResponse(String response, int requestCode, String tag) {
        ProgressDialog.dismissProgressDialog();
        try {
            JSONObject reply = new JSONObject(response);
            // getBoolean throws when "error" is absent, which lands in the catch below.
            if (!reply.getBoolean("error")) {
                startActivity(new Intent(this, otpform.class));
                // Finishing means Back from otpform does not return to this form.
                finish();
            } else {
                Toast.makeText(this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(this, "Network error..." + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void processErrorResponse(String message, int requestCode) {
        ProgressDialog.dismissProgressDialog();
        // The message is the error body, "HTTP " plus the status code, or an exception message, as
        // WebService builds it.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
