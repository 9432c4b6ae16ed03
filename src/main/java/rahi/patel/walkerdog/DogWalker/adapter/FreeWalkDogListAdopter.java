/*
 * Lists the owner's dogs, one row each with name and breed, for picking a dog for a free walk.
 * getView inflates a row or reuses a recycled one through its ViewHolder tag, then fills both
 * texts. It also sets a click listener that stores the row's dog in SessionManager as the selected
 * free-walk dog and then starts Free_Walk_Start_Ride.
 */
package rahi.patel.walkerdog.DogWalker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import rahi.patel.walkerdog.DogWalker.Dao.Dog;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.Free_Walk_Start_Ride;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;

public class FreeWalkDogListAdopter extends BaseAdapter {
    private List<Dog> data;

    private static ViewHolder holder;
    private LayoutInflater l_Inflater;
    int mode;
    private Activity context;
    SessionManager sm;

    public FreeWalkDogListAdopter(Activity context, List<Dog> data, int mode) {
        this.context = context;
        l_Inflater = LayoutInflater.from(context);
        this.data = data;
        this.mode = mode;

    }

    public int getCount() {

        return data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = l_Inflater.inflate(
                    R.layout.owner_dog_list_items, null);
            holder = new ViewHolder();
            holder.dog_breed = (TextView) convertView.findViewById(R.id.dog_breed);
            holder.dog_name = (TextView) convertView.findViewById(R.id.dog_name);
            // Storing the holder as the view's tag lets a recycled row skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        sm = new SessionManager(context);

        // A new listener replaces the old one on every bind, so a recycled row opens the dog at
        // its current position. The dog is read from data at tap time and is stored in the session
        // before the activity starts.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dog dog = data.get(position);
                sm.setSelectedFreeWalkDog(dog);
                Intent i = new Intent(context, Free_Walk_Start_Ride.class);
                context.startActivity(i);
            }
        });
        holder.dog_name.setText(data.get(position).getDog_name());
        holder.dog_breed.setText(data.get(position).getBreed());

        return convertView;
    }

    private static class ViewHolder {
        TextView dog_name, dog_breed;

    }
}
