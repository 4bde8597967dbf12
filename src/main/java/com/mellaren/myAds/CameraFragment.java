package com.mellaren.myAds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.utils.DataStorage;

import java.io.File;

/**
 * Takes the picture of one side of the car (argument "side"; "recordId" when the ad exists).
 * Stand-in: the camera is a device not rebuilt here. This screen asks the system camera
 * (MediaStore.ACTION_IMAGE_CAPTURE) to write the picture into a file of the app and shows that file
 * in ImagePreviewFragment. Back on this screen, the side the preview queued
 * (DataStorage.currentCameraFrame) is taken next; with none queued it goes back.
 */
public class CameraFragment extends UAEFragment {

    /** The provider of the manifest that hands the camera app a file of this app. */
    public static final String FILE_PROVIDER = "com.mellaren.fileprovider";

    private static final int TAKE_PICTURE = 1;
    private static final String PICTURE_FILE = "camera.jpg";

    private int side;
    private boolean started;
    /** Set while the system camera is open and its result has not come back. */
    private boolean cameraAsked;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        side = getArguments().getInt("side");
        if (savedInstanceState != null) {
            side = savedInstanceState.getInt("side");
            started = savedInstanceState.getBoolean("started");
            cameraAsked = savedInstanceState.getBoolean("cameraAsked");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted: this screen also comes back for a moment while the preview pops two screens.
        getView().post(new Runnable() {
            @Override
            public void run() {
                goOn();
            }
        });
    }

    private void goOn() {
        if (!isResumed() || cameraAsked) {
            return;
        }
        if (!started) {
            started = true;
            openCamera();
        } else if (DataStorage.currentCameraFrame != -1) {
            side = DataStorage.currentCameraFrame;
            openCamera();
        } else {
            getActivity().onBackPressed();
        }
    }

    private void openCamera() {
        Uri uri = FileProvider.getUriForFile(getContext(), FILE_PROVIDER, getPictureFile());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraAsked = true;
        try {
            startActivityForResult(intent, TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            cameraAsked = false;
            showErrorMessage(R.string.general_error_message);
            leave();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TAKE_PICTURE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        cameraAsked = false;
        if (resultCode != Activity.RESULT_OK) {
            leave();
            return;
        }
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString(ImagePreviewFragment.URL, getPictureFile().getAbsolutePath());
        args.putInt(ImagePreviewFragment.POSITION, side);
        args.putBoolean(ImagePreviewFragment.GALLERY, false);
        if (getArguments().containsKey(ImagePreviewFragment.RECORD_ID)) {
            args.putInt(ImagePreviewFragment.RECORD_ID, getArguments().getInt(ImagePreviewFragment.RECORD_ID));
        }
        fragment.setArguments(args);
        startOtherFragment(fragment);
    }

    /**
     * Leaving the camera without a picture is the preview's back: no side follows and the grid
     * does not open the camera again.
     */
    private void leave() {
        DataStorage.isFirstEnter = false;
        DataStorage.currentCameraFrame = -1;
        goOn();
    }

    private File getPictureFile() {
        return new File(getActivity().getFilesDir(), PICTURE_FILE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("side", side);
        outState.putBoolean("started", started);
        outState.putBoolean("cameraAsked", cameraAsked);
        super.onSaveInstanceState(outState);
    }
}
