/*
 * Lets the user draw over a receipt image and hand back the edited bitmap. newInstance stores the
 * image Uri in the arguments, onCreate reads it back, and onCreateView puts a new EditorDrawView
 * in the container and wires the buttons. The image is loaded only after the container's first
 * layout pass, once its size is known. A mode LiveData switches the editor between drawing and
 * zooming and highlights the matching button, while the editor's listener callbacks enable or dim
 * Undo. Done reads the edited bitmap, finishes the activity and passes the bitmap to the static
 * callback.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uiwidgets.EditorDrawView;

import java.util.ArrayList;

public class MembershipRewardMaskReceiptFragment extends BaseFragment implements EditorDrawView.EditorDrawViewListener {
    Unbinder unbinder;

    @BindView(R.id.editorContainer)
    FrameLayout editorContainer;

    @BindView(R.id.btnZoom)
    UIButton btnZoom;

    @BindView(R.id.btnEdit)
    UIButton btnEdit;

    @BindView(R.id.btnUndo)
    UIButton btnUndo;

    @BindView(R.id.tvClear)
    UIButton tvClear;


    @BindView(R.id.tvDone)
    UIButton tvDone;

    private EditorDrawView editorDrawView;

    private Uri bitmapUri;
    /**
     * Container size in pixels, read in loadImage; both stay 0 until the first layout pass has
     * run.
     */
    private int editorW = 0;
    private int editorH = 0;

    // EditorDrawView.EDIT_MODE_DRAW (edit mode) or EDIT_MODE_ZOOM (zoom mode)
    MutableLiveData<Integer> mode = new MutableLiveData<>();

    Boolean Zoom = true;
    Boolean Undo = false;
    Boolean Edit = false;

    /**
     * The Uri is stored under the "Uri" key, which onCreate reads back, so both places must use
     * the same key.
     */
    public static MembershipRewardMaskReceiptFragment newInstance(Uri bitmapUri) {

        Bundle args = new Bundle();
        args.putParcelable("Uri", bitmapUri);

        MembershipRewardMaskReceiptFragment fragment = new MembershipRewardMaskReceiptFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps bitmapUri and the other fields across configuration
        // changes, while the view is still rebuilt each time.
        setRetainInstance(true);
        getToolbar().setBackgroundResource(R.color.happyRewardPurple);
        bitmapUri = getArguments().getParcelable("Uri");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle("");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if ( actionBar != null) actionBar.setHomeAsUpIndicator(R.drawable.icon_back);

        // Each view creation makes a new editor; emptying the container first leaves it holding
        // only this one, at index 0.
        editorDrawView = new EditorDrawView(this.activity);
        editorContainer.removeAllViews();
        editorContainer.addView(editorDrawView,0);
        setupBtn();
        return view;
    }

    private void setupBtn() {
        editorDrawView.setEditorDrawViewListener(this);
        // Width and height are 0 before layout, so the image is loaded from the first global
        // layout callback, and the listener removes itself so later layout passes do not load it
        // again.
        editorContainer.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loadImage();
                editorContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        btnEdit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // resetBtn clears the highlight on all three tool buttons first, so only the
                // pressed button ends up highlighted.
                resetBtn();
                btnEdit.setBackgroundResource(R.color.md_light_blue_800);
                mode.setValue(EditorDrawView.EDIT_MODE_DRAW);
            }
        });

        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo acts only when the editor reports something to undo; otherwise the tap
                // changes nothing, not even the highlight, and it never changes the mode.
                if (editorDrawView.canUndo()) {

                    resetBtn();
                    btnUndo.setBackgroundResource(R.color.md_light_blue_800);
                    editorDrawView.undo();
                }
            }
        });

        btnZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetBtn();
                btnZoom.setBackgroundResource(R.color.md_light_blue_800);
                mode.setValue(EditorDrawView.EDIT_MODE_ZOOM);
            }
        });

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onRestoreView is called directly after clearing so Undo is dimmed and disabled
                // to match the emptied drawing.
                editorDrawView.clear();
                onRestoreView();
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless a callback has been set on the static field, which every
                // instance shares. The bitmap is read before the activity is finished, and the
                // callback receives it afterwards.
                if (OnClickDoneBtnCallback !=null){

                    Bitmap bmp = editorDrawView.getEditedBitmap();
                    getActivity().finish();
                    OnClickDoneBtnCallback.onClick(bmp);
                }
            }
        });

        // mode starts with no value, so this observer does not fire, neither Edit nor Zoom is
        // activated, and changeMode is not called until one of them is tapped. Each value then
        // activates exactly one of the two buttons. It is tied to the view lifecycle, so it stops
        // when the view is destroyed.
        mode.observe(getViewLifecycleOwner(),editMode -> {
            btnEdit.setActivated(editMode.intValue()==EditorDrawView.EDIT_MODE_DRAW);
            btnZoom.setActivated(editMode.intValue()==EditorDrawView.EDIT_MODE_ZOOM);
            editorDrawView.changeMode(editMode);
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, so nothing may use them after this point.
        unbinder.unbind();
    }


    /**
     * Passes the image Uri, an empty path list and the container's current size to the editor;
     * exceptions from setBitmap are caught here and not passed on.
     */
    private void loadImage() {
        editorW = editorContainer.getWidth();
        editorH = editorContainer.getHeight();

        try {
            editorDrawView.setBitmap(bitmapUri, new ArrayList<Path>(), editorW,editorH);
        } catch (Exception e){

        }


    }


    @Override
    public int getLayoutID() {
        return R.layout.fragment_mask_receipt;
    }


    private void undo(){
        if (editorDrawView.canUndo()) {
            editorDrawView.undo();
        }


    }

    private void save(){

    }

    public void revert() {

    }


    /**
     * Listener callback from the editor; restores Undo to enabled at full opacity, the reverse of
     * onRestoreView's disabled, half-transparent state.
     */
    @Override
    public void onEditorDraw() {
        btnUndo.setEnabled(true);
        btnUndo.setAlpha(1.0f);
    }

    @Override
    public void onRestoreView() {
        btnUndo.setEnabled(false);
        btnUndo.setAlpha(0.5f);
    }


    @Override
    protected String tag(){
        return "mask_receipt";
    }


    /**
     * Returns Edit, Undo and Zoom to a transparent background and white text; each caller then
     * highlights the one button it handles.
     */
    void resetBtn(){
        btnEdit.setBackgroundResource(R.color.TRANSPARENT);
        btnUndo.setBackgroundResource(R.color.TRANSPARENT);
        btnZoom.setBackgroundResource(R.color.TRANSPARENT);
        btnEdit.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
        btnUndo.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
        btnZoom.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
    }

    /**
     * Static, so one receiver is shared by every instance and outlives any single fragment; the
     * Done handler checks it for null before use.
     */
    public static OnClickDoneBtnCallback OnClickDoneBtnCallback;
    public interface OnClickDoneBtnCallback{
        void onClick(Bitmap result);
    }


}
