/*
 * Renders payment records as labelled text rows: transaction id, amount, payment mode, order and
 * expiry dates, the customer phone number and a success or failure badge. The context comes from
 * the constructor rather than from the parent view, and it also serves the SharedPref lookup and
 * the colour resources. The list is kept by reference and read by position on each bind.
 */
package com.bm.yucasa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.R;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.models.PaymentHistory;

import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> {

    Context context;
    List<PaymentHistory> list;

    public PaymentHistoryAdapter(Context context, List<PaymentHistory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public PaymentHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_payment_history, parent, false));
    }

    @Override
    public void onBindViewHolder(PaymentHistoryAdapter.ViewHolder holder, int position) {
        holder.transId.setText("TxnId: " + list.get(position).getTransactionId());
        // The amount is printed followed by a literal ".00", so an amount of 499 shows "Amount
        // Paid: 499.00". Nothing here rounds or formats it.
        holder.amt.setText("Amount Paid: " + list.get(position).getAmount() + ".00");

        // This first test is case-sensitive, so only "sms" gets the first label. The second test
        // lowercases first, so it matches its gateway value in any letter case. Every other value,
        // including an empty one, gets the last label.
        if (list.get(position).getGateWay().equals("sms")){
            holder.gateway.setText("PAYMENT MODE: "+" FORTUMO");
        } else if (list.get(position).getGateWay().toLowerCase().equals("paytm")) {
            holder.gateway.setText("PAYMENT MODE: "+" PAYTM");
        } else {
            holder.gateway.setText("PAYMENT MODE: "+" PAYUMONEY");
        }

        holder.rchDate.setText("Order Date: " + list.get(position).getPaymentDate());
        holder.expirydate.setText("Valid till: " + list.get(position).getExpiryDate());
        // The phone number is read from SharedPref under the key "mymob" on every bind, so all
        // rows show the same stored number.
        holder.phoneNum.setText("Customer Phone Num: " + SharedPref.getValueFromSharedPreference(context, "mymob"));

        // Failure is signalled by the transaction id itself. Only the exact string "Failure" gives
        // the red FAILURE badge; any other id, empty or not, shows the green SUCCESS badge.
        if (list.get(position).getTransactionId().equals("Failure")) {
            holder.statusReport.setText("FAILURE");
            holder.statusReport.setBackgroundColor(context.getResources().getColor(R.color.mapboxRed));
        } else {
            holder.statusReport.setText("SUCCESS");
            holder.statusReport.setBackgroundColor(context.getResources().getColor(R.color.green));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView transId, amt, rchDate, expirydate, phoneNum, gateway, statusReport;

        public ViewHolder(View view) {
            super(view);
            transId = view.findViewById(R.id.transId);
            amt = view.findViewById(R.id.amt);
            gateway = view.findViewById(R.id.gateway);
            rchDate = view.findViewById(R.id.purchase_date);
            expirydate = view.findViewById(R.id.expiry_date);
            phoneNum = view.findViewById(R.id.phone_number);
            statusReport = view.findViewById(R.id.statusReport);
        }
    }
}
