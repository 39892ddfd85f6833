package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.caltevo.util.ConsValues;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one picture full screen: the path at extra "image_position" of the String[] extra "image"
 * (paths under ConsValues.PICURL); a tap closes it.
 */
public class MImageDetailsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setOnClickListener(this);
		setContentView(image);
		String[] paths = getIntent().getStringArrayExtra("image");
		ImageLoader.getInstance().displayImage(ConsValues.PICURL + paths[getIntent().getIntExtra("image_position", 0)],
				image, ConsValues.options);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
