/*
 * Shows one row per permission label with a switch set from a parallel status list, and passes
 * each user change of a switch to the OnClickListener given at construction, with the row position
 * and the new state. onCreateViewHolder attaches one change listener per holder, and
 * onBindViewHolder then sets the text and switch for each position. The binding and
 * isToggleClicked fields are shared by all holders, which works because rows are bound one at a
 * time.
 */
package com.bm.yucasa.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.R;

import java.util.ArrayList;

public class AdapterPermission extends RecyclerView.Adapter<AdapterPermission.ViewHolder> {
    /**
     * The row count comes from this list. permissionStatus is read at the same index and holds "0"
     * for off; any other string means on.
     */
    private ArrayList<String> permissionList;
    private ArrayList<String> permissionStatus;
    /**
     * Rewritten on every bind and true only when the bound position is the last index of
     * permissionStatus. For example, with three statuses, binding position 2 sets it and binding 0
     * or 1 clears it. The listener only logs it.
     */
    private boolean isToggleClicked = false;
    /** True while onBindViewHolder sets a switch, so that only the user's taps are reported. */
    private boolean binding = false;
    private OnClickListener onClickListener;
    private Context context;


    public AdapterPermission(ArrayList<String> permissionList, ArrayList<String> permissionStatus,
                             OnClickListener onClickListener) {
        this.permissionList = permissionList;
        this.permissionStatus = permissionStatus;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(permissionList.get(position));
        binding = true;
        // A status of "1" checks the switch. If permissionStatus has no entry at this position or
        // holds null, the exception is dropped and the switch is left as it was. Execution then
        // reaches the line that clears binding.
        try {
            if (permissionStatus.get(position).equals("0"))
                holder.switch_status.setChecked(false);
            else
                holder.switch_status.setChecked(true);
        }catch (Exception ignored){}
        binding = false;

        if (position == permissionStatus.size()-1){
            isToggleClicked = true;
        }else{
            isToggleClicked = false;
        }
    }

    @Override
    public int getItemCount() {
        return permissionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        SwitchCompat switch_status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.textView);
            switch_status = itemView.findViewById(R.id.switch_status);

            // This listener stays attached while onBindViewHolder calls setChecked; changes made
            // while binding do not reach onClickListener, only the user's taps do.
            switch_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (binding) return;
                    Log.d("TAG", "onCheckedChanged: "+isToggleClicked);
                    if(isChecked) {
                        // getAdapterPosition is read at tap time, so it reflects moves made since
                        // binding. It is RecyclerView.NO_POSITION (-1) while the row is being
                        // removed. Both branches forward the same position and the new state.
                        onClickListener.onClick(getAdapterPosition(), isChecked);
                    }
                    else {
                        onClickListener.onClick(getAdapterPosition(), isChecked);
                    }
                }
            });
        }
    }

    public interface OnClickListener{
        void onClick(int position, boolean isChecked);
    }
}
