/*
 * Lists live walks, one row per LiveDog showing dog and walker names; tapping a row stores that
 * LiveDog in SessionManager and opens Owner_Live_Dog_Details.
 */
package rahi.patel.walkerdog.DogWalker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import rahi.patel.walkerdog.DogWalker.Dao.LiveDog;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.Owner_Live_Dog_Details;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;

public class OwnerLiveDogAdapter extends BaseAdapter {


    private LayoutInflater l_Inflater;
    private List plotsImages;
    private Activity context;
    /**
     * Static, so every instance shares one holder slot, which only holds the holder of the row
     * being bound at that moment.
     */
    private static ViewHolder holder;

    private static TextView textView;
    private static ImageView imageView;
    private List<LiveDog> data;
    SessionManager sm;

    public OwnerLiveDogAdapter(Activity context, List<LiveDog> d) {
        this.context = context;
        this.plotsImages = plotsImages;
        l_Inflater = LayoutInflater.from(context);
        data = d;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns null, and getItemId returns 0 for every row, so rows are told apart only by the
     * position passed to getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = l_Inflater.inflate(R.layout.owner_livedog_listitems, null);

            holder = new ViewHolder();
            holder.livedogname = (TextView) convertView.findViewById(R.id.item_live_dog_name);
            holder.livewalkername = (TextView) convertView.findViewById(R.id.item_live_walker_name);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The listener captures this row's position and reads the LiveDog from data only when the
        // row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveDog liveDog = data.get(position);

                // sm is assigned further down in getView, before any tap can run, so it is set by
                // the time this executes.
                sm.setSelectedLiveDog(liveDog);
                Intent i = new Intent(context, Owner_Live_Dog_Details.class);
                context.startActivity(i);
            }
        });
        // A fresh SessionManager is created on every bind and shared through the sm field.
        sm = new SessionManager(context);
        Log.e("Dog Data", data.get(position).getDogid() + "FILE NAME" + data.get(position).getDogname());
        holder.livedogname.setText(data.get(position).getDogname());
        holder.livewalkername.setText(data.get(position).getDogwalkername());

        return convertView;
    }

    private static class ViewHolder {

        TextView livedogname;
        TextView livewalkername;

    }
}
