/*
 * Abstract Fragment base type that declares no members of its own.
 */
package com.zalmefen.connect.offerstabs;

import androidx.fragment.app.Fragment;

public abstract class OfferTabParentFragment extends Fragment {
}
