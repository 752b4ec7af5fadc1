/*
 * Lets the user pick a profile image from the gallery or the camera through a three-button dialog,
 * then normalizes and encodes it. showGetImageDialog wires the buttons to onClick, which starts a
 * camera capture into a cache file or a gallery pick, each under its own request code. The host
 * must forward its onActivityResult here. Each result is turned into a bitmap that is rotated by
 * its recorded orientation and scaled to 720 px wide. processImage encodes that bitmap as PNG and
 * passes bytes and bitmap to the OnImageProcessDone listener, which must be set before any result
 * arrives.
 */
package com.zalmefen.connect.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.yahalah.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * This class is used to show options for selecting the image from the gallery or by
 * capturing it from the camera.
 */
public class ImageSelectorProcessor implements View.OnClickListener {
	/**
	 * Request codes that tell the three results apart in onActivityResult; the host must pass them
	 * through unchanged.
	 */
	private final int CAMERA_REQUEST = 1112;
	private final int GALLERY_REQUEST = 2221;
	/**
	 * Target width in pixels after scaling, and the base of the crop aspect ratio.
	 */
	private final int PROFILE_IMAGE_SIZE = 720;
	private static final int CROP_REQUEST = 3134;

	private Button btnCapturePopup;
	private Button btnUpdateGalleryPopup;
	private Button btnCancelImageChoice;
	private Dialog dialogEditImageViewFirst;

	private Activity activity = null;
	private Fragment fragment = null;
	/**
	 * From the fragment constructor this is whatever getActivity() returns at construction time,
	 * so the fragment should already be attached.
	 */
	private Context context = null;
	/**
	 * Last PNG encoding passed to the listener; left unchanged when encoding runs out of memory.
	 */
	private byte[] imageToPostBytes;
	private OnImageProcessDone onImageProcessListener;

	/**
	 * Constructor.
	 * 
	 * @param act
	 *          Instance of the activity.
	 */
	public ImageSelectorProcessor(Activity act) {
		this.activity = act;
		this.context = act;
	}

	public ImageSelectorProcessor(Fragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
	}

	/**
	 * Aspect is 720:512, since 720 - 208 = 512. return-data makes the cropper return the bitmap in
	 * the result's data extra, which is read under CROP_REQUEST.
	 */
	private Intent getCropImageIntent(Uri pickedImage) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(pickedImage, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", PROFILE_IMAGE_SIZE);
		cropIntent.putExtra("aspectY", PROFILE_IMAGE_SIZE - 208);
		cropIntent.putExtra("return-data", true);
		return cropIntent;
	}

	/**
	 * Decodes through the host's content resolver, then takes the rotation from the MediaStore
	 * orientation column when the query gives a cursor, otherwise from the EXIF tag read through
	 * the URI path. Scaling uses the width before rotation. For example, a 1440×1080 photo at 90°
	 * gets scale 0.5 and comes out 540×720. A decode failure, including out-of-memory, returns
	 * null; a failure in the transform returns the decoded bitmap untransformed.
	 */
	private Bitmap getOrientedImageBitmap(Uri imageUri) {
		Bitmap bm = null;
		BitmapFactory.Options option = null;
		try {

			InputStream is = null;
			if (fragment != null) {
				is = fragment.getActivity().getBaseContext().getContentResolver()
						.openInputStream(imageUri);
			} else if (activity != null) {
				is = activity.getBaseContext().getContentResolver().openInputStream(imageUri);
			}
			option = new BitmapFactory.Options();
			try {
				bm = BitmapFactory.decodeStream(is, null, option);
			} finally {
				if (is != null) {
					is.close();
				}
			}

		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			EntertainerStaticMethods.logException(e);
		}
		if (bm != null) {
			int orientation = 0;
			try {
				final String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
				int imageOrientation = 1;
				Cursor cur = context.getContentResolver().query(imageUri,
						orientationColumn, null, null, null);
				if (cur != null) {
					try {
						// The MediaStore orientation column already holds degrees, so no EXIF
						// mapping is needed on this path.
						cur.moveToFirst();
						orientation = cur.getInt(0);
					} finally {
						cur.close();
					}
				} else {
					ExifInterface exif = new ExifInterface(imageUri.getPath());
					String exifOrientation = exif
							.getAttribute(ExifInterface.TAG_ORIENTATION);
					imageOrientation = exifOrientation != null ? Integer
							.parseInt(exifOrientation) : ExifInterface.ORIENTATION_NORMAL;
					// Only the three EXIF rotation values map to degrees; every other value,
					// including flips, counts as 0.
					orientation = imageOrientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
							: imageOrientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
									: imageOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270
											: 0;

				}
			} catch (Exception e) {
				EntertainerStaticMethods.logException(e);
			}
			try {
				Matrix matrix = new Matrix();
				matrix.setRotate(orientation, bm.getWidth() / (float) 2, bm.getHeight()
						/ (float) 2);
				float scale = PROFILE_IMAGE_SIZE / (float) bm.getWidth();
				matrix.postScale(scale, scale);
				int target_w = 0, target_h = 0;
				bm = Bitmap.createBitmap(bm, target_w, target_h, target_w + option.outWidth,
						target_h + option.outHeight, matrix, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				EntertainerStaticMethods.logException(e);
			}

		}
		return bm;
	}

	/**
	 * Scales a bitmap that is already decoded to 720 px wide; the rotation angle works out to 0.
	 * Used for the cropper's returned bitmap, and on failure the input comes back unchanged.
	 */
	private Bitmap getOrientedImageBitmap(Bitmap bm) {

		try {
			Matrix matrix = new Matrix();
			matrix.setRotate(0 / (float) 2, bm.getWidth() / (float) 2, bm.getHeight() / (float) 2);
			float scale = PROFILE_IMAGE_SIZE / (float) bm.getWidth();
			matrix.postScale(scale, scale);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					matrix, true);
			return bm;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			EntertainerStaticMethods.logException(e);
		}
		return bm;
	}

	/**
	 * One fixed path in the cache dir is shared by the camera launch and its result, so each
	 * capture overwrites the previous one.
	 */
	private File getTempImageFile() {
		return new File(context.getApplicationContext().getCacheDir()
				.getAbsolutePath()
				+ File.separator + "profile_image.jpg");
	}

	/**
	 * Returns false only when no activity handles the crop action, letting the caller fall back to
	 * decoding directly.
	 */
	private boolean performCrop(Intent data, int REQ_CODE) {
		try {
			if (fragment != null) {
				fragment.startActivityForResult(getCropImageIntent(data.getData()),
						CROP_REQUEST);
			} else if (activity != null) {
				activity
						.startActivityForResult(getCropImageIntent(data.getData()), CROP_REQUEST);
			}
			return true;
		} catch (ActivityNotFoundException e) { // Do nothing for now
		}
		return false;
	}

	/**
	 * Call this function from onActivityResult function of the activity you want
	 * sent the result to.
	 * 
	 * @param requestCode
	 *          requestCode from onActivityResult function.
	 * @param resultCode
	 *          resultCode from onActivityResult function.
	 * @param data
	 *          data from onActivityResult function.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap imageBitmap = null;
		try {
			if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK
					&& data != null && data.getData() != null) {
				// On API 21, gallery picks go through the cropper first when one is available. The
				// cropped bitmap then arrives as CROP_REQUEST.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && performCrop(data, CROP_REQUEST)) {
				} else {
					// Other API levels, and API 21 without a cropper, decode the picked URI
					// directly.
					imageBitmap = getOrientedImageBitmap(data.getData());
					processImage(imageBitmap);
				}
			} else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
				// The camera wrote to the temp file given as EXTRA_OUTPUT, so the file is read
				// rather than the result intent.
				imageBitmap = getOrientedImageBitmap(Uri.fromFile(getTempImageFile()));
				processImage(imageBitmap);
			} else if (requestCode == CROP_REQUEST && resultCode == Activity.RESULT_OK) {
				// The cropper returns the bitmap inline under "data" because return-data was
				// requested.
				Bundle extras = data.getExtras();
				imageBitmap = getOrientedImageBitmap((Bitmap) extras.get("data"));
				processImage(imageBitmap);
			}
		} catch (Exception e) {
			// Any exception is only logged, and the listener is then not called for that result.
			EntertainerStaticMethods.logException(e);
		}
	}

	@Override
	public void onClick(View v) {
		if (dialogEditImageViewFirst != null) {
			dialogEditImageViewFirst.dismiss();
		}
		if (v == btnCancelImageChoice) // To close the dialog.
		{
			AnalyticsEventJsonHandler.logEvent(context, "My Profile",
					"click_cancel", true);
			return;
		} else if (v == btnCapturePopup) // To open the camera for clicking the
											// image.
		{
			AnalyticsEventJsonHandler.logEvent(context, "My Profile",
					"click_camera", true);
			Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File f = getTempImageFile();
			// The authority must match a FileProvider declared in the manifest; the content URI
			// lets the camera app write into the app's cache file.
			Uri uri = FileProvider.getUriForFile(context,
					context.getApplicationContext().getPackageName() + ".fileprovider", f);

			in.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			// The camera app needs write access to the URI. On API 21+ the flag on the intent
			// covers EXTRA_OUTPUT. On 16–20 the URI is also attached as ClipData so the flag
			// applies to it. Below that, each matching activity's package gets an explicit grant.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				in.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					ClipData clip = ClipData.newUri(context.getContentResolver(), null, uri);
					in.setClipData(clip);
					in.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				} else {
					List<ResolveInfo> resInfoList = context.getPackageManager()
							.queryIntentActivities(in, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						context.grantUriPermission(packageName, uri,
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
				}
			}

			// Launching through the fragment sends the result to the fragment's onActivityResult,
			// which must forward it here.
			if (fragment != null) {
				fragment.startActivityForResult(in, CAMERA_REQUEST);
			} else if (activity != null) {
				activity.startActivityForResult(in, CAMERA_REQUEST);
			}

		} else if (v == btnUpdateGalleryPopup) // To open the gallery for
												// selecting image.
		{
			AnalyticsEventJsonHandler.logEvent(context, "My Profile",
					"click_gallery", true);
			Intent galleryIntent = new Intent(Intent.ACTION_PICK);
			galleryIntent.setType("image/*");

			if (fragment != null) {
				fragment.startActivityForResult(galleryIntent, GALLERY_REQUEST);
			} else if (activity != null) {
				activity.startActivityForResult(galleryIntent, GALLERY_REQUEST);
			}
		}

	}

	/**
	 * Encodes losslessly as PNG, where the quality argument is ignored, then calls the listener,
	 * which must already be set.
	 */
	private void processImage(Bitmap imageBitmap) {
		try {
			ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
			imageToPostBytes = byteArrayBitmapStream.toByteArray();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		onImageProcessListener.onImageProcessDone(imageToPostBytes, imageBitmap);
	}

	/**
	 * To set the listener which will receive the call back after the image has
	 * finished processing.
	 * 
	 * @param onImageProcessDone
	 *          Instance of the object from OnImageProcessDone.
	 */
	public void setOnImageProcessDoneListner(OnImageProcessDone onImageProcessDone) {
		this.onImageProcessListener = onImageProcessDone;
	}

	/**
	 * This method is used to show dialog box with 3 options. Picking the image
	 * from the gallery, or capturing it from camera or canceling this operation.
	 */
	public void showGetImageDialog() {
		// Builds a new chooser on each call and replaces the stored dialog. The layout's
		// remove-image button is hidden so only gallery, camera and cancel remain.
		dialogEditImageViewFirst = new Dialog(context, R.style.dialog_style_simple);
		dialogEditImageViewFirst.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogEditImageViewFirst.setContentView(R.layout.popup_image_choice);
		dialogEditImageViewFirst.setCancelable(true);
		dialogEditImageViewFirst.setCanceledOnTouchOutside(true);
		btnUpdateGalleryPopup = (Button) dialogEditImageViewFirst.findViewById(R.id.btn_image_from_gallry);
		btnUpdateGalleryPopup.setOnClickListener(ImageSelectorProcessor.this);
		btnCapturePopup = (Button) dialogEditImageViewFirst.findViewById(R.id.btn_image_capture);
		btnCapturePopup.setOnClickListener(ImageSelectorProcessor.this);
		btnCancelImageChoice = (Button) dialogEditImageViewFirst
				.findViewById(R.id.btn_cancel_image_choice_popup);
		btnCancelImageChoice.setOnClickListener(ImageSelectorProcessor.this);
		View btnRemoveImagePopup = dialogEditImageViewFirst
				.findViewById(R.id.btn_remove_image_popup);
		btnRemoveImagePopup.setVisibility(View.GONE);
		dialogEditImageViewFirst.show();

	}

	/**
	 * This is the interface which will notify the implementor that the image
	 * processing has finished processing.
	 */
	public interface OnImageProcessDone {
		void onImageProcessDone(byte[] imageToPostBytes, Bitmap imageBitmap);
	}

}
