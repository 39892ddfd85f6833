/*
 * Inflates the property_detail layout with no parent. Once the host activity exists, it keeps the
 * root view and calls finView and then setListener, and it implements the click callback itself.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branenex.leyinglife.R;

public class PropertyDetailFragment extends Fragment implements View.OnClickListener {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.property_detail, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView returns the view made in onCreateView, so view lookups have to wait until this
		// point.
		view = getView();

		finView();
		setListener();
	}

	private void finView() {
	}

	private void setListener() {

	}

	@Override
	public void onClick(View v) {

	}
}
