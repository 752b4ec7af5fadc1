/*
 * Shows the levels screen: after inflating a shared layout it hooks the header's back arrow to
 * finish() and sets the Levels title. It then adds FragmentMyLevel to the container unless one
 * already exists under its class-name tag. Activity results reaching this activity are passed on
 * to that fragment. After the content is in place, the launch intent is handed to
 * showPushNotifications.
 */
package com.zalmefen.connect.gamification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.gamification.fragments.FragmentMyLevel;
import com.zalmefen.yahalah.R;

/**
 * This class is used for gamification levels screen
 */
public class FragmentActivityLevel extends FragmentActivity implements
		View.OnClickListener  {

	private TextView headerNameTv;
	private ImageView backImageView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The levels fragment is added after the header views are set up, unless a restored one
		// already exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_layout);
		// Views must be found before bindViews sets the header text, so these two calls cannot
		// swap.
		setUpViews();
		bindViews();
		EntertainerStaticMethods.showPushNotifications(this,getIntent());
	}

	private void setUpViews() {
		View headerLayout = findViewById(R.id.headerLayout);
		backImageView = (ImageView) headerLayout.findViewById(R.id.iv_back);
		headerNameTv = (TextView) headerLayout
				.findViewById(R.id.tv_header_title);
		backImageView.setOnClickListener(this);
	}

	private void bindViews() {
		headerNameTv.setText(getString(R.string.Levels));
		// The class name is the tag for the add and for later lookups; reusing it keeps
		// onActivityResult able to find the fragment.
		if (getSupportFragmentManager().findFragmentByTag(
				FragmentMyLevel.class.getName()) == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container,
							FragmentMyLevel
									.getSingletonInstance(FragmentMyLevel.class
											.getName()),
							FragmentMyLevel.class.getName()).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (getSupportFragmentManager() != null) {
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag(FragmentMyLevel.class.getName());
			// A result that arrives while no tagged fragment exists is simply not delivered.
			if (null != fragment) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Identity comparison, so clicks from any other view do nothing.
		if (v == backImageView) {
			finish();
		}
	}
}
