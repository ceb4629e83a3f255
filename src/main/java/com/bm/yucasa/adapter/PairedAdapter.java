/*
 * Shows paired numbers with their request status and reports a tap on a row's unfriend icon to
 * onNumberClick by position. It compares status with the localized pending, approved and rejected
 * strings rather than with fixed lowercase words. onCreateViewHolder stores the context that
 * onBindViewHolder uses to read those strings and the colours.
 */
package com.bm.yucasa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.R;

import java.util.ArrayList;

public class PairedAdapter extends RecyclerView.Adapter<PairedAdapter.ViewHolder> {

    private ArrayList<String> number;
    /**
     * Indexed like number, which sets the row count. An entry gets a colour only if it equals one
     * of the localized status strings.
     */
    private ArrayList<String> status;
    private onNumberClick onNumberClick;
    private Context context;

    public PairedAdapter(ArrayList<String> number, ArrayList<String> status, onNumberClick onNumberClicks) {
        this.number = number;
        this.status = status;
        onNumberClick = onNumberClicks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.paired_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.friendNum.setText(number.get(position));
        holder.statusOf.setText(status.get(position));

        // The comparison is exact and case-sensitive against the strings for the current locale. A
        // status stored in another language or letter case sets no colour, so the view keeps its
        // previous one.
        if (status.get(position).equals(context.getResources().getString(R.string.pending))){
            holder.statusOf.setTextColor(context.getResources().getColor(R.color.mapboxRed));
        }else
        if (status.get(position).equals(context.getResources().getString(R.string.approved))){
            holder.statusOf.setTextColor(context.getResources().getColor(R.color.green));
        }else
        if (status.get(position).equals(context.getResources().getString(R.string.rejected))){
            holder.statusOf.setTextColor(context.getResources().getColor(R.color.red));
        }

    }

    @Override
    public int getItemCount() {
        return number.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView friendNum;
        TextView statusOf;
        ImageView unfriend;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            friendNum = itemView.findViewById(R.id.friendNum);
            statusOf = itemView.findViewById(R.id.statusOfrequest);
            unfriend = itemView.findViewById(R.id.unfriend);

            unfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time and is RecyclerView.NO_POSITION (-1) while
                    // the row is being removed.
                    onNumberClick.onClick(getAdapterPosition());
                }
            });
        }
    }

    public interface onNumberClick{
       void onClick(int position);
    }
}
