/*
 * Offers the actions for one sticker view: remove it, duplicate it, mirror it left to right, flip
 * it top to bottom, or open a popup to rotate, scale and fade it. Mirror and flip draw the current
 * bitmap through a negative-scale matrix into a new bitmap and load that into the view with Glide.
 * They also flip the transform popup's saved unfaded source, so a later fade keeps the change.
 * Duplicate, mirror and flip are shown only for an ImageStickerView, which also chooses the label
 * of the transform entry.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.ImageStickerView;
import com.pelnovan.pipi.view.StickerLayout;

import com.bumptech.glide.Glide;

public class StickerPopup extends BasePopup{
    /**
     * Created on the first transform click and then reused; its saved source bitmap is also
     * rewritten by the flips below.
     */
    public TransformPopup transformPopup;

    public StickerPopup(Activity activity, Context context, View v) {
        super(activity, context, v, R.layout.v_ii);

        //删除
        findView(R.id.remove_sticker).setOnClickListener(this);
        //复制
        findView(R.id.repeat_sticker).setOnClickListener(this);
        findView(R.id.repeat_sticker).setVisibility((v instanceof ImageStickerView) ? View.VISIBLE : View.GONE);
        //水平镜像
        findView(R.id.mirror_sticker).setOnClickListener(this);
        findView(R.id.mirror_sticker).setVisibility((v instanceof ImageStickerView) ? View.VISIBLE : View.GONE);
        //上下对称
        findView(R.id.reflection_sticker).setOnClickListener(this);
        findView(R.id.reflection_sticker).setVisibility((v instanceof ImageStickerView) ? View.VISIBLE : View.GONE);
        //变换
        findView(R.id.scale_rotate_sticker).setOnClickListener(this);
        ((TextView) findView(R.id.scale_rotate_sticker)).setText((v instanceof ImageStickerView) ? R.string.st_19 : R.string.st_18);

    }

    @Override
    public void onClick(View v){
        dismiss();

        // Without a target sticker, none of the actions has anything to act on.
        if(this.v == null) return;

        ImageView imageView;
        int id = v.getId();

        Bitmap bitmap = null;
        //镜像与上下对称：生成翻转后的图片并重新载入
        if(id != R.id.remove_sticker && id != R.id.repeat_sticker
                && id != R.id.scale_rotate_sticker){
            imageView = (ImageView) this.v;
            bitmap = a.a.b.b.g.f.getBitmap(imageView);

            switch (id) {
                case R.id.mirror_sticker:
                    if(bitmap != null){
                        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(),
                                bitmap.getHeight(), bitmap.getConfig());
                        Canvas canvas = new Canvas(b);

                        Paint paint = new Paint();
                        Matrix matrix = new Matrix();
                        // A scale of -1 on x sends x to -x, and translating by the width moves it
                        // to width - x. On a 100-pixel-wide bitmap, x 0 lands at 100 and x 100 at
                        // 0.
                        matrix.setScale(-1, 1);
                        matrix.postTranslate(b.getWidth(), 0);
                        canvas.drawBitmap(bitmap, matrix, paint);

                        bitmap = b;
                    }
                    // If the view had no bitmap, the null is passed on to Glide unchanged.
                    Glide.with(context).load(bitmap).into(imageView);
                    break;
                case R.id.reflection_sticker:
                    if(bitmap != null){
                        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(),
                                bitmap.getHeight(), bitmap.getConfig());
                        Canvas canvas = new Canvas(b);

                        Paint paint = new Paint();
                        Matrix matrix = new Matrix();
                        // The same idea works vertically: y becomes height - y, so the top row
                        // ends up at the bottom.
                        matrix.setScale(1, -1);
                        matrix.postTranslate(0, b.getHeight());
                        canvas.drawBitmap(bitmap, matrix, paint);

                        bitmap = b;
                    }
                    Glide.with(context).load(bitmap).into(imageView);
                    break;
            }
            // The unfaded image that the transform popup fades from is flipped the same way, so a
            // later fade keeps the flip.
            final Bitmap source = transformPopup == null ? null : transformPopup.sourceBitmap;
            if(source != null){
                final boolean mirror = id == R.id.mirror_sticker;
                Matrix matrix = new Matrix();
                // Mirror negates x and shifts by the width, while reflection negates y and shifts
                // by the height, matching the flip of the view above.
                matrix.setScale(mirror ? -1 : 1, mirror ? 1 : -1);
                matrix.postTranslate(mirror ? source.getWidth() : 0, mirror ? 0 : source.getHeight());
                // The result goes into a new bitmap rather than over the source, because the flip
                // reads the unchanged pixels.
                transformPopup.sourceBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
                new Canvas(transformPopup.sourceBitmap).drawBitmap(source, matrix, new Paint());
            }
        }
        //变(旋transform)换
        else if(id == R.id.scale_rotate_sticker){
            if(transformPopup == null){
                // The popup gets this.v, the sticker, not the clicked menu button v.
                transformPopup = new TransformPopup(activity, context, this.v);
            }
            transformPopup.showAtLocation(this.v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        //删除
        else if(id == R.id.remove_sticker){
            ViewGroup parent = (ViewGroup) this.v.getParent();
            if(parent != null){
                // Removing the sticker from its parent deletes it; a detached sticker is left as
                // it is.
                parent.removeView(this.v);
            }
        }
        //复制这个
        else if(id == R.id.repeat_sticker){
            // The parent must be a StickerLayout, or this cast throws.
            StickerLayout parent = (StickerLayout)this.v.getParent();
            if(parent != null){
                imageView = (ImageView) this.v;
                bitmap = a.a.b.b.g.f.getBitmap(imageView);

                a.a.b.b.g.f.addStickerBitmap(context, parent, bitmap);
            }
        }
    }
}
