/*
 * A sticker editor that shows one photo under a chosen cover image. The photo comes from the start
 * intent's extras or the picker; loadImage sizes the preview to it, shows it and passes it to the
 * cover grid adapter. The grid lists every file in the "ass_i" asset folder, shows the first as
 * the cover at start, and loads a tapped one into the cover view. Menu buttons switch among the
 * cover, sticker and text panels, and restore clears stickers and the photo.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.adapter.ImageGridAdapter;
import app.listener.ImageLoadListener;
import app.sticker.StickerEditorActivity;
import app.strings.EncryptedStrings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.ExchangeImageView;

import java.io.File;

public class CoverEditActivity extends StickerEditorActivity{

	public int	screenWidth;
	public int	panelHeight;

	public ImageGridAdapter	coverAdapter;
	public ExchangeImageView	previewView;
	public ImageView			coverImage;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// child widgets
		findViewById(R.id.menu_sticker).setOnClickListener(this);
		findViewById(R.id.menu_text)	   .setOnClickListener(this);
		findViewById(R.id.menu_cover)	   .setOnClickListener(this);
		findViewById(R.id.restore).setOnClickListener(this);
		previewView	  =	findViewById(R.id.exchangeImageView);

		previewView.setPopupParams(this,0,null);

		screenWidth		=	displayMetrics.widthPixels;
		// Same 14:19 panel as the clip editor; a 1080 px width gives 1465 px.
		panelHeight		=	(int)(1f * screenWidth * 19f/14f);

		FrameLayout.LayoutParams lp	=	new FrameLayout.LayoutParams(screenWidth,panelHeight);
		findViewById(R.id.image_panel).setLayoutParams(lp);

		RecyclerView rv	=	findViewById(R.id.coverRecyclerView);
		rv.setLayoutManager(new GridLayoutManager(context,2));
		rv.setAdapter(coverAdapter = new ImageGridAdapter(context));
		rv.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.HORIZONTAL));

		// listeners
		coverAdapter.listener	=	(v,p)	->	{
			Glide.with(context)
				.load(coverAdapter.getItem(p))
				.into(coverImage);
			incrementBusy();
		};
		try{
			// An exception from listing is swallowed, leaving the grid empty.
			String[]	covers	=	getAssets().list("ass_i");
			coverAdapter.items.clear();
			for(String cover : covers){
				coverAdapter.addItem(f.assetUri("ass_i/"+cover));
			}
			coverAdapter.notifyDataSetChanged();
		}
		catch(Exception e){
		}

		coverImage =	findViewById(R.id.cover_image);
		Glide.with(context)
			.load(coverAdapter.getItem(0))
			.into(coverImage);

		// loadImage returns at once when the extra is missing or empty.
		loadImage(extras.getString(EncryptedStrings.extraKey,null));
	}

	public final void loadImage(String path){
		if (TextUtils.isEmpty(path)) {
			return;
		}

		com.bumptech.glide.RequestBuilder request = Glide.with(context).asBitmap();
		request.load(new File(path));
		request.listener(new ImageLoadListener() {
			@Override
			public boolean onResourceReady(Object resource,
					Object model,
					Target target,
					com.bumptech.glide.load.DataSource dataSource,
					boolean isFirstResource) {
				Bitmap bitmap = (Bitmap) resource;
				handler.post(() -> {
					try {
						// The preview is resized before the bitmap is set; the adapter gets it as
						// its background and the grid is redrawn.
						applyBitmap(CoverEditActivity.this, bitmap);
						previewView.setImageBitmap(bitmap);
						coverAdapter.background = bitmap;
						coverAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				});
				return false;
			}
		});
		request.submit();
	}

	@Override
	public void onImagesPicked(String... imagePaths){
		// onCreate's call to loadImage does not increment the busy count; only a picked image
		// does.
		incrementBusy();
		loadImage(imagePaths[0]);
	}

	@Override
	public void onClick(View v){
		super.onClick(v);

		int panel = 0;
		switch(v.getId()){
			case R.id.menu_sticker:
				panel = R.id.view_sticker_panel;
				break;
			case R.id.menu_text:
				panel = R.id.view_text_panel;
				break;
			case R.id.menu_cover:
				panel = R.id.view_cover_panel;
				break;
			case R.id.restore:
				stickerLayout.removeAllViews();
				previewView.setImageBitmap(null);
				coverAdapter.background = null;
				coverAdapter.notifyDataSetChanged();
				initOutputFile();
				return;
			// Clicks on other views are left to super.onClick alone.
			default:
				return;
		}
		showPanel(panel);
	}

	public final void resizeFrame(Bitmap bitmap){
		if(bitmap==null)	return;
		try{
			FrameLayout.LayoutParams	lp;
			// A bitmap smaller than the panel in both sizes fills it; any larger one keeps its
			// pixel size.
			if(bitmap.getWidth()<screenWidth	&&	bitmap.getHeight()<panelHeight)
				lp	=	new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			else
				lp	=	new FrameLayout.LayoutParams(bitmap.getWidth(),bitmap.getHeight());
			previewView.setLayoutParams(lp);
		}
		catch(Exception e){
		}
	}

	public final void showPanel(int panel){
		try{
			// An id with no view in the layout changes nothing.
			if(findViewById(panel)==null)	return;

			findViewById(R.id.view_cover_panel).setVisibility(panel	==	R.id.view_cover_panel	?	View.VISIBLE	:	View.GONE);
			findViewById(R.id.view_sticker_panel).setVisibility(panel	==	R.id.view_sticker_panel	?	View.VISIBLE	:	View.GONE);
			findViewById(R.id.view_text_panel).setVisibility(panel	==	R.id.view_text_panel	?	View.VISIBLE	:	View.GONE);

			View prompt	=	findViewById(R.id.effectPanel);
			if(prompt.getVisibility()!=View.VISIBLE){
				prompt.setVisibility(View.VISIBLE);
				// The fade runs only when the effect panel was hidden.
				prompt.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_in_bottom));
			}
		}
		catch(Exception e){
		}
	}

	@Override
	public int getLayoutResId(){
		return R.layout.ahh;
	}

	public static void applyBitmap(CoverEditActivity activity, Bitmap bitmap){
		activity.resizeFrame(bitmap);
	}
}
