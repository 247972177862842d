/*
 * Shows a searchable list whose data comes from a SearchLoader that the caller sets before the
 * view is created. onCreateView uses the loader's class to pick the adapter row type, grid column
 * count and screen title, then starts the request. When the loader is done it calls finishUpdate,
 * which applies the current search text and shows either the list or an error message. Typing in
 * the SearchView filters responseList locally by name, without a new request. Row clicks and
 * favorite removals arrive from the adapter by position.
 */
package com.cyvetro.gmr.home.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvetro.gmr.R;
import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.loaders.CountryLoader;
import com.cyvetro.gmr.data.loaders.FavoriteLoader;
import com.cyvetro.gmr.data.loaders.GenreLoader;
import com.cyvetro.gmr.data.loaders.RadioLoader;
import com.cyvetro.gmr.data.loaders.SearchLoader;
import com.cyvetro.gmr.data.objects.DataObject;
import com.cyvetro.gmr.data.objects.RadioObject;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.gmr.home.Util.MainFragControl;

import java.util.ArrayList;

public class SearchFragment extends MainFragControl implements SearchLoader.SearchLoaderDelegate {

    /**
     * Must be assigned before onCreateView. If it is null, no request starts, the adapter type
     * stays 0 and the list stays empty.
     */
    public SearchLoader searchLoader;

    private SearchAdapterRecycle adapterRecycle;
    RelativeLayout loadingView;
    TextView textViewError;
    RecyclerView recyclerView;
    TextView txtScreen;
    SearchView srcView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        addMainFragAction(view);

        txtScreen = view.findViewById(R.id.txtScreen);
        srcView = view.findViewById(R.id.srcView);
        srcView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behavior.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercasing here matches the lowercased item names in updateAdapterQuery, so
                // filtering ignores case.
                updateAdapterQuery(newText.toLowerCase());
                return false;
            }
        });

        // One column for every list except countries, which use three.
        int spanCount = 1;
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        loadingView = view.findViewById(R.id.loadingView);
        textViewError = view.findViewById(R.id.textViewError);

        ImageButton btnBack = view.findViewById(R.id.btnBack);
        ImageView logoView = view.findViewById(R.id.imgLogo);
        ImageButton logoutBtn = view.findViewById(R.id.btnLogout);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDataManager.logoutUser((HomeActivity) getActivity());
                // Logs the user out, then triggers whatever click handling btnBack has.
                btnBack.performClick();
            }
        });

        // Starts with null items, so the list shows nothing until the first updateAdapterQuery.
        adapterRecycle = new SearchAdapterRecycle(null) ;
        adapterRecycle.context = getContext();
        adapterRecycle.parentFrag = this;

        // Country maps to type 1 with a 3-column grid, favorites map to type 2, and every other
        // loader maps to type 0.
        if(searchLoader != null){
            if(searchLoader instanceof CountryLoader) {
                adapterRecycle.type = 1;
                spanCount = 3;
            }
            else if(searchLoader instanceof FavoriteLoader)
                adapterRecycle.type = 2;
            else
                adapterRecycle.type = 0;

            // Results arrive later through finishUpdate, which hides the loading view shown here.
            searchLoader.startRequest();
            loadingView.setVisibility(View.VISIBLE);

            if(searchLoader instanceof RadioLoader)
                txtScreen.setText(R.string.str_radio_list);
            else if(searchLoader instanceof GenreLoader)
                txtScreen.setText(R.string.str_genre_list);
            else if(searchLoader instanceof CountryLoader)
                txtScreen.setText(R.string.str_country_list);
            else if(searchLoader instanceof FavoriteLoader){
                txtScreen.setText(R.string.str_saved_stations);
                logoView.setVisibility(View.INVISIBLE);
                logoutBtn.setVisibility(View.VISIBLE);
            }
        }

        GridLayoutManager layoutManager;
        layoutManager = new GridLayoutManager( getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterRecycle);

        return view;
    }

    @Override
    public void finishUpdate() {
        // Re-applies the current query so that text typed before the data arrived still filters
        // it.
        updateAdapterQuery(srcView.getQuery().toString().toLowerCase());
        loadingView.setVisibility(View.GONE);
        // Checks run in order: an empty favorites list shows the no-saved-stations text, a missing
        // list or an empty list with errorInfo shows errorInfo, and anything else hides the error
        // view.
        if ((adapterRecycle.items == null || adapterRecycle.items.size() == 0)
                && searchLoader instanceof FavoriteLoader) {
            textViewError.setText(R.string.str_nosavedstations);
            textViewError.setVisibility(View.VISIBLE);
        } else if (adapterRecycle.items == null || (adapterRecycle.items.size() == 0 && searchLoader.errorInfo != null)) {
            textViewError.setText(searchLoader.errorInfo);
            textViewError.setVisibility(View.VISIBLE);
        } else {
            textViewError.setVisibility(View.GONE);
        }
    }

    /**
     * Filtering only happens when there is a non-empty query and a non-empty responseList. It
     * builds a new list of items whose lowercased name contains the query. For example, "rock"
     * keeps "Classic Rock FM". Otherwise the adapter is given responseList itself, not a copy.
     */
    private void updateAdapterQuery(String query){
        if(query != null && query.length() > 0 && searchLoader != null
                && searchLoader.responseList != null && searchLoader.responseList.size() > 0){
            ArrayList<DataObject> items = new ArrayList<>();
            for (DataObject item : searchLoader.responseList) {
                if(item.mName.toLowerCase().contains(query))
                    items.add(item);
            }
            adapterRecycle.items = items;
        }
        else if (searchLoader != null)
            adapterRecycle.items = searchLoader.responseList;

        // Runs on every path, including when nothing changed.
        adapterRecycle.notifyDataSetChanged();
    }

    /**
     * The index refers to the adapter's current, possibly filtered, list, not to responseList.
     */
    public void selectedItem(int index){
        DataObject item = adapterRecycle.items.get(index);
        ((HomeActivity)getActivity()).actionForClickItem(item);
    }

    public void removeFavoriteItem(int index){
        DataObject item = adapterRecycle.items.get(index);
        // Items in the favorites list must be RadioObject, or this cast throws ClassCastException.
        AppDataManager.removeFavoriteRadio((HomeActivity) getActivity(), (RadioObject) item);
        // Removes the item from the loader's full list as well. Re-filtering then rebuilds the
        // adapter list from the remaining items.
        searchLoader.responseList.remove(item);
        updateAdapterQuery(srcView.getQuery().toString().toLowerCase());
    }
}
