/*
 * Shows the progress dialog and requests the payment history for the stored "mymob". On a reply it
 * parses the "payments" array into PaymentHistory items for the list; when there are none, or the
 * call fails, it shows the noPayment view instead.
 */
package com.bm.yucasa;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.Utils.IWebService;
import com.bm.yucasa.Utils.ProgressDialog;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.Utils.WebService;
import com.bm.yucasa.adapter.PaymentHistoryAdapter;
import com.bm.yucasa.models.PaymentHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lists the user's payments, loaded from the backend for the stored "mymob". */
public class PaymentHistoryActivity extends AppCompatActivity implements IWebService {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        getSupportActionBar().setTitle(getString(R.string.paymentHistory));
        ProgressDialog.showProgressDialog(this);
        // Empty params make WebService send a GET. An unset "mymob" reads as "", leaving the URL
        // ending in a slash.
        WebService.makeWebServiceCall(this, "https://api.sample-host.example/api/payment-history/"
                        + SharedPref.getValueFromSharedPreference(this, "mymob"),
                new HashMap<>(), new HashMap<>(), "payment-history");
    }

    @Override
    public void processResponse(String response, int requestCode, String tag) {
        ProgressDialog.dismissProgressDialog();
        List<PaymentHistory> list = new ArrayList<>();
        try {
            // A missing key or a bad item stops parsing there, but the items already added are
            // still shown.
            JSONArray payments = new JSONObject(response).getJSONArray("payments");
            for (int i = 0; i < payments.length(); i++) {
                JSONObject item = payments.getJSONObject(i);
                list.add(new PaymentHistory(item.getString("transaction_id"), item.getString("amount"),
                        item.getString("gateway"), item.getString("payment_date"), item.getString("expiry_date")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Visible when the list is empty, which includes a reply that failed to parse.
        findViewById(R.id.noPayment).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.rvPayment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PaymentHistoryAdapter(this, list));
    }

    @Override
    public void processErrorResponse(String message, int requestCode) {
        ProgressDialog.dismissProgressDialog();
        // No adapter is set on this path.
        findViewById(R.id.noPayment).setVisibility(View.VISIBLE);
    }
}
