/*
 * Binds the navigation drawer list to RecyclerView rows. Each row inflates nav_drawer_row and
 * shows its item's title. A row takes the selected color and icon when its position equals the
 * NAV_POS value in SessionData, and the unselected ones otherwise. The list passed to the
 * constructor is kept by reference, so delete changes the caller's list too.
 */
package com.dortatia.jio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortatia.jio.R;
import com.dortatia.jio.lists.NavDrawerItem;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {
    List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Both arrays are indexed by adapter position, so the list may hold at most six items. They
     * currently hold the same drawables, so only the title color shows the selection.
     */
    private int[] selectedImages = {R.drawable.nav_profile, R.drawable.nav_nearby, R.drawable.nav_request, R.drawable.nav_about, R.drawable.nav_contact, R.drawable.logout};
    private int[] unSelectedImages = {R.drawable.nav_profile, R.drawable.nav_nearby, R.drawable.nav_request, R.drawable.nav_about, R.drawable.nav_contact, R.drawable.logout};

    private SessionData sessionData;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.sessionData = new SessionData(context);
    }

    /**
     * The list must support remove. NAV_POS is not adjusted, so after a removal the highlight
     * follows the stored position rather than the removed item.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);
        holder.title.setText(current.getTitle());

        // NAV_POS is read on every bind, so a new selection shows only after the value is saved
        // and the rows are bound again. For example, NAV_POS 1 gives row 1 selectedColor and
        // selectedImages[1].
        if (sessionData.getObjectAsInt(App_Constants.NAV_POS) == position) {
            holder.title.setTextColor(context.getResources().getColor(R.color.selectedColor));
            holder.ivIcon.setImageResource(selectedImages[position]);
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.unselectedColor));
            holder.ivIcon.setImageResource(unSelectedImages[position]);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout relayParent, relayTop;
        ImageView ivIcon;

        /**
         * Views are looked up once per inflated row and reused across binds.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            relayParent = itemView.findViewById(R.id.relayParent);
            relayTop = itemView.findViewById(R.id.relayTop);

            ivIcon = itemView.findViewById(R.id.ivIcon);
        }

    }
}
