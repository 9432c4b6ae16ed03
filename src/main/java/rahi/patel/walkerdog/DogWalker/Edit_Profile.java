/*
 * Lets a signed-in user edit their name, phone number, address and rate, and optionally a profile
 * photo, then sends the changes to the server and saves them back into the session. onCreate fills
 * the form from the details stored by SessionManager, loads the current photo with Ion and wires
 * up the buttons. selectImage starts a camera or gallery activity. onActivityResult shrinks the
 * chosen picture, re-encodes it into temp.jpg in external storage and stores that path in the
 * image view's tag. The update handler validates the fields in order, uses the tag to decide
 * whether to attach a photo, and on a "success" status saves the session and signals the two
 * settings screens.
 */
package rahi.patel.walkerdog.DogWalker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import rahi.patel.walkerdog.DogWalker.Fragments.Owner.SettingOwner;
import rahi.patel.walkerdog.DogWalker.Fragments.Setting;
import rahi.patel.walkerdog.DogWalker.iconstant.Iconstant;

public class Edit_Profile extends Activity {
    /**
     * Session store that supplies the form's starting values and receives the edited values after
     * a successful update.
     */
    SessionManager sm;
    ImageView img_profile;
    EditText ed_name, ed_number,ed_address,ed_rate;
    TextView txt_email;

    Button btn_chngpasswd,btn_cancel,btn_update;
    /**
     * Created again on every update click, so connectivity is checked at the moment of submission
     * rather than once at start.
     */
    private ConnectionDetector cd;
    private Boolean isInternetPresent = false;
    /**
     * Snapshot of the stored session; the update handler re-reads it so user_id and password
     * reflect the current session.
     */
    Map<String, String> userdetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        sm=new SessionManager(this);
        // The image view's tag doubles as state: it stays null until a picture has been picked,
        // then holds the path of the re-encoded JPEG to upload.
        img_profile= (ImageView) findViewById(R.id.edit_profile);
        ed_name= (EditText) findViewById(R.id.edit_name);
        ed_number= (EditText) findViewById(R.id.edit_num);
        ed_address= (EditText) findViewById(R.id.edit_address);
        ed_rate= (EditText) findViewById(R.id.edit_rate);
        txt_email= (TextView) findViewById(R.id.edit_email);
        btn_chngpasswd= (Button) findViewById(R.id.btn_chngepasswd);
        btn_cancel= (Button) findViewById(R.id.btn_edit_cancle);
        btn_update= (Button) findViewById(R.id.btn_edit_update);

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        // Copy the default avatar from the assets into the external cache once
        try {
            // The target file is named after the first entry of the avatar asset folder, and the
            // copy is skipped once that file exists, so it happens once per cache lifetime.
            File outFile = new File(getExternalCacheDir(),getAssets().list("avatar")[0]);
            if(!outFile.exists()){
                outFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(outFile);
                InputStream in = getAssets().open("avatar/profile.png");
                byte[] bf = new byte[1024];
                int len = 0;
                // Streams the asset in 1 KB chunks; read returns -1 at end of stream, which ends
                // the loop.
                while((len=in.read(bf))!=-1){
                    fos.write(bf,0,len);
                }
                in.close();
                fos.flush();
                fos.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        userdetails=sm.getUserDetails();


        // Keys read here must match those written by SessionManager; a missing key yields null,
        // which setText shows as empty text.
        final String profile=userdetails.get("filename");
        final String name=userdetails.get("user_name");
        final String number=userdetails.get("number");
        final String address=userdetails.get("address");
         final String rate=userdetails.get("rate");
        final String email=userdetails.get("email");

        // Type and coordinates are not editable here, but they are captured so they can be passed
        // back unchanged when the session is rewritten.
        final String type=userdetails.get("user_type");
        final String lat=userdetails.get("latitude");
        final String longi=userdetails.get("longitude");
         ed_name.setText(name);
        ed_number.setText(number);
         ed_address.setText(address);
          ed_rate.setText(rate);
         txt_email.setText(email);
        txt_email.setSelected(true);

        btn_chngpasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Edit_Profile.this, Change_Password.class);
                startActivity(i);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        if(mAdView!=null)
            mAdView.loadAd(adRequest);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userdetails=sm.getUserDetails();
                cd = new ConnectionDetector(Edit_Profile.this);
                isInternetPresent = cd.isConnectingToInternet();
                final String uname=ed_name.getText().toString();
                final String unum=ed_number.getText().toString();
                final String uadd=ed_address.getText().toString();
                final String urate=ed_rate.getText().toString();
                final String uemail=txt_email.getText().toString();
                final String uid = userdetails.get("user_id");
                final String upass = userdetails.get("password");
                // Checks run in a fixed order and only the first failure is reported, so a user
                // with several bad fields sees one error at a time.
                if (uname.equals("")) {
                    erroredit(ed_name, "Enter Username");
                } else if (!isValidPhoneNumber(unum)) {
                    erroredit(ed_number, "Enter Valid Number");
                }
                else if (uadd.equals("")) {
                    erroredit(ed_address, "Enter Valid Address");
                }else if (urate.equals("")) {
                    erroredit(ed_rate, "Enter Valid Rate");
                }

                else if (isInternetPresent == false && uid != null && upass != null) {
                    Toast.makeText(Edit_Profile.this, "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // Not cancelable, so the user cannot leave the form mid-upload; every outcome
                    // of the callback and the size check below cancels it explicitly.
                    final ProgressDialog uploadProgressBar = new ProgressDialog(Edit_Profile.this);
                    uploadProgressBar.setMessage("Updating Info...");
                    uploadProgressBar.setCancelable(false);
                    uploadProgressBar.show();
                    Builders.Any.B b = Ion.with(Edit_Profile.this).
                            load(Iconstant.BaseUrl);
                    b.uploadProgressDialog(uploadProgressBar);
                    b.setMultipartParameter("request", Iconstant.REQUEST_EDITUSER);
                    b.setMultipartParameter("name", uname);
                    b.setMultipartParameter("number", unum);
                    b.setMultipartParameter("password", upass);
                    b.setMultipartParameter("address", uadd);
                   b.setMultipartParameter("rate", urate);
                    // A non-null tag means onActivityResult produced a local JPEG; without one the
                    // request carries no photo part, and the server keeps the old photo.
                    if (img_profile.getTag() != null) {
                        File finput = new File(img_profile.getTag().toString());
                        long fileSizeInBytes = finput.length();
                        long fileSizeInMB = fileSizeInBytes / 1024 / 1024;
                        Log.e("Result Reg", fileSizeInMB + "hkjahd");
                        // The limit is tested on the exact byte count, not the truncated MB value
                        // logged above: a file of 1,048,577 bytes is rejected even though it logs
                        // as 1 MB.
                        if (fileSizeInBytes > 1024 * 1024) {
                            uploadProgressBar.cancel();
                            Toast.makeText(Edit_Profile.this, "Max 1MB image is allowed to upload", Toast.LENGTH_LONG).show();
                            return;
                        }
                        b.setMultipartFile("profile_photo", "image/jpeg", new File(img_profile.getTag().toString()));
                    }

                    b.setMultipartParameter("isonline", "0");
                    b.setMultipartParameter("id", uid);
                    // The server replies with JSON holding "status" and "msg"; only the literal
                    // "success" counts as success, and any other status shows msg to the user.
                    b.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e == null) {
                                String strStatus = result.get("status").getAsString();
                                final String strMsg = result.get("msg").getAsString();
                                Log.e("Result Reg", "result" + strMsg + strStatus);
                                if (strStatus.equals("success")) {
                                    // The session method that takes the tag's path is used only
                                    // when a new photo was sent; otherwise createLoginSession1
                                    // saves the same fields without a file name.
                                    if (img_profile.getTag() != null) {
                                        sm.createLoginSession(uid, uname, unum, uemail,upass,uadd,urate, type, lat,longi,img_profile.getTag().toString());
                                    } else {
                                        sm.createLoginSession1(uid, uname, unum, uemail,upass,uadd,urate, type, lat,longi);
                                    }
                                    // These static handlers are non-null only while their settings
                                    // screens are alive; message 0 lets them refresh from the
                                    // updated session.
                                    if (Setting.setting_handler != null) {
                                        Setting.setting_handler.sendEmptyMessage(0);
                                    }
                                    if (SettingOwner.handler_sett_owner != null) {
                                        SettingOwner.handler_sett_owner.sendEmptyMessage(0);
                                    }
                                    Toast.makeText(Edit_Profile.this, "Successfully Updated", Toast.LENGTH_LONG).show();
                                    finish();
                                    uploadProgressBar.cancel();
                                } else {
                                    uploadProgressBar.cancel();
                                    Toast.makeText(Edit_Profile.this, strMsg, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Network or parse failures only close the dialog and log, leaving
                                // the form open with the user's input.
                                uploadProgressBar.cancel();
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });

        // Loads the stored "filename" value, which may be a URL or a local path, and puts the
        // resulting bitmap in the image view without checking the exception.
        Ion.with(getApplicationContext())
                .load(profile)
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        // set the bitmap into an ImageView
                       img_profile.setImageBitmap(result);
                    }
                });
    }
    /**
     * Shakes the field and sets an error message whose whole text is spanned in red.
     */
    private void erroredit(EditText editname, String dic_msg) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        editname.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(dic_msg);
        ssbuilder.setSpan(fgcspan, 0, dic_msg.length(), 0);
        editname.setError(ssbuilder);
    }
    /**
     * Requires at least 10 characters before applying Android's PHONE pattern, so "12345" fails on
     * length alone and "98765 43210" can pass.
     */
    public static final boolean isValidPhoneNumber(CharSequence target) {
        if (target == null || TextUtils.isEmpty(target) || target.length()<10) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    private void selectImage() {
        // The click handler compares these labels as text, so changing a label here means changing
        // the matching branch below.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full-size output to temp.jpg at the root of external
                    // storage; request code 1 tells onActivityResult to read it from there.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous image and tag untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                File f = new File(Environment.getExternalStorageDirectory().toString(), "temp.jpg");
                try {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    float fileSizeInBytes = f.length();
                    float fileSizeInMB = fileSizeInBytes / 1024f / 1024f;
                    Log.e("Result Reg1: ", fileSizeInMB + "hkjahd");
                    // For files over 0.5 MB the sample size is the size ratio, truncated: a 2 MB
                    // photo gives ins = 0.5 / 2 = 0.25 and inSampleSize 4. BitmapFactory decodes
                    // with a power of two at or below the requested value.
                    if(fileSizeInMB > (float)500/1000) {
                        float ins=((float)500/1000)/fileSizeInMB;
                        o.inSampleSize=(int)(1f/ins);
                    }


                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), o);

                    img_profile.setImageBitmap(bitmap);

                    fileSizeInBytes =f.getAbsolutePath().length();
                     fileSizeInMB=fileSizeInBytes / 1024f / 1024f;
                    Log.e("Result Reg2: ", fileSizeInMB + "hkjahd");

                    // Overwrites temp.jpg with the decoded, downsampled bitmap at JPEG quality 85,
                    // so the uploaded file is the smaller version rather than the camera original.
                    FileOutputStream fOut = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);

                    fOut.flush();
                    fOut.close();
                    // The tag is set only after the write finishes; if decoding or writing throws,
                    // the tag keeps its previous value.
                    img_profile.setTag(f.getAbsolutePath());
                } catch (Exception e) {
                    Toast.makeText(this, "This image can't be used, choose another", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else if (requestCode == 2) {

                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                // A column index of -1 covers three cases: no cursor, an empty cursor, or a
                // missing DATA column. Each leads to a null path and the toast below.
                int columnIndex = c == null || !c.moveToFirst() ? -1 : c.getColumnIndex(filePath[0]);
                String picturePath = columnIndex < 0 ? null : c.getString(columnIndex);
                if (c != null) c.close();
                if (picturePath == null) {
                    Toast.makeText(this, "This image can't be used, choose another", Toast.LENGTH_SHORT).show();
                    return;
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                long fileSizeInBytes = new File(picturePath).length();
                // Integer division truncates here, so any file under 1 MB gives 0 and is decoded
                // at full size. A 2 MB file gives 2, ins 0.25 and inSampleSize 4.
                long fileSizeInMB = fileSizeInBytes / 1024 / 1024;
                Log.e("Result Reg", fileSizeInMB + "hkjahd");
                if(fileSizeInMB > (float)500/1000) {
                    float ins=((float)500/1000)/(float)fileSizeInMB;
                    o.inSampleSize=(int)(1f/ins);}
                Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath, o));
                Log.w("path of image from gallery......******************.........", picturePath + "");
                img_profile.setImageBitmap(thumbnail);

                // Gallery picks are also re-encoded into temp.jpg, so both routes leave the tag
                // pointing at the same file, and the original picture is never modified.
                File f = new File(Environment.getExternalStorageDirectory().toString(), "temp.jpg");

                try {
                    FileOutputStream fOut = new FileOutputStream(f);
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                    fOut.flush();
                    fOut.close();
                    img_profile.setTag(f.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
