/*
 * Shows a grid of up to six image slots backed by an ordered list of paths, with each slot paired
 * with a delete button. Each change to the list goes through showImageStatus, which redraws every
 * slot from the list size. Slot n+1 becomes the "add" button, and only that slot gets a click
 * listener. A click on the add slot opens a dialog; picking an image from the camera or gallery
 * appends its compressed path and notifies the registered listener. A delete click removes that
 * index and reports it to the listener. initContext must be called before any image is shown or
 * picked, because Glide and the picker both use the stored Activity.
 */
package com.calderio.cs_promotion_new.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.basiclib.engine.ImageSelectEngine;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.view.PickPhotoDialog;
import com.bumptech.glide.Glide;
import com.calderio.cs_promotion_new.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PickerImageView extends FrameLayout implements View.OnClickListener {

    private ImageView mIv_image_1;
    private ImageView mIv_image_2;
    private ImageView mIv_image_3;
    private ImageView mIv_image_4;
    private ImageView mIv_image_5;
    private ImageView mIv_image_6;

    private ImageView mIv_delete_1;
    private ImageView mIv_delete_2;
    private ImageView mIv_delete_3;
    private ImageView mIv_delete_4;
    private ImageView mIv_delete_5;
    private ImageView mIv_delete_6;

    /**
     * Starts as null and is set only by initContext. init can render without it because an empty
     * list never reaches the Glide calls.
     */
    private Activity mActivity;

    /**
     * The entry at index i is drawn in slot i+1. The initial capacity of 6 is only a sizing hint;
     * it does not stop the list from growing past six.
     */
    private List<String> mCoverPaths = new ArrayList<>(6);
    /**
     * Controls whether click listeners and delete buttons are updated in showImageStatus and
     * whether showPickerDialog opens its dialog. It starts as true.
     */
    private boolean canEdit = true;
    /**
     * Holds one listener at a time; it may be null, and every caller checks for that before using
     * it.
     */
    private OnCallbackListener mListener;

    /**
     * Every constructor goes through init, so a view inflated from XML and one created in code
     * both start with the same empty-state layout.
     */
    public PickerImageView(Context context) {
        super(context);
        init();
    }

    public PickerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PickerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as the parent attaches the layout's children directly to this
        // FrameLayout, so the findViewById calls below search this view's own subtree.
        inflate(getContext(), R.layout.layout_picker_image_view, this);


        mIv_image_1 = findViewById(R.id.iv_image_1);
        mIv_image_2 = findViewById(R.id.iv_image_2);
        mIv_image_3 = findViewById(R.id.iv_image_3);
        mIv_image_4 = findViewById(R.id.iv_image_4);
        mIv_image_5 = findViewById(R.id.iv_image_5);
        mIv_image_6 = findViewById(R.id.iv_image_6);

        mIv_delete_1 = findViewById(R.id.iv_delete_1);
        mIv_delete_2 = findViewById(R.id.iv_delete_2);
        mIv_delete_3 = findViewById(R.id.iv_delete_3);
        mIv_delete_4 = findViewById(R.id.iv_delete_4);
        mIv_delete_5 = findViewById(R.id.iv_delete_5);
        mIv_delete_6 = findViewById(R.id.iv_delete_6);

        // Delete buttons get their listener only once, here. The image slots get theirs in
        // showImageStatus, because which slot acts as the add button changes with the list size.
        mIv_delete_1.setOnClickListener(this);
        mIv_delete_2.setOnClickListener(this);
        mIv_delete_3.setOnClickListener(this);
        mIv_delete_4.setOnClickListener(this);
        mIv_delete_5.setOnClickListener(this);
        mIv_delete_6.setOnClickListener(this);

        showImageStatus();
    }

    public void initContext(Activity context) {
        this.mActivity = context;
    }

    private void setImagePath(@Nullable String path) {
        // Appends the path without checking for null, duplicates or the six-slot limit, then
        // redraws. A seventh path therefore makes the size fall through to the empty-state branch.
        mCoverPaths.add(path);
        showImageStatus();
    }

    /**
     * Shows the picked images followed by the add button, and the delete buttons when editable.
     */
    private void showImageStatus() {
        // The branch is chosen by exact list size. Example: with 3 paths, slots 1-3 load paths 0-2
        // through Glide, slot 4 shows the add icon and holds the only click listener, and delete
        // buttons 1-3 are visible. When canEdit is false, the listener and delete-button lines are
        // skipped, so those views keep whatever state an earlier call left.
        if (mCoverPaths.size() == 1) {

            mIv_image_1.setVisibility(View.VISIBLE);
            mIv_image_2.setVisibility(View.VISIBLE);
            mIv_image_3.setVisibility(View.INVISIBLE);
            mIv_image_4.setVisibility(View.INVISIBLE);
            mIv_image_5.setVisibility(View.INVISIBLE);
            mIv_image_6.setVisibility(View.INVISIBLE);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(0))
                    .into(mIv_image_1);
            mIv_image_2.setImageResource(R.drawable.my_promotion_add_image_icon);

            if (canEdit) {
                mIv_image_1.setOnClickListener(null);
                mIv_image_2.setOnClickListener(this);
                mIv_image_3.setOnClickListener(null);
                mIv_image_4.setOnClickListener(null);
                mIv_image_5.setOnClickListener(null);
                mIv_image_6.setOnClickListener(null);

                mIv_delete_1.setVisibility(View.VISIBLE);
                mIv_delete_2.setVisibility(View.INVISIBLE);
                mIv_delete_3.setVisibility(View.INVISIBLE);
                mIv_delete_4.setVisibility(View.INVISIBLE);
                mIv_delete_5.setVisibility(View.INVISIBLE);
                mIv_delete_6.setVisibility(View.INVISIBLE);
            }

        } else if (mCoverPaths.size() == 2) {

            mIv_image_1.setVisibility(View.VISIBLE);
            mIv_image_2.setVisibility(View.VISIBLE);
            mIv_image_3.setVisibility(View.VISIBLE);
            mIv_image_4.setVisibility(View.INVISIBLE);
            mIv_image_5.setVisibility(View.INVISIBLE);
            mIv_image_6.setVisibility(View.INVISIBLE);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(0))
                    .into(mIv_image_1);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(1))
                    .into(mIv_image_2);

            mIv_image_3.setImageResource(R.drawable.my_promotion_add_image_icon);

            if (canEdit) {
                mIv_image_1.setOnClickListener(null);
                mIv_image_2.setOnClickListener(null);
                mIv_image_3.setOnClickListener(this);
                mIv_image_4.setOnClickListener(null);
                mIv_image_5.setOnClickListener(null);
                mIv_image_6.setOnClickListener(null);

                mIv_delete_1.setVisibility(View.VISIBLE);
                mIv_delete_2.setVisibility(View.VISIBLE);
                mIv_delete_3.setVisibility(View.INVISIBLE);
                mIv_delete_4.setVisibility(View.INVISIBLE);
                mIv_delete_5.setVisibility(View.INVISIBLE);
                mIv_delete_6.setVisibility(View.INVISIBLE);
            }

        } else if (mCoverPaths.size() == 3) {

            mIv_image_1.setVisibility(View.VISIBLE);
            mIv_image_2.setVisibility(View.VISIBLE);
            mIv_image_3.setVisibility(View.VISIBLE);
            mIv_image_4.setVisibility(View.VISIBLE);
            mIv_image_5.setVisibility(View.INVISIBLE);
            mIv_image_6.setVisibility(View.INVISIBLE);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(0))
                    .into(mIv_image_1);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(1))
                    .into(mIv_image_2);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(2))
                    .into(mIv_image_3);

            mIv_image_4.setImageResource(R.drawable.my_promotion_add_image_icon);

            if (canEdit) {
                mIv_image_1.setOnClickListener(null);
                mIv_image_2.setOnClickListener(null);
                mIv_image_3.setOnClickListener(null);
                mIv_image_4.setOnClickListener(this);
                mIv_image_5.setOnClickListener(null);
                mIv_image_6.setOnClickListener(null);

                mIv_delete_1.setVisibility(View.VISIBLE);
                mIv_delete_2.setVisibility(View.VISIBLE);
                mIv_delete_3.setVisibility(View.VISIBLE);
                mIv_delete_4.setVisibility(View.INVISIBLE);
                mIv_delete_5.setVisibility(View.INVISIBLE);
                mIv_delete_6.setVisibility(View.INVISIBLE);
            }

        } else if (mCoverPaths.size() == 4) {

            mIv_image_1.setVisibility(View.VISIBLE);
            mIv_image_2.setVisibility(View.VISIBLE);
            mIv_image_3.setVisibility(View.VISIBLE);
            mIv_image_4.setVisibility(View.VISIBLE);
            mIv_image_5.setVisibility(View.VISIBLE);
            mIv_image_6.setVisibility(View.INVISIBLE);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(0))
                    .into(mIv_image_1);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(1))
                    .into(mIv_image_2);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(2))
                    .into(mIv_image_3);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(3))
                    .into(mIv_image_4);

            mIv_image_5.setImageResource(R.drawable.my_promotion_add_image_icon);

            if (canEdit) {
                mIv_image_1.setOnClickListener(null);
                mIv_image_2.setOnClickListener(null);
                mIv_image_3.setOnClickListener(null);
                mIv_image_4.setOnClickListener(null);
                mIv_image_5.setOnClickListener(this);
                mIv_image_6.setOnClickListener(null);

                mIv_delete_1.setVisibility(View.VISIBLE);
                mIv_delete_2.setVisibility(View.VISIBLE);
                mIv_delete_3.setVisibility(View.VISIBLE);
                mIv_delete_4.setVisibility(View.VISIBLE);
                mIv_delete_5.setVisibility(View.INVISIBLE);
                mIv_delete_6.setVisibility(View.INVISIBLE);
            }
        } else if (mCoverPaths.size() == 5) {

            mIv_image_1.setVisibility(View.VISIBLE);
            mIv_image_2.setVisibility(View.VISIBLE);
            mIv_image_3.setVisibility(View.VISIBLE);
            mIv_image_4.setVisibility(View.VISIBLE);
            mIv_image_5.setVisibility(View.VISIBLE);
            mIv_image_6.setVisibility(View.VISIBLE);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(0))
                    .into(mIv_image_1);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(1))
                    .into(mIv_image_2);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(2))
                    .into(mIv_image_3);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(3))
                    .into(mIv_image_4);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(4))
                    .into(mIv_image_5);

            mIv_image_6.setImageResource(R.drawable.my_promotion_add_image_icon);

            if (canEdit) {
                mIv_image_1.setOnClickListener(null);
                mIv_image_2.setOnClickListener(null);
                mIv_image_3.setOnClickListener(null);
                mIv_image_4.setOnClickListener(null);
                mIv_image_5.setOnClickListener(null);
                mIv_image_6.setOnClickListener(this);

                mIv_delete_1.setVisibility(View.VISIBLE);
                mIv_delete_2.setVisibility(View.VISIBLE);
                mIv_delete_3.setVisibility(View.VISIBLE);
                mIv_delete_4.setVisibility(View.VISIBLE);
                mIv_delete_5.setVisibility(View.VISIBLE);
                mIv_delete_6.setVisibility(View.INVISIBLE);
            }
        } else if (mCoverPaths.size() == 6) {

            mIv_image_1.setVisibility(View.VISIBLE);
            mIv_image_2.setVisibility(View.VISIBLE);
            mIv_image_3.setVisibility(View.VISIBLE);
            mIv_image_4.setVisibility(View.VISIBLE);
            mIv_image_5.setVisibility(View.VISIBLE);
            mIv_image_6.setVisibility(View.VISIBLE);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(0))
                    .into(mIv_image_1);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(1))
                    .into(mIv_image_2);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(2))
                    .into(mIv_image_3);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(3))
                    .into(mIv_image_4);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(4))
                    .into(mIv_image_5);

            Glide.with(mActivity)
                    .load(mCoverPaths.get(5))
                    .into(mIv_image_6);

            // With six paths there is no add slot, so every image listener is cleared and all six
            // delete buttons show.
            if (canEdit) {
                mIv_image_1.setOnClickListener(null);
                mIv_image_2.setOnClickListener(null);
                mIv_image_3.setOnClickListener(null);
                mIv_image_4.setOnClickListener(null);
                mIv_image_5.setOnClickListener(null);
                mIv_image_6.setOnClickListener(null);

                mIv_delete_1.setVisibility(View.VISIBLE);
                mIv_delete_2.setVisibility(View.VISIBLE);
                mIv_delete_3.setVisibility(View.VISIBLE);
                mIv_delete_4.setVisibility(View.VISIBLE);
                mIv_delete_5.setVisibility(View.VISIBLE);
                mIv_delete_6.setVisibility(View.VISIBLE);
            }
        } else {
            // This branch covers size 0 and any size above 6. In both cases only slot 1 shows, as
            // the add button, and no stored path is drawn.
            mIv_image_1.setVisibility(View.VISIBLE);
            mIv_image_2.setVisibility(View.INVISIBLE);
            mIv_image_3.setVisibility(View.INVISIBLE);
            mIv_image_4.setVisibility(View.INVISIBLE);
            mIv_image_5.setVisibility(View.INVISIBLE);
            mIv_image_6.setVisibility(View.INVISIBLE);

            mIv_image_1.setImageResource(R.drawable.my_promotion_add_image_icon);

            if (canEdit) {
                mIv_image_1.setOnClickListener(this);
                mIv_image_2.setOnClickListener(null);
                mIv_image_3.setOnClickListener(null);
                mIv_image_4.setOnClickListener(null);
                mIv_image_5.setOnClickListener(null);
                mIv_image_6.setOnClickListener(null);

                mIv_delete_1.setVisibility(View.INVISIBLE);
                mIv_delete_2.setVisibility(View.INVISIBLE);
                mIv_delete_3.setVisibility(View.INVISIBLE);
                mIv_delete_4.setVisibility(View.INVISIBLE);
                mIv_delete_5.setVisibility(View.INVISIBLE);
                mIv_delete_6.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws right away, so switching to editable attaches the add-slot listener and delete
     * buttons for the current list. Switching to false leaves the listeners and delete buttons as
     * they were.
     */
    public void setCanEdit(boolean canEdit){
        this.canEdit = canEdit;
        showImageStatus();
    }

    public void setImageUrls(List<String> paths, boolean canEdit) {
        // A null or empty list keeps the current paths. Example: setImageUrls(empty, false) keeps
        // any images already shown and only changes canEdit before redrawing.
        if (!CheckUtil.isEmpty(paths)) {
            mCoverPaths.clear();
            mCoverPaths.addAll(paths);
        }

        this.canEdit = canEdit;
        showImageStatus();
    }

    /**
     * Whether any picked image is a local file rather than a remote URL.
     */
    private boolean hasLocalPath() {
        boolean hasLocalPath = false;
        if (!CheckUtil.isEmpty(mCoverPaths)) {
            for (String str : mCoverPaths) {
                // Any entry not starting with "http" counts as local, and because this is a prefix
                // check, "https" URLs also count as remote. The scan stops at the first local
                // entry it finds.
                if (!str.startsWith("http")) {
                    hasLocalPath = true;
                    break;
                }
            }
        }

        return hasLocalPath;
    }

    private void showPickerDialog() {
        // No dialog opens when editing is off or when any stored path is local. Example: after one
        // image is picked from the camera, its compressed local path is in the list, so the add
        // slot does nothing until that image is deleted.
        if (!canEdit) {
            return;
        }

        if (hasLocalPath()) {
            return;
        }
        PickPhotoDialog dialog = new PickPhotoDialog(mActivity);
        // chooseXiangce leads to the gallery picker and chooseXiangji to the camera, in both cases
        // through the static helpers below.
        dialog.SetOnChooseClickListener(new PickPhotoDialog.OnChooseClickListener() {
            @Override
            public void chooseXiangce() {
                startPickPhotoFor(PickerImageView.this);
            }

            @Override
            public void chooseXiangji() {
                startCameraFor(PickerImageView.this);
            }
        });
        dialog.show();
    }

    private void startCamera() {
        // Only the compressed path of the first result is used. It is appended and redrawn before
        // the listener is told, so the listener sees a list that already contains it. A cancel or
        // an empty result changes nothing.
        ImageSelectEngine.get().openCamera(
                mActivity,
                null, true, true, 299, 197,
                new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (!CheckUtil.isEmpty(result)) {
                            String imagePath = result.get(0).getCompressPath();
                            setImagePath(imagePath);

                            if (getCallbackListener(PickerImageView.this) != null) {
                                getCallbackListener(PickerImageView.this).onImageSelect(imagePath);
                            }

                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void startPickPhoto() {
        // Handles the result the same way as startCamera: only the first item's compressed path is
        // appended, and only then is onImageSelect called.
        ImageSelectEngine.get().openImageSelect(mActivity, null, 1,
                false, false, true, true, 299, 197, new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (!CheckUtil.isEmpty(result)) {
                            String imagePath = result.get(0).getCompressPath();
                            setImagePath(imagePath);

                            if (getCallbackListener(PickerImageView.this) != null) {
                                getCallbackListener(PickerImageView.this).onImageSelect(imagePath);
                            }

                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * These static helpers forward to the private instance methods, so code outside the instance,
     * such as the dialog callbacks, can drive picking and appending.
     */
    public static void startCameraFor(PickerImageView view) {
        view.startCamera();
    }

    public static void startPickPhotoFor(PickerImageView view) {
        view.startPickPhoto();
    }

    public static void applyImagePath(PickerImageView view, String path) {
        view.setImagePath(path);
    }

    /**
     * Returns the field as it is, which may be null, so callers check the result before calling
     * it.
     */
    public static OnCallbackListener getCallbackListener(PickerImageView view) {
        return view.mListener;
    }

    @Override
    public void onClick(View v) {
        // Each image slot opens the same dialog, but only the slot set up by showImageStatus has a
        // listener, so in practice only the add slot reaches this code.
        if (v.getId() == R.id.iv_image_1) {
            showPickerDialog();
        } else if (v.getId() == R.id.iv_image_2) {
            showPickerDialog();
        } else if (v.getId() == R.id.iv_image_3) {
            showPickerDialog();
        } else if (v.getId() == R.id.iv_image_4) {
            showPickerDialog();
        } else if (v.getId() == R.id.iv_image_5) {
            showPickerDialog();
        } else if (v.getId() == R.id.iv_image_6) {
            showPickerDialog();
        } else if (v.getId() == R.id.iv_delete_1) {
            // The size guard keeps remove from throwing if a delete button is clicked for a slot
            // with no stored path. Example: with 3 paths, delete 2 removes index 1, onDelete(1)
            // fires, the later paths shift down, and the redraw shows two images with the add icon
            // in slot 3.
            if (mCoverPaths.size() >= 1) {
                mCoverPaths.remove(0);
                if(mListener != null){
                    mListener.onDelete(0);
                }
            }
            // The redraw runs even when nothing was removed, so the slots always match the list
            // after a delete click.
            showImageStatus();
        } else if (v.getId() == R.id.iv_delete_2) {
            if (mCoverPaths.size() >= 2) {
                mCoverPaths.remove(1);
                if(mListener != null){
                    mListener.onDelete(1);
                }
            }
            showImageStatus();
        } else if (v.getId() == R.id.iv_delete_3) {
            if (mCoverPaths.size() >= 3) {
                mCoverPaths.remove(2);
                if(mListener != null){
                    mListener.onDelete(2);
                }
            }
            showImageStatus();
        } else if (v.getId() == R.id.iv_delete_4) {
            if (mCoverPaths.size() >= 4) {
                mCoverPaths.remove(3);
                if(mListener != null){
                    mListener.onDelete(3);
                }
            }
            showImageStatus();
        } else if (v.getId() == R.id.iv_delete_5) {
            if (mCoverPaths.size() >= 5) {
                mCoverPaths.remove(4);
                if(mListener != null){
                    mListener.onDelete(4);
                }
            }
            showImageStatus();
        } else if (v.getId() == R.id.iv_delete_6) {
            if (mCoverPaths.size() >= 6) {
                mCoverPaths.remove(5);
                if(mListener != null){
                    mListener.onDelete(5);
                }
            }
            showImageStatus();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off both callbacks.
     */
    public void setOnCallbackListener(OnCallbackListener listener){
        this.mListener = listener;
    }

    /**
     * onImageSelect receives the compressed path after it has been added to the list. onDelete
     * receives the zero-based index after that entry has been removed.
     */
    public interface OnCallbackListener{
        void onImageSelect(String path);
        void onDelete(int position);
    }
}
