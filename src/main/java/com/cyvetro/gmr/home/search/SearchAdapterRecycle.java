/*
 * Shows a list of search results, each row built from a DataObject that is a radio, a genre or a
 * country. Before the list is attached, the owning fragment sets context, parentFrag and type. The
 * type picks one row layout for the whole adapter. Binding fills the row's text and loads its
 * image with Glide. Row clicks and favorite-button clicks pass the row position back to
 * parentFrag. The fragment swaps items for a new list and then calls notifyDataSetChanged.
 */
package com.cyvetro.gmr.home.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvetro.gmr.R;
import com.cyvetro.gmr.data.objects.CountryObject;
import com.cyvetro.gmr.data.objects.DataObject;
import com.cyvetro.gmr.data.objects.GenreObject;
import com.cyvetro.gmr.data.objects.RadioObject;

import java.util.ArrayList;

public class SearchAdapterRecycle extends RecyclerView.Adapter<SearchAdapterRecycle.MyViewHolder> {

    /**
     * Glide.with uses this context, so it must be set before the first bind.
     */
    Context context;
    /**
     * Passed to Glide's thumbnail(float) as a size multiplier. At 1.0f the thumbnail request is
     * the full image size.
     */
    float thumbSize = 1.0f;

    /**
     * May be null, since the fragment builds this adapter with null. getItemCount then reports 0.
     * The fragment replaces the whole list rather than changing it in place.
     */
    public ArrayList<DataObject> items;
    /**
     * Both click listeners call into this fragment, so it must be set before any row is clicked.
     */
    public SearchFragment parentFrag;

    /**
     * Read only in onCreateViewHolder. The viewType argument there is ignored, so every row in one
     * adapter shares the same layout.
     */
    int type;  // 0 for radio and genre lists; 1 for country; 2 for favorite radios

    public SearchAdapterRecycle(ArrayList<DataObject> items) {
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewGroup v;
        // Any value other than 1 or 2 falls through to table_row, the same layout as 0.
        if(type == 0)
            v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.table_row, parent, false);
        else if(type == 1)
            v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.table_country, parent, false);
        else if(type == 2)
            v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.table_row_favorite, parent, false);
        else
            v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.table_row, parent, false);

        // findViewById returns null when the inflated layout has no view with that id. This is why
        // favoriteBtn is null-checked during binding.
        ImageView imgLogo = v.findViewById(R.id.imgLogo);
        TextView txtRow1 = v.findViewById(R.id.txtRow1);
        TextView txtRow2 = v.findViewById(R.id.txtRow2);
        ImageButton favoriteBtn = v.findViewById(R.id.btnFavorite);

        return new MyViewHolder(v, imgLogo, txtRow1, txtRow2, favoriteBtn);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final DataObject data = items.get(position) ;

        // Only radio and genre rows set txtRow2. The country branch below leaves it untouched.
        holder.txtRow1.setText(data.mName);

        if(data instanceof RadioObject){
            RadioObject radio = (RadioObject) data;

            // Shows logo_red while the image loads and also when it fails. With
            // DiskCacheStrategy.ALL, Glide caches both the original data and the resized result on
            // disk.
            Glide.with(context).load(radio.mLogoURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.logo_red)
                    .thumbnail(thumbSize)
                    .error( R.drawable.logo_red )
                    .into(holder.imgLogo);

            holder.txtRow2.setText(radio.getStreamText());

        }
        else if(data instanceof GenreObject){
            GenreObject genre = (GenreObject) data;

            Glide.with(context).load(genre.mImage).diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder( R.drawable.logo_red )
            .thumbnail(thumbSize)
            .error( R.drawable.logo_red )
                    .into(holder.imgLogo);

            // For example, an mTotal of 12 gives "(12 Stations)".
            holder.txtRow2.setText("(" + genre.mTotal + " Stations)");
        }
        else if(data instanceof CountryObject){
            CountryObject country = (CountryObject) data;

            Glide.with(context).load(country.mImage).diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder( R.drawable.logo_red )
            .thumbnail(thumbSize)
            .error( R.drawable.logo_red )
                    .into(holder.imgLogo);
        }

        // The position is captured when the row is bound. The fragment uses it as an index into
        // its current items list.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentFrag.selectedItem(position);
            }
        });
        // Only layouts that contain btnFavorite get a remove handler.
        if(holder != null && holder.favoriteBtn != null) {
            holder.favoriteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentFrag.removeFavoriteItem(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(items == null)
            return 0;
        return items.size();
    }

    /**
     * Holds the row's child views, found once when the row is created, so binding needs no further
     * lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public ViewGroup mainView;
        public ImageView imgLogo;
        public TextView txtRow1;
        public TextView txtRow2;
        public ImageButton favoriteBtn;

        public MyViewHolder(ViewGroup v, ImageView imgLogo,  TextView txtRow1, TextView txtRow2, ImageButton favoriteBtn) {
            super(v);
            mainView = v;
            this.imgLogo = imgLogo;
            this.txtRow1 = txtRow1;
            this.txtRow2 = txtRow2;
            this.favoriteBtn = favoriteBtn;
        }
    }
}
