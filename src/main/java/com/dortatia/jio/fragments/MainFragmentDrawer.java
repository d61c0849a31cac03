/*
 * onCreateView fills the header from SessionData and turns the stored menu JSON into one
 * NavDrawerItem per menu. The row click handler and checkDrawerisOpen use mDrawerLayout,
 * containerView and drawerListener. So the host must call setUp, which attaches the DrawerLayout
 * and the toolbar toggle, and setDrawerListener before the drawer is used. setGetAdapterListener
 * passes out the adapter created in onCreateView, so it has an adapter to give only after the view
 * exists.
 */
package com.dortatia.jio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatia.jio.R;
import com.dortatia.jio.adapters.NavigationDrawerAdapter;
import com.dortatia.jio.lists.AppMenus;
import com.dortatia.jio.lists.NavDrawerItem;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.CircleTransform;
import com.dortatia.jio.utility.SessionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: a header with the signed-in user's name and photo, and a row for each
 * stored app menu. A row tap closes the drawer and hands the position to the listener.
 */
public class MainFragmentDrawer extends Fragment {

    /**
     * Gets each row tap together with the adapter, the drawer and the header view, so the host can
     * update any of them.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position, NavigationDrawerAdapter adapter, DrawerLayout drawer, View hView);
    }

    /**
     * Callback through which setGetAdapterListener passes the adapter to the host.
     */
    public interface GetAdapterListener {
        void getAdapterObject(NavigationDrawerAdapter adapter);
    }

    /**
     * containerView is this drawer's view in the activity, found in setUp and used to open, close
     * and check the drawer. headerView is passed with every tap.
     */
    private View containerView, headerView;
    private DrawerLayout mDrawerLayout;
    private RecyclerView recyclerView;
    private NavigationDrawerAdapter adapter;
    private FragmentDrawerListener drawerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        SessionData sessionData = new SessionData(getActivity());

        headerView = layout.findViewById(R.id.nav_header);
        TextView tvUserName = layout.findViewById(R.id.tvUserName);
        tvUserName.setText(sessionData.getObjectAsString(App_Constants.Trans_Name));
        String photo = sessionData.getObjectAsString(App_Constants.Trans_Photo);
        // An empty stored photo skips loading and leaves the layout's own image.
        if (!photo.isEmpty()) {
            ImageView ivUserPhoto = layout.findViewById(R.id.ivUserPhoto);
            // CircleTransform crops the photo to a circle before Glide shows it.
            Glide.with(this).load(photo).transform(new CircleTransform(getActivity())).into(ivUserPhoto);
        }

        // APP_MENUS holds a JSON array of menus; each one becomes a row titled with its
        // app_menu_name, in stored order.
        List<AppMenus> appMenus = new Gson().fromJson(sessionData.getObjectAsString(App_Constants.APP_MENUS),
                new TypeToken<ArrayList<AppMenus>>() {
                }.getType());
        List<NavDrawerItem> items = new ArrayList<>();
        for (AppMenus appMenu : appMenus) {
            items.add(new NavDrawerItem(appMenu.app_menu_name));
        }

        recyclerView = layout.findViewById(R.id.drawerList);
        adapter = new NavigationDrawerAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Listeners are set as each row attaches, so rows that are created or recycled later get
        // one too. Detaching needs no cleanup because the next attach replaces the listener.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        mDrawerLayout.closeDrawer(containerView);
                        // getChildAdapterPosition maps the tapped row back to its menu index, e.g.
                        // the third row gives 2.
                        drawerListener.onDrawerItemSelected(row, recyclerView.getChildAdapterPosition(row), adapter, mDrawerLayout, headerView);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId must name this drawer's container in the activity layout, because closeDrawer
        // and isDrawerOpen are given this view.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Posting syncState defers it until the current setup is done, so the toggle icon matches
        // the drawer's real open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Calls the listener at once with the current adapter, which is null if onCreateView has not
     * run yet.
     */
    public void setGetAdapterListener(GetAdapterListener listener) {
        listener.getAdapterObject(adapter);
    }

    /**
     * Closes the drawer if it is open; true when it was.
     */
    public boolean checkDrawerisOpen() {
        if (mDrawerLayout.isDrawerOpen(containerView)) {
            mDrawerLayout.closeDrawer(containerView);
            return true;
        }
        return false;
    }
}
