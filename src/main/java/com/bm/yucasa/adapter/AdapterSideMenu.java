/*
 * Builds the side menu with one row per label in menuList and the icon at the same index in icon.
 * A tap on a row is forwarded to OnMenuItemClick with the row's position and label. The context
 * saved in onCreateViewHolder is reused by onBindViewHolder for Glide and for looking up the
 * language label string; RecyclerView always creates a holder before binding it.
 */
package com.bm.yucasa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterSideMenu extends RecyclerView.Adapter<AdapterSideMenu.ViewHolder> {
    private ArrayList<String> menuList;
    /**
     * Holds drawable resource ids, indexed like menuList. It must be at least as long, since the
     * row count comes from menuList only.
     */
    private ArrayList<Integer> icon;
    private OnMenuItemClick onMenuItemClick;
    private Context context;

    public AdapterSideMenu(ArrayList<String> menuList, ArrayList<Integer> icon, OnMenuItemClick onMenuItemClick) {
        this.menuList = menuList;
        this.icon = icon;
        this.onMenuItemClick = onMenuItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_sidemenu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_menu.setText(menuList.get(position));
        Glide.with(context).load(icon.get(position)).into(holder.imageView);

       // Only the row whose label equals the localized changeLang string shows the divider and the
       // extra text. Both branches set visibility because holders are recycled: a holder that once
       // showed them must hide them again when it is rebound to another label.
       if (menuList.get(position).equals(context.getResources().getString(R.string.changeLang))){
           holder.viewline.setVisibility(View.VISIBLE);
           holder.tv_communicate.setVisibility(View.VISIBLE);
       }else {
           holder.viewline.setVisibility(View.GONE);
           holder.tv_communicate.setVisibility(View.GONE);
       }
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_menu,tv_communicate;
        private ImageView imageView;
        private LinearLayout layout;
        private View viewline;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_menu = itemView.findViewById(R.id.tv_menu);
            imageView = itemView.findViewById(R.id.imageView);
            tv_communicate=itemView.findViewById(R.id.tv_communicate);
            viewline = itemView.findViewById(R.id.viewline);
            layout = itemView.findViewById(R.id.layout);

            // The label is read from menuList again at tap time using the current adapter
            // position, so the callback receives the label now in that slot.
            layout.setOnClickListener(id -> onMenuItemClick.onMenuClick(getAdapterPosition(),
                    menuList.get(getAdapterPosition())));
        }
    }

    public interface OnMenuItemClick{
        void onMenuClick(int position,String menu);
    }
}
