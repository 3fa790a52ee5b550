/*
 * A collage screen that splits a square panel into a grid of cells according to the chosen shape,
 * with one picked image per cell. setShape turns a shape drawable id into row and column counts
 * and has buildCells recreate the cells. imagePaths, keyed by cell index, outlives each rebuild,
 * so images reload into the new cells. Each cell's popup reports its index through
 * selectionListener into selectedIndex, and onImagesPicked uses that index to place the next
 * picked image. The border color from the picker and the width from the seek bar are applied by
 * refreshBorder as the grid's background and each cell's padding.
 */
package com.pelnovan.pipi.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.adapter.ResourceAdapter;
import app.listener.ImageLoadListener;
import app.listener.IntCallback;
import app.sticker.ActivityProgressListener;
import app.sticker.StickerEditorActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.ExchangeImageView;
import com.github.caltavik.simpledroidcolorpicker.pickers.CircleColorPicker;

import java.io.File;

public class ShapeEditActivity extends StickerEditorActivity{

	public ResourceAdapter shapeAdapter;
	public GridLayout 		shapeGrid;
	public CircleColorPicker borderColorPicker;
	public int				borderColor;
	/**
	 * Padding in pixels on every cell side, and the seek bar's starting progress.
	 */
	public int				borderWidth						=	5;
	public int				selectedIndex;
	/**
	 * Cell index to picked file path. Entries past the current cell count are kept and reappear if
	 * a larger shape is chosen.
	 */
	public SparseArray<String>	imagePaths					=	new SparseArray<>();
	/**
	 * The current shape, starting with the single-cell layout.
	 */
	public int				shapeRes						=	R.drawable.dr_53;

	/**
	 * Cell popups call this with their cell index, so the next picked image goes to that cell.
	 */
	public IntCallback selectionListener	=	new IntCallback(){
		@Override
		public void onSelected(int i){
			selectedIndex	=	i;
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// child widgets
		findViewById(R.id.menu_shape).setOnClickListener(this);
		findViewById(R.id.menu_border).setOnClickListener(this);
		findViewById(R.id.menu_sticker).setOnClickListener(this);
		findViewById(R.id.menu_text).setOnClickListener(this);
		findViewById(R.id.restore).setOnClickListener(this);
		shapeGrid		=	findViewById(R.id.gridLayout);
		borderColorPicker	=	findViewById(R.id.borderColorPicker);

		// for frame squared in width
		FrameLayout.LayoutParams	lp	=	new FrameLayout.LayoutParams(displayMetrics.widthPixels,displayMetrics.widthPixels);
		findViewById(R.id.image_panel).setLayoutParams(lp);

		RecyclerView rv	=	findViewById(R.id.shapeRecyclerView);
		rv.setAdapter(shapeAdapter = new ResourceAdapter(context));
		// Marks the first item, dr_53, which matches the default shapeRes.
		shapeAdapter.selectedPosition	=	0;

		// listeners
		shapeAdapter.listener	=	(v,p)	->	{
			setShape(shapeAdapter.getSelectedItem());
			onClick(findViewById(R.id.close_panel));
		};
		rv.setLayoutManager(new GridLayoutManager(context,4));
				// The adapter positions follow this order, which matches the cases in setShape.
				shapeAdapter.addItem(R.drawable.dr_53);
				shapeAdapter.addItem(R.drawable.dr_54);
				shapeAdapter.addItem(R.drawable.dr_55);
				shapeAdapter.addItem(R.drawable.dr_56);
				shapeAdapter.addItem(R.drawable.dr_57);
				shapeAdapter.addItem(R.drawable.dr_58);
				shapeAdapter.addItem(R.drawable.dr_59);
				shapeAdapter.addItem(R.drawable.dr_60);
				shapeAdapter.addItem(R.drawable.dr_61);
		shapeAdapter.notifyDataSetChanged();

		// For the default single cell both dimensions are MATCH_PARENT, so the grid's width not
		// yet being measured here doesn't affect it.
		setShape(shapeRes);

		SeekBar sb	=	findViewById(R.id.borderSeekBar);
		sb.setProgress(borderWidth);
		sb.setOnSeekBarChangeListener(new ActivityProgressListener(this));
		borderColorPicker.setOnColorChangedListener(color -> {
			borderColor	=	color;
			refreshBorder();
		});
	}

	@Override
	public void onImagesPicked(String... imagePaths){
		incrementBusy();
		// ViewGroup.getChildAt returns null for an index out of range. In that case the method
		// returns without storing the path.
		ViewGroup	cell	=	(ViewGroup)shapeGrid.getChildAt(selectedIndex);
		if(cell==null)	return;
		// Walks cell, then frame, then image view, the nesting that buildCells creates.
		ImageView image	=	(ImageView)((ViewGroup)cell.getChildAt(0)).getChildAt(0);
		// The path is stored before loading, so a later shape change or border rebuild reloads it.
		this.imagePaths.put(selectedIndex,imagePaths[0]);
		loadShapeImage(image, Uri.fromFile(new File(imagePaths[0])));
	}

	/**
	 * Loads the image at its original size because submit() is given no dimensions. The result is
	 * applied on the main thread through the handler. Returning false from the listener lets Glide
	 * go on delivering the resource as usual.
	 */
	public final void loadShapeImage(ImageView imageView, Uri shapeImage) {
		try {
			if (imageView != null && shapeImage != null) {
				RequestBuilder request = Glide.with(context).asBitmap();
				request.load(shapeImage);
				request.listener(new ImageLoadListener() {

						@Override
						public boolean onResourceReady(Object resource, Object model,
								Target target,
								com.bumptech.glide.load.DataSource dataSource,
								boolean isFirstResource) {
							Bitmap bitmap = (Bitmap) resource;
							handler.post(() -> {
								if (bitmap == null) {
									return;
								}
								try {
									int width = imageView.getWidth();
									int height = imageView.getHeight();
									// A bitmap smaller than the view in both directions is
									// stretched to fill it, and otherwise the view takes the
									// bitmap's pixel size. Example: in a 500x500 view a 300x200
									// bitmap gets MATCH_PARENT, while an 800x400 one gets 800x400.
									FrameLayout.LayoutParams lp =
										bitmap.getWidth() < width && bitmap.getHeight() < height
											? new FrameLayout.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT)
											: new FrameLayout.LayoutParams(
												bitmap.getWidth(), bitmap.getHeight());
									imageView.setLayoutParams(lp);
									imageView.setImageBitmap(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
							});

							return false;
						}
					});
				request.submit();
			}
		}catch (Exception e){}
	}

	public final void buildCells(int size){
		if(size<=0)	return;
		// The width is used for both directions because the panel is square. Example: 1080 px with
		// 3 columns and 2 rows gives cells of 360 by 540, and a count of 1 uses MATCH_PARENT
		// instead.
		float	shapeSize	=	shapeGrid.getWidth();
		int		rc			=	shapeGrid.getRowCount(),
					cc			=	shapeGrid.getColumnCount();
		ViewGroup.LayoutParams	lp1	=	new ViewGroup.LayoutParams(
			cc==1?ViewGroup.LayoutParams.MATCH_PARENT	:	(int)(shapeSize/(float)cc),
			rc==1?ViewGroup.LayoutParams.MATCH_PARENT	:	(int)(shapeSize/(float)rc)
		);
		ViewGroup.LayoutParams	lp2	=	new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		);
		for(int i=0;i<size;i++){
			FrameLayout	cell	=	new FrameLayout(context);
			// Lets touches that start on different cells at once go to different children.
			cell.setMotionEventSplittingEnabled(true);
			shapeGrid.addView(cell,lp1);

			FrameLayout	frame	=	new FrameLayout(context);
			frame.setBackgroundColor(Color.parseColor("#aaaaaa"));
			frame.setMotionEventSplittingEnabled(true);
			cell.addView(frame,lp2);

			ExchangeImageView	imageView	=	new ExchangeImageView(context);
			// Each view gets its own index i, so its popup reports which cell it belongs to.
			imageView.setPopupParams(this,i, selectionListener);

			String path = imagePaths.get(i);
			if (!TextUtils.isEmpty(path)) {

				loadShapeImage(imageView, Uri.fromFile(new File(path)));
			}

			frame.addView(imageView,lp2);
		}

		// Runs after the new children exist, so each of them gets the current padding.
		refreshBorder();
	}

	public final void setShape(int id){
		try{
			// An id not listed below still replaces shapeRes but keeps the previous row and column
			// counts.
			shapeRes	=	id;
			// The children are cleared before the counts change, so the new counts can't conflict
			// with cells laid out for the old ones.
			shapeGrid.removeAllViews();
			switch(id){
				case R.drawable.dr_53:
					shapeGrid.setColumnCount(1);
					shapeGrid.setRowCount(1);
					break;
				case R.drawable.dr_54:
					shapeGrid.setColumnCount(1);
					shapeGrid.setRowCount(2);
					break;
				case R.drawable.dr_55:
					shapeGrid.setColumnCount(1);
					shapeGrid.setRowCount(3);
					break;
				case R.drawable.dr_56:
					shapeGrid.setColumnCount(2);
					shapeGrid.setRowCount(1);
					break;
				case R.drawable.dr_57:
					shapeGrid.setColumnCount(3);
					shapeGrid.setRowCount(1);
					break;
				case R.drawable.dr_58:
					shapeGrid.setColumnCount(2);
					shapeGrid.setRowCount(2);
					break;
				case R.drawable.dr_59:
					shapeGrid.setColumnCount(2);
					shapeGrid.setRowCount(3);
					break;
				case R.drawable.dr_60:
					shapeGrid.setColumnCount(3);
					shapeGrid.setRowCount(2);
					break;
				case R.drawable.dr_61:
					shapeGrid.setColumnCount(3);
					shapeGrid.setRowCount(3);
					break;
			}
			// One cell per grid slot, for example 2 columns by 3 rows gives 6.
			buildCells(shapeGrid.getRowCount()*shapeGrid.getColumnCount());
		}
		catch(Exception e){
		}
	}

	/**
	 * Same pattern as before, but with four panels. Only the matching one is VISIBLE, and the
	 * effect panel fades in only the first time it appears.
	 */
	public final void showPanel(int panel){
		try{
			if(findViewById(panel)==null)	return;

			findViewById(R.id.view_shape_panel).setVisibility		(panel	==	R.id.view_shape_panel	?	View.VISIBLE	:	View.GONE);
			findViewById(R.id.view_shape_border_panel).setVisibility(panel	==	R.id.view_shape_border_panel?	View.VISIBLE	:	View.GONE);
			findViewById(R.id.view_sticker_panel).setVisibility		(panel	==	R.id.view_sticker_panel	?	View.VISIBLE	:	View.GONE);
			findViewById(R.id.view_text_panel).setVisibility		(panel	==	R.id.view_text_panel	?	View.VISIBLE	:	View.GONE);

			View prompt	=	findViewById(R.id.effectPanel);
			if(prompt.getVisibility()!=View.VISIBLE){
				prompt.setVisibility(View.VISIBLE);
				prompt.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_in_bottom));
			}
		}
		catch(Exception e){
		}
	}

	@Override
	public void onClick(View v){
		super.onClick(v);

		int panel = 0;
		switch(v.getId()){
			case R.id.menu_shape:
				panel = R.id.view_shape_panel;
				break;
			case R.id.menu_border:
				panel = R.id.view_shape_border_panel;
				break;
			case R.id.menu_text:
				panel = R.id.view_text_panel;
				break;
			case R.id.menu_sticker:
				panel = R.id.view_sticker_panel;
				break;
			// The paths are cleared before setShape rebuilds the cells, so the rebuilt cells come
			// up empty. Stickers are removed too.
			case R.id.restore:
				imagePaths.clear();
				setShape(shapeRes);
				stickerLayout.removeAllViews();
				initOutputFile();
				return;
			default:
				return;
		}
		showPanel(panel);
	}

	@Override
	public int getLayoutResId(){
		return R.layout.aii;
	}

	/**
	 * The grid's background shows through each cell's padding as the border. With a width of 5,
	 * each cell has 5 px on every side, so neighbouring images sit 10 px apart.
	 */
	public final void refreshBorder(){
		shapeGrid.setBackgroundColor(borderColor);
		for(int i=0,size=shapeGrid.getChildCount();i<size;i++){
			View child	=	shapeGrid.getChildAt(i);
			child.setPadding(borderWidth,borderWidth,borderWidth,borderWidth);
		}
		if (imagePaths.size() > 0) {
			incrementBusy();
		}
	}
}
