/*
 * Feeds a horizontal strip of dog rows, each with a round photo loaded by Ion and a name, and
 * keeps one row highlighted as the selected dog. clicked_pos holds that row's position, or -1 for
 * none, and every bind and tap writes the selected dog to SessionManager. In mode 1 the dog's name
 * goes to MarkerClick_SendRequest.changename, and in mode 2 its index and details go to
 * SettingOwner.setdogdetails. AddItem and removeItem change the list and keep clicked_pos in step
 * before calling notifyDataSetChanged.
 */
package rahi.patel.walkerdog.DogWalker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import rahi.patel.walkerdog.DogWalker.Dao.Dog;
import rahi.patel.walkerdog.DogWalker.Fragments.Owner.SettingOwner;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.MarkerClick_SendRequest;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;

public class HorizonatalImageAdapter extends BaseAdapter {
    /**
     * This is the adapter position of the highlighted row, or -1 when none has been tapped, in
     * which case binds treat index 0 as the selected dog.
     */
    int clicked_pos = -1;
    private List<Dog> data;
    private List plotsImages;

    private static ImageView imageView;
    private static TextView textView;
    private LayoutInflater l_Inflater;
    int mode;
    private Activity context;
    SessionManager sm;

    public HorizonatalImageAdapter(Activity context, List<Dog> data, int mode) {
        this.context = context;
        this.plotsImages = plotsImages;
        l_Inflater = LayoutInflater.from(context);
        this.data = data;
        this.mode = mode;

    }

    public int getCount() {
        return data.size();
    }

    public void removeItem(int position) {
        data.remove(position);
        // Positions after the removed one shift up, so the old index may name another dog or none.
        // Resetting to -1 makes index 0 the selection again.
        clicked_pos = -1;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    /**
     * With clicked_pos 1, adding a dog makes it 2, so the same dog stays highlighted. With -1 it
     * stays -1.
     */
    public void AddItem(Dog dog) {

        // Inserts at index 0, so every existing row moves down one position, the highlighted one
        // too.
        data.add(0, dog);
        if (clicked_pos != -1) clicked_pos++;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = l_Inflater.inflate(
                    R.layout.dog_list_items, null);
            holder = new ViewHolder();
            holder.imageView = (CircleImageView) convertView.findViewById(R.id.icon);
            holder.textView = (TextView) convertView.findViewById(R.id.list_owner_dog_name);
            holder.textView.setSelected(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The click listener and the Ion callbacks need a final reference to this row's holder.
        final ViewHolder mHolder = holder;
        sm = new SessionManager(context);

        // Every bind stores the tapped dog as selected, or the first dog while none was tapped.
        int selected = clicked_pos == -1 ? 0 : clicked_pos;
        Dog dog = data.get(selected);
        sm.setSelectedDogDetails(dog);
        // Mode 1 sends the selected dog's name, not this row's, while the photo loaded below is
        // this row's own.
        if (mode == 1) {
            Log.e("Dog Data1", data.get(position).getFilename() + "FILE NAME" + data.get(position).getDog_name());
            String dog_namee = dog.getDog_name();
            MarkerClick_SendRequest.changename(dog_namee);
            Ion.with(context)
                    .load(data.get(position).getFilename())
                    .withBitmap()

                    .asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap result) {
                    mHolder.imageView.setImageBitmap(result);
                }
            });

        } else if (mode == 2) {
            Log.e("Dog Data2", data.get(position).getFilename() + "FILE NAME" + data.get(position).getDog_name());
            String dog_name = dog.getDog_name();
            String dog_breed = dog.getBreed();
            String dog_Age = dog.getAge();
            String dog_weight = dog.getWeight();
            String dog_gender = dog.getGender();
            String dog_id = dog.getDogid();
            // On bind, mode 2 passes the selected index and dog, so SettingOwner gets the chosen
            // dog whichever row is being drawn.
            SettingOwner.setdogdetails(
                    selected,
                    dog_name,
                    dog_breed,
                    dog_Age,
                    dog_weight,
                    dog_gender,
                    dog_id);

            Ion.with(context)
                    .load(data.get(position).getFilename())
                    .withBitmap()

                    .asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap result) {
                    mHolder.imageView.setImageBitmap(result);
                }
            });

        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dog dog = data.get(position);

                sm.setSelectedDogDetails(dog);
                // The old highlight is cleared directly on the visible child at clicked_pos, since
                // the adapter is not told to redraw after a tap.
                if (clicked_pos != -1) {
                    View oldItem = parent.getChildAt(clicked_pos);
                    if (oldItem != null)
                        oldItem.findViewById(R.id.list_owner_dog_name).setBackgroundColor(Color.WHITE);

                }
                clicked_pos = position;
                mHolder.textView.setBackgroundColor(Color.parseColor("#ffae19"));

                if (mode == 1) {
                    String dog_namee = dog.getDog_name();
                    MarkerClick_SendRequest.changename(dog_namee);
                    Log.e("Dog Data11", data.get(position).getFilename() + "FILE NAME" + data.get(position).getDog_name());


                }
                if (mode == 2) {
                    String dog_name = dog.getDog_name();
                    String dog_breed = dog.getBreed();
                    String dog_Age = dog.getAge();
                    String dog_weight = dog.getWeight();
                    String dog_gender = dog.getGender();
                    String dog_id = dog.getDogid();
                    Log.e("Dog Data22", data.get(position).getFilename() + "FILE NAME" + data.get(position).getDog_name());
                    // On a tap, the tapped position itself is passed, which is the same value
                    // clicked_pos now holds.
                    SettingOwner.setdogdetails(
                            position,
                            dog_name,
                            dog_breed,
                            dog_Age,
                            dog_weight,
                            dog_gender,
                            dog_id);
                }

            }
        });

        holder.textView.setText(data.get(position).getDog_name());
        // Rows are recycled, so every bind must set the background, because a reused view could
        // still be orange from another dog. Only the row at clicked_pos is orange: with
        // clicked_pos 2, row 2 is orange and rows 0, 1 and 3 are white.
        if (clicked_pos != -1) {
            if (position == clicked_pos) {
                holder.textView.setBackgroundColor(Color.parseColor("#ffae19"));
            } else {
                holder.textView.setBackgroundColor(Color.WHITE);
            }
        } else {
            holder.textView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    private static class ViewHolder {
        CircleImageView imageView;
        TextView textView;
    }
}
