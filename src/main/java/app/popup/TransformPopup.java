/*
 * Rotates, scales and fades one sticker view with three sliders. Rotation and scale follow the
 * slider live while a finger is on it. Fading waits for release, then draws a saved source bitmap
 * into a new bitmap with the slider value as paint alpha and loads it with Glide. The source is
 * taken from the view on the first fade and kept, so each fade starts from the unfaded image
 * instead of compounding.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.listener.ProgressChangeListener;

import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.ImageStickerView;

import com.bumptech.glide.Glide;

public class TransformPopup extends BasePopup{
    public Bitmap sourceBitmap;

    public SeekBar rotateSeekBar;
    public SeekBar scaleSeekBar;
    public SeekBar alphaSeekBar;

    public TransformPopup(Activity activity, Context context, View v){
        super(activity, context, v, R.layout.v_gg, -1);

        rotateSeekBar = findView(R.id.rotateSeekBar);
        rotateSeekBar.setOnSeekBarChangeListener(listener);

        scaleSeekBar = findView(R.id.scaleSeekBar);
        scaleSeekBar.setOnSeekBarChangeListener(listener);

        alphaSeekBar = findView(R.id.alphaSeekBar);
        alphaSeekBar.setOnSeekBarChangeListener(listener);

        // The fade row is shown only when the target is an ImageStickerView.
        findView(R.id.alphaRoot).setVisibility((v instanceof ImageStickerView) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        try{
            // The sliders are synced to the view before use: rotation from -180 to 180 maps to
            // progress 0 to 360, so 30 degrees gives 210, and a scale of 1.5 gives 15.
            int i = (int) (parent.getRotation()) + 180;
            rotateSeekBar.setProgress(i);

            i = (int) (parent.getScaleX() * 10);
            scaleSeekBar.setProgress(i);
        }
        catch (Exception ignored){
        }
    }

    public final SeekBar.OnSeekBarChangeListener listener = new ProgressChangeListener(){
        // Set only between touch start and stop, so the setProgress calls in showAtLocation do not
        // move the view.
        public boolean touching;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(!touching) return;
            try{
                final int id = seekBar.getId();

                if(id == R.id.rotateSeekBar){
                    // This reverses the sync in showAtLocation: progress 210 gives 30 degrees.
                    v.setRotation(progress - 180);
                }
                else if(id == R.id.scaleSeekBar){
                    // Scale is in tenths, so progress 15 gives 1.5. Progress 0 would give 0 and is
                    // raised to 0.1 so the sticker never vanishes.
                    float scale = progress * 1f / 10;
                    if(scale < 0.1) scale = 0.1f;

                    v.setScaleX(scale);
                    v.setScaleY(scale);
                }
            }
            catch (Exception ignored){
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            touching = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            touching = false;

            final int id = seekBar.getId();

            if(id == R.id.alphaSeekBar){
                final ImageView view = (ImageView)v;
                if(sourceBitmap == null){
                    sourceBitmap = a.a.b.b.g.f.getBitmap(view);
                }

                Bitmap bmp = sourceBitmap;
                int progress = seekBar.getProgress();

                if(bmp != null){
                    final Bitmap targetBitmap = Bitmap.createBitmap(bmp.getWidth(),
                            bmp.getHeight(), bmp.getConfig());
                    final Paint paint = new Paint();
                    // Progress is used directly as paint alpha, where 255 is opaque and 0 is
                    // invisible.
                    paint.setAlpha(progress);

                    final Canvas canvas = new Canvas(targetBitmap);
                    canvas.drawBitmap(bmp, 0, 0, paint);

                    bmp = targetBitmap;
                }

                Glide.with(context).load(bmp).into(view);
            }
        }
    };
}
