/*
 * Shows a photo for one ad picture slot and lets the user keep it, retake it or go back.
 * onCreateView reads the arguments and rejects portrait images; other images get a 648x480
 * watermarked preview, and the POSITION argument picks the output file names, the imageName value
 * and the next camera frame. Save writes normal, large and thumbnail JPEGs to app storage, then
 * closes the screen or, when a record id is given, uploads them on a worker thread that waits on a
 * latch released by UploadAdsFileResonse. Back, retake and onStop delete the source file under
 * their own conditions, and the static DataStorage fields carry the camera sequence across
 * screens.
 */
package com.mellaren.myAds;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.domain.network.request.createAd.AdsImage;
import com.mellaren.domain.network.request.createAd.ImageRequest;
import com.mellaren.domain.network.response.AdsResponse;
import com.mellaren.network.GenericRequest;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.ScalingUtilities;
import com.mellaren.utils.ScalingUtilities.ScalingLogic;
import com.mellaren.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.io.IOUtils;

/**
 * Image preview screen.
 */

public class ImagePreviewFragment extends UAEFragment {

	/**
	 * Arguments resources data.
	 */

	public static final String URL = "url";
	/**
	 * POSITION picks a picture slot from 0 to 5 in the switch in onCreateView.
	 */
	public static final String POSITION = "position";
	public static final String GALLERY = "gallery";
	/**
	 * Direct mode hides Save, keeps the source file on back and stop, and makes Retake open a new
	 * CameraFragment instead of going back.
	 */
	public static final String DIRECT = "direct";
	/**
	 * The default of -1 means no upload, so Save only writes the files and closes.
	 */
	public static final String RECORD_ID = "recordId";

	/**
	 * The watermark goes on the normal output at size 42 and on the large output at size 62; the
	 * thumbnail has none.
	 */
	public static final String WATERMARK = "WWW.MARKETPLACE.EXAMPLE";
	public static final int WATERMARK_SIZE = 42;
	public static final int LARGE_WATERMARK_SIZE = 62;

	/**
	 * Set by closeView and onSaveInstanceState; once true, onStop keeps the source file.
	 */
	private boolean isRotationOrSave = false;
	private boolean isFromGallery = false;
	private boolean isDirect = false;

	/**
	 * Source image from the URL argument, used for the preview and the saved sizes, and removed by
	 * deletePic.
	 */
	private String filePath;

	/**
	 * Output names in the app's private storage for the normal, thumbnail (T) and large (L) sizes,
	 * set by the POSITION switch.
	 */
	private String fileName;
	private String fileNameT;
	private String fileNameL;

	private Bitmap bitmap;
	/**
	 * Both start empty and are sent with every upload; a successful response replaces them, so a
	 * later upload from this instance sends the values the server returned.
	 */
	private String tempFolderPath = "";
	private String timeCode = "";
	private String imageName = null;
	private int recordId;
	private ScalingLogic scalingLogic;

	public ImagePreviewFragment() {
		// CROP is the scaling mode for the preview and for every saved size.
		scalingLogic = ScalingLogic.CROP;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_preview, container, false);

		final ImageView back = (ImageView) rootView.findViewById(R.id.back_button);
		final ImageView imagePreview = (ImageView) rootView.findViewById(R.id.image_preview);
		final TextView save = (TextView) rootView.findViewById(R.id.save_button);
		final TextView retake = (TextView) rootView.findViewById(R.id.retake_button);
		TextView title = (TextView) rootView.findViewById(R.id.title);

		Bundle bundle = getArguments();
		// getArguments must not be null here, since every setting below is read from it.
		filePath = bundle.getString(URL);
		isFromGallery = bundle.getBoolean(GALLERY);
		isDirect = bundle.getBoolean(DIRECT, false);
		recordId = bundle.getInt(RECORD_ID, -1);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled and decodeFile returns
		// null, so no pixels are loaded yet.
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(filePath, options);

		Utils.log("Image size, h:" + options.outHeight + " w:" + options.outWidth);

		// Width below height rejects the image: for 3024x4032 the wrong_image notice shows, Save
		// is hidden and no preview is drawn; a square image passes.
		if (options.outWidth < options.outHeight) {
			rootView.findViewById(R.id.wrong_image).setVisibility(View.VISIBLE);

			save.setVisibility(View.GONE);
		} else {

			options.inJustDecodeBounds = false;

			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}

			// Wider than 4:3, e.g. 1920x1080 gives 1.78, which is above 1.333.
			if ((float) options.outWidth / (float) options.outHeight > 1.333f) {
				Utils.log("Set scaling logic to CROP");
				scalingLogic = ScalingLogic.CROP;
			}

			Utils.log("Show file: " + filePath);

			// Decodes at the original dimensions, then scales to the 648x480 preview with the
			// small watermark.
			bitmap = ScalingUtilities.decodeResource(filePath,
					options.outWidth, options.outHeight, scalingLogic);

			bitmap = ScalingUtilities.createScaledBitmapWithWatermark(bitmap,
					648, 480, scalingLogic, WATERMARK_SIZE, WATERMARK);

			Drawable previewDrawable = new BitmapDrawable(getResources(), bitmap);
			imagePreview.setImageDrawable(previewDrawable);
		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataStorage.isFirstEnter = false;

				if (!isDirect) {
					getActivity().getSupportFragmentManager().popBackStack();
				}

				// Only a camera shot is deleted, and only outside direct mode with a next frame
				// still pending.
				if (!isFromGallery && DataStorage.currentCameraFrame != -1 && !isDirect) {
					deletePic();
				}

				DataStorage.currentCameraFrame = -1;

				getActivity().onBackPressed();
			}
		});

		if (isDirect) {
			save.setVisibility(View.GONE);
		}

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs on the UI thread before the upload starts, so the three files named in the
				// request exist first.
				copyImage();

				if (recordId != -1) {
					// The upload blocks on a latch, so it runs off the UI thread. Orientation is
					// locked to the current one until the listener's success or failure releases it.
					Thread startWebService = new Thread(new Runnable() {
						@Override
						public void run() {
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								getContentHolderActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							} else {
								getContentHolderActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
							}

							// The progress dialog must be shown from the UI thread because this
							// code runs on the worker thread.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getDialog().show(R.string.uploading_images);
								}
							});

							// Sent in the order thumbnail, normal, large.
							List<AdsImage> images = new ArrayList<>();

							images.add(Utils.createAdsImage(fileNameT, imageName, recordId, ImageType.Thumbnail, getActivity(), tempFolderPath, timeCode));
							images.add(Utils.createAdsImage(fileName, imageName, recordId, ImageType.Normal, getActivity(), tempFolderPath, timeCode));
							images.add(Utils.createAdsImage(fileNameL, imageName, recordId, ImageType.Large, getActivity(), tempFolderPath, timeCode));

							// A count of 1, released by onRequestFailure or onRequestSuccess;
							// until then await keeps this worker thread waiting, and an interrupt
							// only prints the stack trace.
							CountDownLatch countDownLatch = new CountDownLatch(1);
							ImageRequest request = new ImageRequest();
							request.setAdsImages(images);

							getSyncSpiceManager().execute(new GenericRequest("UploadFile", request, AdsResponse.class), new UploadAdsFileResonse(countDownLatch));

							try {
								countDownLatch.await();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});

					startWebService.start();
				} else {
					closeView();
				}
			}
		});

		// Each slot sets the next frame, giving the sequence 0, 4, 5, 1, 2, 3; slot 3 sets -1,
		// which ends it.
		int side = bundle.getInt(POSITION);
		switch (side) {
			case 0:
				title.setText(R.string.front_pic);
				fileName = "front.jpg";
				fileNameT = "frontT.jpg";
				fileNameL = "frontL.jpg";
				DataStorage.currentCameraFrame = 4;
				imageName = "F";
				break;
			case 1:
				title.setText(R.string.inside_picture_1);
				fileName = "inside1.jpg";
				fileNameT = "inside1T.jpg";
				fileNameL = "inside1L.jpg";
				DataStorage.currentCameraFrame = 2;
				imageName = "O";
				break;
			case 2:
				title.setText(R.string.inside_picture_2);
				fileName = "inside2.jpg";
				fileNameT = "inside2T.jpg";
				fileNameL = "inside2L.jpg";
				DataStorage.currentCameraFrame = 3;
				imageName = "I";
				break;
			case 3:
				title.setText(R.string.rear_picture);
				fileName = "rear.jpg";
				fileNameT = "rearT.jpg";
				fileNameL = "rearL.jpg";
				DataStorage.currentCameraFrame = -1;
				imageName = "C";
				break;
			case 4:
				title.setText(R.string.side_picture_1);
				fileName = "side1.jpg";
				fileNameT = "side1T.jpg";
				fileNameL = "side1L.jpg";
				DataStorage.currentCameraFrame = 5;
				imageName = "B";
				break;
			case 5:
				title.setText(R.string.side_picture_2);
				fileName = "side2.jpg";
				fileNameT = "side2T.jpg";
				fileNameL = "side2L.jpg";
				DataStorage.currentCameraFrame = 1;
				imageName = "S";
				break;
		}

		// On a later entry the pending frame is cleared whatever the slot, so closeView pops the
		// back stack.
		if (!DataStorage.isFirstEnter) {
			DataStorage.currentCameraFrame = -1;
		}

		retake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Storing this slot as the current frame makes the camera reopen the same slot.
				DataStorage.currentCameraFrame = side;

				if (!isFromGallery && !isDirect) {
					deletePic();
				}

				if (isDirect) {
					CameraFragment cameraFragment = new CameraFragment();

					Bundle bundle = new Bundle();
					// CameraFragment reads the slot and record id from these keys.
					bundle.putInt("side", side);
					bundle.putInt("recordId", recordId);
					cameraFragment.setArguments(bundle);

					startOtherFragment(cameraFragment);
				} else {
					getActivity().onBackPressed();
				}
			}
		});

		return rootView;
	}

	/**
	 * Releases the upload thread's latch on success or failure, then dismisses the dialog and
	 * unlocks the orientation.
	 */
	private class UploadAdsFileResonse implements PendingRequestListener<AdsResponse> {

		private CountDownLatch countDownLatch;

		public UploadAdsFileResonse(CountDownLatch countDownLatch) {
			this.countDownLatch = countDownLatch;
		}

		@Override
		public void onRequestNotFound() {
			getDialog().dismiss();
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Counting down first lets the waiting worker thread finish.
			countDownLatch.countDown();
			getDialog().dismiss();
			// The picture stays on this screen, so that Save can try the upload again.
			showErrorMessage(R.string.general_error_message);
			// The activity may already be gone when the response arrives.
			if (getContentHolderActivity() != null) {
				getContentHolderActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}

		@Override
		public void onRequestSuccess(AdsResponse response) {
			countDownLatch.countDown();
			getDialog().dismiss();

			// A null response shows the error but still closes the screen below.
			if (response == null) {
				showErrorMessage(R.string.general_error_message);
			} else {
				tempFolderPath = response.getTempFolderPath();
				timeCode = response.getTimeCode();
			}

			if (getContentHolderActivity() != null) {
				getContentHolderActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}

			closeView();
		}
	}

	/**
	 * Pops this screen when no next frame is pending or this is not the first entry, and then pops
	 * once more when the entry three below the top is named "TEMP". popBackStack only queues the
	 * pop, so the count read right after still includes this screen: with 5 entries the check
	 * looks at index 2.
	 */
	private void closeView() {
		if (DataStorage.currentCameraFrame == -1 || !DataStorage.isFirstEnter) {
			DataStorage.isFirstEnter = false;
			getActivity().getSupportFragmentManager().popBackStack();

			FragmentManager fm = getActivity().getSupportFragmentManager();
			if ("TEMP".equals(getActivity().getSupportFragmentManager().getBackStackEntryAt(fm.getBackStackEntryCount() - 3).getName())) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}

		// Marked before leaving so that onStop keeps the source file.
		isRotationOrSave = true;
		getActivity().onBackPressed();
	}

	@Override
	public void onResume() {
		// The bottom menu is hidden while this screen is showing and comes back on pause.
		hideBottomMenu();
		super.onResume();
	}

	@Override
	public void onPause() {
		showBottomMenu();
		super.onPause();
	}

	@Override
	public void onStop() {
		// Leaving in any other way, such as Back or the app going to the background, removes the
		// source file.
		if (!isRotationOrSave && !isDirect) {
			deletePic();
		}
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A state save, e.g. on rotation, keeps the source file when onStop follows.
		isRotationOrSave = true;
		super.onSaveInstanceState(outState);
	}

	/**
	 * The result of delete is ignored; a missing file is skipped.
	 */
	private void deletePic() {
		File saveImgFile = new File(filePath);
		if (saveImgFile.exists()) {
			//noinspection ResultOfMethodCallIgnored

			saveImgFile.delete();
		}
	}

	/**
	 * Decodes the source once at 1024x768 and derives three sizes from it: 648x480 and 1024x768
	 * with the watermark, and 100x75 without. Each is written as a JPEG at quality 90, and each
	 * block's finally closes its stream and recycles its bitmap even when the file cannot be
	 * opened.
	 */
	private void copyImage() {
		Bitmap normal = null;
		Bitmap large = null;
		Bitmap thumbnail = null;
		Bitmap loadedBitmap = null;

		FileOutputStream outputStream = null;

		loadedBitmap = ScalingUtilities.decodeResource(filePath, 1024, 768, scalingLogic);
		normal = ScalingUtilities.createScaledBitmapWithWatermark(loadedBitmap, 648, 480, scalingLogic, WATERMARK_SIZE, WATERMARK);
		large = ScalingUtilities.createScaledBitmapWithWatermark(loadedBitmap, 1024, 768, scalingLogic, LARGE_WATERMARK_SIZE, WATERMARK);
		thumbnail = ScalingUtilities.createScaledBitmap(loadedBitmap, 100, 75, scalingLogic);

		// Recycled only after all three sizes exist, since each of them is scaled from it.
		loadedBitmap.recycle();

		try {
			// MODE_PRIVATE replaces any earlier file with this name, so a repeated save overwrites
			// the last one.
			outputStream = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);
			normal.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(outputStream);
			normal.recycle();
		}

		try {
			outputStream = getActivity().openFileOutput(fileNameL, Context.MODE_PRIVATE);
			large.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(outputStream);
			large.recycle();
		}

		try {
			outputStream = getActivity().openFileOutput(fileNameT, Context.MODE_PRIVATE);
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(outputStream);
			thumbnail.recycle();
		}

	}

}
