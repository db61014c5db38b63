/*
 * Runs the signed-in user's profile screen, showing the name, email, avatar and a badge for the
 * sign-in provider, all read from a SessionStore built in onCreate. Tapping the avatar or the
 * photo button opens an oval, fixed-ratio crop picker. onActivityResult shrinks the cropped image,
 * Base64-encodes it through Utils, stores it, redraws the avatar and starts an upload. Tapping the
 * name or its button opens a dialog that saves a new name, either through Firebase Auth or only
 * locally, and then tells the public listener. setLogoutButtonStyle must be called before
 * onCreate, since the logout button reads its colour and background only there.
 */
package app.login;

import app.res.ResourceIds;
import app.res.LayoutRes;
import app.res.DrawableRes;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.storage.FirebaseStorage;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Non-null only while a progress dialog is showing. hideLoading clears it, so a second
     * hideLoading call does nothing.
     */
    private ProgressDialog loadingDialog;
    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView providerView;
    private TextView emailView;
    /**
     * Created in onCreate. Every read of name, email, photo and provider, and every save below,
     * goes through this one instance.
     */
    private SessionStore profileManager;
    private Button logoutButton;
    /**
     * Assigned from outside the class, and every use checks it for null. With no listener, the
     * logout button does nothing and name changes go unreported.
     */
    public ProfileListener listener;

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoading() {
        // The dialog is indeterminate and cancelable, so back can close it while the name update
        // is still pending. The update still completes, and hideLoading then dismisses it again
        // and clears the field.
        loadingDialog = ProgressDialog.show(this, null,
                getString(StringResources.com_facebook_loading), true,
                true);
        loadingDialog.show();
    }

    //Acciones
    private void openImagePicker() {
        // The crop result comes back to onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.ActivityBuilder builder = CropImage.activity();
        builder.setFixAspectRatio(true);
        builder.setCropShape(CropImageView.CropShape.OVAL);
        builder.start(ProfileActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Si es la foto de librería
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // Loads the cropped file at full size from its content URI. An IOException
                    // here skips all the saving below and is only logged.
                    Bitmap fullBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                    // The encoder fits the bitmap within 100 px before JPEG compression, so a
                    // 1000x800 crop is stored as 100x80 (800*100/1000 = 80). An empty string means
                    // encoding failed, and then nothing is stored, shown or uploaded.
                    String avatarStr = Utils.encodeBitmapToBase64(fullBitmap);
                    if (!avatarStr.equals("")) {
                        profileManager.setUserImage(avatarStr);
                        // The avatar is redrawn from the stored value, not from the cropped
                        // bitmap, so the view shows what the store actually holds. If that value
                        // does not decode, the default drawable is shown with an error toast.
                        Bitmap avatarBitmap = profileManager.getUserBitmap();
                        if (avatarBitmap != null) {
                            avatarView.setImageBitmap(avatarBitmap);
                        } else {
                            avatarView.setImageResource(DrawableRes.usuario);
                            Toast.makeText(this, StringResources.error_photo_null, Toast.LENGTH_LONG).show();
                        }
                        // Marked unsynced before uploadProfilePhoto is called, so the flag is
                        // already false for the whole upload.
                        profileManager.setPhotoSynced(false);
                        // The task is taken from the source before the source is handed to
                        // uploadProfilePhoto, so a listener can be attached to it afterwards.
                        TaskCompletionSource<Boolean> uploadSource = new TaskCompletionSource<>();
                        Task<Boolean> uploadTask = uploadSource.getTask();
                        profileManager.uploadProfilePhoto(uploadSource);
                        uploadTask.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                // No action needed once the upload completes
                            }
                        });
                    }
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Crashlytics.logException(error);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_login_profile);
        FirebaseStorage.getInstance().getReference();

        //configuración de la vista
        final Toolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.profile_title);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        // Shows the up arrow. Its tap reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        avatarView = findViewById(ResourceIds.photoView);
        providerView = findViewById(ResourceIds.providerView);
        nameView = findViewById(ResourceIds.nameView);

        // The name label and the changeNameButton open the same edit dialog. Likewise, the avatar
        // and the changePhotoButton open the same picker.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNameEditDialog();
            }
        });

        ((ImageView) findViewById(ResourceIds.changeNameButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNameEditDialog();
            }
        });

        emailView = findViewById(ResourceIds.emailView);

        ((ImageView) findViewById(ResourceIds.changePhotoButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });

        // Must exist before any label is filled, because every value set below comes from it.
        profileManager = new SessionStore(this);
        nameView.setText(profileManager.getName());
        emailView.setText(profileManager.getEmail());
        // An empty stored image shows the default drawable silently. A stored image that fails to
        // decode shows the same drawable plus an error toast.
        if (!profileManager.getUserImage().isEmpty()) {
            Bitmap avatarBitmap = profileManager.getUserBitmap();
            if (avatarBitmap != null) {
                avatarView.setImageBitmap(avatarBitmap);
            } else {
                avatarView.setImageResource(DrawableRes.usuario);
                Toast.makeText(this, StringResources.error_photo_null, Toast.LENGTH_LONG).show();
            }
        } else {
            avatarView.setImageResource(DrawableRes.usuario);
        }
        //Estilo para cada proveedor, podemos validar cual es con profileManager
        if (profileManager.isFacebookAuth()) {
            providerView.setImageResource(DrawableRes.facebook);
            providerView.setBackgroundResource(DrawableRes.circle_facebook);
        } else if (profileManager.isGooglePlusAuth()) {
            providerView.setImageResource(DrawableRes.google);
            providerView.setBackgroundResource(DrawableRes.circle_google);
        } else {
            providerView.setImageResource(DrawableRes.ic_email);
            providerView.setBackgroundResource(DrawableRes.circle_email);
        }

        logoutButton = findViewById(ResourceIds.buttonLogout);
        // Both values come from setLogoutButtonStyle. If it was not called before onCreate, both
        // are 0, and background 0 removes the button's background.
        logoutButton.setBackgroundResource(logoutBackground);
        logoutButton.setTextColor(logoutTextColor);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLogoutRequested();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back. The call still falls through to super, and super's result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog with a null positive listener and sets the real click listener on the
     * button after show(). That way an empty name can keep the dialog open with a toast, rather
     * than letting the button close it automatically.
     */
    void showNameEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringResources.login_name_placeholder));
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(LayoutRes.dialog_name_edit, null);
        final EditText nameInput = dialogView.findViewById(ResourceIds.nameView);
        // Prefills the field with the label's current text and puts the cursor at its end.
        nameInput.setText(nameView.getText().toString());
        nameInput.setSelection(nameInput.length());
        builder.setView(dialogView);
        builder.setNegativeButton(StringResources.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        // Add action buttons
        builder.setPositiveButton(StringResources.button_save, null);
        final AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to open together with the dialog.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // getButton returns the button only after show(), which is why this step follows it.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check uses the untrimmed text, while the saved name is trimmed.
                // For a typed "  Ana  " the check passes and "Ana" is stored and shown.
                if (!(nameInput.getText().toString()).equals("")) {
                    // Online with a signed-in Firebase user, the display name is sent to
                    // Firebase, and the local name and label change only when that call completes.
                    // Otherwise they change at once and nothing is sent.
                    if (Utils.isNetworkAvailable(ProfileActivity.this)
                            && FirebaseAuth.getInstance().getCurrentUser() != null) {
                        showLoading();
                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                        UserProfileChangeRequest.Builder builder = new UserProfileChangeRequest.Builder();
                        builder.setDisplayName(nameInput.getText().toString().trim());
                        if (user != null) {
                            user.updateProfile(builder.build()).addOnCompleteListener(
                                    new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            // Runs on success and failure alike, so the local name
                                            // and label are updated whatever the task's outcome,
                                            // and then the listener is told.
                                            hideLoading();
                                            profileManager.setName(
                                                    nameInput.getText().toString().trim());
                                            nameView.setText(nameInput.getText().toString().trim());
                                            if (listener != null) {
                                                listener.onNameChanged();
                                            }
                                        }
                                    });
                        }
                    } else {
                        profileManager.setName(nameInput.getText().toString().trim());
                        nameView.setText(
                                nameInput.getText().toString().trim());
                        if (listener != null) {
                            listener.onNameChanged();
                        }
                    }
                    // The dialog closes at once in both branches. In the online branch, the name
                    // is applied later, when the Firebase call completes.
                    dialog.dismiss();
                } else {
                    Toast.makeText(ProfileActivity.this, StringResources.error_empty_name,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Written by setLogoutButtonStyle and read once, in onCreate.
     */
    private int logoutTextColor;
    private int logoutBackground;

    public void setLogoutButtonStyle(int textColor, int background) {
        logoutTextColor = textColor;
        logoutBackground = background;
    }
}
