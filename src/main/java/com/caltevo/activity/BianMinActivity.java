/*
 * Builds a two-tab query screen in which the qdyl tab shows HyFragment and the jfdh tab shows
 * WzcxFragment in a single container. Each fragment is created once and kept in a field for reuse.
 * Tab clicks go through onClick, which recolours the tabs with setdefaultUImy and then replaces
 * the container's fragment. On creation, the first tab is selected and HyFragment is added if the
 * container is empty.
 */
package com.caltevo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.HyFragment;
import com.caltevo.fragment.WzcxFragment;
import com.caltevo.util.ParentActivity;

public class BianMinActivity extends ParentActivity
{
	private Button buttonRight;
	private TextView qdyl, jfdh;
	private ImageButton mLeftImageButton;
	private HyFragment hyFragment;
	private WzcxFragment wzcxFragment;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.topback:
			BianMinActivity.this.finish();
			break;
		case R.id.qdyl:
			// The tab is highlighted before its fragment is swapped in. The cached fragment is
			// reused, so its instance survives switches between tabs.
			setdefaultUImy(qdyl);
			FragmentManager fms = getFragmentManager();
			FragmentTransaction tss = fms.beginTransaction();
			if (hyFragment == null)
			{
				hyFragment = new HyFragment();
			}
			tss.replace(R.id.id_shop_z_mycomm_fragment_content, hyFragment,"");
			tss.commit();
			break;
		case R.id.jfdh:
			setdefaultUImy(jfdh);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ts = fm.beginTransaction();
			if (wzcxFragment == null)
			{
				wzcxFragment = new WzcxFragment();
			}
			ts.replace(R.id.id_shop_z_mycomm_fragment_content, wzcxFragment,"");
			ts.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets both tabs to black text on a grey background, then highlights the given tab in red.
	 * Any TextView can be passed, but only qdyl and jfdh are reset.
	 */
	private void setdefaultUImy(TextView tv)
	{

		qdyl.setTextColor(this.getResources().getColor(com.netease.nim.uikit.R.color.black));
		jfdh.setTextColor(this.getResources().getColor(com.netease.nim.uikit.R.color.black));
		tv.setTextColor(this.getResources().getColor(R.color.red_comm));

		qdyl.setBackgroundResource(R.drawable.shop_z_bottom_huise);
		jfdh.setBackgroundResource(R.drawable.shop_z_bottom_huise);
		
		tv.setBackgroundResource(R.drawable.shop_z_bottom_red);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// myFragmentContral reads qdyl and jfdh, so those views must already be bound by initView
		// when it runs.
		myFragmentContral();
	}

	@Override
	public void setView()
	{
		setContentView(R.layout.bianmin_main);
	}

	@Override
	public void initView()
	{

		buttonRight = (Button) findViewById(R.id.toprightbutton);
		TextView titleText = (TextView) findViewById(R.id.toptitle);
		titleText.setText("便民查询");
		buttonRight.setVisibility(View.GONE);
		qdyl = (TextView) findViewById(R.id.qdyl);
		jfdh = (TextView) findViewById(R.id.jfdh);
		mLeftImageButton = (ImageButton) findViewById(R.id.topback);
	}

	@Override
	public void setListener()
	{
		// The right button is hidden and has no case in onClick, so a click on it falls through to
		// default.
		buttonRight.setOnClickListener(this);
		mLeftImageButton.setOnClickListener(this);
		qdyl.setOnClickListener(this);
		jfdh.setOnClickListener(this);
	}

	private void myFragmentContral()
	{
		setdefaultUImy(qdyl);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		if (hyFragment == null)
		{
			hyFragment = new HyFragment();
		}
		// The first fragment is added only when the container is empty. Later tab clicks use
		// replace.
		if (fm.findFragmentById(R.id.id_shop_z_mycomm_fragment_content) == null)
		{
			ts.add(R.id.id_shop_z_mycomm_fragment_content, hyFragment,"");
		}
		ts.commit();
	}
}
