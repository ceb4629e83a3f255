/*
 * Shows history entries built from seven parallel string lists, one TextView per list, and
 * forwards taps on five parts of each row to the RVHistory callbacks with the row's position. The
 * row count comes from currentLocaton_array, so every other list must hold at least that many
 * entries or binding throws IndexOutOfBoundsException. Each list is kept by reference, so the
 * caller can change it and then notify the adapter without building a new adapter.
 */
package com.bm.yucasa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.R;

import java.util.ArrayList;

/**
 * Keep tells code shrinking to leave this class in place and under its name.
 */
@Keep
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    /**
     * Index i of each list below belongs to the same entry. Each value is only shown as text and
     * never parsed.
     */
    ArrayList<String> date_array;
    ArrayList<String> currentLocaton_array;
    ArrayList<String> exactAddress_array;
    ArrayList<String> hospital_array;
    ArrayList<String> police_array;
    ArrayList<String> from_number_array;
    /**
     * Shown as it is in the timeInDays view; the adapter computes nothing from it.
     */
    ArrayList<String> timeInDays;
    private RVHistory rvHistory;
    private Context context;


    public HistoryAdapter(ArrayList<String> date_array, ArrayList<String> currentLocaton_array,
                          ArrayList<String> exactAddress_array, ArrayList<String> hospital_array,
                          ArrayList<String> police_array, ArrayList<String> from_number_array,
                          ArrayList<String> timeInDays, RVHistory rvHistory) {
        this.date_array = date_array;
        this.currentLocaton_array = currentLocaton_array;
        this.exactAddress_array = exactAddress_array;
        this.hospital_array = hospital_array;
        this.police_array = police_array;
        this.from_number_array = from_number_array;
        this.timeInDays = timeInDays;
        this.rvHistory = rvHistory;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_items, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.date.setText(date_array.get(position));
        holder.currentLocation.setText(currentLocaton_array.get(position));
        holder.exactAddress.setText(exactAddress_array.get(position));
        holder.hospitalAddress.setText(hospital_array.get(position));
        holder.policeAddress.setText(police_array.get(position));
        holder.number.setText(from_number_array.get(position));
        holder.timeInDays.setText(timeInDays.get(position));
    }

    @Override
    public int getItemCount() {
        // The count comes from currentLocaton_array. For example, with 5 locations but only 4
        // dates, binding fails at position 4.
        return currentLocaton_array.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView currentLocation;
        TextView exactAddress;
        TextView hospitalAddress;
        TextView policeAddress;
        TextView number;
        TextView timeInDays;
        ImageView shareBtn;
        ImageView deleteBn;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            currentLocation = itemView.findViewById(R.id.currentLocation);
            exactAddress = itemView.findViewById(R.id.exactAddress);
            hospitalAddress = itemView.findViewById(R.id.hospitalAddress);
            policeAddress = itemView.findViewById(R.id.policeAddress);
            number = itemView.findViewById(R.id.number);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            deleteBn = itemView.findViewById(R.id.deleteBn);
            timeInDays = itemView.findViewById(R.id.timeInDays);


            // Each clickable view maps to its own callback: current location to rvHistory,
            // hospital address to rvHopital, share to rvShareClick, delete to rvDeleteClick and
            // exact address to rvExactClick. The position is read at tap time and is
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            currentLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rvHistory.rvHistory(getAdapterPosition());
                }
            });

            hospitalAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rvHistory.rvHopital(getAdapterPosition());
                }
            });

            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rvHistory.rvShareClick(getAdapterPosition());
                }
            });

            // The adapter removes nothing itself. The receiver must drop the entry from all seven
            // lists at the same index and then notify the adapter, or the lists fall out of step.
            deleteBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rvHistory.rvDeleteClick(getAdapterPosition());
                }
            });

            exactAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rvHistory.rvExactClick(getAdapterPosition());
                }
            });
        }
    }

  /**
   * pos is the adapter position. It indexes the lists given to the constructor only while they
   * match what is displayed.
   */
  public interface RVHistory {
        void rvHistory(int pos);
        void rvHopital(int pos);
        void rvShareClick(int pos);
        void rvDeleteClick(int pos);
        void rvExactClick(int pos);
    }
}
