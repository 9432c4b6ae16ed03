/*
 * The form starts empty, or filled from the session's selected dog when the edit flag is set;
 * onCreate reads that flag once and clears it, which fixes the mode for this screen. Picking a
 * photo copies it into a cache file whose path is kept as the image view's tag. Save sends a
 * multipart edit or register request, depending on whether a dog was loaded, and includes the
 * photo only when one was picked.
 */
package rahi.patel.walkerdog.DogWalker.Owner_Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import rahi.patel.walkerdog.DogWalker.Dao.Dao;
import rahi.patel.walkerdog.DogWalker.Dao.Dog;
import rahi.patel.walkerdog.DogWalker.R;
import rahi.patel.walkerdog.DogWalker.SessionManager;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

/**
 * Adds a dog of the owner, or, when Dao.isEditDog is set, edits the dog selected in SettingOwner;
 * on success it sets Dao.isDogSaved so that SettingOwner reloads its list.
 */
public class Add_Edit_Owner_Dog extends Activity {
    SessionManager sm;
    ImageView img_dog;
    EditText ed_name, ed_breed, ed_age, ed_gender, ed_weight;
    Button btn_cancel, btn_save;
    /**
     * Null means add mode; non-null means edit mode and supplies the dog id for the request.
     */
    Dog dog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_owner_dog);
        sm = new SessionManager(this);
        img_dog = (ImageView) findViewById(R.id.img_dog_photo);
        ed_name = (EditText) findViewById(R.id.dog_name_edit);
        ed_breed = (EditText) findViewById(R.id.dog_breed_edit);
        ed_age = (EditText) findViewById(R.id.dog_age_edit);
        ed_gender = (EditText) findViewById(R.id.dog_gender_edit);
        ed_weight = (EditText) findViewById(R.id.dog_weight_edit);
        btn_cancel = (Button) findViewById(R.id.btn_dog_cancel);
        btn_save = (Button) findViewById(R.id.btn_dog_save);

        if (Dao.isEditDog) {
            dog = sm.getSelectedDogDetails();
            // Clearing the flag at once means the next opening of this screen starts in add mode
            // unless the flag is set again.
            Dao.isEditDog = false;
        }
        if (dog != null) {
            ed_name.setText(dog.getDog_name());
            ed_breed.setText(dog.getBreed());
            ed_age.setText(dog.getAge());
            ed_gender.setText(dog.getGender());
            ed_weight.setText(dog.getWeight());
            // The current photo loads in the background from the dog's filename URL; a failed load
            // passes a null bitmap, which leaves the view empty.
            Ion.with(this).load(dog.getFilename()).withBitmap().asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap result) {
                    img_dog.setImageBitmap(result);
                }
            });
        }

        img_dog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 ties the picker's reply to onActivityResult below.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dao.isEditDog = false;
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = ed_name.getText().toString();
        // Only the name is required; the other fields may be sent empty.
        if (name.equals("")) {
            ed_name.setError("Enter Dog Name");
            return;
        }
        // Not cancelable, and also handed to Ion as the upload progress dialog, so the user waits
        // until the callback cancels it.
        final ProgressDialog uploadProgressBar = new ProgressDialog(this);
        uploadProgressBar.setMessage("Saving Dog...");
        uploadProgressBar.setCancelable(false);
        uploadProgressBar.show();
        Builders.Any.B b = Ion.with(this).load(Iconstant.BaseUrl);
        b.uploadProgressDialog(uploadProgressBar);
        // In edit mode the request carries dogid; in add mode it carries the owner's user id as
        // id. Both modes send the same five text fields.
        if (dog != null) {
            b.setMultipartParameter("request", Iconstant.REQUEST_EDITDOGDETAILS);
            b.setMultipartParameter("dogid", dog.getDogid());
        } else {
            b.setMultipartParameter("request", Iconstant.REQUEST_DOGREGISTRATION);
            b.setMultipartParameter("id", sm.getUserDetails().get("user_id"));
        }
        b.setMultipartParameter("dog_name", name);
        b.setMultipartParameter("breed", ed_breed.getText().toString());
        b.setMultipartParameter("age", ed_age.getText().toString());
        b.setMultipartParameter("gender", ed_gender.getText().toString());
        b.setMultipartParameter("weight", ed_weight.getText().toString());
        // The tag is set only after a picked photo has been copied. Without it no file part is
        // sent, so an edit keeps whatever photo the backend already has.
        if (img_dog.getTag() != null) {
            b.setMultipartFile("photo", "image/jpeg", new File(img_dog.getTag().toString()));
        }
        b.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                uploadProgressBar.cancel();
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                Log.e("Dog", "result" + result);
                // Success sets isDogSaved for the settings screen and returns RESULT_OK; any other
                // status keeps the form open and shows the backend's msg.
                if (result.get("status").getAsString().equals("success")) {
                    Dao.isDogSaved = true;
                    Dao.isEditDog = false;
                    Toast.makeText(Add_Edit_Owner_Dog.this, "Dog Successfully Saved", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(Add_Edit_Owner_Dog.this, result.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to request 2 that carries a content Uri is handled; anything
        // else keeps the current photo.
        if (requestCode != 2 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri picked = data.getData();
        // The copy goes to one fixed file in the external cache, so each new pick overwrites the
        // previous one.
        File photo = new File(getExternalCacheDir(), "dog_photo.jpg");
        try {
            InputStream in = getContentResolver().openInputStream(picked);
            FileOutputStream out = new FileOutputStream(photo);
            // The picked content is copied 8192 bytes at a time until read returns -1 at the end
            // of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            img_dog.setImageURI(Uri.fromFile(photo));
            // save later wraps this absolute path in a File for the upload.
            img_dog.setTag(photo.getAbsolutePath());
        } catch (Exception e) {
            // If the copy fails, the image and the tag stay as they were.
            e.printStackTrace();
        }
    }
}
