/*
 * Fragment base whose subclasses must handle pager scroll position, offset and pointer position.
 */
package com.zalmefen.connect.common;

import androidx.fragment.app.Fragment;

public abstract class FragmentAbstractOnPagerScroll extends Fragment {
	public abstract void OnPagerScroll(int position, float positionOffset,
			int pointerPosition);
}
