/*
 * Shows the agg layout for one second, then runs onBackPressed and starts MainMenuActivity; a
 * pending run is cancelled if the activity is destroyed first.
 */
package com.pelnovan.pipi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import app.sticker.BaseActivity;

import com.pelnovan.pipi.photocollage.R;

public class Agg extends BaseActivity{

	public final Handler delayHandler = new Handler();

	public Runnable openNextRunnable = () ->{
		onBackPressed();
		startActivity(new Intent(context, MainMenuActivity.class));
	};

	@Override
	public int getLayoutResId(){
		return R.layout.agg;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The delay is 1000 ms, and the Handler runs the Runnable on the thread that created it,
		// here the one calling onCreate.
		delayHandler.postDelayed(openNextRunnable, 1000);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Without this, leaving early would still open MainMenuActivity a second later.
		delayHandler.removeCallbacks(openNextRunnable);
	}

}
