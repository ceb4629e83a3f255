/*
 * Lists connections as rows of name, request status and profile picture, colours the status by its
 * value, and reports a tap on a row's unfriend icon to onNumberClicks by position.
 * onCreateViewHolder stores the parent's context, which onBindViewHolder needs for colour
 * resources and for Glide.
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
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * name, status and profile are parallel lists read by the same index. The row count comes from
 * name, so the other two lists must be at least as long.
 */
public class ConnectionAdaper extends RecyclerView.Adapter<ConnectionAdaper.ViewHolder> {

    private ArrayList<String> name;
    private ArrayList<String> status;
    private ArrayList<String> profile;
    private onNumberClicks onNumberClick;
    private Context context;

    public ConnectionAdaper(ArrayList<String> name, ArrayList<String> status, ArrayList<String> profile, onNumberClicks onNumberClicks) {
        this.name = name;
        this.status = status;
        this.profile = profile;
        onNumberClick = onNumberClicks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.connections_items, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.friendName.setText(name.get(position));
        holder.statusOf.setText(status.get(position));

        // Matching ignores letter case, so "Pending" and "PENDING" both get mapboxRed, "approved"
        // gets green and "rejected" gets red. Any other status sets no colour, and the TextView
        // keeps the colour it already had.
        if (status.get(position).toLowerCase().equals("pending")){
            holder.statusOf.setTextColor(context.getResources().getColor(R.color.mapboxRed));
        }else
        if (status.get(position).toLowerCase().equals("approved")){
            holder.statusOf.setTextColor(context.getResources().getColor(R.color.green));
        }else
        if (status.get(position).toLowerCase().equals("rejected")){
            holder.statusOf.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Glide's into cancels any earlier load into the same ImageView, so a recycled row's old
        // request cannot finish into it later.
        Glide.with(context).load(profile.get(position)).into(holder.imageProfile);
    }

    @Override
    public int getItemCount() {
        return name.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView friendName;
        TextView statusOf;
        ImageView unfriend;
        CircleImageView imageProfile;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            friendName = itemView.findViewById(R.id.friendName);
            statusOf = itemView.findViewById(R.id.statusOfrequest);
            unfriend = itemView.findViewById(R.id.unfriend);
            imageProfile = itemView.findViewById(R.id.imageProfile);

            unfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the icon is tapped rather than captured at bind
                    // time. It is RecyclerView.NO_POSITION (-1) while the row is being removed.
                    onNumberClick.onClick(getAdapterPosition());
                }
            });
        }
    }
    public interface onNumberClicks{
        void onClick(int position);
    }
}
