/*
 * Collects the old password and a new one typed twice, and posts them to a change-password
 * endpoint. The confirm button runs _allValueTrue first and calls sendRequest only when it passes.
 * sendRequest shows a progress dialog and sends the stored "mymob" number with both passwords. The
 * reply arrives through the IWebService callback processResponse, which matches the
 * "changepassword" tag, dismisses the dialog, and either shows the server's message or reports
 * success and closes the screen.
 */
package com.bm.yucasa;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class ChangePassword extends AppCompatActivity implements IWebService {

    private MaterialEditText oldPass,newPass1,newPass2;
    private Button confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        confirmBtn = findViewById(R.id.confirmBtn);
        // The old-password field uses the view id email in the layout.
        oldPass = findViewById(R.id.email);
        newPass1 = findViewById(R.id.newPass1);
        newPass2 = findViewById(R.id.newPass2);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (_allValueTrue())
                {
                    sendRequest();
                }
            }
        });

    }


    /**
     * oldPass is sent as "oldpass", and newPass2 as "pass". After validation newPass2
     * equals newPass1.
     */
    private void sendRequest()
    {
        ProgressDialog.showProgressDialog(this);
        HashMap<String, String> headerParams=new HashMap<String, String>();
        HashMap<String,String> params=new HashMap<String,String>();
        // The account is identified by the number stored under "mymob" in SharedPref, not by
        // anything typed on this screen.
        params.put("mob",get_data("mymob"));

        params.put("pass", newPass2.getText().toString());
        params.put("oldpass", oldPass.getText().toString());

        WebService.makeWebServiceCall(this, "https://api.sample-host.example/api/changepassword",
                headerParams, params, "changepassword");
    }
    private String get_data(String key)
    {
        return SharedPref.getValueFromSharedPreference(this, key);
    }

    /**
     * Passes only when both new-password fields are non-empty and equal. oldPass is not checked,
     * so it may be sent empty.
     */
    public boolean _allValueTrue()
    {
        if(newPass1.getText().toString().length()!=0 && newPass2.getText().toString().length()!=0)
        {
            if (newPass1.getText().toString().equals(newPass2.getText().toString()))
            {
                return true;
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.checktwoo), Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        else
        {
            Toast.makeText(this, getResources().getString(R.string.emptyCheck), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void processResponse(String response, int requestCode, String tag)
    {
        if(tag.equals("changepassword"))
        {
            ProgressDialog.dismissProgressDialog();
            try
            {
                JSONObject jsonObject = new JSONObject(response);
                // Status 1, 2 or 3 counts as a refusal and shows the server's msg; any other
                // value, such as 0, counts as success and finishes the activity.
                if (jsonObject.getInt("status") == 1 || jsonObject.getInt("status") == 2 || jsonObject.getInt("status") == 3)
                {
                    Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this, getResources().getString(R.string.passwordUpdted), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processErrorResponse(String response, int requestCode)
    {

    }
}
