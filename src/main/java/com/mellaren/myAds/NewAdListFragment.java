/*
 * Lets the user fill and review the six photo slots of a car ad, then go on to the car details
 * screen. For a new ad, the photos are read from fixed file names in the app's files directory on
 * every resume. An existing ad is passed as the "CAR" argument and shows server thumbnails unless
 * a local copy exists. Depending on its arguments and list type, it can also be deleted or marked
 * sold. Tapping a slot opens the camera for an empty slot or a preview for a filled one; for an
 * existing ad it first downloads the server photo. The images array is the shared state: its index
 * order (front, inside1, inside2, rear, side1, side2) differs from the on-screen order, and the
 * same index is passed as the camera's "side" and the preview's "position".
 */
package com.mellaren.myAds;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.squareup.picasso.Picasso;
import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.createAd.CreateAdRequest;
import com.mellaren.domain.network.request.createAd.SearchCriteriaForSaleCars;
import com.mellaren.domain.network.response.AdsResponse;
import com.mellaren.domain.network.response.DataList;
import com.mellaren.network.DownloadImageRequest;
import com.mellaren.network.GenericRequest;
import com.mellaren.utils.AlertDialog;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.Utils;

import java.io.File;

public class NewAdListFragment extends UAEFragment {
	public static final String FIRST_ENTER = "first_enter";

	/**
	 * Absolute paths of one slot's photo in three sizes. An entry is kept only when both its
	 * thumbnail and normal file exist, so only large may be null.
	 */
	private class Image {
		public String normal;

		public String large;

		public String thumbnail;
	}

	/**
	 * Handles a tap on one slot. index is the images[] slot, not the on-screen position; for
	 * example, side1 uses 4.
	 */
	private class ImageClickListener implements View.OnClickListener {
		private int index;

		public ImageClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Slots cannot be changed while the ad is shown in mark-as-sold mode.
			if (noImageUpdate) {
				return;
			}
			// Clearing the shared flag keeps onResume from sending the user straight back to the
			// front-slot camera after this tap.
			DataStorage.isFirstEnter = false;
			DataStorage.currentCameraFrame = -1;
			// The camera opens only for a new ad with no local photo in this slot. An existing ad
			// with an empty slot falls through to the server download below.
			if ((images[index] == null || "".equals(images[index])) && car == null) {
				CameraFragment cameraFragment = new CameraFragment();
				Bundle args = new Bundle();
				args.putInt("side", index);
				cameraFragment.setArguments(args);
				startOtherFragment(cameraFragment);
			} else {
				String path = "";
				if (images[index] != null) {
					// A local copy wins over the server photo, for new and existing ads alike.
					path = images[index].normal;
					openPreviewFragment(path, index);
				} else if (car != null) {
					String key = null;
					// Each slot maps to a fixed file-name suffix on the server. index only takes 0
					// to 5 from onCreateView, so key is always set before the loop.
					switch (index) {
					case 0:
						key = "F.jpg";
						break;
					case 1:
						key = "O.jpg";
						break;
					case 2:
						key = "I.jpg";
						break;
					case 3:
						key = "C.jpg";
						break;
					case 4:
						key = "B.jpg";
						break;
					case 5:
						key = "S.jpg";
						break;
					}
					// Picks the first server URL with that suffix. If none matches, path stays
					// empty and the download is still requested with it.
					for (String url : car.getImages()) {
						if (url.endsWith(key)) {
							path = url;
							break;
						}
					}

					Utils.log(index + " Load pic from server " + path);

					// The spinner stays up until the download ends. A failure lets the user retake
					// this slot with the camera, and a success previews the downloaded file.
					getDialog().show();
					getSpiceManager().execute(new DownloadImageRequest(path), new PendingRequestListener<String>() {
						@Override
						public void onRequestNotFound() {

						}

						@Override
						public void onRequestFailure(SpiceException spiceException) {
							getDialog().dismiss();
							CameraFragment cameraFragment = new CameraFragment();
							Bundle args = new Bundle();
							args.putInt("side", index);
							cameraFragment.setArguments(args);
							startOtherFragment(cameraFragment);
						}

						@Override
						public void onRequestSuccess(String downloadedPath) {
							getDialog().dismiss();
							openPreviewFragment(downloadedPath, index);
						}
					});

					return;
				}
			}
		}
	}

	private ImageView front;
	private ImageView side1;
	private ImageView side2;
	private ImageView inside1;
	private ImageView inside2;
	private ImageView rear;
	private DataList car;

	private Image[] images = new Image[6];
	private boolean isRotation = false;
	private boolean noImageUpdate = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_ads_list, container, false);

		TextView pageTitle = (TextView) layout.findViewById(R.id.page_title);

		front = (ImageView) layout.findViewById(R.id.front_image);
		side1 = (ImageView) layout.findViewById(R.id.side_image_1);
		side2 = (ImageView) layout.findViewById(R.id.side_image_2);
		inside1 = (ImageView) layout.findViewById(R.id.inside_image_1);
		inside2 = (ImageView) layout.findViewById(R.id.inside_image_2);
		rear = (ImageView) layout.findViewById(R.id.rear_image);
		// Listener indices follow the images[] order, not the layout order: the inside photos are
		// 1 and 2, the rear is 3 and the sides are 4 and 5.
		front.setOnClickListener(new ImageClickListener(0));
		side1.setOnClickListener(new ImageClickListener(4));
		side2.setOnClickListener(new ImageClickListener(5));
		inside1.setOnClickListener(new ImageClickListener(1));
		inside2.setOnClickListener(new ImageClickListener(2));
		rear.setOnClickListener(new ImageClickListener(3));

		TextView cancelButton = (TextView) layout.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		Bundle args = getArguments();
		if (args != null) {
			// car stays null for a new ad, and each later car != null branch is the edit path.
			car = args.getParcelable("CAR");

			if (car != null && car.getSubmitType() == DataStorage.REJECTED) {
				layout.findViewById(R.id.rejected_desc).setVisibility(View.VISIBLE);
				TextView rejectReason = (TextView) layout.findViewById(R.id.rejection_text);
				rejectReason.setText(car.getComment());
			}
			// In this mode car is dereferenced without a null check, so the caller must pass "CAR"
			// together with NO_IMAGE_UPDATE.
			noImageUpdate = args.getBoolean("NO_IMAGE_UPDATE", false);
			if (noImageUpdate) {
				TextView markAsSold = (TextView) layout.findViewById(R.id.mark_as_sold);
				markAsSold.setVisibility(View.VISIBLE);
				if (car.getIsSOLD()) {
					markAsSold.setText(R.string.mark_as_unsold);
				}
				markAsSold.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button toggles the state. A sold ad sends -1 to unmark it and an
						// unsold ad sends 1; for example, a sold ad with RecID 42 gives
						// MarkAsSold?RecID=42&Mark=-1.
						String mark = car.getIsSOLD() ? "-1" : "1";
						String url = "MarkAsSold?RecID=" + car.getRecordID() + "&Mark=" + mark;
						GenericRequest<String, Integer> request = new GenericRequest<>(url, null, Integer.class);
						request.setRequestMethod(GenericRequest.RequestMethod.GET);

						getDialog().show();

						getSpiceManager().execute(request, new PendingRequestListener<Integer>() {
							@Override
							public void onRequestNotFound() {
								getDialog().dismiss();
								Log.e("Error", "UpdatePassword endpoint not found");
							}

							@Override
							public void onRequestFailure(SpiceException e) {
								getDialog().dismiss();
								Log.e("Error", "UpdatePassword failed " + e.toString());
							}

							@Override
							public void onRequestSuccess(Integer result) {
								getDialog().dismiss();
								// A result of -1 counts as failure and keeps the screen open. Any
								// other value closes it.
								if (-1 == result) {
									showErrorMessage(R.string.general_error_message);
								}
								else {
									getActivity().onBackPressed();
								}
							}
						});
					}
				});
			}

		}

		if (car != null) {
			// Editing never auto-opens the camera in onResume.
			DataStorage.isFirstEnter = false;

			// Only pending ads (type 1) get the delete button. Types 2 and 3 just set the title,
			// and any other value leaves the title as it is.
			switch (DataStorage.listType) {
			case 2:
				pageTitle.setText(R.string.online);
				break;
			case 1:
				pageTitle.setText(R.string.pending);
				showDeleteButton(layout);
				break;
			case 3:
				pageTitle.setText(R.string.expired);
				break;
			}

			// Counts only URLs ending in "t.jpg", so the n-th such URL fills the n-th view in this
			// order: front, side1, side2, inside1, inside2, rear. Each local file goes into its own
			// slot of images[]. Other URLs are skipped, and a seventh or later thumbnail is counted
			// but not shown.
			int i = 0;
			for (int a = 0; a < car.getImages().size(); a++) {
				// Backslashes are normalised to forward slashes before the URL is matched and
				// loaded.
				String url = car.getImages().get(a).replaceAll("\\\\", "/");

				if (url.endsWith("t.jpg")) {
					switch (i) {
					case 0:
						// When a slot's thumbnail and normal file both exist locally, the local
						// thumbnail is shown instead of the server one. This also fills images[]
						// so a tap previews the local file.
						if (checkIfFileExist("front.jpg", "frontT.jpg", "frontL.jpg", 0)) {
							Picasso.with(getContext()).load("file://" + images[0].thumbnail).skipMemoryCache().into(front);
						} else {
							Picasso.with(getContext()).load(url).placeholder(R.drawable.transparent).into(front);
						}
						break;
					case 1:
						if (checkIfFileExist("side1.jpg", "side1T.jpg", "side1L.jpg", 4)) {
							Picasso.with(getContext()).load("file://" + images[4].thumbnail).skipMemoryCache().into(side1);
						} else {
							Picasso.with(getContext()).load(url).placeholder(R.drawable.transparent).into(side1);
						}
						break;
					case 2:
						if (checkIfFileExist("side2.jpg", "side2T.jpg", "side2L.jpg", 5)) {
							Picasso.with(getContext()).load("file://" + images[5].thumbnail).skipMemoryCache().into(side2);
						} else {
							Picasso.with(getContext()).load(url).placeholder(R.drawable.transparent).into(side2);
						}
						break;
					case 3:
						if (checkIfFileExist("inside1.jpg", "inside1T.jpg", "inside1L.jpg", 1)) {
							Picasso.with(getContext()).load("file://" + images[1].thumbnail).skipMemoryCache().into(inside1);
						} else {
							Picasso.with(getContext()).load(url).placeholder(R.drawable.transparent).into(inside1);
						}
						break;
					case 4:
						if (checkIfFileExist("inside2.jpg", "inside2T.jpg", "inside2L.jpg", 2)) {
							Picasso.with(getContext()).load("file://" + images[2].thumbnail).skipMemoryCache().into(inside2);
						} else {
							Picasso.with(getContext()).load(url).placeholder(R.drawable.transparent).into(inside2);
						}
						break;
					case 5:
						if (checkIfFileExist("rear.jpg", "rearT.jpg", "rearL.jpg", 3)) {
							Picasso.with(getContext()).load("file://" + images[3].thumbnail).skipMemoryCache().into(rear);
						} else {
							Picasso.with(getContext()).load(url).placeholder(R.drawable.transparent).into(rear);
						}
						break;
					}
					i++;
				}
			}
		}

		TextView nextButton = (TextView) layout.findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean emptyImage = false;
				// A slot counts as empty when it has no entry or an empty normal path.
				for (Image image : images) {
					if (image == null || "".equals(image.normal)) {
						emptyImage = true;
						break;
					}
				}
				// Only a new ad must have all six photos. An existing ad always moves on with its
				// car data.
				if (emptyImage && car == null) {
					showErrorMessage(R.string.select_all_imgs);
					return;
				}

				CarInfoFragment carInfoFragment = new CarInfoFragment();
				Bundle bundle = new Bundle();
				// car is null here for a new ad.
				bundle.putParcelable("CAR", car);
				carInfoFragment.setArguments(bundle);
				startOtherFragment(carInfoFragment);
			}
		});

		return layout;
	}

	private void showDeleteButton(View layout) {
		View deleteButton = layout.findViewById(R.id.delete_button);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				// Nothing is deleted until the user confirms with yes; no just closes the dialog.
				builder.setTitle(R.string.app_name).setMessage(R.string.deleteAd).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAd(car.getRecordID());
					}
				}).setNegativeButton(R.string.no, null);
				builder.show();
			}
		});
	}

	private void deleteAd(int id) {
		// Delete reuses the create/update request with IsDelete set to 1. The paging fields are
		// zero, and the list type comes from the shared DataStorage value.
		CreateAdRequest request = new CreateAdRequest().withModeOfLanguage(MellaRenApplication.language).withSearchCriteriaForSaleCars(new SearchCriteriaForSaleCars()
				.withUserID(MellaRenApplication.getAplication().getLoginData().getUserID()).withRecID(id).withPageNo(0).withOrderBy(0).withPageSize(0).withListType(DataStorage.listType)
				.withIsDelete(1));

		getDialog().show();
		// The spinner covers the request. Not-found and failure both show the general error and
		// keep the screen open.
		getSpiceManager().execute(new GenericRequest<>("InsertUpdateDeleteAds", request, AdsResponse.class), new PendingRequestListener<AdsResponse>() {
			@Override
			public void onRequestNotFound() {
				getDialog().dismiss();
				showErrorMessage(R.string.general_error_message);
			}

			@Override
			public void onRequestFailure(SpiceException e) {
				getDialog().dismiss();
				showErrorMessage(R.string.general_error_message);
			}

			@Override
			public void onRequestSuccess(AdsResponse adsResponse) {
				getDialog().dismiss();

				// The response body is not checked, so any success returns to the previous screen.
				getContentHolderActivity().onBackPressed();
			}
		});
	}

	/**
	 * A slot entry is created only when the thumbnail file exists. It is reset to null when the
	 * normal file is missing, and the return value reports whether the slot holds a thumbnail.
	 */
	private boolean checkIfFileExist(String fileName, String fileNameT, String fileNameL, int i) {
		File file = new File(getActivity().getFilesDir(), fileName);
		File thumbnailFile = new File(getActivity().getFilesDir(), fileNameT);
		File largeFile = new File(getActivity().getFilesDir(), fileNameL);

		if (thumbnailFile.exists()) {
			images[i] = new Image();
			images[i].thumbnail = thumbnailFile.getAbsolutePath();
		}
		if (largeFile.exists() && images[i] != null) {
			images[i].large = largeFile.getAbsolutePath();
		}

		if (file.exists() && images[i] != null) {
			images[i].normal = file.getAbsolutePath();
		} else {
			images[i] = null;
		}
		// For example, if the thumbnail and normal files exist but the large one does not, the
		// result is true with large left null. If only the thumbnail exists, the result is false
		// and the slot is emptied.
		return thumbnailFile.exists() && images[i] != null;
	}

	private void loadImagesArray() {
		// An existing ad fills its slots in onCreateView instead, so this runs only for a new ad.
		if (car != null) {
			return;
		}
		for (int i = 0; i < images.length; i++) {
			File file;
			File thumbnailFile;
			File largeFile;
			ImageView imageView = null;
			String fileName = null;
			String fileNameT = null;
			String fileNameL = null;

			// Each slot has three fixed file names in the app's files directory, matching the
			// names onCreateView passes to checkIfFileExist.
			switch (i) {
			case 0:
				fileName = "front.jpg";
				fileNameT = "frontT.jpg";
				fileNameL = "frontL.jpg";
				imageView = front;
				break;
			case 1:
				fileName = "inside1.jpg";
				fileNameT = "inside1T.jpg";
				fileNameL = "inside1L.jpg";
				imageView = inside1;
				break;
			case 2:
				fileName = "inside2.jpg";
				fileNameT = "inside2T.jpg";
				fileNameL = "inside2L.jpg";
				imageView = inside2;
				break;
			case 3:
				fileName = "rear.jpg";
				fileNameT = "rearT.jpg";
				fileNameL = "rearL.jpg";
				imageView = rear;
				break;
			case 4:
				fileName = "side1.jpg";
				fileNameT = "side1T.jpg";
				fileNameL = "side1L.jpg";
				imageView = side1;
				break;
			case 5:
				fileName = "side2.jpg";
				fileNameT = "side2T.jpg";
				fileNameL = "side2L.jpg";
				imageView = side2;
				break;
			}

			file = new File(getActivity().getFilesDir(), fileName);
			thumbnailFile = new File(getActivity().getFilesDir(), fileNameT);
			largeFile = new File(getActivity().getFilesDir(), fileNameL);

			if (thumbnailFile.exists()) {
				images[i] = new Image();
				images[i].thumbnail = thumbnailFile.getAbsolutePath();
				Utils.log("Captured image: " + images[i].thumbnail);
				// skipMemoryCache keeps Picasso from reusing a cached bitmap for the same fixed
				// path, so a replaced file is shown. The thumbnail stays visible even if the slot
				// is cleared below for a missing normal file.
				Picasso.with(getContext()).load("file://" + images[i].thumbnail).skipMemoryCache().into(imageView);
			}
			if (largeFile.exists() && images[i] != null) {
				images[i].large = largeFile.getAbsolutePath();
			}

			// An entry without its normal file is dropped, so the next button treats that slot as
			// empty.
			if (file.exists() && images[i] != null) {
				images[i].normal = file.getAbsolutePath();
			} else {
				images[i] = null;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// This runs on every resume, so coming back from the camera or preview refreshes the slots
		// from disk.
		loadImagesArray();

		// While the shared flag is set, each resume opens the camera on the front slot (side 0).
		// Slot taps and the edit path clear it.
		if (DataStorage.isFirstEnter) {
			CameraFragment cameraFragment = new CameraFragment();
			Bundle args = new Bundle();
			args.putInt("side", 0);
			cameraFragment.setArguments(args);
			startOtherFragment(cameraFragment);
		}

		// Shows the secondary banner while this screen is visible; onPause restores the main
		// banner.
		if (contentHolderActivity.getTopBannerFragment() != null) {
			contentHolderActivity.getTopBannerFragment().loadSecondaryBanner();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (contentHolderActivity.getTopBannerFragment() != null) {
			contentHolderActivity.getTopBannerFragment().loadMainBanner();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		isRotation = true;
		super.onSaveInstanceState(outState);
	}

	private void openPreviewFragment(String path, int position) {
		ImagePreviewFragment fragment = new ImagePreviewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", path);
		bundle.putInt("position", position);
		// recordId is added only for an existing ad; a new ad's preview gets only the path, the
		// slot and direct.
		if (car != null) {
			bundle.putInt("recordId", car.getRecordID());
		}
		bundle.putBoolean("direct", true);
		fragment.setArguments(bundle);
		startOtherFragment(fragment, "TEMP");
	}
}
