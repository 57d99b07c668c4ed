/*
 * Base for the app's fragments: it keeps the attached context, prepares a non-cancelable loading
 * dialog in onCreate and caches the view from createView. Later onCreateView calls return the
 * cached view instead of inflating again. Clicks on the root view go to the viewOnClick hook.
 */
package com.zenroro.album.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.album.R;

public abstract class BaseFragment extends Fragment {

	protected Context context;
	protected View convertView;
	protected ProgressDialog dialog;

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
		// Whichever onAttach overload runs sets context, and onCreate needs it for the dialog.
		this.context=context;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		this.context=activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Relies on onAttach having set context, which the fragment lifecycle guarantees before
		// onCreate.
		dialog=new ProgressDialog(context);
		dialog.setMessage(getResources().getString(R.string.load_msg));
		dialog.setCancelable(false);
		dialog.setIndeterminate(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (convertView == null) {
			convertView = createView(inflater, container, savedInstanceState);
		} else {
			// A view with a parent cannot be added again, so the cached view is first detached
			// from its old container.
			ViewGroup parent = (ViewGroup) convertView.getParent();
			if (parent != null)
				parent.removeView(convertView);
		}

		// Set again on every call; the default viewOnClick does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				viewOnClick();
			}
		});

		return convertView;

	}

	protected void viewOnClick(){

	}

	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
