/*
 * Lets the user tune the hue, brightness and saturation of the target image view with three
 * sliders. The first touch on any slider caches the view's current bitmap. Each release rebuilds
 * the matrix for that slider, keeps it, and chains all kept matrices in the order hue, saturation,
 * brightness. The combined filter is drawn over the cached bitmap into a new ARGB_8888 copy that
 * replaces the image, so effects never stack on output that is already filtered.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.listener.ProgressChangeListener;

import com.pelnovan.pipi.photocollage.R;

public class ColorFilterPopup extends BasePopup{
    public Bitmap originalBitmap;

    /**
     * Each stays null until its slider is first released, and null matrices are left out of the
     * chain.
     */
    public ColorMatrix hueMatrix;
    public ColorMatrix lumMatrix;
    public ColorMatrix saturationMatrix;

    public SeekBar hueSeekBar;
    public SeekBar lumSeekBar;
    public SeekBar saturationSeekBar;

    public ColorFilterPopup(Activity activity, Context context, View v){
        super(activity, context, v, R.layout.v_ee, -1);

        hueSeekBar = findView(R.id.hueSeekBar);
        hueSeekBar.setOnSeekBarChangeListener(seekBarListener);

        lumSeekBar = findView(R.id.lumSeekBar);
        lumSeekBar.setOnSeekBarChangeListener(seekBarListener);

        saturationSeekBar = findView(R.id.saturationSeekBar);
        saturationSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public ProgressChangeListener seekBarListener = new ProgressChangeListener(){
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch(seekBar.getId()){
                case R.id.hueSeekBar:
                    // Progress is used as degrees and clamped to the range -180 to 180.
                    float h = seekBar.getProgress();
                    if (h > 180) h = 180;
                    if (h < -180) h = -180;

                    ColorMatrix hueM = new ColorMatrix();
                    // Rotating about all three color axes by the same angle; setRotate replaces a
                    // matrix, so each axis gets a matrix of its own and the three are joined.
                    ColorMatrix axisM = new ColorMatrix();
                    hueM.setRotate(0, h);
                    axisM.setRotate(1, h);
                    hueM.postConcat(axisM);
                    axisM.setRotate(2, h);
                    hueM.postConcat(axisM);
                    hueMatrix = hueM;
                    break;
                case R.id.lumSeekBar:
                    // Progress 100 gives a factor of 1, leaving colors unchanged; progress 50
                    // halves each channel, so 200 becomes 100. Alpha keeps a scale of 1.
                    float lum = seekBar.getProgress() / 100f;

                    ColorMatrix lumM = new ColorMatrix();
                    lumM.setScale(lum, lum, lum, 1);
                    lumMatrix = lumM;
                    break;
                case R.id.saturationSeekBar:
                    // setSaturation(0) gives grey, 1 leaves the image as it is, and values above 1
                    // strengthen color.
                    float saturation = seekBar.getProgress() / 100f;

                    ColorMatrix saturationM = new ColorMatrix();
                    saturationM.setSaturation(saturation);
                    saturationMatrix = saturationM;
                    break;
            }

            // This matrix is built fresh from the identity on every release, so only the kept
            // matrices shape the result.
            final ColorMatrix c = new ColorMatrix();
            if(hueMatrix != null) c.postConcat(hueMatrix);
            if(saturationMatrix != null) c.postConcat(saturationMatrix);
            if(lumMatrix != null) c.postConcat(lumMatrix);

            // The output has the same size as the cached source, so the view gets an image of
            // unchanged dimensions.
            final Bitmap bmp = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(bmp);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(c));
            canvas.drawBitmap(originalBitmap, 0, 0, paint);

            if(v != null){
                ((ImageView) v).setImageBitmap(bmp);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar){
            // Only the first touch caches the bitmap. Later touches reuse it, so filters always
            // start from the unfiltered image until the cache is cleared.
            if(v != null){
                if(originalBitmap == null){
                    originalBitmap = a.a.b.b.g.f.getBitmap((ImageView) v);
                }
            }
        }
    };
}
