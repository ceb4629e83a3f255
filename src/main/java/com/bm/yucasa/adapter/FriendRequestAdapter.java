/*
 * Shows friend requests as rows of name, number and profile picture, each with approve and reject
 * buttons. Both buttons go through the single onApproveRejectClick callback and are told apart by
 * a type code, with the row position read at tap time. name sets the row count, and number and
 * profilePic are read at the same index, so they must be at least as long.
 */
package com.bm.yucasa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestAdapter.ViewHolder> {

    private ArrayList<String> number;
    private ArrayList<String> name;
    private ArrayList<String> profilePic;
    private onClick onClick;
    private Context context;

    public FriendRequestAdapter(ArrayList<String> number, ArrayList<String> name, ArrayList<String> profilePic, FriendRequestAdapter.onClick onClick) {
        this.number = number;
        this.name = name;
        this.profilePic = profilePic;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.friend_request_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textName.setText(name.get(position));
        holder.number.setText(number.get(position));

        // An empty picture string loads the bundled noimage drawable, so a row without a picture
        // still replaces the recycled holder's image. Any other string is passed to Glide as it
        // is.
        if (profilePic.get(position).equals("")){
            Glide.with(context).load(R.drawable.noimage).into(holder.imageProfiles);
        }else {
            Glide.with(context).load(profilePic.get(position)).into(holder.imageProfiles);
        }
    }

    @Override
    public int getItemCount() {
        return name.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName;
        TextView number;
        Button reject;
        Button approve;
        CircleImageView imageProfiles;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            textName = itemView.findViewById(R.id.textName);
            reject = itemView.findViewById(R.id.reject);
            approve = itemView.findViewById(R.id.approve);
            imageProfiles = itemView.findViewById(R.id.imageProfiles);

            approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 means approve and type 2 means reject; the receiver must use the same
                    // codes.
                    onClick.onApproveRejectClick(getAdapterPosition(),1);
                }
            });

            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onApproveRejectClick(getAdapterPosition(),2);
                }
            });
        }
    }

    /**
     * position is an adapter position, so it indexes name, number and profilePic only while those
     * lists match what is shown.
     */
    public interface onClick{
    public void onApproveRejectClick(int position, int type);
}
}
