package com.garmedor.translate.feature.ocr.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.text.TextRecognizer;
import com.garmedor.translate.cache.PermissionHelper;
import com.garmedor.translate.feature.ocr.OcrFrameProcessor;
import com.garmedor.translate.feature.ocr.OcrTextGraphic;
import com.garmedor.translate.feature.ocr.OcrTransView;
import com.garmedor.translate.mvp.BaseFragmentTemp;
import com.garmedor.translate.view.CameraSource;
import com.garmedor.translate.view.CameraSourcePreview;
import com.garmedor.translate.view.GraphicOverlay;
import com.sljoy.translate.plus.R;

import java.io.IOException;

/**
 * Camera screen with a live preview, an optional live translation overlay, photo capture and
 * gallery pick. The host activity must implement OcrTransView, because results are passed to it by
 * cast.
 */
public class CameraFragment extends BaseFragmentTemp<CameraPresenter> implements CameraView,View.OnClickListener, CameraSource.PictureCallback {

    private static final String TAG = "OcrCaptureActivity";

    // Intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // Permission request codes need to be < 256

    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private static final int RC_HANDLE_READ_EXTERNAL_STORAGE_PERM = 3;



    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String TextBlockObject = "String";

    private boolean flash_status;

    private boolean enable_ar;

    private ImageView iv_flash;
    private ImageView iv_take_photo;
    private ImageView iv_ablum;
    private ImageView iv_ar;
    private static final int SELECT_PHTO = 1002;

    private boolean onTap(float rawX, float rawY) {
        return false;
    }


    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay<OcrTextGraphic> mGraphicOverlay;
    private OcrFrameProcessor mFrameProcessor;

    /**
     * Creates the camera source, with a text recognizer whose results go to the overlay.
     */
    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        // Uses the application context so the recognizer and camera source do not hold the
        // activity.
        Context context = getCurrentActivity().getApplicationContext();

        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        // The processor starts with enabled false, so the overlay stays empty until the AR toggle
        // is turned on.
        mFrameProcessor = new OcrFrameProcessor(context,mGraphicOverlay);
        textRecognizer.setProcessor(mFrameProcessor);

        // Back camera, 1280x720 preview at 2 fps.
        CameraSource.Builder builder = new CameraSource.Builder(getCurrentActivity().getApplicationContext(), textRecognizer);
        builder.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        builder.setRequestedPreviewSize(1280, 720);
        // Together with the processor's 3 s throttle, about one frame in six reaches the overlay.
        builder.setRequestedFps(2f);
        builder.setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null);
        builder.setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);

        mCameraSource = builder
                .build();
    }
    /**
     * Lets findViews look up views in the fragment's inflated view. view must be set before this
     * is called.
     */
    private <T extends View> T findViewById(int id){
        return view.findViewById(id);
    }


    @Override
    protected void findViews() {
        mPreview = view.findViewById(R.id.preview);
        mGraphicOverlay = findViewById(R.id.graphicOverlay);
        iv_flash = findViewById(R.id.iv_flash);
        iv_take_photo = findViewById(R.id.iv_take_photo);
        iv_ablum = findViewById(R.id.iv_ablum);
        iv_ar = findViewById(R.id.iv_ar);
    }

    public static CameraFragment newInstance(){
        Bundle bundle = new Bundle();
        CameraFragment mFragment = new CameraFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_camera;
    }

    @Override
    protected void setupViews() {
        // Without permission, mCameraSource stays null until the grant arrives. Until then
        // startCameraSource, flash, capture and the AR toggle do nothing.
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            createCameraSource( true, false);
        } else {
            requestCameraPermission();
        }
    }

    @Override
    protected void setListeners() {
        iv_flash.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        iv_ablum.setOnClickListener(this);
        iv_ar.setOnClickListener(this);
    }

    @Override
    @NonNull
    protected CameraPresenter createPresenter() {
        return new CameraPresenter(this);
    }

    /**
     * Handles the requesting of the camera permission.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        // Both branches request the same permission with the same code, so the result reaches
        // this fragment.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }
        requestPermissions(permissions, RC_HANDLE_CAMERA_PERM);
    }

    private void requestReadSdcardPermission() {
        Log.w(TAG, "ReadSdcard permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

        // Both branches make the same request.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(permissions, RC_HANDLE_READ_EXTERNAL_STORAGE_PERM);
            return;
        }
        requestPermissions(permissions, RC_HANDLE_READ_EXTERNAL_STORAGE_PERM);
    }
    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults means the request was cancelled and is treated as a denial. A
        // camera denial opens the app settings and finishes the screen.
        if (requestCode == RC_HANDLE_CAMERA_PERM) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Camera permission granted - initialize the camera source");
                // we have permission, so create the camera source
                createCameraSource( true, false);
                return;
            }

            Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

            ToastUtils.showShort(R.string.take_photo_permisson_tip);
            PermissionHelper.INSTANCE.openAppDetailsSettings(getCurrentActivity());
            finish();
        }else if(requestCode == RC_HANDLE_READ_EXTERNAL_STORAGE_PERM){
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Camera permission granted - initialize the camera source");
                goPhotoAlbum();
                return;
            }
            Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

            ToastUtils.showShort(R.string.take_sdcard_permisson_tip);
            PermissionHelper.INSTANCE.openAppDetailsSettings(getCurrentActivity());
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Restarts the camera.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, reattaching the preview after each pause.
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPreview != null) {
            // stop keeps the camera source so onResume can restart it. The source is released only
            // in onDestroy.
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detector, and the
     * rest of the processing pipeline.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Starts the camera source, if it exists.
     */
    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getCurrentActivity());
        // The dialog (none for an unresolvable code) is shown, but the method still goes on to
        // start the camera.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(getCurrentActivity(), code, RC_HANDLE_GMS);
            if (dlg != null) dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                // After a failure the source is dropped, so resume, flash and capture do nothing
                // until a new fragment is created.
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_flash :
                openOrCloseFlash();
                break;
            case R.id.iv_take_photo :
                com.flurry.android.FlurryAgent.logEvent("apptrans_41");
                takePhoto();
                break;
            case R.id.iv_ablum :
                com.flurry.android.FlurryAgent.logEvent("apptrans_38");

                // The gallery needs READ_EXTERNAL_STORAGE. If the permission is granted later,
                // onRequestPermissionsResult opens the gallery.
                if(ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    goPhotoAlbum();
                }else{
                    requestReadSdcardPermission();
                }
                break;
            case R.id.iv_ar :
                com.flurry.android.FlurryAgent.logEvent("apptrans_40");
                enableArTrans();
                break;
        }
    }

    /**
     * Toggles live translation and clears the overlay, so graphics from the previous state
     * disappear at once.
     */
    private void enableArTrans() {
        if(mFrameProcessor == null)return;
        if(enable_ar)
        {
            iv_ar.setImageResource(R.drawable.icon_martian_close);
            enable_ar = false;
        }else{
            iv_ar.setImageResource(R.drawable.icon_martian_open);
            enable_ar = true;
        }
        mFrameProcessor.setEnabled(enable_ar);
        mGraphicOverlay.clear();
    }

    private void openOrCloseFlash() {

        if(mCameraSource == null)return;
        // Each tap flips flash_status. True means the torch is on (on icon), false off.
        if(flash_status)
        {
            mCameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            iv_flash.setImageResource(R.drawable.icon_flash_off);
            flash_status = false;
        }else{
            mCameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            flash_status = true;
            iv_flash.setImageResource(R.drawable.icon_flash_on);
        }
    }


    private void takePhoto() {
        if(mCameraSource == null)return;
        // Only the picture callback is passed. Does nothing when there is no camera source.
        mCameraSource.takePicture(null,this);
    }




    @Override
    public void onPictureTaken(byte[] data) {
        ((OcrTransView)getCurrentActivity()).onPictureTaken(data,mPreview.getWidth(),mPreview.getHeight());
    }

    private void goPhotoAlbum(){
        Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i,SELECT_PHTO);
    }

    private void getImage(Uri loadPath){
        ((OcrTransView)getCurrentActivity()).fromPhoto(loadPath.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data is treated as a gallery pick, because requestCode is not
        // checked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            getImage(uri);
        }
    }

}
